/*
 * Edits a link record with one input field and a sign-up button. The view model holds the link: it
 * is loaded from the "itemHash" extra and pushed into the field, and validating copies the text
 * back and calls save. Close events finish the activity with a result, and error events set an
 * empty or incorrect message on the field. The sign-up button opens an external page and leaves
 * the record untouched.
 */
package com.zendeno.nfctools.views.records;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordUnitLinkViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.ExternalLinks;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class RecordUnitLinkActivity extends BaseActivity {

    public EditText linkField;
    public RecordUnitLinkViewModel viewModel;

    /**
     * Back presses cancel through the view model, so closing goes through its close event.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    cancelEdit();
                }
            };

    /**
     * Recording an Unit Link record.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordUnitLinkLayout);
        // Bound to the activity lifecycle, so the callback is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);

        // Set the "Cancel" button icon in the action bar (instead of the "Back" arrow)
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        linkField = findViewById(ViewIds.linkInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button signupButton = findViewById(ViewIds.signUpButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        signupButton.setOnClickListener(this::onSignUpClick);

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().repositories)).get(RecordUnitLinkViewModel.class);

        // View-model values fill the field; typed text flows back only on validate.
        viewModel.getFieldInput().observe(this, v -> setLinkText(v));
        viewModel.getCloseEvent().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordUnitLinkViewModel.CloseAction) a)));
        viewModel.getErrorEvent().observe(this,
                ResultConsumerAdapter.create(e -> showFieldError((RecordUnitLinkViewModel.ErrorType) e)));

        // The "itemHash" extra picks the record; if it is missing, null is passed to setQuery.
        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's cancel icon cancels like the cancel button.
        if (item.getItemId() == android.R.id.home) /* back button */ {
            viewModel.cancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setLinkText(String text) {
        TextViewUtils.setEditTextValue(linkField, text);
    }

    /**
     * Cancel the editing.
     * @param ignoredView The button
     */
    public void onCancelButtonClick(View ignoredView) {
        viewModel.cancel();
    }

    /**
     * Validate the link and save the record.
     * @param ignoredView The button
     */
    public void onValidateButtonClick(View ignoredView) {
        // The text is copied first, because the view model sees typed text only through this
        // setValue.
        viewModel.getFieldInput().setValue(linkField.getText().toString());
        viewModel.save();
    }

    /**
     * The user wants to create an Unit Link account - Go to the sign up page.
     * @param ignoredView The button
     */
    public void onSignUpClick(View ignoredView) {
        // Opens a fixed external page without saving or cancelling, so the edit stays open.
        ExternalLinks.openUrl("https://redir.appvendor.example/unit-link");
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    public final void handleNavigation(RecordUnitLinkViewModel.CloseAction a) {
        switch (a) {
            // RESULT_OK against RESULT_CANCELED lets the caller tell a save from a cancel; the
            // close animation plays after finish.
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
        }
    }

    public final void showFieldError(RecordUnitLinkViewModel.ErrorType e) {
        // Both errors mark the same single field and differ only in message.
        switch (e) {
            case FIELD_IS_EMPTY:
                linkField.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case FIELD_IS_INCORRECT:
                linkField.setError(getString(ResourceIds8.fieldIncorrectError));
                break;
        }
    }
}
