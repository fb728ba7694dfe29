/*
 * Tells DiffUtil how two lists of ListItem differ: items match by id and count as unchanged when
 * text and status match. Any exception, such as an element that is not a ListItem, is logged and
 * the pair is reported as different.
 */
package unnamed;

import androidx.recyclerview.widget.DiffUtil;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;

public class ItemDiffCallback extends DiffUtil.Callback {

    public final ArrayList oldItems;
    public final ArrayList newItems;

    public ItemDiffCallback(ArrayList oldList, ArrayList newList) {
        oldItems = oldList;
        newItems = newList;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            ListItem oldItem = (ListItem) oldItems.get(oldItemPosition);
            ListItem newItem = (ListItem) newItems.get(newItemPosition);
            return (oldItem.getId() == newItem.getId());
        }
        catch (Exception ex) {
            AppCore.logException(ex);
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            ListItem oldItem = (ListItem) oldItems.get(oldItemPosition);
            ListItem newItem = (ListItem) newItems.get(newItemPosition);
            String oldText = oldItem.getText();
            String newText = newItem.getText();
            // A null old text always gives false, so two items whose texts are both null are
            // reported as changed.
            return(
                    (oldText != null)
                            && (oldText.equals(newText))
                            && (oldItem.getStatus() == newItem.getStatus())
            );
        }
        catch (Exception ex) {
            AppCore.logException(ex);
            return false;
        }
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Returns the base result, which DiffUtil.Callback leaves null, so a changed item is
        // rebound without a partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
