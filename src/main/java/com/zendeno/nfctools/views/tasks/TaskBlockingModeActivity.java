/*
 * Edits a blocking-mode task by loading a spinner choice from a view model and saving it back,
 * with the view model's close and error events deciding how the screen ends. onCreate wires the
 * views and creates the view model through a repository-backed factory. It then observes the view
 * model's text field, close event and error event, and finally loads the item named by the
 * "itemHash" extra. Back press, the toolbar home button and the cancel button all call cancel on
 * the view model, and handleNavigation acts on the close event that follows. Validate copies the
 * spinner choice into the view model and calls save.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskBlockingModeViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskBlockingModeActivity extends PermissionCheckActivity {

    /**
     * Task id passed to checkPermissions on each resume.
     */
    public static final int blockingModeTaskId = TaskType.TASK_CONFIG_BLOCKING_MODE.id;

    /**
     * Enabled callback that sends system back through the view model instead of finishing
     * directly, so back follows the same close-event path as the buttons.
     */
    public final CancellableComponent backPressCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    requestClose();
                }
            };

    public void requestClose() {
        viewModel.cancel();
    }

    public TaskBlockingModeViewModel viewModel;

    public Spinner blockingModeSpinner;

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(blockingModeSpinner, value);
    }

    /**
     * SAVE_AND_CLOSE sets RESULT_OK and CANCEL_AND_CLOSE sets RESULT_CANCELED. Both then finish
     * and apply the same exit transition right after finish so it replaces the default animation.
     * Any other value leaves the activity open.
     */
    public final void handleNavigation(TaskBlockingModeViewModel.CloseAction closeAction) {
        switch (closeAction) {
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
     * Only UNKNOWN produces a toast; any other error type is ignored here.
     */
    public final void showUnknownError(TaskBlockingModeViewModel.ErrorType errorType) {
        if (errorType == TaskBlockingModeViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.unknown_error));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_task_blocking_mode);
        getBackDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation_back);
        setActionBarToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        blockingModeSpinner = findViewById(ViewIds.blocking_mode_spinner);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        TextView titleText = findViewById(ViewIds.title_text);
        titleText.setText(StringIds.task_blocking_mode_title);

        // ViewModelProvider keeps one instance for this activity across configuration changes, and
        // the factory hands it the shared repository.
        viewModel = new ViewModelProvider(this,
                        new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                        .get(TaskBlockingModeViewModel.class);

        viewModel.getTextField().observe(
                this,
                text -> setSpinnerValue((String) text));

        // The adapter receives the event payload untyped, so it is cast back to the enum before
        // dispatch.
        viewModel.getCloseEvent().observe(
                this,
                ResultConsumerAdapter.create(action -> handleNavigation((TaskBlockingModeViewModel.CloseAction) action)));
        viewModel.getErrorEvent().observe(
                this,
                ResultConsumerAdapter.create(error -> showUnknownError((TaskBlockingModeViewModel.ErrorType) error)));

        // getStringExtra returns null when the launching intent carries no itemHash.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so permissions are checked again when the
        // user returns to this screen.
        checkPermissions(blockingModeTaskId);
    }

    public void onValidateButtonClick(View view) {
        // The selected index is stored as text, so the third entry gives "2", while the visible
        // label goes to setText2. Both are set before save so it sees the current choice.
        viewModel.getTextField().setValue(String.valueOf(blockingModeSpinner.getSelectedItemPosition()));
        viewModel.setText2(blockingModeSpinner.getSelectedItem().toString());
        viewModel.save();
    }
}
