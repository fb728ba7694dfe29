/*
 * Backs the photo editor screen: it stores a profile through a ProfileRepository and reports close
 * or upgrade requests as OneShot events posted to a LiveData that the screen observes via
 * getEvents. Factory supplies the repository.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

public class PhotoEditorViewModel extends ViewModelBase {
	public enum Event {
		SAVE_AND_CLOSE,
		CANCEL_AND_CLOSE,
		OPEN_REQUIRE_PRO_EDITION,
	}

	public ProfileRepository editor;
	public EventLiveData events = new EventLiveData();

	public PhotoEditorViewModel(ProfileRepository editor) {
		this.editor = editor;
	}

	public void cancel() {
		events.postValue(new OneShot(Event.CANCEL_AND_CLOSE));
	}

	public LiveData getEvents() {
		return events;
	}

	public void requestProEdition() {
		events.postValue(new OneShot(Event.OPEN_REQUIRE_PRO_EDITION));
	}

	/**
	 * The profile is added before SAVE_AND_CLOSE is posted, so the screen closes only after the
	 * repository call returns.
	 */
	public void save(FilamentModel profile) {
		editor.addProfile(profile);
		events.postValue(new OneShot(Event.SAVE_AND_CLOSE));
	}

	public static class Factory implements ViewModelProvider.Factory {
		public ProfileRepository editor;

		public Factory(ProfileRepository editor) {
			this.editor = editor;
		}

		/**
		 * Ignores modelClass and always builds a PhotoEditorViewModel.
		 */
		@Override
		public ViewModelBase create(Class modelClass) {
			return new PhotoEditorViewModel(editor);
		}
	}
}
