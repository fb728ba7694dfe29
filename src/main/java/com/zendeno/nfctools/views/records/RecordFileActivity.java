/*
 * Shows an editor for a file record whose only input is a file path, backed by
 * RecordFileViewModel. Choosing a file is delegated to a companion tasks app: when the view model
 * emits OPEN_FILE_PICKER, the activity launches that app's file manager if it is installed, or
 * otherwise shows a dialog offering to get it. The picked path is written into the path field, and
 * validate copies the field into the view model and calls save. Back, home and cancel ask the view
 * model to cancel, and the activity finishes only when a close action arrives. The dialog's result
 * listener is set in onCreate and cleared in onDestroy.
 */
package com.zendeno.nfctools.views.records;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordFileViewModel;

import unnamed.AnimRes;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableRes;
import unnamed.ExternalLinks;
import unnamed.IdRes;
import unnamed.InputDialogFragment;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.QueryViewModel;
import unnamed.RateManager;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;

public class RecordFileActivity extends BaseActivity {

    public RecordFileViewModel viewModel;

    public EditText filePathField;

    /**
     * Launches InputDialogFragment under a fixed tag; that tag identifies the dialog to the
     * DialogLauncher, whose listener is set up in setupDialogCallback.
     */
    public DialogLauncher nfcTasksDialog;

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED; IntentPassthroughContract hands back the raw ActivityResult.
     */
    public final ActivityResultLauncher filePickerLauncher =
            registerForActivityResult(
                    new IntentPassthroughContract(),
                    result -> handleFilePickerResult((ActivityResult) result));

    /**
     * Enabled from construction, so system back presses go to onBackPressedCustom and only cancel
     * through the view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() { onBackPressedCustom(); }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordFile);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        filePathField = findViewById(IdRes.filePathField);

        Button doneBtn = findViewById(IdRes.validateButton);
        Button cancelBtn = findViewById(IdRes.cancelButton);
        Button selectFileBtn = findViewById(IdRes.selectFileButton);

        doneBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        selectFileBtn.setOnClickListener(this::onSelectFileClick);

        QueryViewModel.ViewModelFactory factory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().dataRepository);
        viewModel = new ViewModelProvider(this, factory).get(RecordFileViewModel.class);

        // Created before setupDialogCallback runs, since that method dereferences it.
        nfcTasksDialog = new DialogLauncher(this,
                InputDialogFragment.class,
                "RecordFileActivity.DialogAlertFragment.dialogRequireNFCTasks");

        viewModel.getFileUriValue().observe(this,
                value -> setFilePathText((String) value));

        setupDialogCallback();
        observeFileAction();
        observeErrors();

        // A missing "itemHash" extra yields null from getStringExtra, passed to loadItem as is.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the dialog result listener, which refers back to this activity through
        // onDialogResult, once it is destroyed.
        if (nfcTasksDialog != null) {
            nfcTasksDialog.clearResultListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Substitutes an empty Intent when the result has no data so onFilePicked can read extras
     * without a null check, and passes request code 1 so its request check matches.
     */
    private void handleFilePickerResult(ActivityResult result) {
        onFilePicked(1,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * A bundle that carries no dialog event returns at once.
     */
    private void onDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                nfcTasksDialog.dismissExisting();
                // Yes dismisses the dialog, then either opens a web page picked by whether the
                // device language is French or opens the store listing of the companion app,
                // depending on the RateManager flag.
                if (RateManager.getInstance().isNfcTools()) {
                    if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                        ExternalLinks.openUrl("https://www.vendor.example/fr/apps/nfc-tools-se-android.html");
                    } else {
                        ExternalLinks.openUrl("https://www.vendor.example/en/apps/nfc-tools-se-android.html");
                    }
                } else {
                    ExternalLinks.openStoreListing("com.zendeno.nfctasks", 1);
                }
                break;
            case ON_SELECT_NO:
                nfcTasksDialog.dismissExisting();
                break;
        }
    }

    private void setFilePathText(String path) {
        TextViewUtils.setEditTextValue(filePathField, path);
    }

    /**
     * Maps each close event to handleFileAction through ResultConsumerAdapter.
     */
    private void observeFileAction() {
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(
                action -> handleFileAction((RecordFileViewModel.FileAction) action)));
    }

    private void setupDialogCallback() {
        nfcTasksDialog.setResultListener(bundle -> onDialogResult(bundle));
    }

    private void observeErrors() {
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(
                error -> showFileError((RecordFileViewModel.FileError) error)));
    }

    public void onBackPressedCustom() {
        viewModel.cancel();
    }

    /**
     * Writes the field only for RESULT_OK with request code 1 and a non-empty
     * "kIntentKeySelectedPath" extra; a cancelled pick or empty path leaves the previous text. The
     * view model is updated later, on validate.
     */
    public void onFilePicked(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String path = intent.getStringExtra("kIntentKeySelectedPath");
            if (path != null && !path.isEmpty()) {
                TextViewUtils.setEditTextValue(filePathField, path);
            }
        }
    }

    /**
     * SAVE_AND_CLOSE and CANCEL_AND_CLOSE set the result before finish() so the caller receives
     * it, then apply the close animations.
     */
    public final void handleFileAction(RecordFileViewModel.FileAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimRes.closeEnter, AnimRes.closeExit);
                break;
            case OPEN_FILE_PICKER:
                // The file picker is provided by the companion tasks app
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        // Selection type 1 and the localized title are passed as extras to the
                        // companion file manager.
                        Intent fileIntent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        fileIntent.putExtra("kIntentKeySelectionType", 1);
                        fileIntent.putExtra("kIntentKeyFileManagerTitle",
                                getString(StringRes.fileManagerTitle));
                        filePickerLauncher.launch(fileIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.errorOpenFailed));
                    }
                } else {
                    // The dialog is configured with title, message, yes and no texts and an icon
                    // before show; its answer comes back through onDialogResult.
                    nfcTasksDialog.addArguments(
                            InputDialogFragment.createArgsFromResIds(
                                    StringRes.requireNfcTasksTitle, StringRes.requireNfcTasksMessage,
                                    StringRes.requireNfcTasksYes, StringRes.requireNfcTasksNo,
                                    DrawableRes.requireNfcTasksIcon));
                    nfcTasksDialog.show();
                }
                break;
        }
    }

    /**
     * Only FILE_URI_IS_EMPTY is shown, as an error on the path field; other errors are ignored.
     */
    public final void showFileError(RecordFileViewModel.FileError error) {
        if (error == RecordFileViewModel.FileError.FILE_URI_IS_EMPTY) {
            filePathField.setError(getString(StringRes.errorFieldEmpty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Only asks the view model; the picker opens when OPEN_FILE_PICKER comes back through
     * handleFileAction.
     */
    public void onSelectFileClick(View view) {
        viewModel.openFilePicker();
    }

    /**
     * Copies whatever is in the path field, typed or picked, into the view model before save so
     * validation uses the on-screen value.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getFileUriValue().setValue(filePathField.getText().toString());
        viewModel.save();
    }
}
