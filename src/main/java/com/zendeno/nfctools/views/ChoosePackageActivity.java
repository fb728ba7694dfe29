/*
 * Builds a plain list screen, subscribes to the user-app list of the shared SystemAppRepository
 * and then asks it to load, so each published list refills the screen. The apps list and the
 * adapter hold the same entries in the same order. A click position can therefore index straight
 * into apps to find the package name that is returned with RESULT_OK.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendeno.libs.commons.WDPackageInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.SystemAppRepository;

/**
 * Picks an installed app for a task: lists the user apps by name and returns the package name of
 * the one picked as "packageName".
 */
public class ChoosePackageActivity extends BaseActivity {

    public final ArrayList<WDPackageInfo> apps = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("packageName", apps.get(position).pname);
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);

        SystemAppRepository repository = AppServices.getInstance().systemAppRepository;
        // The subscription is tied to this activity's lifecycle, so updates stop once the activity
        // is destroyed.
        repository.getUserApps().observe(this, userApps -> showApps((List<WDPackageInfo>) userApps));
        repository.loadUserApps();
    }

    public void showApps(List<WDPackageInfo> userApps) {
        // Both lists are cleared first, so a repeated publish replaces the entries instead of
        // adding to them.
        apps.clear();
        apps.addAll(userApps);
        adapter.clear();
        for (WDPackageInfo app : userApps) {
            adapter.add(app.appname);
        }
    }
}
