/*
 * Edits a Wi-Fi record through an encryption spinner, a key spinner, and text fields for the
 * network name and password, all filled from the view model after load receives the itemHash
 * extra. Buttons forward to the view model's save, cancel and openWifiPicker, and its close and
 * error events come back to handleNavigation and showError. Picking a network depends on another
 * installed package. When that package is present, its network-selection action is launched and
 * the returned WiFiSSID fills the name field. When it is absent, a dialog offers to get it, and
 * the answer is handled in handleDialogResult. The dialog's result listener is attached in
 * onCreate and cleared in onDestroy.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.models.records.RecordWifiViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.ExternalLinks;
import unnamed.IntentPassthroughContract;
import unnamed.InputDialogFragment;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PackageUtils;
import unnamed.QueryViewModel;
import unnamed.RateManager;
import unnamed.StringRes;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RecordWifiActivity extends BaseActivity {
    public Spinner encryptionSpinner;
    public Spinner keySpinner;
    public EditText ssidEditText;
    public EditText passwordEditText;
    public RecordWifiViewModel viewModel;
    /**
     * Created in onCreate under a fixed tag, and used only to offer getting the package that
     * provides the network picker.
     */
    public DialogLauncher requireNfcTasksDialog;
    public final ActivityResultLauncher wifiPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), this::onWifiPickerResult);

    /**
     * A null result intent becomes an empty Intent so insertPickedSsid can read extras without a
     * null check. The result is forwarded with request code 42, the code that method requires.
     */
    private void onWifiPickerResult(final ActivityResult activityResult) {
        insertPickedSsid(
                42,
                activityResult.getResultCode(),
                activityResult.getData() != null ? activityResult.getData() : new Intent()
        );
    }
    private void setEncryptionValue(final String value) {
        TextViewUtils.setSpinnerValue(encryptionSpinner, value);
    }
    private void setKeyValue(final String value) {
        TextViewUtils.setSpinnerValue(keySpinner, value);
    }
    private void setSsidText(final String value) {
        TextViewUtils.setEditTextValue(ssidEditText, value);
    }
    private void setPasswordText(final String value) {
        TextViewUtils.setEditTextValue(passwordEditText, value);
    }
    private void observeNavigation() {
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleNavigation));
    }
    private void observeDialogResult() {
        requireNfcTasksDialog.setResultListener(this::handleDialogResult);
    }
    private void observeErrors() {
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::showError));
    }
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };
    public void onBackRequested() {
        viewModel.cancel();
    }
    /**
     * Only an OK result with request code 42 is used. A missing or empty WiFiSSID extra leaves the
     * current name untouched. A picked name replaces the whole field rather than being inserted at
     * the cursor.
     */
    public void insertPickedSsid(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 42) {
            String wifiSSID = data.getStringExtra("WiFiSSID");
            if (wifiSSID != null && !wifiSSID.isEmpty()) {
                TextViewUtils.setEditTextValue(ssidEditText, wifiSSID);
            }
        }
    }
    /**
     * Both close actions finish with a result code for the caller and apply the same exit
     * transition. OPEN_WIFI_PICKER either launches the picker or shows the dialog, depending on
     * whether the package is installed.
     */
    public final void handleNavigation(final RecordWifiViewModel.WifiAction action) {
        switch (action) {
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
            case OPEN_WIFI_PICKER:
                // The network picker is provided by the NFC Tasks app; offer to get it when missing
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    // Any exception thrown while launching the action is caught and reported as a
                    // toast, so the screen stays open.
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.SELECT_WIFI_NETWORK");
                        wifiPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.errorOpeningWifiPicker));
                    }
                } else {
                    // The dialog's title, message, button texts and icon are attached as arguments
                    // each time before it is shown.
                    requireNfcTasksDialog.addArguments(
                            InputDialogFragment.createArgsFromResIds(
                                    StringRes.requireNfcTasksTitle,
                                    StringRes.requireNfcTasksMessage,
                                    StringRes.requireNfcTasksYes,
                                    StringRes.requireNfcTasksNo,
                                    DrawableIds.nfcTasksIcon
                            )
                    );
                    requireNfcTasksDialog.show();
                }
                break;
        }
    }
    /**
     * A bundle carrying no recognisable event yields null and is ignored. Yes dismisses the dialog
     * and then opens a destination. When RateManager.isNfcTools() is true, that is a web page
     * chosen by whether the locale's language is "fr"; otherwise it is the store listing for the
     * package. No only dismisses the dialog.
     */
    public final void handleDialogResult(final Bundle bundle) {
        final DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_SELECT_YES:
                requireNfcTasksDialog.dismissExisting();
                if (RateManager.getInstance().isNfcTools()) {
                    if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
                        ExternalLinks.openUrl("https://www.vendor.example/fr/apps/nfc-tools-se-android.html");
                    } else {
                        ExternalLinks.openUrl("https://www.vendor.example/en/apps/nfc-tools-se-android.html");
                    }
                } else {
                    ExternalLinks.openAppInStore("com.zendeno.nfctasks", 1);
                }
                break;
            case ON_SELECT_NO:
                requireNfcTasksDialog.dismissExisting();
                break;
        }
    }
    /**
     * Unknown failures become a toast, while an empty network name marks the name field itself
     * with an error.
     */
    public final void showError(final RecordWifiViewModel.WifiError error) {
        switch (error) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
                break;
            case SSID_IS_EMPTY:
                ssidEditText.setError(getString(StringRes.errorFieldEmpty));
                break;
        }
    }
    public void onCancelButtonClick(final View view) {
        viewModel.cancel();
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordWifi);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        encryptionSpinner = findViewById(ViewIds.wifiEncryptionSpinner);
        keySpinner = findViewById(ViewIds.wifiKeySpinner);
        ssidEditText = findViewById(ViewIds.wifiSsidInput);
        passwordEditText = findViewById(ViewIds.wifiPasswordInput);
        // Any exception from setting the default positions 6 and 4 is logged, so onCreate carries
        // on to wire up the buttons and view model.
        try {
            encryptionSpinner.setSelection(6);
            keySpinner.setSelection(4);
        } catch (Exception e) {
            AppCore.logException(e);
        }
        final Button confirmButton = findViewById(ViewIds.validateButton);
        final Button cancelButton = findViewById(ViewIds.cancelButton);
        final Button wifiButton = findViewById(ViewIds.selectWifiSsidButton);
        confirmButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        wifiButton.setOnClickListener(this::onSelectWiFiSSIDClick);
        viewModel = new ViewModelProvider(
                this,
                new QueryViewModel.ViewModelFactory(
                        AppServices.getInstance().recordManager
                )
        ).get(RecordWifiViewModel.class);
        requireNfcTasksDialog = new DialogLauncher(this, InputDialogFragment.class, "RecordWifiActivity.DialogAlertFragment.dialogRequireNFCTasks");
        // The inputs pair with views as follows: the password input drives the key spinner and the
        // extra input drives the password field. onValidateButtonClick writes values back with the
        // same pairing, so the two must change together.
        viewModel.getEncryptionInput().observe(this, this::setEncryptionValue);
        viewModel.getPasswordInput().observe(this, this::setKeyValue);
        viewModel.getSsidInput().observe(this, this::setSsidText);
        viewModel.getExtraInput().observe(this, this::setPasswordText);
        observeDialogResult();
        observeNavigation();
        observeErrors();
        viewModel.load(getIntent().getStringExtra("itemHash"));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requireNfcTasksDialog != null) {
            requireNfcTasksDialog.clearResultListener();
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up button cancels the same way back does.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void onSelectWiFiSSIDClick(final View view) {
        viewModel.openWifiPicker();
    }
    /**
     * Spinner positions are stored as strings; for example, the seventh encryption entry is saved
     * as "6". All four inputs are set before save is called.
     */
    public void onValidateButtonClick(final View view) {
        viewModel.getEncryptionInput().setValue(String.valueOf(encryptionSpinner.getSelectedItemPosition()));
        viewModel.getPasswordInput().setValue(String.valueOf(keySpinner.getSelectedItemPosition()));
        viewModel.getSsidInput().setValue(ssidEditText.getText().toString());
        viewModel.getExtraInput().setValue(passwordEditText.getText().toString());
        viewModel.save();
    }
}
