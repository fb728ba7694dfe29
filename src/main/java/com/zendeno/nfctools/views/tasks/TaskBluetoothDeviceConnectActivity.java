/*
 * Edits a task that connects to a Bluetooth device identified by a MAC address kept in the view
 * model's device field. onCreate binds that field to the text box, observes the close and
 * field-error events, and loads the item named by the "itemHash" extra. The select-device button
 * asks the view model for a picker, and its OPEN_BLUETOOTH_PICKER action launches an external
 * selection intent. The picked address returns through the launcher, handlePickerResult and
 * handleActivityResult into the text box. Validate copies the text into the view model and saves,
 * while back, home and cancel all go through cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskBluetoothDeviceConnectViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.ExternalLinks;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskBluetoothDeviceConnectActivity extends PermissionCheckActivity {

    /**
     * Task id passed to checkPermissions on each resume.
     */
    public static final int bluetoothTaskTypeId = TaskType.TASK_BLUETOOTH_DEVICE_CONNECT.id;

    /**
     * Created as a field initializer, during construction and before onCreate runs. Every picker
     * result goes to handlePickerResult.
     */
    public final ActivityResultLauncher bluetoothPickerLauncher = registerForResult(
                    new IntentPassthroughContract(),
                    result -> handlePickerResult((ActivityResult) result));

    /**
     * Enabled callback that sends system back through the view model, so back ends the screen the
     * same way as the cancel button.
     */
    public final CancellableComponent backPressCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    requestClose();
                }
            };

    // Picker results are routed through the request code 12 handler.
    private void handlePickerResult(ActivityResult result) {
        // Fixed code that must match the check in handleActivityResult; changing one without the
        // other drops every picker result.
        int requestCode = 12;
        int resultCode = result.getResultCode();
        // A missing data intent becomes an empty one so getStringExtra below never runs on null,
        // for example when the picker is dismissed without returning data.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(requestCode, resultCode, data);
    }

    private void setMacAddressText(String value) {
        TextViewUtils.setEditTextValue(macAddressField, value);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    public TaskBluetoothDeviceConnectViewModel viewModel;

    public EditText macAddressField;

    /**
     * Only an OK result with code 12 is used. A null or empty address leaves the current text
     * untouched. Only the text box is updated; the view model receives the address when validate
     * is pressed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 12) {
            String descriptionString = "BluetoothMacAddress";
            String mac = data.getStringExtra(descriptionString);
            if (mac != null && !mac.isEmpty()) {
                TextViewUtils.setEditTextValue(macAddressField, mac);
            }
        }
    }

    public final void handleNavigation(TaskBluetoothDeviceConnectViewModel.CloseAction closeAction) {
        switch (closeAction) {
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
            // The picker is chosen in order: the selection action used when RateManager reports
            // isDroidAutomation, then the action of the package checked below if it is installed,
            // and otherwise a simple dialog. A failed launch, such as no activity handling the
            // action, shows a toast instead of crashing, and this case keeps the activity open.
            case OPEN_BLUETOOTH_PICKER:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.SELECT_BLUETOOTH_DEVICE");
                        bluetoothPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_droid_automation_picker));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.SELECT_BLUETOOTH_DEVICE");
                        bluetoothPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_nfc_tasks_picker));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
        }
    }

    /**
     * Shows the message on the address field itself; any other value sets no error.
     */
    public final void showValidationError(TaskBluetoothDeviceConnectViewModel.FieldError error) {
        switch (error) {
            case FIELD_IS_EMPTY:
                macAddressField.setError(getString(StringIds.error_field_empty));
                break;
            case FIELD_IS_INCORRECT:
                macAddressField.setError(getString(StringIds.error_field_incorrect));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_task_bluetooth_device_connect);
        getBackDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
        setActionBarToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        macAddressField = findViewById(ViewIds.mac_address_edit);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        Button helpButton = findViewById(ViewIds.help_button);
        Button selectDeviceButton = findViewById(ViewIds.select_device_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        helpButton.setOnClickListener(this::onHelpButtonClick);
        selectDeviceButton.setOnClickListener(this::onSelectBluetoothDeviceClick);

        viewModel = new ViewModelProvider(this,
                        new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                        .get(TaskBluetoothDeviceConnectViewModel.class);

        // Each device-field value, including the one written by validate, is echoed into the text
        // box.
        viewModel.getDeviceField().observe(
                this,
                text -> setMacAddressText((String) text));

        viewModel.getCloseEvent().observe(
                this,
                ResultConsumerAdapter.create(action -> handleNavigation((TaskBluetoothDeviceConnectViewModel.CloseAction) action)));
        viewModel.getErrorEvent().observe(
                this,
                ResultConsumerAdapter.create(error -> showValidationError((TaskBluetoothDeviceConnectViewModel.FieldError) error)));

        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    /**
     * Picks the help page by the device language: "fr" gets the French page, and every other
     * language gets the English one.
     */
    public void onHelpButtonClick(View view) {
        String lang = getResources().getConfiguration().locale.getLanguage();
        if (lang.equals("fr")) {
            ExternalLinks.openUrl("https://www.vendor.example/fr/base-de-connaissances/resolution-des-problemes/nfc-tools-android-pourquoi-certaines-fonctionnalites-rencontrent-des-problemes.html");
        } else {
            ExternalLinks.openUrl("https://www.vendor.example/en/knowledge-base/troubleshooting/nfc-tools-android-why-some-features-are-broken.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so permissions are checked again after returning from the picker
        // or from settings.
        checkPermissions(bluetoothTaskTypeId);
    }

    public void onSelectBluetoothDeviceClick(View view) {
        // The picker opens only if the view model answers with OPEN_BLUETOOTH_PICKER on its close
        // event.
        viewModel.openBluetoothPicker();
    }

    public void onValidateButtonClick(View view) {
        // The typed text goes into the device field before save, so save works on what the user
        // entered. FIELD_IS_EMPTY or FIELD_IS_INCORRECT errors from the view model then appear on
        // this field through showValidationError.
        viewModel.getDeviceField().setValue(macAddressField.getText().toString());
        viewModel.save();
    }
}
