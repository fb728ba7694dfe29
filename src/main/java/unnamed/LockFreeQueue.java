/*
 * A queue front end that keeps its current QueueNode in the volatile _cur and replaces it only by
 * compare-and-set. Each operation loops: it acts on the node it read and, when that node signals
 * it should move on, tries to swing _cur to node.next() and then retries. If the compare-and-set
 * fails, another thread has already moved _cur, so the loop simply rereads it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    public static final AtomicReferenceFieldUpdater CUR_UPDATER = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");
    private volatile Object _cur;

    public LockFreeQueue(boolean flag) {
        // The first node is created with capacity argument 8 and the constructor's flag.
        this._cur = new QueueNode(8, flag);
    }

    public final boolean addLast(Object obj) {
        while (true) {
            QueueNode node = (QueueNode) this._cur;
            int result = node.addLast(obj);
            // From node.addLast, 0 means added and 2 means refused. A 1 advances _cur to the next
            // node, and any other value retries on a fresh read of _cur.
            if (result == 0) {
                return true;
            }
            if (result != 1) {
                if (result == 2) {
                    return false;
                }
            } else {
                CUR_UPDATER.compareAndSet(this, node, node.next());
            }
        }
    }

    public final void close() {
        while (true) {
            QueueNode queueNode = (QueueNode) this._cur;
            if (queueNode.close()) {
                return;
            }
            CUR_UPDATER.compareAndSet(this, queueNode, queueNode.next());
        }
    }

    public final int getSize() {
        // Asks only the node currently in _cur for its size.
        return ((QueueNode) this._cur).getSize();
    }

    public final Object removeFirst() {
        while (true) {
            QueueNode queueNode = (QueueNode) this._cur;
            Object element = queueNode.removeFirst();
            if (element != QueueNode.RETRY_MARKER) {
                return element;
            }
            CUR_UPDATER.compareAndSet(this, queueNode, queueNode.next());
        }
    }
}
