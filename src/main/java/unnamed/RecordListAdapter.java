/*
 * Wraps a list of NfcEvent rows for ItemAdapter and turns each row click into a typed callback.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The ItemAdapter of the record choosers: rows are NfcEvent items, and a click goes to the
 * NfcEventListener.
 */
public class RecordListAdapter extends ItemAdapter {

    public RecordListAdapter(List<? extends NfcEvent> events) {
        // The list is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the adapter.
        super(new ArrayList<ListItem>(events));
    }

    public void setListener(final NfcEventListener listener) {
        setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ListItem item) {
                // Rows from the constructor are NfcEvent, so the cast holds for them.
                listener.onItemClick((NfcEvent) item);
            }
        });
    }
}
