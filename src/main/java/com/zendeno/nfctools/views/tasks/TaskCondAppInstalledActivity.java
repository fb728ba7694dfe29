/*
 * Edits an app-installed condition made of a package name, typed or picked, and a state spinner.
 * onCreate builds the screen, loads the item named by the "itemHash" extra, and binds the view
 * model's two field holders to the text field and the spinner. A text watcher passes every edit of
 * the text field to parseAppId, including text filled in by the package picker. Opening the picker
 * is a round trip: the select button asks the view model, which answers with OPEN_APP_PICKER.
 * handleCloseAction then launches ChoosePackageActivity, and the chosen name comes back through
 * pickerLauncher. Save and cancel also finish only through close actions from the view model.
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
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.ChoosePackageActivity;
import com.zendeno.nfctools.views.models.tasks.TaskCondAppInstalledViewModel;

import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.IntentPassthroughContract;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ResultConsumerAdapter;
import unnamed.ThemeAttrs;
import unnamed.CancellableComponent;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ViewIds;
import unnamed.TaskType;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TextViewUtils;

public class TaskCondAppInstalledActivity extends PermissionCheckActivity {

    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int conditionType = TaskType.TASK_COND_IS_APP_INSTALLED.id;
    public EditText mPackage;
    public Spinner mStateSpinner;
    public TaskCondAppInstalledViewModel viewModel;
    /**
     * Registered while the activity is being constructed, because AndroidX only accepts result
     * registrations before the activity is started.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handlePickerResult((ActivityResult) result));
    /**
     * Registered with the back-press dispatcher in onCreate, so system back goes to the view
     * model's cancel instead of finishing directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Substitutes an empty Intent for missing result data, so handlePackageResult can read extras
     * without a null check. Request code 1 is the only code it handles.
     */
    private void handlePickerResult(ActivityResult result) {
        handlePackageResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setPackageText(String value) {
        TextViewUtils.setEditTextValue(mPackage, value);
    }

    private void setStateValue(String value) {
        TextViewUtils.setSpinnerValue(mStateSpinner, value);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * Only request code 1 with RESULT_OK and a non-null "packageName" extra changes anything, so a
     * canceled pick leaves the field as it was. Setting the text fires the watcher added in
     * onCreate, so the picked name also reaches parseAppId.
     */
    public void handlePackageResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String packageName = data.getStringExtra("packageName");
                    if (packageName != null) {
                        TextViewUtils.setEditTextValue(mPackage, packageName);
                    }
                }
                break;
        }
    }

    /**
     * SAVE_AND_CLOSE and CANCEL_AND_CLOSE set the result and finish with the closing animation.
     * OPEN_APP_PICKER keeps the activity open and starts the picker with the opening animation
     * instead.
     */
    public final void handleCloseAction(TaskCondAppInstalledViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE -> {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            }
            case CANCEL_AND_CLOSE -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            }
            case OPEN_APP_PICKER -> {
                pickerLauncher.launch(new Intent(this, ChoosePackageActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
            }
        }
    }

    /**
     * Only FIELD_IS_EMPTY is shown, as an inline error on the package field; other error types are
     * ignored here.
     */
    public final void showFieldError(TaskCondAppInstalledViewModel.ErrorType errorType) {
        if (errorType == TaskCondAppInstalledViewModel.ErrorType.FIELD_IS_EMPTY) {
            mPackage.setError(getString(ResourceIds8.error_field_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// Set layout
        setContentView(LayoutRes.task_cond_app_installed);

        // Passing this activity as owner ties the callback to its lifecycle, so it stops receiving
        // back presses once the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

// Set custom toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.ic_toolbar_back);
        // Making the toolbar the support action bar routes its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

// Load insets
        DialogHelper.applyWindowInsetsToActivity(this);

// Load components
        mPackage = findViewById(ViewIds.package_input);
        mStateSpinner = findViewById(ViewIds.state_spinner);

        Button btnSave = findViewById(ViewIds.validate_button);
        Button btnCancel = findViewById(ViewIds.cancel_button);
        Button btnSelectPackage = findViewById(ViewIds.select_package_button);

        btnSave.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);
        btnSelectPackage.setOnClickListener(this::onSelectPackageButtonClick);

// Set default value
        mStateSpinner.setSelection(1);


        AppServices appServices = AppServices.getInstance();
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.repository))
                .get(TaskCondAppInstalledViewModel.class);

        // A stored package name arrives as plain text, while the state arrives as a spinner
        // position string such as "1". A delivered state replaces the default selection made
        // above.
        viewModel.getFieldOneHolder().observe(this, value -> setPackageText((String) value));
        viewModel.getFieldTwoHolder().observe(this, value -> setStateValue((String) value));

        mPackage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole field rather than the Editable argument; both hold the same text
                // here.
                viewModel.parseAppId(mPackage.getText().toString());
            }
        });

        // Close and error events are wrapped by ResultConsumerAdapter before they reach
        // handleCloseAction and showFieldError.
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(
                value -> handleCloseAction((TaskCondAppInstalledViewModel.CloseAction) value)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(
                value -> showFieldError((TaskCondAppInstalledViewModel.ErrorType) value)));

        // getStringExtra yields null when the launcher supplied no "itemHash"; what happens then
        // is up to setText.
        viewModel.setText(getIntent().getStringExtra("itemHash"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar back arrow; returning true keeps the default handling from also running.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(conditionType);
    }

    public void onSelectPackageButtonClick(View view) {
        // Doesn't open the picker itself; the picker opens only when OPEN_APP_PICKER comes back
        // through the close event.
        viewModel.openAppPicker();
    }

    public void onValidateButtonClick(View view) {
// Sync current user interface state into the ViewModel before saving.
        viewModel.getFieldOneHolder().setValue(mPackage.getText().toString());
        viewModel.getFieldTwoHolder().setValue(String.valueOf(mStateSpinner.getSelectedItemPosition()));

        viewModel.save();
    }

}
