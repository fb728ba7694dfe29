/*
 * collectFrom feeds the sequence's iterator to emitAll. It passes SuspendMarker.value() straight
 * through and turns every other result into UnitValue.INSTANCE.
 */
package unnamed;

import java.util.Iterator;

public abstract class SequenceCollector {

    public abstract Object emit(Object value, Node continuation);

    public abstract Object emitAll(Iterator iterator, Node continuation);

    public final Object collectFrom(ItemSequence sequence, Node continuation) {
        Object result = emitAll(sequence.iterator(), continuation);
        if (result == SuspendMarker.value()) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

}
