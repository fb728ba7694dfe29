/*
 * Hosts the edit screen for a secret-code task, with one text field bound to
 * TaskSecretCodeViewModel, which is created through the app-wide dependency factory. Validate
 * copies the field into the view model and calls save, while Cancel, back and the toolbar home
 * item call cancel. The activity closes only when the view model emits SAVE_AND_CLOSE or
 * CANCEL_AND_CLOSE, which handleEvent turns into a result code and finish.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSecretCodeViewModel;

import unnamed.CancellableComponent;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.ViewIds;

public class TaskSecretCodeActivity extends PermissionCheckActivity {

    /**
     * Task type id, passed to the inherited permission check each time the screen resumes.
     */
    public static final int taskId = TaskType.TASK_CONFIG_SECRET_CODE.id;

    public EditText secretInput;

    public TaskSecretCodeViewModel viewModel;

    public final CancellableComponent backCallback = new CancellableComponent(true) {
        // Back presses reach the view model's cancel through onBackRequested instead of closing
        // the activity directly.
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    private void setSecretText(String s) {
        TextViewUtils.setEditTextValue(secretInput, s);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    public final void handleEvent(TaskSecretCodeViewModel.SecretCodeAction action) {
        // The result is set before finish so the caller receives it; the default branch ignores
        // any other action.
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

            default:
                break;
        }
    }

    public final void showError(TaskSecretCodeViewModel.SecretCodeError event) {
        // Only FIELD_IS_EMPTY is handled, as an inline error on the code field; other values show
        // nothing.
        if (event == TaskSecretCodeViewModel.SecretCodeError.FIELD_IS_EMPTY) {
            secretInput.setError(getString(ResourceIds8.errorFieldEmpty));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskSecretCode);

        // Tied to this activity's lifecycle, so the callback is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // Retrieve UI elements
        secretInput = (EditText) findViewById(ViewIds.secretCodeInput);
        Button validateButton = (Button) findViewById(ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);

        // Bind listeners
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(services.dependencies);

        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, factory).get(TaskSecretCodeViewModel.class);
        // Any value set on codeInput is written into the field while the screen is started.
        viewModel.getCodeInput().observe(this, this::setSecretText);
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(this::handleEvent));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showError));

        // Pass the item hash from the intent
        String hash = getIntent().getStringExtra("itemHash");
        // A missing itemHash extra gives null, which is passed to setText unchanged.
        viewModel.setText(hash);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon maps to android.R.id.home and is consumed as a cancel.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * CLICKS EVENTS
     */
    public void onValidateButtonClick(View v) {
        // The field text must reach codeInput before save, so that save works on what the user
        // typed.
        viewModel.getCodeInput().setValue(secretInput.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }
}
