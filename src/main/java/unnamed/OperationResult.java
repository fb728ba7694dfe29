package unnamed;

/**
 * The outcome handed to a ResultListener; callers use no members.
 */
public class OperationResult {
}
