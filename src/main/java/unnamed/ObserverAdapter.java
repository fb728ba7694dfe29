/*
 * Adapts a ResultCallback3 to ResultCallback2. onResult passes each value to the wrapped
 * function's invoke and drops its return value, and getFunction exposes that function through
 * FunctionOwner. Any object implementing both interfaces compares equal when its function matches,
 * not only another ObserverAdapter.
 */
package unnamed;

public final class ObserverAdapter implements ResultCallback2, FunctionOwner {
    public final ResultCallback3 function;

    public ObserverAdapter(ResultCallback3 function) {
        this.function = function;
    }

    @Override
    public final void onResult(Object value) {
        this.function.invoke(value);
    }

    @Override
    public final BaseSource getFunction() {
        return this.function;
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is decided by ObjectsUtil.areEqual on the wrapped functions. hashCode likewise
        // uses only the wrapped function.
        if ((other instanceof ResultCallback2) && (other instanceof FunctionOwner)) {
            return ObjectsUtil.areEqual(getFunction(), ((FunctionOwner) other).getFunction());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunction().hashCode();
    }
}
