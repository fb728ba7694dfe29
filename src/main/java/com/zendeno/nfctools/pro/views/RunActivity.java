/*
 * Runs a saved task profile named by the "PROFILE_NAME" intent extra, then closes at once. onStart
 * turns the extra into a profile file name, and launchProfile loads its tasks through the
 * TaskProfileManager made in the constructor and sends them to the tasks app, or points the user
 * to where it can be installed.
 */
package com.zendeno.nfctools.pro.views;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.util.ArrayList;

import unnamed.ExternalLinks;
import unnamed.PackageUtils;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.TaskProfileManager;
import unnamed.ToastUtils;

public class RunActivity extends Activity {

    public TaskProfileManager profileStore;

    public RunActivity() {
        this.profileStore = new TaskProfileManager();
    }

    public final void launchProfile(String profileFilename) {
        // A null list means the profile could not be read and only the load-failure toast is
        // shown.
        ArrayList tasks = this.profileStore.listAll(profileFilename);

        if (tasks != null) {
            if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
                intent.putExtra("TasksProfile", tasks);
                startActivity(intent);

            } else {
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.tasksAppNotInstalled));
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

    /**
     * Accepts only a bare file name: no slash, no backslash, and File.getName must return the name
     * unchanged. For example "shop.json" passes, while "x/shop.json" fails on the slash.
     */
    private static boolean isPlainFileName(String name) {
        return name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    @Override
    public void onStart() {
        super.onStart();

        Intent intent = getIntent();
        String filename = null;
        if ((intent != null) && intent.hasExtra("PROFILE_NAME")) {
            filename = intent.getStringExtra("PROFILE_NAME");
            if (filename != null) {
                // A value without the .json suffix is taken as a profile name and resolved to its
                // file; a .json value that is not a bare file name is dropped, so "sub/a.json"
                // ends up null.
                if (!filename.endsWith(".json")) {
                    filename = this.profileStore.findProfileFileByName(filename);
                } else if (!isPlainFileName(filename)) {
                    filename = null;
                }
            }
        }

        // A missing, rejected, unresolved or empty file name gets the load-failure toast instead
        // of a launch.
        if ((filename != null) && (!filename.isEmpty())) {
            launchProfile(filename);

        } else {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unableToLoadProfile));
        }

        // finish runs on every path, so no screen of this activity stays open.
        finish();
    }
}
