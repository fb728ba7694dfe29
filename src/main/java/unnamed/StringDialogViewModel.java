/*
 * Runs a dialog from a single String input. setInput stores the string, and each trigger method
 * forwards it on its own one-shot channel, doing nothing while no input is set. cancel and finish
 * post a OneShot-wrapped DialogEvent on eventData, as in the map-based dialog model.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public class StringDialogViewModel extends ViewModelBase {
   public LiveList stateData = new LiveList();
   public LiveList eventData = new LiveList();
   public final LiveList inputData = new LiveList();
   public final OneShotLiveData titleTrigger;
   public final OneShotLiveData descriptionTrigger;
   public final OneShotLiveData refActionTrigger;

   public StringDialogViewModel() {
      this.titleTrigger = new OneShotLiveData();
      this.descriptionTrigger = new OneShotLiveData();
      this.refActionTrigger = new OneShotLiveData();
   }

   public LiveData getEvents() {
      return this.eventData;
   }

   public LiveData getDescriptionTrigger() {
      return this.descriptionTrigger;
   }

   public LiveData getRefActionTrigger() {
      return this.refActionTrigger;
   }

   public LiveData getTitleTrigger() {
      return this.titleTrigger;
   }

   public void triggerTitle() {
      // All three triggers emit the same input string and differ only in the channel, so observers
      // tell the actions apart by which LiveData fires.
      String data = this.inputData.getValue() != null ? (String)this.inputData.getValue() : null;
      if (data != null) {
         this.titleTrigger.setValue(data);
      }

   }

   public void triggerDescription() {
      String data = this.inputData.getValue() != null ? (String)this.inputData.getValue() : null;
      if (data != null) {
         this.descriptionTrigger.setValue(data);
      }

   }

   public void triggerRefAction() {
      String data = this.inputData.getValue() != null ? (String)this.inputData.getValue() : null;
      if (data != null) {
         this.refActionTrigger.setValue(data);
      }

   }

   public void cancel() {
      this.eventData.setValue(new OneShot(StringDialogViewModel.DialogEvent.ON_CANCEL));
   }

   public void finish() {
      this.eventData.setValue(new OneShot(StringDialogViewModel.DialogEvent.ON_FINISHED));
   }

   public void setInput(String str) {
      this.inputData.setValue(str);
   }

   /**
    * A separate nested type from the map-based model's enum of the same name, so values of the two
    * cannot be compared or mixed.
    */
   public static enum DialogEvent {
      ON_FINISHED,
      ON_CANCEL;
   }
}
