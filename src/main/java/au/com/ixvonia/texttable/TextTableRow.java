package au.com.ixvonia.texttable;

import java.util.List;

/**
 * A table row converts itself to its column strings.
 */
abstract class TextTableRow {
    /**
     * Write this object to a row format
     * @return a List representing the columns that should be displayed (in order)
     */
    public abstract List<String> toRow();
}
