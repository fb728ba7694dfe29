/*
 * Builds, by reflection, a list of every device setting that currently has a value. It walks the
 * public static String constants of the three Settings tables and reads each one through the
 * content resolver. The rows shown and the params kept are filled in the same order, so a tapped
 * list position indexes params directly. A tap returns that setting's type, name and value as
 * extras and finishes.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import unnamed.BaseActivity;

/**
 * Picks a device setting for the advanced setting task: lists the system (type 0), secure (1)
 * and global (2) settings that hold a value, with that value, and returns the one picked as
 * "typeParam", "NameParam" and "ValueParam".
 */
public class ChooseSettingParamsActivity extends BaseActivity {

    /**
     * The array index is the type number: getSetting switches on it and the result returns it as
     * "typeParam". Reordering this array changes which table each number reads.
     */
    public static final Class<?>[] TABLES = {Settings.System.class, Settings.Secure.class, Settings.Global.class};

    /**
     * Holds {type, name, value} with the same index as the list row showing "name = value".
     */
    public final ArrayList<String[]> params = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> rows = new ArrayList<>();
        for (int type = 0; type < TABLES.length; type++) {
            // The setting names are the String constants the table declares.
            for (Field field : TABLES[type].getFields()) {
                // Only static String fields name settings. Skipping instance fields also keeps
                // field.get(null) below valid.
                if (field.getType() != String.class || !Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    String name = (String) field.get(null);
                    String value = getSetting(getContentResolver(), type, name);
                    // Settings with no value are left out of both lists together, so their
                    // positions stay aligned.
                    if (value != null) {
                        params.add(new String[]{String.valueOf(type), name, value});
                        rows.add(name + " = " + value);
                    }
                } catch (Exception e) {
                    // A name the app may not read is left out.
                }
            }
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // position is the row index, which equals the params index because both lists grew in
        // step.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] param = params.get(position);
            Intent data = new Intent();
            data.putExtra("typeParam", param[0]);
            data.putExtra("NameParam", param[1]);
            data.putExtra("ValueParam", param[2]);
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }

    /**
     * Any type other than 0 or 1 reads the Global table. For example, both 2 and -1 go to
     * Settings.Global.
     */
    public static String getSetting(ContentResolver resolver, int type, String name) {
        switch (type) {
            case 0:
                return Settings.System.getString(resolver, name);
            case 1:
                return Settings.Secure.getString(resolver, name);
            default:
                return Settings.Global.getString(resolver, name);
        }
    }
}
