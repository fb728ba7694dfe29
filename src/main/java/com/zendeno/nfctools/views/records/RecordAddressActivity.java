/*
 * Edits the address of a stored record identified by the "itemHash" intent extra, using
 * RecordAddressViewModel. onCreate binds the views, builds the view model from the app data
 * source, and subscribes to its address, close and error events before it sets the query. That
 * order lets the loaded address reach the text field. Validate copies the field text into the view
 * model and calls save, while cancel, system back and toolbar up all call cancel. The view model
 * replies through the close event, which sets the result and finishes, or through the error event,
 * which shows a message on the field.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordAddressViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.QueryViewModel;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.LayoutRes;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ViewIds;

/**
 * Activity for address records
 */
public class RecordAddressActivity extends BaseActivity {

    /**
     * Registered with the back dispatcher in onCreate, so system back cancels through the view
     * model instead of finishing the activity directly.
     */
    @NonNull
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };

    public RecordAddressViewModel viewModel;

    public EditText addressInput;

    /**
     * Runs on each change to the view model's address, including the one set from this same field
     * in onValidateButtonClick.
     */
    private void setAddressText(@Nullable String value) {
        TextViewUtils.setEditTextValue(addressInput, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * Both outcomes finish with the same closing transition and differ only in the result code.
     */
    public final void handleClose(@NonNull RecordAddressViewModel.ActionType actionType) {
        switch (actionType) {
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
        }
    }

    /**
     * Errors appear inline on the address field rather than in a dialog.
     */
    public final void showError(@NonNull RecordAddressViewModel.ErrorType errorType) {
        switch (errorType) {
            case UNKNOWN:
                addressInput.setError(getString(ResourceIds8.addressErrorUnknown));
                break;
            case ADDRESS_IS_EMPTY:
                addressInput.setError(getString(ResourceIds8.addressErrorEmpty));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.recordAddress);

        getBackDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.toolbarNavigationIcon);
        setActionBarToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        addressInput = findViewById(ViewIds.addressInput);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        QueryViewModel.ViewModelFactory factory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().dataSource
        );
        viewModel = new ViewModelProvider(this, factory).get(RecordAddressViewModel.class);

        viewModel.getAddressInput().observe(this, this::setAddressText);
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(this::handleClose));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(this::showError));

        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged as the query.
        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the video list screen, up does not finish here; the screen closes only once
            // the view model fires its close event.
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View view) {
        // The typed text is pushed into the view model before save, so the save works on what the
        // user entered.
        viewModel.getAddressInput().setValue(addressInput.getText().toString());
        viewModel.save();
    }

}
