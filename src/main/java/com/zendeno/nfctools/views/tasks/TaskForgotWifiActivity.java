/*
 * Edits a task that forgets a saved Wi-Fi network, identified by its SSID. The view model's
 * network-name LiveData fills the SSID field, and the validate button writes the field back before
 * calling saveWifiNetwork. Navigation events from the view model either close the screen with a
 * result or launch an external network picker. That picker's result arrives through
 * wifiPickerLauncher as request code 13. Back, toolbar home and cancel all route to
 * viewModel.cancel, and the screen closes when the view model sends CANCEL_AND_CLOSE.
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

import com.zendeno.nfctools.views.models.tasks.TaskForgotWifiViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PackageChecker;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.ResourceIds9;

/**
 * Task - Forgot Wifi
 */
public class TaskForgotWifiActivity extends PermissionCheckActivity {

    public static final int TASK_ID = TaskType.TASK_WIFI_FORGOT_NETWORK.id;

    public EditText ssidEditText;

    public TaskForgotWifiViewModel viewModel;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started.
     */
    public final ActivityResultLauncher wifiPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), value -> handleWifiResult((ActivityResult) value));

    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    private void handleWifiResult(ActivityResult result) {
        // Null data, as from a cancelled picker, becomes an empty Intent, so the SSID lookup just
        // finds nothing.
        processPickerResult(13, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setSsidText(String value) {
        TextViewUtils.setEditTextValue(ssidEditText, value);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    // Request code 13 = Wi-Fi network picker
    public void processPickerResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with a non-empty "WiFiSSID" extra changes the field. Otherwise
        // the SSID already typed is kept.
        if (resultCode == RESULT_OK && requestCode == 13) {
            String ssid = data.getStringExtra("WiFiSSID");
            if (ssid != null && !ssid.isEmpty()) {
                TextViewUtils.setEditTextValue(ssidEditText, ssid);
            }
        }
    }

    public final void handleAction(TaskForgotWifiViewModel.NavigationEvent action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                // The result code tells the caller whether the task was saved. The transition is
                // set after finish so that it replaces the default closing animation.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case OPEN_WIFI_PICKER:
                // Open Wi-Fi picker
                if (RateManager.getInstance().isDroidAutomation()) {
                    // The droidautomation build opens its own network picker. Otherwise
                    // com.zendeno.nfctasks must be installed, and a dialog is shown when it is not.
                    // A launch that finds no activity is reported by toast.
                    try {
                        // Neither picker intent carries extras. The chosen network comes back only
                        // as the SSID extra that processPickerResult reads.
                        Intent wifiPickerIntent = new Intent("com.zendeno.droidautomation.SELECT_WIFI_NETWORK");
                        wifiPickerLauncher.launch(wifiPickerIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.droidAutomationLaunchError));
                    }
                } else {
                    if (PackageChecker.isPackageInstalled("com.zendeno.nfctasks")) {
                        try {
                            Intent connectWiFiIntent = new Intent("com.zendeno.nfctasks.SELECT_WIFI_NETWORK");
                            wifiPickerLauncher.launch(connectWiFiIntent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(StringRes.nfcTasksLaunchError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is handled, and it shows the empty-field message on the SSID input.
     */
    public final void showValidationError(TaskForgotWifiViewModel.ValidationError error) {
        if (error == TaskForgotWifiViewModel.ValidationError.FIELD_IS_EMPTY) {
            ssidEditText.setError(getString(StringRes.fieldEmptyError));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskForgotWifi);
        // Back presses go to the view model's cancel instead of finishing the activity directly.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        ssidEditText = (EditText) findViewById(ViewIds.ssidEditText);

        Button buttonValidate = (Button) findViewById(ViewIds.validateButton);
        Button buttonCancel = (Button) findViewById(ViewIds.cancelButton);
        Button buttonPicker = (Button) findViewById(ViewIds.selectWifiButton);

        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonPicker.setOnClickListener(this::onSelectWiFiSSIDClick);

        // Scoped to this activity, so the view model and its SSID input survive a configuration
        // change.
        viewModel = new ViewModelProvider(this, new BaseViewModel.Factory(AppServices.getInstance().repository)).get(TaskForgotWifiViewModel.class);

        // This observer writes into ssidEditText, so it is attached only after findViewById has
        // set that field.
        viewModel.getNetworkNameInput().observe(this, value -> setSsidText((String) value));
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(value -> handleAction((TaskForgotWifiViewModel.NavigationEvent) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showValidationError((TaskForgotWifiViewModel.ValidationError) value)));

        // Loads the task under edit from the "itemHash" extra. Its SSID reaches the field through
        // the observer above.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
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
        // Checked on every resume, so returning from settings or the picker re-runs the permission
        // check for this task type.
        checkPermissions(TASK_ID);
    }

    public void onSelectWiFiSSIDClick(View view) {
        viewModel.openWifiPicker();
    }

    public void onValidateButtonClick(View view) {
        // Typed text is not observed back into the view model, so the field is copied in first and
        // saveWifiNetwork validates what is on screen.
        viewModel.getNetworkNameInput().setValue(ssidEditText.getText().toString());
        viewModel.saveWifiNetwork();
    }
}
