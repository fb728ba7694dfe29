package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;

/**
 * ViewModel for the "Edit Command" screen.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Delegate persistence to {@link RecordRepository}.</li>
 *   <li>Emit a {@link ViewState} via {@link #getActionEvents()} so the Activity can react
 *       without the ViewModel holding references to Views or Activities.</li>
 * </ul>
 *
 * @see RecordRepository
 */
public class EditCommandViewModel extends ViewModel
{

    /**
     * Builds an EditCommandViewModel with the given repository whatever class is requested.
     */
    public static class Factory implements ViewModelProvider.Factory
    {
        public RecordRepository repository;

        public Factory(RecordRepository repository)
        {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass)
        {
            return new EditCommandViewModel(repository);
        }
    }


    /**
     * One-shot events for the Activity. This class sets them, and the Activity only observes them
     * through getActionEvents.
     */
    public MutableLiveValue actionEvents = new MutableLiveValue();
    public RecordRepository repository;

    public EditCommandViewModel(RecordRepository repository)
    {
        this.repository = repository;
    }

    public LiveData getActionEvents()
    {
        return actionEvents;
    }

    /**
     * Saves the modified record via the repository
     * and emits {@link Action#SAVE_AND_CLOSE} so that the Activity finishes.
     *
     *
     * @param record the updated {@link ParsedRecord}
     */
    public void save(ParsedRecord record)
    {
        // Saving comes first, so if save throws, no SAVE_AND_CLOSE is emitted and the screen stays
        // open.
        repository.save(record);
        actionEvents.setEvent(new ViewState(Action.SAVE_AND_CLOSE));
    }

    /**
     * Emits an {@link Action#CANCEL_AND_CLOSE} event without saving.
     */
    public void cancel()
    {
        // Emits the event without touching the repository.
        actionEvents.setEvent(new ViewState(Action.CANCEL_AND_CLOSE));
    }
    public enum Action
    {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_REQUIRE_PRO_EDITION
    }
}
