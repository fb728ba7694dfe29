/*
 * Holds either a text string or a ContentRef. Each setter, and so each constructor, clears the
 * other field, so only the one set last can be non-null.
 */
package unnamed;

public class TextOrReference extends Value {
    public TextOrReference(String str) {
        setText(str);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String str) {
        this.text = str;
        this.ref = null;
    }

    public void setRef(ContentRef cs) {
        this.text = null;
        this.ref = cs;
    }

    public TextOrReference(ContentRef cs) {
        setRef(cs);
    }

    public ContentRef ref;
    public String text;
}
