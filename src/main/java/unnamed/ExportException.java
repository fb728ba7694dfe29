package unnamed;

/**
 * Failure of a task-profile file operation (TaskProfileManager, the FileStore of the task
 * profiles); the code tells which step failed.
 */
public class ExportException extends Exception {

    public enum ExportErrorCode {
        NOT_FOUND,
        UNABLE_TO_READ,
        UNABLE_TO_SAVE,
        UNABLE_TO_DELETE,
        UNABLE_TO_IMPORT,
        STORAGE_NOT_WRITABLE,
        STORAGE_CANNOT_CREATE_DIR
    }

    private final ExportErrorCode code;

    public ExportException(ExportErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public ExportErrorCode getCode() {
        return code;
    }
}
