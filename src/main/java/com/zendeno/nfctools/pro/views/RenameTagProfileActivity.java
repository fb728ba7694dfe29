/*
 * Lets the user rename one saved tag profile, named by the "kProfileFilename" intent extra,
 * through a single text field backed by a RenameTagProfileViewModel. onCreate wires the layout and
 * buttons, registers observers for the view model's text, events and errors, and only then asks it
 * to load the profile. Back, toolbar home, the cancel button and a failed load all go through the
 * view model's cancel. The screen finishes only in handleAction, with RESULT_OK after a rename or
 * RESULT_CANCELED on CANCEL_AND_CLOSE.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutIds;
import unnamed.RenameTagProfileViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TagProfileStore;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RenameTagProfileActivity extends BaseActivity {

    public EditText mNameInput;
    public RenameTagProfileViewModel mViewModel;

    /**
     * Registered with the back dispatcher in onCreate; execute sends back presses to
     * onBackNavigation, so back goes through the view model instead of the default finish.
     */
    public final CancellableComponent mBackCallback = new CancellableComponent(
            true
    ) {
        @Override
        public void execute() {
            onBackNavigation();
        }
    };

    private void showName(String value) {
        TextViewUtils.setEditTextValue(mNameInput, value);
    }

    private void observeActions() {
        mViewModel.getEvents().observe(
                this,
                ResultConsumerAdapter.create(action -> handleAction((RenameTagProfileViewModel.ProfileAction) action))
        );
    }

    private void observeErrors() {
        mViewModel.getErrors().observe(
                this,
                ResultConsumerAdapter.create(error -> handleError((RenameTagProfileViewModel.ProfileError) error))
        );
    }

    public void onBackNavigation() {
        mViewModel.cancel();
    }

    /**
     * Both branches finish and then call overridePendingTransition, which has to come right after
     * finish for the exit animation pair to apply; they differ only in the result code.
     */
    public final void handleAction(RenameTagProfileViewModel.ProfileAction action) {
        switch (action) {
            case PROFILE_RENAMED:
                ToastUtils.showToast(getString(ResourceIds8.profileRenamed));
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

    public final void handleError(RenameTagProfileViewModel.ProfileError error) {
        switch (error) {
            // The screen does not close itself here; after the toast it takes the same cancel path
            // as back and the cancel button.
            case UNABLE_TO_LOAD:
                ToastUtils.showToast(getString(ResourceIds8.unableToLoadProfile));
                mViewModel.cancel();
                break;

            // A failed rename only shows a dialog and leaves the field open, so the user can edit
            // the name and validate again.
            case UNABLE_TO_RENAME:
                DialogHelper.showSimpleDialog(
                        this,
                        ResourceIds8.errorTitle,
                        ResourceIds8.unableToRenameProfile,
                        ResourceIds8.okButton,
                        ResourceIds9.errorIcon
                );
                break;

            case TEXT_IS_EMPTY:
                mNameInput.setError(getString(ResourceIds8.emptyNameError));
                break;
        }
    }

    /**
     * The cancel result is set here, and closing is left to the view model.
     */
    public void onCancelButtonClick(View view) {
        setResult(RESULT_CANCELED, null);
        mViewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.renameTagProfile);
        getOnBackPressedDispatcher().addCallback(this, mBackCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        mNameInput = findViewById(ViewIds.nameInput);

        ViewModelProvider.Factory factory = new RenameTagProfileViewModel.ProfileViewModelFactory(
                new TagProfileStore()
        );

        // After a configuration change ViewModelProvider returns the retained view model, so the
        // factory and TagProfileStore built just above go unused.
        mViewModel = new ViewModelProvider(this, factory).get(RenameTagProfileViewModel.class);
        mViewModel.getText().observe(this, text -> showName((String) text));

        observeActions();
        observeErrors();

        // The observers are registered before loadProfile so its outcome reaches the field and the
        // handlers. onCreate also runs again after recreation, loading into the same retained view
        // model. Without the extra nothing is loaded.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("kProfileFilename")) {
            String filename = intent.getStringExtra("kProfileFilename");
            mViewModel.loadProfile(filename);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mViewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * renameProfile takes no argument, so the field's current text is pushed into the view model's
     * text just before the call.
     */
    public void onValidateButtonClick(View view) {
        mViewModel.getText().setValue(mNameInput.getText().toString());
        mViewModel.renameProfile();
    }
}
