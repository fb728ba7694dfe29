/*
 * Follows the Type 4 structure job from the main screen to the screens that show its result. A
 * DESFire model holding one URI message is presented after the options-menu item arms the job,
 * reusing MainActivityTagJobsTest's start and present. The structure screen is then built from the
 * intent given by MainActivityBaseTest.started and lists one application. Each tap starts the next
 * screen, and its intent is captured to build that screen: application to files with their access
 * rights, then file to content rows of bytes. The test ends on the first content row's bytes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.stubs.DesfireModel;
import com.zendeno.nfctools.stubs.ShadowStandInIsoDep;
import com.zendeno.nfctools.stubs.ShadowStandInTagTechnology;
import com.zendeno.nfctools.views.DisplayType4ApplicationActivity;
import com.zendeno.nfctools.views.DisplayType4FileActivity;
import com.zendeno.nfctools.views.DisplayType4StructureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Type 4 structure, chosen in the main screen's options menu: Type4StructureTask reads the DESFire
 * stand-in presented next into TagData2; the structure screen lists its application, the
 * application screen its files with their rights, the file screen the content, each row showing
 * its bytes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class Type4StructureTaskTest {

    @Test
    public void readsStructureThenShowsApplicationFilesAndContent() throws Exception {
        DesfireModel model = new DesfireModel();
        model.writeNdef(new NdefMessage(NdefRecord.createUri("https://example.org")));
        // JUnit does not run @Before for an instance made by hand, so start is called directly to
        // build the main activity.
        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        main.start();
        // The menu item arms the structure read; the present after it runs the read on the model.
        shadowOf(main.activity).clickMenuItem(R.id.menu_type4_structure);
        main.present(model);

        DisplayType4StructureActivity structure = Robolectric.buildActivity(DisplayType4StructureActivity.class,
                MainActivityBaseTest.started(DisplayType4StructureActivity.class)).setup().get();
        List<ListItem> apps = ((ItemAdapter) structure.recyclerView.getAdapter()).getItems();
        // The model holds a single application.
        assertEquals(1, apps.size());
        // Key settings 0F 21: one DES key, ISO file ids (bit 5) supported.
        assertEquals("applicationFileCount 2\napplicationDetails 1 DES/3DES", apps.get(0).getValue());
        // Tapping the application starts its screen; the started intent is taken from the
        // structure screen to build it.
        structure.onItemClick(apps.get(0));

        Intent appIntent = shadowOf(structure).getNextStartedActivity();
        DisplayType4ApplicationActivity application =
                Robolectric.buildActivity(DisplayType4ApplicationActivity.class, appIntent).setup().get();
        List<ListItem> files = ((ItemAdapter) application.recyclerView.getAdapter()).getItems();
        assertEquals(2, files.size());
        // The second file row's description is compared literally: its access line and its value
        // line.
        assertEquals("desfiretag_file_access Plain Free Free\ndesfiretag_file_value 128", files.get(1).getDescription());
        application.onItemClick(files.get(1));

        Intent fileIntent = shadowOf(application).getNextStartedActivity();
        DisplayType4FileActivity file =
                Robolectric.buildActivity(DisplayType4FileActivity.class, fileIntent).setup().get();
        // Runs work posted while the file screen set up, so its rows are laid out before the first
        // child is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = file.recyclerView;
        assertTrue(lines.getAdapter().getItemCount() > 0);
        TextView bytes = lines.getChildAt(0).findViewById(ViewIds.itemRowValue);
        // The first row shows the file's leading bytes as colon-separated upper-case hex.
        assertEquals("00:10:D1:01:0C:55:04:65", bytes.getText().toString());
    }
}
