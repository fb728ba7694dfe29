package unnamed;

import androidx.fragment.app.Fragment;

public final class MissingTargetFragmentException extends FragmentViolation {
		public MissingTargetFragmentException(final Fragment fragment) {
			// The fragment's string form goes into the message to identify it.
			super(fragment, "Attempting to get target fragment from fragment " + fragment);
		}
	}
