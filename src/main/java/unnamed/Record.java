package unnamed;

/**
 * Plain mutable holder; ints start at 0 and strings at null until set. The summary of one tag or
 * task profile in the profile lists: name is the profile's file name (null in an import preview),
 * title its display name, offset its number of records/tasks, length its size in bytes, date the
 * date stored in it.
 */
public class Record {
    public String name;
    public String title;

    public String path;
    public int offset;

    public int length;

    public String date;
}
