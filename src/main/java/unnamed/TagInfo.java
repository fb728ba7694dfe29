/*
 * Plain mutable holders for tag details, per-tag settings and a per-record result, all with public
 * fields and defaults: -1 for unset numbers and timestamp, empty strings, null byte arrays, false
 * flags and empty raw lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TagInfo {

    public int tagType = -1;
    public String name = "";
    public byte[] uid = null;
    public String serial = "";
    public String manufacturer = "";
    public String model = "";
    public byte[] atqa = null;
    public String label = "";
    public long timestamp = -1;
    public boolean locked = false;
    /**
     * Raw List, so the element type is not fixed here and readers must cast.
     */
    public List entries = new ArrayList();
    public boolean writable = false;
    public byte[] signature = null;
    public int size = -1;
    public int pages = -1;
    public byte[] data = null;

    /**
     * Static nested, so instances are created without a TagInfo.
     */
    public static class TagSettings {
        public int startPage = -1;
        public int endPage = -1;
        public String title = "";
        public String summary = "";
        public int maxSize = -1;
        public int minSize = -1;
        public int retries = -1;
        public int timeout = -1;
        public int mode = -1;
        public byte[] key = null;
        public boolean enabled = false;
        public byte[] iv = null;
    }

    public static class TagRecord {
        public byte[] payload = null;
        public int code = -1;
        public String message = "";
        public boolean done = false;
        public List items = new ArrayList();
    }
}
