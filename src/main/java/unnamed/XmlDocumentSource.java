/*
 * Passes a DOM Document to Holder, either given directly or parsed from XML text, with parse
 * errors raised as SAXException.
 */
package unnamed;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class XmlDocumentSource extends Holder {
    public XmlDocumentSource(String xmlText) throws SAXException {
        this(XmlParser.parse(xmlText));
    }

    public XmlDocumentSource(Document doc) {
        super(doc);
    }
}
