/*
 * Collects two spinner selections for the task condition of type TASK_COND_IS_MONTH and keeps them
 * mirrored to the view model's two string inputs. onCreate wires the views, observes the inputs,
 * action events and error events, then passes the "itemHash" intent extra to setText. Validate
 * stores both spinner positions and calls save, while back, toolbar home and the cancel button all
 * call cancel. The screen closes only in finishWithResult, once the view model posts an action.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondMonthViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.ToastUtils;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.LayoutRes;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ViewIds;
import unnamed.TaskType;

public class TaskCondMonthActivity extends PermissionCheckActivity {

    public static final int conditionType = TaskType.TASK_COND_IS_MONTH.value;
    
    public TaskCondMonthViewModel viewModel;
    public Spinner firstSpinner;
    public Spinner secondSpinner;
    
    /**
     * Added to the back-press dispatcher in onCreate, so a back press reaches the view model's
     * cancel instead of finishing the activity directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    /**
     * Receives the string the view model holds for field 1, which onValidateButtonClick writes as
     * a decimal position such as "2".
     */
    private void setFirstSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(firstSpinner, value);
    }
    
    private void setSecondSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(secondSpinner, value);
    }
    
    public void handleBack() {
        viewModel.cancel();
    }
    
    /**
     * Both branches set the result before finish so the caller receives RESULT_OK or
     * RESULT_CANCELED, then set the exit animation right after finish; an action matching neither
     * case leaves the screen open.
     */
    public final void finishWithResult(TaskCondMonthViewModel.Action action) {
        switch (action) {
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
     * Only UNKNOWN shows a toast; any other error value is ignored.
     */
    public final void showUnknownError(TaskCondMonthViewModel.Error error) {
        if (error == TaskCondMonthViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknown_error));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_cond_month);

        // The click listeners and this callback use viewModel, which is assigned further down; no
        // input is delivered before onCreate returns, so it is set in time. With the activity as
        // lifecycle owner, the callback is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.ic_back);
        setSupportActionBar(toolbar);
        
        DialogHelper.applyWindowInsetsToActivity(this);

        firstSpinner = findViewById(ViewIds.first_spinner);
        secondSpinner = findViewById(ViewIds.second_spinner);

        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Index 1 is only a default: if field 2 already holds a value, its observer overwrites
        // this once the activity starts.
        secondSpinner.setSelection(1);

        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, 
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                .get(TaskCondMonthViewModel.class);

        viewModel.getField1Input().observe(this, value -> setFirstSpinnerValue((String) value));
        viewModel.getField2Input().observe(this, value -> setSecondSpinnerValue((String) value));
        viewModel.getActionEvents().observe(this, ObserverFactory.create(action -> finishWithResult((TaskCondMonthViewModel.Action) action)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(error -> showUnknownError((TaskCondMonthViewModel.Error) error)));

        Intent startIntent = getIntent();
        // getStringExtra returns null when the extra is absent, and setText then receives that
        // null.
        String taskUniqueID = startIntent.getStringExtra("itemHash");
        viewModel.setText(taskUniqueID);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the check repeats whenever the screen
        // returns to the foreground.
        checkPermissions(conditionType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View v) {
        // A zero-based position, or -1 with nothing selected, so picking the third entry stores
        // "2"; each setValue also re-dispatches to the observers above, which set the spinner to
        // the position it already shows.
        viewModel.getField1Input().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getField2Input().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

}
