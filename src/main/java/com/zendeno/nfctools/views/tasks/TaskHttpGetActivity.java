/*
 * Android screen for editing the URL of an HTTP GET task. It binds one EditText and three buttons
 * to a TaskHttpGetViewModel. The view model's field value is written into the text box, its action
 * events close the screen or open ChooseVarsActivity, and its error events mark the field. A
 * variable picked in ChooseVarsActivity comes back through the registered launcher to applyResult,
 * which puts it at the cursor position saved at launch. The URL is checked for a local address on
 * every edit and on resume, so local network permission can be collected when needed.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Build;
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

import com.zendeno.nfctools.views.models.tasks.TaskHttpGetViewModel;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NetworkUtils;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskHttpGetActivity extends PermissionCheckActivity {

    public static final int taskType = TaskType.TASK_NETWORK_HTTP_GET.id;
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * registerForActivityResult requires; every result is routed to handleResult.
     */
    public final ActivityResultLauncher launcher = registerForActivityResult(new IntentPassthroughContract(), result -> handleResult((ActivityResult) result));
    /**
     * Enabled from the start, so a back press goes to handleBack and asks the view model to cancel
     * instead of finishing the activity directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    public TaskHttpGetViewModel viewModel;
    public EditText editText;

    /**
     * Static bridge that lets the anonymous TextWatcher reach the private buildPermissions.
     */
    public static ArrayList permissionsFor(TaskHttpGetActivity activity, String text) {
        return activity.buildPermissions(text);
    }

    public static int getTaskType() {
        return taskType;
    }

    // Requests local network access when the URL points to a local address.
    private ArrayList buildPermissions(String url) {
        ArrayList<String> permissions = new ArrayList<>();

        // On API level 37 and above, a local URL yields a one-item list; any other URL or older
        // level yields an empty list, so nothing is requested.
        if (Build.VERSION.SDK_INT >= 37) {
            if (NetworkUtils.isLocalAddress(url)) {
                permissions.add("android.permission.ACCESS_LOCAL_NETWORK");
            }
        }

        return permissions;
    }

    private void handleResult(ActivityResult result) {
        // A null result intent is replaced with an empty one so the hasExtra checks in applyResult
        // never run on null; 2 is the request code of the only launch path, the variable picker.
        Intent effectiveIntent = result.getData() != null ? result.getData() : new Intent();

        applyResult(
                2,
                result.getResultCode(),
                effectiveIntent
        );
    }

    private void applyText(String text) {
        TextViewUtils.setEditTextValue(this.editText, text);
    }

    public void handleBack() {
        this.viewModel.cancel();
    }

    public void applyResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Both the target and the value extras must be present; kSelectionField falls back to
            // -1 when absent.
            if (requestCode == 2 && data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                String resultValue = data.getStringExtra("kResultValue");
                String targetField = data.getStringExtra("kTargetField");
                int selectionField = data.getIntExtra("kSelectionField", -1);

                if (resultValue != null && !resultValue.isEmpty()) {
                    if (targetField != null && !targetField.isEmpty()) {
                        // Only "field1" is handled; results for any other target are ignored.
                        switch (targetField) {
                            case "field1":
                                // The cursor position sent at launch decides placement: for
                                // example, 5 inserts the value at offset 5, while -1 (no cursor)
                                // appends it to the end.
                                if (selectionField != -1) {
                                    TextViewUtils.insertText(editText, resultValue, selectionField);
                                } else {
                                    TextViewUtils.appendText(editText, resultValue);
                                }
                                break;
                        }

                    }

                }
            }
        }
    }

    public final void handleNavigation(TaskHttpGetViewModel.Action action) {
        switch (action) {
            // Both closing actions finish with the same transition; only the result code tells the
            // caller whether the task was saved.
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
            case OPEN_VAR_PICKER:
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // Records where the cursor is now, so the chosen variable can be inserted there
                // when the picker returns.
                intent.putExtra("kSelectionField", editText.getSelectionStart());
                launcher.launch(intent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    public final void showError(TaskHttpGetViewModel.ErrorType error) {
        // Only the empty-field error is shown; any other error type leaves the field unchanged.
        if (error == TaskHttpGetViewModel.ErrorType.FIELD_IS_EMPTY) {
            editText.setError(getString(ResourceIds8.errorFieldEmpty));
        }
    }

    public void onCancelButtonClick(View view) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTaskHttpGet);
        // Tied to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        this.editText = findViewById(ViewIds.httpGetField);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Recomputes the needed permissions on each edit, so typing a local address
                // triggers the check at once.
                collectMissingPermissions(getTaskType(), permissionsFor(TaskHttpGetActivity.this, charSequence.toString()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository
        );

        // The factory hands the shared repository to the view model; the provider keeps the same
        // instance across configuration changes.
        this.viewModel = new ViewModelProvider(this, factory).get(TaskHttpGetViewModel.class);


        this.viewModel.getFieldValue().observe(this, value -> applyText((String) value));

        viewModel.getActionEvent().observe(this,
                ObserverFactory.create(value -> handleNavigation((TaskHttpGetViewModel.Action) value))
        );

        viewModel.getErrorEvent().observe(this,
                ObserverFactory.create(value -> showError((TaskHttpGetViewModel.ErrorType) value))
        );

        // Starts the view model from the "itemHash" extra, which is null if the caller did not
        // supply it.
        this.viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon cancels in the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks again on resume, for example after the user returns from a permission screen or
        // the variable picker.
        collectMissingPermissions(taskType, buildPermissions(editText.getText().toString()));
    }

    public void onSelectVarsButtonClick1(View view) {
        this.viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // Copies the typed text into the view model before saving, so save works on what is on
        // screen rather than on the last value the view model pushed.
        this.viewModel.getFieldValue().setValue(this.editText.getText().toString());
        this.viewModel.save();
    }
}
