package unnamed;

import ezvcard.property.TextProperty;

/**
 * Base of the vCard text properties of the copy (built by MailerFactory, InterestTypeAdapter
 * and the like from the property text): ez-vcard's TextProperty, holding that text.
 */
public class BaseException extends TextProperty {

    public BaseException(String value) {
        super(value);
    }
}
