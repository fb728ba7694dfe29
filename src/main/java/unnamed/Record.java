package unnamed;

/**
 * Plain mutable holder; ints start at 0 and strings at null until set.
 */
public class Record {
    public String name;
    public String title;

    public String path;
    public int offset;

    public int length;
}
