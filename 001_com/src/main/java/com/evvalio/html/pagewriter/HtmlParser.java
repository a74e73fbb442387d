package com.evvalio.html.pagewriter;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;

/**
 * Parses unescaped HTML text into a fragment of the given document
 */
public interface HtmlParser {
    /**
     * A null result makes DOMDriver add the text as a plain text node instead.
     */
    public DocumentFragment parseHtml(Document doc, String unescapedHtml);
}
