/*
 * Lets the user edit a destination task as free text in a single field, with an optional variable
 * picker that inserts a chosen variable into the text. onCreate builds the layout, back handling
 * and three buttons, gets the view model from the shared repository factory, and observes value,
 * action and error streams. When the picker is requested, the current cursor position and the
 * target tag "field1" travel out to ChooseVarsActivity. They come back in the result, and
 * handleResult uses them to insert at that position or to append. Save, cancel and picker launches
 * all pass through the view model's action events before the activity acts on them.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskDestinationViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskDestinationActivity extends PermissionCheckActivity {
    public static final int taskId = TaskType.TASK_MISC_DESTINATION.id;
    public TaskDestinationViewModel viewModel;
    public EditText field;

    /**
     * Created when the activity object is built. Each result arrives at onPickVarResult, which
     * forwards it to handleResult under request code 2.
     */
    public final ActivityResultLauncher pickVarLauncher =
        registerForResult(new IntentPassthroughContract(), (result) -> onPickVarResult((ActivityResult) result));

    public final CancellableComponent backPressCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                requestClose();
            }
        };

    /**
     * A missing result Intent is replaced with an empty one so handleResult can call hasExtra
     * without a null check. With no extras the checks fail and the field is left unchanged.
     */
    private void onPickVarResult(ActivityResult result) {
        this.handleResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setFieldText(String text) {
        TextViewUtils.setEditTextValue(this.field, text);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * Nothing happens unless the result is RESULT_OK with request code 2. The returned value must
     * also be non-empty and tagged "field1", the same tag sent in OPEN_VAR_PICKER, so results
     * meant for another field are ignored.
     */
    public void handleResult(int requestCode, int resultCode, Intent intentData) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (
                        intentData.hasExtra("kTargetField") &&
                        intentData.hasExtra("kResultValue")
                    ) {
                        String askResultVal = intentData.getStringExtra("kResultValue");
                        String askWhichCall =
                            intentData.getStringExtra("kTargetField");
                        // getIntExtra falls back to -1 when the extra is missing. For example,
                        // value "x" with kSelectionField 5 is inserted at index 5, but with the
                        // extra missing it is appended to the end.
                        int askSelectionField = intentData.getIntExtra("kSelectionField", -1);
                        if (
                            askResultVal != null &&
                            !askResultVal.isEmpty() &&
                            askWhichCall != null &&
                            !askWhichCall.isEmpty() &&
                            "field1".equals(askWhichCall)
                        ) {
                            // Insert at the saved cursor position, or append when none was given
                            if (askSelectionField != -1) {
                                TextViewUtils.insertText(
                                    this.field,
                                    askResultVal,
                                    askSelectionField
                                );
                            } else {
                                TextViewUtils.appendText(this.field, askResultVal);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Both close branches set a result and then the closing animation. OPEN_VAR_PICKER keeps the
     * screen open and starts the picker instead.
     */
    public final void handleNavigation(TaskDestinationViewModel.DestinationAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                this.setResult(Activity.RESULT_OK);
                this.finish();
                this.overridePendingTransition(
                    ThemeAttrs.ATTR_THIRD,
                    ThemeAttrs.ATTR_FOURTH
                );
                break;
            case CANCEL_AND_CLOSE:
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(
                    ThemeAttrs.ATTR_THIRD,
                    ThemeAttrs.ATTR_FOURTH
                );
                break;
            case OPEN_VAR_PICKER:
                Intent varIntent = new Intent(this, ChooseVarsActivity.class);
                varIntent.putExtra("kTargetField", "field1");
                // getSelectionStart returns -1 when the field has no cursor, which makes
                // handleResult append rather than insert.
                varIntent.putExtra("kSelectionField", this.field.getSelectionStart());
                pickVarLauncher.launch(varIntent);
                // The opening transition uses the first and second attributes, while closing uses
                // the third and fourth.
                this.overridePendingTransition(
                    ThemeAttrs.ATTR_FIRST,
                    ThemeAttrs.ATTR_SECOND
                );
                break;
        }
    }

    /**
     * The error is attached to the text field itself, so it appears next to the input. Only
     * FIELD_IS_EMPTY is shown, and other values are ignored.
     */
    public final void showFieldError(TaskDestinationViewModel.DestinationError errorType) {
        if (errorType == TaskDestinationViewModel.DestinationError.FIELD_IS_EMPTY) {
            this.field.setError(this.getString(StringIds.errorFieldIsEmpty));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskDestination);

        getBackDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // This field is the one tagged "field1" in picker requests and results; handleResult
        // writes only into it.
        field = findViewById(ViewIds.field1);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button varsButton = findViewById(ViewIds.selectVarsButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        // The vars button does not start the picker itself; see onSelectVarsButtonClick1.
        varsButton.setOnClickListener(this::onSelectVarsButtonClick1);

        AppServices services = AppServices.getInstance();

        viewModel =
            new ViewModelProvider(
                this,
                new BaseViewModel.Factory(services.repository)
            ).get(TaskDestinationViewModel.class);
        viewModel
            .getValueBinder()
            .observe(
                this,
                value -> setFieldText((String) value)
            );

        viewModel.getActionEvents().observe(this, ObserverFactory.create((action) -> handleNavigation((TaskDestinationViewModel.DestinationAction) action)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create((errorType) -> showFieldError((TaskDestinationViewModel.DestinationError) errorType)));

        Intent intent = getIntent();
        // A missing "itemHash" extra gives null, which is passed to setText unchanged.
        viewModel.setText(intent.getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Handled like the cancel button, so the view model decides whether and how to close.
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskId);
    }

    public void onSelectVarsButtonClick1(View v) {
        // The picker is launched later, in handleNavigation, when the view model emits
        // OPEN_VAR_PICKER.
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View v) {
        // The raw text, even when empty, is stored before save so the view model works on what is
        // currently typed. A FIELD_IS_EMPTY error comes back through showFieldError.
        viewModel.getValueBinder().setValue(this.field.getText().toString());
        viewModel.save();
    }
}
