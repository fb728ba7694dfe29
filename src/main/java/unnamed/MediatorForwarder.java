/*
 * Forwards each received value to the SourceMergeLiveData given at construction and returns
 * UnitValue.INSTANCE from invoke. switchMap uses it to copy an inner source's values onto its
 * result.
 */
package unnamed;

// Passes every value it receives straight on to the mediator.
public final class MediatorForwarder extends BaseIntValue implements ResultCallback3 {
    public final SourceMergeLiveData $result;

    public MediatorForwarder(SourceMergeLiveData sourceMergeLiveData) {
        super(1);
        this.$result = sourceMergeLiveData;
    }

    public final void setValue(Object obj) {
        this.$result.setValue(obj);
    }

    @Override
    public Object invoke(Object value) {
        setValue(value);
        return UnitValue.INSTANCE;
    }
}
