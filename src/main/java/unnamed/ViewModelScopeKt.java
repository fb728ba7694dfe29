/*
 * Returns host's C() result when host is an instance of c, otherwise
 * CreationExtras.Empty.INSTANCE; a null host throws from getClass().
 */
package unnamed;

import androidx.lifecycle.c;

public abstract class ViewModelScopeKt {

  public static final CreationExtras getScopeContext(ServiceHost host) {
    host.getClass();
    return host instanceof c
        ? ((c)host).C() : CreationExtras.Empty.INSTANCE;
  }
}
