/*
 * Main screen that marks the app as rated in RateManager on create and on every resume. On API 23
 * and later it requests the NFC permission at runtime when it is not granted. This happens before
 * the base class sets up the screen, and any exception from the check is only logged.
 */
package com.zendeno.nfctools.pro.views;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.zendeno.libs.core.AppCore;

import unnamed.MainActivityBase;
import unnamed.RateManager;

public class MainActivityPro extends MainActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        RateManager.getInstance().setRated(true);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission("android.permission.NFC") != PackageManager.PERMISSION_GRANTED) {
                    this.requestPermissions(new String[]{Manifest.permission.NFC}, 0);
                }
            }
        } catch (Exception e) {
            AppCore.logException(e);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        RateManager.getInstance().setRated(true);
    }
}
