/*
 * Lists connectivity and network tasks and, when one is picked, either opens its editor activity
 * or, for the two settings-panel tasks, saves a ready-made record through EditorViewModel3.
 * onCreate sets up the toolbar, the list, the back callback and the observer on the view model's
 * events, then loadTaskList fills the adapter whose clicks come back through onItemClick. Editor
 * results return through activityLauncher and handleActivityResult, which closes this screen only
 * on RESULT_OK. Cancel, save and pro-edition events from the view model are turned into a finish
 * or a pro-edition screen by handleViewModelEvent.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.ProEditionActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DigestUtils;
import unnamed.EditorViewModel3;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDetails;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class ChooseTaskConnectivityActivity
        extends BaseActivity
        implements ItemClickListener {

    /**
     * Assigned in onCreate; loadTaskList depends on it being set first.
     */
    public RecyclerView recyclerView;
    /**
     * Created through ViewModelProvider, so it outlives configuration changes; this activity calls
     * requestCancel and saveAndClose on it and reacts to its CloseAction events.
     */
    public EditorViewModel3 viewModel;

    /**
     * Registered as a field initialiser because the Activity Result API requires registration
     * before the activity is started; all editors opened from the list report back through
     * handleActivityResult.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new IntentPassthroughContract(),
            this::handleActivityResult);

    /**
     * Registered with the back dispatcher in onCreate; a back press it handles becomes a cancel
     * request to the view model rather than a direct finish.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onCloseRequested();
        }
    };

    private void handleActivityResult(ActivityResult activityResult) {
        // When an editor returns no data, an empty Intent is passed instead, so the result
        // forwarded on success is never null.
        finishWithResult(activityResult.getResultCode(), activityResult.getData() != null ? activityResult.getData() : new Intent());
    }

    private void loadTaskList() {
        // Taken once, when the list is built in onCreate; every gated entry below picks its locked
        // or unlocked badge from this single value.
        boolean isRated = RateManager.getInstance().isRated();

        List itemList = new ArrayList();
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_WIFI_STATE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_HOTSPOT_STATE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_BLUETOOTH_STATE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_BLUETOOTH_DEVICE_CONNECT));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_BLUETOOTH_DEVICE_DISCONNECT));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_BLUETOOTH_DISCOVERABLE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_WIFI_NETWORK));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_WIFI_FORGOT_NETWORK));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_BLUETOOTH_DEVICE_UNPAIR));
        // Both settings-panel tasks need API 29 (Q); below it they are built locally with the
        // unavailable badge, and handleItemClick's matching check makes a tap on them do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_SETTINGS_PANEL_CONNECTIVITY, 0));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_SETTINGS_PANEL_CONNECTIVITY.id,
                    ResourceIds9.iconSettingsPanelConnectivity, ResourceIds8.settingsPanelConnectivityTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_SETTINGS_PANEL_WIFI, 0));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_SETTINGS_PANEL_WIFI.id,
                    ResourceIds9.iconSettingsPanelWifi, ResourceIds8.settingsPanelWifiTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        // Every network, download and VPN entry from here on is always listed and only badged by
        // isRated; their clicks go to the default branch of handleItemClick, which opens the
        // registered editor without checking the rating.
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_WOL,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_PING,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_SEND_UDP,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_AUTH,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_GET,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_GET_TO_VAR,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_POST,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_POST_TO_VAR,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_NETWORK_HTTP_REST,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_DOWNLOAD_FILE,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_OPENVPN,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));

        // The activity itself is the click listener, so adapter taps reach onItemClick.
        ItemAdapter adapter = new ItemAdapter(itemList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // Builds an entry for a task that is not available on this Android version.
    private ListItem createTaskItem(int typeId, int iconId, int titleResId, int subtitleResId, int badgeId) {
        ListItem li = new ListItem();
        li.setTypeId(typeId);
        li.setIconRes(iconId);
        // Zero means no badge, so setBadgeRes is skipped and the item keeps its default.
        if (badgeId != 0) {
            li.setBadgeRes(badgeId);
        }
        li.setTitle(this.getString(titleResId));
        li.setSubtitle(this.getString(subtitleResId));
        return li;
    }

    public void onCloseRequested() {
        // Only asks the view model to cancel; the finish follows in handleViewModelEvent when the
        // view model reports CANCEL_AND_CLOSE.
        this.viewModel.requestCancel();
    }

    public void finishWithResult(int resultCode, Intent data) {
        // A non-OK result, for example when the user backs out of an editor, keeps this list on
        // screen so another task can be chosen.
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            this.finish();
            // The transition call must follow finish to apply to this exit animation.
            this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    public final void handleViewModelEvent(EditorViewModel3.CloseAction action) {
        switch (action) {
            // Both close events set only a result code, with no data Intent, unlike editor results
            // forwarded by finishWithResult.
            case CANCEL_AND_CLOSE:
                this.setResult(RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case SAVE_AND_CLOSE:
                this.setResult(RESULT_OK);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            // Starts the pro-edition screen without finishing and without the launcher, so its
            // outcome does not close this list.
            case OPEN_REQUIRE_PRO_EDITION:
                Intent proIntent = new Intent(this, ProEditionActivity.class);
                this.startActivity(proIntent);
                this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            default:
                break;
        }
    }

    public void handleItemClick(ListItem item) {
        // Unknown ids make fromId return null, and the click is dropped.
        TaskType taskType = TaskType.fromId(item.getTypeId());
        if (taskType != null) {
            switch (taskType) {
                case TASK_SETTINGS_PANEL_CONNECTIVITY:
                    // The SDK test mirrors loadTaskList: below Q the row is the unavailable
                    // placeholder, so nothing is saved.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // No editor is opened here; the record is built directly with value "1",
                        // one field "field1" set to "1", repository details for this task id and a
                        // fresh random UUID, then passed to saveAndClose.
                        ItemDetails itemDetails = AppServices.getInstance().profileRepository.buildDetails(taskType.id, "1");
                        FilamentModel cardData = new FilamentModel(taskType.id);
                        cardData.setLabel(this.getString(ResourceIds8.settingsPanelConnectivityLabel));
                        cardData.setValue("1");
                        cardData.addField(new FieldValue("field1", "1"));
                        cardData.setDetails(itemDetails);
                        // Each click gets its own UUID, so two taps produce two distinct records.
                        cardData.setUuid(DigestUtils.randomUuid());
                        this.viewModel.saveAndClose(cardData);
                    }
                    break;
                case TASK_SETTINGS_PANEL_WIFI:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ItemDetails itemDetails = AppServices.getInstance().profileRepository.buildDetails(taskType.id, "1");
                        FilamentModel cardData = new FilamentModel(taskType.id);
                        cardData.setLabel(this.getString(ResourceIds8.settingsPanelWifiLabel));
                        cardData.setValue("1");
                        cardData.addField(new FieldValue("field1", "1"));
                        cardData.setDetails(itemDetails);
                        cardData.setUuid(DigestUtils.randomUuid());
                        this.viewModel.saveAndClose(cardData);
                    }
                    break;
                default:
                    // Every other type opens the editor that TaskRegistry maps it to; a null
                    // mapping leaves the click without effect.
                    Class<?> cls = TaskRegistry.getActivityClass(taskType);
                    if (cls != null) {
                        // Launching through activityLauncher rather than startActivity is what
                        // routes the editor's result into handleActivityResult.
                        this.activityLauncher.launch(new Intent(this, cls));
                        this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        this.handleItemClick(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.chooseTaskConnectivityList);
        // The lifecycle owner argument removes the callback automatically when this activity is
        // destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.iconNavigationBack);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.recyclerView = this.findViewById(ViewIds.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The value 1 is DividerItemDecoration.VERTICAL, matching the vertical layout manager.
        DividerItemDecoration divider = new DividerItemDecoration(this.recyclerView.getContext(), 1);
        this.recyclerView.addItemDecoration(divider);

        // The factory passes the shared profile repository into the view model.
        this.viewModel = new ViewModelProvider(this, new EditorViewModel3.EditorViewModelFactory(
                AppServices.getInstance().profileRepository)).get(EditorViewModel3.class);
        // CloseAction events are forwarded to handleViewModelEvent; the observer is attached
        // before the list exists so every click that reaches the view model has a listener.
        this.viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));

        // Called last because it uses recyclerView and its clicks rely on viewModel, both set
        // above.
        this.loadTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow maps to android.R.id.home and is handled as a cancel, matching
        // the back callback.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.requestCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
