/*
 * Contract for a filter that accepts objects and exposes a current selection.
 */
package unnamed;

public interface ItemSelector {

    boolean accepts(Object it);

    Object getSelection();
}
