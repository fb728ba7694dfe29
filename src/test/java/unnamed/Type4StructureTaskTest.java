package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.stubs.DesfireModel;
import com.zendeno.nfctools.stubs.ShadowStandInIsoDep;
import com.zendeno.nfctools.stubs.ShadowStandInTagTechnology;
import com.zendeno.nfctools.stubs.StandInTag;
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
 * Type 4 structure: Type4StructureTask reads a DESFire stand-in into TagData2; the structure
 * screen lists its application, the application screen its files, the file screen the content.
 * Started directly: nothing in the program runs Type4StructureTask or sets SessionRegistry's
 * session, so the test plays that caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class Type4StructureTaskTest {

    @Test
    public void readsStructureThenShowsApplicationFilesAndContent() {
        DesfireModel model = new DesfireModel();
        model.writeNdef(new NdefMessage(NdefRecord.createUri("https://example.org")));
        NfcTag tag = new NfcTag(StandInTag.present(model));

        TagData2[] read = new TagData2[1];
        new Type4StructureTask(new StructureReadCallback() {
            @Override
            public void onStructureRead(TagData2 structure) {
                read[0] = structure;
                SessionRegistry.getInstance().setCurrentSession(structure);
            }

            @Override
            public void onStructureError(int code) {
            }
        }, tag).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(read[0]);

        DisplayType4StructureActivity structure =
                Robolectric.buildActivity(DisplayType4StructureActivity.class).setup().get();
        List<ListItem> apps = ((ItemAdapter) structure.recyclerView.getAdapter()).getItems();
        assertEquals(1, apps.size());
        structure.onItemClick(apps.get(0));

        Intent appIntent = shadowOf(structure).getNextStartedActivity();
        DisplayType4ApplicationActivity application =
                Robolectric.buildActivity(DisplayType4ApplicationActivity.class, appIntent).setup().get();
        List<ListItem> files = ((ItemAdapter) application.recyclerView.getAdapter()).getItems();
        assertEquals(2, files.size());
        application.onItemClick(files.get(1));

        Intent fileIntent = shadowOf(application).getNextStartedActivity();
        DisplayType4FileActivity file =
                Robolectric.buildActivity(DisplayType4FileActivity.class, fileIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView lines = file.recyclerView;
        assertTrue(lines.getAdapter().getItemCount() > 0);
    }
}
