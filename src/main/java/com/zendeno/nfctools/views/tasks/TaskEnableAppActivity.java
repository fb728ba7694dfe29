/*
 * Edits the package-name setting of a task: an EditText mirrors the view model's app field, every
 * edit is forwarded to the view model, and Save, Cancel, back and the toolbar close icon only
 * notify the view model. The activity then reacts to the view model's navigation and error events
 * by closing with RESULT_OK or RESULT_CANCELED, opening ChoosePackageActivity, or flagging the
 * field. A package chosen in that picker comes back through activityLauncher into
 * applyPackageResult, which writes it into the field. onCreate builds the view model before it
 * adds the observers and the text watcher, because all of them read the viewModel field.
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
import com.zendeno.nfctools.views.models.tasks.TaskEnableAppViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.IntentPassthroughContract;
import unnamed.Layouts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskEnableAppActivity extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_ENABLE_APP.id;

    // ======================================================
    // OBJETS ET VARIABLES
    // ======================================================

    public EditText packageInput;
    public TaskEnableAppViewModel viewModel;

    /**
     * Registered while the activity is being constructed, before it starts, as the result API
     * requires. Every picker result, whatever its result code, is passed to handleActivityResult.
     */
    public final ActivityResultLauncher activityLauncher =
            registerForActivityResult(
                new IntentPassthroughContract(),
                value -> handleActivityResult((ActivityResult) value));

    /**
     * Created enabled and added to the back dispatcher in onCreate, so a back press goes to
     * handleBack instead of closing the activity directly. The screen closes only when the view
     * model emits a close action.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBack();
                }
            };

    // ======================================================
    // METHODES
    // ======================================================

    private void handleActivityResult(ActivityResult result) {
        // Request code 1 satisfies the check in applyPackageResult. A result without data gets an
        // empty Intent so that method can read extras without a null check; an empty Intent has no
        // packageName and so changes nothing.
        applyPackageResult(
                1,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    private void setPackageText(String packageName) {
        TextViewUtils.setEditTextValue(packageInput, packageName);
    }

    public void handleBack() {
        this.viewModel.onCancel();
    }

    /** méthode appelée lorsque les activités de choix de packages appellent setResult() */
    public void applyPackageResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does not match this check, so the field keeps its current text.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // get result
            String packageName = data.getStringExtra("packageName");
            // A missing extra is ignored rather than clearing the field.
            if (packageName == null) {
                return;
            }
            // update field on result
            TextViewUtils.setEditTextValue(packageInput, packageName);
        }
    }

    /**
     * Handles each navigation event from the view model. setResult comes before finish so the
     * caller receives the code, and overridePendingTransition sets the closing animation. In the
     * picker case it is called after launching and sets the opening animation.
     */
    public final void handleNavigation(TaskEnableAppViewModel.EnableAppAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case OPEN_APP_PICKER:
                activityLauncher.launch(new Intent(this, ChoosePackageActivity.class));
                overridePendingTransition(
                        ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
            default:
                break;
        }
    }

    public final void showFieldError(TaskEnableAppViewModel.EnableAppError error) {
        // Only an empty field is reported; any other error value leaves the input unchanged.
        if (error == TaskEnableAppViewModel.EnableAppError.FIELD_IS_EMPTY) {
            packageInput.setError(getString(Strings.error_field_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // setup
        setContentView(Layouts.task_enable_app); // main layout
        // The activity is passed as lifecycle owner, so the callback is removed when the activity
        // is destroyed.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback); // back button handling

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.ic_close); // closing icon
        setSupportActionBar(toolbar);

        // Apply window insets
        DialogHelper.applyWindowInsetsToActivity(this);

        // buttons and input field
        packageInput = findViewById(ViewIds.package_field);
        Button validateBtn = findViewById(ViewIds.validate_button);
        Button cancelBtn = findViewById(ViewIds.cancel_button);
        Button appChooseBtn = findViewById(ViewIds.select_package_button);
        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        appChooseBtn.setOnClickListener(this::onSelectPackageButtonClick);

        // Create view model
        viewModel =
                new ViewModelProvider(
                            this,
                            new BaseViewModel.ViewModelFactory(
                                    AppServices.getInstance().repository))
                        .get(TaskEnableAppViewModel.class);
        // observer le champ de l'application
        viewModel.getAppField()
                .observe(
                        this,
                        packageName -> {
                            // Each app-field value from the view model is written into the input,
                            // including the current value once the observer becomes active.
                            setPackageText((String) packageName);
                        });

        // listener
        packageInput.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Sends the whole current text after each change, not just the edited
                        // part, so the view model gets the full package name as typed.
                        viewModel.onUrlReceived(packageInput.getText().toString());
                    }

                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                });

        // observateurs des events
        viewModel.getNavigationEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                value -> handleNavigation(
                                        (TaskEnableAppViewModel.EnableAppAction) value)));
        viewModel.getErrorEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                value -> showFieldError(
                                        (TaskEnableAppViewModel.EnableAppError) value)));

        // set le hash de la tâche
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's close icon arrives as android.R.id.home and is handled like the Cancel
            // button.
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the package picker, so the permissions
        // for this task type are checked again each time.
        checkPermissions(taskId);
    }

    public void onSelectPackageButtonClick(View view) {
        viewModel.onAppPickClick();
    }

    public void onValidateButtonClick(View view) {
        // Copies the text shown on screen into the view model's app field before onSave, so the
        // save works on the value visible at the moment of the click.
        viewModel.getAppField().setValue(packageInput.getText().toString());
        viewModel.onSave();
    }
}
