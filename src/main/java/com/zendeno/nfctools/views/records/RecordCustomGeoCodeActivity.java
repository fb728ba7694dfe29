/*
 * Edits a custom geo record whose marker, latitude and longitude fields mirror
 * RecordCustomGeoCodeViewModel, loaded from the "itemHash" intent extra. Clicks, system back and
 * the toolbar item only forward to the view model, and the activity acts on the events and errors
 * it emits. On those events it closes with a result, marks fields with errors, or opens a location
 * picker in a separate app, reached by an intent action when that package is installed. When the
 * package is missing, a dialog offers to get it and its answer returns through handleDialogResult.
 * Picked coordinates come back through locationPickerLauncher and are written straight into the
 * latitude and longitude fields.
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

import com.zendeno.nfctools.views.models.records.RecordCustomGeoCodeViewModel;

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

public class RecordCustomGeoCodeActivity extends BaseActivity {

    /**
     * Built in onCreate with a fixed fragment tag; observeDialogRequests installs its result
     * listener and onDestroy removes it.
     */
    public DialogLauncher dialogHelper;
    public EditText markerInput;
    public EditText latitudeInput;
    public EditText longitudeInput;
    /**
     * Registered at field initialisation because a launcher must be registered before the activity
     * is started; every result is tagged with request code 1 so handleLocationResult accepts it.
     */
    public final ActivityResultLauncher locationPickerLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        this::onLocationPickerResult
    );
    public RecordCustomGeoCodeViewModel viewModel;
    /**
     * Added to the back-press dispatcher in onCreate, so system back asks the view model to
     * cancel; the screen only closes once the view model emits CANCEL_AND_CLOSE.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Null result data is replaced by an empty Intent so handleLocationResult can read extras
     * without a null check; an OK result with no extras then fills both fields with the fallback
     * coordinates.
     */
    private void onLocationPickerResult(ActivityResult result) {
        handleLocationResult(
            1, result.getResultCode(),
            result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void setMarkerText(String text) {
        TextViewUtils.setEditTextValue(markerInput, text);
    }

    private void setLatitudeText(String text) {
        TextViewUtils.setEditTextValue(latitudeInput, text);
    }

    private void setLongitudeText(String text) {
        TextViewUtils.setEditTextValue(longitudeInput, text);
    }

    private void observeActions() {
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(event -> handleAction(event)));
    }

    private void observeDialogRequests() {
        dialogHelper.setResultListener(result -> handleDialogResult(result));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(errorType -> showError(errorType)));
    }

    public void onBackRequested() {
        this.viewModel.onCancel();
    }

    /**
     * Only an OK result with request code 1 changes anything; a missing extra falls back to a
     * fixed default. For example, an intent carrying GPSLocationLat 48.5 and no longitude writes
     * "48.5" and the default longitude. The text goes to the EditTexts only, and reaches the view
     * model when validate is pressed.
     */
    public void handleLocationResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            String latitude = String.valueOf(intent.getDoubleExtra("GPSLocationLat", 47.321472));
            String longitude = String.valueOf(intent.getDoubleExtra("GPSLocationLng", 5.041382));

            TextViewUtils.setEditTextValue(latitudeInput, latitude);
            TextViewUtils.setEditTextValue(longitudeInput, longitude);
        }
    }

    public final void handleAction(RecordCustomGeoCodeViewModel.Event event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                // The result is set before finish so the caller receives it; the transition call
                // right after finish picks the closing animation.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case OPEN_LOCATION_PICKER:
                // The picker lives in another app, so it is launched only when that package is
                // installed; otherwise the dialog offering to get it is shown.
                if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.SELECT_GPS_LOCATION");
                        String gpsLatitudeInput = latitudeInput.getText().toString();
                        String gpsLongitudeInput = longitudeInput.getText().toString();
                        // The current inputs are sent as the picker's starting point only when
                        // both pass validation, so Double.valueOf never sees unparsable text;
                        // otherwise the picker starts without coordinates.
                        if (CoordinateValidator.isValidLatitude(gpsLatitudeInput) && CoordinateValidator.isValidLongitude(gpsLongitudeInput)) {
                            intent.putExtra("GPSLocationLat", Double.valueOf(gpsLatitudeInput));
                            intent.putExtra("GPSLocationLng", Double.valueOf(gpsLongitudeInput));
                        }
                        locationPickerLauncher.launch(intent);

                    } catch (Exception e) {
                        // Any exception while building or launching the picker intent is reported
                        // as a toast instead of crashing the screen.
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorStartingLocationPicker));
                    }
                } else {
                    // The dialog is built from resource ids; the user's choice is delivered later
                    // to handleDialogResult through the listener set in observeDialogRequests.
                    dialogHelper.addArguments(
                        InputDialogFragment.createArgsFromResIds(
                            ResourceIds8.requireNfcTasksTitle,
                            ResourceIds8.requireNfcTasksDescription,
                            ResourceIds8.requireNfcTasksPositive,
                            ResourceIds8.requireNfcTasksNegative,
                            ResourceIds9.requireNfcTasksIcon
                        )
                    );
                    dialogHelper.show();
                }
                return;
        }
    }

    public final void handleDialogResult(Bundle result) {
        // A bundle without a recognisable event yields null and is ignored.
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES: {
                    dialogHelper.dismissExisting();
                    // Depending on the RateManager flag, "yes" opens a web page chosen by the UI
                    // language (French for "fr", English for any other) or the store page of the
                    // picker's package. The dialog is dismissed first in both cases.
                    if (RateManager.getInstance().isNfcTools()) {
                        String language = this.getResources().getConfiguration().locale.getLanguage();
                        if (language.equals("fr")) {
                            ExternalLinks.openUrl("https://www.nfc-apps.example/fr/apps/nfc-tools-se-android.html");
                        } else {
                            ExternalLinks.openUrl("https://www.nfc-apps.example/en/apps/nfc-tools-se-android.html");
                        }
                    } else {
                        ExternalLinks.openAppStorePage("com.zendeno.nfctasks", 1);
                    }
                    return;
                }
                case ON_SELECT_NO: {
                    dialogHelper.dismissExisting();
                    return;
                }
                default: {
                    return;
                }
            }
        }
    }

    /**
     * UNKNOWN is shown as a toast; every other error is set on the field it concerns, with an
     * "empty" or an "incorrect" message.
     */
    public final void showError(RecordCustomGeoCodeViewModel.ErrorType errorType) {
        switch (errorType) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(
                    this,
                    getString(ResourceIds8.unknownError)
                );
                return;
            case MARKER_IS_EMPTY:
                markerInput.setError(getString(ResourceIds8.fieldIsEmpty));
                return;
            case LAT_IS_EMPTY:
                latitudeInput.setError(getString(ResourceIds8.fieldIsEmpty));
                return;
            case LNG_IS_EMPTY:
                longitudeInput.setError(getString(ResourceIds8.fieldIsEmpty));
                return;
            case LAT_IS_INCORRECT:
                latitudeInput.setError(getString(ResourceIds8.fieldIsIncorrect));
                return;
            case LNG_IS_INCORRECT:
                longitudeInput.setError(getString(ResourceIds8.fieldIsIncorrect));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /**
     * The content view must be set before the findViewById calls. The listeners refer to viewModel
     * before it is assigned, which works because clicks can only arrive after onCreate returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Button validateButton;
        Button cancelButton;
        Button selectGpsButton;
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordCustomGeoCode);
        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        markerInput = findViewById(ViewIds.markerInput);
        latitudeInput = findViewById(ViewIds.latitudeInput);
        longitudeInput = findViewById(ViewIds.longitudeInput);
        validateButton = findViewById(ViewIds.validateButton);
        cancelButton = findViewById(ViewIds.cancelButton);
        selectGpsButton = findViewById(ViewIds.selectGpsLocationButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectGpsButton.setOnClickListener(this::onSelectGPSLocationClick);

        // View model and events
        AppServices appServices = AppServices.getInstance();
        QueryViewModel.ViewModelFactory viewModelFactory = new QueryViewModel.ViewModelFactory(appServices.recordManager);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(RecordCustomGeoCodeViewModel.class);
        dialogHelper = new DialogLauncher(
            this,
            InputDialogFragment.class,
            "RecordCustomGeoCodeActivity.DialogAlertFragment.dialogRequireNFCTasks"
        );

        // View model values are mirrored into the fields; after a configuration change the
        // provider returns the same view model and these observers refill the recreated views.
        viewModel.getMarkerInput().observe(this, this::setMarkerText);
        viewModel.getLatInput().observe(this, this::setLatitudeText);
        viewModel.getLngInput().observe(this, this::setLongitudeText);

        observeDialogRequests();
        observeActions();
        observeErrors();
        // All observers are registered before loadItem, so the loaded values and any early event
        // or error reach the screen. A missing extra passes null through unchanged.
        String itemHash = getIntent().getStringExtra("itemHash");
        viewModel.loadItem(itemHash);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the dialog result listener, whose lambda refers to this activity, so the dialog
        // helper keeps no reference to it after destruction.
        if (dialogHelper != null) {
            dialogHelper.clearResultListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item with a different id goes to the default handling; this one id cancels through
        // the view model, like the back and cancel buttons.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        viewModel.onCancel();
        return true;
    }

    public void onSelectGPSLocationClick(View view) {
        viewModel.onOpenLocationPicker();
    }

    public void onValidateButtonClick(View view) {
        // All three fields are copied into the view model before save, so save acts on what the
        // user typed; setValue also makes the observers write the same text back into the fields.
        viewModel.getMarkerInput().setValue(markerInput.getText().toString());
        viewModel.getLatInput().setValue(latitudeInput.getText().toString());
        viewModel.getLngInput().setValue(longitudeInput.getText().toString());
        viewModel.save();
    }

}
