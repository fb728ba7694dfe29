package unnamed;

/**
 * The view model of ChooseTaskPhoneActivity: the chooser view model.
 */
public class ChooseTaskPhoneViewModel extends ChooseTaskViewModel {

    public ChooseTaskPhoneViewModel(ProfileRepository repository) {
        super(repository);
    }
}
