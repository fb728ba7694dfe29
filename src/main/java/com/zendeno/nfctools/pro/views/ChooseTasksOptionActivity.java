/*
 * Shows a fixed list of task-profile actions and turns each click into either a navigation event
 * or an error posted on ExportViewModel. The activity observes both streams and answers them by
 * launching screens, dialogs or a share chooser. A child screen that returns RESULT_OK asks the
 * view model to close this one, except the file picker, whose Uri goes on to the import screen.
 * Choosing import-from-tag sets the view model index to 14. NFC reads are acted on only while the
 * index is 14, and closing the tag dialog resets it.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CardResponse;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DialogViewModel;
import unnamed.DrawableIds;
import unnamed.ExportViewModel;
import unnamed.FileUtils;
import unnamed.IntentPassthroughContract;
import unnamed.InputDialogFragment;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcCallbackDefaults;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import unnamed.PackageUtils;
import unnamed.PromptDialogFragment;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.StructureCallback;
import unnamed.TagInfo;
import unnamed.TaskProfileManager;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class ChooseTasksOptionActivity extends BaseActivity implements ItemClickListener, StructureCallback {

    /**
     * Passed to nfcReader.setFilter in onCreate; its value is null.
     */
    public static final String NO_FILTER = null;

    /**
     * These codes are never handed to the launchers. Each launcher's result handler passes its own
     * code into handleActivityResult, which tells only the pickup-import code apart from the rest.
     * The values 10–17 are unrelated to the menu item ids, even where the numbers coincide.
     */
    public enum RequestCode {
        REQUEST_CODE_PICKUP_IMPORT_PROFILE(10),

        REQUEST_CODE_SAVE_PROFILE(11),
        REQUEST_CODE_LOAD_PROFILE(12),
        REQUEST_CODE_MANAGE_PROFILE(13),
        REQUEST_CODE_IMPORT_PROFILE(14),
        REQUEST_CODE_REUSE_PROFILE(15),
        REQUEST_CODE_OPEN_TASKS_SETTINGS(16),
        REQUEST_CODE_RUN_PROFILE(17);

        /**
         * Compared with the code argument of handleActivityResult.
         */
        public int code;

        RequestCode(final int code) {
            this.code = code;
        }
    }

    /**
     * Obtained through ViewModelProvider, so it survives configuration changes. It carries the
     * navigation and error streams, the import-from-tag index and the profile checks used by
     * onItemClick.
     */
    public ExportViewModel viewModel;

    /**
     * Shared by the import-from-tag prompt and the NFC error dialogs, all shown through
     * showDialog. Its results reach handleTagDialogResult.
     */
    public DialogLauncher tagDialog;
    /**
     * Used only for the clear-list confirmation; its results reach handleClearConfirmResult.
     */
    public DialogLauncher alertDialog;

    public RecyclerView recyclerView;

    /**
     * Created in onCreate and paused and resumed with the activity; every NFC callback of this
     * class comes from it.
     */
    public NfcForegroundDispatcher nfcReader;

    //******************************************************************
    // Override methods
    //******************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChooseTasksOption);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // The factory supplies the shared repository from AppServices and a new
        // TaskProfileManager, so the view model's construction is defined here.
        viewModel = new ViewModelProvider(this,
                new ExportViewModel.ExportViewModelFactory(
                        AppServices.getInstance().taskProfileRepository,
                        new TaskProfileManager())
        ).get(ExportViewModel.class);

        // The tag strings tell the two dialog fragments apart, so each launcher finds only its own
        // fragment.
        tagDialog = new DialogLauncher(this, PromptDialogFragment.class, "ChooseTasksOptionActivity.DialogTagFragment");
        alertDialog = new DialogLauncher(this, InputDialogFragment.class, "ChooseTasksOptionActivity.DialogAlertFragment.dialogConfirmClearList");

        recyclerView = findViewById(ViewIds.optionsList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        // These calls must come after the launchers and the view model are assigned.
        // observeTagDialog and observeAlertDialog dereference tagDialog and alertDialog, and the
        // observe methods subscribe to viewModel.
        setupMenuList();
        observeNavigation();
        observeErrors();
        observeTagDialog();
        observeAlertDialog();

        // The dispatcher is set up last, with this activity as its StructureCallback, so every NFC
        // event lands in the callbacks at the end of the class.
        nfcReader = new NfcForegroundDispatcher(this);
        nfcReader.setCallback(this);
        nfcReader.setFilter(NO_FILTER);
        nfcReader.init();
        // autoRead is turned off after init. The only read this class starts is the explicit
        // readTag in onTagDiscovered.
        nfcReader.autoRead = false;
    }

    @Override
    public void onDestroy() {
        // Detaches the handlers registered in observeTagDialog and observeAlertDialog. The null
        // checks cover a destroy that happens before onCreate assigned the launchers.
        super.onDestroy();
        if (tagDialog != null) {
            tagDialog.clearResultListener();
        }
        if (alertDialog != null) {
            alertDialog.clearResultListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // NFC foreground-dispatch intents arrive here, so the intent goes to nfcReader before the
        // usual handling.
        nfcReader.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The Up button goes through the view model instead of calling finish() directly;
            // finish() is called in navigate for CLOSE_VIEW.
            viewModel.requestClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Android allows foreground dispatch only while the activity is resumed. The reader is
        // therefore paused before super.onPause and resumed after super.onResume.
        nfcReader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        nfcReader.resume();
    }

    //******************************************************************
    // ActivityResultLauncher callbacks
    //******************************************************************

    public final ActivityResultLauncher pickupImportLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handlePickupImportResult((ActivityResult) result));

    /**
     * All launchers are field initialisers, so they are registered before onCreate, as
     * registerForActivityResult requires. Each passes its result to a handler that tags it with
     * its RequestCode.
     */
    public final ActivityResultLauncher saveLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleSaveProfileResult((ActivityResult) result));

    public final ActivityResultLauncher loadLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleLoadProfileResult((ActivityResult) result));

    public final ActivityResultLauncher manageLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleManageProfileResult((ActivityResult) result));

    public final ActivityResultLauncher importLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleImportProfileResult((ActivityResult) result));

    public final ActivityResultLauncher reuseLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleReuseProfileResult((ActivityResult) result));

    public final ActivityResultLauncher settingsLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleTasksSettingsResult((ActivityResult) result));

    public final ActivityResultLauncher runLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleRunProfileResult((ActivityResult) result));

    /**
     * A null result Intent becomes an empty Intent, so handleActivityResult can call
     * data.getData() without a check. An OK result from the picker with no data then yields a null
     * Uri, and openImportProfile reports IMPORT_FILE_NOT_FOUND.
     */
    private void handlePickupImportResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_PICKUP_IMPORT_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Same pattern as the pickup handler. For this code and every code below, only the result code
     * matters downstream.
     */
    public final void handleSaveProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_SAVE_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleLoadProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_LOAD_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleManageProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_MANAGE_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleImportProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_IMPORT_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleReuseProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_REUSE_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleTasksSettingsResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_OPEN_TASKS_SETTINGS.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    public final void handleRunProfileResult(ActivityResult result) {
        handleActivityResult(RequestCode.REQUEST_CODE_RUN_PROFILE.code, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    //******************************************************************
    // Custom methods
    //******************************************************************

    public void handleActivityResult(final int code, final int resultCode, final Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and the screen
        // stays. For example, code 10 with RESULT_OK opens the import screen with the picked Uri.
        // Code 11 with RESULT_OK, from the save screen, asks the view model to close this one.
        if (resultCode == RESULT_OK) {
            if (code == RequestCode.REQUEST_CODE_PICKUP_IMPORT_PROFILE.code) {
                openImportProfile(data.getData());
            } else {
                viewModel.requestClose();
            }
        }
    }

    private void observeNavigation() {
        // The observer is bound to this activity's lifecycle; ResultConsumerAdapter wraps the
        // lambda that casts each event to a NavigationEvent.
        viewModel.getNavigationEvents().observe(this, ResultConsumerAdapter.create(event -> navigate((ExportViewModel.NavigationEvent) event)));
    }

    public final void navigate(ExportViewModel.NavigationEvent event) {
        switch (event) {
            case OPEN_FILE_PICKER_TO_IMPORT_PROFILE:
                try {
                    // Asks any content picker for a JSON document. If no app can handle the
                    // intent, launch throws, and the catch shows an error toast instead.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("application/json");
                    pickupImportLauncher.launch(intent);
                } catch (Exception e) {
                    ToastUtils.showError(this, getString(StringIds.error));
                }
                break;

            case OPEN_DIALOG_IMPORT_FROM_TAG:
                // The prompt stays up while the index is 14, set in onItemClick, so a tag tapped
                // during that time is imported.
                showDialog(DialogViewModel.createAnimatedArgs(DrawableIds.importFromTagDialogImage,
                        getString(StringIds.importFromTagTitle),
                        getString(StringIds.importFromTagDialogMessage),
                        true));
                break;

            case OPEN_SAVE_PROFILE:
                // overridePendingTransition follows each launch so the theme's transition applies
                // to the new screen.
                saveLauncher.launch(new Intent(this, SaveListToTaskProfileActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;

            case OPEN_LOAD_PROFILE:
                loadLauncher.launch(new Intent(this, LoadTaskProfileActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;

            case OPEN_MANAGE_PROFILES:
                manageLauncher.launch(new Intent(this, ManageTaskProfilesActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;

            case OPEN_REUSE_TAGS:
                reuseLauncher.launch(new Intent(this, ReuseTaskProfilesActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;

            case OPEN_TASKS_SETTINGS:
                // Settings and running a profile both need the package checked by
                // PackageUtils.isInstalled; otherwise the default simple dialog appears. Settings
                // is opened through an implicit action, so a missing handler throws, and the catch
                // shows a toast.
                if (PackageUtils.isInstalled("com.zendeno.nfctasks")) {
                    try {
                        settingsLauncher.launch(new Intent("com.zendeno.nfctasks.OPEN_SETTINGS"));
                        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    } catch (Exception e) {
                        ToastUtils.showError(this, getString(StringIds.openTasksSettingsFailed));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;

            case OPEN_EXECUTE_A_PROFILE:
                if (PackageUtils.isInstalled("com.zendeno.nfctasks")) {
                    // The run screen belongs to this app, yet it is still opened only when that
                    // package is installed.
                    runLauncher.launch(new Intent(this, RunTaskProfileActivity.class));
                    overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;

            case CLOSE_VIEW:
                // finish() is reached only through this event in this class; Up, dialog
                // confirmation, tag import and successful child results all request it through the
                // view model.
                finish();
                break;
        }
    }

    private void observeErrors() {
        // Errors come from onItemClick, openImportProfile, onAdapterError and onReadError, and
        // each arrives here through the view model.
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(error -> showError((ExportViewModel.ExportError) error)));
    }

    public final void showError(ExportViewModel.ExportError error) {
        switch (error) {
            // The first four errors use DialogHelper's simple dialogs. The three NFC errors go
            // through showDialog and therefore tagDialog, so closing them also runs
            // handleTagDialogResult and resets the index.
            case CANNOT_SAVE_EMPTY_LIST:
                DialogHelper.showSimpleDialog(this, StringIds.saveProfileTitle, StringIds.cannotSaveEmptyList, StringIds.emptyListDialogButton, DrawableIds.emptyListErrorIcon);
                break;

            case NO_PROFILE_FOUND:
                DialogHelper.showSimpleDialog(this, StringIds.profileErrorTitle, StringIds.noProfileFound, StringIds.errorDialogButton, DrawableIds.profileErrorIcon);
                break;

            case EXPORT_UNKNOWN_ERROR:
                DialogHelper.showSimpleDialog(this, StringIds.profileErrorTitle, StringIds.exportUnknownError, StringIds.errorDialogButton, DrawableIds.profileErrorIcon);
                break;

            case IMPORT_FILE_NOT_FOUND:
                DialogHelper.showSimpleDialog(this, StringIds.profileErrorTitle, StringIds.importFileNotFound, StringIds.errorDialogButton, DrawableIds.profileErrorIcon);
                break;

            case NFC_ADAPTER_DISABLED:
                showDialog(DialogViewModel.createButtonArgs(DrawableIds.nfcErrorIcon,
                        getString(StringIds.error),
                        getString(StringIds.nfcAdapterDisabled),
                        getString(StringIds.nfcErrorDialogButton)));
                break;

            case NFC_ADAPTER_UNKNOWN:
                showDialog(DialogViewModel.createButtonArgs(DrawableIds.nfcErrorIcon,
                        getString(StringIds.error),
                        getString(StringIds.nfcAdapterUnknown),
                        getString(StringIds.nfcErrorDialogButton)));
                break;

            case NFC_UNABLE_TO_READ:
                showDialog(DialogViewModel.createButtonArgs(DrawableIds.nfcErrorIcon,
                        getString(StringIds.nfcUnableToRead),
                        getString(StringIds.nfcUnableToRead),
                        getString(StringIds.nfcErrorDialogButton)));
                break;
        }
    }

    public final void observeTagDialog() {
        // Method references keep both handlers on this instance until onDestroy clears them.
        tagDialog.setResultListener(this::handleTagDialogResult);
    }

    public final void observeAlertDialog() {
        alertDialog.setResultListener(this::handleClearConfirmResult);
    }

    public final void handleTagDialogResult(final Bundle result) {
        // getEvent gives null for a bundle without a recognised event, and such results are
        // ignored.
        final DialogLauncher.DialogEvent action = DialogLauncher.getEvent(result);
        if (action == null) {
            return;
        }
        switch (action) {
            case ON_CANCEL:
            case ON_FINISHED:
                // Both cancelling and finishing dismiss the dialog and reset the index. After
                // that, onTagDiscovered, onTagRead and onReadError ignore tags until
                // import-from-tag is chosen again. Other events do nothing.
                tagDialog.dismissExisting();
                viewModel.resetIndex();
                break;

            default:
        }
    }

    /**
     * Handles the answer to showClearListConfirm.
     */
    public final void handleClearConfirmResult(final Bundle result) {
        final DialogLauncher.DialogEvent action = DialogLauncher.getEvent(result);
        if (action == null) {
            return;
        }
        switch (action) {
            case ON_SELECT_YES:
                // After confirmation the toast is shown first, then the list is cleared and the
                // screen closes.
                alertDialog.dismissExisting();
                ToastUtils.showMessage(getString(StringIds.listCleared));
                viewModel.clearProfiles();
                viewModel.requestClose();
                break;

            case ON_SELECT_NO:
                // Declining only dismisses; the list and the screen are left as they are.
                alertDialog.dismissExisting();
                break;

            default:
        }
    }

    /**
     * Ten entries are built in display order. Their ids are not positions: onItemClick switches on
     * these exact numbers. An entry whose id has no case there does nothing when clicked.
     */
    public final void setupMenuList() {
        final List<ListItem> items = new ArrayList<>();
        items.add(createMenuItem(18,
                DrawableIds.clearListIcon,
                StringIds.clearListTitle,
                StringIds.clearListDescription));
        // createMenuItemWithExtra adds itemExtraIcon as a secondary icon; the entries built with
        // createMenuItem have none.
        items.add(createMenuItemWithExtra(23,
                DrawableIds.tasksSettingsIcon,
                StringIds.tasksSettingsTitle,
                StringIds.tasksSettingsDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItemWithExtra(9,
                DrawableIds.saveProfileIcon,
                StringIds.saveProfileTitle,
                StringIds.saveProfileDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItemWithExtra(10,
                DrawableIds.loadProfileIcon,
                StringIds.loadProfileTitle,
                StringIds.loadProfileDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItemWithExtra(11,
                DrawableIds.manageProfilesIcon,
                StringIds.manageProfilesTitle,
                StringIds.manageProfilesDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItem(16,
                DrawableIds.exportProfilesIcon,
                StringIds.exportProfilesTitle,
                StringIds.exportProfilesDescription));
        items.add(createMenuItemWithExtra(13,
                DrawableIds.importProfilesIcon,
                StringIds.importProfilesTitle,
                StringIds.importProfilesDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItemWithExtra(20,
                DrawableIds.reuseTagsIcon,
                StringIds.reuseTagsTitle,
                StringIds.reuseTagsDescription,
                DrawableIds.itemExtraIcon));
        items.add(createMenuItem(14,
                DrawableIds.importFromTagIcon,
                StringIds.importFromTagTitle,
                StringIds.importFromTagDescription));
        items.add(createMenuItemWithExtra(19,
                DrawableIds.runProfileIcon,
                StringIds.runProfileTitle,
                StringIds.runProfileDescription,
                DrawableIds.itemExtraIcon));

        final ItemAdapter adapter = new ItemAdapter(items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public final ListItem createMenuItem(int id, int drawable, int title, int description) {
        // Android never uses 0 as a resource id, so createMenuItemWithExtra reads 0 as "no
        // secondary icon" and skips setSecondaryIconRes.
        return createMenuItemWithExtra(id, drawable, title, description, 0);
    }

    public final ListItem createMenuItemWithExtra(int id, int drawable, int title, int description, int extraResId) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setIconRes(drawable);
        if (extraResId != 0) {
            item.setSecondaryIconRes(extraResId);
        }
        // Title and description are resolved with getString when the list is built, so they follow
        // the locale in effect at that time.
        item.setTitle(getString(title));
        item.setDescription(getString(description));

        return item;
    }

    public final void showClearListConfirm() {
        // Arguments are added before show so the fragment is created with the title, message, both
        // button labels and the icon.
        alertDialog.addArguments(InputDialogFragment.createArgsFromResIds(
                StringIds.clearListTitle,
                StringIds.clearListConfirmMessage,
                StringIds.clearListPositiveButton,
                StringIds.clearListNegativeButton,
                DrawableIds.clearListIcon));
        alertDialog.show();
    }

    public final void shareProfileFile() {
        // When exportToFile returns null, nothing is shared and no error is posted.
        final File file = viewModel.exportToFile();
        if (file != null) {
            Uri fileUri = Uri.fromFile(file);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            grantUriPermission(getPackageName(), fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            String authority = getPackageName() + ".FileProvider";
            // getUriForFile turns the file into a content Uri under the provider authority built
            // from the package name. It throws IllegalArgumentException if the file lies outside
            // the provider's configured paths.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);

            // The read grant on the send intent lets the receiving app open the content Uri placed
            // in EXTRA_STREAM.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setType("application/json");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            Intent shareIntent = Intent.createChooser(sendIntent, getString(StringIds.exportChooserTitle));
            // The chooser is started directly, not through a launcher, so sharing never runs
            // handleActivityResult and never closes this screen.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntent);
        }
    }

    public final void openImportProfile(Uri uri) {
        // A null Uri, for example from an OK picker result without data, or an unreadable one,
        // ends in IMPORT_FILE_NOT_FOUND instead of opening the import screen.
        if (uri != null && FileUtils.isUriReadable(uri)) {
            Intent intent = new Intent(this, ImportTaskProfilesActivity.class);
            // The picked Uri is passed to ImportTaskProfilesActivity under the "kImportUri" key.
            intent.putExtra("kImportUri", uri);
            importLauncher.launch(intent);
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } else {
            viewModel.postError(ExportViewModel.ExportError.IMPORT_FILE_NOT_FOUND);
        }
    }

    public final void showDialog(final HashMap<String, ?> args) {
        // The arguments are copied into a new map so the default title can be added, and null args
        // are accepted. For example, null args give a map holding only "kDialogTitle" with the
        // default title.
        final HashMap<String, Object> bridge = args != null ? new HashMap<>(args) : new HashMap<>();

        if (bridge.get("kDialogTitle") == null) {
            bridge.put("kDialogTitle", getString(StringIds.defaultDialogTitle));
        }

        // The layout is set on every call because the import-from-tag prompt and the NFC error
        // dialogs share this launcher.
        tagDialog.setLayout(LayoutRes.dialogTag);
        tagDialog.setData(bridge);
        tagDialog.show();
    }

    //******************************************************************
    // NFC and list item callbacks
    //******************************************************************

    @Override
    public void onNfcStatus(int i) {
        // NFC status changes get the shared default handling.
        NfcCallbackDefaults.handleNfcStatus(this, i);
    }

    @Override
    public void onTagDiscovered(NfcTag tag) {
        // Index 14 marks import-from-tag mode, set by onItemClick and cleared by resetIndex. Tags
        // whose data is null are skipped; any other tag is read explicitly, since autoRead is off.
        if (viewModel.getIndex() == 14) {
            if (tag != null && tag.getData() != null) {
                nfcReader.readTag(tag);
            }
        }
    }

    /**
     * Left empty because the only NFC operation this activity starts is readTag; it never writes,
     * formats, erases or locks a tag.
     */
    @Override
    public void onWriteFailed(int i) {
    }

    @Override
    public void onTagRead(NfcTag tag) {
        if (viewModel.getIndex() == 14) {
            // On success, the reader is stopped and the screen asked to close. On failure, only a
            // toast appears and the index stays 14, so another tag can be tapped while the prompt
            // is open.
            if (viewModel.saveProfile(tag)) {
                ToastUtils.showMessage(getString(StringIds.importFromTagSuccess));
                nfcReader.stop();
                viewModel.requestClose();
            } else {
                ToastUtils.showMessage(getString(StringIds.importFromTagFailed));
            }
        }
    }

    // Item ids are the ones given to the entries in setupMenuList()
    @Override
    public void onItemClick(ListItem listItem) {
        // Save is allowed only with saved profiles. Load, manage, export, reuse and run are
        // allowed only with exportable profiles, and otherwise NO_PROFILE_FOUND is posted. Clear,
        // settings, import from file and import from tag need no check.
        switch (listItem.getId()) {
            case 18:
                showClearListConfirm();
                break;

            case 9:
                if (viewModel.hasSavedProfiles()) {
                    viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_SAVE_PROFILE);
                } else {
                    viewModel.postError(ExportViewModel.ExportError.CANNOT_SAVE_EMPTY_LIST);
                }
                break;

            case 10:
                if (viewModel.hasExportableProfiles()) {
                    viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_LOAD_PROFILE);
                } else {
                    viewModel.postError(ExportViewModel.ExportError.NO_PROFILE_FOUND);
                }
                break;

            case 11:
                if (viewModel.hasExportableProfiles()) {
                    viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_MANAGE_PROFILES);
                } else {
                    viewModel.postError(ExportViewModel.ExportError.NO_PROFILE_FOUND);
                }
                break;

            case 16:
                if (viewModel.hasExportableProfiles()) {
                    shareProfileFile();
                } else {
                    viewModel.postError(ExportViewModel.ExportError.NO_PROFILE_FOUND);
                }
                break;

            case 20:
                if (viewModel.hasExportableProfiles()) {
                    viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_REUSE_TAGS);
                } else {
                    viewModel.postError(ExportViewModel.ExportError.NO_PROFILE_FOUND);
                }
                break;

            case 13:
                viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_FILE_PICKER_TO_IMPORT_PROFILE);
                break;

            case 14:
                // The index is set before the navigation event so the tag-import mode is active by
                // the time the prompt is shown.
                viewModel.setIndex(14);
                viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_DIALOG_IMPORT_FROM_TAG);
                break;

            case 23:
                viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_TASKS_SETTINGS);
                break;

            case 19:
                if (viewModel.hasExportableProfiles()) {
                    viewModel.postNavigation(ExportViewModel.NavigationEvent.OPEN_EXECUTE_A_PROFILE);
                } else {
                    viewModel.postError(ExportViewModel.ExportError.NO_PROFILE_FOUND);
                }
                break;
        }
    }

    @Override
    public void onItemLongClick(ListItem listItem) {
        // A long click does the same as a click.
        onItemClick(listItem);
    }

    @Override
    public void onAdapterError(int i) {
        // -3: the NFC adapter is disabled
        if (i == -3) {
            viewModel.postError(ExportViewModel.ExportError.NFC_ADAPTER_DISABLED);
        } else {
            // Any code other than -3 is reported as NFC_ADAPTER_UNKNOWN.
            viewModel.postError(ExportViewModel.ExportError.NFC_ADAPTER_UNKNOWN);
        }
    }

    @Override
    public void onTagRemoved() {
    }

    @Override
    public void onTagWritten(NfcTag tag) {
    }

    @Override
    public void onReadError(int i) {
        // Read errors matter only in tag-import mode. The prompt is dismissed and the index reset
        // before the error is posted, so the error dialog, which reuses tagDialog, replaces the
        // prompt rather than joining it.
        if (viewModel.getIndex() == 14) {
            tagDialog.dismissExisting();
            viewModel.resetIndex();
            viewModel.postError(ExportViewModel.ExportError.NFC_UNABLE_TO_READ);
        }
    }

    @Override
    public void onTagInfo(TagInfo tagData) {
        // Tag info gets the shared default handling.
        NfcCallbackDefaults.handleTagInfo(this, tagData);
    }

    @Override
    public void onFormatResult(int i) {
    }

    @Override
    public void onCardResponse(CardResponse cardResponse) {
    }

    @Override
    public void onEraseResult(int i) {
    }

    @Override
    public void onWriteCompleted() {
    }

    @Override
    public void onLockResult(int i) {
    }

}
