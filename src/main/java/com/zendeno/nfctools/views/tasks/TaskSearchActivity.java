/*
 * Hosts the edit screen for a search task, with an option spinner and a keyword field backed by
 * TaskSearchViewModel from the app-wide dependency factory. onCreate binds the views, sends button
 * clicks to the view model, and observes its LiveData so field values, actions and errors come
 * back through handleEvent and showError. The variable picker round trip starts in handleEvent,
 * which launches ChooseVarsActivity with the cursor position, and ends in applyPickedVar. Back,
 * home and Cancel all call cancel, and only handleEvent calls finish.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSearchViewModel;

import unnamed.CancellableComponent;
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
import unnamed.ToastUtils;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.ViewIds;

public class TaskSearchActivity extends PermissionCheckActivity {

    /**
     * Task type id, passed to the inherited permission check on every resume.
     */
    public static final int taskId = TaskType.TASK_MISC_SEARCH.id;

    public EditText keywordInput;

    public Spinner optionSpinner;

    public TaskSearchViewModel viewModel;

    /**
     * Activity Results
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(),
            result -> onChooseVarsResult(result));

    /**
     * BackButton Management
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        // Back presses are forwarded to the view model through onBackRequested instead of closing
        // the activity here.
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    public void onBackRequested() {
        viewModel.cancel();
    }

    private void onChooseVarsResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        // A missing result Intent is replaced with an empty one, so the hasExtra checks fail
        // instead of dereferencing null.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        // Always passes request code 1, the only code applyPickedVar accepts.
        applyPickedVar( 1, resultCode, data);
    }


    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(optionSpinner, value);
    }

    private void setKeywordText(String text) {
        TextViewUtils.setEditTextValue(keywordInput, text);
    }

    /**
     * A result changes the keyword field only if it succeeded, targets "field2" and carries a
     * non-empty value; anything else is dropped. A position of -1 (the default when
     * kSelectionField is absent) appends the value. Position 3 passes 3 to insertText.
     */
    public void applyPickedVar(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1 && data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
            String value = data.getStringExtra("kResultValue");
            String target = data.getStringExtra("kTargetField");
            int position = data.getIntExtra("kSelectionField", -1);
            if (value != null && !value.isEmpty() && target != null && !target.isEmpty() && "field2".equals(target)) {
                if (position != -1)
                    TextViewUtils.insertText(keywordInput, value, position);
                else
                    TextViewUtils.appendText(keywordInput, value);
            }
        }
    }

    public final void handleEvent(TaskSearchViewModel.SearchAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                // The result is set before finish so the caller receives it. The transition
                // override follows finish so it applies to the closing animation.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case OPEN_VAR_PICKER:
                Intent intent = new Intent(TaskSearchActivity.this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field2");
                // The cursor position goes out with the request and comes back as kSelectionField;
                // getSelectionStart gives -1 when the field has no selection.
                intent.putExtra("kSelectionField", keywordInput.getSelectionStart());
                varPickerLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    public final void showError(TaskSearchViewModel.SearchError event) {
        switch (event) {
            // An empty keyword is marked on the field itself, while UNKNOWN has no field, so it
            // shows a toast.
            case KEYWORD_IS_EMPTY:
                keywordInput.setError(getString(ResourceIds8.errorFieldEmpty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskSearch);

        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // Retrieve UI elements
        optionSpinner = (Spinner) findViewById(ViewIds.optionSpinner);
        keywordInput = (EditText) findViewById(ViewIds.keywordInput);
        Button validateButton = (Button) findViewById(ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);
        Button selectVarsButton = (Button) findViewById(ViewIds.selectVarsButton);

        // Bind listeners
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(services.dependencies);

        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, factory).get(TaskSearchViewModel.class);
        // With this activity as owner, updates arrive only while the screen is started. Actions
        // and errors pass through ResultConsumerAdapter before reaching handleEvent and showError.
        viewModel.getNameInput().observe(this, this::setSpinnerValue);
        viewModel.getKeywordInput().observe(this, this::setKeywordText);
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(this::handleEvent));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showError));

        // Pass the item hash from the intent
        String hash = getIntent().getStringExtra("itemHash");
        // getStringExtra yields null when itemHash is absent, and that null is passed on
        // unchanged.
        viewModel.setText(hash);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume, including after returning from the variable picker.
        checkPermissions(taskId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home and is consumed as a cancel.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Click Listeners
     */
    public void onValidateButtonClick(View v) {
        // Copies the UI into the view model before save: the spinner index as a string, the
        // selected item's text through setKeyword, and the keyword text. Setting nameInput also
        // notifies its setSpinnerValue observer.
        viewModel.getNameInput().setValue(String.valueOf(optionSpinner.getSelectedItemPosition()));
        viewModel.setKeyword(optionSpinner.getSelectedItem().toString());
        viewModel.getKeywordInput().setValue(keywordInput.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    public void onSelectVarsButtonClick1(View v) {
        // The picker opens later, when the view model emits OPEN_VAR_PICKER.
        viewModel.openVarPicker();
    }


}
