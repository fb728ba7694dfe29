/*
 * Runtime exception that forwards source access to an optional Target. getSource returns null and
 * setSource does nothing when no target was given. The shown constructor always leaves
 * implementation null.
 */
package unnamed;

public class Forwarder extends BaseRuntimeException {
   public final Forwarder.Target forwarder;
   public final ComponentRegistry implementation;

   public Forwarder(Forwarder.Target forwarder) {
      this.forwarder = forwarder;
      this.implementation = null;
   }

   public PrioritizedItem getSource() {
      Forwarder.Target target = this.forwarder;
      return target == null ? null : target.get();
   }

   public void setSource(ComponentRegistry registry) {
      Forwarder.Target target = this.forwarder;
      if (target == null) {
         return;
      }

      target.accept(registry);
   }

   public interface Target {
      void accept(ComponentRegistry registry);

      PrioritizedItem get();
   }
}
