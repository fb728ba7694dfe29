/*
 * A preference that stands in for a group of children. Its summary joins the children's summaries
 * through a format string, and its item id is the group item id plus 1000000. Every bind also
 * calls R(false) on the holder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.ArrayList;
import java.util.List;

public final class GroupSummaryPreference extends Preference {
    public long itemId;

    public GroupSummaryPreference(Context context, List children, long groupItemId) {
        super(context);
        initDefaults();
        computeSummary(children);
        itemId = groupItemId + 1000000L;
    }

    public final void initDefaults() {
        p0(PreferenceLayouts.a);
        m0(PreferenceDrawables.a);
        w0(PreferenceStrings.b);
        t0(999);
    }

    public final void computeSummary(List children) {
        List groups = new ArrayList();
        CharSequence summary = null;

        // Joins the summaries of children that are not nested inside an already collected group
        for (Preference child : (List<Preference>) children) {

            CharSequence childSummary = child.B();
            // A group with a summary is collected before its own parent is checked, so its summary
            // still counts. Example: [A group "x", B child of A "y", C "z"] gives format(e, "x",
            // "z"), and B is skipped. A child listed before its parent group is not skipped.
            if (child instanceof PreferenceGroup && !TextUtils.isEmpty(childSummary)) {
                groups.add((PreferenceGroup) child);
            }
            if (groups.contains(child.r())) {
                if (child instanceof PreferenceGroup) {
                    groups.add((PreferenceGroup) child);
                }
            } else if (!TextUtils.isEmpty(childSummary)) {
                if (summary == null) {
                    summary = childSummary;
                } else {
                    // Summaries are folded pairwise, so three give format(format(a, b), c).
                    summary = i().getString(PreferenceStrings.e, summary, childSummary);
                }
            }
        }
        // Stays null when no child added a summary.
        u0(summary);
    }

    @Override
    public void P(PreferenceHolder holder) {
        super.P(holder);
        holder.R(false);
    }

    @Override
    public long m() {
        return itemId;
    }
}
