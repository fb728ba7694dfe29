/*
 * Edits a proximity search record made of a keyword, a latitude and a longitude. onCreate binds
 * three text fields to the view model's live values, routes its action and error events to
 * handleNavigation and showError, and loads the record named by "itemHash". The location button
 * asks the view model to open the picker. The picker is launched with the current coordinates when
 * both are valid, and its answer overwrites the two coordinate fields. All three fields reach the
 * view model only when validate copies them before save.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordProximitySearchViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.CoordinateValidator;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Editor of a point-of-interest search record: a keyword searched around a latitude and
 * longitude (geo:lat,lng?q=keyword). The position can come from the location picker.
 */
public class RecordProximitySearchActivity extends BaseActivity {

    public EditText keywordField;
    public EditText latitudeField;
    public EditText longitudeField;
    public RecordProximitySearchViewModel viewModel;

    /**
     * Registered in a field initializer so the launcher exists before the activity starts, as
     * result launchers require.
     */
    public final ActivityResultLauncher locationPickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handleLocationResult((ActivityResult) result));

    /**
     * Back is routed to the view model's cancel, as are the cancel button and the toolbar home
     * icon.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    viewModel.cancel();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordProximitySearchLayout);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        keywordField = findViewById(ViewIds.keywordInput);
        latitudeField = findViewById(ViewIds.latitudeInput);
        longitudeField = findViewById(ViewIds.longitudeInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button locationButton = findViewById(ViewIds.selectGpsLocationButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(v -> viewModel.cancel());
        locationButton.setOnClickListener(v -> viewModel.openLocationPicker());

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().recordManager)).get(RecordProximitySearchViewModel.class);

        // Each observer writes a live value into its field, so a loaded record fills the form;
        // typing does not flow the other way.
        viewModel.getKeywordField().observe(this, v -> TextViewUtils.setEditTextValue(keywordField, (String) v));
        viewModel.getLatitudeField().observe(this, v -> TextViewUtils.setEditTextValue(latitudeField, (String) v));
        viewModel.getLongitudeField().observe(this, v -> TextViewUtils.setEditTextValue(longitudeField, (String) v));
        viewModel.getActions().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordProximitySearchViewModel.Action) a)));
        viewModel.getErrors().observe(this,
                ResultConsumerAdapter.create(e -> showError((RecordProximitySearchViewModel.FormError) e)));

        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View ignoredView) {
        // All three fields are copied before save so that save works on what is on screen, not on
        // the last loaded values.
        viewModel.getKeywordField().setValue(keywordField.getText().toString());
        viewModel.getLatitudeField().setValue(latitudeField.getText().toString());
        viewModel.getLongitudeField().setValue(longitudeField.getText().toString());
        viewModel.save();
    }

    /**
     * The picked position replaces both coordinates, with the picker's defaults when an extra is
     * missing.
     */
    public void handleLocationResult(ActivityResult result) {
        // A cancelled picker, or one that returns no data, leaves both coordinates untouched.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        Intent data = result.getData();
        // String.valueOf writes the double in Java's standard form, so 45.5 becomes "45.5". Only
        // the fields change here; the view model gets them on validate.
        TextViewUtils.setEditTextValue(latitudeField, String.valueOf(data.getDoubleExtra("GPSLocationLat", 47.321472)));
        TextViewUtils.setEditTextValue(longitudeField, String.valueOf(data.getDoubleExtra("GPSLocationLng", 5.041382)));
    }

    public final void handleNavigation(RecordProximitySearchViewModel.Action action) {
        switch (action) {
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
                // The current coordinates are sent as a starting point only when both are valid.
                try {
                    // The picker is addressed by a custom action string rather than a class, so
                    // any activity that declares that action can answer.
                    Intent intent = new Intent("com.zendeno.nfctasks.SELECT_GPS_LOCATION");
                    String latitude = latitudeField.getText().toString();
                    String longitude = longitudeField.getText().toString();
                    // If either value fails its check, neither is sent and the picker starts
                    // without a position. For example, latitude "45.5" with an empty longitude
                    // sends no extras.
                    if (CoordinateValidator.isValidLatitude(latitude) && CoordinateValidator.isValidLongitude(longitude)) {
                        // Double.valueOf is reached only after the validators have accepted the
                        // text.
                        intent.putExtra("GPSLocationLat", Double.valueOf(latitude));
                        intent.putExtra("GPSLocationLng", Double.valueOf(longitude));
                    }
                    locationPickerLauncher.launch(intent);
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorStartingLocationPicker));
                }
                break;
        }
    }

    public final void showError(RecordProximitySearchViewModel.FormError error) {
        // Each empty or malformed value marks its own field, so several reports can leave several
        // fields in error. UNKNOWN has no field and shows a toast.
        switch (error) {
            case KEYWORD_IS_EMPTY:
                keywordField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case LAT_IS_EMPTY:
                latitudeField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case LAT_IS_INCORRECT:
                latitudeField.setError(getString(ResourceIds8.fieldIncorrectError));
                break;
            case LNG_IS_EMPTY:
                longitudeField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case LNG_IS_INCORRECT:
                longitudeField.setError(getString(ResourceIds8.fieldIncorrectError));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
                break;
        }
    }
}
