package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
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
    public static final int taskId = TaskType.TASK_MISC_SEND_INTENT.id;
    public TaskSendIntentViewModel viewModel;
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

        packageField = bindField(ViewIds.field1, viewModel.getPackageRelayObject());
        actionField = bindField(ViewIds.field2, viewModel.getActionRelayObject());
        dataField = bindField(ViewIds.field3, viewModel.getDataRelayObject());
        categoryField = bindField(ViewIds.field4, viewModel.getCategoryRelayObject());
        flagsField = bindField(ViewIds.field5, viewModel.getFlagsRelayObject());
        extra1KeyField = bindField(ViewIds.field6, viewModel.getExtra1KeyRelayObject());
        extra1ValueField = bindField(ViewIds.field7, viewModel.getExtra1ValueRelayObject());
        extra2KeyField = bindField(ViewIds.field8, viewModel.getExtra2KeyRelayObject());
        extra2ValueField = bindField(ViewIds.field9, viewModel.getExtra2ValueRelayObject());
        typeField = bindField(ViewIds.field10, viewModel.getTypeRelayObject());
        commentField = bindField(ViewIds.field11, viewModel.getCommentRelayObject());
        componentField = bindField(ViewIds.field12, viewModel.getComponentRelayObject());
        onButton(ViewIds.selectAppButton, v -> viewModel.openPackagePicker());
        onButton(ViewIds.selectActionButton, v -> viewModel.openParamPickerForAction());
        onButton(ViewIds.selectCategoryButton, v -> viewModel.openParamPickerForCategory());
        onButton(ViewIds.selectFlagButton, v -> viewModel.openParamPickerForFlag());
        onButton(ViewIds.selectExtra1KeyButton, v -> viewModel.openParamPickerForExtra1Key());
        onButton(ViewIds.selectExtra1ValueButton, v -> viewModel.openVarPickerForExtra1Value());
        onButton(ViewIds.selectExtra2KeyButton, v -> viewModel.openParamPickerForExtra2Key());
        onButton(ViewIds.selectExtra2ValueButton, v -> viewModel.openVarPickerForExtra2Value());
        onTextEdited(packageField, viewModel::handlePlayStoreUrl);
        observeCommands(viewModel.getCommandEvent());
        observeErrors(viewModel.getErrorEvent());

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
        viewModel.saveAndClose();
    }

    @Override
    public void cancelTask() {
        viewModel.cancelAndClose();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskSendIntentViewModel.Command.OPEN_PACKAGE_PICKER) {
            openAppPicker(packageField);
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_ACTION) {
            openParamPicker(actionField, "action");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_CATEGORY) {
            openParamPicker(categoryField, "category");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_FLAG) {
            openParamPicker(flagsField, "flag");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_EXTRA_1_KEY) {
            openParamPicker(extra1KeyField, "extra");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_PARAM_PICKER_FOR_EXTRA_2_KEY) {
            openParamPicker(extra2KeyField, "extra");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_VAR_PICKER_FOR_EXTRA_1_VALUE) {
            openVarPicker(extra1ValueField, "field7");
        } else if (command == TaskSendIntentViewModel.Command.OPEN_VAR_PICKER_FOR_EXTRA_2_VALUE) {
            openVarPicker(extra2ValueField, "field9");
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskSendIntentViewModel.ResultCode.UNKNOWN) {
            setEmptyError(packageField);
        }
    }
}
