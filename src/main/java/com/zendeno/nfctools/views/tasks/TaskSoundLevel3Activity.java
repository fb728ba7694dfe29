/*
 * Screen for editing one sound-level task. A seek bar and a label stay in sync with
 * TaskSoundLevel3ViewModel in both directions: user drags are written into the view model's volume
 * LiveData, and observers push the max, volume and label back into the views. Validate calls save,
 * while cancel, system back and the toolbar home button call cancelAndClose. The view model
 * replies with a close event that sets the activity result and finishes. Observers are registered
 * before setText passes in the itemHash extra, and onSaveInstanceState copies the view state into
 * the view model before recreation.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSoundLevel3ViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskSoundLevel3Activity extends PermissionCheckActivity {

    /**
     * Taken from the matching TaskType entry and passed to checkPermissions on every resume.
     */
    public static final int TASK_ID_SOUND_LEVEL_3 = TaskType.TASK_SOUND_LEVEL_3.id;

    /**
     * All three fields are assigned in onCreate; the seek bar listener reads viewModel through
     * getViewModel.
     */
    public TaskSoundLevel3ViewModel viewModel;
    public SeekBar seekBar;
    public TextView labelTextView;

    /**
     * Added to the back-pressed dispatcher in onCreate, so a system back goes through
     * onBackRequested and the view model decides how the screen closes.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_sound_level_3);

        // With this activity as lifecycle owner, the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.ic_navigation);
        // Making the toolbar the support action bar routes its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);


        DialogHelper.applyWindowInsetsToActivity(this);

        seekBar = findViewById(ViewIds.seek_bar);
        labelTextView = findViewById(ViewIds.label_text);

        final Button validateButton = findViewById(ViewIds.validate_button);
        final Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // The provider hands back the same view model instance after a configuration change, so
        // its LiveData values outlive the views; the factory supplies the app repository.
        viewModel = new ViewModelProvider(this, new BaseViewModel.Factory(AppServices.getInstance().repository)).get(TaskSoundLevel3ViewModel.class);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {
                // Only drags by the user are forwarded. setSeekBarProgress also triggers this
                // callback, with fromUser false, and writing that value back would send it through
                // the LiveData again.
                if (fromUser) {
                    getViewModel(TaskSoundLevel3Activity.this).getVolumeInputData().setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Observers
        viewModel.getMaxVolumeData().observe(this, this::setSeekBarMax);
        viewModel.getVolumeInputData().observe(this, this::setSeekBarProgress);
        viewModel.getVolumeLabelData().observe(this, this::setLabelText);
        // Close and error events are wrapped by ObserverFactory.create before they reach the
        // handlers below.
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleCloseEvent));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::showErrorIfUnknown));

        // This runs once every observer is in place, so values the view model publishes for this
        // item reach the views. The extra is null when the intent lacks it.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    public void onBackRequested() {
        // Nothing finishes here; the screen closes only when the CANCEL_AND_CLOSE event reaches
        // handleCloseEvent.
        this.viewModel.cancelAndClose();
    }

    /**
     * Static accessor used by the anonymous seek bar listener.
     */
    public static TaskSoundLevel3ViewModel getViewModel(TaskSoundLevel3Activity activity) {
        return activity.viewModel;
    }

    private void setSeekBarMax(Integer max) {
        // The LiveData may hold null before the view model sets it; null leaves the view
        // unchanged.
        if (max != null) {
            seekBar.setMax(max);
        }
    }

    private void setSeekBarProgress(Integer progress) {
        if (progress != null) {
            seekBar.setProgress(progress);
        }
    }

    private void setLabelText(String label) {
        if (label != null) {
            labelTextView.setText(label);
        }
    }

    public final void handleCloseEvent(TaskSoundLevel3ViewModel.ScreenAction action) {
        // setResult comes before finish so the caller gets RESULT_OK or RESULT_CANCELED, and
        // overridePendingTransition directly after finish sets the exit animation. Any other
        // action value does nothing.
        switch (action) {
            case SAVE_AND_CLOSE:
                this.setResult(RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                this.setResult(RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    public final void showErrorIfUnknown(TaskSoundLevel3ViewModel.ErrorType errorType) {
        // Only UNKNOWN shows a toast; every other error type is dropped here.
        if (errorType == TaskSoundLevel3ViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check is repeated on each resume, not only at creation.
        checkPermissions(TASK_ID_SOUND_LEVEL_3);
    }

    public void onValidateButtonClick(View view) {
        this.viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        this.viewModel.cancelAndClose();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // postValue queues each update to the main thread, so they apply after this method
        // returns. Because the view model outlives the recreated views, the observers then restore
        // the same state; for example, progress 4 of max 7 returns as 4 of 7 with the same label.
        this.viewModel.getVolumeInputData().postValue(seekBar.getProgress());
        this.viewModel.getMaxVolumeData().postValue(seekBar.getMax());
        this.viewModel.getVolumeLabelData().postValue((String) labelTextView.getText());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Returning true consumes the home click so the default up navigation does not also
            // run.
            this.viewModel.cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
