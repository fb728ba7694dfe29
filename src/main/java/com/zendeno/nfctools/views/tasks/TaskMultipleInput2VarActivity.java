/*
 * Edits a task made of a question text, a variable name and a variable-length list of name/value
 * answer rows, backed by a view model that loads the item named by the itemHash extra and saves
 * it. The view model pushes stored values into the fields through observed live data, and the
 * activity copies the fields back into it only when Validate is pressed or instance state is
 * saved. Actions and errors from the view model drive closing, opening a variable picker and
 * showing messages. Picker results come back through an activity-result launcher and are inserted
 * into the question or written into the variable field. Answer rows live both in the container
 * layout and in a parallel list, and every add or remove updates both.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskMultipleInput2VarViewModel;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskMultipleInput2VarActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_MISC_MULTIPLE_INPUT_TO_VAR.id;

    public TaskMultipleInput2VarViewModel viewModel;
    public EditText questionField;
    public EditText variableField;
    public LinearLayout answersContainer;
    /**
     * Holds the same rows as answersContainer, in display order. addAnswerRow appends to both,
     * onRemoveButtonClick removes from both, and the collect methods read only this list.
     */
    public ArrayList<LinearLayout> answerViews;

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the result API requires. Every picker result, from either picker, goes to onPickerResult.
     */
    public final ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            this::onPickerResult
    );
    /**
     * Back presses are routed to the view model, so closing goes through its actions rather than
     * finishing here.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskMultipleInput2Var);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        questionField = findViewById(ViewIds.questionInput);
        variableField = findViewById(ViewIds.variableInput);
        answersContainer = findViewById(ViewIds.answersContainer);

        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        Button buttonVar1 = findViewById(ViewIds.selectVarsButton1);
        Button buttonVar2 = findViewById(ViewIds.selectVarsButton2);
        Button buttonAddInput = findViewById(ViewIds.addParamsButton);

        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonVar1.setOnClickListener(this::onSelectVarsButtonClick1);
        buttonVar2.setOnClickListener(this::onSelectVarsButtonClick2);
        buttonAddInput.setOnClickListener(this::onAddParamsButtonClick);

        answerViews = new ArrayList<>();
        viewModel = new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().dependencies))
                .get(TaskMultipleInput2VarViewModel.class);
        // The view model supplies the filters that restrict what can be typed as a variable name.
        variableField.setFilters(viewModel.getAlphanumericFilters());

        viewModel.getQuestionInput().observe(this, questionValue -> this.setQuestionText((String) questionValue));
        viewModel.getVariableInput().observe(this, variableValue -> this.setVariableText((String) variableValue));
        // Any change to the answer list rebuilds every row, which is how rows come back after
        // onSaveInstanceState has stored them.
        viewModel.getAnswerList().observe(this, answerValues -> this.restoreAnswers((ArrayList) answerValues));

        observeNavigation();
        observeErrors();
        // Observers are attached before loading. The hash is null when the intent has no itemHash
        // extra.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, not only at creation.
        checkPermissions(taskId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Answer rows exist only as views, so they are copied into the view model before state is
        // saved. postValue delivers later on the main thread, and the observer then rebuilds the
        // rows from that list.
        viewModel.getAnswerList().postValue(this.collectAnswersForSave());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back.
        if (item.getItemId() == android.R.id.home) {
            this.handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View view) {
        // setValue updates at once, unlike postValue, so save reads the current text. The
        // observers then write the same text back into the fields.
        viewModel.getQuestionInput().setValue(questionField.getText().toString());
        viewModel.getVariableInput().setValue(variableField.getText().toString());
        viewModel.setAnswers(this.collectAnswers());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        this.handleBack();
    }

    public void onSelectVarsButtonClick1(View view) {
        // The picker itself is opened by handleNavigation when the view model emits the matching
        // action.
        viewModel.openQuestionPicker();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openVariablePicker();
    }

    public void onAddParamsButtonClick(View view) {
        // Adds an empty row at the end of the list.
        this.addAnswerRow(null, null);
    }

    public void onRemoveButtonClick(View view) {
        // The tag was set to the row by addAnswerRow. The row is dropped from both the list and
        // its parent, so collectAnswers no longer sees it.
        LinearLayout rowContainer = (LinearLayout) view.getTag();
        ViewGroup parentContainer = (ViewGroup) rowContainer.getParent();
        this.answerViews.remove(rowContainer);
        parentContainer.removeView(rowContainer);
    }

    public void handleBack() {
        viewModel.cancel();
    }

    private void onPickerResult(ActivityResult result) {
        // A missing data intent is replaced by an empty one, so the hasExtra checks in
        // applyVarResult return false instead of failing on null.
        this.applyVarResult(42, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setQuestionText(String value) {
        TextViewUtils.setEditTextValue(questionField, value);
    }

    private void setVariableText(String value) {
        TextViewUtils.setEditTextValue(variableField, value);
    }

    private void observeNavigation() {
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(action -> this.handleNavigation((TaskMultipleInput2VarViewModel.Action) action)));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(error -> this.showError((TaskMultipleInput2VarViewModel.Error) error)));
    }

    /**
     * A null list leaves the current rows untouched. A non-null list replaces them all, so an
     * empty list clears every row.
     */
    private void restoreAnswers(ArrayList answerList) {
        if (answerList != null) {
            this.answerViews.clear();
            this.answersContainer.removeAllViews();

            Iterator iterator = answerList.iterator();
            while (iterator.hasNext()) {
                TaskMultipleInput2VarViewModel.Answer answer = (TaskMultipleInput2VarViewModel.Answer) iterator.next();
                this.addAnswerRow(answer.name, answer.value);
            }
        }
    }

    public void addAnswerRow(String answerName, String answerValue) {
        // The row is inflated with no parent and then appended to the container. A null name or
        // value leaves that field empty.
        LinearLayout rowContainer = (LinearLayout) View.inflate(this, LayoutRes.answerRow, null);
        EditText answerNameField = rowContainer.findViewById(ViewIds.answerNameInput);
        EditText answerValueField = rowContainer.findViewById(ViewIds.answerValueInput);
        Button removeButton = rowContainer.findViewById(ViewIds.removeButton);
        // The remove button carries its row so the click handler can detach it
        removeButton.setTag(rowContainer);
        removeButton.setOnClickListener(this::onRemoveButtonClick);

        if (answerName != null) {
            answerNameField.setText(answerName);
        }
        if (answerValue != null) {
            answerValueField.setText(answerValue);
        }

        this.answerViews.add(rowContainer);
        this.answersContainer.addView(rowContainer);
    }

    /**
     * Builds one Answer per row in display order, using the current text, so blank fields give
     * empty strings. Rows missing either input are skipped, and no rows gives an empty list.
     */
    public ArrayList collectAnswers() {
        ArrayList<TaskMultipleInput2VarViewModel.Answer> collectedAnswers = new ArrayList();
        if (this.answerViews.isEmpty()) {
            return collectedAnswers;
        } else {
            Iterator rowIterator = this.answerViews.iterator();

            while (rowIterator.hasNext()) {
                LinearLayout rowContainer = (LinearLayout) rowIterator.next();
                EditText answerNameField = rowContainer.findViewById(ViewIds.answerNameInput);
                EditText answerValueField = rowContainer.findViewById(ViewIds.answerValueInput);
                if (answerNameField != null && answerValueField != null) {
                    collectedAnswers.add(new TaskMultipleInput2VarViewModel.Answer(
                            answerNameField.getText().toString(),
                            answerValueField.getText().toString()
                    ));
                }
            }

            return collectedAnswers;
        }
    }

    /**
     * Same result as collectAnswers. This one feeds onSaveInstanceState.
     */
    public ArrayList collectAnswersForSave() {
        ArrayList<TaskMultipleInput2VarViewModel.Answer> collectedAnswers = new ArrayList();
        if (this.answerViews.isEmpty()) {
            return collectedAnswers;
        } else {
            Iterator rowIterator = this.answerViews.iterator();

            while (rowIterator.hasNext()) {
                LinearLayout rowContainer = (LinearLayout) rowIterator.next();
                EditText answerNameField = rowContainer.findViewById(ViewIds.answerNameInput);
                EditText answerValueField = rowContainer.findViewById(ViewIds.answerValueInput);
                if (answerNameField != null && answerValueField != null) {
                    collectedAnswers.add(new TaskMultipleInput2VarViewModel.Answer(
                            answerNameField.getText().toString(),
                            answerValueField.getText().toString()
                    ));
                }
            }

            return collectedAnswers;
        }
    }

    /**
     * Acts only on RESULT_OK with non-empty kResultValue and kTargetField. field1 means the
     * question field and field2 means the variable field, and any other target is ignored.
     */
    public void applyVarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && data.hasExtra("kTargetField")
                && data.hasExtra("kResultValue")) {
            String selectedValue = data.getStringExtra("kResultValue");
            String targetField = data.getStringExtra("kTargetField");
            // Is -1 when the result carries no cursor position.
            int selectionField = data.getIntExtra("kSelectionField", -1);
            if (selectedValue != null && !selectedValue.isEmpty() && targetField != null && !targetField.isEmpty()) {
                if ("field1".equals(targetField)) {
                    EditText targetView = questionField;
                    // For example, with selectionField 5 the value goes in at index 5 of the
                    // question text. With -1 it is added at the end.
                    if (selectionField != -1) {
                        TextViewUtils.insertText(targetView, selectedValue, selectionField);
                    } else {
                        TextViewUtils.appendText(targetView, selectedValue);
                    }
                }

                if ("field2".equals(targetField)) {
                    // The variable field holds the bare name, without the {VAR_...} wrapper
                    String cleanedValue = selectedValue.replace("{VAR_", "").replace("}", "");
                    TextViewUtils.setEditTextValue(variableField, cleanedValue);
                }
            }
        }
    }

    public final void handleNavigation(TaskMultipleInput2VarViewModel.Action action) {
        switch ((TaskMultipleInput2VarViewModel.Action) action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case OPEN_VAR_PICKER_FOR_QUESTION:
                // The question field's cursor position is sent along. applyVarResult reads the
                // target field and that position back from the result's extras.
                Intent questionPickerIntent = new Intent(this, ChooseVarsActivity.class);
                questionPickerIntent.putExtra("kTargetField", "field1");
                questionPickerIntent.putExtra("kSelectionField", questionField.getSelectionStart());
                pickerLauncher.launch(questionPickerIntent);
                overridePendingTransition(ThemeAttrs.ATTR_OPEN_ENTER, ThemeAttrs.ATTR_OPEN_EXIT);
                break;
            case OPEN_VAR_PICKER_FOR_VARIABLE:
                // User variables are picked in the companion app that owns them
                if (RateManager.getInstance().isDroidAutomation()) {
                    Intent variablePickerIntent = new Intent("com.zendeno.droidautomation.SELECT_USER_VARIABLE");

                    try {
                        variablePickerIntent.putExtra("kTargetField", "field2");
                        variablePickerIntent.putExtra("kSelectionField", variableField.getSelectionStart());
                        // launch throws when no activity handles the action. The catch turns that
                        // into a toast.
                        pickerLauncher.launch(variablePickerIntent);
                        overridePendingTransition(ThemeAttrs.ATTR_OPEN_ENTER, ThemeAttrs.ATTR_OPEN_EXIT);
                    } catch (Exception ex) {
                        ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorDroidAutomationVarPicker));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    Intent variablePickerIntent = new Intent("com.zendeno.nfctasks.SELECT_USER_VARIABLE");

                    try {
                        variablePickerIntent.putExtra("kTargetField", "field2");
                        variablePickerIntent.putExtra("kSelectionField", variableField.getSelectionStart());
                        pickerLauncher.launch(variablePickerIntent);
                        overridePendingTransition(ThemeAttrs.ATTR_OPEN_ENTER, ThemeAttrs.ATTR_OPEN_EXIT);
                    } catch (Exception ex) {
                        ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorNfcTasksVarPicker));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
        }
    }

    public final void showError(TaskMultipleInput2VarViewModel.Error error) {
        // Empty question or variable errors are shown inline on the field. The other errors are
        // shown as toasts.
        switch (error) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorUnknown));
                break;
            case QUESTION_IS_EMPTY:
                questionField.setError(this.getString(ResourceIds8.errorEmptyField));
                break;
            case VARIABLE_IS_EMPTY:
                variableField.setError(this.getString(ResourceIds8.errorEmptyField));
                break;
            case ANSWERS_ARE_EMPTY:
                ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorAnswersEmpty));
                break;
            case ANSWER_IS_EMPTY:
                ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorAnswerEmpty));
        }
    }
}
