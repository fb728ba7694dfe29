/*
 * View model that reports how a close screen ended: cancel publishes a one-shot CANCEL_AND_CLOSE
 * event that observers read through getResult.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

public class CloseViewModel extends ViewModelBase {
    public EventLiveData result = new EventLiveData();

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public LiveData getResult() {
        return result;
    }

    public CloseViewModel() {
    }

    public void cancel() {
        // Wrapping the action in OneShot lets the event be consumed once.
        result.setValue(new OneShot(CloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * Always builds a CloseViewModel, whatever class is requested.
     */
    public static class Factory implements ViewModelProvider.Factory {

        public Factory() { }

        @Override
        public ViewModel create(Class modelClass) {
            return new CloseViewModel();
        }
    }
}
