/*
 * Holds a view together with a map of named values and a list of extra views. Equality compares
 * the view by identity and the value map by content and ignores extraViews. hashCode is consistent
 * with that because it combines only the view's hash and the map's hash.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {
    public View view;

    public final Map<String, Object> values = new HashMap<String, Object>();

    public final ArrayList<View> extraViews = new ArrayList<View>();

    public TransitionValues(View view) {
        this.view = view;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            return this.view == that.view && this.values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null view throws NullPointerException here, and also in toString, which calls
        // hashCode.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            // Each entry is printed as "key: value" on its own line, in the HashMap's iteration
            // order.
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
