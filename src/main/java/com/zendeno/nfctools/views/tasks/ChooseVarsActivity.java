/*
 * Shows a fixed list of variable placeholders. The tapped one is returned as "kResultValue",
 * together with the caller's "kTargetField" and "kSelectionField" echoed back unchanged, so the
 * caller can insert it at the right place.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.BaseActivity;

/**
 * Picks a variable to insert into a task field. The caller sends the field ("kTargetField") and
 * the cursor position ("kSelectionField"); both come back with the variable ("kResultValue").
 */
public class ChooseVarsActivity extends BaseActivity {

    /**
     * The variables a task value may hold, the ones PermissionMapper.getPlaceholderPermissions
     * knows.
     */
    public static final String[] VARS = {
            "{LAT}", "{LNG}", "{LATNET}", "{LNGNET}", "{CELLTYPE}", "{MOBILEDATA}", "{BLUETOOTH}",
            "{INTERNET}", "{PHONENO}", "{OPERATOR}", "{IMEI}", "{SERIAL}", "{SIM}", "{SIMLOC}",
            "{IPV4}", "{IPV6}", "{SSID}", "{WIFI}", "{WIFISTR}", "{WIFIDBM}", "{WIFIMAC}",
            "{WIFIHOTSPOT}", "{CELLDBM}", "{NFC}", "{TAGID}", "{SYNC}"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView list = new ListView(this);
        // The adapter shows VARS directly, so a list position is also an index into VARS.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, VARS));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("kResultValue", VARS[position]);
            // Echoed as received. A missing extra comes back as null, and a missing
            // "kSelectionField" comes back as -1.
            data.putExtra("kTargetField", getIntent().getStringExtra("kTargetField"));
            data.putExtra("kSelectionField", getIntent().getIntExtra("kSelectionField", -1));
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }
}
