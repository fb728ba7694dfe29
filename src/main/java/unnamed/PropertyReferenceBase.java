/*
 * Base for property references. Bit 1 of the flags goes to the superclass, and bit 2 marks the
 * reference as synthetic, in which case compute returns the reference itself. Equality compares
 * owner, name, signature and bound receiver. Against any other NfcTagSource, equality defers to
 * the computed object.
 */
package unnamed;

public abstract class PropertyReferenceBase extends CallableReferenceBase implements NfcTagSource {
    public final boolean isSynthetic;

    public PropertyReferenceBase(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, (i & 1) == 1);
        this.isSynthetic = (i & 2) == 2;
    }

    @Override
    public NfcTagReader compute() {
        return this.isSynthetic ? this : super.compute();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReferenceBase) {
            PropertyReferenceBase propertyReferenceBase = (PropertyReferenceBase) obj;
            return getOwner().equals(propertyReferenceBase.getOwner()) && getName().equals(propertyReferenceBase.getName()) && getSignature().equals(propertyReferenceBase.getSignature()) && ObjectsUtil.areEqual(getBoundReceiver(), propertyReferenceBase.getBoundReceiver());
        }
        // Lets a reference equal a different NfcTagSource when that source equals the computed
        // result.
        if (obj instanceof NfcTagSource) {
            return obj.equals(compute());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Omits the bound receiver, so references that differ only in receiver share a hash.
        return (((getOwner().hashCode() * 31) + getName().hashCode()) * 31) + getSignature().hashCode();
    }

    @Override
    public String toString() {
        NfcTagReader computed = compute();
        if (computed != this) {
            return computed.toString();
        }
        // Reached when the reference is synthetic or the superclass compute returns this object.
        return "property " + getName() + " (Kotlin reflection is not available)";
    }
}
