package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.TargetFragmentUsageViolation;

public final class MissingTargetFragmentException extends TargetFragmentUsageViolation {
		public MissingTargetFragmentException(final Fragment fragment) {
			// The fragment's string form goes into the message to identify it.
			super(fragment, "Attempting to get target fragment from fragment " + fragment);
		}
	}
