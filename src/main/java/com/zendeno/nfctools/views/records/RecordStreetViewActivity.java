/*
 * Edits a record holding a latitude and longitude pair. The view model owns the two values: it is
 * loaded from the "itemHash" intent extra, and its LiveData pushes values into the EditTexts. On
 * validate, the activity copies the typed text back and calls save. The view model replies with
 * close events and error events: handleNavigation finishes with a result or opens the external
 * location picker, and showValidationError marks the bad field. When the picker's package is
 * missing, a dialog offers to open its download page instead.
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

import com.zendeno.nfctools.views.models.records.RecordStreetViewViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.CoordinateValidator;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.ExternalLinks;
import unnamed.InputDialogFragment;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import unnamed.PackageUtils;
import unnamed.QueryViewModel;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RecordStreetViewActivity extends BaseActivity {

    /**
     * These two fields are written by the view-model observers and by applyGpsLocation; they are
     * read back only when validating or when opening the picker.
     */
    public EditText latitudeField;
    public EditText longitudeField;
    public RecordStreetViewViewModel viewModel;
    /**
     * Shown when the picker package is missing. Its result listener is set in
     * registerDialogHandler and cleared in onDestroy.
     */
    public DialogLauncher requireNfcTasksDialog;

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. The passthrough contract returns the raw ActivityResult.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handlePickerResult((ActivityResult) result));

    /**
     * Back presses go to the view model's cancel instead of finishing here, so closing passes
     * through the view model's close events.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    cancelEdit();
                }
            };

    /**
     * Recording a Street View record.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordStreetViewLayout);
        // Bound to this activity's lifecycle, so the callback is active only while the activity is
        // started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);

        // Set the "Cancel" button icon in the action bar (instead of the "Back" arrow)
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Retrieve the fields
        latitudeField = findViewById(ViewIds.latitudeInput);
        longitudeField = findViewById(ViewIds.longitudeInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectLocationButton = findViewById(ViewIds.selectLocationButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectLocationButton.setOnClickListener(this::onSelectGPSLocationClick);

        // The factory hands the app's repositories to the view model. ViewModelProvider keeps the
        // same instance across configuration changes, so the observers below re-apply the stored
        // coordinates after a rotation.
        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().repositories)).get(RecordStreetViewViewModel.class);

        requireNfcTasksDialog = new DialogLauncher(this,
                InputDialogFragment.class, "RecordStreetViewActivity.DialogAlertFragment.dialogRequireNFCTasks");

        // Values flow from the view model into the views here. Typed text flows the other way only
        // in onValidateButtonClick, so unvalidated edits live only in the EditTexts.
        viewModel.getLatitudeField().observe(this, v -> setLatitude(v));
        viewModel.getLongitudeField().observe(this, v -> setLongitude(v));

        registerDialogHandler();
        observeNavigation();
        observeErrors();

        // A missing "itemHash" extra passes null to setQuery.
        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    /**
     * The fixed request code 1 satisfies the check in applyGpsLocation. A null data intent is
     * replaced by an empty Intent, so getDoubleExtra returns its defaults instead of being called
     * on null.
     */
    private void handlePickerResult(ActivityResult result) {
        applyGpsLocation(1, result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the dialog result listener so it no longer calls back into this destroyed
        // activity.
        if (requireNfcTasksDialog != null) {
            requireNfcTasksDialog.clearResultListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon, drawn as a cancel icon, cancels just like the back button.
        if (item.getItemId() == android.R.id.home) /* back button */ {
            viewModel.cancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void handleDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent ev = DialogLauncher.getEvent(bundle);
        // Bundles without a recognised dialog event are ignored.
        if (ev == null) return;

        switch (ev) {
            case ON_SELECT_YES:
                requireNfcTasksDialog.dismissExisting();
                // A yes opens a download page. When isNfcTools is true, the page is a web page
                // chosen by whether the locale language is French; otherwise it is the store page
                // for the picker package.
                if (RateManager.getInstance().isNfcTools()) {
                    if (getResources().getConfiguration().locale.getLanguage().equals("fr"))
                        ExternalLinks.openUrl("https://www.appvendor.example/fr/apps/nfc-tools-se-android.html");
                    else
                        ExternalLinks.openUrl("https://www.appvendor.example/en/apps/nfc-tools-se-android.html");
                } else {
                    ExternalLinks.openAppPage("com.zendeno.nfctasks", 1);
                }
                break;
            case ON_SELECT_NO:
                requireNfcTasksDialog.dismissExisting();
                break;
            default:
                break;
        }
    }

    private void setLatitude(String value) {
        TextViewUtils.setEditTextValue(latitudeField, value);
    }

    private void setLongitude(String value) {
        TextViewUtils.setEditTextValue(longitudeField, value);
    }

    private void observeNavigation() {
        viewModel.getCloseEvents().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordStreetViewViewModel.StreetViewAction) a)));
    }

    private void registerDialogHandler() {
        requireNfcTasksDialog.setResultListener(
                bundle -> handleDialogResult(bundle));
    }

    private void observeErrors() {
        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(e -> showValidationError((RecordStreetViewViewModel.StreetViewError) e)));
    }

    /**
     * User wants to cancel - Cancel the editing.
     * @param ignoredView The button
     */
    public void onCancelButtonClick(View ignoredView) {
        viewModel.cancel();
    }

    /**
     * User wants to validate - Validate the fields and save the record.
     * @param ignoredView The button
     */
    public void onValidateButtonClick(View ignoredView) {
        // Both values are copied into the view model before save, because the view model sees
        // typed text only through these setValue calls.
        viewModel.getLatitudeField().setValue(latitudeField.getText().toString());
        viewModel.getLongitudeField().setValue(longitudeField.getText().toString());
        viewModel.save();
    }

    /**
     * User wants to pick a GPS location with the NFC Tasks app.
     * @param ignoredView The button
     */
    public void onSelectGPSLocationClick(View ignoredView) {
        // The launch itself happens when the view model's OPEN_LOCATION_PICKER event reaches
        // handleNavigation.
        viewModel.pickLocation();
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    /**
     * It received a result from the NFC Tasks app, fill the fields with it.
     * @param requestCode Should be {@code 1} (the request code)
     * @param resultCode Should be {@code RESULT_OK}
     * @param data The returned data
     */
    public void applyGpsLocation(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored. With an OK result but a missing
        // extra, the fixed fallback coordinate is written instead. For example, a returned
        // latitude of 48.5 becomes "48.5". Only the views change; the view model gets the values
        // on the next validate.
        if (resultCode ==  RESULT_OK && requestCode == 1) {
            String latResult = String.valueOf(data.getDoubleExtra("GPSLocationLat",47.321472));
            String lngResult = String.valueOf(data.getDoubleExtra("GPSLocationLng",5.041382));
            TextViewUtils.setEditTextValue(latitudeField, latResult);
            TextViewUtils.setEditTextValue(longitudeField, lngResult);
        }
    }

    /**
     * Both close cases set the result before finishing and play the close animation afterwards.
     */
    public final void handleNavigation(RecordStreetViewViewModel.StreetViewAction a) {
        switch (a) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_LOCATION_PICKER:
                // Without the picker package, the dialog explains the requirement and
                // handleDialogResult deals with the answer.
                boolean nfcTasksInstalled = PackageUtils.isPackageInstalled("com.zendeno.nfctasks");

                if (!nfcTasksInstalled) {
                    requireNfcTasksDialog.addArguments(
                            InputDialogFragment.createArgsFromResIds(
                                    ResourceIds8.dialogTitle,
                                    ResourceIds8.dialogMessage,
                                    ResourceIds8.positiveButtonText,
                                    ResourceIds8.negativeButtonText,
                                    ResourceIds9.dialogIcon));
                    requireNfcTasksDialog.show();
                } else {
                    try {
                        Intent pickerIntent = new Intent("com.zendeno.nfctasks.SELECT_GPS_LOCATION");
                        String latText = latitudeField.getText().toString();
                        String lngText = longitudeField.getText().toString();
                        // The current coordinates are sent only when both strings validate, so
                        // Double.valueOf never sees an invalid string. A latitude of "abc", for
                        // example, launches the picker with no extras.
                        if (CoordinateValidator.isValidLatitude(latText) && CoordinateValidator.isValidLongitude(lngText)) {
                            pickerIntent.putExtra("GPSLocationLat", Double.valueOf(latText));
                            pickerIntent.putExtra("GPSLocationLng", Double.valueOf(lngText));
                        }
                        pickerLauncher.launch(pickerIntent);
                    } catch (Exception ex) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.installNfcTasksMessage));
                    }
                }
                break;
        }
    }

    public final void showValidationError(RecordStreetViewViewModel.StreetViewError e) {
        // Each error marks only the field it names; the empty and incorrect messages are shared
        // between the two fields.
        switch (e) {
            case LAT_IS_EMPTY:
                latitudeField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case LNG_IS_EMPTY:
                longitudeField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case LAT_IS_INCORRECT:
                latitudeField.setError(getString(ResourceIds8.fieldIncorrectError));
                break;
            case LNG_IS_INCORRECT:
                longitudeField.setError(getString(ResourceIds8.fieldIncorrectError));
                break;
        }
    }
}
