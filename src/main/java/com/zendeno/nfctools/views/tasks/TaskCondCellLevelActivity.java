/*
 * Edits a condition that compares the cell signal level, using a level spinner, an operator
 * spinner, a seek bar and a text label. onCreate binds the views, gets a view model through a
 * factory that holds the app's action handler, and observes the view model's LiveData so that each
 * value it loads is pushed into its widget. When the user drags the seek bar, the new level is
 * written back into the view model, and the level observer then sets the bar's progress. Validate
 * copies both spinner positions into the view model and calls save. The cancel button, the toolbar
 * home arrow and the back press all call cancel, and the view model's action event then closes the
 * screen.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondCellLevelViewModel;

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
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondCellLevelActivity extends PermissionCheckActivity {
    /**
     * Passed to checkPermissions on every resume so that the permissions this task type needs are
     * checked again.
     */
    public final static int TASK_TYPE_ID = TaskType.TASK_COND_IS_CELL_SIGNAL_LEVEL.id;
    public Spinner levelSpinner;
    public TextView levelText;
    public SeekBar levelSeekBar;
    public Spinner operatorSpinner;
    public TaskCondCellLevelViewModel viewModel;
    /**
     * Registered with the back-press dispatcher in onCreate, so a back press goes through the view
     * model's cancel like the other cancel paths.
     */
    public final CancellableComponent cancelCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestCancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondCellLevel);
        getOnBackPressedDispatcher().addCallback(this, cancelCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        // set dialog views
        levelSpinner = findViewById(ViewIds.levelSpinner);
        levelText = findViewById(ViewIds.levelText);
        levelSeekBar = findViewById(ViewIds.levelSeekBar);
        operatorSpinner = findViewById(ViewIds.operatorSpinner);
        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        // Default operator before the view model loads; an observed unit value replaces it.
        operatorSpinner.setSelection(1);
        // ViewModelProvider scoped to this activity returns the same view model after a
        // configuration change, so the LiveData values outlive the views.
        BaseViewModel.ViewModelFactory viewModelFactory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().actionHandler);
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(TaskCondCellLevelViewModel.class);
        // Field1 holds the level spinner's selection as text; validate writes it as the decimal
        // index of the selected position.
        viewModel.getField1Input().observe(this, value -> setLevelSpinnerValue((String) value));
        //seekbar listener
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are clamped and written back. setProgress called from the
                // level observer arrives with fromUser false, which keeps the write and the
                // observer from calling each other in a loop.
                if (fromUser) {
                    int minLevel = getViewModel(TaskCondCellLevelActivity.this).getMinLevel();
                    // Example: if the minimum level is 1 and the user drags to 0, the value 1 is
                    // stored, and the observer then moves the thumb back to 1.
                    if (progress < minLevel) {
                        progress = minLevel;
                    }
                    getViewModel(TaskCondCellLevelActivity.this).getLevelInput().setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        viewModel.getMaxLevelOutput().observe(this, value -> setSeekBarMax((Integer) value));
        viewModel.getLevelInput().observe(this, value -> setSeekBarProgress((Integer) value));
        viewModel.getLevelLabel().observe(this, value -> setStatusText((String) value));
        viewModel.getUnitInput().observe(this, value -> setOperatorSpinnerValue((String) value));
        viewModel.getActionEvent().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondCellLevelViewModel.Action) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> showUnknownError((TaskCondCellLevelViewModel.ValidationError) value)));
        // The item is identified by the "itemHash" intent extra, which is null when the caller did
        // not set it.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so permissions are checked again when the user comes back from
        // another screen.
        checkPermissions(TASK_TYPE_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // postValue hands the current widget state to the view model, which outlives this
        // activity, so the recreated activity's observers receive these values again.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());
        viewModel.getMaxLevelOutput().postValue(levelSeekBar.getMax());
        viewModel.getLevelLabel().postValue((String) levelText.getText());
        super.onSaveInstanceState(outState);
    }

    /**
     * Both close cases set the result for the caller, finish, and then apply the exit transition.
     * Any other action leaves the screen open.
     */
    public final void handleCloseAction(TaskCondCellLevelViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            default:
                break;
        }
    }

    /**
     * The null checks skip values that have not been loaded yet instead of clearing the widget.
     */
    private void setStatusText(String s) {
        if (s != null) {
            levelText.setText(s);
        }
    }

    private void setSeekBarMax(Integer n) {
        if (n != null) {
            levelSeekBar.setMax(n);
        }
    }

    private void setSeekBarProgress(Integer n) {
        if (n != null) {
            levelSeekBar.setProgress(n);
        }
    }

    private void setLevelSpinnerValue(String s) {
        TextViewUtils.setSpinnerValue(levelSpinner, s);
    }

    private void setOperatorSpinnerValue(String s) {
        TextViewUtils.setSpinnerValue(operatorSpinner, s);
    }

    /**
     * Only UNKNOWN shows a toast; any other error value is ignored by this screen.
     */
    public final void showUnknownError(TaskCondCellLevelViewModel.ValidationError error) {
        if (error == TaskCondCellLevelViewModel.ValidationError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
        }
    }

    /**
     * Spinner positions, not item labels, are stored, so reordering a spinner's entries changes
     * what saved tasks mean.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getField1Input().setValue(String.valueOf(levelSpinner.getSelectedItemPosition()));
        viewModel.getUnitInput().setValue(String.valueOf(operatorSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation arrow cancels in the same way as the cancel button.
            case android.R.id.home:
                viewModel.cancel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Target of the back-press callback; the view model decides how the screen closes.
     */
    public void requestCancel() {
        viewModel.cancel();
    }
    /**
     * Used by the anonymous seek-bar listener to reach the view model of the enclosing activity.
     */
    public static TaskCondCellLevelViewModel getViewModel(TaskCondCellLevelActivity activity) {
        return activity.viewModel;
    }

}
