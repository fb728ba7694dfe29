package unnamed;

/**
 * Checked exception carrying an ErrorCode, and each code maps to its own negative int in value.
 */
public class StorageException extends Exception {

    public enum ErrorCode
    {
        UNKNOWN(-1),
        NOT_FOUND(-2),
        UNABLE_TO_READ(-3),
        UNABLE_TO_SAVE(-4),
        UNABLE_TO_DELETE(-5),
        UNABLE_TO_EXPORT(-6),
        UNABLE_TO_IMPORT(-7),
        STORAGE_NOT_WRITABLE(-8),
        STORAGE_CANNOT_CREATE_DIR(-9);

        public int value;

        ErrorCode(int i) {
            this.value = i;
        }
    }

    /**
     * Starts as UNKNOWN, but the only constructor overwrites it, so passing null leaves code null.
     */
    public ErrorCode code = ErrorCode.UNKNOWN;

    public ErrorCode getCode() {
        return code;
    }

    public StorageException(ErrorCode code) {
        this.code = code;
    }

}
