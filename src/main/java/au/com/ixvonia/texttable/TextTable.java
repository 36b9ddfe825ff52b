/*
 * Holds row objects with column titles and renders them as a fixed-width text grid, whose column
 * widths come from the encoded cells of this table and of every table added through alignWith.
 * load parses such a grid back, building each data line into a row through the row class's public
 * constructor that takes a List. The File overloads read, reparse and optionally rewrite a file so
 * it matches the rendered form. Equality and hashing both compare that rendered text.
 */
package au.com.ixvonia.texttable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

class TextTable<T extends TextTableRow> {

    private Class<T> rowClass;
    private List<String> titles = new ArrayList<>();
    private List<T> rows = new ArrayList<>();
    private NewlineSeparator newLine = NewlineSeparator.SYSTEM;
    /**
     * Tables added here only widen this table's columns; the link is one-way, so tables that must
     * share widths each need to align with the others.
     */
    List<TextTable<T>> alignedTables = new ArrayList<>();

    public TextTable(Class<T> rowClass, List<String> titles) {
        this.rowClass = rowClass;
        this.titles = titles;
    }

    public TextTable<T> setNewLine(NewlineSeparator newLine) {
        this.newLine = newLine;
        return this;
    }

    public TextTable<T> setTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public void clear() {
        rows.clear();
    }

    public void setRows(List<T> rows) {
        clear();
        addRows(rows);
    }

    public void addRow(T row) {
        rows.add(row);
    }

    public void addRows(List<T> rows) {
        this.rows.addAll(rows);
    }

    void alignWith(TextTable<T> otherTable) {
        alignedTables.add(otherTable);
    }

    private List<Integer> getMaxLengths() {
        List<Integer> maxLengths = new ArrayList<>();
        updateMaxLengths(this, maxLengths);
        for (TextTable<T> table : alignedTables) {
            updateMaxLengths(table, maxLengths);
        }
        return maxLengths;
    }

    private void updateMaxLengths(TextTable<T> table, List<Integer> maxLengths) {
        updateMaxLengths(table.titles, maxLengths);
        for (T row : table.rows) {
            updateMaxLengths(row.toRow(), maxLengths);
        }
    }

    private void updateMaxLengths(List<String> strings, List<Integer> maxLengths) {
        for (int i = 0; i < strings.size(); i++) {
            String s = RowCodec.encode(strings, i);
            while (maxLengths.size() <= i) {
                maxLengths.add(0);
            }
            // The width counts the encoded form, so quotes and escapes take space: a cell a|b
            // needs 5 characters.
            maxLengths.set(i, Math.max(s.length(), maxLengths.get(i)));
        }
    }

    @Override
    public String toString() {
        List<Integer> maxLengths = getMaxLengths();
        StringBuilder sb = new StringBuilder();
        // Borders use "-" as both pad and divider, and the line under the titles uses "|" with "-"
        // pad; for one column of width 3 these are "-------" and "|-----|".
        addRow(sb, null, "-", false, "-", maxLengths);
        addRow(sb, titles, " ", true, "|", maxLengths);
        addRow(sb, null, "-", false, "|", maxLengths);
        for (TextTableRow row : rows) {
            addRow(sb, row.toRow(), " ", false, "|", maxLengths);
        }
        addRow(sb, null, "-", false, "-", maxLengths);
        return sb.toString();
    }

    private void addRow(StringBuilder sb, List<String> row, String pad, boolean center, String columnDivider, List<Integer> maxLengths) {
        sb.append(columnDivider);
        for (int i = 0; i < maxLengths.size(); i++) {
            sb.append(pad);
            String item = RowCodec.encode(row, i);
            int maxLength = maxLengths.get(i);
            // Columns beyond a row's own cells render blank, since encode returns "" past the end.
            int postSpaces = maxLength - item.length();
            if (center) {
                // Centring puts the odd space on the right: width 5 and "ab" give one space before
                // and two after.
                int preSpaces = postSpaces / 2;
                postSpaces = maxLength - item.length() - preSpaces;
                for (int j = 0; j < preSpaces; j++) {
                    sb.append(' ');
                }
            }
            sb.append(item);
            for (int j = 0; j < postSpaces; j++) {
                sb.append(pad);
            }
            sb.append(pad).append(columnDivider);
        }
        sb.append(newLine);
    }

    public TextTable<T> load(File resultFile) throws IOException {
        return load(resultFile, true);
    }

    public TextTable<T> load(File resultFile, boolean rewriteIfChanged) throws IOException {
        // Rows parsed from the file are added to any rows the table already holds.
        String oldContent = resultFile.exists() ? FileUtils.readFileToString(resultFile) : null;
        if (resultFile.exists()) {
            load(oldContent);
        }
        String currentText = toString();
        // A file that differs from the rendered text, or does not exist, is written when
        // rewriteIfChanged is true, so the file ends up in the rendered form.
        if (rewriteIfChanged && (!resultFile.exists() || !oldContent.equals(currentText))) {
            FileUtils.writeStringToFile(resultFile, currentText);
        }
        return this;
    }
    public TextTable<T> load(String resultText) {
        Scanner scanner = new Scanner(resultText);
        int index = 0;
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine().trim();
            // Border lines start with "-" and are skipped before index advances, so index counts
            // the remaining lines from zero and is what an error message reports.
            if (line.startsWith("-")) {
                continue;
            }
            List<String> elements = RowCodec.decode(line);
            // The titles line is skipped by equality with titles, and the separator under it,
            // which decodes to one cell of dashes, by the dash pattern.
            if (elements != null && elements.size() > 0 && !elements.equals(titles) && !elements.get(0).matches("^\\-+$")) {
                // Padding to the title count gives the row constructor at least one element per
                // title.
                while (elements.size() < titles.size()) {
                    elements.add("");
                }
                try {
                    Constructor<T> constructor = rowClass.getConstructor(List.class);
                    T row = constructor.newInstance(elements);
                    addRow(row);
                } catch (Exception e) {
                    throw new RuntimeException("Error parsing line " + index + "\nLine Text: \""+line+"\"\nElements: " + " " + elements + "\nTitles: " + titles+"\n"+e.toString(), e);
                }

            }
            index++;
        }
        return this;
    }

    public TextTable<T> store(File file) throws IOException {
        FileUtils.writeStringToFile(file, toString());
        return this;
    }

    private List<String> split(String line) {
        line = line.replaceFirst("^\\|?(.*?)\\|?$", "$1");
        List<String> elements = Arrays.asList(line.split("(?<!\\|)\\|(?!\\|)"));
        if (elements.size() == 1) {
            elements = Arrays.asList(line.split("\t"));
        }
        System.out.println("elements = " + elements);
        List<String> newElements =  new ArrayList<>();
        int lastNonEmpty = -1;
        for (int i = 0; i < elements.size(); i++) {
            String element = elements.get(i).trim();
            if (element.length() > 0) {
                newElements.add(element);
                lastNonEmpty = i;
            }
        }
        System.out.println("lastNonEmpty = " + lastNonEmpty);
        System.out.println("new = " + newElements);
        return newElements.subList(0, lastNonEmpty+1);
    }

    @Override
    public boolean equals(Object o) {
        // Since rendered text is compared, the newline setting and the widths from aligned tables
        // affect equality.
        return o instanceof TextTable && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    public List<T> getRows() {
        // The live list is returned, so changes made by callers alter the table.
        return rows;
    }
}
