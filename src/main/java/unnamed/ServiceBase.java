/*
 * Abstract Service base that can read its manifest entry, metadata included, even when the
 * component is disabled.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

public abstract class ServiceBase extends Service
{
    public abstract static class ServiceFlags
    {
        public static int getFlags()
        {
            return PackageManager.MATCH_DISABLED_COMPONENTS;
        }
    }

    public static ServiceInfo getServiceInfo2(Context ctx) throws PackageManager.NameNotFoundException
    {
        int flags;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = ServiceFlags.getFlags() | PackageManager.GET_META_DATA;
        }
        else {
            // GET_DISABLED_COMPONENTS | GET_META_DATA
            flags = 640;
        }

        // The component is the caller's package with ServiceBase's own class name, not a
        // subclass's; PackageManager throws NameNotFoundException when no such service is
        // declared.
        return ctx.getPackageManager().getServiceInfo(new ComponentName(ctx, ServiceBase.class), flags);
    }
}
