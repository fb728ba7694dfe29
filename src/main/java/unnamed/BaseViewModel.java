/*
 * Holds a text query and exposes a LiveData of FilamentModel derived from it through a
 * ProfileRepository. Setting the query, through setText or any of its alias methods, hands it to
 * loadLiveData, which looks the profile up and yields the LiveData that result and its alias
 * fields share. ViewModelFactory builds any subclass by reflection, passing its own repository to
 * a public constructor that takes a ProfileRepository.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.zendeno.libs.core.AppCore;

import java.lang.reflect.Constructor;

public abstract class BaseViewModel extends ViewModelBase {
    public ProfileRepository repository;
    // Other names of the repository
    public ProfileRepository taskRepository;
    public ProfileRepository taskStore;
    public ProfileRepository taskManager;
    public ProfileRepository recordStore;
    public ProfileRepository taskDataHelper;
    public VersionedLiveData<String> text;
    public LiveData<FilamentModel> result;
    // Other names of the result
    public LiveData<FilamentModel> filmaentModel;
    public LiveData<FilamentModel> filamentLiveData;
    public LiveData<FilamentModel> currentTask;
    public LiveData<FilamentModel> editedTask;
    public LiveData<FilamentModel> recordSource;
    public LiveData<FilamentModel> taskRecord;

    /**
     * Every repository field, and below every result field, is set to the same object; they are
     * plain public fields, so reassigning one later leaves the others on the old reference.
     */
    public BaseViewModel(ProfileRepository repo) {
        repository = repo;
        taskRepository = repo;
        taskStore = repo;
        taskManager = repo;
        recordStore = repo;
        taskDataHelper = repo;
        text = new VersionedLiveData<>();

        // Each query held in text is passed to loadLiveData, and the LiveData it returns supplies
        // the values of result.
        result = LiveDataTransformationsKt.switchMap(text,
                query -> loadLiveData((String) query));
        filmaentModel = result;
        filamentLiveData = result;
        currentTask = result;
        editedTask = result;
        recordSource = result;
        taskRecord = result;
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public ProfileRepository repository;

        public ViewModelFactory(ProfileRepository repo) {
            this.repository = repo;
        }

        /**
         * The model class needs a public constructor taking exactly one ProfileRepository and must
         * be a ViewModelBase; otherwise the lookup, the call or the cast throws.
         */
        @Override
        public ViewModel create(Class modelClass) {
            try {
                Class<?> clazz = Class.forName(modelClass.getName());
                Constructor<?> constructor = clazz.getConstructor(
                        ProfileRepository.class
                );

                // Any failure, the cast included, is caught, logged through AppCore and turned
                // into the RuntimeException below, which names the class.
                return (ViewModelBase) constructor.newInstance(repository);
            } catch (Exception e) {
                AppCore.logException(e);
            }
            throw new RuntimeException("Unable to create ViewModel: " + modelClass.getName());
        }

        @Override
        public ViewModel create(Class modelClass, CreationExtras extras) {
            // The extras are not used: the view model is built as create(Class) builds it.
            return create(modelClass);
        }
    }

    /**
     * Another name of ViewModelFactory.
     */
    public static class Factory extends ViewModelFactory {
        public Factory(ProfileRepository repo) {
            super(repo);
        }
    }


    /**
     * A null or empty query gives a LiveData on which no value is ever set; otherwise the profile
     * is fetched on the calling thread and set at once, so query "abc" yields a LiveData holding
     * getProfile("abc").
     */
    private LiveData<FilamentModel> loadLiveData(String query) {
        VersionedLiveData<FilamentModel> data = new VersionedLiveData<>();
        if (query != null && !query.isEmpty()) {
            data.setValue(repository.getProfile(query));
        }
        return data;
    }

    public String getText() {
        return (String) text.getValue();
    }

    public void setText(String text) {
        this.text.setValue(text);
    }

    // Other names of getText: the uid of the task being edited, null for a new one
    public String getTaskId() { return getText(); }
    public String getExistingRecord() { return getText(); }
    public String getEditedTaskId() { return getText(); }
    public String getRecord() { return getText(); }
    public String getGroupId() { return getText(); }

    // Other names of setText: load the task with this uid
    public void loadItem(String uid) { setText(uid); }
    public void load(String uid) { setText(uid); }
    public void loadTask(String uid) { setText(uid); }
    public void init(String uid) { setText(uid); }
    public void setItemHash(String uid) { setText(uid); }
}
