/*
 * Edits one GPS condition entry, where the path holds a numeric index into a string array and the
 * mode holds a flag. The inherited result data is mapped to its "field1" and "field2" values.
 * Mediator inputs copy those values into pathInput and modeInput for the screen to edit. save()
 * checks both inputs, derives a task id from them, builds a FilamentModel with a summary and
 * repository details, and then replaces or adds it. The screen learns the outcome through OneShot
 * events on errorEvents and closeEvents.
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

public class TaskCondGpsViewModel extends BaseViewModel {

    /**
     * These are the only values posted on closeEvents: one from save() on success, one from
     * cancel().
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;

        /**
         * Each call allocates a new array in declaration order, so callers cannot alter each
         * other's copy.
         */
        @NonNull
        public static Action[] all() {
            return new Action[]{SAVE_AND_CLOSE, CANCEL_AND_CLOSE};
        }
    }

    /**
     * UNKNOWN is the only error. save() posts it when either input is null or empty.
     */
    public enum ErrorType {
        UNKNOWN;

        @NonNull
        public static ErrorType[] all() {
            return new ErrorType[]{UNKNOWN};
        }
    }

    // Configs
    public static final int conditionType = TaskType.TASK_COND_IS_GPS.profileCode;

    // Live Datas
    public VersionedLiveData<OneShot<ErrorType>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvents = new VersionedLiveData<>();

    public LiveData<FieldValue> pathData;
    public LiveData<FieldValue> modeData;

    public VersionedLiveData<String> pathInput;
    public VersionedLiveData<String> modeInput;

    public TaskCondGpsViewModel(@NonNull ProfileRepository repository) {
        super(repository);

        // A null loaded entry maps to null, and the observers ignore it.
        this.pathData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field1") : null);
        this.modeData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field2") : null);

        // Each observer reads owner.pathData or owner.modeData in its constructor, so the maps
        // above must exist first. Each is stored in the field its pushValue writes through.
        this.pathInput = new Field1Observer(this);
        this.modeInput = new Field2Observer(this);
    }

    /**
     * The summary is the array entry chosen by the path index, then " : ", then the mode text. For
     * example, path "2" with mode "1" gives entries[2] + " : " + the r0 string. A null path,
     * non-numeric text such as "abc", or a negative or too-large index is logged and leaves "???".
     */
    @NonNull
    private String buildSummary() {
        // Resource provider
        final ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        final String[] gpsTypeEntries = resourceProvider.getStringArray(ArrayIds.F);
        String entryFile = "???";
        try {
            // Data
            final String gpsTypeId = (String) Objects.requireNonNull(this.pathInput.getValue());
            // Throws NumberFormatException for text that is not a decimal integer; the catch below
            // turns that into the "???" label.
            final int gpsTypeIdInt = Integer.parseInt(gpsTypeId);

            // Get String by index
            final String gpsTypeEntryName = gpsTypeEntries[gpsTypeIdInt];

            // Summary
            entryFile = gpsTypeEntryName;
        } catch (final Exception e) {
            // Unable to get String by index
            // Log error
            AppCore.logException(e);
        }

        final String entryMode = resourceProvider.getString(ResourceIds8.q0);
        // Only the exact text "1" selects r0. Null, "0" or any other value falls back to the q0
        // string.
        final String exitMode = "1".equals(this.modeInput.getValue()) ? resourceProvider.getString(ResourceIds8.r0) : entryMode;

        // Return the new summary
        return new StringBuilder(entryFile)
                .append(" : ")
                .append(exitMode)
                .toString();
    }

    /**
     * Exposed as read-only LiveData, while the two input getters return the writable type.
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
     * Null inputs are treated as empty. The single check posts UNKNOWN and returns before any
     * profile is built or stored.
     */
    public void save() {
        final String path = (this.pathInput.getValue() != null) ? this.pathInput.getValue() : "";
        final String mode = (this.modeInput.getValue() != null) ? this.modeInput.getValue() : "";

        // Check if we have all values
        if (path.isEmpty() || mode.isEmpty()) {
            this.errorEvents.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }
        // The two inputs are concatenated before conversion, so path "2" with mode "1" passes
        // "21". The result serves as both the task id and the buildDetails key.
        final String profileId = ByteUtils.binaryToDecimal(path + mode);

        // Profile
        final FilamentModel profile = new FilamentModel(conditionType);
        profile.addField(new FieldValue("field1", path));
        profile.addField(new FieldValue("field2", mode));
        // buildSummary reads the inputs again, and both are non-empty at this point.
        profile.setItemDescription(buildSummary());
        profile.setItemTask(profileId);
        profile.setItemDetails(this.repository.buildDetails(conditionType, profileId));
        // Profile entry insert
        if (getText() != null) {
            // An existing id from getText() is reused as the uid, so the stored entry is replaced
            // instead of duplicated.
            profile.setUid(getText());
            this.repository.replaceProfile(getText(), profile);
        } else {
            // A new entry gets a random uid and is appended through addProfile.
            profile.setUid(DigestUtils.randomUuid());
            this.repository.addProfile(profile);
        }

        // Sent only after the repository call, so closing never precedes the write.
        this.closeEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Mediator that pushes the value of field1 into pathInput whenever pathData changes.
     */
    private static class Field1Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondGpsViewModel owner;

        @MainThread
        public Field1Observer(@NonNull TaskCondGpsViewModel owner) {
            super();
            this.owner = owner;

            addSource(owner.pathData, this::pushValue);
        }

        /**
         * Ignores null, so an absent entry or field keeps whatever the input already holds.
         */
        private void pushValue(@Nullable FieldValue field1) {
            if (field1 != null) {
                this.owner.pathInput.setValue(field1.getValue());
            }
        }
    }

    private static class Field2Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondGpsViewModel owner;

        @MainThread
        public Field2Observer(@NonNull TaskCondGpsViewModel owner) {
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
