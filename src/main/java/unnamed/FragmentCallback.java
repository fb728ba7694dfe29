/*
 * A callback that receives a fragment together with the FragmentManager passed alongside it.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public interface FragmentCallback {
	public void onFragment(FragmentManager fragManager, Fragment fragment);
}
