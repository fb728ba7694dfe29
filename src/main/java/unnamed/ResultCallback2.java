package unnamed;

public interface ResultCallback2
{
    /**
     * Receives a single untyped result, so implementers must cast it themselves.
     */
    void onResult(Object result);
}
