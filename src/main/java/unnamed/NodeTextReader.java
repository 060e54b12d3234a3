/*
 * Static helpers for moving between XML text and a DOM. parseDocument turns a string into a
 * normalized Document, getText reads trimmed text from any node, and readXml turns a node back
 * into markup. The class holds no state and cannot be instantiated.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Text and XML of DOM nodes for the VAST/DAAST readers.
 */
public final class NodeTextReader {
    private NodeTextReader() {}

    /**
     * The node's text (CDATA included), trimmed; null for a null node.
     */
    public static String getText(Node node) {
        if (node == null) {
            return null;
        }
        // getTextContent joins the text of all descendants, so "<a> x <b>y</b></a>" yields " x y",
        // which is trimmed to "x y".
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }

    /**
     * The node and its children as XML text, without an XML declaration.
     */
    public static String readXml(Node node) throws Exception {
        // With no stylesheet, the transformer copies the node unchanged; a new one is made on each
        // call.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        return writer.toString();
    }

    public static Document parseDocument(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Each feature is set through its own call, so a parser that rejects one of them still
        // gets the others.
        setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(Charset.forName("UTF-8"))));
        // normalize merges adjacent text nodes and drops empty ones throughout the tree, so each
        // run of text under an element becomes a single node.
        document.getDocumentElement().normalize();
        return document;
    }

    /**
     * A feature the parser does not support is skipped instead of failing the whole parse.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException ignored) {
            // Parser does not recognise this feature; keep its default.
        }
    }
}
