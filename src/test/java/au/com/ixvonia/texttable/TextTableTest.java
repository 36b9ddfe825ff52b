/*
 * Tests how TextTable renders, loads, stores, aligns and compares tables, using a row class that
 * wraps a list of strings. Tables are built through table(), which fixes the separator so expected
 * text can use \n. NAME_VALUE is the shared rendered fixture that several tests load back and
 * compare against.
 */
package au.com.ixvonia.texttable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextTableTest {

    /**
     * Its List constructor is what load looks up to build each parsed row. toRow hands back the
     * same list it was given.
     */
    public static class Cells extends TextTableRow {
        private final List<String> cells;

        public Cells(List<String> cells) {
            this.cells = cells;
        }

        @Override
        public List<String> toRow() {
            return cells;
        }
    }

    /**
     * Has no constructor taking a List, so loading rows of this type fails with a
     * NoSuchMethodException as the cause.
     */
    static class NoListConstructor extends TextTableRow {
        @Override
        public List<String> toRow() {
            return new ArrayList<>();
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Cells row(String... cells) {
        return new Cells(Arrays.asList(cells));
    }

    private static TextTable<Cells> table(String... titles) {
        // The UNIX separator keeps expected strings independent of System.lineSeparator.
        return new TextTable<>(Cells.class, Arrays.asList(titles)).setNewLine(NewlineSeparator.UNIX);
    }

    /**
     * Each column is its widest entry plus one space on each side: Bob Smith gives 9+2=11 and
     * Value gives 5+2=7. The border is therefore 1+11+1+7+1=21 dashes. The cell |x is quoted so
     * its pipe is not read as a cell boundary.
     */
    private static final String NAME_VALUE =
            "---------------------\n"
            + "|   Name    | Value |\n"
            + "|-----------|-------|\n"
            + "| Alice     | 42    |\n"
            + "| Bob Smith | \"|x\"  |\n"
            + "---------------------\n";

    @Test
    public void rendersBordersCentredTitlesAndPaddedCells() {
        TextTable<Cells> table = table("Name", "Value");
        table.addRow(row("Alice", "42"));
        table.addRows(Arrays.asList(row("Bob Smith", "|x")));
        assertEquals(NAME_VALUE, table.toString());

        // A short row renders its missing cell blank. A longer row adds a column whose title is
        // empty.
        table.setRows(Arrays.asList(row("x"), row("a", "b", "extra")));
        table.setTitles(Arrays.asList("N", "V"));
        assertEquals("-----------------\n"
                + "| N | V |       |\n"
                + "|---|---|-------|\n"
                + "| x |   |       |\n"
                + "| a | b | extra |\n"
                + "-----------------\n", table.toString());

        // Clearing keeps the titles, so only the borders and the title rows remain.
        table.clear();
        assertEquals("---------\n| N | V |\n|---|---|\n---------\n", table.toString());
    }

    @Test
    public void endsEachLineWithTheChosenSeparator() {
        // Without setNewLine, each line ends with the system separator.
        assertTrue(new TextTable<>(Cells.class, Arrays.asList("A")).toString().endsWith("-----" + System.lineSeparator()));
        assertEquals(NAME_VALUE.replace("\n", "\r\n"), table("Name", "Value").setNewLine(NewlineSeparator.WINDOWS)
                .load(NAME_VALUE).toString());
    }

    @Test
    public void alignedTablesShareColumnWidths() {
        TextTable<Cells> a = table("Name", "Value");
        TextTable<Cells> b = table("A very long title", "V");
        b.addRow(row("x", "a much longer value"));
        // After both calls, each table takes the wider width of every column. The 17-character
        // title gives 19, so Name is centred with 7 spaces on the left and 8 on the right. The
        // 19-character value gives 21.
        a.alignWith(b);
        b.alignWith(a);
        String[] linesA = a.toString().split("\n");
        String[] linesB = b.toString().split("\n");
        assertEquals(linesB[0], linesA[0]);
        assertEquals("|       Name        |        Value        |", linesA[1]);
        assertEquals(linesB[2], linesA[2]);
        assertEquals("| x                 | a much longer value |", linesB[3]);
    }

    @Test
    public void loadsRenderedTextBackIntoRows() {
        // The two extra lines become rows. Carol's missing second cell and the blank first cell
        // both load as empty strings.
        TextTable<Cells> table = table("Name", "Value").load(NAME_VALUE + "| Carol |\n|  | b |\n");
        List<List<String>> rows = new ArrayList<>();
        for (Cells cells : table.getRows()) {
            rows.add(cells.toRow());
        }
        assertEquals(Arrays.asList(Arrays.asList("Alice", "42"), Arrays.asList("Bob Smith", "|x"),
                Arrays.asList("Carol", ""), Arrays.asList("", "b")), rows);
    }

    @Test
    public void loadFailsForRowClassWithoutListConstructor() {
        try {
            new TextTable<>(NoListConstructor.class, Arrays.asList("Name", "Value")).load(NAME_VALUE);
            fail("no exception");
        } catch (RuntimeException e) {
            // The message gives the failing line's number and its text in quotes.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Error parsing line 2\nLine Text: \"| Alice     | 42    |\""));
            assertEquals(NoSuchMethodException.class, e.getCause().getClass());
        }
    }

    @Test
    public void keepsFileInCanonicalForm() throws IOException {
        File file = new File(folder.getRoot(), "table.txt");
        // Loading a file that does not exist writes an empty table to it in rendered form.
        table("Name", "Value").load(file);
        assertEquals("----------------\n| Name | Value |\n|------|-------|\n----------------\n", read(file));

        String handEdited = NAME_VALUE.replace("Alice     |", "Alice |");
        Files.write(file.toPath(), handEdited.getBytes(StandardCharsets.UTF_8));
        // With false, the hand-edited file is left as written. The default load rewrites it in
        // canonical form.
        table("Name", "Value").load(file, false);
        assertEquals(handEdited, read(file));
        TextTable<Cells> table = table("Name", "Value").load(file);
        assertEquals(NAME_VALUE, read(file));

        table.addRow(row("Carol", "7"));
        // What store writes matches toString exactly.
        table.store(file);
        assertEquals(table.toString(), read(file));
    }

    @Test
    public void tablesAreEqualWhenTheyRenderAlike() {
        // Equality follows the rendered content. Loading the same text twice gives equal tables,
        // an empty table differs, and a String with identical text is not equal to a table.
        TextTable<Cells> table = table("Name", "Value").load(NAME_VALUE);
        assertEquals(table("Name", "Value").load(NAME_VALUE), table);
        assertNotEquals(table("Name", "Value"), table);
        assertNotEquals(NAME_VALUE, table);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
