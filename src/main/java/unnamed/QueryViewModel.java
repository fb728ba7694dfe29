package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

public abstract class QueryViewModel extends ViewModelBase {
    // Input data query
    public VersionedLiveData queryInput = new VersionedLiveData();

    // Result
    public LiveData<ItemRecord> results = LiveDataTransformationsKt.switchMap(queryInput, given -> loadItemFor((String) given));

    // Reference to the repository
    public SpoolRepository repository;
    // The same repository under the name some record view models use
    public SpoolRepository spoolRepository;

    /**
     * Builds the view model
     */
    public QueryViewModel(SpoolRepository repository) {
        super();

        // Get the repository
        this.repository = repository;
        this.spoolRepository = repository;
    }

    /**
     * Loads the requested item
     */
    private LiveData<ItemRecord> loadItemFor(String query) {
        // A new holder is built for each query; for a null or empty query, no value is ever set on
        // it.
        VersionedLiveData<ItemRecord> n = new VersionedLiveData<>();

        // Execute the query
        if ((query != null) && (!query.isEmpty())) n.setValue(repository.findByUid(query));

        // Return the new wrapping live data
        return n;
    }

    /**
     * Returns the query
     */
    public String getQuery() {
        return (String) queryInput.getValue();
    }

    /**
     * Sets the query
     */
    public void setQuery(String key) {
        queryInput.setValue(key);
    }

    /**
     * Same as setQuery, as is load.
     */
    public void loadItem(String key) {
        setQuery(key);
    }

    public void load(String key) {
        setQuery(key);
    }

    /**
     * The generic view model factory
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {
        // Members
        public SpoolRepository repository;

        /**
         * Builds a new factory
         */
        public ViewModelFactory(SpoolRepository repository) {
            this.repository = repository;
        }

        @Override
        public ViewModel create(Class modelClass) {
            try {
                // modelClass must have a public constructor taking only a SpoolRepository; any
                // reflection failure is logged and rethrown as a RuntimeException naming the
                // class.
                return (ViewModelBase) Class.forName(modelClass.getName())
                        .getConstructor(SpoolRepository.class)
                        .newInstance(repository);
            }
            catch (Exception e) {
                AppCore.logException(e);
                throw new RuntimeException("Unable to create ViewModel: " + modelClass.getName());
            }
        }
    }

}
