package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordMailViewModel;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.LayoutRes;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;
import unnamed.QueryViewModel;

public class RecordMailActivity extends BaseActivity {
    public RecordMailViewModel viewModel;
    public EditText emailField, subjectField, bodyField;

    /**
     * Enabled from creation, so the system back gesture never finishes the activity directly. It
     * goes through the ViewModel, the same way as the cancel button and toolbar home.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestCancel();
        }
    };

    private void setEmailText(String text) {
        TextViewUtils.setEditTextValue(emailField, text);
    }

    private void setSubjectText(String text) {
        TextViewUtils.setEditTextValue(subjectField, text);
    }

    private void setBodyText(String text) {
        TextViewUtils.setEditTextValue(bodyField, text);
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
    public final void handleCloseEvent(RecordMailViewModel.MailAction event) {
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
     * Handles an error event from the ViewModel (e.g., invalid email format).
     * <p>
     * This method displays an error message on the email input field
     * to inform the user about validation issues.
     *
     * @param event The error event (EMAIL_IS_EMPTY, EMAIL_IS_INCORRECT)
     *              emitted by the ViewModel.
     */
    public final void showEmailError(RecordMailViewModel.MailError event) {
        switch (event) {
            case EMAIL_IS_EMPTY:
                // Only the email field gets error messages; subject and body are never flagged
                // here.
                emailField.setError(getString(ResourceIds8.error_field_is_empty));
                break;
            case EMAIL_IS_INCORRECT:
                emailField.setError(getString(ResourceIds8.error_email_is_incorrect));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_record_mail);

        // Register the back-press callback for this activity
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // Set up the toolbar as the action bar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_icon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        emailField = findViewById(ViewIds.record_mail_email);
        subjectField = findViewById(ViewIds.record_mail_subject);
        bodyField = findViewById(ViewIds.record_mail_body);
        final Button saveBtn = findViewById(ViewIds.validate_button);
        final Button cancelBtn = findViewById(ViewIds.cancel_button);

        saveBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // Get the ViewModel using the ViewModelProvider and the app's factory
        QueryViewModel.ViewModelFactory vmFactory = new QueryViewModel.ViewModelFactory(
                AppServices.getInstance().ndefRecordRepository
        );
        // Scoped to this activity, so the same ViewModel and its inputs survive configuration
        // changes such as rotation.
        viewModel = new ViewModelProvider(this, vmFactory).get(RecordMailViewModel.class);

        // Observe LiveData from the ViewModel
        // These observers will update the UI when the data changes in the ViewModel
        viewModel.getEmailInput().observe(this, this::setEmailText);
        viewModel.getSubjectInput().observe(this, this::setSubjectText);
        viewModel.getBodyInput().observe(this, this::setBodyText);

        viewModel.getActionEvents().observe(this,
                ResultConsumerAdapter.create(this::handleCloseEvent)
        );

        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(this::showEmailError)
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
        // Field text is copied into the ViewModel before onSave, so validation and saving see what
        // is on screen. onSave must stay the last call.
        viewModel.getEmailInput().setValue(emailField.getText().toString());
        viewModel.getSubjectInput().setValue(subjectField.getText().toString());
        viewModel.getBodyInput().setValue(bodyField.getText().toString());
        viewModel.onSave();
    }
}
