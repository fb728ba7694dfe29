/*
 * Edits the HTTP POST task that stores its response in a variable. field1 holds the request,
 * field2 the destination variable name, and field3 the encoded parameter list. Values from the
 * loaded model pass through the three field sources into the Field*Observer holders, and
 * ParamsParser decodes field3Value into Param objects for the view. save() reads the params list
 * supplied through setParams, validates it with both fields, serialises everything as
 * request|variable|params and hands a FilamentModel to the repository. Because field initialisers
 * run in declaration order, each source is declared before the holder that subscribes to it.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.net.Uri;
import android.text.InputFilter;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskHttpPost2VarViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_REQUEST,
        OPEN_VAR_PICKER_FOR_VARIABLE
    }

    public enum ErrorType {
        UNKNOWN,
        REQUEST_IS_EMPTY,
        VARIABLE_IS_EMPTY,
        PARAM_IS_EMPTY
    }

    /**
     * One POST parameter. encoded is "name=value;" with '%', '|', '=' and ';' percent-encoded in both
     * parts. For example, name "a=b" and value "x;y" give "a%3Db=x%3By;". encoded stays null if
     * either part is null.
     */
    public static class Param {
        public String name;
        public String value;
        public String encoded;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
            if ((name != null) && (value != null)) {
                // '%' is escaped first, so the '%' signs introduced by the later escapes (%7C,
                // %3D, %3B) are not escaped again. After this step, the only raw '=' and ';' left
                // are the separators that ParamsParser splits on.
                this.encoded = name.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";")) + "=" + value.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";")) + ";";
            }
        }

        public String getEncoded() {
            return encoded;
        }
    }


    public static final int taskType = TaskType.TASK_NETWORK_HTTP_POST_TO_VAR.id;
    public LiveData field1Source = LiveDataTransformationsKt.map(result,
        model -> {
            if (model != null) {
                return model.getField("field1");
            }
            return null;
        }
    );
    public LiveData field2Source = LiveDataTransformationsKt.map(result,
        model -> {
            if (model != null) {
                return model.getField("field2");
            }
            return null;
        }
    );
    public LiveData field3Source = LiveDataTransformationsKt.map(result,
        model -> {
            if (model != null) {
                return model.getField("field3");
            }
            return null;
        }
    );
    public VersionedLiveData field1Value = new TaskHttpPost2VarViewModel.Field1Observer(this);
    public VersionedLiveData field2Value = new TaskHttpPost2VarViewModel.Field2Observer(this);
    public VersionedLiveData field3Value = new TaskHttpPost2VarViewModel.Field3Observer(this);
    /**
     * Declared after field3Value because its constructor subscribes to that field. With the two
     * lines swapped, it would subscribe while field3Value is still null.
     */
    public VersionedLiveData paramsParser = new TaskHttpPost2VarViewModel.ParamsParser(this);
    /**
     * This is the list that save() validates and encodes. It is replaced wholesale by setParams;
     * ParamsParser publishes its decoded list through paramsParser and never writes here.
     */
    public ArrayList<Param> params = new ArrayList<>();
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskHttpPost2VarViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * The first filter rejects the whole inserted chunk if any character is not a letter or digit:
     * returning "" drops the chunk, and null keeps it. AllCaps then upper-cases whatever passes.
     * For example, pasting "ab-1" inserts nothing, while typing "x" yields "X".
     */
    public InputFilter[] getInputFilters() {
        return new InputFilter[]{
                (charSequence, start, end, spanned, dstart, dend) -> {
                    for (int index = start; index < end; index++) {
                        final char character = charSequence.charAt(index);
                        if (!Character.isLetterOrDigit(character)) {
                            return "";
                        }
                    }
                    return null;
                },
                // Make all allowed alphanumeric chars uppercase
                new InputFilter.AllCaps()
        };
    }

    public void openRequestPicker() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_REQUEST));
    }

    public void openVariablePicker() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    /**
     * Every check runs even after an earlier one fails, so one call may set errorEvent several
     * times in sequence. The model is stored and SAVE_AND_CLOSE is emitted only when all checks
     * pass. The description is built alongside the checks and is simply dropped on failure.
     */
    public void save() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
        String fieldValue1 = "";
        if (field1Value.getValue() != null) {
            fieldValue1 = (String) field1Value.getValue();
        }
        String fieldValue2 = "";
        if (field2Value.getValue() != null) {
            fieldValue2 = (String) field2Value.getValue();
        }

        // With request "R" and variable "X", the description starts as "<request label>
        // R\n<variable label> {VAR_X}". Each parameter appended below adds a line of the form
        // "<name label> n / <value label> v".
        StringBuilder descriptionBuilder = new StringBuilder(resourceProvider.getString(ResourceIds8.requestLabel) + " " + fieldValue1 + "\n");
        descriptionBuilder.append(resourceProvider.getString(ResourceIds8.variableLabel));
        descriptionBuilder.append(" {VAR_" + fieldValue2 + "}");

        String paramsString = "";

        boolean checkFields = true;

        // Checking field1 : request
        if (fieldValue1.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorType.REQUEST_IS_EMPTY));
            checkFields = false;
        }

        // Checking field2 : Destination variable
        if (fieldValue2.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorType.VARIABLE_IS_EMPTY));
            checkFields = false;
        }

        if ((this.params != null) && (!this.params.isEmpty())) {
            descriptionBuilder.append("\n");
            descriptionBuilder.append(resourceProvider.getString(ResourceIds8.paramsLabel));

            for (Param param : this.params) {
                // getEncoded() is null whenever name or value is null, so testing it first keeps
                // the isEmpty calls off null fields. The first bad parameter ends the loop, and
                // the partial paramsString is never used because checkFields is then false.
                if ((param.getEncoded() == null) || (param.name.isEmpty()) || (param.value.isEmpty())) {
                    this.errorEvent.setValue(new OneShot(ErrorType.PARAM_IS_EMPTY));
                    checkFields = false;
                    break;
                } else {
                    descriptionBuilder.append(
                            "\n" + resourceProvider.getString(ResourceIds8.paramNameLabel) + " " +
                                    param.name + " / " + resourceProvider.getString(ResourceIds8.paramValueLabel) + " " +
                                    param.value
                    );
                    // Each encoded entry already ends in ';', so plain concatenation builds the
                    // list. For example, params a=1 and b=2 give "a=1;b=2;".
                    paramsString += param.getEncoded();
                }
            }
        }

        if (checkFields) {

            // Continuing the example, request "R", variable "X" and "a=1;b=2;" give
            // "R|X|a=1;b=2;". Without parameters, the third '|' section is left off.
            String profileObject = fieldValue1 + "|" + fieldValue2;

            if (!paramsString.isEmpty()) {
                profileObject += "|" + paramsString;
            }

            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", fieldValue1));
            model.addField(new FieldValue("field2", fieldValue2));
            // field3 stores the same encoded string that ParamsParser decodes when the model is
            // read back through field3Source.
            model.addField(new FieldValue("field3", paramsString));
            model.setDescription(descriptionBuilder.toString());
            model.setData(profileObject);
            model.setTaskInfo(repository.buildTaskInfo(taskType, profileObject));

            // Updating the existing task or adding a new one
            if (getText() != null) {
                // When getText() is non-null, the existing entry with that id is replaced.
                // Otherwise a random UUID makes this a new entry.
                model.setId(getText());
                repository.update(getText(), model);
            } else {
                model.setId(DigestUtils.randomUuid());
                repository.add(model);
            }

            this.actionEvent.setValue(new OneShot(Action.SAVE_AND_CLOSE));
        }
    }

    public void setParams(ArrayList<Param> params) {
        this.params = params;
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getParamsSource() {
        return paramsParser;
    }

    public VersionedLiveData getField1Value() {
        return field1Value;
    }

    public VersionedLiveData getField2Value() {
        return field2Value;
    }

    public class Field1Observer extends VersionedLiveData {
        private final TaskHttpPost2VarViewModel viewModel;

        public Field1Observer(TaskHttpPost2VarViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field1Source, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Writes into field1Value, which is this same instance. A null FieldValue leaves the
         * current text unchanged.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field1Value.setValue(fieldValue.getValue());
            }
        }
    }

    public class Field2Observer extends VersionedLiveData {
        private final TaskHttpPost2VarViewModel viewModel;

        public Field2Observer(TaskHttpPost2VarViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field2Source, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field2Value.setValue(fieldValue.getValue());
            }
        }
    }

    public class Field3Observer extends VersionedLiveData {
        private final TaskHttpPost2VarViewModel viewModel;

        public Field3Observer(TaskHttpPost2VarViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field3Source, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field3Value.setValue(fieldValue.getValue());
            }
        }
    }

    public class ParamsParser extends VersionedLiveData {
        private final TaskHttpPost2VarViewModel viewModel;

        public ParamsParser(TaskHttpPost2VarViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field3Value, (params) -> parseParams((String) params));
        }

        /**
         * Text without any ';' yields an empty list. Otherwise, each ';' chunk that contains '='
         * must split into exactly two parts, and both parts are percent-decoded. "a%3Db=x%3By;"
         * becomes name "a=b" and value "x;y". "k=" splits into one part, because String.split
         * drops trailing empty strings, so it is skipped. "=v" gives an empty name, which save()
         * later rejects.
         */
        private void parseParams(String params) {
            ArrayList<TaskHttpPost2VarViewModel.Param> paramList = new ArrayList<>();
            if ((params != null) && (params.contains(";"))) {
                String[] paramsSplit = params.split(";");
                for (String paramSplit : paramsSplit) {
                    if (paramSplit.contains("=")) {
                        String[] paramSplitTmp = paramSplit.split("=");
                        if (paramSplitTmp.length == 2) {
                            paramSplitTmp[0] = Uri.decode(paramSplitTmp[0]);
                            paramSplitTmp[1] = Uri.decode(paramSplitTmp[1]);
                            paramList.add(
                                    new TaskHttpPost2VarViewModel.Param(paramSplitTmp[0], paramSplitTmp[1])
                            );
                        }
                    }
                }
            }
            // The list is published even when empty, so observers of getParamsSource also receive
            // a result for a task with no parameters.
            viewModel.paramsParser.setValue(paramList);
        }
    }
}
