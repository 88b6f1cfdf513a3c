/*
 * Wraps a web service reply and parses its body into a DOM Document when the response code is 2xx
 * and a stream is supplied. Parsing happens entirely in the constructor, so the caller may close
 * the stream right after construction. A parse failure is logged and leaves the document null.
 * isApplicationResult reports success only when a document exists, which makes HTTP errors, IO
 * errors and malformed XML all look alike to callers.
 */
package com.belvivo.core.client;

import com.belvivo.mobile.androidapp.logging.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public final class WsResult extends Result {

    private final Document document;

    protected WsResult(InputStream inputStream, int responseCode, String responseMessage) {
        super(responseCode, responseMessage);

        Document document = null;
        if (responseCode >= 200 && responseCode < 300 && inputStream != null) {
            try {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                // Entity references are kept as nodes instead of being replaced by their content.
                documentBuilderFactory.setExpandEntityReferences(false);
                try {
                    // Asks the parser to reject any DOCTYPE declaration; a parser that lacks the
                    // feature throws, the exception is ignored, and parsing goes on with only the
                    // setting above.
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException featureException) {
                    // Not every parser supports this feature; entity expansion stays disabled.
                }
                DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                document = documentBuilder.parse(inputStream);
            } catch (SAXException | IOException | ParserConfigurationException e) {
                // On a parse error the local document stays null, so the field ends up null and
                // the result is not an application result.
                Log.Companion.e("XML Parsing error.", e);
            }

            this.document = document;
        } else {
            this.document = null;
        }
    }

    /**
     * Depends only on whether parsing produced a document, not on the stored response code.
     */
    @Override
    public boolean isApplicationResult() {
        return this.document != null;
    }

    public Document getDocument() {
        return this.document;
    }
}
