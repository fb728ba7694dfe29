package unnamed;

/**
 * A CSV file that cannot be loaded: the error, and a code for the message (the line of an
 * INVALID_FORMAT error; -1 when there is none).
 */
public class CsvLoadException extends Exception {

    private final CsvError error;
    private final int code;

    public CsvLoadException(CsvError error) {
        this(error, -1);
    }

    public CsvLoadException(CsvError error, int code) {
        super(error.name());
        this.error = error;
        this.code = code;
    }

    public CsvError getError() {
        return error;
    }

    public int getCode() {
        return code;
    }
}
