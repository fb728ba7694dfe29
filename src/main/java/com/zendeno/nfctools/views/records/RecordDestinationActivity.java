/*
 * Edits a destination record with a single text field mirrored from RecordDestinationViewModel,
 * loaded from the "itemHash" intent extra. Validate copies the field into the view model and calls
 * save; cancel, system back and the toolbar item all call onCancel. The activity finishes only
 * when the view model emits SAVE_AND_CLOSE or CANCEL_AND_CLOSE, and it sets the matching result
 * code first.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordDestinationViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class RecordDestinationActivity extends BaseActivity {

    public EditText destinationInput;

    public RecordDestinationViewModel viewModel;
    /**
     * Added to the back-press dispatcher in onCreate, so system back goes through the view model's
     * cancel path.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            closeScreen();
        }
    };

    private void setDestinationText(String text) {
        TextViewUtils.setEditTextValue(destinationInput, text);
    }

    public void closeScreen() {
        this.viewModel.onCancel();
    }

    /**
     * The result is set before finish so the caller receives it; the transition call right after
     * finish picks the closing animation.
     */
    public final void handleAction(RecordDestinationViewModel.Event event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
        }
    }

    /**
     * Both error types are shown on the input itself; UNKNOWN uses the "incorrect" message.
     */
    public final void showError(RecordDestinationViewModel.ErrorType errorType) {
        switch (errorType) {
            case UNKNOWN:
                destinationInput.setError(getString(ResourceIds8.fieldIsIncorrect));
                return;
            case DESTINATION_IS_EMPTY:
                this.destinationInput.setError(getString(ResourceIds8.fieldIsEmpty));
                return;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is set before the views are looked up, and the back callback is tied to
        // this activity's lifecycle.
        setContentView(LayoutRes.recordDestination);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        destinationInput = findViewById(ViewIds.destinationInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // View model and events
        AppServices appServices = AppServices.getInstance();
        QueryViewModel.ViewModelFactory viewModelFactory = new QueryViewModel.ViewModelFactory(appServices.recordManager);
        // The provider returns the same view model after a configuration change, and the observer
        // below refills the recreated field from it.
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(RecordDestinationViewModel.class);
        viewModel.getDestinationInput().observe(this, this::setDestinationText);
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleAction));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showError));
        // The observers are registered before loadItem so loaded text, events and errors reach the
        // screen; a missing extra passes null.
        String itemHash = getIntent().getStringExtra("itemHash");
        viewModel.loadItem(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id cancels through the view model; every other item gets the default
        // handling.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        viewModel.onCancel();
        return true;
    }

    public void onValidateButtonClick(View view) {
        // The typed text is pushed into the view model before save, so save acts on what is on
        // screen.
        viewModel.getDestinationInput().setValue(destinationInput.getText().toString());
        viewModel.save();
    }

}
