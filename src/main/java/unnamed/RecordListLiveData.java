package unnamed;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

/**
 * The write list as RecordManager last pushed it.
 */
public class RecordListLiveData extends MutableLiveData<ArrayList<ItemRecord>> {
}
