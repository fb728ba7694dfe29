/*
 * Edits one haptic-feedback condition entry, where the path holds a numeric index into a string
 * array and the mode holds a flag. The inherited result data is mapped to its "field1" and
 * "field2" values. Two mediator inputs copy those values into pathInput and modeInput for the
 * screen. On save() the inputs are checked, combined into a task id, and wrapped in a
 * FilamentModel with a summary and repository details, which is then replaced or added. Results
 * reach the screen only as OneShot events on errorEvents and closeEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class TaskCondHapticFeedbackViewModel extends BaseViewModel {

    /**
     * save() posts SAVE_AND_CLOSE after a successful write, and cancel() posts CANCEL_AND_CLOSE.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;

        /**
         * Returns a freshly allocated array in declaration order, so changes by one caller are not
         * seen by another.
         */
        @NonNull
        public static Action[] all() {
            return new Action[]{SAVE_AND_CLOSE, CANCEL_AND_CLOSE};
        }
    }

    /**
     * UNKNOWN covers every validation failure: save() posts it when either input is null or empty.
     */
    public enum ErrorType {
        UNKNOWN;

        @NonNull
        public static ErrorType[] all() {
            return new ErrorType[]{UNKNOWN};
        }
    }

    // Configs
    public static final int conditionType = TaskType.TASK_COND_IS_HAPTIC_FEEDBACK.profileCode;

    // Live Datas
    public VersionedLiveData<OneShot<ErrorType>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvents = new VersionedLiveData<>();

    public LiveData<FieldValue> pathData;
    public LiveData<FieldValue> modeData;

    public VersionedLiveData<String> pathInput;
    public VersionedLiveData<String> modeInput;

    public TaskCondHapticFeedbackViewModel(@NonNull ProfileRepository repository) {
        super(repository);

        // Maps a null entry to null, which the observers skip, so the inputs keep their current
        // text.
        this.pathData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field1") : null);
        this.modeData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field2") : null);

        // The observers subscribe to pathData and modeData in their constructors, so those maps
        // are created first. Each observer is then stored in the field its own pushValue writes
        // to.
        this.pathInput = new Field1Observer(this);
        this.modeInput = new Field2Observer(this);
    }

    /**
     * Looks up the array entry at the index held in the path and appends " : " plus the mode text.
     * For example, path "1" with mode "0" gives entries[1] + " : " + the q0 string. If the path is
     * null, not numeric, negative or past the array end, the exception is logged and the label
     * stays "???".
     */
    @NonNull
    private String buildSummary() {
        // Resource provider
        final ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        final String[] hapticFeedbackTypeEntries = resourceProvider.getStringArray(ArrayIds.F);
        String entryFile = "???";
        try {
            // Data
            final String hapticFeedbackTypeId = (String) Objects.requireNonNull(this.pathInput.getValue());
            // Integer.parseInt rejects text such as "" or "x1" with NumberFormatException, which
            // the catch below absorbs.
            final int hapticFeedbackTypeIdInt = Integer.parseInt(hapticFeedbackTypeId);

            // Get String by index
            final String hapticFeedbackTypeEntryName = hapticFeedbackTypeEntries[hapticFeedbackTypeIdInt];

            // Summary
            entryFile = hapticFeedbackTypeEntryName;
        } catch (final Exception e) {
            // Unable to get String by index
            // Log error
            AppCore.logException(e);
        }

        final String entryMode = resourceProvider.getString(ResourceIds8.q0);
        // Only the exact string "1" picks r0. Null and every other value reuse the q0 string.
        final String exitMode = "1".equals(this.modeInput.getValue()) ? resourceProvider.getString(ResourceIds8.r0) : entryMode;

        // Return the new summary
        return new StringBuilder(entryFile)
                .append(" : ")
                .append(exitMode)
                .toString();
    }

    /**
     * Given out as LiveData, whereas getModeInput and getPathInput return the writable
     * VersionedLiveData.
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
     * Empty and null inputs both fail the check. One UNKNOWN error is posted and the method
     * returns before anything is built or stored.
     */
    public void save() {
        final String path = (this.pathInput.getValue() != null) ? this.pathInput.getValue() : "";
        final String mode = (this.modeInput.getValue() != null) ? this.modeInput.getValue() : "";

        // Check if we have all values
        if (path.isEmpty() || mode.isEmpty()) {
            this.errorEvents.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }
        // Path and mode are joined first, so path "3" with mode "1" passes "31". The output is
        // both the task id and the buildDetails key.
        final String profileId = ByteUtils.binaryToDecimal(path + mode);

        // Profile
        final FilamentModel profile = new FilamentModel(conditionType);
        profile.addField(new FieldValue("field1", path));
        profile.addField(new FieldValue("field2", mode));
        // buildSummary rereads both inputs; the check above guarantees they are non-empty here.
        profile.setItemDescription(buildSummary());
        profile.setItemTask(profileId);
        profile.setItemDetails(this.repository.buildDetails(conditionType, profileId));
        // Profile entry insert
        if (getText() != null) {
            // With an id from getText(), the uid is kept and replaceProfile overwrites the stored
            // entry.
            profile.setUid(getText());
            this.repository.replaceProfile(getText(), profile);
        } else {
            // Without an id, a random uid is generated and addProfile stores the entry as new.
            profile.setUid(DigestUtils.randomUuid());
            this.repository.addProfile(profile);
        }

        // Emitted after the repository call, so the screen only closes once the write call has
        // returned.
        this.closeEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Mediator forwarding the value of field1 into pathInput each time pathData emits.
     */
    private static class Field1Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondHapticFeedbackViewModel owner;

        @MainThread
        public Field1Observer(@NonNull TaskCondHapticFeedbackViewModel owner) {
            super();
            this.owner = owner;

            addSource(owner.pathData, this::pushValue);
        }

        /**
         * A null field is skipped so the existing input text is not cleared.
         */
        private void pushValue(@Nullable FieldValue field1) {
            if (field1 != null) {
                this.owner.pathInput.setValue(field1.getValue());
            }
        }
    }

    private static class Field2Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondHapticFeedbackViewModel owner;

        @MainThread
        public Field2Observer(@NonNull TaskCondHapticFeedbackViewModel owner) {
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
