/*
 * Lists the sections of the current session's tag data, one row per section, and opens
 * DisplayType4ApplicationActivity for a tapped row with its index in the "app_index" extra.
 * onCreate loads the session into appCoreInfo, which buildItems and onItemClick both read, and
 * finishes when there is none. When no rows result, a text view shows one of two messages, picked
 * by the tag data's valid flag.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.ByteFormatter;
import unnamed.DialogHelper;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.SessionRegistry;
import unnamed.TagData2;
import unnamed.ViewIds;

/**
 * Lists the applications found on a Type 4 tag.
 *           Tapping an entry opens the files of that application via
 *           {@link DisplayType4ApplicationActivity}.
 */
public class DisplayType4StructureActivity
        extends BaseActivity implements ItemClickListener {

    /**
     * Set in onCreate before buildItems runs; the methods below assume it is non-null.
     */
    public TagData2 appCoreInfo;

    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public TextView emptyView;

    /**
     * Each row's offset holds its section index, which onItemClick uses to choose the section. The
     * sub-label has the file count, then a details line when the section offset is not negative,
     * then a read-only line; e.g. offset -1 with readOnly set gives two lines.
     */
    private ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> result =
                new ArrayList<>();
        for (int i = 0;
             i < appCoreInfo.sections.size(); i++) {
            TagData2.TagSection app =
                    (TagData2.TagSection) appCoreInfo.sections.get(i);

            // sub-label: file count + optional offset/label + optional
            // read-only
            StringBuilder sub =
                    new StringBuilder();
            sub.append(getString(
                    ResourceIds8.applicationFileCount,
                    app.entries.size()));
            // A negative offset leaves out the details line and its label.
            if (app.offset >= 0) {
                sub.append('\n');
                sub.append(getString(
                        ResourceIds8.applicationDetails,
                        app.offset, app.label));
            }
            if (app.readOnly) {
                sub.append('\n');
                sub.append(getString(
                        ResourceIds8.applicationReadOnly));
            }

            ListItem listItem = new ListItem();
            listItem.setOffset(i);
            listItem.setStyle(
                    ResourceIds9.applicationLineStyle);
            listItem.setIconRes(
                    ResourceIds9.applicationLineIcon);
            // The title is a resource string followed by the section's data bytes formatted as
            // hex.
            listItem.setLabel(getString(
                    ResourceIds8.applicationTitle)
                    + " " + ByteFormatter
                    .formatHex(app.data));
            listItem.setValue(sub.toString());
            result.add(listItem);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityDisplayType4Structure);

        // Init views

        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        toolbar.setNavigationOnClickListener(this::onNavigateUp);
        toolbar.setTitle(getString(ResourceIds8.structureTitle));

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        emptyView = findViewById(ViewIds.emptyText);

        // Get saved data

        appCoreInfo = SessionRegistry.getInstance().getCurrentSession();
        // Without a session there is nothing to list, so the screen closes before buildItems would
        // read a null appCoreInfo.
        if (appCoreInfo == null) {
            finish();
            return;
        }

        // Create items, and display results

        ArrayList<ListItem> items = buildItems();
        // A valid tag with no sections and unavailable tag data get different messages; the list
        // gets no adapter in this case.
        if (items.isEmpty()) {
            // No application to list
            emptyView.setText(appCoreInfo.valid
                    ? getString(ResourceIds8.noApplicationFound)
                    : getString(ResourceIds8.structureUnavailable));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Rows exist, so the empty text is hidden and the adapter is attached.
            setupAdapter(items);
        }
    }

    private void onNavigateUp(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    private void setupAdapter(ArrayList<ListItem> items) {
        ItemAdapter itemAdapter = new ItemAdapter(items);
        itemAdapter.setItemClickListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public void onItemClick(ListItem item) {
        int index = item.getOffset();
        // Checks that the stored index still points to a section before starting the next screen.
        if (index >= 0 && index < appCoreInfo.sections.size()) {
            Intent intent = new Intent(this,
                    DisplayType4ApplicationActivity.class);
            // Uses the same extra name that DisplayType4FileActivity reads for the section index.
            intent.putExtra("app_index", index);
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press behaves like a tap.
        onItemClick(item);
    }
}
