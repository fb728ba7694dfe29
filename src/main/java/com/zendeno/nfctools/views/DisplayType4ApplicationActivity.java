/*
 * Lists the files of one application section of the current tag session and opens a chosen file in
 * DisplayType4FileActivity. onCreate reads the session from SessionRegistry and the "app_index"
 * extra, and finishes at once if the session is missing or the index is out of range. Otherwise it
 * builds one ListItem per block of the selected section, using the block's position as the item
 * id. A tap or long press maps that id back to the block, and either starts the file activity with
 * both indices or, for a block flagged as encrypted or lacking raw data, shows a warning dialog.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.DesfireDecoder;
import unnamed.DialogHelper;
import unnamed.ByteFormatter;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.SessionRegistry;
import unnamed.TagData2;
import unnamed.ViewIds;

public class DisplayType4ApplicationActivity extends BaseActivity implements ItemClickListener {
    public TagData2 appData;
    public TagData2.TagSection selectedApp;
    /**
     * Stays -1 when the extra is absent; onCreate then finishes the activity.
     */
    public int appIndex = -1;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_raw_formatted);

        Toolbar toolbar = findViewById(ViewIds.mainToolbar2);
        toolbar.setNavigationIcon(ResourceIds9.baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.rawFormatted);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL)
        );

        appData = SessionRegistry.getInstance().getCurrentSession();
        appIndex = getIntent().getIntExtra("app_index", -1);
        // A missing extra gives -1, and with three sections an index of 3 is also rejected; the
        // return stops setup that would use a null selectedApp.
        if (appData == null || appIndex < 0 || appIndex >= appData.sections.size()) {
            finish();
            return;
        }

        selectedApp = (TagData2.TagSection) appData.sections.get(appIndex);
        // The toolbar title is the file label followed by the section's data formatted as hex.
        toolbar.setTitle(getString(ResourceIds8.desfiretag_file_file) + " " + ByteFormatter.formatHex(selectedApp.data));
        showItems(buildItems());
    }

    private void onNavigateUp(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Builds items in entry order with each id equal to its entry index, which is what lets
     * onItemClick find the block again.
     */
    public final ArrayList buildItems() {
        ArrayList items = new ArrayList();
        for (int index = 0; index < selectedApp.entries.size(); ++index) {
            TagData2.TagBlock block = (TagData2.TagBlock) selectedApp.entries.get(index);
            StringBuilder description = new StringBuilder();
            // The access line shows the subtitle plus labels for the min and max types, where a
            // negative value appears as "?".
            description.append(getString(ResourceIds8.desfiretag_file_access,
                    block.subtitle,
                    typeLabel(block.minValue),
                    typeLabel(block.maxValue)));
            // A negative currentValue omits the value line entirely.
            if (block.currentValue >= 0) {
                description.append('\n');
                description.append(getString(ResourceIds8.desfiretag_file_value,
                        block.currentValue));
            }
            // The same enabled flag that adds the encrypted line makes onItemClick refuse to open
            // the block.
            if (block.enabled)
                description.append('\n').append(getString(ResourceIds8.desfiretag_file_encrypted));

            ListItem item = new ListItem();
            item.setId(index);
            item.setIcon(ResourceIds9.ic_file);
            // The key icon appears exactly on rows that onItemClick will open: not flagged and
            // holding raw data.
            if (!block.enabled && block.rawData != null)
                item.setSecondaryIcon(ResourceIds9.key_content);
            item.setTitle(getString(ResourceIds8.desfiretag_file_id) + " " + ByteFormatter.formatPage(block.startPage) + " - " + block.title);
            item.setDescription(description.toString());
            items.add(item);
        }
        return items;
    }

    /**
     * A negative type renders as "?"; any other is described by describeKeyAccess.
     */
    public static String typeLabel(int type) {
        if (type < 0)
            return "?";
        return DesfireDecoder.describeKeyAccess(type);
    }

    /**
     * This activity is registered as the adapter's listener, so taps and long presses arrive at
     * onItemClick and onItemLongClick.
     */
    private void showItems(ArrayList items) {
        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ListItem item) {
        int index = item.getId();
        // Ignores ids that do not match an entry instead of risking an out-of-range get.
        if (index < 0 || index >= selectedApp.entries.size())
            return;

        TagData2.TagBlock block = (TagData2.TagBlock) selectedApp.entries.get(index);
        // The reverse of the key-icon condition, so rows without that icon show the warning dialog
        // instead of opening.
        if (block.enabled || block.rawData == null) {
            DialogHelper.showSimpleDialog(this,
                    ResourceIds8.desfiretag_file_encrypted,
                    ResourceIds8.desfiretag_file_enc_msg,
                    ResourceIds8.dialog_close,
                    ResourceIds9.warning_content);
            return;
        }

        // The file is identified to the next activity only by the application and file indices.
        Intent intent = new Intent(this, DisplayType4FileActivity.class);
        intent.putExtra("app_index", appIndex);
        intent.putExtra("file_index", index);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press behaves exactly like a tap.
        onItemClick(item);
    }
}
