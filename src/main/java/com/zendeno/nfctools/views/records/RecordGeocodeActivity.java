/*
 * Shows an editor for a geographic location record with latitude and longitude text fields, backed
 * by RecordGeocodeViewModel. The view model's latitude and longitude values are observed into the
 * two fields, and validate writes both fields back before calling onSave. Picking a position on a
 * map is delegated to a companion tasks app: on OPEN_LOCATION_PICKER the activity launches it,
 * pre-filled with the current coordinates when both are valid, or shows a dialog offering to get
 * it. The chosen coordinates come back as doubles and are written into the fields as text. Closing
 * happens only when the view model emits a close action.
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

import com.zendeno.nfctools.views.models.records.RecordGeocodeViewModel;

import unnamed.AnimRes;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.CoordinateValidator;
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

public class RecordGeocodeActivity extends BaseActivity {

    public RecordGeocodeViewModel viewModel;
    /**
     * Dialog launcher offering the companion app; its listener is attached in setupDialog and
     * cleared in onDestroy.
     */
    public DialogLauncher nfcTasksDialog;

    public EditText latitudeField;
    public EditText longitudeField;

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED.
     */
    public final ActivityResultLauncher locationLauncher =
            registerForActivityResult(
                    new IntentPassthroughContract(),
                    result -> handleLocationResult((ActivityResult) result));

    /**
     * Enabled from construction, so system back presses are redirected to onBackPressedCustom,
     * which cancels through the view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() { onBackPressedCustom(); }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordGeocode);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        latitudeField = findViewById(IdRes.latitudeField);
        longitudeField = findViewById(IdRes.longitudeField);

        Button doneBtn = findViewById(IdRes.validateButton);
        Button cancelBtn = findViewById(IdRes.cancelButton);
        Button selectGpsBtn = findViewById(IdRes.selectGpsLocationButton);

        doneBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        selectGpsBtn.setOnClickListener(this::onSelectGPSLocationClick);

        QueryViewModel.ViewModelFactory factory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().dataRepository);
        viewModel = new ViewModelProvider(this, factory).get(RecordGeocodeViewModel.class);

        // Must be created before setupDialog, which sets its result listener.
        nfcTasksDialog = new DialogLauncher(this,
                InputDialogFragment.class,
                "RecordGeocodeActivity.DialogAlertFragment.dialogRequireNFCTasks");

        viewModel.getLatitudeInput().observe(this,
                value -> setLatitudeText((String) value));

        viewModel.getLongitudeInput().observe(this,
                value -> setLongitudeText((String) value));

        setupDialog();
        observeLocationAction();
        observeLocationErrors();

        // A missing "itemHash" extra makes getStringExtra return null, which is passed to loadItem
        // unchanged.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the result listener that refers back to this activity, so dialog results are not
        // delivered to a destroyed instance.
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
     * Replaces missing result data with an empty Intent and passes request code 1, so
     * onLocationPicked finds no extras and uses its defaults instead of failing on null.
     */
    private void handleLocationResult(ActivityResult result) {
        onLocationPicked(1,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Observer targets that copy the view model's coordinate strings into the fields.
     */
    private void setLatitudeText(String latStr) {
        TextViewUtils.setEditTextValue(latitudeField, latStr);
    }

    private void setLongitudeText(String lngStr) {
        TextViewUtils.setEditTextValue(longitudeField, lngStr);
    }

    /**
     * Routes view model actions through ResultConsumerAdapter to handleLocationAction.
     */
    private void observeLocationAction() {
        viewModel.getActionEvents().observe(this,
                ResultConsumerAdapter.create(
                        action -> handleLocationAction((RecordGeocodeViewModel.GeocodeAction) action)));
    }

    private void setupDialog() {
        nfcTasksDialog.setResultListener(bundle -> onDialogResult(bundle));
    }

    /**
     * Routes validation errors through ResultConsumerAdapter to showLocationError.
     */
    private void observeLocationErrors() {
        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(
                        error -> showLocationError((RecordGeocodeViewModel.GeocodeError) error)));
    }

    /**
     * Only asks the view model to cancel; the activity finishes in handleLocationAction on
     * CANCEL_AND_CLOSE.
     */
    public void onBackPressedCustom() {
        viewModel.onCancel();
    }

    /**
     * Only RESULT_OK with request code 1 changes the fields. Each coordinate is read as a double
     * and turned into text with String.valueOf, so a returned 47.321472 becomes "47.321472"; the
     * view model is updated later on validate.
     */
    public void onLocationPicked(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Fallback coordinates when the result carries no location
            String latStr = String.valueOf(intent.getDoubleExtra("GPSLocationLat", 47.321472));
            String lngStr = String.valueOf(intent.getDoubleExtra("GPSLocationLng", 5.041382));
            TextViewUtils.setEditTextValue(latitudeField, latStr);
            TextViewUtils.setEditTextValue(longitudeField, lngStr);
        }
    }

    /**
     * The close branches set the result before finish() so the caller receives it; the picker
     * branch leaves the activity open.
     */
    public final void handleLocationAction(RecordGeocodeViewModel.GeocodeAction action) {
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
            case OPEN_LOCATION_PICKER:
                // The location picker is provided by the companion tasks app
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent locationIntent = new Intent("com.zendeno.nfctasks.SELECT_GPS_LOCATION");
                        // The current field text is only forwarded when both coordinates pass
                        // validation; otherwise the picker is launched without a starting
                        // position.
                        String latInput = latitudeField.getText().toString();
                        String lngInput = longitudeField.getText().toString();
                        if (CoordinateValidator.isValidLatitude(latInput) &&
                                CoordinateValidator.isValidLongitude(lngInput)) {
                            // Double.valueOf can throw NumberFormatException on text it cannot
                            // parse; the surrounding catch turns that, like a failed launch, into
                            // the open-failed toast.
                            locationIntent.putExtra("GPSLocationLat", Double.valueOf(latInput));
                            locationIntent.putExtra("GPSLocationLng", Double.valueOf(lngInput));
                        }
                        locationLauncher.launch(locationIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.errorOpenFailed));
                    }
                } else {
                    // Without the companion app, the dialog is configured with title, message, yes
                    // and no texts and an icon, and its answer arrives in onDialogResult.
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
     * Only signals the view model; the picker opens once OPEN_LOCATION_PICKER is emitted back to
     * handleLocationAction.
     */
    public void onSelectGPSLocationClick(View view) {
        viewModel.onOpenLocationPicker();
    }

    /**
     * Returns when the bundle has no event. Yes dismisses the dialog and then opens either a
     * language-specific web page (French or English) or the companion app's store listing,
     * depending on the RateManager flag; No only dismisses.
     */
    public final void onDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        if (event == null) return;
        switch (event) {
            case ON_SELECT_YES:
                nfcTasksDialog.dismissExisting();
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

    /**
     * Empty and incorrect errors use different messages, and each error marks only its own field,
     * so both fields can show errors when each one is reported.
     */
    public final void showLocationError(RecordGeocodeViewModel.GeocodeError error) {
        switch (error) {
            case LAT_IS_EMPTY:
                latitudeField.setError(getString(StringRes.errorFieldEmpty));
                break;
            case LNG_IS_EMPTY:
                longitudeField.setError(getString(StringRes.errorFieldEmpty));
                break;
            case LAT_IS_INCORRECT:
                latitudeField.setError(getString(StringRes.errorFieldIncorrect));
                break;
            case LNG_IS_INCORRECT:
                longitudeField.setError(getString(StringRes.errorFieldIncorrect));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /**
     * Copies both fields into the view model before onSave so validation checks the on-screen
     * text, including coordinates filled in by the picker.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getLatitudeInput().setValue(latitudeField.getText().toString());
        viewModel.getLongitudeInput().setValue(longitudeField.getText().toString());
        viewModel.onSave();
    }
}
