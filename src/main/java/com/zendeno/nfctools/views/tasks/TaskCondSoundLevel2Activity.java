/*
 * Hosts the editing screen for the second sound level condition, binding a value spinner, a unit
 * spinner and a seek bar with its label to LiveData in TaskCondSoundLevel2ViewModel. Seek bar
 * drags write the level straight into the view model, and the spinner positions are written only
 * when the user validates. The observers set up in onCreate push the view model's level, maximum,
 * label and unit back into the widgets. Back, toolbar home and the cancel button all call
 * onCancel, and the activity finishes only when a CloseAction reaches handleResultAction.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondSoundLevel2ViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondSoundLevel2Activity extends PermissionCheckActivity {

    /**
     * Comes from ViewModelProvider, so it survives configuration changes and holds the widget
     * state posted in onSaveInstanceState.
     */
    public TaskCondSoundLevel2ViewModel viewModel;

    public Spinner valueSpinner;
    public TextView labelText;
    public SeekBar levelSeekBar;
    public Spinner unitSpinner;

    public final static int taskType = TaskType.TASK_COND_IS_SOUND_LEVEL_2.value;

    /**
     * Added to the back dispatcher in onCreate so that a back press is routed to handleBack.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondSoundLevel2);

        // With this activity as lifecycle owner, the dispatcher removes the callback once the
        // activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        valueSpinner = findViewById(ViewIds.valueSpinner);
        labelText = findViewById(ViewIds.labelText);
        levelSeekBar = findViewById(ViewIds.levelSeekBar);
        unitSpinner = findViewById(ViewIds.unitSpinner);

        Button okButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        okButton.setOnClickListener(this::onValidateButtonClick);

        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Unit defaults to position 1 until the flag observer, active from onStart, applies the
        // view model's stored value.
        unitSpinner.setSelection(1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondSoundLevel2ViewModel.class);
        viewModel.getSelectedItemInput().observe(this, this::applyValueSelection);

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls report fromUser as false, so the value written
                // back by setLevelProgress does not re-enter this branch.
                if (fromUser) {
                    // Keep the level at or above the minimum
                    int minVolume = viewModel.getMinVolume();
                    // Example: if the minimum is 3 and the user drags to 1, 3 is stored and the
                    // level observer snaps the thumb to 3.
                    if(progress < minVolume) {
                        progress = minVolume;
                    }
                    viewModel.getLevelInput().setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // No code
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // No code
            }

        });

        viewModel.getMaxLevelOutput().observe(this, this::setLevelMax);

        viewModel.getLevelInput().observe(this, this::setLevelProgress);

        viewModel.getLevelTextOutput().observe(this, this::setLabelText);

        viewModel.getFlagInput().observe(this, this::applyUnitSelection);

        viewModel.getCloseEvents().observe(this, ResultConsumerAdapter.create(this::handleResultAction));

        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(this::showUnknownError));

        // Null when the launching intent lacks the extra; it is handed over only after all
        // observers are attached.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {

        super.onResume();
        // Repeats on each resume, so permissions are rechecked whenever the user comes back to
        // this screen.
        checkPermissions(taskType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Posts progress, max and label into the view model; they arrive later on the main thread
        // and let a recreated activity's observers restore the widgets.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());

        viewModel.getMaxLevelOutput().postValue(levelSeekBar.getMax());

        viewModel.getLevelTextOutput().postValue((String) labelText.getText());

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleBack() {

        viewModel.onCancel();
    }


    // User interface methods

    /**
     * Update the state of the spinner when the value changes.
     *
     * @param value New item position.
     */
    private void applyValueSelection(String value) {
        TextViewUtils.setSpinnerValue(valueSpinner, value);
    }

    private void setLevelMax(Integer maxValue) {
        // A null value leaves the seek bar's current max untouched.
        if (maxValue != null)
            levelSeekBar.setMax(maxValue);
    }

    private void setLevelProgress(Integer progressValue) {
        if (progressValue != null)
            levelSeekBar.setProgress(progressValue);
    }

    private void setLabelText(String text) {
        if (text != null) {
            labelText.setText(text);
        }
    }

    private void applyUnitSelection(String value) {
        TextViewUtils.setSpinnerValue(unitSpinner, value);
    }

    public void onValidateButtonClick(View view) {

        // Positions become decimal strings (position 2 is "2") and are set before onSave, so
        // saving sees the current spinner choices.
        viewModel.getSelectedItemInput().setValue(String.valueOf(valueSpinner.getSelectedItemPosition()));

        viewModel.getFlagInput().setValue(String.valueOf(unitSpinner.getSelectedItemPosition()));

        viewModel.onSave();
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    public final void handleResultAction(TaskCondSoundLevel2ViewModel.CloseAction action) {

        // Both close actions set the caller's result, finish, then apply the close animations;
        // other actions leave the screen open.
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            default:
        }
    }

    public final void showUnknownError(TaskCondSoundLevel2ViewModel.ErrorKind error) {

        // A toast appears only for UNKNOWN; other error kinds are ignored.
        if (error == TaskCondSoundLevel2ViewModel.ErrorKind.UNKNOWN) {
            String errorMessage = getString(Strings.unknownError);
            ToastUtils.showToastOnUiThread(this, errorMessage);
        }
    }
}
