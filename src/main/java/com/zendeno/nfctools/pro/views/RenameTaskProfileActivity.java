/*
 * Lets the user rename one saved task profile, named by the "kProfileFilename" intent extra,
 * through a single text field backed by a TaskProfileViewModel built over a TaskProfileManager.
 * onCreate sets up the layout and buttons, attaches observers for the view model's text, events
 * and errors, and only after that requests the load. Back, toolbar home, the cancel button and a
 * failed load all call the view model's cancel. Only handleAction finishes the screen, setting
 * RESULT_OK after a rename and RESULT_CANCELED on CANCEL_AND_CLOSE.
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
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskProfileManager;
import unnamed.TaskProfileViewModel;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RenameTaskProfileActivity extends BaseActivity {

    public EditText mNameInput;
    public TaskProfileViewModel mViewModel;

    /**
     * Added to the back dispatcher in onCreate; execute routes back presses to onBackNavigation
     * rather than letting the activity finish by default.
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
                ResultConsumerAdapter.create(action -> handleAction((TaskProfileViewModel.TaskProfileAction) action))
        );
    }

    private void observeErrors() {
        mViewModel.getErrors().observe(
                this,
                ResultConsumerAdapter.create(error -> handleError((TaskProfileViewModel.TaskProfileError) error))
        );
    }

    public void onBackNavigation() {
        mViewModel.cancel();
    }

    /**
     * overridePendingTransition follows finish in both branches so the exit animation pair applies
     * to this close; only the result code differs.
     */
    public final void handleAction(TaskProfileViewModel.TaskProfileAction action) {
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

    public final void handleError(TaskProfileViewModel.TaskProfileError error) {
        switch (error) {
            // After the toast the screen stays open until the view model acts on cancel, the same
            // call used by back and the cancel button.
            case UNABLE_TO_LOAD:
                ToastUtils.showToast(getString(ResourceIds8.unableToLoadProfile));
                mViewModel.cancel();
                break;

            // A failed rename shows a dialog without closing, so the name can be corrected and
            // validated again.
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
     * No result is set here; the result code comes from handleAction when the view model reports
     * CANCEL_AND_CLOSE.
     */
    public void onCancelButtonClick(View view) {
        mViewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.renameTaskProfile);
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

        ViewModelProvider.Factory factory = new TaskProfileViewModel.TaskProfileViewModelFactory(
                new TaskProfileManager()
        );

        // ViewModelProvider keeps the view model across configuration changes, so on recreation
        // the new factory and TaskProfileManager above are not used.
        mViewModel = new ViewModelProvider(this, factory).get(TaskProfileViewModel.class);
        mViewModel.getText().observe(this, text -> showName((String) text));

        observeActions();
        observeErrors();

        // Loading comes after the observers are attached so its result reaches the field and the
        // handlers; after recreation the same view model is asked to load again. No extra means no
        // load.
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
     * renameProfile takes no argument, so the field's text is copied into the view model first.
     */
    public void onValidateButtonClick(View view) {
        mViewModel.getText().setValue(mNameInput.getText().toString());
        mViewModel.renameProfile();
    }
}
