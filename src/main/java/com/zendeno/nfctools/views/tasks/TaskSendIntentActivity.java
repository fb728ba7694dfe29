/*
 * Binds twelve text fields to twelve view model relays, looked up as field1 to field12 in the
 * order they are declared. Eight buttons ask the view model for a picker, and its Command values
 * come back through openPicker. There, each command is routed either to the app picker, to the
 * parameter picker with a kind such as "action" or "extra", or to the variable picker with a field
 * key. Every edit to the package field is also passed to handlePlayStoreUrl. saveTask writes all
 * twelve texts into the relays, sets the label, and then calls saveAndClose.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskSendIntentViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the send intent task: the package (typed, as a Play Store link or from
 * ChoosePackageActivity), action, data, category, flags, two extras, type, comment and component.
 * Action, category, flags and extra keys can be chosen in ChooseSettingParamsActivity, extra values
 * take variables from ChooseVarsActivity.
 */
public class TaskSendIntentActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_SEND_INTENT.
     */
    public static final int taskId = TaskType.TASK_MISC_SEND_INTENT.id;
    public TaskSendIntentViewModel viewModel;
    /**
     * The field order here matches ViewIds.field1 to field12 in onCreate and the relay order in
     * saveTask, so adding a field means updating all three places.
     */
    public EditText packageField,
            actionField,
            dataField,
            categoryField,
            flagsField,
            extra1KeyField,
            extra1ValueField,
            extra2KeyField,
            extra2ValueField,
            typeField,
            commentField,
            componentField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskSendIntent);
        viewModel = getTaskViewModel(TaskSendIntentViewModel.class);

        packageField = findViewById(ViewIds.field1);
        actionField = findViewById(ViewIds.field2);
        dataField = findViewById(ViewIds.field3);
        categoryField = findViewById(ViewIds.field4);
        flagsField = findViewById(ViewIds.field5);
        extra1KeyField = findViewById(ViewIds.field6);
        extra1ValueField = findViewById(ViewIds.field7);
        extra2KeyField = findViewById(ViewIds.field8);
        extra2ValueField = findViewById(ViewIds.field9);
        typeField = findViewById(ViewIds.field10);
        commentField = findViewById(ViewIds.field11);
        componentField = findViewById(ViewIds.field12);
        // Eight buttons serve twelve fields: data, type, comment and component are edited by hand
        // only.
        Button selectAppButton = findViewById(ViewIds.selectAppButton);
        Button selectActionButton = findViewById(ViewIds.selectActionButton);
        Button selectCategoryButton = findViewById(ViewIds.selectCategoryButton);
        Button selectFlagButton = findViewById(ViewIds.selectFlagButton);
        Button selectExtra1KeyButton = findViewById(ViewIds.selectExtra1KeyButton);
        Button selectExtra1ValueButton = findViewById(ViewIds.selectExtra1ValueButton);
        Button selectExtra2KeyButton = findViewById(ViewIds.selectExtra2KeyButton);
        Button selectExtra2ValueButton = findViewById(ViewIds.selectExtra2ValueButton);

        // Each field is paired with its own relay. A field paired with the wrong relay would show
        // and save another parameter's value.
        bindField(packageField, viewModel.getPackageRelayObject());
        bindField(actionField, viewModel.getActionRelayObject());
        bindField(dataField, viewModel.getDataRelayObject());
        bindField(categoryField, viewModel.getCategoryRelayObject());
        bindField(flagsField, viewModel.getFlagsRelayObject());
        bindField(extra1KeyField, viewModel.getExtra1KeyRelayObject());
        bindField(extra1ValueField, viewModel.getExtra1ValueRelayObject());
        bindField(extra2KeyField, viewModel.getExtra2KeyRelayObject());
        bindField(extra2ValueField, viewModel.getExtra2ValueRelayObject());
        bindField(typeField, viewModel.getTypeRelayObject());
        bindField(commentField, viewModel.getCommentRelayObject());
        bindField(componentField, viewModel.getComponentRelayObject());
        // Each click only names a picker to the view model, and nothing opens until the matching
        // Command reaches openPicker.
        selectAppButton.setOnClickListener(v -> viewModel.openPackagePicker());
        selectActionButton.setOnClickListener(v -> viewModel.openParamPickerForAction());
        selectCategoryButton.setOnClickListener(v -> viewModel.openParamPickerForCategory());
        selectFlagButton.setOnClickListener(v -> viewModel.openParamPickerForFlag());
        selectExtra1KeyButton.setOnClickListener(v -> viewModel.openParamPickerForExtra1Key());
        selectExtra1ValueButton.setOnClickListener(v -> viewModel.openVarPickerForExtra1Value());
        selectExtra2KeyButton.setOnClickListener(v -> viewModel.openParamPickerForExtra2Key());
        selectExtra2ValueButton.setOnClickListener(v -> viewModel.openVarPickerForExtra2Value());
        // Every text change in the package field goes to handlePlayStoreUrl, as well as the
        // binding above.
        onTextEdited(packageField, viewModel::handlePlayStoreUrl);
        observeCommands(viewModel.getCommandEvent());
        observeErrors(viewModel.getErrorEvent());

        // Runs after all bindings, the package listener and both observers are set up.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getPackageRelayObject().setValue(textOf(packageField));
        viewModel.getActionRelayObject().setValue(textOf(actionField));
        viewModel.getDataRelayObject().setValue(textOf(dataField));
        viewModel.getCategoryRelayObject().setValue(textOf(categoryField));
        viewModel.getFlagsRelayObject().setValue(textOf(flagsField));
        viewModel.getExtra1KeyRelayObject().setValue(textOf(extra1KeyField));
        viewModel.getExtra1ValueRelayObject().setValue(textOf(extra1ValueField));
        viewModel.getExtra2KeyRelayObject().setValue(textOf(extra2KeyField));
        viewModel.getExtra2ValueRelayObject().setValue(textOf(extra2ValueField));
        viewModel.getTypeRelayObject().setValue(textOf(typeField));
        viewModel.getCommentRelayObject().setValue(textOf(commentField));
        viewModel.getComponentRelayObject().setValue(textOf(componentField));
        // The package name is the label of the description.
        viewModel.setLabel(textOf(packageField));
        // saveAndClose is called only after all twelve relays and the label are set, so it reads
        // what is on screen.
        viewModel.saveAndClose();
    }

    @Override
    public void cancelTask() {
        // Cancelling goes through the view model's cancelAndClose and does not copy any field into
        // the relays.
        viewModel.cancelAndClose();
    }

    @Override
    public void openPicker(Object command) {
        // The chain checks each Command by identity, and a command that matches none of them opens
        // nothing.
        if (command == TaskSendIntentViewModel.Command.OPEN_PACKAGE_PICKER) {
            openAppPicker(packageField);
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_ACTION) {
            openParamPicker(actionField, "action");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_CATEGORY) {
            openParamPicker(categoryField, "category");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_FLAG) {
            openParamPicker(flagsField, "flag");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_EXTRA_1_KEY) {
            // Both extra key fields use the same "extra" kind and differ only in which field
            // receives the choice.
            openParamPicker(extra1KeyField, "extra");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_EXTRA_2_KEY) {
            openParamPicker(extra2KeyField, "extra");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_VAR_PICKER_FOR_EXTRA_1_VALUE) {
            // The keys "field7" and "field9" match the ids of the two extra value fields. Keep
            // them in step if those ids change.
            openVarPicker(extra1ValueField, "field7");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_VAR_PICKER_FOR_EXTRA_2_VALUE) {
            openVarPicker(extra2ValueField, "field9");
        }
    }

    @Override
    public void showError(Object error) {
        // Only ResultCode.UNKNOWN is handled, and it marks the package field with the empty error.
        // Other codes are ignored.
        if (error == TaskSendIntentViewModel.ResultCode.UNKNOWN) {
            setEmptyError(packageField);
        }
    }
}
