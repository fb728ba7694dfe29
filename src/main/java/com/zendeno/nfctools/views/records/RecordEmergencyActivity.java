/*
 * Shows an editor for an emergency-information record and keeps each input widget in step with one
 * value of RecordEmergencyViewModel. In onCreate the activity finds the widgets, builds the view
 * model through the shared data repository, and observes each value so loaded or changed data is
 * written into its spinner, text field or date button. It then asks the view model to load the
 * item named by the "itemHash" extra. Validate copies every widget back into the view model before
 * calling save. Back, home and cancel only ask the view model to cancel, and the screen closes
 * only when a close event reaches handleAction.
 */
package com.zendeno.nfctools.views.records;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordEmergencyViewModel;

import unnamed.AnimRes;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DatePickerFragment;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TextViewUtils;

public class RecordEmergencyActivity extends BaseActivity implements DatePickerFragment.OnDateSetListener {

    /**
     * Obtained from ViewModelProvider with this activity as owner, so the same instance and its
     * values outlive a configuration change such as rotation.
     */
    public RecordEmergencyViewModel viewModel;

    public Spinner typeSpinner;
    public Spinner genderSpinner;
    public Spinner statusSpinner;
    public EditText fullNamesField;
    public EditText detailsField;
    public EditText notesField;
    public EditText contactField;
    public EditText addressField;
    public EditText phoneField;
    public Button dateButton;

