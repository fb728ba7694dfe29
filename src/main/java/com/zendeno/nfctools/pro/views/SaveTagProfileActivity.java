/*
 * Collects a name for a new tag profile and asks the view model to save it. The view model's name
 * LiveData feeds the EditText through an observer. The save button copies the typed text back into
 * it and then calls saveProfile. Close events finish the screen with RESULT_OK or RESULT_CANCELED;
 * error events either show a dialog or flag the name field. Cancel, back and the up arrow all call
 * viewModel.cancel() and do not finish directly.
 */
package com.zendeno.nfctools.pro.views;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.ResultConsumerAdapter;
import unnamed.SaveProfileViewModel;
import unnamed.StringIds;
import unnamed.TagProfileStore;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class SaveTagProfileActivity extends BaseActivity {

    public SaveProfileViewModel viewModel;
    public EditText nameInput;

    /**
     * Writes each value emitted by the name LiveData into the text field.
     */
    private void fillNameField(String suggestedName) {
        TextViewUtils.setEditTextValue(nameInput, suggestedName);
    }

    /**
     * Enabled from the start, so back presses are routed to the view model's cancel.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            closeScreen();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_save_new_profile);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        androidx.appcompat.widget.Toolbar mToolbar = findViewById(ViewIds.mainToolbar);
        mToolbar.setNavigationIcon(DrawableIds.home_as_up_indicator);
        setSupportActionBar(mToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        Button validateBtn = findViewById(ViewIds.activity_save_new_profile_ok_button);
        Button cancelBtn = findViewById(ViewIds.activity_save_new_profile_cancel_button);
        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        nameInput = findViewById(ViewIds.activity_save_new_profile_edittext_name);

        // The shared profileStore and a new TagProfileStore are used only when ViewModelProvider
        // has no view model for this activity yet.
        SaveProfileViewModel.Factory factory =
                new SaveProfileViewModel.Factory(
                        AppServices.getInstance().profileStore,
                        new TagProfileStore()
                );
        viewModel = new ViewModelProvider(this, factory).get(SaveProfileViewModel.class);
        // The observer also fires on the setValue in onValidateButtonClick, which writes the same
        // text back into the field.
        viewModel.getNameInput().observe(this, this::fillNameField);

        observeActions();
        observeErrors();

    }

    // Save Button
    public void onValidateButtonClick(View v) {
        // The typed text is stored before saveProfile so the view model saves what is on screen;
        // this click runs on the main thread, as setValue requires.
        viewModel.getNameInput().setValue(nameInput.getText().toString());
        viewModel.saveProfile();
    }

    // Cancel Button
    public void onCancelButtonClick(View v) {
        // Cancel only notifies the view model; the screen closes when CANCEL_AND_CLOSE comes back.
        viewModel.cancel();
    }

    // Close Screen
    public void closeScreen() {
        viewModel.cancel();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void observeActions() {
        viewModel.getCloseEvents().observe(this, ResultConsumerAdapter.create(event -> {
            handleAction((SaveProfileViewModel.CloseEvent) event);
        }));
    }

    private void observeErrors() {
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(error -> {
            handleError((SaveProfileViewModel.ErrorEvent) error);
        }));
    }

    public final void handleAction(SaveProfileViewModel.CloseEvent e) {
        switch (e) {
            // RESULT_OK is set with no data intent; SaveListToTagProfileActivity replaces the
            // missing data with an empty Intent and forwards it.
            case PROFILE_SAVED:
                ToastUtils.showToast(getString(StringIds.profile_saved));
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
                break;
        }
    }

    public final void handleError(SaveProfileViewModel.ErrorEvent error) {
        switch (error) {
            case UNABLE_TO_SAVE:
                DialogHelper.showSimpleDialog(this, StringIds.common_error, StringIds.profile_unable_to_save, StringIds.common_ok, DrawableIds.ic_alert);
                break;
            case TEXT_IS_EMPTY:
                // Marks the empty name on the field with the empty_nonbreakable text and leaves
                // the screen open.
                nameInput.setError(getString(StringIds.empty_nonbreakable));
                break;
        }
    }
}
