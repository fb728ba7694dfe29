/*
 * Edits a toolbox task whose only input is a spinner, backed by a TaskToolboxViewModel. onCreate
 * binds the spinner and buttons and obtains the view model through the shared factory. It then
 * selects the spinner entry from the stored name input, routes close events to handleNavigation
 * and errors to showError, and loads the item named by the "itemHash" extra. On OK the selected
 * position and label are handed to the view model before save.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskToolboxViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskToolboxActivity extends PermissionCheckActivity {

    public Spinner spinner;
    public TaskToolboxViewModel viewModel;

    /**
     * Passed to setCurrentTaskType on every resume.
     */
    public static final int TASK_TOOLBOX_TYPE = TaskType.TASK_CONFIG_TOOLBOX.id;

    /**
     * Back presses go through the view model's cancel, and the screen finishes only when
     * handleNavigation receives a close command.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() { closeScreen(); }
    };

    /**
     * Receives the stored name input, which onValidateButtonClick fills with the selected position
     * as text, for example "2" for the third entry.
     */
    private void setSpinnerValue(String s) { TextViewUtils.setSpinnerValue(spinner, s); }

    public void closeScreen() {
        viewModel.cancel();
    }

    /**
     * Both commands set the result the calling screen receives, finish, and then replace the exit
     * animation.
     */
    public final void handleNavigation(TaskToolboxViewModel.Command command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    /**
     * Only UNKNOWN shows a toast, and any other code does nothing here.
     */
    public final void showError(TaskToolboxViewModel.ErrorCode errorCode) {
        if (errorCode == TaskToolboxViewModel.ErrorCode.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_card));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    //OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_screen_task_toolbox);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        //Toolbar
        Toolbar toolbar = findViewById(ViewIds.general_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_close);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        //Setup views
        spinner = findViewById(ViewIds.spinner);
        Button okButton = findViewById(ViewIds.buttonOk);
        Button cancelButton = findViewById(ViewIds.buttonCancel);
        //Click listeners
        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // The provider keeps this instance across configuration changes, so the spinner is
        // reselected from the kept value.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().dependencies))
                .get(TaskToolboxViewModel.class);
        viewModel.getNameInput().observe(this, this::setSpinnerValue);
        viewModel.getCloseEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(this::showError));
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    //Toolbar home button cancels the edit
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
        setCurrentTaskType(TASK_TOOLBOX_TYPE);
    }

    public void onValidateButtonClick(View view) {
        // The position and the visible label are stored separately: the position goes into the
        // name input and the label goes through setName.
        viewModel.getNameInput().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setName(spinner.getSelectedItem().toString());
        viewModel.save();
    }
}
