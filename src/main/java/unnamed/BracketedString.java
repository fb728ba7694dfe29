/*
 * Wraps a string and renders it in angle brackets, so a null value prints as <null>.
 */
package unnamed;

public final class BracketedString {

    public final String value;

    public BracketedString(String obj) {
        this.value = obj;
    }

    @Override
    public String toString() {
        return "<" + this.value + ">";
    }
}
