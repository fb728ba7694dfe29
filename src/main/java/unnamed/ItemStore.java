/*
 * A repository of NfcTagInfo records kept in a JsonStore under the class name of NfcTagInfo,
 * mirrored into a MutableData that observers read through getLiveData. Writes go to the store
 * first, and refreshLiveData then rebuilds the published list from a fresh getAll. As a result,
 * the LiveData shows what the store holds, not what was passed in.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Iterator;

public class ItemStore implements ItemRepository {
    public MutableData liveData = new MutableData();
    public JsonStore store;

    public ItemStore(JsonStore jsonStore) {
        this.store = jsonStore;
    }

    @Override
    public boolean saveAll(ArrayList items) {
        // An empty list adds nothing and still returns true.
        boolean z = true;
        for (Object next : items) {
            JsonStore jsonStore = this.store;
            NfcTagInfo nfcTagInfo = (NfcTagInfo) next;
            z = jsonStore.add(NfcTagInfo.class.getName(), nfcTagInfo);
            // Stops at the first failed add. Items added before it stay stored, later items are
            // skipped, and the refresh still runs, so observers see the partial result.
            if (!z) {
                break;
            }
        }
        refreshLiveData();
        return z;
    }

    @Override
    public NfcTagInfo findById(String id) {
        ArrayList items = this.store.getAll(NfcTagInfo.class.getName());
        if (items.isEmpty()) {
            return null;
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Entries that are not NfcTagInfo are skipped. A null id throws NullPointerException
            // on the first NfcTagInfo entry, and the first matching uid wins.
            if (next instanceof NfcTagInfo) {
                NfcTagInfo nfcTagInfo = (NfcTagInfo) next;
                if (id.equals(nfcTagInfo.getUid())) {
                    return nfcTagInfo;
                }
            }
        }
        return null;
    }

    public final void refreshLiveData() {
        ArrayList items = this.store.getAll(NfcTagInfo.class.getName());
        ArrayList arrayList = new ArrayList();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof NfcTagInfo) {
                arrayList.add((NfcTagInfo) next);
            }
        }
        this.liveData.setValue(arrayList);
    }

    @Override
    public boolean clearAll() {
        boolean cleared = this.store.clear(NfcTagInfo.class.getName());
        // The published list is rebuilt only when the store reports that the clear succeeded.
        if (cleared) {
            refreshLiveData();
        }
        return cleared;
    }

    @Override
    public LiveData getLiveData() {
        return this.liveData;
    }
}
