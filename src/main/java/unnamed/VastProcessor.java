/*
 * Resolves a VAST ad document that may be a chain of wrappers. process turns the input string into
 * a stream. followWrapper parses each document, appends its VAST element to the shared
 * mergedVastDoc buffer, and follows the first VASTAdTagURI over HTTP recursively. On success the
 * buffer is wrapped in a single VASTS root and parsed into the VastModel stored in result. Return
 * codes come from fixed points: 2 for an encoding or parse failure, 1 for a failed wrapper fetch,
 * 5 when the depth cap is hit, and 0 both for success and for exceptions caught at the outer
 * levels.
 */
package unnamed;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class VastProcessor {
    /**
     * Holds the VAST markup of each visited document, outermost first; nothing in this class
     * clears it, so markup from earlier process calls stays in it.
     */
    public StringBuilder mergedVastDoc = new StringBuilder(500);
    public VastModel result = null;

    public VastProcessor() {}

    public final int followWrapper(InputStream stream, int depth) {
        // Starts at 5 so the depth-cap branch can return it directly; a recursive call overwrites
        // it.
        int rc = 5;
        InputStream wrapperStream;
        try {
            Logger.debug("VASTProcessor", "processUri");

            // process starts at depth 0, so at most five documents, at depths 0 to 4, are parsed;
            // a wrapper found at depth 4 is still fetched, but the next call returns 5 without
            // reading it.
            if (depth >= 5) {
                Logger.warn("VASTProcessor", "VAST wrapping exceeded max limit of 5.");
                return rc;
            }

            Document document = createDocument(stream);
            if (document == null) {
                return 2;
            }

            // Merging happens before the wrapper check, so wrapper documents and the final inline
            // document all end up in the buffer.
            mergeDocument(document);
            NodeList nodes = document.getElementsByTagName(VastElement.vastAdTagURI.getValue());
            // No ad tag URI means an inline document, which ends the chain with 0.
            if (nodes == null || nodes.getLength() == 0) {
                return 0;
            }
            Logger.debug("VASTProcessor", "Doc is a wrapper.");
            String str = NodeTextReader.getText(nodes.item(0));
            Logger.debug("VASTProcessor", "Wrapper URL: " + str);
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(str).openConnection());
                httpURLConnection.setInstanceFollowRedirects(true);
                int code = httpURLConnection.getResponseCode();
                // A 301, 302 or 303 response is followed one hop by opening the Location header;
                // any other code goes straight to getInputStream, which throws for error statuses
                // and leads to return 1.
                if ((code == 302) || (code == 301) || (code == 303)) {
                    wrapperStream = ((URLConnection) FirebasePerfUrlConnection.instrument(new URL(httpURLConnection.getHeaderField("Location")).openConnection())).getInputStream();
                } else {
                    wrapperStream = httpURLConnection.getInputStream();
                }
            } catch (Exception e) {
                Logger.error("VASTProcessor", "processUri", e);
                return 1;
            }
            // The deepest level's code propagates unchanged back up the chain.
            rc = followWrapper(wrapperStream, depth + 1);
        } catch (Exception e) {
            // Any unexpected exception here returns 0 without reaching the close below.
            Logger.error("VASTProcessor", "processUri", e);
            return 0;
        }
        // Closes only the stream this level opened; the stream passed in belongs to the caller,
        // and process closes the outermost one.
        try {
            wrapperStream.close();
        } catch (Exception e) {
            Logger.error("VASTProcessor", "processUri", e);
        }
        return rc;
    }

    /**
     * Clears the previous result, encodes the input with the platform default charset, and follows
     * the wrapper chain. Only when that returns 0 is the merged buffer parsed and stored as a
     * VastModel. Any other path leaves result null.
     */
    public int process(String vastData) {
        try {
            Logger.debug("VASTProcessor", "process");
            this.result = null;
            ByteArrayInputStream byteArrayInputStream;
            try {
                byteArrayInputStream = new ByteArrayInputStream(vastData.getBytes(Charset.defaultCharset().name()));
            } catch (UnsupportedEncodingException e) {
                Logger.error("VASTProcessor", "process", e);
                return 2;
            }

            int rc = followWrapper(byteArrayInputStream, 0);

            try {
                byteArrayInputStream.close();
            } catch (IOException e) {
                Logger.error("VASTProcessor", "process", e);
            }

            // A non-zero code is returned as is, with result still null.
            if (rc != 0) {
                return rc;
            }

            Document doc = wrapMergedDocument();
            if (doc == null) {
                return 2;
            }

            // VastModel receives both the merged document and the original input string.
            this.result = new VastModel(doc, vastData);
            return 0;

        } catch (Exception e) {
            Logger.error("VASTProcessor", "process", e);
        }
        // Reached only after an exception, so a 0 here comes with a null result.
        return 0;
    }

    public VastModel getResult() {
        return this.result;
    }

    /**
     * Builds a DOM tree with external general and parameter entities turned off where the parser
     * supports those features. Any parse failure is logged and null is returned.
     */
    public final Document createDocument(InputStream stream) {
        Document document = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // not every parser supports these features
            }
            document = factory.newDocumentBuilder().parse(stream);
            if (document != null) {
                // normalize merges adjacent text nodes throughout the tree, so readers see one
                // text node per run of text.
                document.getDocumentElement().normalize();
            }
            Logger.debug("VASTProcessor", "Doc successfully created.");
        } catch (Exception e) {
            Logger.error("VASTProcessor", "createDoc", e);
        }
        return document;
    }

    /**
     * Serializes the first VAST element through NodeTextReader.readXml and appends it to the
     * buffer; if reading throws, nothing is appended and the error is only logged.
     */
    public final void mergeDocument(Document doc) {
        try {
            NodeList vastNode = doc.getElementsByTagName("VAST");
            String inlineAdContentFromVast = NodeTextReader.readXml(vastNode.item(0));
            this.mergedVastDoc.append(inlineAdContentFromVast);
            Logger.debug("VASTProcessor", "Doc successful merged.");
        } catch (Exception e) {
            Logger.error("VASTProcessor", "mergeDoc", e);
        }
    }

    /**
     * Several VAST elements placed side by side have no single root, so they are wrapped in one
     * VASTS element before parsing. For example, two documents become
     * <VASTS><VAST>…</VAST><VAST>…</VAST></VASTS>. The buffer is changed in place, so a second
     * call would nest another pair of tags. Returns null on failure.
     */
    public final Document wrapMergedDocument() {
        Document result = null;
        try {
            Logger.debug("VASTProcessor", "wrapmergedVastDocWithVasts");
            this.mergedVastDoc.insert(0, "<VASTS>");
            this.mergedVastDoc.append("</VASTS>");
            String mergedDocText = this.mergedVastDoc.toString();
            Logger.debug("VASTProcessor", "Merged VAST doc:\n" + mergedDocText);
            result = NodeTextReader.parseDocument(mergedDocText);
        } catch (Exception e) {
            Logger.error("VASTProcessor", "wrapMergedVastDocWithVasts", e);
        }
        return result;
    }
}
