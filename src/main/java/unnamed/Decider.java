/*
 * Settles one decision per instance: the first proposal stored in _consensus wins, and later calls
 * reuse it. decide prepares a proposal only while no decision exists, then reports the outcome to
 * onDecided.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class Decider extends DecisionBase {
    public static final AtomicReferenceFieldUpdater
            consensusUpdater =
            AtomicReferenceFieldUpdater.newUpdater(Decider.class, Object.class, "_consensus");
    private volatile Object _consensus = TransactionDecisions.noDecision;
    public abstract Object prepare(Object opid);
    public abstract void onDecided(Object opid, Object decision);

    @Override
    public final Object decide(Object opid) {
        Object consNow = _consensus;
        Object decision = consNow == TransactionDecisions.noDecision ? decideOnce(prepare(opid)) : consNow;
        onDecided(opid, decision);
        return decision;
    }

    public final Object decideOnce(Object proposal) {
        Object cons = _consensus;
        if (cons != TransactionDecisions.noDecision) return cons;
        // The compare-and-set succeeds only while the field still holds noDecision; a thread that
        // loses the race returns the winner's value instead of its own proposal.
        return consensusUpdater.compareAndSet(this, TransactionDecisions.noDecision, proposal) ?
                proposal : _consensus;
    }

    public long getPriority() {
        return 0L;
    }

    @Override
    public Decider asSelf() { return this; }
}
