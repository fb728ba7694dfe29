package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Base of the app's view models: the androidx ViewModel.
 */
public abstract class ViewModelBase extends ViewModel {
}
