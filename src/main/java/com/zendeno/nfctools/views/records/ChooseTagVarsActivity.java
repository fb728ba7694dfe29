/*
 * Shows every tag placeholder in a plain list built in code. On a tap it returns the chosen one to
 * the caller, echoes back the caller's own target field and cursor position, then closes.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.NfcTaskViewModel;

/**
 * Picks a tag variable to insert into a record field: the placeholders a tag write fills in
 * (NfcTaskViewModel.ALL_PLACEHOLDERS). The caller sends the field ("kTargetField") and the cursor
 * position ("kSelectionField"); both come back with the variable ("kResultValue").
 */
public class ChooseTagVarsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The unchecked cast gives the adapter and the click handler one typed list, so a tapped
        // position always indexes the entry shown at that row.
        final List<String> vars = (List<String>) NfcTaskViewModel.ALL_PLACEHOLDERS;
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, vars));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("kResultValue", vars.get(position));
            data.putExtra("kTargetField", getIntent().getStringExtra("kTargetField"));
            // -1 comes back when the caller sent no cursor position.
            data.putExtra("kSelectionField", getIntent().getIntExtra("kSelectionField", -1));
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }
}
