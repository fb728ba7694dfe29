package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordPaymentLinkViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.CoinType;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.QueryViewModel;

public class RecordPaymentLinkActivity extends BaseActivity {
    public RecordPaymentLinkViewModel viewModel;
    public Spinner typeSpinner;
    public EditText firstFieldEdit, secondFieldEdit, thirdFieldEdit, fourthFieldEdit;
    public LinearLayout firstGroupLayout, secondGroupLayout, thirdGroupLayout;

    /**
     * Enabled from creation, so back never finishes the activity directly. It goes through the
     * ViewModel, like the cancel button and toolbar home.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestCancel();
        }
    };

    /**
     * The type arrives as the position in decimal text, the same form onValidateButtonClick
     * writes; for example, "2" selects the third entry.
     */
    private void setTypeSelection(String pos) {
        TextViewUtils.setSpinnerValue(typeSpinner, pos);
    }

    private void setFirstFieldText(String text) {
        TextViewUtils.setEditTextValue(firstFieldEdit, text);
    }

    private void setSecondFieldText(String text) {
        TextViewUtils.setEditTextValue(secondFieldEdit, text);
    }

    private void setThirdFieldText(String text) {
        TextViewUtils.setEditTextValue(thirdFieldEdit, text);
    }

    private void setFourthFieldText(String text) {
        TextViewUtils.setEditTextValue(fourthFieldEdit, text);
    }

    public void requestCancel() {
        viewModel.onCancel();
    }

    /**
     * Handles a close event from the ViewModel.
     * <p>
     * This method performs the following key actions:
     * <ol>
     * <li>**Sets the Activity Result:** Tells the caller what the outcome was.</li>
     * <li>**Closes the Activity:** Calls {@code finish()}.</li>
     * <li>**Applies Transition:** Overrides the default closing animation.</li>
     * </ol>
     *
     * @param event The close event (SAVE_AND_CLOSE or CANCEL_AND_CLOSE)
     *              emitted by the ViewModel.
     */
    public final void handleCloseEvent(RecordPaymentLinkViewModel.PaymentAction event) {
        // setResult runs before finish so the caller receives the outcome. The transition override
        // follows finish to replace its closing animation.
        switch (event) {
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
     * Handles an error event from the ViewModel (e.g., invalid payment field).
     * <p>
     * This method shows a toast for an unknown error and otherwise displays
     * an error message on the corresponding input field.
     *
     * @param event The error event (UNKNOWN, FIELD_IS_EMPTY, AMOUNT_IS_INVALID,
     *              CURRENCY_IS_INVALID) emitted by the ViewModel.
     */
    public final void showFieldError(RecordPaymentLinkViewModel.PaymentError event) {
        // Each error maps to one fixed field: FIELD_IS_EMPTY always marks the value field,
        // AMOUNT_IS_INVALID the amount and CURRENCY_IS_INVALID the currency. UNKNOWN has no field,
        // so it is shown as a toast.
        switch (event) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
                break;
            case FIELD_IS_EMPTY:
                firstFieldEdit.setError(getString(ResourceIds8.error_field_is_empty));
                break;
            case AMOUNT_IS_INVALID:
                secondFieldEdit.setError(getString(ResourceIds8.error_amount_is_invalid));
                break;
            case CURRENCY_IS_INVALID:
                thirdFieldEdit.setError(getString(ResourceIds8.error_currency_is_invalid));
                break;
        }
    }

    // Helper to show/hide extra fields based on selected spinner index
    public final void updateGroupVisibility(int pos) {
        // The spinner position is used as a PaymentProvider ordinal, so the spinner entries must
        // stay in the enum's order. When fromOrdinal returns null, all three groups keep their
        // current visibility.
        CoinType provider = CoinType.fromOrdinal(pos);
        if (provider != null) {
            firstGroupLayout.setVisibility(provider.getHasAmount() ? View.VISIBLE : View.GONE);
            secondGroupLayout.setVisibility(provider.getHasExtra() ? View.VISIBLE : View.GONE);
            thirdGroupLayout.setVisibility(provider.getHasNote() ? View.VISIBLE : View.GONE);
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_record_payment_link);

        // Register the back-press callback for this activity
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Set up the toolbar as the action bar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_icon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        typeSpinner = findViewById(ViewIds.payment_type_spinner);
        firstFieldEdit = findViewById(ViewIds.payment_value_input);
        secondFieldEdit = findViewById(ViewIds.payment_amount_input);
        thirdFieldEdit = findViewById(ViewIds.payment_currency_input);
        fourthFieldEdit = findViewById(ViewIds.payment_description_input);
        firstGroupLayout = findViewById(ViewIds.payment_amount_group);
        secondGroupLayout = findViewById(ViewIds.payment_extra_group);
        thirdGroupLayout = findViewById(ViewIds.payment_note_group);
        // Android also calls onItemSelected for the spinner's initial selection after layout, so
        // the groups get their first visibility from here.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateGroupVisibility(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final Button saveBtn = findViewById(ViewIds.validate_button);
        final Button cancelBtn = findViewById(ViewIds.cancel_button);

        saveBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // Get the ViewModel using the ViewModelProvider and the app's factory
        QueryViewModel.ViewModelFactory vmFactory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().ndefRecordRepository
        );
        // Scoped to this activity, so the ViewModel and its inputs survive configuration changes
        // such as rotation.
        viewModel = new ViewModelProvider(this, vmFactory).get(RecordPaymentLinkViewModel.class);

        // Observe LiveData from the ViewModel
        // These observers will update the UI when the data changes in the ViewModel
        viewModel.getTypeInput().observe(this, this::setTypeSelection);
        viewModel.getValueInput().observe(this, this::setFirstFieldText);
        viewModel.getAmountInput().observe(this, this::setSecondFieldText);
        viewModel.getCurrencyInput().observe(this, this::setThirdFieldText);
        viewModel.getDescriptionInput().observe(this, this::setFourthFieldText);

        viewModel.getActionEvents().observe(this,
                ResultConsumerAdapter.create(this::handleCloseEvent)
        );

        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(this::showFieldError)
        );

        // Pass the itemHash to the ViewModel
        final String itemHash = getIntent().getStringExtra("itemHash");
        // itemHash is null when the launching intent carries no such extra; the ViewModel receives
        // it unchanged.
        viewModel.setQuery(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle toolbar home button press
        if (item.getItemId() == android.R.id.home) {
            // Toolbar home cancels through the ViewModel like back does; returning true stops
            // further menu handling.
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // --- UI Event Handlers (View Click Logic) ---
    public void onValidateButtonClick(View v) {
        // The type is saved as the position in decimal text and the title as the entry's display
        // label. All four fields are read even when their group is hidden, and onSave must come
        // last so it validates the values just written.
        viewModel.getTypeInput().setValue(String.valueOf(typeSpinner.getSelectedItemPosition()));
        viewModel.setTitle(typeSpinner.getSelectedItem().toString());
        viewModel.getValueInput().setValue(firstFieldEdit.getText().toString());
        viewModel.getAmountInput().setValue(secondFieldEdit.getText().toString());
        viewModel.getCurrencyInput().setValue(thirdFieldEdit.getText().toString());
        viewModel.getDescriptionInput().setValue(fourthFieldEdit.getText().toString());
        viewModel.onSave();
    }
}
