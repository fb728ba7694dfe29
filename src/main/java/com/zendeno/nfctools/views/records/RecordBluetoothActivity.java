/*
 * Edits a single Bluetooth record. The device address lives in RecordBluetoothViewModel. The
 * activity copies that LiveData into an EditText, reports clicks, back presses and picker results
 * to the view model, and reacts to the close and error events it emits. To pick a device, it
 * launches a separate app's selection action if that package is installed, or otherwise shows a
 * dialog offering to get it. The chosen address goes into the view model's input, and the observer
 * then writes it back into the field. onCreate must assign viewModel and nfcTasksDialog before
 * attaching observers, and it calls loadItem last.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordBluetoothViewModel;
import com.zendeno.nfctools.views.models.records.RecordBluetoothViewModel.ActionType;
import com.zendeno.nfctools.views.models.records.RecordBluetoothViewModel.ErrorType;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.ExternalLinks;
import unnamed.InputDialogFragment;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.QueryViewModel;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RecordBluetoothActivity extends BaseActivity {

    /**
     * Assigned in onCreate. The back callback, click handlers and menu handler all dereference it,
     * so they must not run before onCreate.
     */
    public RecordBluetoothViewModel viewModel;
    public EditText addressField;
    /**
     * Created during construction, so the launcher exists before onCreate. Every result it
     * receives goes through onPickerResult.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForResult(
                    new IntentPassthroughContract(), result -> onPickerResult((ActivityResult) result));

    // NFCTasks Dialog
    public DialogLauncher nfcTasksDialog;

    /**
     * Adapts the launcher result to handleResult's three-argument form, using request code 12, the
     * only code handleResult accepts. A missing data Intent becomes an empty one, so handleResult
     * can call getStringExtra without a null check.
     */
    private void onPickerResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleResult(12, resultCode, data);
    }

    /**
     * Added to the back-press dispatcher in onCreate. A back press then runs handleBack instead of
     * the activity's default back handling.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBack();
                }
            };

    /**
     * Only asks the view model to cancel. In this class, finish is called only from handleAction,
     * so the screen closes when a close event arrives.
     */
    public void handleBack() {
        this.viewModel.cancel();
    }

    /**
     * Only RESULT_OK with code 12 is used; cancelled results change nothing. The address is
     * written to the view model's LiveData rather than the EditText, and the observer set in
     * onCreate copies it into addressField. A null or empty extra leaves the current input as it
     * was.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                String bluetoothAddress = data.getStringExtra("BluetoothMacAddress");
                if (bluetoothAddress != null && !bluetoothAddress.isEmpty()) {
                    this.viewModel.getDeviceAddressInput().setValue(bluetoothAddress);
                }
            }
        }
    }

    /**
     * Called by the address observer each time the view model's input changes, including the value
     * set by loadItem.
     */
    private void setAddressText(String text) {
        TextViewUtils.setEditTextValue(addressField, text);
    }

    /**
     * The observer is bound to this activity's lifecycle, so close events are delivered only while
     * it is active.
     */
    private void observeActions() {
        this.viewModel
                .getCloseEvent()
                .observe(this, ResultConsumerAdapter.create(r -> handleAction((ActionType) r)));
    }

    private void observeErrors() {
        this.viewModel
                .getErrorEvent()
                .observe(this, ResultConsumerAdapter.create(r -> this.showError((ErrorType) r)));
    }

    /**
     * The two close cases differ only in the result code returned to the caller: RESULT_OK for
     * save, RESULT_CANCELED for cancel. overridePendingTransition runs after finish to set the
     * exit animation. OPEN_BLUETOOTH_PICKER leaves the activity open.
     */
    public final void handleAction(ActionType result) {
        switch (result) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case OPEN_BLUETOOTH_PICKER:
                // The device-selection action is launched only if its package is installed. If the
                // launch throws anyway, for example because no activity handles the action, a
                // toast is shown instead of crashing.
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        this.pickerLauncher.launch(
                                new Intent("com.zendeno.nfctasks.SELECT_BLUETOOTH_DEVICE"));
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(
                                RecordBluetoothActivity.this,
                                getString(ResourceIds8.nfcTasksStartFailed)
                        );
                    }
                } else {
                    // With the package missing, dialog arguments are built from resource ids and
                    // the dialog is shown. The user's answer comes back through the listener set
                    // in observeDialogResult.
                    final Bundle dialogBundle = InputDialogFragment.createArgsFromResIds(
                            ResourceIds8.dialogTitle,
                            ResourceIds8.dialogMessage,
                            ResourceIds8.positiveButtonText,
                            ResourceIds8.negativeButtonText,
                            ResourceIds9.dialogIcon
                    );

                    nfcTasksDialog.addArguments(dialogBundle);
                    nfcTasksDialog.show();
                }
                break;
        }
    }

    /**
     * A bundle with no recognizable event is ignored. Both Yes and No dismiss the dialog first.
     * Yes then opens a web page or a store listing, chosen by RateManager's isNfcTools flag.
     */
    public final void handleDialogResult(Bundle dialogBundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(dialogBundle);

        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    this.nfcTasksDialog.dismissExisting();

                    if (RateManager.getInstance().isNfcTools()) {
                        // Only the language code is compared, so any French locale, whatever its
                        // region, gets the French page, and every other language gets the English
                        // one.
                        String currentLanguage = getResources().getConfiguration().locale.getLanguage();
                        if (currentLanguage.equals("fr")) {
                            ExternalLinks.openUrl("https://www.app-vendor.example/fr/apps/nfc-tools-se-android.html");
                        } else {
                            ExternalLinks.openUrl("https://www.app-vendor.example/en/apps/nfc-tools-se-android.html");
                        }
                    } else {
                        ExternalLinks.openStore("com.zendeno.nfctasks", 1);
                    }
                    break;

                case ON_SELECT_NO:
                    this.nfcTasksDialog.dismissExisting();
                    break;
            }
        }
    }

    /**
     * Shown inline on addressField with setError, so the message stays on the field until the user
     * edits it.
     */
    public final void showError(ErrorType type) {
        switch (type) {
            case FIELD_IS_EMPTY:
                this.addressField.setError(getString(ResourceIds8.fieldIsEmpty));
                break;

            case FIELD_IS_INCORRECT:
                this.addressField.setError(getString(ResourceIds8.fieldIsIncorrect));
                break;
        }
    }

    /**
     * Must run after nfcTasksDialog is created in onCreate. onDestroy clears this listener.
     */
    public final void observeDialogResult() {
        this.nfcTasksDialog.setResultListener((bundle) -> handleDialogResult(bundle));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.recordBluetooth);

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // Toolbar
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        this.setupToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // All view references
        this.addressField = this.findViewById(ViewIds.bluetoothAddressInput);
        Button validateButton = this.findViewById(ViewIds.validateButton);
        Button cancelButton = this.findViewById(ViewIds.cancelButton);
        Button selectDeviceButton = this.findViewById(ViewIds.selectDeviceButton);

        // Click listeners
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectDeviceButton.setOnClickListener(this::onSelectBluetoothDeviceClick);

        // ViewModel/Repository
        this.viewModel =
                new ViewModelProvider(
                        RecordBluetoothActivity.this,
                        new QueryViewModel.ViewModelFactory(AppServices.getInstance().appRepository))
                        .get(RecordBluetoothViewModel.class);

        // NFCTasks Dialog
        this.nfcTasksDialog = new DialogLauncher(
                RecordBluetoothActivity.this,
                InputDialogFragment.class,
                "RecordBluetoothActivity.DialogAlertFragment.dialogRequireNFCTasks"
        );

        // Observers
        this.viewModel
                .getDeviceAddressInput()
                .observe(
                        this,
                        s -> setAddressText((String) s));

        // Runs after viewModel and nfcTasksDialog are assigned, because each observer dereferences
        // them. loadItem comes after the observers so the loaded address reaches the field.
        this.observeDialogResult();
        this.observeActions();
        this.observeErrors();

        // Load item
        this.viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves exactly like the back press and the cancel button.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the listener, whose lambda captures this activity, so it is not kept after
        // destruction. The null check covers an onCreate that ended before the launcher was
        // assigned.
        if (this.nfcTasksDialog != null) {
            this.nfcTasksDialog.clearResultListener();
        }
    }

    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    /**
     * The typed text reaches the view model only here, so it is copied in just before save.
     * Validation results come back as error or close events.
     */
    public void onValidateButtonClick(View v) {
        this.viewModel.getDeviceAddressInput().setValue(this.addressField.getText().toString());
        this.viewModel.save();
    }

    /**
     * Only forwards the click. The picker itself is started in handleAction when
     * OPEN_BLUETOOTH_PICKER arrives.
     */
    public void onSelectBluetoothDeviceClick(View v) {
        this.viewModel.openBluetoothPicker();
    }
}
