/*
 * Parses a DIDL-Lite queue listing from a string into a namespace-aware DOM and writes it back as
 * text. External entities resolve to empty input, the tree is normalised, and an identity
 * transform serialises it without an XML declaration.
 */
package org.teleal.cling.c.a.a.y;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The queue listing (DIDL-Lite) the device's content directory returns.
 */
public class QueueListingXml {
    /** The listing parsed (namespace aware) and written back as one normalised XML text. */
    public static String normalize(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // The listing's dc:, upnp: and default namespaces are kept as namespaces rather than plain
        // prefixed names.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // Any external entity or DTD resolves to empty input, so the parse reads only the given
        // string.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        Document document = builder.parse(new InputSource(new StringReader(xml)));
        // Merges adjacent text nodes and applies the DOM's normalisation, so equal listings give
        // the same text.
        document.normalizeDocument();
        try {
            // A transformer made with no stylesheet copies the tree unchanged.
            javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toString();
        } catch (javax.xml.transform.TransformerException e) {
            // Wrapping keeps the method's declared exceptions to parser, SAX and I/O ones.
            throw new IOException(e);
        }
    }
}
