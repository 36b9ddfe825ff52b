package au.com.ixvonia.texttable;

/**
 * The line separator a rendered table puts after each line.
 */
enum NewlineSeparator {
    SYSTEM(System.lineSeparator()),
    UNIX("\n"),
    WINDOWS("\r\n");

    private final String separator;

    NewlineSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Returns the raw separator, so concatenating a constant appends the line ending itself.
     */
    @Override
    public String toString() {
        return separator;
    }
}
