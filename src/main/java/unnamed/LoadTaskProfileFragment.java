package unnamed;

/**
 * The run screen's dialog for a task profile: New (ON_NEW, run it) or Cancel, as
 * LoadTaskProfileDialogFragment.
 */
public class LoadTaskProfileFragment extends LoadTaskProfileDialogFragment {
}
