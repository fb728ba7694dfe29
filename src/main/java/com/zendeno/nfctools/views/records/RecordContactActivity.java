/*
 * Edits a contact record with six text fields: name, company, address, mail, web and phone. Each
 * field mirrors one LiveData input of RecordContactViewModel through an observer, so values from
 * loadItem appear in the form. Typed text flows back only when validate is pressed, which copies
 * all six fields into the view model and calls save. The view model answers with either a close
 * event, which sets the result and finishes, or a validation error, which is shown on a field or
 * as a toast. Back, the toolbar arrow and the cancel button all go through the view model's cancel
 * rather than finishing directly.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordContactViewModel;
import com.zendeno.nfctools.views.models.records.RecordContactViewModel.ActionType;
import com.zendeno.nfctools.views.models.records.RecordContactViewModel.ErrorType;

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
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RecordContactActivity extends BaseActivity {

    /**
     * Assigned in onCreate. Every handler that uses it runs only after onCreate.
     */
    public RecordContactViewModel viewModel;
    /**
     * Each EditText is bound in onCreate and paired with one view-model input: company with
     * organization, mail with email, web with url.
     */
    public EditText nameField;
    public EditText companyField;
    public EditText addressField;
    public EditText mailField;
    public EditText webField;
    public EditText phoneField;

    /**
     * Added to the back-press dispatcher in onCreate, so a back press calls handleBack instead of
     * the default back handling.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBack();
                }
            };

    /**
     * Closing is left to handleResult, the only method here that calls finish.
     */
    public void handleBack() {
        this.viewModel.cancel();
    }

    /**
     * These six setters are called only by the input observers in onCreate, one setter per field.
     */
    private void setNameText(String text) {
        TextViewUtils.setEditTextValue(nameField, text);
    }

    private void setCompanyText(String text) {
        TextViewUtils.setEditTextValue(companyField, text);
    }

    private void setAddressText(String text) {
        TextViewUtils.setEditTextValue(addressField, text);
    }

    private void setMailText(String text) {
        TextViewUtils.setEditTextValue(mailField, text);
    }

    private void setWebText(String text) {
        TextViewUtils.setEditTextValue(webField, text);
    }

    private void setPhoneText(String text) {
        TextViewUtils.setEditTextValue(phoneField, text);
    }

    /**
     * SAVE_AND_CLOSE returns RESULT_OK and CANCEL_AND_CLOSE returns RESULT_CANCELED to the caller.
     * Both finish and then set the exit animation.
     */
    public final void handleResult(ActionType result) {
        switch (result) {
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
     * Two errors mark a field inline, while REQUIRED_AT_LEAST_CONTACT has no single field to mark,
     * so it is shown as a toast.
     */
    public final void showValidationError(ErrorType type) {
        switch (type) {
            case NAME_IS_EMPTY:
                this.nameField.setError(getString(ResourceIds8.fieldIsEmpty));
                break;

            // This error concerns the set of contact fields as a whole, so the message is not
            // attached to any one EditText.
            case REQUIRED_AT_LEAST_CONTACT:
                ToastUtils.showToastOnUiThread(
                        RecordContactActivity.this, getString(ResourceIds8.requiredContactError));
                break;

            case MAIL_IS_INCORRECT:
                this.mailField.setError(getString(ResourceIds8.fieldIsIncorrect));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.recordContact);

        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // Toolbar
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        this.setupToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // All view references
        this.nameField = this.findViewById(ViewIds.nameInput);
        this.companyField = this.findViewById(ViewIds.companyInput);
        this.addressField = this.findViewById(ViewIds.addressInput);
        this.mailField = this.findViewById(ViewIds.mailInput);
        this.webField = this.findViewById(ViewIds.webInput);
        this.phoneField = this.findViewById(ViewIds.phoneInput);
        Button validateButton = this.findViewById(ViewIds.validateButton);
        Button cancelButton = this.findViewById(ViewIds.cancelButton);

        // Click listeners
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // ViewModel/Repository
        this.viewModel =
                new ViewModelProvider(
                        RecordContactActivity.this,
                        new QueryViewModel.ViewModelFactory(AppServices.getInstance().appRepository))
                        .get(RecordContactViewModel.class);

        // Observers
        this.viewModel
                .getNameInput()
                .observe(
                        this,
                        s -> setNameText((String) s));
        // Each observer is tied to this lifecycle owner, so updates reach the fields only while
        // the activity is active.
        this.viewModel
                .getOrganizationInput()
                .observe(
                        this,
                        s -> setCompanyText((String) s));
        this.viewModel
                .getAddressInput()
                .observe(
                        this,
                        s -> setAddressText((String) s));
        this.viewModel
                .getEmailInput()
                .observe(
                        this,
                        s -> setMailText((String) s));
        this.viewModel
                .getUrlInput()
                .observe(
                        this,
                        s -> setWebText((String) s));
        this.viewModel
                .getPhoneInput()
                .observe(
                        this,
                        s -> setPhoneText((String) s));
        // Events arrive through ResultConsumerAdapter and drive finishing through handleResult.
        this.viewModel
                .getCloseEvent()
                .observe(this, ResultConsumerAdapter.create(s -> handleResult((ActionType) s)));
        // Validation errors from save arrive here and are routed to showValidationError.
        this.viewModel
                .getErrorEvent()
                .observe(this, ResultConsumerAdapter.create(s -> showValidationError((ErrorType) s)));

        // Load item
        this.viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is treated the same as cancel.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    /**
     * All six inputs are written before save, so the view model sees the current text of every
     * field rather than only what loadItem put there. Because the observers are registered, each
     * setValue echoes the same text back into its field.
     */
    public void onValidateButtonClick(View v) {
        this.viewModel.getNameInput().setValue(this.nameField.getText().toString());
        this.viewModel.getOrganizationInput().setValue(this.companyField.getText().toString());
        this.viewModel.getAddressInput().setValue(this.addressField.getText().toString());
        this.viewModel.getEmailInput().setValue(this.mailField.getText().toString());
        this.viewModel.getUrlInput().setValue(this.webField.getText().toString());
        this.viewModel.getPhoneInput().setValue(this.phoneField.getText().toString());
        this.viewModel.save();
    }
}
