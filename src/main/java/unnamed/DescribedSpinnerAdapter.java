/*
 * Spinner adapter whose drop-down rows show a label, a description and an enabled state, taken
 * from three parallel lists matched by position. Entries whose flag is false or missing stay
 * visible but can't be selected.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class DescribedSpinnerAdapter extends ArrayAdapter<String> {
    public final List<String> descriptions;
    public final boolean[] enabledFlags;

    public DescribedSpinnerAdapter(Context context, List<String> labels, List<String> descriptions, boolean[] enabledFlags) {
        super(context, android.R.layout.simple_spinner_item, labels);
        this.descriptions = descriptions;
        this.enabledFlags = enabledFlags;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Positions outside the flags array count as disabled, so a shorter array disables the
        // trailing entries instead of throwing.
        return position >= 0
                && position < enabledFlags.length
                && enabledFlags[position];
    }

    @Override
    public View getDropDownView(int index, View recyclable, ViewGroup parent) {
        // Reuses the recycled row when one is given; otherwise inflates a new one without
        // attaching it to the parent.
        View layout = recyclable != null ? recyclable : LayoutInflater.from(getContext()).inflate(LayoutIds.spinnerDropdownItem, parent, false);
        TextView label = layout.findViewById(ItemViewIds.itemLabel);
        TextView description = layout.findViewById(ItemViewIds.itemDescription);
        label.setText(getItem(index));
        // A missing description shows as empty text, so the descriptions list may be shorter than
        // the labels.
        description.setText(index < descriptions.size() ? descriptions.get(index) : "");

        // Disabled entries stay visible but are dimmed
        layout.setAlpha(isEnabled(index) ? 1.0f : 0.4f);
        layout.setEnabled(isEnabled(index));

        return layout;
    }
}
