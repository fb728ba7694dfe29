/*
 * Edits the package name for a show-app-details task through a view model. onCreate binds the
 * field to the view model's input, forwards every edit to it through a TextWatcher, passes the
 * intent's "itemHash" extra to setText, and observes navigation and error events. The view model's
 * events launch ChoosePackageActivity, or finish with RESULT_OK or RESULT_CANCELED. A picked
 * package name returns through packagePickerLauncher and replaces the field's text. Back press,
 * toolbar home and the cancel button all call viewModel.cancel().
 */
package com.zendeno.nfctools.views.tasks;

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
import com.zendeno.nfctools.views.models.tasks.TaskShowAppDetailsViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;

/**
 * Activity for show application details
 */
public class TaskShowAppDetailsActivity extends PermissionCheckActivity {

    /**
     * Checked by checkPermissions on every onResume.
     */
    public final static int taskType = TaskType.TASK_MISC_SHOW_APP_DETAILS.value;
    public EditText packageNameEdit;
    public TaskShowAppDetailsViewModel viewModel;
    /**
     * Field initializer, so it is registered before the activity starts, as AndroidX requires.
     */
    public final ActivityResultLauncher packagePickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleActivityResult((ActivityResult) result)
    );

    private void handleActivityResult(ActivityResult result) {
        // Missing result data becomes an empty Intent, whose getStringExtra yields null, so
        // applyPackageResult leaves the field unchanged.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        // Request code 1 is the value applyPackageResult checks; both must match.
        applyPackageResult(1, result.getResultCode(), data);
    }

    /**
     * Enabled from creation, so the system back action goes to the view model instead of finishing
     * the activity directly.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override public void execute() {
                    TaskShowAppDetailsActivity.this.onBackRequested();
                }
            };

    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * Only a RESULT_OK result with a non-null "packageName" extra changes the field; the chosen
     * name replaces the whole text rather than being inserted.
     */
    public void applyPackageResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            String packageName = data.getStringExtra("packageName");
            if (packageName != null) {
                TextViewUtils.setEditTextValue(packageNameEdit, packageName);
            }
        }
    }

    private void setPackageNameText(String packageName){
        TextViewUtils.setEditTextValue(packageNameEdit, packageName);
    }

    public final void handleNavigation(TaskShowAppDetailsViewModel.AppDetailsAction action) {

        switch (action) {
            case OPEN_APP_PICKER:
                packagePickerLauncher.launch(new Intent(this, ChoosePackageActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;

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
     * The view model reports a single error kind, shown on the only input field.
     */
    public final void showValidationError(TaskShowAppDetailsViewModel.AppDetailsError error) {

        switch (error) {

            case FIELD_IS_EMPTY:
                packageNameEdit.setError(getString(StringRes.error_field_empty));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_show_app_details);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_back);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        packageNameEdit = findViewById(IdRes.package_name_input);
        Button validateButton = findViewById(IdRes.validate_button);
        Button cancelButton = findViewById(IdRes.cancel_button);
        Button selectPackageButton = findViewById(IdRes.select_package_button);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectPackageButton.setOnClickListener(this::onSelectPackageButtonClick);
        // Built with the shared repository; the same instance is returned after configuration
        // changes.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskShowAppDetailsViewModel.class);
        viewModel.getPackageNameInput().observe(this, this::setPackageNameText);
        // Registered after the observer, so each edit, whether typed or set from the picker
        // result, calls updatePackageName with the field's full current text.
        packageNameEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the activity's fields through the static accessors at each call, so it
                // uses the view model assigned in onCreate.
                getViewModelOf(TaskShowAppDetailsActivity.this)
                        .updatePackageName(getPackageNameEdit(TaskShowAppDetailsActivity.this).getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        viewModel.getNavigation().observe(this, ObserverFactory.create(this::handleNavigation));
        viewModel.getErrors().observe(this, ObserverFactory.create(this::showValidationError));

        Intent intent = getIntent();
        // May be null when the extra is absent; setText receives it as is.
        String taskValue = intent.getStringExtra("itemHash");

        viewModel.setText(taskValue);
    }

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
        // Also runs after returning from the package picker.
        checkPermissions(taskType);
    }

    public void onSelectPackageButtonClick(View view) {
        viewModel.openAppPicker();
    }

    public void onValidateButtonClick(View view) {
        // Copies the field into the input explicitly before save, in addition to the updates the
        // TextWatcher already sends.
        viewModel.getPackageNameInput().setValue(packageNameEdit.getText().toString());
        viewModel.save();
    }

    /**
     * Used by the anonymous TextWatcher to reach the field of the enclosing activity.
     */
    public static EditText getPackageNameEdit(TaskShowAppDetailsActivity activity) {
        return activity.packageNameEdit;
    }

    public static TaskShowAppDetailsViewModel getViewModelOf(TaskShowAppDetailsActivity activity) {
        return activity.viewModel;
    }
}
