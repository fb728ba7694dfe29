/*
 * Lets the user pick a mode for a TASK_SOUND_DO_NOT_DISTURB task from a spinner, with
 * TaskDoNotDisturbViewModel holding the state and deciding when the screen closes. onCreate wires
 * the buttons, toolbar and back handling, observes the view model's value field, navigation and
 * error events, and then loads the entry named by the "itemHash" extra. On save the spinner's
 * position and label are stored, and a navigation event closes the screen with a result. An
 * UNKNOWN error is reported as a toast.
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

import com.zendeno.nfctools.views.models.tasks.TaskDoNotDisturbViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskDoNotDisturbActivity extends PermissionCheckActivity {
    public static final int taskType = TaskType.TASK_SOUND_DO_NOT_DISTURB.id;

    public Spinner modeSpinner;
    public TaskDoNotDisturbViewModel viewModel;

    /**
     * Created enabled, so system back cancels through the view model instead of finishing the
     * screen directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskDoNotDisturbActivity.this.onBackRequested();
        }
    };

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Applies a value from the view model's field to the spinner selection.
     */
    private void setSelectedMode(String value) {
        TextViewUtils.setSpinnerValue(modeSpinner, value);
    }

    /**
     * Only the two close actions exist here, and each finishes the screen with its result code and
     * the ATTR_THIRD/ATTR_FOURTH transition.
     */
    public final void handleNavigationCommand(TaskDoNotDisturbViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    /**
     * Only UNKNOWN produces feedback, as a toast; other error values are ignored.
     */
    public final void showValidationError(TaskDoNotDisturbViewModel.Error error) {
        if (error == TaskDoNotDisturbViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(
                TaskDoNotDisturbActivity.this,
                getString(Strings.new_task_do_not_disturb_failed)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_new_task_do_not_disturb);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(ViewIds.my_awesome_toolbar);
        toolbar.setNavigationIcon(Drawables.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        modeSpinner = findViewById(ViewIds.task_do_not_disturb_mode);
        Button validateButton = findViewById(ViewIds.task_button_ok);
        Button cancelButton = findViewById(ViewIds.task_button_cancel);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        final BaseViewModel.Factory factory = new BaseViewModel.Factory(AppServices.getInstance().paramsService);

        viewModel = new ViewModelProvider(this, factory).get(TaskDoNotDisturbViewModel.class);
        // Each change to the value field updates the spinner selection.
        viewModel.getValueField().observe(this, value -> setSelectedMode((String) value));

        viewModel.getNavigationEvent().observe(
            this,
            ObserverFactory.create(action -> handleNavigationCommand((TaskDoNotDisturbViewModel.Action) action))
        );
        viewModel.getErrorEvent().observe(
            this,
            ObserverFactory.create(error -> showValidationError((TaskDoNotDisturbViewModel.Error) error))
        );

        // Loads the stored entry after the observers are attached so the spinner reflects it; the
        // value is null when the extra is absent.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if(item.getItemId() == android.R.id.home) {
            // The Up button cancels through the view model, as system back does.
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks permissions for this task type each time the screen resumes.
        this.checkPermissions(taskType);
    }

    public void onValidateButtonClick(View view) {
        // Stores the selected position as text, so selecting the third entry stores "2", and the
        // entry's visible label goes to the note.
        viewModel.getValueField().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        viewModel.setNoteText(modeSpinner.getSelectedItem().toString());
        viewModel.onSave();
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }
}
