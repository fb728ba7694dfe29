/*
 * Copies a JSONObject's string values into a HashMap, logging failures instead of throwing.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public abstract class JsonMaps {

    public static HashMap jsonToMap(JSONObject jsonObject) {
        HashMap<String, String> resultMap = new HashMap<>();
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // The cast fails for numbers, booleans, nested objects and JSON null; that
                    // entry is logged and skipped while the remaining keys are still copied.
                    String val = (String) jsonObject.get(key);
                    resultMap.put(key, val);
                } catch (Exception e) {
                    AppCore.logException(e);
                }
            }
        } catch (Exception e) {
            // For example, a null jsonObject fails here, is logged, and an empty map is returned.
            AppCore.logException(e);
        }
        return resultMap;
    }

}
