package unnamed;

/**
 * Another name of BaseViewModel, under which some task view models extend it.
 */
public abstract class BaseTaskViewModel extends BaseViewModel {

    public BaseTaskViewModel(ProfileRepository repo) {
        super(repo);
    }
}
