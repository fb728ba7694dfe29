/*
 * Message target whose accept forwards to deliver with no options.
 */
package unnamed;

import androidx.core.app.ActivityOptionsCompat;

public abstract class MessageSink {
   public abstract void deliver(Object message, ActivityOptionsCompat callback);

   public void accept(Object message) {
      this.deliver(message, null);
   }

   public abstract void close();
}
