/*
 * Edits the HTTP POST task without a result variable. field1 holds the request and field2 the
 * encoded parameter list. Loaded values pass from field1Source and field2Source into their
 * observer holders, and ParamsParser turns field2Value into Param objects for the view. save()
 * validates the request and the list given through setParams, then stores request|params as a
 * FilamentModel. Initialiser order matters: each source is declared before the holder that
 * subscribes to it.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.net.Uri;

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

public class TaskHttpPostViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum ErrorType {
        UNKNOWN,
        REQUEST_IS_EMPTY,
        PARAM_IS_EMPTY
    }

    /**
     * One POST parameter. encoded is "name=value;" with '%', '|', '=' and ';' percent-encoded in both
     * parts, e.g. name "k|1" and value "v" give "k%7C1=v;". encoded stays null if either part is
     * null.
     */
    public static class Param {
        public String name;
        public String value;
        public String encoded;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
            if ((name != null) && (value != null)) {
                // Escaping '%' before the other characters keeps the '%' of %7C, %3D and %3B from
                // being escaped a second time. Only the '=' between name and value and the closing
                // ';' stay raw.
                this.encoded = name.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";")) + "=" + value.replace("%", Uri.encode("%")).replace("|", Uri.encode("|")).replace("=", Uri.encode("=")).replace(";", Uri.encode(";")) + ";";
            }
        }

        public String getEncoded() {
            return encoded;
        }
    }


    public static final int taskType = TaskType.TASK_NETWORK_HTTP_POST.id;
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
    public VersionedLiveData field1Value = new TaskHttpPostViewModel.Field1Observer(this);
    public VersionedLiveData field2Value = new TaskHttpPostViewModel.Field2Observer(this);
    /**
     * Must follow field2Value, which its constructor subscribes to. Declared earlier, it would
     * subscribe while that field is still null.
     */
    public VersionedLiveData paramsParser = new TaskHttpPostViewModel.ParamsParser(this);
    /**
     * save() reads parameters only from this list, which setParams replaces. The parsed list from
     * ParamsParser reaches it only if a caller passes it back.
     */
    public ArrayList<Param> params = new ArrayList<>();
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskHttpPostViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void openVarPicker() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER));
    }

    /**
     * Both the request check and the parameter check run, so a call may set errorEvent more than
     * once. Storing and SAVE_AND_CLOSE happen only if neither fails, and the description built so
     * far is discarded otherwise.
     */
    public void save() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
        String fieldValue1 = "";
        if (field1Value.getValue() != null) {
            fieldValue1 = (String) field1Value.getValue();
        }

        // With request "R", the description begins "<request label> R". The parameter section
        // below adds one "<name label> n / <value label> v" line per parameter.
        StringBuilder descriptionBuilder = new StringBuilder(resourceProvider.getString(ResourceIds8.requestLabel) + " " + fieldValue1);
        String paramsString = "";

        boolean checkFields = true;

        // Checking field1 : request
        if (fieldValue1.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorType.REQUEST_IS_EMPTY));
            checkFields = false;
        }

        if ((this.params != null) && (!this.params.isEmpty())) {
            descriptionBuilder.append("\n");
            descriptionBuilder.append(resourceProvider.getString(ResourceIds8.paramsLabel));

            for (Param param : this.params) {
                // A null encoded value means name or value is null, so checking it first prevents
                // isEmpty on null. The loop stops at the first bad parameter.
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
                    paramsString += param.getEncoded();
                }
            }
        }

        if (checkFields) {

            // Example: request "R" with params a=1 and b=2 gives "R|a=1;b=2;". With no params, the
            // data is just "R".
            String profileObject = fieldValue1;

            if (!paramsString.isEmpty()) {
                profileObject += "|" + paramsString;
            }

            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", fieldValue1));
            // field2 keeps the encoded list that ParamsParser decodes when the model returns
            // through field2Source.
            model.addField(new FieldValue("field2", paramsString));
            model.setDescription(descriptionBuilder.toString());
            model.setData(profileObject);
            model.setTaskInfo(repository.buildTaskInfo(taskType, profileObject));

            // Updating the existing task or adding a new one
            if (getText() != null) {
                // When getText() is non-null, the entry under that id is replaced. Otherwise a new
                // entry gets a random UUID.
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

    public VersionedLiveData getParamsParser() {
        return paramsParser;
    }

    public VersionedLiveData getField1Value() {
        return field1Value;
    }

    public class Field1Observer extends VersionedLiveData {
        private final TaskHttpPostViewModel viewModel;

        public Field1Observer(TaskHttpPostViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field1Source, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        /**
         * field1Value is this same object, and a null FieldValue leaves its current text in place.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field1Value.setValue(fieldValue.getValue());
            }
        }
    }

    public class Field2Observer extends VersionedLiveData {
        private final TaskHttpPostViewModel viewModel;

        public Field2Observer(TaskHttpPostViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field2Source, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.field2Value.setValue(fieldValue.getValue());
            }
        }
    }

    public class ParamsParser extends VersionedLiveData {
        private final TaskHttpPostViewModel viewModel;

        public ParamsParser(TaskHttpPostViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.field2Value, (params) -> parseParams((String) params));
        }

        /**
         * Text without ';' gives an empty list. Each chunk must contain '=' and split into exactly
         * two parts, which are then percent-decoded. "k%7C1=v;" yields name "k|1" and value "v".
         * "k=" loses its empty trailing part in String.split and is skipped.
         */
        private void parseParams(String params) {
            ArrayList<TaskHttpPostViewModel.Param> paramList = new ArrayList<>();
            if ((params != null) && (params.contains(";"))) {
                String[] paramsSplit = params.split(";");
                for (String paramSplit : paramsSplit) {
                    if (paramSplit.contains("=")) {
                        String[] paramSplitTmp = paramSplit.split("=");
                        if (paramSplitTmp.length == 2) {
                            paramSplitTmp[0] = Uri.decode(paramSplitTmp[0]);
                            paramSplitTmp[1] = Uri.decode(paramSplitTmp[1]);
                            paramList.add(
                                    new TaskHttpPostViewModel.Param(paramSplitTmp[0], paramSplitTmp[1])
                            );
                        }
                    }
                }
            }
            // An empty list is still published, so observers of getParamsParser also see a result
            // when no parameters exist.
            viewModel.paramsParser.setValue(paramList);
        }
    }
}
