/*
 * Edits one hotspot Wi-Fi condition entry, where the path holds a numeric index into a string
 * array and the mode holds a flag. The inherited result data is mapped to its "field1" and
 * "field2" values. Mediator inputs mirror those values into pathInput and modeInput so the screen
 * can edit them. save() validates the inputs, turns them into a task id, and builds a
 * FilamentModel with a summary and repository details. It then replaces or adds that model. Every
 * outcome is signalled as a OneShot event on errorEvents or closeEvents.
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

public class TaskCondHotspotWifiViewModel extends BaseViewModel {

    /**
     * closeEvents carries only these: SAVE_AND_CLOSE from a successful save() and CANCEL_AND_CLOSE
     * from cancel().
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;

        /**
         * Allocates a new array per call in declaration order, so one caller's changes never reach
         * another.
         */
        @NonNull
        public static Action[] all() {
            return new Action[]{SAVE_AND_CLOSE, CANCEL_AND_CLOSE};
        }
    }

    /**
     * save() posts UNKNOWN for any missing input, whether the path or the mode is null or empty.
     */
    public enum ErrorType {
        UNKNOWN;

        @NonNull
        public static ErrorType[] all() {
            return new ErrorType[]{UNKNOWN};
        }
    }

    // Configs
    public static final int conditionType = TaskType.TASK_COND_IS_HOTSPOT_WIFI.profileCode;

    // Live Datas
    public VersionedLiveData<OneShot<ErrorType>> errorEvents = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvents = new VersionedLiveData<>();

    public LiveData<FieldValue> pathData;
    public LiveData<FieldValue> modeData;

    public VersionedLiveData<String> pathInput;
    public VersionedLiveData<String> modeInput;

    public TaskCondHotspotWifiViewModel(@NonNull ProfileRepository repository) {
        super(repository);

        // No loaded entry yields null here, and the observers ignore it.
        this.pathData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field1") : null);
        this.modeData = LiveDataTransformationsKt.map(this.result, filament -> (filament != null) ? filament.getField("field2") : null);

        // The observers read pathData and modeData while being constructed, so the maps must
        // already be set. Each observer becomes the very field its pushValue updates.
        this.pathInput = new Field1Observer(this);
        this.modeInput = new Field2Observer(this);
    }

    /**
     * Produces the name at the path's index in the string array, followed by " : " and the mode
     * text. For example, path "0" with mode "1" gives entries[0] + " : " + the r0 string. A null,
     * non-numeric or out-of-range path is logged and the name stays "???".
     */
    @NonNull
    private String buildSummary() {
        // Resource provider
        final ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        final String[] hotspotWifiTypeEntries = resourceProvider.getStringArray(ArrayIds.F);
        String entryFile = "???";
        try {
            // Data
            final String hotspotWifiTypeId = (String) Objects.requireNonNull(this.pathInput.getValue());
            // Non-decimal text throws NumberFormatException here, and a bad index throws on the
            // lookup below; both land in the catch.
            final int hotspotWifiTypeIdInt = Integer.parseInt(hotspotWifiTypeId);

            // Get String by index
            final String hotspotWifiTypeEntryName = hotspotWifiTypeEntries[hotspotWifiTypeIdInt];

            // Summary
            entryFile = hotspotWifiTypeEntryName;
        } catch (final Exception e) {
            // Unable to get String by index
            // Log error
            AppCore.logException(e);
        }

        final String entryMode = resourceProvider.getString(ResourceIds8.q0);
        // The r0 string is used only for the exact text "1"; null and all other values give q0.
        final String exitMode = "1".equals(this.modeInput.getValue()) ? resourceProvider.getString(ResourceIds8.r0) : entryMode;

        // Return the new summary
        return new StringBuilder(entryFile)
                .append(" : ")
                .append(exitMode)
                .toString();
    }

    /**
     * Typed as LiveData for callers, while the two input getters return the writable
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
     * Inputs that are null count as empty. A single UNKNOWN error is posted and the method returns
     * before any model is built or stored.
     */
    public void save() {
        final String path = (this.pathInput.getValue() != null) ? this.pathInput.getValue() : "";
        final String mode = (this.modeInput.getValue() != null) ? this.modeInput.getValue() : "";

        // Check if we have all values
        if (path.isEmpty() || mode.isEmpty()) {
            this.errorEvents.setValue(new OneShot<>(ErrorType.UNKNOWN));
            return;
        }
        // Concatenates the inputs first, so path "4" with mode "0" passes "40". The output becomes
        // the task id and the key for buildDetails.
        final String profileId = ByteUtils.binaryToDecimal(path + mode);

        // Profile
        final FilamentModel profile = new FilamentModel(conditionType);
        profile.addField(new FieldValue("field1", path));
        profile.addField(new FieldValue("field2", mode));
        // buildSummary takes the inputs again from the live data; both passed the non-empty check
        // above.
        profile.setItemDescription(buildSummary());
        profile.setItemTask(profileId);
        profile.setItemDetails(this.repository.buildDetails(conditionType, profileId));
        // Profile entry insert
        if (getText() != null) {
            // An id from getText() marks an edit: it is kept as the uid and replaceProfile swaps
            // the stored entry.
            profile.setUid(getText());
            this.repository.replaceProfile(getText(), profile);
        } else {
            // A new entry receives a random uid and is stored by addProfile.
            profile.setUid(DigestUtils.randomUuid());
            this.repository.addProfile(profile);
        }

        // Emitted only after the repository call has returned.
        this.closeEvents.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
    }

    /**
     * Mediator that writes the value of field1 into pathInput on every pathData change.
     */
    private static class Field1Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondHotspotWifiViewModel owner;

        @MainThread
        public Field1Observer(@NonNull TaskCondHotspotWifiViewModel owner) {
            super();
            this.owner = owner;

            addSource(owner.pathData, this::pushValue);
        }

        /**
         * Null is skipped, so the current input text survives a missing entry or field.
         */
        private void pushValue(@Nullable FieldValue field1) {
            if (field1 != null) {
                this.owner.pathInput.setValue(field1.getValue());
            }
        }
    }

    private static class Field2Observer extends VersionedLiveData<String> {
        @NonNull
        final TaskCondHotspotWifiViewModel owner;

        @MainThread
        public Field2Observer(@NonNull TaskCondHotspotWifiViewModel owner) {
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
