/*
 * Editor screen state holder that passes a record to an EditorRepository on save and reports close
 * requests as ViewState events, which observers read through getEvents. The nested factory gives
 * the same repository to every view model it creates.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EditorViewModel2 extends ViewModel {

    public enum EditorEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION

    }

    public MutableLiveValue<ViewState> events = new MutableLiveValue<>();

    @NonNull
    public EditorRepository repository;

    public EditorViewModel2(@NonNull EditorRepository repository) {
        this.repository = repository;
    }

    public void cancel() {
        events.setValue(new ViewState(EditorEvent.CANCEL_AND_CLOSE));
    }

    public LiveData<ViewState> getEvents() {
        return events;
    }

    /**
     * Stores before posting SAVE_AND_CLOSE, so an observer that closes the editor on that event
     * runs after the record has already been passed to the repository.
     */
    public void save(ParsedRecord record) {
         repository.store(record);
         events.setValue(new ViewState(EditorEvent.SAVE_AND_CLOSE));
    }


    public static class RepositoryFactory implements ViewModelProvider.Factory {

        @NonNull
        public EditorRepository repository;

        public RepositoryFactory(@NonNull EditorRepository repository) {
            this.repository = repository;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: any requested class gets an EditorViewModel2, through an
            // unchecked cast.
            return (T) new EditorViewModel2(repository);
        }

    }


}
