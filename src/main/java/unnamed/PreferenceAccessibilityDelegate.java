/*
 * Replaces the RecyclerView item accessibility delegate that the superclass provides. The custom
 * delegate first fills node info through the superclass's own delegate from super.n(). Then, when
 * the adapter is a d, it passes that info to the Preference that J returns for the index given by
 * l0. Actions go straight to the superclass delegate, so only the node info is extended.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.d;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n;

public class PreferenceAccessibilityDelegate extends n {
    /**
     * super.n() calls the superclass version directly, so this holds the default delegate and not
     * the override below, which avoids endless recursion.
     */
    public final AccessibilityDelegateBase superDelegate = super.n();
    public final AccessibilityDelegateBase delegate = new AccessibilityDelegateBase() {
        @Override
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoWrapper info) {
            PreferenceAccessibilityDelegate.this.superDelegate.onInitializeAccessibilityNodeInfo(view, info);
            // recyclerView is read when this method is called, so it is already set even though
            // the field is assigned after the field initializers run.
            int pos = PreferenceAccessibilityDelegate.this.recyclerView.l0(view);
            RecyclerView.h adapter = PreferenceAccessibilityDelegate.this.recyclerView.getAdapter();
            if (adapter instanceof d) {
                Preference preference = ((d) adapter).J(pos);
                if (preference != null) {
                    preference.U(info);
                }
            }
        }

        @Override
        public boolean performAccessibilityAction(View view, int i, Bundle bundle) {
            return PreferenceAccessibilityDelegate.this.superDelegate.performAccessibilityAction(view, i, bundle);
        }
    };
    public final RecyclerView recyclerView;

    public PreferenceAccessibilityDelegate(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public AccessibilityDelegateBase n() {
        return this.delegate;
    }
}
