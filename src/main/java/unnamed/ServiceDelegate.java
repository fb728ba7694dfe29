/*
 * Abstract delegate with release and dump operations; create builds a ServiceDelegateImpl from a
 * provider that must also be a ServiceHost, or the cast throws.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ServiceDelegate {
    public abstract void release();

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public static ServiceDelegate create(LifecycleProvider provider) {
        return new ServiceDelegateImpl(provider, ((ServiceHost) provider).getHostData());
    }
}
