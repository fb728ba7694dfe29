package unnamed;

/**
 * Why a CSV file could not be loaded for the batch write.
 */
public enum CsvError {
    FILE_TOO_BIG,
    UNSUPPORTED_TYPE,
    UNSUPPORTED_ENCODING,
    NO_DATA,
    TOO_MANY_ROWS,
    TOO_MANY_COLUMNS,
    INVALID_FORMAT,
    FILE_UNREADABLE
}
