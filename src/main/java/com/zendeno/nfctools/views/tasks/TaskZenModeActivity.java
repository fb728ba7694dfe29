/*
 * Screen for editing a zen-mode task, with a single spinner backed by a shared view model.
 * onCreate sets up the layout, toolbar, buttons and back-press callback, gets the view model,
 * observes its name input, close events and errors, then loads the item named by the "itemHash"
 * intent extra. Validating writes the spinner's position and label into the view model and saves.
 * Back press, toolbar home and the cancel button all call viewModel.cancel. Close actions from the
 * view model finish the activity with RESULT_OK or RESULT_CANCELED.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskZenModeViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.DialogHelper;

public class TaskZenModeActivity extends PermissionCheckActivity {

    public static final int taskId = TaskType.TASK_ZEN_MODE.id;

    public TaskZenModeViewModel viewModel;

    public Spinner zenModeSpinner;

    /**
     * Back presses reach handleBackPress through this callback, registered in onCreate, so the
     * view model decides how the screen closes instead of the activity finishing directly.
     */
    public final CancellableComponent backPressCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBackPress();
                }
            };

    private void setSpinnerValue(String str) {
        TextViewUtils.setSpinnerValue(zenModeSpinner, str);
    }

    public void handleBackPress() {
        viewModel.cancel();
    }

    /**
     * Each branch sets the result before finish so the caller receives it, then overrides the
     * closing animation. Any other action value is ignored.
     */
    public final void handleCloseAction(TaskZenModeViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            default:
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast; other validation errors produce no message here.
     */
    public final void showErrorMessage(TaskZenModeViewModel.ValidationError error) {
        if (error == TaskZenModeViewModel.ValidationError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(
                    TaskZenModeActivity.this, getString(StringIds.ERROR_UNKNOWN)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.ACTIVITY_TASK_ZEN_MODE);

        // Passing this as the lifecycle owner ties the callback to the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        zenModeSpinner = findViewById(ViewIds.zenModeSpinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        this.viewModel = new ViewModelProvider(
                this,
                new BaseViewModel.ViewModelFactory(
                        AppServices.getInstance().repository
                )
        ).get(TaskZenModeViewModel.class);

        // When loadItem fills the name input, this observer moves the spinner to the stored value;
        // the setValue in onValidateButtonClick also passes through it.
        viewModel.getNameInput().observe(this, this::setSpinnerValue);

        viewModel.getEvents().observe(this,
                ObserverFactory.create(this::handleCloseAction));
        viewModel.getErrors().observe(this,
                ObserverFactory.create(this::showErrorMessage));

        // The hash comes from the launching intent and identifies which task item to load.
        String itemHash = getIntent().getStringExtra("itemHash");
        viewModel.loadItem(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home; returning true consumes it
        // after routing it to cancel.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so permissions changed while the activity was paused are checked
        // again.
        checkPermissions(taskId);
    }

    public void onValidateButtonClick(View view) {
        // The selected position is stored as the task value, the label as its description
        viewModel.getNameInput().setValue(
                String.valueOf(zenModeSpinner.getSelectedItemPosition())
        );
        viewModel.setTitle(zenModeSpinner.getSelectedItem().toString());
        // save comes last so both the value and the title are set before it runs.
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }
}
