/*
 * Edits one sync condition with two spinners tied to the view model's field inputs. onCreate wires
 * the widgets, creates the view model and observes its LiveData, so stored values select spinner
 * entries through the private setters. The OK handler copies both positions back before save.
 * Cancel, toolbar Up and Back all end in cancel. The view model's close event then finishes the
 * activity with RESULT_OK or RESULT_CANCELED, and every other method depends on fields filled in
 * by onCreate.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondSyncViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondSyncActivity extends PermissionCheckActivity {

    public Spinner firstSpinner;
    public Spinner secondSpinner;
    public TaskCondSyncViewModel viewModel;
    /**
     * Once added to the back-press dispatcher in onCreate, this sends Back through the view
     * model's cancel, like the Cancel button.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };
    public static final int TASK_ID = TaskType.TASK_COND_IS_SYNC.viewId;

    private void setFirstSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(firstSpinner, value);
    }

    private void setSecondSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(secondSpinner, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * A save event ends with RESULT_OK and a cancel event with RESULT_CANCELED. The close
     * animation is applied straight after finish, and other constants keep the screen open.
     */
    public final void handleFinishEvent(TaskCondSyncViewModel.CloseAction closeAction) {
        switch (closeAction) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
        }
    }

    /**
     * A toast appears only for UNKNOWN; other error kinds are dropped.
     */
    public final void showUnknownError(TaskCondSyncViewModel.ErrorKind errorKind) {
        if (errorKind == TaskCondSyncViewModel.ErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_sync);

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigation_icon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        firstSpinner = findViewById(ViewIds.condSpinnerFirst);
        secondSpinner = findViewById(ViewIds.taskSpinner);
        Button okButton = findViewById(ViewIds.okButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Selects the second entry as a default, which the field-2 observer overrides once the
        // view model has a stored value.
        secondSpinner.setSelection(1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().service)).get(TaskCondSyncViewModel.class);
        viewModel.getField1Input().observe(this, str -> setFirstSpinnerValue((String) str));
        viewModel.getField2Input().observe(this, str -> setSecondSpinnerValue((String) str));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create(closeAction -> handleFinishEvent((TaskCondSyncViewModel.CloseAction) closeAction)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(errorType -> showUnknownError((TaskCondSyncViewModel.ErrorKind) errorType)));

        // If the launching intent lacks "itemHash", getStringExtra returns null and that null
        // reaches the view model.
        Intent intent = getIntent();
        String itemHash = intent.getStringExtra("itemHash");
        viewModel.setText(itemHash);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button reports android.R.id.home; it cancels and returns true, while other items
        // fall through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume, not only the first, so returning to this screen checks again.
        checkPermissions(TASK_ID);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * Positions become strings such as "1" for the second entry. They are set synchronously, so
     * the view model holds the on-screen choices when save runs.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getField1Input().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getField2Input().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));

        viewModel.save();
    }
}
