package au.com.ixvonia.texttable;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Loads a table from a file, adds a row when one is given, stores the file and prints the table.
 * Usage: Example FILE [NAME VALUE]
 */
public class Example {

    /**
     * Needs the List constructor so the table can create rows when loading.
     */
    public static class NameValue extends TextTableRow {
        private final String name;
        private final String value;

        /**
         * Only the first two cells are kept; fewer than two throws IndexOutOfBoundsException.
         */
        public NameValue(List<String> cells) {
            this.name = cells.get(0);
            this.value = cells.get(1);
        }

        @Override
        public List<String> toRow() {
            return Arrays.asList(name, value);
        }
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args[0]);
        TextTable<NameValue> table = new TextTable<>(NameValue.class, Arrays.asList("Name", "Value")).load(file);
        if (args.length > 1) {
            // A NAME without VALUE stores an empty value.
            table.addRow(new NameValue(Arrays.asList(args[1], args.length > 2 ? args[2] : "")));
        }
        // The file is rewritten even when no row was added.
        table.store(file);
        System.out.print(table);
    }
}
