/*
 * Holds a dialog's state, driven by a single HashMap. setDialogData stores the map in inputData,
 * and seven derived LiveData each expose one string entry of it. When the user acts, a trigger
 * method re-emits the whole current map through its own one-shot channel. cancel and finish post a
 * OneShot-wrapped DialogEvent on eventData. setDialogData must run before any trigger method,
 * because triggers do nothing while inputData holds no map.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.HashMap;

public class DialogViewModel2 extends ViewModelBase {
   public LiveList stateData = new LiveList();
   public LiveList eventData = new LiveList();
   /**
    * The only input for this dialog; it is final so the LiveData derived from it in the
    * constructor stay tied to this instance.
    */
   public final LiveList inputData = new LiveList();
   public LiveData titleData;
   public LiveData descriptionData;
   public LiveData moreData;
   public LiveData idActionData;
   public LiveData refActionData;
   public LiveData titleOpenData;
   public LiveData chipInfoUrlData;
   public final OneShotLiveData refActionTrigger;
   public final OneShotLiveData moreTrigger;
   public final OneShotLiveData chipTrigger;
   public final OneShotLiveData idActionTrigger;

   public DialogViewModel2() {
      // Each mapping reads one fixed key from the current map. It yields null when no map is set
      // or the key is absent, and throws ClassCastException if the entry is not a String.
      this.titleData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogTitle") : null;
      });
      this.descriptionData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogDescription") : null;
      });
      this.moreData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogMore") : null;
      });
      this.idActionData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogIdAction") : null;
      });
      this.refActionData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogRefAction") : null;
      });
      this.titleOpenData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogTitleOpen") : null;
      });
      this.chipInfoUrlData = LiveDataTransformationsKt.map(this.inputData, (dialogData) -> {
         return dialogData != null ? (String)((HashMap)dialogData).get("kDialogChipInfoURL") : null;
      });
      // The one-shot triggers carry the full input map rather than one entry, so an observer can
      // read any key, not only the one tied to the action.
      this.refActionTrigger = new OneShotLiveData();
      this.moreTrigger = new OneShotLiveData();
      this.chipTrigger = new OneShotLiveData();
      this.idActionTrigger = new OneShotLiveData();
   }

   public LiveData getEvents() {
      return this.eventData;
   }

   public LiveData getTitleData() {
      return this.titleData;
   }

   public LiveData getChipTrigger() {
      return this.chipTrigger;
   }

   public LiveData getIdActionTrigger() {
      return this.idActionTrigger;
   }

   public LiveData getTitleOpenData() {
      return this.titleOpenData;
   }

   public LiveData getDescriptionData() {
      return this.descriptionData;
   }

   public LiveData getMoreData() {
      return this.moreData;
   }

   public LiveData getMoreTrigger() {
      return this.moreTrigger;
   }

   public LiveData getRefActionData() {
      return this.refActionData;
   }

   public LiveData getRefActionTrigger() {
      return this.refActionTrigger;
   }

   public LiveData getChipInfoUrlData() {
      return this.chipInfoUrlData;
   }

   public void triggerIdAction() {
      // With no input set the action is dropped and no observer of idActionTrigger fires; the
      // three trigger methods below follow the same rule for their own channels.
      HashMap data = this.inputData.getValue() != null ? (HashMap)this.inputData.getValue() : null;
      if (data != null) {
         this.idActionTrigger.setValue(data);
      }

   }

   public void triggerChip() {
      HashMap data = this.inputData.getValue() != null ? (HashMap)this.inputData.getValue() : null;
      if (data != null) {
         this.chipTrigger.setValue(data);
      }

   }

   public void triggerMore() {
      HashMap data = this.inputData.getValue() != null ? (HashMap)this.inputData.getValue() : null;
      if (data != null) {
         this.moreTrigger.setValue(data);
      }

   }

   public void triggerRefAction() {
      HashMap data = this.inputData.getValue() != null ? (HashMap)this.inputData.getValue() : null;
      if (data != null) {
         this.refActionTrigger.setValue(data);
      }

   }

   public void cancel() {
      // eventData carries only OneShot-wrapped DialogEvent values; cancel and finish differ only
      // in the constant they wrap.
      this.eventData.setValue(new OneShot(DialogEvent.ON_CANCEL));
   }

   public void finish() {
      this.eventData.setValue(new OneShot(DialogEvent.ON_FINISHED));
   }

   /**
    * Replaces the map that all seven derived values and the four triggers read from; passing null
    * makes every mapping lambda yield null and turns the triggers into no-ops.
    */
   public void setDialogData(HashMap dialogData) {
      this.inputData.setValue(dialogData);
   }

   /**
    * Lets observers of getEvents tell a completed dialog from a dismissed one.
    */
   public static enum DialogEvent {
      ON_FINISHED,
      ON_CANCEL;
   }
}
