/*
 * Signals a failed profile file operation; the enum code is both the exception message and the
 * value callers branch on through getReason().
 */
package unnamed;

/**
 * Failure of a tag-profile file operation (TagProfileStore, the FileStore2 of the tag profiles);
 * the code tells which step failed.
 */
public class ProfileException extends Exception {

    public enum ErrorCode {
        NOT_FOUND,
        UNABLE_TO_READ,
        UNABLE_TO_SAVE,
        UNABLE_TO_DELETE,
        UNABLE_TO_IMPORT,
        STORAGE_NOT_WRITABLE,
        STORAGE_CANNOT_CREATE_DIR
    }

    private final ErrorCode reason;

    public ProfileException(ErrorCode reason) {
        // The message is the constant's name, so UNABLE_TO_SAVE gives the message
        // "UNABLE_TO_SAVE"; a null reason throws NullPointerException here.
        super(reason.name());
        this.reason = reason;
    }

    public ErrorCode getReason() {
        return reason;
    }
}
