/*
 * Editor screen view model: saveAndClose stores a record through the repository and then publishes
 * SAVE_AND_CLOSE, while cancelAndClose only publishes CANCEL_AND_CLOSE; observers read these
 * events through getActions as LiveData of ViewState. The nested factory builds each requested
 * model as an EditorViewModel sharing its single repository.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

public class EditorViewModel extends ViewModel {

    public RecordRepository repository;
    public MutableLiveValue<ViewState<EditorAction>> actions = new MutableLiveValue<>();

    public EditorViewModel(RecordRepository repository) {
        this.repository = repository;
    }

    public void saveAndClose(ParsedRecord record) {
        // The save call runs first, so the close event is published only after saveRecord has
        // returned.
        repository.saveRecord(record);
        actions.publish(new ViewState<>(EditorAction.SAVE_AND_CLOSE));
    }

    public void cancelAndClose() {
        actions.publish(new ViewState<>(EditorAction.CANCEL_AND_CLOSE));
    }

    public LiveData<ViewState<EditorAction>> getActions() {
        return actions;
    }

    public enum EditorAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION,
    }

    public static class EditorViewModelFactory implements ViewModelProvider.Factory {

        public RecordRepository repository;

        public EditorViewModelFactory(RecordRepository repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            // modelClass is ignored, so any class requested from this factory yields an
            // EditorViewModel.
            return new EditorViewModel(repository);
        }
    }
}
