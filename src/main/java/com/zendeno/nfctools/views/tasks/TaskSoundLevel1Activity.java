/*
 * Configures a sound-level task with a seek bar and a text label, backed by
 * TaskSoundLevel1ViewModel. onCreate wires the views and creates the ViewModel from the shared
 * repository. It then subscribes to the maximum, the volume input and the label text, each pushed
 * into the widgets only when non-null, plus close and error events. Only user changes on the seek
 * bar write back into the volume input, so progress set from the ViewModel does not loop back.
 * Save, Cancel, toolbar home and system back go through the ViewModel, whose close event sets the
 * result and finishes. onSaveInstanceState copies the widgets' current state back into the
 * ViewModel.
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

import com.zendeno.nfctools.views.models.tasks.TaskSoundLevel1ViewModel;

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

public class TaskSoundLevel1Activity extends PermissionCheckActivity {

    public TaskSoundLevel1ViewModel viewModel;
    public TextView levelLabel;
    public SeekBar levelSeekBar;
    /**
     * Once registered in onCreate, this routes system back through onBackRequested to
     * cancelAndClose instead of finishing directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Task type code handed to checkPermissions in onResume.
     */
    public static final int taskType = TaskType.TASK_SOUND_LEVEL_1.value;

    /***
     * Set the maximum of the level seek bar
     */
    private void setMaxLevel(Integer value)
    {
        // A null value means nothing has been published yet; passing it to setMax(int) would throw
        // on unboxing, so the seek bar keeps its current maximum.
        if  (value  != null)
        {
            levelSeekBar.setMax(value);
        }
    }

    private void setProgressLevel(Integer value)
    {
        if  (value  != null)
        {
            levelSeekBar.setProgress(value);
        }
    }

    private void setLabelText(String value)
    {
        // A null label leaves the current text in place.
        if  (value  != null)
        {
            levelLabel.setText(value);
        }
    }

    public void onBackRequested() {
        viewModel.cancelAndClose();
    }

    // Handle navigation events from the ViewModel
    public final void handleCloseEvent(TaskSoundLevel1ViewModel.ScreenAction action) {
        // Both closing actions use the same exit transition and differ only in result code:
        // RESULT_OK after save, RESULT_CANCELED after cancel. Any other action leaves the screen
        // open.
        switch(action)
        {
            case CANCEL_AND_CLOSE:
                // Finish this activity
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case SAVE_AND_CLOSE:
                // Finish this activity
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            default:
                break;
        }
    }

    // Handle errors reported by the ViewModel
    public final void handleErrorState(TaskSoundLevel1ViewModel.ErrorType error) {
        // Only UNKNOWN produces a toast; any other error value is ignored here.
        if (error == TaskSoundLevel1ViewModel.ErrorType.UNKNOWN)
        {
            // Generic error
            ToastUtils.showToastOnUiThread(TaskSoundLevel1Activity.this, getString(ResourceIds8.genericError));
        }
    }

    // Cancel button clicked
    public void onCancelButtonClick(View v) {
        viewModel.cancelAndClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityTaskSoundLevel1);

        // Passing this activity as owner ties the callback to its lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Get XML input
        levelLabel = (TextView) findViewById(ViewIds.labelText);
        levelSeekBar = (SeekBar) findViewById(ViewIds.seekBar);
        Button saveButton = (Button) findViewById(ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);

        // Set click listeners
        saveButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        AppServices appServices = AppServices.getInstance();

        // Init viewmodel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.repository)).get(TaskSoundLevel1ViewModel.class);

        // The listener is attached before the observers, so progress set by setProgressLevel also
        // reaches onProgressChanged, where the fromUser flag filters it out.
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // If the progress change was triggered by an user action, update the VM input
                if  (b)
                {
                    viewModel.getVolumeInputData().setValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // LiveData
        viewModel.getMaxVolumeData().observe(this, (val) -> {
            setMaxLevel((Integer) val);
        });
        viewModel.getVolumeInputData().observe(this, (val) -> {
            setProgressLevel((Integer) val);
        });
        viewModel.getVolumeLabelData().observe(this, (val) -> {
            setLabelText((String) val);
        });
        // Close and error handlers are wrapped by ObserverFactory, unlike the plain widget
        // observers above.
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(val -> {
            handleCloseEvent((TaskSoundLevel1ViewModel.ScreenAction) val);
        }));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(val -> {
            handleErrorState((TaskSoundLevel1ViewModel.ErrorType) val);
        }));

        // Init nfcItem
        viewModel.initItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home; it cancels like back and
        // Cancel, and returning true stops further menu handling.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check the required task permissions and that they are granted
        checkPermissions(taskType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Update viewmodel inputs
        viewModel.getVolumeInputData().postValue(levelSeekBar.getProgress());
        // postValue hands the values to the main thread for later delivery, so observers get the
        // copied maximum, progress and label after this method returns. This keeps the ViewModel
        // matching what the widgets showed when the activity is recreated.
        viewModel.getMaxVolumeData().postValue(levelSeekBar.getMax());
        viewModel.getVolumeLabelData().postValue((String) levelLabel.getText());

        super.onSaveInstanceState(outState);
    }

    /**
     * Save button clicked
     */
    public void onValidateButtonClick(View v) {

        // Nothing is copied from the widgets here because the seek-bar listener already keeps the
        // volume input current on every user change.
        viewModel.save();
    }
}
