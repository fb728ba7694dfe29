/*
 * Lists and acts on installed packages through the PackageManager, the ActivityManager and a root
 * shell, using the application context from WDCore. The two listing methods build WDPackageInfo
 * entries and can sort them by label. Every action method first checks isPackageExist. The three
 * root methods hand their shell command to executeCommandWithoutWait, which starts it without
 * waiting.
 */
package com.zendeno.libs.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zendeno.libs.core.WDCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WDPackageManager {

    public static ArrayList<WDPackageInfo> getInstalledpackages(boolean getSysPackages, boolean appNameSort) {

        final WDCore mCore = WDCore.getInstance();
        final Context mContext = mCore.getApplicationContext();

        ArrayList<WDPackageInfo> res = new ArrayList<WDPackageInfo>();

        List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            // With getSysPackages false, any package whose versionName is null is skipped; every
            // other package is listed whatever its flags.
            if ((!getSysPackages) && (p.versionName == null)) {
                continue;
            }

            final WDPackageInfo newInfo = new WDPackageInfo();

            newInfo.appname = p.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            newInfo.pname = p.packageName;
            newInfo.versionName = p.versionName;
            newInfo.versionCode = p.versionCode;
            newInfo.icon = p.applicationInfo.loadIcon(mContext.getPackageManager());

            res.add(newInfo);
        }

        if (appNameSort) {
            Collections.sort(res, new Comparator<WDPackageInfo>() {
                @Override
                public int compare(WDPackageInfo s1, WDPackageInfo s2) {
                    // compareTo is case-sensitive, so "Zoo" sorts before "apple".
                    return s1.appname.compareTo(s2.appname);
                }
            });
        }

        return res;
    }

    public static ArrayList<WDPackageInfo> getInstalledApps(boolean getSysApps, boolean appNameSort) {

        final WDCore mCore = WDCore.getInstance();
        final Context mContext = mCore.getApplicationContext();

        ArrayList<WDPackageInfo> res = new ArrayList<WDPackageInfo>();

        List<ApplicationInfo> applications;
        try {
            applications = mContext.getPackageManager().getInstalledApplications(0);
        } catch (Exception e) {
            // A failed query returns the empty list instead of throwing.
            return res;
        }

        for (int i = 0; i < applications.size(); i++) {
            ApplicationInfo appInfo = applications.get(i);
            // FLAG_UPDATED_SYSTEM_APP is 128 and FLAG_SYSTEM is 1, so each test checks whether
            // that single bit is set. An updated system app is kept even when getSysApps is false;
            // other system apps are then skipped.
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 128) {
                // Updated system apps are always listed
            } else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 && (!getSysApps)) {
                continue;
            }

            // Only the label, package name and icon are filled here; versionName and versionCode
            // keep their defaults "" and 0.
            final WDPackageInfo newInfo = new WDPackageInfo();

            newInfo.appname = appInfo.loadLabel(mContext.getPackageManager()).toString();
            newInfo.pname = appInfo.packageName;

            try {
                // If the icon can't be loaded, the entry is still added with a null icon.
                newInfo.icon = appInfo.loadIcon(mContext.getPackageManager());
            } catch (Exception e) { }

            res.add(newInfo);
        }

        if (appNameSort) {
            Collections.sort(res, new Comparator<WDPackageInfo>() {
                @Override
                public int compare(WDPackageInfo s1, WDPackageInfo s2) {
                    return s1.appname.compareTo(s2.appname);
                }
            });
        }

        return res;
    }

    public static boolean isPackageExist(String targetPackage) {

        final WDCore mCore = WDCore.getInstance();
        final Context mContext = mCore.getApplicationContext();

        boolean success = false;

        try {
            PackageManager pm = mContext.getPackageManager();
            // Only NameNotFoundException means absent; any other exception from the lookup reaches
            // the caller.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            success = true;
        } catch (final PackageManager.NameNotFoundException e) {
            success = false;
        }

        return success;
    }

    public static boolean uninstallPackage(String targetPackage) {

        final WDCore mCore = WDCore.getInstance();
        final Context mContext = mCore.getApplicationContext();

        boolean success = false;

        if (isPackageExist(targetPackage)) {
            try {
                // ACTION_DELETE with a package: URI opens the system uninstall prompt, so true
                // means the prompt was started, not that the package was removed.
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + targetPackage));
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(uninstallIntent);
                success = true;
            } catch (Exception e) { }
        }

        return success;
    }

    public static boolean killBackgroundProcesses(String targetPackage) {

        final WDCore mCore = WDCore.getInstance();
        final Context applicationContext = mCore.getApplicationContext();

        boolean success = false;

        if (isPackageExist(targetPackage)) {
            try {
                ActivityManager am = (ActivityManager)applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
                // The platform requires the KILL_BACKGROUND_PROCESSES permission here; true means
                // only that the call returned without an exception.
                am.killBackgroundProcesses(targetPackage);
                success = true;
            } catch (Exception e) {

            }
        }

        return success;
    }

    public static int findPIDbyPackageName(String targetPackage) {
        int result = -1;

        if (isPackageExist(targetPackage)) {
            final WDCore mCore = WDCore.getInstance();
            final Context applicationContext = mCore.getApplicationContext();

            ActivityManager am = (ActivityManager)applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                final List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
                for (final ActivityManager.RunningAppProcessInfo pi : procInfos)
                {
                    // Matches the process name case-insensitively and stops at the first hit. The
                    // result stays -1 when the package is missing or has no running process with
                    // that name.
                    if (pi.processName.equalsIgnoreCase(targetPackage)) {
                        result = pi.pid;
                    }

                    if (result != -1) {
                        break;
                    }
                }
            }
        }

        return result;
    }

    public static boolean killPackageWithRoot(String targetPackage) {
        boolean success = false;

        if (isPackageExist(targetPackage)) {
            try {
                // executeCommandWithoutWait swallows start failures and never waits, so true means
                // only that the package exists, not that force-stop ran.
                executeCommandWithoutWait("-c", "am force-stop " + targetPackage);
                success = true;
            } catch (Exception e) {

            }
        }
        return success;
    }

    public static boolean enablePackageWithRoot(String targetPackage) {
        boolean success = false;
        if (isPackageExist(targetPackage)) {
            try {
                // As with force-stop, true does not report whether pm enable or pm disable below
                // took effect.
                executeCommandWithoutWait("-c", "pm enable " + targetPackage);
                success = true;
            } catch (Exception e) {

            }
        }

        return success;
    }

    public static boolean disablePackageWithRoot(String targetPackage) {
        boolean success = false;
        if (isPackageExist(targetPackage)) {
            try {
                executeCommandWithoutWait("-c", "pm disable " + targetPackage);
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * Runs the command through the first su binary that can be started, passing option before it:
     * "-c" and "am force-stop pkg" become su -c "am force-stop pkg". The process is neither waited
     * on nor read. If no su can be started, the method returns quietly.
     */
    public static void executeCommandWithoutWait(String option, String command)
    {

        boolean success = false;
        String su = "su";

        // Try the known su locations until one can be started
        for (int i=0; i < 3; i++)
        {
            // Once one exec succeeds, the remaining passes do nothing.
            if (!success)
            {
                // Pass 0 keeps the plain "su", which exec looks up on the PATH; passes 1 and 2 try
                // the two fixed paths.
                switch (i) {
                    case 1:
                        su = "/system/xbin/su";
                        break;
                    case 2:
                        su = "/system/bin/su";
                        break;
                }
                try
                {
                    Runtime.getRuntime().exec(new String[]{su, option, command});
                    success = true;
                }
                catch (IOException e)
                {
                }
            }
        }

        return;
    }

}
