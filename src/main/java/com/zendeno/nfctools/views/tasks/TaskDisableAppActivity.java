/*
 * Collects a package name for a TASK_DISABLE_APP task, with TaskDisableAppViewModel holding the
 * state and deciding when the screen closes. onCreate wires the buttons, toolbar and back handling
 * to the view model, observes its package field, navigation and error events, and then loads the
 * entry named by the "itemHash" extra. Text typed into the input goes to the view model on each
 * edit. The picker button makes the view model emit OPEN_APP_PICKER, which launches
 * ChoosePackageActivity, and the returned package is written back into the input. Close actions
 * finish the screen with RESULT_OK or RESULT_CANCELED.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.ChoosePackageActivity;
import com.zendeno.nfctools.views.models.tasks.TaskDisableAppViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.IntentPassthroughContract;
import unnamed.Layouts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.Strings;
import unnamed.TextViewUtils;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskDisableAppActivity extends PermissionCheckActivity {
    public static final int taskType = TaskType.TASK_DISABLE_APP.id;

    public EditText packageNameInput;
    public TaskDisableAppViewModel viewModel;
    /**
     * Registered in a field initializer so that registration happens before the activity is
     * started, which the result API requires; each result is routed to onPickerResult.
     */
    public final ActivityResultLauncher pickerLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        this::onPickerResult
    );
    /**
     * Created enabled, so system back never finishes the screen directly: it calls
     * viewModel.onCancel, and closing happens only through the CANCEL_AND_CLOSE event.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskDisableAppActivity.this.onBackRequested();
        }
    };

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Acts only on RESULT_OK with request code 1, and copies the "packageName" extra into the
     * input; a missing extra leaves the input unchanged.
     */
    public void handlePickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // SUCCESS !
            if (requestCode == 1) {
                String packageName = data.getStringExtra("packageName");
                if (packageName != null) {
                    TextViewUtils.setEditTextValue(packageNameInput, packageName);
                }
            }
        }
    }

    /**
     * Adapts the result callback to the request-code form with the fixed code 1; a null data
     * intent is replaced by an empty one, so the lookup in handlePickerResult finds no extra and
     * changes nothing.
     */
    private void onPickerResult(ActivityResult result) {
        handlePickerResult(
            1,
            result.getResultCode(),
            result.getData() != null
                ? result.getData()
                : new Intent()
        );
    }

    private void setPackageName(String packageName) {
        TextViewUtils.setEditTextValue(packageNameInput, packageName);
    }

    /**
     * Both close actions use the ATTR_THIRD/ATTR_FOURTH transition, and opening the picker uses
     * ATTR_FIRST/ATTR_SECOND; the transition is set right after finish or launch so it applies to
     * that change, and actions not listed are ignored.
     */
    public final void handleNavigationCommand(TaskDisableAppViewModel.Action action) {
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

            case OPEN_APP_PICKER:
                pickerLauncher.launch(new Intent(TaskDisableAppActivity.this, ChoosePackageActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is shown, as an error on the input itself; other error values are
     * ignored.
     */
    public final void showValidationError(TaskDisableAppViewModel.Error error) {
        if (error == TaskDisableAppViewModel.Error.FIELD_IS_EMPTY) {
            packageNameInput.setError(getString(Strings.new_task_invalid_package_empty));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_new_task_disable_app);
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(ViewIds.my_awesome_toolbar);
        toolbar.setNavigationIcon(Drawables.ic_keyboard_backspace_white_24dp);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        packageNameInput = findViewById(ViewIds.task_disable_app_package_input);
        Button validateButton = findViewById(ViewIds.task_button_ok);
        Button cancelButton = findViewById(ViewIds.task_button_cancel);
        Button selectPackageButton = findViewById(ViewIds.task_disable_app_picker);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectPackageButton.setOnClickListener(this::onSelectPackageButtonClick);

        // The factory supplies paramsService to the view model, and ViewModelProvider returns the
        // same instance to this activity across configuration changes.
        final BaseViewModel.Factory factory = new BaseViewModel.Factory(AppServices.getInstance().paramsService);
        viewModel = new ViewModelProvider(this, factory).get(TaskDisableAppViewModel.class);

        viewModel.getPackageNameField().observe(this, value -> {
            setPackageName((String) value);
        });

        packageNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the full current text on every edit, so the view model is kept in step
                // with what is typed.
                viewModel.setPackageFromUrl(packageNameInput.getText().toString());
            }
        });

        viewModel.getNavigationEvent().observe(this, ObserverFactory.create(action -> handleNavigationCommand((TaskDisableAppViewModel.Action) action)));
        viewModel.getFieldEmptyEvent().observe(this, ObserverFactory.create(error -> showValidationError((TaskDisableAppViewModel.Error) error)));

        // Runs after every observer is attached so the loaded values reach the views;
        // getStringExtra yields null when "itemHash" is absent.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if(item.getItemId() == android.R.id.home) {
            // The Up button cancels through the view model, exactly as system back does.
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks permissions for this task type on each resume, including after returning from
        // another screen.
        this.checkPermissions(taskType);
    }

    public void onValidateButtonClick(View view) {
        // The input text is written into the field before onSave, so the save uses exactly what is
        // currently shown.
        viewModel.getPackageNameField().setValue(packageNameInput.getText().toString());
        viewModel.onSave();
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    public void onSelectPackageButtonClick(View view) {
        viewModel.openAppPicker();
    }
}
