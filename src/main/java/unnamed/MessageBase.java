package unnamed;

import ezvcard.property.UriProperty;

/**
 * Base of the vCard URI properties of the copy (ValueException, built by CalUriTypeFactory):
 * ez-vcard's UriProperty, holding the URI text.
 */
public class MessageBase extends UriProperty {

    public MessageBase(String uri) {
        super(uri);
    }
}
