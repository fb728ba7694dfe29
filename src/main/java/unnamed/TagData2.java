/*
 * Plain mutable holders for tag data: the outer object and its nested TagBlock and TagSection
 * start every field at -1, an empty string, null, false or an empty list, and callers see those
 * values until something assigns one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TagData2
{
    public int type = -1;
    public String manufacturer = "";
    public byte[] hash = null;
    public String name = "";
    public String brand = "";
    public String material = "";
    public byte[] payload = null;
    public String serial = "";
    public long timestamp = -1;
    public boolean valid = false;
    /**
     * Raw List that starts empty rather than null; TagSection.entries starts the same way.
     */
    public List sections = new ArrayList<>();
    public boolean locked = false;
    public byte[] signature = null;
    public int width = -1;
    public int length = -1;
    public byte[] digest = null;

    public static class TagBlock
    {
        public int startPage = -1;
        public int endPage = -1;
        public String title = "";
        public String subtitle = "";
        public int minValue = -1;
        public int maxValue = -1;
        public int stepValue = -1;
        public int defaultValue = -1;
        public int currentValue = -1;
        public byte[] rawData = null;
        public boolean enabled = false;
        public byte[] extra = null;
    }

    public static class TagSection
    {
        public byte[] data = null;
        public int offset = -1;
        public String label = "";
        public boolean readOnly = false;
        public List entries = new ArrayList<>();
    }
}
