/*
 * Backs the screen that edits an auto-rotate condition task. currentTask's field1 and field2 are
 * mapped into sources, and RotationObserver and DirectionObserver copy them into editable string
 * holders. Saving requires both holders to be non-empty, stores a hash of their concatenation as
 * the task data, and replaces or adds the task in the repository before emitting SAVE_AND_CLOSE on
 * navEvents. Empty input instead emits UNKNOWN on errorEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.ByteUtils;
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

public class TaskCondAutoRotateViewModel extends BaseViewModel {

    public final static int       CONDITION_ID = TaskType.TASK_COND_IS_AUTO_ROTATE.id;
    // Fields of the task being edited, null when a new task is created
    public LiveData rotationSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field1") : null;
    });
    public LiveData directionSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field2") : null;
    });
    /**
     * These constructors read rotationSource and directionSource, so they must stay declared after
     * those two fields.
     */
    public VersionedLiveData rotationObserver = new RotationObserver(this);
    public VersionedLiveData directionObserver = new DirectionObserver(this);
    public VersionedLiveData errorEvents  = new VersionedLiveData();
    public VersionedLiveData navEvents    = new VersionedLiveData();

    public TaskCondAutoRotateViewModel(ProfileRepository repository) {
        super(repository);
    }

    public LiveData getNavEvents() { return navEvents; }
    
    private String buildSummary() {
        ResourceProvider provider = AppCore.getInstance().getResourceProvider();
        String[]         rotation = provider.getStringArray(ArrayIds.autoRotateStates);

        // "???" remains when the rotation value is null, not a number, or out of range: "1" picks
        // the array's second entry, while "9" with a shorter array throws and is caught below.
        String rotationField = "???";
        try {
            String rotationValue = (String) rotationObserver.getValue();
            // Turns a null value into an exception so it takes the same fallback path as a bad
            // number.
            Objects.requireNonNull(rotationValue);
            rotationField = rotation[Integer.parseInt(rotationValue)];
        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Defaults to the "no" string; it becomes "yes" only when the direction value is exactly
        // "1".
        String nfcEnable    = provider.getString(ResourceIds8.optionNo);

        if ("1".equals(directionObserver.getValue())) {
            nfcEnable = provider.getString(ResourceIds8.optionYes);
        }

        // Yields one line such as "<state label> : <yes label>".
        return rotationField + " : " + nfcEnable;
    }

    public void onCancelClicked() {
        navEvents.setValue(new OneShot(AutoRotateNavEvent.CANCEL_AND_CLOSE));
    }

    public VersionedLiveData getRotationInput() { return rotationObserver; }
    public VersionedLiveData getDirectionInput() { return directionObserver; }
    public LiveData getErrorEvents() { return errorEvents; }

    public void onSaveClicked() {
        // Null holder values count as empty, so they fail the check below instead of throwing.
        String str = rotationObserver.getValue() != null ? (String) rotationObserver.getValue() : "";
        String str2 = directionObserver.getValue() != null ? (String) directionObserver.getValue() : "";

        if (str.isEmpty() || str2.isEmpty()) {
            errorEvents.setValue(new OneShot(AutoRotateErrorEvent.UNKNOWN));
            return;
        }

        // Data and title come from ByteUtils.hash of the two strings joined with no separator,
        // e.g. "1" and "0" hash "10".
        String concat = ByteUtils.hash(str.concat(str2));
        FilamentModel task = new FilamentModel(CONDITION_ID);
        task.addField(new FieldValue("field1", str));
        task.addField(new FieldValue("field2", str2));
        task.setDescription(buildSummary());
        task.setData(concat);
        task.setTitle(repository.buildDetails(CONDITION_ID, concat));

        // A non-null getText() becomes both the task id and the replaceProfile key, so an edited
        // entry keeps its id; otherwise a random UUID is assigned and the task is added.
        if (getText() != null) {
            task.setId(getText());
            repository.replaceProfile(getText(), task);
        } else {
            task.setId(DigestUtils.randomUuid());
            repository.addProfile(task);
        }

        navEvents.setValue(new OneShot(AutoRotateNavEvent.SAVE_AND_CLOSE));
    }

    public enum AutoRotateNavEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum AutoRotateErrorEvent {
        UNKNOWN,
    }

    public void cancel() {
        // Same effect as onCancelClicked: emits CANCEL_AND_CLOSE.
        onCancelClicked();
    }
}
