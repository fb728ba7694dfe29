package unnamed;

public abstract class SuspendUtils {
    // Starts the call undispatched inside a wrapper around the continuation
    // and reports a suspension to the probe.
    public static final Object awaitResult(Operation call, Node continuation) {
        ContinuationWrapper wrapper = new ContinuationWrapper(continuation.getContext(), continuation);
        Object result = CoroutineIntrinsics.startUndispatched(wrapper, wrapper, call);
        // Only a result equal to ny.c() passes the continuation to ni.c; any other result returns
        // directly.
        if (result == ny.c()) {
            ni.c(continuation);
        }
        return result;
    }

}
