package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.StandInTag;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppServices;
import unnamed.DialogLauncher;
import unnamed.ItemAdapter;
import unnamed.NfcTag;
import unnamed.ProfileParser;
import unnamed.Record;
import unnamed.ResourceIds8;
import unnamed.SaveTaskProfileViewModel;
import unnamed.TaskProfileRepository;

/**
 * A task profile is linked to a read tag's id and unlinked again; while linked, ReuseActivity
 * given that id (NFC_REUSE_ID) runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReuseTaskProfilesActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the bundle a reuse dialog returns: the event, plus the profile file name under
     * kDialogItemReference.
     */
    private static Bundle dialogResult(DialogLauncher.DialogEvent event, String reference) {
        Bundle result = new Bundle();
        result.putSerializable("kDialogEvent", event);
        result.putString("kDialogItemReference", reference);
        return result;
    }

    /**
     * Starts ReuseActivity with the tag id in NFC_REUSE_ID and returns the intent it started, or
     * null when it started nothing.
     */
    private static Intent reuse(String tagId) {
        Intent intent = new Intent();
        intent.putExtra("NFC_REUSE_ID", tagId);
        ReuseActivity activity = Robolectric.buildActivity(ReuseActivity.class, intent).setup().get();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksAProfileToATagRunsItAndUnlinksIt() {
        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        // The repository is a shared singleton; clearing it makes the saved profile the only one
        // listed at index 0.
        tasks.clear();
        RunTaskProfileActivityTest.addExitTask(tasks);
        SaveTaskProfileViewModel save = new SaveTaskProfileViewModel(tasks, new ProfileParser());
        save.getProfileName().setValue("Home");
        // Saves the current task list, one exit task, as the profile titled "Home".
        save.saveProfile();
        // With NFC Tasks present, a linked tag launches the profile instead of the store page.
        PackageInfo nfcTasks = new PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nfcTasks);

        ReuseTaskProfilesActivity screen = Robolectric.buildActivity(ReuseTaskProfilesActivity.class).setup().get();
        idle();
        List<Record> profiles = (List<Record>) screen.mViewModel.getProfiles().getValue();
        // A profile record's name is its file name, used as the link value; title is the display
        // name.
        String file = profiles.get(0).name;
        assertEquals("Home", profiles.get(0).title);

        // Associate, then the next tag read is linked to the profile.
        screen.onItemClick(((ItemAdapter) screen.mProfileList.getAdapter()).getItem(0));
        // Clicking the row opens the reuse dialog; its associate button arms the screen to link
        // the next tag read.
        idle();
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(screen.mReuseDialog.requestKey))
                .getDialog().findViewById(com.zendeno.nfctools.pro.R.id.dialog_associate_button).performClick();
        idle();
        NfcTag tag = new NfcTag(StandInTag.present(new Ntag213Model()));
        screen.onTagDiscovered(tag);
        idle();
        String tagId = tag.getTagId();
        // The link is stored in default shared preferences under "REUSE-ID:" plus the tag id, with
        // the profile file name as its value.
        assertEquals(file, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("REUSE-ID:" + tagId, null));
        assertEquals(tagId, screen.mViewModel.getProfileForTag(file));

        Intent started = reuse(tagId);
        // A linked id makes ReuseActivity send LAUNCH_PROFILE carrying the profile's single exit
        // task.
        assertEquals("com.zendeno.nfctasks.LAUNCH_PROFILE", started.getAction());
        assertEquals(1, ((List) started.getSerializableExtra("TasksProfile")).size());

        // Disassociate: the tag no longer runs anything.
        screen.handleReuseDialogResult(dialogResult(DialogLauncher.DialogEvent.ON_DISASSOCIATE, file));
        // The disassociate event, with the profile's file name as reference, removes the link.
        idle();
        assertNull(screen.mViewModel.getProfileForTag(file));
        // With no link, ReuseActivity starts nothing and shows the cannot-load-profile toast.
        assertNull(reuse(tagId));
        assertEquals(RuntimeEnvironment.getApplication().getString(ResourceIds8.unableToLoadProfile),
                ShadowToast.getTextOfLatestToast());
    }
}
