/*
 * Edits a zen mode condition task with two spinners, one for the zen mode and one for the
 * operator. TaskCondZenModeViewModel stores both as spinner positions in decimal text. Binder
 * observers copy stored positions into the spinners, and validate copies the current positions
 * back before calling save. Close actions from the view model set the activity result and finish
 * with the closing animation. Back press, the home arrow and the cancel button all go through
 * viewModel.cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondZenModeViewModel;

import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondZenModeActivity extends PermissionCheckActivity {

    /**
     * Task type id used by checkPermissions in onResume.
     */
    public static final int actionId = TaskType.TASK_COND_IS_ZEN_MODE.id;

    public Spinner zenModeSpinner;
    public Spinner operatorSpinner;

    public TaskCondZenModeViewModel viewModel;

    /**
     * Back-press callback whose execute hook cancels through the view model, so closing always
     * follows a CANCEL_AND_CLOSE action.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    private void setZenModeSelection(String value) {
        TextViewUtils.setSpinnerValue(this.zenModeSpinner, value);
    }

    private void setOperatorSelection(String value) {
        TextViewUtils.setSpinnerValue(this.operatorSpinner, value);
    }

    public void cancelAndClose() {
        viewModel.cancel();
    }

    /**
     * The result is set before finish so the caller receives it. The transition override after
     * finish applies the closing animation.
     */
    public final void handleCloseEvent(TaskCondZenModeViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
        }
    }

    /**
     * Only UNKNOWN gives feedback, as a toast. Any other error value matches no branch and shows
     * nothing.
     */
    public final void handleError(TaskCondZenModeViewModel.ErrorType error) {
        if (error == TaskCondZenModeViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }

    // OnClick for cancel button
    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_task_cond_zen_mode);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // toolbar
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Both spinners are looked up before the binder observers are attached, since the
        // observers select items in them.
        this.zenModeSpinner = findViewById(ViewIds.zen_mode_spinner);
        this.operatorSpinner = findViewById(ViewIds.operator_spinner);
        final Button validateButton = findViewById(ViewIds.validate_button);
        final Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Operator defaults to position 1. The zen mode spinner keeps its layout default until its
        // binder delivers a stored value.
        this.operatorSpinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondZenModeViewModel.class);

        this.viewModel.getZenModeBinder().observe(this, TaskCondZenModeActivity.this::setZenModeSelection);
        this.viewModel.getOperatorBinder().observe(this, TaskCondZenModeActivity.this::setOperatorSelection);

        this.viewModel.getActionEvents().observe(this, ObserverFactory.create(this::handleCloseEvent));
        this.viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));

        // Null when the extra is missing, and passed to loadItem as is.
        final String itemHash = getIntent().getStringExtra("itemHash");
        this.viewModel.loadItem(itemHash);
    }

    // On click item from menu (toolbar on top of screen)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back arrow click
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // When app back to foreground
    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked again on every return to the foreground.
        checkPermissions(actionId);
    }

    // OnClick for validate button
    public void onValidateButtonClick(View v) {
        // Both positions are saved as decimal text; for example, the third zen mode entry
        // (position 2) becomes "2". The binders are set before save so the view model reads the
        // current selections.
        this.viewModel.getZenModeBinder().setValue(String.valueOf(this.zenModeSpinner.getSelectedItemPosition()));
        this.viewModel.getOperatorBinder().setValue(String.valueOf(this.operatorSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }
}
