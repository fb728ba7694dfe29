// The README's start program (not a test: its name does not end in Test, so the normal run skips
// it). Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
// Add -Dstart.tag=none to start without presenting the stand-in tag.
package com.zendeno.nfctools.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.pro.views.MainActivityPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.ItemAdapter;
import unnamed.ListItem;
import unnamed.TagInfoFragment;
import unnamed.TagReadFragment;

/**
 * Starts MainActivityPro as the launcher does (MAIN/LAUNCHER intent, AppCore as the application),
 * presents the stand-in NTAG213 holding an NDEF message (a URI and a text record) to the main
 * screen, as the NFC service would, and prints what the read and info tabs then show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class StartProgram {

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivityPro.class);
        ActivityController<MainActivityPro> controller = Robolectric.buildActivity(MainActivityPro.class, launch).setup();
        MainActivityPro activity = controller.get();
        idle();

        System.out.println("== " + activity.getClass().getName() + " started");
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            System.out.println("tab " + i + ": " + activity.pagerAdapter.getPageTitle(i));
        }

        if (!"none".equals(System.getProperty("start.tag"))) {
            NdefMessage message = new NdefMessage(
                    NdefRecord.createUri("https://example.com/nfc"),
                    NdefRecord.createTextRecord("en", "Hello from the stand-in tag"));
            System.out.println("== presenting the stand-in NTAG213 with a URI and a text record");
            controller.newIntent(StandInTag.intent(new Ntag213Model().withMessage(message)));
            for (int i = 0; i < 200 && activity.viewModel.isProcessing(); i++) {
                Thread.sleep(10);
                idle();
            }
            idle();
        }

        activity.viewPager.setCurrentItem(0, false);
        idle();
        print("read tab", ((TagReadFragment) fragment(activity, 0)).recyclerView);
        activity.viewPager.setCurrentItem(2, false);
        idle();
        print("info tab", ((TagInfoFragment) fragment(activity, 2)).recyclerView);
    }

    public static Fragment fragment(MainActivityPro activity, int position) {
        return (Fragment) activity.pagerAdapter.fragmentCache.get(position);
    }

    public static void print(String tab, RecyclerView list) {
        System.out.println("== " + tab);
        RecyclerView.Adapter adapter = list.getAdapter();
        if (!(adapter instanceof ItemAdapter) || adapter.getItemCount() == 0) {
            System.out.println("  (nothing read yet)");
            return;
        }
        for (ListItem item : ((ItemAdapter) adapter).getItems()) {
            System.out.println("  " + item.getTitle() + ": " + item.getSubtitle());
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
