/*
 * Tracks a pending tag association or disassociation and applies it to a FileStore. Error and
 * action events are published as new OneShot values, and the profile name list is published
 * directly. setSelectedProfile marks ASSOCIATE and stores the tag id. associateTag then links a
 * name to that tag, and stopWaiting resets both fields. disassociate works from a tag id given
 * directly. Each successful change posts an action and then reloads the profiles.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import java.util.List;

public class NfcAssociationViewModel extends ViewModelBase {

    public String pendingTagId;

    public FileStore repository;
    public PendingAction pendingAction;

    public enum PendingAction {
        NO_ACTION(0),
        ASSOCIATE(1),
        DISASSOCIATE(2);

        /**
         * The codes are 0, 1 and 2, in declaration order.
         */
        public int code;

        PendingAction(int code) {
            this.code = code;
        }

        /**
         * Each call returns a new array in declaration order, so callers may change it freely.
         */
        public static PendingAction[] all() {
            return new PendingAction[] { NO_ACTION, ASSOCIATE, DISASSOCIATE };
        }
    }

    public enum ErrorType{
        NO_PROFILE_FOUND,
        NFC_ADAPTER_DISABLED,
        NFC_ADAPTER_UNKNOWN,
        NFC_UNABLE_TO_READ;

        public static ErrorType[] all(){return new ErrorType[]{NO_PROFILE_FOUND, NFC_ADAPTER_DISABLED,NFC_ADAPTER_UNKNOWN,
        NFC_UNABLE_TO_READ}; }
    }

    public enum ActionType{
        CANCEL_AND_CLOSE,
        SHOW_ASSOCIATE_DIALOG,
        TAG_ASSOCIATED,
        TAG_DISASSOCIATED;

        public static ActionType[] all(){return new ActionType[]{CANCEL_AND_CLOSE, SHOW_ASSOCIATE_DIALOG, TAG_ASSOCIATED, TAG_DISASSOCIATED}; }
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {

        public FileStore repository;

        public ViewModelFactory(FileStore repository){
            this.repository= repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            // modelClass is ignored, so every request yields an NfcAssociationViewModel holding
            // this factory's repository.
            return new NfcAssociationViewModel(repository);
        }
    }

    public NfcAssociationViewModel(FileStore repository){
        this.repository = repository;
        // Starts idle, so isWaitingForTag stays false until setSelectedProfile is called.
        this.pendingAction = PendingAction.NO_ACTION;
    }

    public EventLiveData errorEvents = new EventLiveData();
    public EventLiveData actionEvents = new EventLiveData();

    public EventLiveData profilesLiveData = new EventLiveData();

    public LiveData getActions() {return actionEvents; }

    public LiveData getErrors() { return errorEvents; }

    public LiveData getProfiles() {return profilesLiveData;}

    public String getProfileForTag(String tagId){ return repository.findLinkedProfile(tagId); }

    public boolean isAssociating() {return pendingAction == PendingAction.ASSOCIATE; }

    public boolean isDisassociating() {return pendingAction == PendingAction.DISASSOCIATE; }

    /**
     * A null pendingAction also counts as not waiting.
     */
    public boolean isWaitingForTag() {return pendingAction != null && pendingAction != PendingAction.NO_ACTION; }

    /**
     * associateTag later uses this tag id. Only stopWaiting clears it.
     */
    public void setSelectedProfile(String tagId) {
       pendingAction = PendingAction.ASSOCIATE;
       this.pendingTagId = tagId;
    }

    /**
     * A null name does nothing. Any link to the tag id is removed before the name is linked to
     * it. pendingAction and pendingTagId are left set.
     */
    public void associateTag(String name) {
        if (name != null) {
            String tagId = pendingTagId;
            repository.unlinkTag(tagId);
            repository.linkTag(name, tagId);
            // Observers get TAG_ASSOCIATED before the refreshed list and any NO_PROFILE_FOUND
            // error.
            postAction(ActionType.TAG_ASSOCIATED);
            loadProfiles();
        }
    }

    public void stopWaiting() {
        pendingAction = PendingAction.NO_ACTION;
        pendingTagId = null;
    }

    public void disassociate(String tagId) {
        // Looks up by tag id but unlinks by profile name. A tag with no linked profile posts
        // nothing and reloads nothing.
        String profileName = repository.findLinkedProfile(tagId);
        if (profileName != null) {
            repository.unlinkProfile(profileName);
            postAction(ActionType.TAG_DISASSOCIATED);
            loadProfiles();
        }
    }

    public void close() { postAction(ActionType.CANCEL_AND_CLOSE);}

    public void postError(ErrorType type) {
        errorEvents.setValue(new OneShot(type));
    }

    public void postAction(ActionType type) { actionEvents.setValue(new OneShot(type)); }

    public void loadProfiles() {
        // listNames must not return null, because isEmpty is called on the result.
        List names = repository.listNames();
        // An empty list posts NO_PROFILE_FOUND but is still published to profilesLiveData
        // afterwards.
        if (names.isEmpty()) {
            errorEvents.setValue(new OneShot(ErrorType.NO_PROFILE_FOUND));
        }
        profilesLiveData.setValue(names);
    }
}
