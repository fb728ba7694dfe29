/*
 * Edits one file-exists condition entry. The loaded entry comes from the inherited result data,
 * and its "field1" and "field2" values are split into pathData and modeData. Two mediator inputs
 * copy those values into pathInput and modeInput, which the screen shows and edits. save() reads
 * the inputs back, validates them, builds a FilamentModel with a summary, task id and repository
 * details, then replaces or adds it in the ProfileRepository. Outcomes reach the screen only as
 * OneShot events on errorEvents and closeEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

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

public class TaskCondFileExistViewModel extends BaseViewModel {

    /**
     * These values are posted on closeEvents. OPEN_FILE_PICKER travels on the same channel as the
     * two closing actions, so one observer handles all three.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER;

        /**
         * Returns a new array on each call, in declaration order, so a caller that changes it does
         * not affect other callers.
         */
        @NonNull
        public static Action[] all() {
            return new Action[]{SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_FILE_PICKER};
        }
    }

    /**
     * save() posts FIELD_IS_EMPTY when the path is null or empty, and UNKNOWN when the mode is.
     */
    public enum ErrorType {
        FIELD_IS_EMPTY,
        UNKNOWN;

        @NonNull
        public static ErrorType[] all() {
            return new ErrorType[]{FIELD_IS_EMPTY, UNKNOWN};
        }
    }

    // Configs
    public static final int conditionType = TaskType.TASK_COND_IS_FILE_EXIST.profileCode;

    // Live Datas
    public VersionedLiveData<OneShot<ErrorType>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvents = new VersionedLiveData<>();

    public LiveData<FieldValue> pathData;
    public LiveData<FieldValue> modeData;

    public VersionedLiveData<String> pathInput;
    public VersionedLiveData<String> modeInput;

    public TaskCondFileExistViewModel(@NonNull ProfileRepository repository) {
        super(repository);

        // When no entry is loaded this maps to null, which the observers skip.
        this.pathData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field1") : null);
        this.modeData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field2") : null);

        // Each observer is assigned to the field it writes through, so its pushValue sets its own
        // value. Its constructor reads owner.pathData or owner.modeData, which is why the two maps
        // are built first.
        this.pathInput = new Field1Observer(this);
        this.modeInput = new Field2Observer(this);
    }

    /**
     * Builds two lines: the ke string, " : " and the path, then the r0 string when the mode is
     * exactly "1", else the q0 string. For example, path "/sdcard/a.txt" with mode "1" gives "<ke>
     * : /sdcard/a.txt", a newline, then "<r0>".
     */
    @NonNull
    private String buildSummary() {
        // Resource provider
        final ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        // Summary
        final String entryMode = resourceProvider.getString(ResourceIds8.q0);
        final String entryFile = resourceProvider.getString(ResourceIds8.ke) + " : " + this.pathInput.getValue();
        final String exitMode = "1".equals(this.modeInput.getValue()) ? resourceProvider.getString(ResourceIds8.r0) : entryMode;

        // Return the new summary
        return new StringBuilder(entryFile)
                .append("\n")
                .append(exitMode)
                .toString();
    }

    /**
     * Returned as plain LiveData, while the input getters return the writable VersionedLiveData
     * type.
     */
    @NonNull
    public LiveData<OneShot<Action>> getCloseEvents() {
        return this.closeEvents;
    }

    @NonNull
    public VersionedLiveData<String> getModeInput() {
        return this.modeInput;
    }

    @NonNull
    public LiveData<OneShot<ErrorType>> getErrorEvents() {
        return this.errorEvents;
    }

    @NonNull
    public VersionedLiveData<String> getPathInput() {
        return this.pathInput;
    }

    public void cancel() {
        this.closeEvents.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Nothing is validated or saved here; the request only goes out as an event on closeEvents.
     */
    public void openFilePicker() {
        this.closeEvents.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    /**
     * Null inputs count as empty. Each failed check posts one error and returns before anything
     * reaches the repository.
     */
    public void save() {
        final String path = (this.pathInput.getValue() != null) ? this.pathInput.getValue() : "";
        final String mode = (this.modeInput.getValue() != null) ? this.modeInput.getValue() : "";

        if (path.isEmpty()) {
            this.errorEvents.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
            return;
        }
        if (mode.isEmpty()) {
            this.errorEvents.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }

        // Joins the two inputs, so path "/sdcard/a.txt" and mode "1" give "/sdcard/a.txt|1". The
        // result becomes the task id and the key passed to buildDetails.
        final String profileId = path + "|" + mode;

        // Profile
        final FilamentModel profile = new FilamentModel(conditionType);
        profile.addField(new FieldValue("field1", path));
        profile.addField(new FieldValue("field2", mode));
        // buildSummary reads pathInput and modeInput again instead of the local copies; both are
        // non-empty here because the checks above passed.
        profile.setItemDescription(buildSummary());
        profile.setItemTask(profileId);
        profile.setItemDetails(this.repository.buildDetails(conditionType, profileId));
        // Profile entry insert
        if (getText() != null) {
            // When getText() returns an id, that id is kept as the uid and the stored entry is
            // replaced in place.
            profile.setUid(getText());
            this.repository.replaceProfile(getText(), profile);
        } else {
            // With no id, a fresh random uid is assigned and the entry is added as new.
            profile.setUid(DigestUtils.randomUuid());
            this.repository.addProfile(profile);
        }

        // Posted last, so the screen is told to close only after the repository call returns.
        this.closeEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Mediator that copies the value of field1 into pathInput each time pathData emits.
     */
    private static class Field1Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondFileExistViewModel owner;

        @MainThread
        public Field1Observer(@NonNull TaskCondFileExistViewModel owner) {
            super();
            this.owner = owner;

            addSource(owner.pathData, this::pushValue);
        }

        /**
         * Skips null, so a missing entry or field leaves the current text in place instead of
         * clearing it.
         */
        private void pushValue(@Nullable FieldValue field1) {
            if (field1 != null) {
                this.owner.pathInput.setValue(field1.getValue());
            }
        }
    }

    private static class Field2Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondFileExistViewModel owner;

        @MainThread
        public Field2Observer(@NonNull TaskCondFileExistViewModel owner) {
            super();
            this.owner = owner;

            addSource(owner.modeData, this::pushValue);
        }

        private void pushValue(@Nullable FieldValue field2) {
            if (field2 != null) {
                this.owner.modeInput.setValue(field2.getValue());
            }
        }
    }

}
