/*
 * Edits a "kill app" task whose only field is a package name, loaded from the item named by the
 * "itemHash" intent extra. The field and the view model are kept in step both ways: the view
 * model's package name is observed into the EditText, and every text change is reported back
 * through onPackageNameChanged. Picking a package goes through the view model as well: the select
 * button asks it, it emits OPEN_APP_PICKER, and the activity then launches ChoosePackageActivity
 * and writes the returned "packageName" into the field. Closing happens only when the navigation
 * event delivers a save or cancel action, and permissions for the task type are checked on every
 * resume.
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
import com.zendeno.nfctools.views.models.tasks.TaskKillAppViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskKillAppActivity extends PermissionCheckActivity {

    // TASK TYPE
    public final static int taskType = TaskType.TASK_MISC_KILL_APP.id;

    // ViewModel
    public TaskKillAppViewModel viewModel;

    // Variables
    public EditText packageNameField;

    // ActivityResultRegistry
    public final ActivityResultLauncher packagePickerLauncher =
            registerResultLauncher(new IntentPassthroughContract(),
                    result -> onPackagePicked((ActivityResult) result));

    // Callback
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    // region ActivityResultRegistry Callback
    /**
     * Passes the picker result to handlePickerResult with request code 1.
     *
     * @param result - ActivityResult when returning from an activity
     */
    private void onPackagePicked(ActivityResult result) {
        // An empty Intent replaces a null result payload, so handlePickerResult can read extras
        // without a null check; an empty intent simply yields no package name.
        Intent data = new Intent();
        if (result.getData() != null)
            data = result.getData();
        // Request code 1 is the only value handlePickerResult acts on, so the two must stay in
        // step.
        handlePickerResult(1, result.getResultCode(), data);
    }
    // endregion

    private void setPackageName(String value) {
        TextViewUtils.setEditTextValue(packageNameField, value);
    }

    public void cancelAndClose() {
        viewModel.cancel();
    }

    //region Event handlers
    public void handlePickerResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or any result other than RESULT_OK, leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String result = data.getStringExtra("packageName");
                if (result != null) {
                    // Setting the text fires the TextWatcher added in onCreate, so the view model
                    // also receives the picked package name.
                    TextViewUtils.setEditTextValue(packageNameField, result);
                }
            }
        }
    }

    /**
     * Besides the two close actions, this handler also opens the picker, because the select button
     * only notifies the view model.
     */
    public final void handleCloseEvent(TaskKillAppViewModel.Action event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD,
                        ThemeAttrs.ATTR_FOURTH);
                break;

            // Reports RESULT_CANCELED so the calling screen knows the task was not saved.
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD,
                        ThemeAttrs.ATTR_FOURTH);
                break;

            // Only this event starts ChoosePackageActivity; its result comes back through
            // packagePickerLauncher to onPackagePicked.
            case OPEN_APP_PICKER:
                Intent intent = new Intent(TaskKillAppActivity.this, ChoosePackageActivity.class);
                packagePickerLauncher.launch(intent);
                // The opening transition uses the first pair of attributes, while the close
                // branches use the third and fourth.
                overridePendingTransition(
                        ThemeAttrs.ATTR_FIRST,
                        ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    public final void showFieldError(TaskKillAppViewModel.ErrorType error) {
        // Only FIELD_IS_EMPTY is shown, as an inline error on the package name field; other error
        // types are ignored.
        if (error == TaskKillAppViewModel.ErrorType.FIELD_IS_EMPTY)
            packageNameField.setError(getString(ResourceIds8.error_field_is_empty));
    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_kill_app);

        getBackPressDispatcher().addCallback(this, backPressCallback);

        // Toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        packageNameField = findViewById(ViewIds.package_name_field);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        // The select button opens the package picker through the view model, not by launching it
        // directly.
        Button selectPackageButton = findViewById(ViewIds.select_package_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectPackageButton.setOnClickListener(this::onSelectPackageButtonClick);

        // ViewModel
        AppServices appServices = AppServices.getInstance();

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.repository))
                .get(TaskKillAppViewModel.class);

        // Writing the view model's value into the field also triggers the TextWatcher below, which
        // reports that same text back to the view model.
        viewModel.getPackageName().observe(this, this::setPackageName);

        // The watcher is attached after viewModel is assigned, because afterTextChanged
        // dereferences it on every edit, including edits made from code.
        packageNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field's full current text rather than the Editable argument; both hold
                // the same content at this point.
                viewModel.onPackageNameChanged(packageNameField.getText().toString());
            }
        });

        viewModel.getNavigationEvent().observe(this, ResultConsumerAdapter.create(this::handleCloseEvent));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(this::showFieldError));

        // Argument
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check is tied to TASK_MISC_KILL_APP and repeats each time the screen
        // returns to the foreground.
        checkPermissions(taskType);
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home icon cancels like the back press and the cancel button, and consumes
        // the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSelectPackageButtonClick(View view) {
        // The view model decides whether to open the picker and does so through the
        // OPEN_APP_PICKER navigation event.
        viewModel.selectPackage();
    }

    public void onValidateButtonClick(View view) {
        // Copies the field's text into the view model right before save(), so the save uses
        // exactly what is on screen even if a watcher update was missed.
        viewModel.getPackageName().setValue(packageNameField.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }
}
