/*
 * Installs one package into Robolectric's package manager, opens ChoosePackageActivity, then waits
 * for its background app load to reach the main thread. It then clicks the row holding that
 * package and checks that the activity returns RESULT_OK with the name in the "packageName" extra.
 * The order matters: the package must be installed before the activity is built, and the rows can
 * only be searched after the executor and the main looper have drained.
 */
package com.zendeno.nfctools.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MainThreadHolder;

/**
 * The app picker of the task screens lists the installed apps and returns the package picked.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePackageActivityTest {

    @Test
    public void returnsThePackagePicked() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Example";
        // This must run before buildActivity, because the picker reads the installed apps when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        ChoosePackageActivity picker = Robolectric.buildActivity(ChoosePackageActivity.class).setup().get();
        // The apps are read in the background, then published on the main thread.
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();

        // The list is taken as the first child of the content frame, so this lookup works only
        // while the ListView is the root of the picker's layout.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Position stays -1 when no row's pname matches. If several rows share the name, the loop
        // keeps the last one.
        int position = -1;
        for (int i = 0; i < picker.apps.size(); i++) {
            if ("org.example.app".equals(picker.apps.get(i).pname)) {
                position = i;
            }
        }
        // The listener is called directly with a null view, so this passes only while the picker's
        // handler finds the app by position and not through the clicked view.
        list.getOnItemClickListener().onItemClick(list, null, position, position);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("org.example.app", shadowOf(picker).getResultIntent().getStringExtra("packageName"));
    }
}
