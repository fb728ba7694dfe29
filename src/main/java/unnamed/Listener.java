/*
 * Receives onUpdate and onRemove calls, each carrying a MenuCallback.
 */
package unnamed;

public interface Listener {

	void onUpdate(MenuCallback isVisible);

	void onRemove(MenuCallback action);

}