    /**
     * Enabled from construction (true), so every system back press goes to onBackRequested instead
     * of the default finish; the activity closes only through the view model's close event.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() { onBackRequested(); }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordEmergency);

        // Registering with this as lifecycle owner ties the callback to the activity, so it is
        // only active while the activity is started.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        typeSpinner = findViewById(IdRes.typeSpinner);
        fullNamesField = findViewById(IdRes.fullNamesField);
        dateButton = findViewById(IdRes.dateButton);
        detailsField = findViewById(IdRes.detailsField);
        notesField = findViewById(IdRes.notesField);
        genderSpinner = findViewById(IdRes.genderSpinner);
        statusSpinner = findViewById(IdRes.statusSpinner);
        contactField = findViewById(IdRes.contactField);
        addressField = findViewById(IdRes.addressField);
        phoneField = findViewById(IdRes.phoneField);

        Button doneBtn = findViewById(IdRes.validateButton);
        Button cancelBtn = findViewById(IdRes.cancelButton);
        doneBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        dateButton.setOnClickListener(this::onClickPickDate);

        // The factory passes the app-wide data repository to the view model; ViewModelProvider
        // uses it only when no instance exists yet for this activity.
        QueryViewModel.ViewModelFactory factory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().dataRepository);
        viewModel = new ViewModelProvider(this, factory).get(RecordEmergencyViewModel.class);

        // Each observer casts the emitted value to String and pushes it into one widget; the
        // widget a value feeds is the same one onValidateButtonClick reads it back from, so a
        // load-then-save keeps each value in its slot.
        viewModel.getRecordKeyValue().observe(this,
                value -> setTypeSpinnerValue((String) value));

        viewModel.getBloodTypeValue().observe(this,
                value -> setGenderSpinnerValue((String) value));

        viewModel.getOrganDonationValue().observe(this,
                value -> setStatusSpinnerValue((String) value));

        viewModel.getFullNameValue().observe(this,
                value -> setFullNamesText((String) value));

        // The address value fills detailsField, and the next observers likewise shift values onto
        // other fields (additional info to contactField, contact to addressField, secondary
        // contact to phoneField); the save path uses the identical pairing.
        viewModel.getAddressValue().observe(this,
                value -> setDetailsText((String) value));

        viewModel.getSpecialNeedsValue().observe(this,
                value -> setNotesText((String) value));

        viewModel.getAdditionalInfoValue().observe(this,
                value -> setContactText((String) value));

        viewModel.getContactValue().observe(this,
                value -> setAddressText((String) value));

        viewModel.getContactSecondaryValue().observe(this,
                value -> setPhoneText((String) value));

        viewModel.getBirthDateDisplay().observe(this,
                value -> setDateButtonText((String) value));

        // Close and error events are wrapped by ResultConsumerAdapter before reaching handleAction
        // and showValidationError.
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(
                action -> handleAction((RecordEmergencyViewModel.EmergencyAction) action)));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(
                error -> showValidationError((RecordEmergencyViewModel.EmergencyError) error)));

        // getStringExtra returns null when the launching intent has no "itemHash" extra, and that
        // null is passed to loadItem unchanged.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home; it is handled like back and
        // consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does not finish the activity itself; closing waits for the view model to emit a close
     * action.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * Both branches set the result before finish() so the caller receives RESULT_OK or
     * RESULT_CANCELED, then swap in the close animations; other actions are ignored.
     */
    public final void handleAction(RecordEmergencyViewModel.EmergencyAction action) {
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
        }
    }

    /**
     * Only FULLNAMES_IS_EMPTY is shown, as an error on the full-name field; any other error value
     * leaves the form unchanged.
     */
    public final void showValidationError(RecordEmergencyViewModel.EmergencyError error) {
        if (error == RecordEmergencyViewModel.EmergencyError.FULLNAMES_IS_EMPTY) {
            fullNamesField.setError(getString(StringRes.errorFieldEmpty));
        }
    }

    /**
     * The spinner setters pass the stored string to TextViewUtils, which selects the matching
     * entry; the string is the index written by onValidateButtonClick.
     */
    private void setTypeSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(typeSpinner, value);
    }

    private void setGenderSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(genderSpinner, value);
    }

    private void setStatusSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(statusSpinner, value);
    }

    private void setFullNamesText(String text) {
        TextViewUtils.setEditTextValue(fullNamesField, text);
    }

    private void setDetailsText(String text) {
        TextViewUtils.setEditTextValue(detailsField, text);
    }

    private void setNotesText(String text) {
        TextViewUtils.setEditTextValue(notesField, text);
    }

    private void setContactText(String text) {
        TextViewUtils.setEditTextValue(contactField, text);
    }

    private void setAddressText(String text) {
        TextViewUtils.setEditTextValue(addressField, text);
    }

    private void setPhoneText(String text) {
        TextViewUtils.setEditTextValue(phoneField, text);
    }

    /**
     * Receives the display form of the birth date from the view model, not the raw year, month and
     * day.
     */
    public final void setDateButtonText(String text) {
        TextViewUtils.setButtonText(dateButton, text);
    }

    /**
     * The picker opens on the view model's current year, month and day, and both the picker
     * argument and the fragment tag are "datePicker".
     */
    public void onClickPickDate(View view) {
        DatePickerFragment.newInstance(
                viewModel.getYear(), viewModel.getMonth(),
                viewModel.getDay(), "datePicker")
                .show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * The tag is ignored because this activity opens only one date picker; the chosen date goes to
     * the view model, which then republishes the display text to dateButton.
     */
    @Override
    public void onDateSet(int year, int month, int day, String tag) {
        viewModel.setBirthDate(year, month, day);
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Copies every widget into its view model value before save, so validation sees what is on
     * screen and not only what was loaded. Spinners are stored as their selected index in text,
     * e.g. the third entry gives "2".
     */
    public void onValidateButtonClick(View view) {
        viewModel.getRecordKeyValue().setValue(String.valueOf(typeSpinner.getSelectedItemPosition()));
        viewModel.getFullNameValue().setValue(fullNamesField.getText().toString());
        viewModel.getAddressValue().setValue(detailsField.getText().toString());
        viewModel.getSpecialNeedsValue().setValue(notesField.getText().toString());
        viewModel.getBloodTypeValue().setValue(String.valueOf(genderSpinner.getSelectedItemPosition()));
        viewModel.getOrganDonationValue().setValue(String.valueOf(statusSpinner.getSelectedItemPosition()));
        viewModel.getAdditionalInfoValue().setValue(contactField.getText().toString());
        viewModel.getContactValue().setValue(addressField.getText().toString());
        viewModel.getContactSecondaryValue().setValue(phoneField.getText().toString());
        viewModel.save();
    }
}
