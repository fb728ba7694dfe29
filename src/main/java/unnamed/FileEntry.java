/*
 * Holds a FileNode and a string label, either of which may be null, and every constructor sets
 * both through setFile and setName.
 */
package unnamed;

public class FileEntry extends Value {
    public FileNode file;
    public String name;

    public FileEntry(FileNode df) {
        this(df, null);
    }

    public FileEntry(String label) {
        this(null, label);
    }

    public FileEntry(FileNode df, String label) {
        setFile(df);
        setName(label);
    }

    public void setFile(FileNode t) {
        file = t;
    }

    public void setName(String s) {
        name = s;
    }
}
