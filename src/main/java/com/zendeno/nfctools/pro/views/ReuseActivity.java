/*
 * Runs a saved task profile from an intent carrying an "NFC_REUSE_ID" extra and closes at once,
 * showing no screen of its own. onStart marks the rating state, maps the extra to a profile path
 * through TaskProfileManager.getReuseId and passes it to launchProfile, which loads the tasks and
 * sends them to the tasks app or points the user to where it can be installed.
 */
package com.zendeno.nfctools.pro.views;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import unnamed.ExternalLinks;
import unnamed.PackageUtils;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.TaskProfileManager;
import unnamed.ToastUtils;

public class ReuseActivity extends Activity {

    /**
     * A null list from listAll means the profile could not be read; otherwise the raw ArrayList
     * goes into the intent through the Serializable overload of putExtra.
     */
    public final void launchProfile(String path) {
        TaskProfileManager profileStore = new TaskProfileManager();

        ArrayList tasks = profileStore.listAll(path);
        if (tasks != null) {
            if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
                intent.putExtra("TasksProfile", tasks);
                startActivity(intent);

            } else {
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.tasksAppNotInstalled));
                // With the tasks package missing, isNfcTools chooses between a web page picked by
                // a French locale and the store listing for that package.
                if (RateManager.getInstance().isNfcTools()) {
                    if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                        ExternalLinks.openUrl("https://www.nfc-apps.example/fr/apps/nfc-tools-se-android.html");
                    } else {
                        ExternalLinks.openUrl("https://www.nfc-apps.example/en/apps/nfc-tools-se-android.html");
                    }
                } else {
                    ExternalLinks.openStore("com.zendeno.nfctasks", 1);
                }
            }
        } else {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unableToLoadProfile));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        RateManager.getInstance().setRated(true);
        TaskProfileManager profileStore = new TaskProfileManager();
        String identifier = null;
        Intent intent = getIntent();

        if (intent != null && intent.hasExtra("NFC_REUSE_ID")) {
            identifier = intent.getStringExtra("NFC_REUSE_ID");
            identifier = profileStore.getReuseId(identifier);
        }

        if (identifier != null) {
            launchProfile(identifier);
        } else {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unableToLoadProfile));
        }

        // finish runs on every path, right after launching or after a toast.
        finish();
    }
}
