/*
 * Converts table cells to and from a pipe-delimited line of text. encode wraps a cell in quotes
 * and escapes it only when its bare text would be misread, and decode splits a line back into
 * cells, undoing that quoting so quoted values round-trip.
 */
package au.com.ixvonia.texttable;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class RowCodec {

    public static List<String> encode(List<String> data) {
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ret.add(encode(data, i));
        }
        return ret;
    }

    /**
     * A null list, an index past the end or a null entry encodes as an empty string, which lets
     * callers render short rows as blanks.
     */
    public static String encode(List<String> row, int i) {
        if (row == null || row.size() <= i || row.get(i) == null) {
            return "";
        }
        String rowItem = row.get(i);
        // Quoting is needed for leading or trailing whitespace, a leading quote, a lone quote, or
        // any pipe, CR or LF; a|b comes out as "a|b" in double quotes while ab stays bare.
        if (rowItem.matches("(?s)(^\\s.*|.*\\s$|^\".*$|^['\"]$|^'.*$|.*[\\|\r\n].*)")) {
            boolean singleQuote = rowItem.indexOf('\'') != -1;
            boolean doubleQuote = rowItem.indexOf('"') != -1;
            // Double quotes are used unless the value holds double quotes but no single quotes, so
            // a value "hi" (with its quotes) is wrapped in single quotes and needs no escaping.
            String quoteWith = (singleQuote || !doubleQuote) ? "\"" : "'";
            // Backslashes are doubled first so the backslashes added by the later replacements are
            // not doubled again.
            rowItem = rowItem.replace("\\","\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t").replace(quoteWith, "\\"+quoteWith);
            rowItem = quoteWith + rowItem + quoteWith;
        }
        return rowItem;
    }

    public static List<String> decode(String line) {

        String tokenChars = "|\"' "; // A string containing all characters that should be treated as tokens to split on
        StringTokenizer tokenizer = new StringTokenizer(line, tokenChars, true);
        List<String> data = new ArrayList<>();

        StringBuilder currentString = new StringBuilder();
        StringBuilder spaceBuffer = new StringBuilder();

        String quote = null;
        boolean escapeNext = false;
        boolean pipeSeen = false;

        while (tokenizer.hasMoreTokens()) {
            // Passing the delimiters on each call switches them: inside quotes only the closing
            // quote, backslash and the letters n, r and t split, so pipes and spaces stay literal.
            String token = tokenizer.nextToken(tokenChars);

            boolean quoteStartOrEnd = token.equals("'") || token.equals("\"");
            if (quote == null) {
                if (quoteStartOrEnd && currentString.length() == 0) {
                    quote = token;
                    tokenChars = quote + "\\nrt";
                } else if (token.equals("|")) {
                    // The pipe opening the line adds no empty first cell; every later pipe closes
                    // a cell, even an empty one.
                    if (pipeSeen || currentString.length() > 0) {
                        data.add(currentString.toString());
                    }
                    pipeSeen = true;
                    currentString.setLength(0);
                    spaceBuffer.setLength(0);
                } else if (token.equals(" ")) {
                    // Leading spaces are dropped and inner ones are held until more text follows,
                    // so trailing spaces vanish: "|  a b  |" decodes to ["a b"].
                    if (currentString.length() > 0) {
                        spaceBuffer.append(token);
                    }
                } else {
                    currentString.append(spaceBuffer.toString());
                    spaceBuffer.setLength(0);
                    currentString.append(token);
                }
            } else {
                if (token.equals(quote) && !escapeNext) {
                    quote = null;
                    tokenChars = "|\"' ";
                } else {
                    if (!escapeNext && token.equals("\\")) {
                        escapeNext = true;
                    } else {
                        // After a backslash, n, r and t become control characters; any other
                        // token, such as the quote or another backslash, is taken literally.
                        if (escapeNext) {
                            if (token.equals("n")) {
                                token = "\n";
                            } else if (token.equals("r")) {
                                token = "\r";
                            } else if (token.equals("t")) {
                                token = "\t";
                            }
                            escapeNext = false;
                        }
                        currentString.append(token);
                    }
                }
            }
        }
        // Text after the last pipe counts only if non-empty: "|a|" yields ["a"] while "|a||"
        // yields ["a", ""].
        if (currentString.length() > 0) {
            data.add(currentString.toString());
        }
        return data;
    }
}
