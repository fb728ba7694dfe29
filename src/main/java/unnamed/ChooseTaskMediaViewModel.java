package unnamed;

/**
 * The view model of ChooseTaskMediaActivity: the chooser view model.
 */
public class ChooseTaskMediaViewModel extends ChooseTaskViewModel {

    public ChooseTaskMediaViewModel(ProfileRepository repository) {
        super(repository);
    }
}
