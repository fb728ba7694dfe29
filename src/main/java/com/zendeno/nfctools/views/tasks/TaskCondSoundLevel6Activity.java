/*
 * Edits a condition task as a seek bar level plus two spinner choices, ending in save or cancel.
 * onCreate looks up the views, gets a view model tied to this activity and observes its live
 * values, so the widgets always reflect the view model. User seek bar drags and the validate
 * button send data back. The view model answers through close and error events, which finish the
 * activity with OK or CANCELED or show a toast. The launching intent's item hash reaches the view
 * model last, once all observers are in place.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondSoundLevel6ViewModel;

import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondSoundLevel6Activity extends PermissionCheckActivity {

    /**
     * Set in onCreate via ViewModelProvider and null before that; the handlers below assume
     * onCreate has already run.
     */
    public TaskCondSoundLevel6ViewModel viewModel;

    /**
     * Tells checkPermissions which task type this is, on every resume.
     */
    public static final int TASK_ID = TaskType.TASK_COND_IS_SOUND_LEVEL_6.value;

    /**
     * Hooked into the back-press dispatcher in onCreate, so a back press cancels through the view
     * model, as the cancel button and the toolbar up arrow do.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPress();
        }
    };

    // UI view references
    public Spinner spinnerFirst;
    public TextView labelView;
    public SeekBar seekBar;
    public Spinner spinnerSecond;

    /**
     * Used from inside the anonymous seek bar listener; it reads the field at call time.
     */
    public static TaskCondSoundLevel6ViewModel getViewModel(TaskCondSoundLevel6Activity activity) {
        return activity.viewModel;
    }

    private void setSpinnerFirstValue(String value) {
        TextViewUtils.setSpinnerValue(spinnerFirst, value);
    }

    /**
     * Skips null because the LiveData may hold null before any value is set, and unboxing it for
     * setMax would throw a NullPointerException.
     */
    private void setSeekBarMax(Integer maxVal) {
        if (maxVal != null) {
            seekBar.setMax(maxVal);
        }
    }

    /**
     * Guarded like setSeekBarMax. Progress applied here reaches the listener with fromUser false,
     * so the listener does not echo it back.
     */
    private void setSeekBarProgress(Integer progressVal) {
        if (progressVal != null) {
            seekBar.setProgress(progressVal);
        }
    }

    /**
     * A null value leaves the label with its layout text.
     */
    private void setLabelText(String text) {
        if (text != null) {
            labelView.setText(text);
        }
    }

    private void setSpinnerSecondValue(String value) {
        TextViewUtils.setSpinnerValue(spinnerSecond, value);
    }

    public void handleBackPress() {
        viewModel.cancel();
    }

    /**
     * Converts the CloseAction into the caller's result: RESULT_OK for save, RESULT_CANCELED for
     * cancel. overridePendingTransition follows finish so that the closing animation uses the two
     * given resources.
     */
    public final void handleResultAction(TaskCondSoundLevel6ViewModel.CloseAction action) {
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
     * Only ErrorType.UNKNOWN produces a toast; other values are ignored.
     */
    public final void showUnknownError(TaskCondSoundLevel6ViewModel.ErrorType errorType) {
        if (errorType == TaskCondSoundLevel6ViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds.COMMON_UNKNOWN_ERROR));
        }
    }

    /* Events */

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * findViewById works only after setContentView, and observers can only be attached once the
     * view model has been obtained.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.ACTIVITY_TASK_TASKCONDSOUNDLEVEL6);

        // Register back press
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // Toolbar
        Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setNavigationIcon(DrawableIds.RES_ICON_UP_B);
        setSupportActionBar(toolbar);

        // Apply window insets
        DialogHelper.applyWindowInsetsToActivity(this);

        // Initialize UI view references
        spinnerFirst = findViewById(ViewIds.SPINNER_FIRST);
        labelView = findViewById(ViewIds.LABEL_01);
        seekBar = findViewById(ViewIds.SEEKBAR_01);
        spinnerSecond = findViewById(ViewIds.SPINNER_SECOND);

        @SuppressWarnings("unchecked")
        Button validateButton = findViewById(ViewIds.VALIDATE_BTN);
        @SuppressWarnings("unchecked")
        Button cancelButton = findViewById(ViewIds.CANCEL_BTN);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);


        // Select the second entry by default
        spinnerSecond.setSelection(1);

        // Obtain the TaskCondSoundLevel6ViewModel
        AppServices services = AppServices.getInstance();
        // The factory wraps the repository from AppServices. ViewModelProvider keeps returning the
        // same instance after configuration changes, so edits survive them.
        ViewModelProvider viewModelProvider = new ViewModelProvider(
            this,
            new BaseViewModel.ViewModelFactory(services.repository)
        );
        viewModel = viewModelProvider.get(TaskCondSoundLevel6ViewModel.class);

        // Add observer to view model getTypeInput()
        viewModel.getTypeInput().observe(this, value -> {
            setSpinnerFirstValue(value);
        });

        // Push user changes of the seek bar to the view model, never below the minimum level
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Forwards only user drags. setProgress calls from the level observer come in with
                // fromUser false, so observer updates are never stored back as user input.
                if (fromUser) {
                    // If the progress level is below the minimum, set it to the minimum level
                    int minLevel = getViewModel(TaskCondSoundLevel6Activity.this).getMinLevel();
                    // For minLevel 10, a drag to 4 stores 10, and the level observer moves the
                    // thumb to 10; a drag to 25 is stored unchanged.
                    int progressValue = progress < minLevel ? minLevel : progress;
                    getViewModel(TaskCondSoundLevel6Activity.this).getLevelInput().setValue(progressValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });

        // Add observer to view model getMaxLevel()
        viewModel.getMaxLevel().observe(this, value -> {
            setSeekBarMax(value);
        });
        // Add observer to view model getLevelInput()
        viewModel.getLevelInput().observe(this, value -> {
            setSeekBarProgress(value);
        });
        // Add observer to view model getLevelText()
        viewModel.getLevelText().observe(this, value -> {
            // The label text is supplied only by the view model; nothing in this activity computes
            // it.
            setLabelText(value);
        });
        // Add observer to view model getDetailInput()
        viewModel.getDetailInput().observe(this, value -> {
            // Values are delivered once the activity starts, after onCreate, so an observed value
            // replaces the index 1 default chosen above.
            setSpinnerSecondValue(value);
        });

        // Add observer for result events (finish actions)
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(action -> handleResultAction(action)));

        // Add observer for error events
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(errorType -> showUnknownError(errorType)));

        // Initialize Task parameters
        String hash = getIntent().getStringExtra("itemHash");
        // getStringExtra yields null if the intent lacks "itemHash", and that null is passed on
        // unchanged.
        viewModel.setText(hash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        // android.R.id.home is the toolbar navigation icon; it cancels like a back press, and
        // returning true marks the click as consumed.
        if (id == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeated on each resume: right after onCreate and whenever the user comes back to this
        // screen.
        checkPermissions(TASK_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Writes the current widget state into the view model while the instance state is saved.
        // postValue queues the change on the main thread instead of applying it at once.
        viewModel.getLevelInput().postValue(seekBar.getProgress());
        viewModel.getMaxLevel().postValue(seekBar.getMax());
        viewModel.getLevelText().postValue((String) labelView.getText());

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Stores each spinner's position as text, so index 2 becomes "2". The level is not written
     * here, since getLevelInput already holds it. The outcome of save returns through
     * getCloseEvent.
     */
    public void onValidateButtonClick(View view) {
        // Retrieve String values and save them in viewModel
        viewModel.getTypeInput().setValue(String.valueOf(spinnerFirst.getSelectedItemPosition()));
        // If nothing is selected, getSelectedItemPosition returns -1, which is saved as "-1".
        viewModel.getDetailInput().setValue(String.valueOf(spinnerSecond.getSelectedItemPosition()));

        // Save the settings entered by the user
        viewModel.save();
    }

}
