/*
 * Backs a screen that edits a send-intent task made of twelve string values, each held in a relay
 * LiveData that the view reads and writes. To load a task, each fieldN LiveData maps the base
 * class's result model to one stored field, and a relay observer copies that field into its relay.
 * The LiveData names do not match the stored keys: for example, actionData reads "field1", where
 * the package is stored, and it feeds packageRelay. saveAndClose reads every relay, builds a
 * pipe-joined key and a localized description, writes a FilamentModel under "field1" to "field12",
 * and then updates or adds the task through taskRepository. Picker and close requests reach the
 * view as OneShot values on commandEvent, and validation failures arrive on errorEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.SettableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.DigestUtils;
import unnamed.ByteUtils;
import unnamed.TaskType;

public class TaskSendIntentViewModel extends BaseViewModel {
    /**
     * Task type id stamped on the saved model and passed with the key to
     * taskRepository.getTaskData in saveAndClose.
     */
    public static final int taskType = TaskType.TASK_MISC_SEND_INTENT.id;

    // Data
    private String label = "";

    // Field values are retrieved from the model
    private final LiveData actionData = LiveDataTransformationsKt.map(result, model -> {
        // Holds stored "field1", where saveAndClose puts the package name, and
        // PackageRelayObserver reads it. In every map below, a null model (nothing loaded yet)
        // gives a null field, which the observers ignore.
        if (model != null) {
            return model.getField("field1");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field2", the action as saveAndClose writes it, and ActionRelayObserver reads
     * it.
     */
    private final LiveData dataUriData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field2");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field3", the data URI as saveAndClose writes it, and DataRelayObserver reads
     * it.
     */
    private final LiveData categoryData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field3");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field4", the category as saveAndClose writes it, and CategoryRelayObserver
     * reads it.
     */
    private final LiveData flagsData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field4");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field5", the flags as saveAndClose writes them, and FlagsRelayObserver reads
     * it.
     */
    private final LiveData extra1KeyData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field5");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field6", extra1Key as saveAndClose writes it, and Extra1KeyRelayObserver reads
     * it.
     */
    private final LiveData extra1ValueData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field6");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field7", extra1Value as saveAndClose writes it, and Extra1ValueRelayObserver
     * reads it.
     */
    private final LiveData extra2KeyData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field7");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field8", extra2Key as saveAndClose writes it, and Extra2KeyRelayObserver reads
     * it.
     */
    private final LiveData extra2ValueData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field8");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field9", extra2Value as saveAndClose writes it, and Extra2ValueRelayObserver
     * reads it.
     */
    private final LiveData packageData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field9");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field10", the type, which TypeRelayObserver reads.
     */
    private final LiveData typeData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field10");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field11", the comment, which CommentRelayObserver reads.
     */
    private final LiveData commentData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field11");
        } else {
            return null;
        }
    });

    /**
     * Holds stored "field12", the component, which ComponentRelayObserver reads.
     */
    private final LiveData componentData = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field12");
        } else {
            return null;
        }
    });

    // Relays
    private final PackageRelayObserver packageRelay = new PackageRelayObserver(this);
    /**
     * Each relay's constructor calls a getter on this object for one of the LiveData fields above.
     * Java runs field initialisers in textual order, so these relays must stay below those fields,
     * or an observer would receive a field that has not been set yet.
     */
    private final ActionRelayObserver actionRelay = new ActionRelayObserver(this);
    private final DataRelayObserver dataRelay = new DataRelayObserver(this);
    private final CategoryRelayObserver categoryRelay = new CategoryRelayObserver(this);
    private final FlagsRelayObserver flagsRelay = new FlagsRelayObserver(this);
    private final Extra1KeyRelayObserver extra1KeyRelay = new Extra1KeyRelayObserver(this);
    private final Extra1ValueRelayObserver extra1ValueRelay = new Extra1ValueRelayObserver(this);
    private final Extra2KeyRelayObserver extra2KeyRelay = new Extra2KeyRelayObserver(this);
    private final Extra2ValueRelayObserver extra2ValueRelay = new Extra2ValueRelayObserver(this);
    private final TypeRelayObserver typeRelay = new TypeRelayObserver(this);
    private final CommentRelayObserver commentRelay = new CommentRelayObserver(this);
    private final ComponentRelayObserver componentRelay = new ComponentRelayObserver(this);

    // Errors
    private final SettableLiveData<OneShot<ResultCode>> errorEvent =
            new SettableLiveData<>();

    // Data for the View (commands)
    private final SettableLiveData<OneShot<Command>> commandEvent =
            new SettableLiveData<>();

    /**
     * The single error code, posted by saveAndClose when the package name or the label is empty.
     */
    public enum ResultCode {
        UNKNOWN
    }

    /**
     * Requests sent to the view once each through commandEvent; each value is posted by exactly
     * one public method below.
     */
    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_PACKAGE_PICKER,
        OPEN_VAR_PICKER_FOR_EXTRA_1_VALUE,
        OPEN_VAR_PICKER_FOR_EXTRA_2_VALUE,
        OPEN_PARAM_PICKER_FOR_ACTION,
        OPEN_PARAM_PICKER_FOR_CATEGORY,
        OPEN_PARAM_PICKER_FOR_FLAG,
        OPEN_PARAM_PICKER_FOR_EXTRA_1_KEY,
        OPEN_PARAM_PICKER_FOR_EXTRA_2_KEY,
    }

    /**
     * After super returns, the field initialisers run, so every map over the base class's result
     * and every relay already exists before the constructor body ends.
     */
    public TaskSendIntentViewModel(
            ProfileRepository profileRepository
    ) {
        super(profileRepository);
    }

    /**
     * The label heads the description and must be non-empty for saveAndClose to save anything.
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Joins the relay values in a fixed order:
     * package|action|data|category|flags|extra1Key|extra1Value|extra2Key|extra2Value|type|comment.
     * The component has no slot of its own. For example, package "a.b" and action "X" with
     * everything else empty gives "a.b|X|null|null|null|null|null|null|null|null|null".
     */
    private String buildKey() {
        // A relay that holds null counts as empty; each value is cast to String.
        String packageName = packageRelay.getValue() != null ? (String) packageRelay.getValue() : "";
        String action = actionRelay.getValue() != null ? (String) actionRelay.getValue() : "";
        String dataUri = dataRelay.getValue() != null ? (String) dataRelay.getValue() : "";
        String category = categoryRelay.getValue() != null ? (String) categoryRelay.getValue() : "";
        String flags = flagsRelay.getValue() != null ? (String) flagsRelay.getValue() : "";
        String extra1Key = extra1KeyRelay.getValue() != null ? (String) extra1KeyRelay.getValue() : "";
        String extra1Value = extra1ValueRelay.getValue() != null ? (String) extra1ValueRelay.getValue() : "";
        String component = componentRelay.getValue() != null ? (String) componentRelay.getValue() : "";
        String extra2Key = extra2KeyRelay.getValue() != null ? (String) extra2KeyRelay.getValue() : "";
        String extra2Value = extra2ValueRelay.getValue() != null ? (String) extra2ValueRelay.getValue() : "";
        String type = typeRelay.getValue() != null ? (String) typeRelay.getValue() : "";
        String comment = commentRelay.getValue() != null ? (String) commentRelay.getValue() : "";

        // Empty parts, except the package and the component, become the literal "null", so the key
        // always has eleven pipe-separated parts and a missing value keys the same as an empty
        // one.
        if (action.isEmpty()) {
            action = "null";
        }
        if (dataUri.isEmpty()) {
            dataUri = "null";
        }
        if (category.isEmpty()) {
            category = "null";
        }
        if (flags.isEmpty()) {
            flags = "null";
        }
        if (extra1Key.isEmpty()) {
            extra1Key = "null";
        }
        if (extra1Value.isEmpty()) {
            extra1Value = "null";
        }
        if (extra2Key.isEmpty()) {
            extra2Key = "null";
        }
        if (extra2Value.isEmpty()) {
            extra2Value = "null";
        }
        if (type.isEmpty()) {
            type = "null";
        }
        if (comment.isEmpty()) {
            comment = "null";
        }
        // Add the component if not empty
        if (!component.isEmpty()) {
            extra1Value += "[" + component + "]";
        }
        // The key is built from the tail forward, and each step prepends one part and a pipe.
        String keyExtra = type + "|" + comment;
        keyExtra = extra2Key + "|" + extra2Value + "|" + keyExtra;
        keyExtra = (extra1Value.isEmpty() ? keyExtra : extra1Value + "|" + keyExtra);
        keyExtra = extra1Key + "|" + keyExtra;
        keyExtra = flags + "|" + keyExtra;
        keyExtra = category + "|" + keyExtra;
        keyExtra = dataUri + "|" + keyExtra;
        keyExtra = action + "|" + keyExtra;
        keyExtra = packageName + "|" + keyExtra;
        return keyExtra;
    }

    /**
     * Returns text with one line per item: a localized caption from ResourceProvider, a space, the
     * value, and a newline. Unlike buildKey, empty fields are left out here. For example, label
     * "Open" and action "X" with the rest empty gives the label caption + " Open\n" followed by
     * the action caption + " X\n".
     */
    private String buildDescription() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String action = actionRelay.getValue() != null ? (String) actionRelay.getValue() : "";
        String dataUri = dataRelay.getValue() != null ? (String) dataRelay.getValue() : "";
        String category = categoryRelay.getValue() != null ? (String) categoryRelay.getValue() : "";
        String flags = flagsRelay.getValue() != null ? (String) flagsRelay.getValue() : "";
        String extra1Key = extra1KeyRelay.getValue() != null ? (String) extra1KeyRelay.getValue() : "";
        String extra1Value = extra1ValueRelay.getValue() != null ? (String) extra1ValueRelay.getValue() : "";
        String component = componentRelay.getValue() != null ? (String) componentRelay.getValue() : "";
        String extra2Key = extra2KeyRelay.getValue() != null ? (String) extra2KeyRelay.getValue() : "";
        String extra2Value = extra2ValueRelay.getValue() != null ? (String) extra2ValueRelay.getValue() : "";
        String type = typeRelay.getValue() != null ? (String) typeRelay.getValue() : "";
        String comment = commentRelay.getValue() != null ? (String) commentRelay.getValue() : "";

        // The label line is always present, even when the label is empty.
        String profileDescription = resourceProvider.getString(ResourceIds8.send_intent_label) + " " + label + "\n";

        if (!action.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_action) + " " + action + "\n";
        }
        if (!dataUri.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_data) + " " + dataUri + "\n";
        }
        if (!category.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_category) + " " + category + "\n";
        }
        if (!flags.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_flags) + " " + flags + "\n";
        }
        if (!extra1Key.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_extra1_key) + " " + extra1Key + "\n";
        }
        if (!extra1Value.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_extra1_value) + " " + extra1Value + "\n";
        }
        // The component gets its own line here, while buildKey folds it into extra1Value.
        if (!component.isEmpty()) {
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_component) + " " + component + "\n";
        }
        // The second extra appears as a titled section only when its key is set; an empty value is
        // then shown as "null".
        if (!extra2Key.isEmpty()) {
            profileDescription += " - " + resourceProvider.getString(ResourceIds8.send_intent_extra2_section) + " -\n";
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_key) + " " + extra2Key + "\n";
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_value) + " " + (extra2Value.isEmpty() ? "null" : extra2Value) + "\n";
        }
        // Type and comment share the same key and value captions under their own section, shown
        // only when the type is set.
        if (!type.isEmpty()) {
            profileDescription += " - " + resourceProvider.getString(ResourceIds8.send_intent_type_section) + " -\n";
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_key) + " " + type + "\n";
            profileDescription += resourceProvider.getString(ResourceIds8.send_intent_value) + " " + (comment.isEmpty() ? "null" : comment) + "\n";
        }

        return profileDescription;
    }

    /**
     * Reads every relay, treating null as empty. It rejects an empty package name or label;
     * otherwise it saves the task and asks the view to close.
     */
    public void saveAndClose() {
        String packageName = packageRelay.getValue() != null ? (String) packageRelay.getValue() : "";
        String action = actionRelay.getValue() != null ? (String) actionRelay.getValue() : "";
        String dataUri = dataRelay.getValue() != null ? (String) dataRelay.getValue() : "";
        String category = categoryRelay.getValue() != null ? (String) categoryRelay.getValue() : "";
        String flags = flagsRelay.getValue() != null ? (String) flagsRelay.getValue() : "";
        String extra1Key = extra1KeyRelay.getValue() != null ? (String) extra1KeyRelay.getValue() : "";
        String extra1Value = extra1ValueRelay.getValue() != null ? (String) extra1ValueRelay.getValue() : "";
        String component = componentRelay.getValue() != null ? (String) componentRelay.getValue() : "";
        String extra2Key = extra2KeyRelay.getValue() != null ? (String) extra2KeyRelay.getValue() : "";
        String extra2Value = extra2ValueRelay.getValue() != null ? (String) extra2ValueRelay.getValue() : "";
        String type = typeRelay.getValue() != null ? (String) typeRelay.getValue() : "";
        String comment = commentRelay.getValue() != null ? (String) commentRelay.getValue() : "";

        if (packageName.isEmpty() || label.isEmpty()) {
            // On this path no model is built, the repository is not called and no close command is
            // sent.
            errorEvent.setValue(new OneShot<>(ResultCode.UNKNOWN));
        } else {
            String profileKey = buildKey();

            // Stored keys are positional: "field1" holds the package, "field2" the action, and so
            // on up to "field12" for the component. The fieldN LiveData and the relay observers
            // read them back under these same keys, which is why their names appear shifted.
            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", packageName));
            model.addField(new FieldValue("field2", action));
            model.addField(new FieldValue("field3", dataUri));
            model.addField(new FieldValue("field4", category));
            model.addField(new FieldValue("field5", flags));
            model.addField(new FieldValue("field6", extra1Key));
            model.addField(new FieldValue("field7", extra1Value));
            model.addField(new FieldValue("field8", extra2Key));
            model.addField(new FieldValue("field9", extra2Value));
            model.addField(new FieldValue("field10", type));
            model.addField(new FieldValue("field11", comment));
            model.addField(new FieldValue("field12", component));

            // buildDescription reads the relays again, so its text matches the values written
            // above as long as nothing changes the relays in between.
            model.setDescription(buildDescription());
            model.setKey(profileKey);
            // Task data is looked up by the task type and the key just built.
            model.setTaskData(taskRepository.getTaskData(taskType, profileKey));
            // A non-null getText() means an existing task is being edited, so its id is kept and
            // the task is replaced; otherwise a new random id is assigned and the task is added.
            if (getText() != null) {
                model.setId(getText());
                taskRepository.updateTask(getText(), model);
            } else {
                model.setId(DigestUtils.randomUuid());
                taskRepository.addTask(model);
            }

            // Posted only after the repository call, so the view closes after the save.
            commandEvent.setValue(new OneShot<>(Command.SAVE_AND_CLOSE));
        }
    }

    public void cancelAndClose() {
        // Cancelling posts its command without reading the relays or touching the repository, so
        // unsaved edits stay only in the relays.
        commandEvent.setValue(new OneShot<>(Command.CANCEL_AND_CLOSE));
    }

    public void openPackagePicker() {
        // This and the picker methods below change no state; each only posts its command for the
        // view to consume from getCommandEvent().
        commandEvent.setValue(new OneShot<>(Command.OPEN_PACKAGE_PICKER));
    }

    public void openVarPickerForExtra1Value() {
        commandEvent.setValue(new OneShot<>(Command.OPEN_VAR_PICKER_FOR_EXTRA_1_VALUE));
    }

    public void openVarPickerForExtra2Value() {
        commandEvent.setValue(new OneShot<>(Command.OPEN_VAR_PICKER_FOR_EXTRA_2_VALUE));
    }

    public void openParamPickerForAction() {
        commandEvent.setValue(new OneShot<>((Command.OPEN_PARAM_PICKER_FOR_ACTION)));
    }

    public void openParamPickerForCategory() {
        commandEvent.setValue(new OneShot<>((Command.OPEN_PARAM_PICKER_FOR_CATEGORY)));
    }

    public void openParamPickerForFlag() {
        commandEvent.setValue(new OneShot<>(Command.OPEN_PARAM_PICKER_FOR_FLAG));
    }

    public void openParamPickerForExtra1Key() {
        commandEvent.setValue(new OneShot<>((Command.OPEN_PARAM_PICKER_FOR_EXTRA_1_KEY)));
    }

    public void openParamPickerForExtra2Key() {
        commandEvent.setValue(new OneShot<>((Command.OPEN_PARAM_PICKER_FOR_EXTRA_2_KEY)));
    }

    public void handlePlayStoreUrl(String url) {
        // Only URLs containing "play.google.com" are parsed. For a URL whose id query parameter is
        // "a.b", the package relay becomes "a.b"; a null result leaves the relay unchanged.
        if (url != null && url.contains("play.google.com")) {
            String package_id = ByteUtils.getQueryParameter2(url, "id");
            if (package_id != null) {
                packageRelay.setValue(package_id);
            }
        }
    }

    public LiveData getCommandEvent() {
        // Exposed as plain LiveData; values are posted only by this class's methods.
        return commandEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public SettableLiveData getActionRelayObject() {
        // The twelve relay getters for the view are typed as SettableLiveData, so the view can set
        // values on them directly; saveAndClose reads those values.
        return actionRelay;
    }

    public SettableLiveData getDataRelayObject() {
        return dataRelay;
    }

    public SettableLiveData getExtra1KeyRelayObject() {
        return extra1KeyRelay;
    }

    public SettableLiveData getExtra1ValueRelayObject() {
        return extra1ValueRelay;
    }

    public SettableLiveData getComponentRelayObject() {
        return componentRelay;
    }

    public SettableLiveData getExtra2KeyRelayObject() {
        return extra2KeyRelay;
    }

    public SettableLiveData getExtra2ValueRelayObject() {
        return extra2ValueRelay;
    }

    public SettableLiveData getTypeRelayObject() {
        return typeRelay;
    }

    public SettableLiveData getCommentRelayObject() {
        return commentRelay;
    }

    public SettableLiveData getCategoryRelayObject() {
        return categoryRelay;
    }

    public SettableLiveData getFlagsRelayObject() {
        return flagsRelay;
    }

    public SettableLiveData getPackageRelayObject() {
        return packageRelay;
    }

    // Accessors used by the relay observers
    LiveData getActionData() {
        // These package-private getters are called by the relay constructors while this object is
        // still running its field initialisers.
        return actionData;
    }

    LiveData getDataUriData() {
        return dataUriData;
    }

    LiveData getCategoryData() {
        return categoryData;
    }

    LiveData getFlagsData() {
        return flagsData;
    }

    LiveData getExtra1KeyData() {
        return extra1KeyData;
    }

    LiveData getExtra1ValueData() {
        return extra1ValueData;
    }

    LiveData getExtra2KeyData() {
        return extra2KeyData;
    }

    LiveData getExtra2ValueData() {
        return extra2ValueData;
    }

    LiveData getPackageData() {
        return packageData;
    }

    LiveData getTypeData() {
        return typeData;
    }

    LiveData getCommentData() {
        return commentData;
    }

    LiveData getComponentData() {
        return componentData;
    }

    SourceMergeLiveData getPackageRelay() {
        // These return the same objects as the matching get...RelayObject methods, typed as
        // SourceMergeLiveData; each observer's applyValue calls its own one to set its value.
        return packageRelay;
    }

    SourceMergeLiveData getActionRelay() {
        return actionRelay;
    }

    SourceMergeLiveData getDataRelay() {
        return dataRelay;
    }

    SourceMergeLiveData getCategoryRelay() {
        return categoryRelay;
    }

    SourceMergeLiveData getFlagsRelay() {
        return flagsRelay;
    }

    SourceMergeLiveData getExtra1KeyRelay() {
        return extra1KeyRelay;
    }

    SourceMergeLiveData getExtra1ValueRelay() {
        return extra1ValueRelay;
    }

    SourceMergeLiveData getExtra2KeyRelay() {
        return extra2KeyRelay;
    }

    SourceMergeLiveData getExtra2ValueRelay() {
        return extra2ValueRelay;
    }

    SourceMergeLiveData getTypeRelay() {
        return typeRelay;
    }

    SourceMergeLiveData getCommentRelay() {
        return commentRelay;
    }

    SourceMergeLiveData getComponentRelay() {
        return componentRelay;
    }

}
