/*
 * Collects parsed items in a MultiValueMap keyed by their runtime class, together with a version
 * that defaults to V3_0. The typed getters return the items stored under exactly that class.
 * Iteration walks every stored item through the map's values view.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VCardResult implements Iterable<PrioritizedItem> {
    public final MultiValueMap<Class<? extends PrioritizedItem>, PrioritizedItem> components;

    public ll3 version = ll3.V3_0;

    public VCardResult() {
        this.components = new MultiValueMap<>();
    }

    public void addPlugin(Label shape) {
        registerComponent(shape);
    }

    public void registerComponent(PrioritizedItem item) {
        // Items are filed under getClass(), not a declared type, so a subclass instance is found
        // only by asking for its own class.
        components.put(item.getClass(), item);
    }

    public List<ContactAddress> getContactAddresses() {
        return getComponents(ContactAddress.class);
    }

    public List<ReaderException> getReaderExceptions() {
        return getComponents(ReaderException.class);
    }

    public PrimaryEntry getPrimaryEntry() {
        return getComponent(PrimaryEntry.class);
    }

    public HeaderEntry getHeaderEntry() {
        return getComponent(HeaderEntry.class);
    }

    public <T extends PrioritizedItem> List<T> getComponents(Class<T> type) {
        final List<PrioritizedItem> members = components.get(type);
        final List<T> output = new ArrayList<>(members.size());
        for (PrioritizedItem member : members) {
            // type.cast cannot fail for items added by registerComponent, since each one sits
            // under its own exact class.
            output.add(type.cast(member));
        }
        return output;
    }

    public <T extends PrioritizedItem> T getComponent(Class<T> type) {
        // Returns whatever getFirst yields for the class, cast to that class. The cast lets null
        // through unchanged.
        return type.cast(components.getFirst(type));
    }

    public List<ContactName> getContactNames() {
        return getComponents(ContactName.class);
    }

    @Override
    public Iterator<PrioritizedItem> iterator() {
        return components.values().iterator();
    }

    public List<ContactUrl> getContactUrls() {
        return getComponents(ContactUrl.class);
    }

    public ll3 getVersion() {
        return version;
    }

    public void setVersion(ll3 version) {
        this.version = version;
    }
}
