/*
 * Shows a list of three video record kinds and, when one is tapped, opens the video record editor
 * with that kind's id in the "VIDEO_ID" extra. The editor is started through the result launcher,
 * and its result comes back to handleResult. handleResult swaps a missing data intent for an empty
 * one and passes it to finishWithResult. Only an OK result closes this screen, returning that data
 * with the closing transition; any other result leaves the list open.
 */
package com.zendeno.nfctools.views.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.RecordType;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

/**
 * Activity for choosing video records
 */
public class ChooseRecordVideoActivity extends BaseActivity implements ItemClickListener {

    /**
     * Created as the activity is constructed, so the launcher exists before any tap; every result
     * from the editor is routed to handleResult.
     */
    public final ActivityResultLauncher launcher = registerForResult(new IntentPassthroughContract(), this::handleResult);

    private void handleResult(@NonNull ActivityResult result) {
        // A null data intent is replaced by an empty one, so a successful close always returns a
        // non-null intent to the caller.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    /**
     * The row id is the record type's id; openRecordEditor later turns it back into a RecordType
     * with fromId, so the two must stay in step.
     */
    private ListItem buildItem(
            @NonNull RecordType recordType,
            int iconResId,
            int titleResId,
            int subtitleResId
    ) {
        ListItem item = new ListItem();
        item.setId(recordType.getId());
        item.setIcon(iconResId);
        item.setRightIcon(ResourceIds9.listItemRightIcon);
        item.setTitle(getString(titleResId));
        item.setSubtitle(getString(subtitleResId));
        return item;
    }

    public void finishWithResult(int resultCode, @Nullable Intent result) {
        // Any result other than RESULT_OK is ignored, so backing out of the editor returns the
        // user to this list instead of closing it.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, result);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    public void openRecordEditor(@NonNull ListItem item) {
        Intent intent = new Intent(this, RecordVideoActivity.class);
        // If fromId returns null, the switch is skipped and the intent stays set, so the editor is
        // still launched, just without a VIDEO_ID extra.
        RecordType reportedType = RecordType.fromId(item.getId());

        if (reportedType != null) {
            switch (reportedType) {
                case RECORD_YOUTUBE:
                case RECORD_VIMEO:
                case RECORD_DAILYMOTION:
                    intent.putExtra("VIDEO_ID", reportedType.getId());
                    break;
                // Any other known record type clears the intent, so the check below launches
                // nothing.
                default:
                    intent = null;
                    break;
            }
        }

        if (intent != null) {
            launcher.launch(intent);
            // Uses the first and second transition attributes for opening; closing paths here use
            // the third and fourth.
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    @Override
    public void onItemClick(@NonNull ListItem item) {
        openRecordEditor(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.chooseRecordVideo);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.toolbarNavigationIcon);
        setActionBarToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        RecyclerView recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // The order of these adds is the display order: YouTube, then Vimeo, then Dailymotion.
        List<ListItem> itemList = new ArrayList<>();
        itemList.add(buildItem(RecordType.RECORD_YOUTUBE, ResourceIds9.youtubeIcon, ResourceIds8.youtubeTitle, ResourceIds8.youtubeDescription));
        itemList.add(buildItem(RecordType.RECORD_VIMEO, ResourceIds9.vimeoIcon, ResourceIds8.vimeoTitle, ResourceIds8.vimeoDescription));
        itemList.add(buildItem(RecordType.RECORD_DAILYMOTION, ResourceIds9.dailymotionIcon, ResourceIds8.dailymotionTitle, ResourceIds8.dailymotionDescription));

        ItemAdapter itemAdapter = new ItemAdapter(itemList);
        // The activity is its own click listener, so a tap runs onItemClick, which calls
        // openRecordEditor.
        itemAdapter.setClickListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through the back dispatcher, so it behaves like system back, followed by the
            // closing transition.
            getBackDispatcher().onBackPressed();
            overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
