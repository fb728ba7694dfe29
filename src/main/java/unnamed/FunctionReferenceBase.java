/*
 * Base for function references that compare by name, signature, owner, receiver, arity and the
 * packed flags. Reflection is done through ReflectionHelper.createKClass. When the reflected
 * object turns out to be this instance itself, toString falls back to plain text.
 */
package unnamed;

public abstract class FunctionReferenceBase extends ReflectBase implements Counted, KClassHolder {
   public final int arity;
   public final int flags;

   public FunctionReferenceBase(int arity, Object receiver, Class owner, String name, String signature, int flags) {
      // the lowest flag bit goes to the base class, the remaining bits are kept here
      super(
              receiver, owner, name, signature, (flags & 1) == 1
      );

      this.arity = arity;
      // Example: flags 5 (binary 101) passes true to the base class and stores 2 here.
      this.flags = flags >> 1;
   }

   @Override
   public NfcTagReader computeReflected() {
      return ReflectionHelper.createKClass(this);
   }

   @Override
   public int getCount() {
      return this.arity;
   }

   @Override
   public boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (o instanceof FunctionReferenceBase) {
         FunctionReferenceBase f = (FunctionReferenceBase) o;

         return getName().equals(f.getName())
                 && getSignature().equals(f.getSignature()) && flags == f.flags && arity == f.arity &&
                 Objects.equal(getOwner(), f.getOwner()) && Objects.equal(getReceiver(), f.getReceiver());
      } else {
         // A non-reference KClassHolder is compared through this reference's reflected object.
         return o instanceof KClassHolder
                 ? o.equals(this.getReflected())
                 : false;
      }
   }

   @Override
   public int hashCode() {
      // Trace with a null receiver: the result is (0 + name hash) * 31 + signature hash. Owner,
      // flags and arity stay out of the hash, which is consistent with equals because equals
      // compares them as well.
      int result1 = getReceiver() == null ? 0 : getReceiver().hashCode() * 31;

      return (result1 + getName().hashCode()) * 31 + getSignature().hashCode();
   }

   @Override
   public String toString() {
      NfcTagReader result = getReflected();
      // When reflection yields this object itself, text is built from the name. For example, "foo"
      // gives "function foo (Kotlin reflection is not available)", and "<init>" gives the
      // constructor text.
      if (result != this) {
         return result.toString();
      } else {
         return "<init>".equals(getName())
                 ? "constructor (Kotlin reflection is not available)"
                 : "function " + getName() + " (Kotlin reflection is not available)";
      }
   }
}
