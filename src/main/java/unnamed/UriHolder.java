package unnamed;

import java.net.URI;

/**
 * Holds a URI that is set directly or parsed from a string.
 */
public class UriHolder extends PrioritizedItem {

    public URI uri;

    public UriHolder(String obj) {
        this.setUriString(obj);
    }

    public void setUriString(String obj) {
        // A null string clears the URI; a malformed one makes URI.create throw
        // IllegalArgumentException.
        setUri(obj == null ? null : URI.create(obj));
    }
    
    public void setUri(URI obj) {
        uri = obj;
    }

    public UriHolder(URI obj) {
        setUri(obj);
    }
}
