/*
 * Turns a single Iterator into a Sequence. Every iterator() call returns that same iterator, so
 * the elements can be walked only once. wrapIfNeeded skips wrapping when the sequence is already a
 * SequenceWrapper.
 */
package unnamed;

import java.util.Iterator;

public abstract class IteratorSequences extends SequenceBase {

    public static final Sequence wrapIfNeeded(Sequence sequence) {
        return sequence instanceof SequenceWrapper ? sequence : new SequenceWrapper(sequence);
    }

    public static Sequence asSequence(final Iterator iterator) {
        return wrapIfNeeded(new Sequence() {
            @Override
            public Iterator iterator() {
                return iterator;
            }
        });
    }

}
