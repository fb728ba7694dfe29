/*
 * Lists configuration tasks and turns the user's pick into one of three outcomes: opening that
 * task's own editor activity, saving a fixed task record through ChooseTaskViewModel, or handing
 * off to the view model's pro-edition request. onCreate wires the toolbar, the list, back handling
 * and the view model observer, then loadTaskList fills the adapter, whose clicks reach
 * handleItemClick. Editors started through activityLauncher report back to handleActivityResult,
 * which closes this screen with their data only on RESULT_OK. Cancel, save and pro-edition
 * outcomes arrive as view model events handled in handleViewModelEvent.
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
import unnamed.ChooseTaskViewModel;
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

/**
 * Implements ItemClickListener so the adapter built in loadTaskList can call back into
 * onItemClick.
 */
public class ChooseTaskConfigActivity extends BaseActivity implements ItemClickListener {

    /**
     * Assigned in onCreate before loadTaskList runs, because loadTaskList sets the adapter on it.
     */
    public RecyclerView recyclerView;

    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes;
     * this activity sends cancel, save and pro-edition requests to it and reacts to its events in
     * handleViewModelEvent.
     */
    public ChooseTaskViewModel viewModel;

    /**
     * Registered as a field initialiser, as the Activity Result API requires registration before
     * the activity is started; every editor launched from the list returns through
     * handleActivityResult.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new IntentPassthroughContract(),
            this::handleActivityResult);

    /**
     * Added to the back dispatcher in onCreate, so a back press it handles calls onCloseRequested,
     * leaving the actual close to the view model's event.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onCloseRequested();
        }
    };

    private void handleActivityResult(ActivityResult activityResult) {
        // A null data Intent is replaced by an empty one, so a successful editor always produces a
        // non-null result Intent for this screen's caller.
        finishWithResult(activityResult.getResultCode(), activityResult.getData() != null ? activityResult.getData() : new Intent());
    }

    private void loadTaskList() {
        // Read once per list build, and loadTaskList runs only from onCreate, so the locked or
        // unlocked badges reflect the rating at creation time.
        boolean isRated = RateManager.getInstance().isRated();

        // Entries appear in the order they are added here.
        List itemList = new ArrayList();

        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_MODE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_DO_NOT_DISTURB));
        // A task that needs a newer platform gets its registry entry when supported and otherwise
        // a locally built entry with the unavailable badge; handleItemClick repeats the same SDK
        // test, so on API 22, for example, the Do Not Disturb plus row shows as unavailable and
        // tapping it does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_DO_NOT_DISTURB_PLUS));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_SOUND_DO_NOT_DISTURB_PLUS.id,
                    ResourceIds9.iconDoNotDisturbPlus, ResourceIds8.dndPlusTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_ALARM_SET));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_ALARM_IN));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This entry, the input method entry and the NFC panel entry pass a badge id of 0,
            // while the gated entries further down pass a locked or unlocked badge.
            itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_ALARM_DISMISS_ALL, 0));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_ALARM_DISMISS_ALL.id,
                    ResourceIds9.iconAlarmDismissAll, ResourceIds8.dismissAllTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_CAR_MODE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_TIMER_SET));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_INPUT_METHOD, 0));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_SAMSUNG));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_SETTINGS_PANEL_NFC, 0));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_SETTINGS_PANEL_NFC.id,
                    ResourceIds9.iconSettingsPanelNfc, ResourceIds8.settingsPanelNfcTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        // The reverse of the other checks: the time-zone task is offered only below API 26 and
        // shown as unavailable from O upwards, matching the guard in handleItemClick.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_TIMEZONE,
                    isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        } else {
            itemList.add(this.createTaskItem(TaskType.TASK_CONFIG_TIMEZONE.id,
                    ResourceIds9.iconTimezone, ResourceIds8.timezoneTitle,
                    ResourceIds8.defaultSubtitle, ResourceIds9.badgeUnavailable));
        }
        // These three entries are always offered and only their badge depends on isRated; their
        // clicks go through the default branch of handleItemClick, which performs no rating check.
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_SYNC_STATE,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_HAPTIC_FEEDBACK,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_OPEN_SETTINGS));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_ADV_SETTING,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));

        // Because this activity is the adapter's listener, taps arrive at onItemClick.
        ItemAdapter adapter = new ItemAdapter(itemList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    // Builds an entry for a task that is not available on this Android version.
    private ListItem createTaskItem(int typeId, int iconId, int titleResId, int subtitleResId, int badgeId) {
        ListItem li = new ListItem();
        li.setTypeId(typeId);
        li.setIconRes(iconId);
        // A badge id of 0 skips setBadgeRes, leaving the ListItem's own default.
        if (badgeId != 0) {
            li.setBadgeRes(badgeId);
        }
        li.setTitle(this.getString(titleResId));
        li.setSubtitle(this.getString(subtitleResId));
        return li;
    }

    public void onCloseRequested() {
        // Does not finish the activity here; finishing happens in handleViewModelEvent once the
        // view model posts an event.
        viewModel.cancel();
    }

    public void finishWithResult(int resultCode, Intent data) {
        // Any other code, such as RESULT_CANCELED from an editor the user backed out of, leaves
        // this list open so another task can be picked.
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            this.finish();
            // overridePendingTransition must come right after finish to affect this exit; the
            // ATTR_THIRD and ATTR_FOURTH pair is used for every close and the ATTR_FIRST and
            // ATTR_SECOND pair for every open.
            this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    public final void handleViewModelEvent(ChooseTaskViewModel.Event action) {
        switch (action) {
            // Cancel and save both finish with only a result code and no data Intent, unlike
            // finishWithResult, which forwards an editor's data.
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
            // Opens the pro-edition screen on top with startActivity rather than the launcher, so
            // this list stays open and that screen's result is not observed.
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
        // An id that TaskType.fromId cannot map yields null, and the click is ignored.
        TaskType taskType = TaskType.fromId(item.getTypeId());
        if (taskType != null) {
            switch (taskType) {
                case TASK_TIMER_SET:
                    this.activityLauncher.launch(new Intent(this, TaskTimerSetActivity.class));
                    this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    break;
                case TASK_CONFIG_TIMEZONE:
                    // Below O the rating is read again at click time instead of reusing the badge
                    // from loadTaskList; from O upwards the row is the unavailable one and the
                    // click does nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (RateManager.getInstance().isRated()) {
                            this.activityLauncher.launch(new Intent(this, TaskTimeZoneActivity.class));
                            this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                        } else {
                            // An unrated user is handed to the view model's pro-edition request
                            // instead of the editor.
                            this.viewModel.requestProEdition();
                        }
                    }
                    break;
                case TASK_SOUND_DO_NOT_DISTURB_PLUS:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.activityLauncher.launch(new Intent(this, TaskDoNotDisturbPlusActivity.class));
                        this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    }
                    break;
                case TASK_ALARM_DISMISS_ALL:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // This task, the NFC panel and the input method need no editor: each click
                        // builds a record in place with value "1", a single field "field1" set to
                        // "1", details from the profile repository and a fresh random UUID, then
                        // passes it to viewModel.save.
                        ItemDetails itemDetails = AppServices.getInstance().profileRepository.buildDetails(taskType.id, "1");
                        FilamentModel cardData = new FilamentModel(taskType.id);
                        cardData.setLabel(this.getString(ResourceIds8.dismissAllLabel));
                        cardData.setValue("1");
                        cardData.addField(new FieldValue("field1", "1"));
                        cardData.setDetails(itemDetails);
                        // A new UUID per click gives each saved record its own identifier, even
                        // when the same row is tapped twice.
                        cardData.setUuid(DigestUtils.randomUuid());
                        this.viewModel.save(cardData);
                    }
                    break;
                case TASK_SETTINGS_PANEL_NFC:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ItemDetails itemDetails = AppServices.getInstance().profileRepository.buildDetails(taskType.id, "1");
                        FilamentModel cardData = new FilamentModel(taskType.id);
                        cardData.setLabel(this.getString(ResourceIds8.settingsPanelNfcLabel));
                        cardData.setValue("1");
                        cardData.addField(new FieldValue("field1", "1"));
                        cardData.setDetails(itemDetails);
                        cardData.setUuid(DigestUtils.randomUuid());
                        this.viewModel.save(cardData);
                    }
                    break;
                case TASK_CONFIG_INPUT_METHOD:
                    // Unlike the two cases above, no SDK check guards this case, matching its
                    // unconditional entry in loadTaskList.
                    ItemDetails itemDetails = AppServices.getInstance().profileRepository.buildDetails(taskType.id, "1");
                    FilamentModel cardData = new FilamentModel(taskType.id);
                    cardData.setLabel(this.getString(ResourceIds8.inputMethodTitle));
                    cardData.setValue("1");
                    cardData.addField(new FieldValue("field1", "1"));
                    cardData.setDetails(itemDetails);
                    cardData.setUuid(DigestUtils.randomUuid());
                    this.viewModel.save(cardData);
                    break;
                default:
                    // Tasks with their own editor are looked up in TaskRegistry; a null class
                    // means there is nothing to open, and the click is ignored.
                    Class<?> cls = TaskRegistry.getActivityClass(taskType);
                    if (cls != null) {
                        Intent intent = new Intent(this, cls);
                        this.activityLauncher.launch(intent);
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
        this.setContentView(LayoutRes.chooseTaskList);
        // Passing this as the lifecycle owner ties the callback to the activity, so it is removed
        // when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.iconNavigationBack);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        this.recyclerView = this.findViewById(ViewIds.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1 is DividerItemDecoration.VERTICAL, matching the vertical LinearLayoutManager.
        DividerItemDecoration divider = new DividerItemDecoration(this.recyclerView.getContext(), 1);
        this.recyclerView.addItemDecoration(divider);

        // The factory supplies the shared profile repository to the view model.
        this.viewModel = new ViewModelProvider(this, new ChooseTaskViewModel.Factory(AppServices.getInstance().profileRepository))
                .get(ChooseTaskViewModel.class);
        this.viewModel.getResult().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));

        // Runs last because it needs recyclerView, and its clicks need viewModel, both assigned
        // above.
        this.loadTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home and is treated as a cancel,
        // the same as a back press.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
