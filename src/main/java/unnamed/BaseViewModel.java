package unnamed;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.lang.reflect.Constructor;

public abstract class BaseViewModel extends ViewModelBase {
    public ProfileRepository repository;
    public f50 text;
    public LiveData result;

    public BaseViewModel(ProfileRepository repo) {
        repository = repo;
        text = new f50();

        result = zi3.b(text,
                query -> loadLiveData((String) query));
    }

    public static class ViewModelFactory implements androidx.lifecycle.o.b {
        public ProfileRepository repository;

        public ViewModelFactory(ProfileRepository repo) {
            this.repository = repo;
        }

        @Override
        public ViewModelBase create(Class modelClass) {
            try {
                // Loads the class by its own name again; it needs a public constructor taking a
                // ProfileRepository, or a RuntimeException is thrown.
                Class<?> clazz = Class.forName(modelClass.getName());
                Constructor<?> constructor = clazz.getConstructor(
                        ProfileRepository.class
                );

                return (ViewModelBase) constructor.newInstance(repository);
            } catch (Exception e) {
                AppCore.d(e);
            }
            throw new RuntimeException("Unable to create ViewModel: " + modelClass.getName());
        }

        @Override
        public ViewModelBase b(Class modelClass, ViewModelExtras extras) {
            // Delegates to FactoryDefaults, passing this factory along.
            return FactoryDefaults.createViewModel(this, modelClass, extras);
        }
    }


    private LiveData loadLiveData(String query) {
        f50 data = new f50();
        // For a null or empty query the repository is not called, and the returned holder gets no
        // value.
        if (query != null && !query.isEmpty()) {
            data.n(repository.getProfile(query));
        }
        return data;
    }

    public String getText() {
        return (String) text.e();
    }

    public void setText(String text) {
        this.text.n(text);
    }
}
