package unnamed;

/**
 * The view model of ChooseTaskRootActivity: the chooser view model.
 */
public class ChooseTaskRootViewModel extends ChooseTaskViewModel {

    public ChooseTaskRootViewModel(ProfileRepository repository) {
        super(repository);
    }
}
