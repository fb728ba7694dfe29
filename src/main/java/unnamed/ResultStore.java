package unnamed;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ViewModel holding an insertion-ordered map, and getEntries returns that live map.
 */
public final class ResultStore extends ViewModel {

    public final Map entries = new LinkedHashMap<>();

    public final Map getEntries() {
        return this.entries;
    }
}
