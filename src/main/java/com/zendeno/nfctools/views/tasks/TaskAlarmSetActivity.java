/*
 * Lets the user set up an alarm task: a time in 24-hour form plus a free-text value that can have
 * variables inserted from a picker screen. The activity only relays input to
 * TaskAlarmSetViewModel. Observed view model values fill the text field and time picker, and
 * observed command and error events decide whether to close, open the picker or show a toast. On
 * validate, the field text and picker hour and minute are copied into the view model before save
 * is called. The activity then waits for a SAVE_AND_CLOSE command before finishing with RESULT_OK.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.models.tasks.TaskAlarmSetViewModel;

import java.util.Calendar;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Alarm task details activity
 */
public class TaskAlarmSetActivity extends PermissionCheckActivity {

    public TaskAlarmSetViewModel viewModel;

    /**
     * Results from the variable picker are passed to onPickerResult. That method feeds them to
     * applyVarResult under request code 2, the only code it handles.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onPickerResult((ActivityResult) result)
    );

    /**
     * System back is routed to handleBack, so it takes the same view model cancel path as the
     * cancel button and the toolbar home item.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    /**
     * Passed to setTaskId on every resume.
     */
    public final static int alarmSetTaskId = TaskType.TASK_ALARM_SET.id;

    public EditText valueField;
    public TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskAlarmSet);
        getBackHandler().addCallback(this, backCallback);

        final Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setToolbar(myToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // The current time is read once, so the picker starts at the moment of creation. The view
        // model observers below then overwrite it with any non-empty stored hour or minute.
        final Calendar c = Calendar.getInstance();
        this.valueField  = findViewById(ViewIds.inputField);
        // Time control
        this.timePicker = findViewById(ViewIds.timePicker);

        // Button validate
        final Button btnValidate = findViewById(ViewIds.validateButton);
        final Button btnCancel = findViewById(ViewIds.cancelButton);
        final Button buttonVars = findViewById(ViewIds.selectVarsButton);

        btnValidate.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);
        buttonVars.setOnClickListener(this::onSelectVarsButtonClick1);
        this.timePicker.setIs24HourView(true);
        this.timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        this.timePicker.setCurrentMinute(c.get(Calendar.MINUTE));

        // The view model is scoped to this activity, so values posted in onSaveInstanceState are
        // still there after recreation and come back through the observers.
        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                .get(TaskAlarmSetViewModel.class);
        this.viewModel.getVariableInput().observe(this, s -> this.setValueText((String) s));
        this.viewModel.getHourInput().observe(this, s -> this.setHourFromText((String) s));
        this.viewModel.getMinuteInput().observe(this, s -> this.setMinuteFromText((String) s));
        this.viewModel.getCommandEvent().observe(this, ResultConsumerAdapter.create(command -> this.handleAction((TaskAlarmSetViewModel.Command) command)));
        this.viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(e -> this.showError((TaskAlarmSetViewModel.ErrorType) e)));

        // getStringExtra gives null when the launching intent has no itemHash extra.
        this.viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /**
     * A missing result intent is replaced by an empty one so applyVarResult can call hasExtra
     * without a null check. The empty intent fails that check, so nothing is inserted.
     */
    private void onPickerResult(final ActivityResult result) {
        final Intent data;
        if (result.getData() != null) {
            data = result.getData();
        } else {
            data = new Intent();
        }
        applyVarResult(2, result.getResultCode(), data);
    }

    private void setValueText(final String text) {
        TextViewUtils.setEditTextValue(this.valueField, text);
    }

    /**
     * Null or empty text leaves the picker hour as it is. Non-numeric text such as "ab" throws
     * NumberFormatException, which is logged, and the current hour stays. "7" sets hour 7.
     */
    private void setHourFromText(final String text) {
        try {
            if (text != null && !text.isEmpty()) {
                this.timePicker.setCurrentHour(Integer.valueOf(text));
            }
        } catch (NumberFormatException e) {
            AppCore.logException(e);
        }
    }

    /**
     * Same rules as setHourFromText, applied to the minute.
     */
    private void setMinuteFromText(final String text) {
        try {
            if (text != null && !text.isEmpty()) {
                this.timePicker.setCurrentMinute(Integer.valueOf(text));
            }
        } catch (NumberFormatException e) {
            AppCore.logException(e);
        }
    }

    public void handleBack() {
        this.viewModel.cancelAndClose();
    }

    /**
     * Text is inserted only when the result is RESULT_OK, the request code is 2, and both
     * kTargetField and kResultValue are non-empty. kSelectionField defaults to -1, meaning append.
     * A value of 4 instead inserts at index 4 of valueField.
     */
    public void applyVarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data.hasExtra("kTargetField")
                            && data.hasExtra("kResultValue")) {

                        String result = data.getStringExtra("kResultValue");
                        String targetField = data.getStringExtra("kTargetField");
                        int selectionStart = data.getIntExtra("kSelectionField", -1);

                        // Clean values
                        if (result != null
                                && !result.isEmpty()
                                && targetField != null
                                && !targetField.isEmpty()) {

                            // Check target field
                            if ("field1".equals(targetField)) {
                                // Result data to field
                                EditText editText = this.valueField;
                                if (selectionStart != -1) {
                                    TextViewUtils.insertText(editText, result, selectionStart);
                                } else {
                                    TextViewUtils.appendText(editText, result);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * finish is called before overridePendingTransition so the close animation applies to this
     * exit. OPEN_VAR_PICKER records where the cursor is so a chosen variable can land there.
     */
    public final void handleAction(final TaskAlarmSetViewModel.Command action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
            case OPEN_VAR_PICKER:
                final Intent varPickerIntent = new Intent(this, ChooseVarsActivity.class);
                varPickerIntent.putExtra("kTargetField", "field1");
                // The cursor position is taken at launch time. If the picker returns it as
                // kSelectionField, applyVarResult inserts there rather than appending.
                varPickerIntent.putExtra("kSelectionField", this.valueField.getSelectionStart());
                this.varPickerLauncher.launch(varPickerIntent);
                overridePendingTransition(ThemeAttrs.openEnter, ThemeAttrs.openExit);
                break;
        }
    }

    /**
     * Only TIME_INCORRECT produces a toast; any other error type is ignored here.
     */
    public final void showError(final TaskAlarmSetViewModel.ErrorType error) {
        if (error == TaskAlarmSetViewModel.ErrorType.TIME_INCORRECT) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorMessage));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCancelButtonClick(View view) {
        this.viewModel.cancelAndClose();
    }

    public void onSelectVarsButtonClick1(View view) {
        this.viewModel.openVarPicker();
    }

    /**
     * The views are copied into the view model before save so that save sees what is on screen. An
     * hour of 14 is stored as "14", and closing waits for the resulting command event.
     */
    public void onValidateButtonClick(View view) {
        this.viewModel.getVariableInput().setValue(this.valueField.getText().toString());
        this.viewModel.getHourInput().setValue(String.valueOf(this.timePicker.getCurrentHour()));
        this.viewModel.getMinuteInput().setValue(String.valueOf(this.timePicker.getCurrentMinute()));
        this.viewModel.save();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTaskId(alarmSetTaskId);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The picker time is posted to the view model so that, after recreation, the observers
        // restore it instead of the creation-time clock values.
        this.viewModel.getHourInput().postValue(String.valueOf(this.timePicker.getCurrentHour()));
        this.viewModel.getMinuteInput().postValue(String.valueOf(this.timePicker.getCurrentMinute()));
        super.onSaveInstanceState(savedInstanceState);
    }
}
