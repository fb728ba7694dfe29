/*
 * Edits a write-file task with file name, folder and content fields plus a write-mode spinner, all
 * held in a TaskWriteFileViewModel. Three buttons each ask the view model for a picker: variables
 * for the file name, the file manager for the folder, and variables for the content. The answer
 * comes back as an Action handled in openPicker. Errors map to fields in showError, with UNKNOWN
 * shown on its own. saveTask copies every field and the spinner position, sets the title from the
 * spinner label, and then calls save().
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import unnamed.StringIds;

import com.zendeno.nfctools.views.models.tasks.TaskWriteFileViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the write file task: the file name and the content (each with variables
 * from ChooseVarsActivity), the folder (from the file manager) and the write mode (spinner; its
 * label is the title).
 */
public class TaskWriteFileActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_WRITE_FILE.id;
    public TaskWriteFileViewModel viewModel;
    public EditText fileNameField, folderField, contentField;
    public Spinner modeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskWriteFile);
        viewModel = getTaskViewModel(TaskWriteFileViewModel.class);

        fileNameField = findViewById(ViewIds.field1);
        folderField = findViewById(ViewIds.field2);
        // The content field uses the view id field4, because this screen looks up no field3. The
        // content var picker key below follows the same id.
        contentField = findViewById(ViewIds.field4);
        modeSpinner = findViewById(ViewIds.spinner);
        Button selectVarsButton1 = findViewById(ViewIds.selectVarsButton1);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);
        Button selectVarsButton2 = findViewById(ViewIds.selectVarsButton2);

        bindField(fileNameField, viewModel.getFileNameInput());
        bindField(folderField, viewModel.getFilePathInput());
        bindField(contentField, viewModel.getContentInput());
        // The spinner's position goes into the extra input, and saveTask writes it again from
        // positionOf.
        bindSpinner(modeSpinner, viewModel.getExtraInput());
        selectVarsButton1.setOnClickListener(v -> viewModel.openVarPickerForFileName());
        selectFileButton.setOnClickListener(v -> viewModel.openFilePicker());
        selectVarsButton2.setOnClickListener(v -> viewModel.openVarPickerForContent());
        observeCommands(viewModel.getEvents());
        observeErrors(viewModel.getErrors());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getFileNameInput().setValue(textOf(fileNameField));
        viewModel.getFilePathInput().setValue(textOf(folderField));
        viewModel.getExtraInput().setValue(positionOf(modeSpinner));
        viewModel.getContentInput().setValue(textOf(contentField));
        // A spinner with no selection gives a null item and therefore an empty title.
        Object label = modeSpinner.getSelectedItem();
        viewModel.setTitle(label != null ? label.toString() : "");
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskWriteFileViewModel.Action.OPEN_VAR_PICKER_FOR_FILE_NAME) {
            // Var picker keys match the fields' view ids: field1 here, and field4 for the content.
            openVarPicker(fileNameField, "field1");
        } else if (command == TaskWriteFileViewModel.Action.OPEN_FILE_PICKER) {
            // Only the folder field goes to the file manager. The file name and content use the
            // variable picker instead.
            openFilePicker(folderField, 2, StringIds.fileManagerTitleWriteFile);
        } else if (command == TaskWriteFileViewModel.Action.OPEN_VAR_PICKER_FOR_CONTENT) {
            openVarPicker(contentField, "field4");
        }
    }

    @Override
    public void showError(Object error) {
        // Each empty-field error marks its own field. UNKNOWN is not tied to a field and goes to
        // showUnknownError, and any other error shows nothing.
        if (error == TaskWriteFileViewModel.ValidationError.FILE_NAME_IS_EMPTY) {
            setEmptyError(fileNameField);
        } else if (error == TaskWriteFileViewModel.ValidationError.FILE_PATH_IS_EMPTY) {
            setEmptyError(folderField);
        } else if (error == TaskWriteFileViewModel.ValidationError.CONTENT_IS_EMPTY) {
            setEmptyError(contentField);
        } else if (error == TaskWriteFileViewModel.ValidationError.UNKNOWN) {
            showUnknownError();
        }
    }
}
