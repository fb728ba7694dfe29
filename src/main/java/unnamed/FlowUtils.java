package unnamed;

public abstract class FlowUtils {

    /** Creates a continuation for the operation and resumes it with the unit result. */
    public static final void collectFlow(Operation operation, Object unitValue, Node parentJob) {
        // Intercepting before resume sends the first step through the continuation's interceptor.
        CoroutinesKt.intercept(CoroutinesKt.create(operation, unitValue, parentJob)).resume(as0.a(UnitValue.INSTANCE));
    }
}
