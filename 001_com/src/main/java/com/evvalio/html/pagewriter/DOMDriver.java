/*
 * Builds an XHTML DOM Document in memory instead of writing markup text. A stack of NodeInfo
 * entries tracks the open elements: new elements, attributes, text and comments go to the top
 * entry, and closing an element pops it. The first start tag creates no element and pushes the
 * root that createDocument made, so the whole tree grows under it. Each mutation bumps a counter
 * that callers compare to see whether anything was written. Unescaped text goes to the HTML parser
 * first and is inserted as a parsed fragment when the parser returns one.
 */
package com.evvalio.html.pagewriter;

import com.evvalio.common.Stack;
import com.evvalio.common.StringPrintWriter;
import com.evvalio.html.pagewriter.htmlParsers.TagSoupHtmlParser;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DOMDriver extends AbstractDriver {

    private Document doc;

    /**
     * The top entry is the element that currently receives children and attributes. Both
     * closeElementTag and addEndTag pop it.
     */
    private Stack<NodeInfo> nodeStack;

    private final int htmlVersion;

    /**
     * Only ever incremented, through change(); getChangeCount exposes it so callers can compare
     * before and after values.
     */
    private int changes = 0;

    private HtmlParser htmlParser;

    public DOMDriver(int htmlVersion) throws XMLException {
        this.htmlVersion = htmlVersion;
        doc = createDocument();
        nodeStack = new Stack<>();
        htmlParser = new TagSoupHtmlParser();
    }

    public Document getDocument() {
        return doc;
    }

    public void openStartTag(String elementName, boolean isMixed) {
        // On the first call elementName is not used: the existing document root becomes current,
        // and later elements nest under it.
        if (nodeStack.size() == 0) {
            push(doc.getDocumentElement(), false);
        } else {

            NodeInfo lastParent = peek();

            Element element = doc.createElementNS("http://www.w3.org/1999/xhtml", elementName);
            lastParent.element.appendChild(element);

            // When the parent was opened as mixed content, an empty text node follows each new
            // child. A mixed child also starts with an empty text node of its own.
            if (lastParent.mixed) {
                Text text = doc.createTextNode("");
                lastParent.element.appendChild(text);
            }

            if (isMixed) {
                Text text = doc.createTextNode("");
                element.appendChild(text);
            }

            push(element, isMixed);
        }
        // A change is counted even when only the root was pushed.
        change();

        // Just add pending attributes
        super.openStartTag(elementName, isMixed);
    }

    public void closeStartTag() {
        // nothing to do, element tag is not closed here
    }

    public void addEndTag(String elementName) {
        // In the DOM, closing an element only makes its parent current again, so the element name
        // and the unterminated flag are ignored and the stack is simply popped.
        closeElementTag(false);
    }

    private NodeInfo peek() {
        return nodeStack.peek();
    }

    private NodeInfo push(Element element, boolean isMixed) {
        NodeInfo info = new NodeInfo(element, isMixed);
        nodeStack.push(info);
        return info;
    }

    private NodeInfo pop() {
        return nodeStack.pop();
    }

    public void openElementTag(String elementName) {
        openStartTag(elementName, false);
    }

    public void closeElementTag(boolean unterminatedWhenHTML) {
        pop();
    }

    public void addAttribute(String name, String value) {
        // A null value adds no attribute and counts no change. The attribute is set without a
        // namespace.
        if (value != null) {
            NodeInfo nodeInfo = peek();
            nodeInfo.element.setAttributeNS(null, name, value);
            change();
        }
    }

    public void addText(String text, boolean escape) {
        // Attempt parse unescaped text as HTML
        if (!escape) {
            // When the parser returns a fragment, appending it moves the fragment's children under
            // the current element, and the plain-text path is skipped. A null result falls through
            // to a text node.
            DocumentFragment frag = parseUnesacpedText(text);
            if (frag != null) {
                peek().element.appendChild(frag);
                change();
                return;
            }
        }

        // Fall back to simple text node
        if (text != null) {
            peek().element.appendChild(doc.createTextNode(text));
            change();
        }
    }

    public void addComment(String comment) {
        Element currentElement = peek().element;
        if (currentElement != null) {
            currentElement.appendChild(doc.createComment(comment));
            change();
        }
    }

    public void addComment(String[] comment) {
        Element currentElement = peek().element;
        if (currentElement != null) {

            StringPrintWriter commentTxt = new StringPrintWriter();

            // Each non-null entry gets a leading space, every entry but the last ends with a line
            // break, and null entries leave empty lines. For example, {"a", null, "b"} gives " a",
            // a line break, an empty line, then " b". An empty array still adds an empty comment.
            for (int i = 0; i < comment.length; i++) {
                if (i < comment.length - 1) {
                    if (comment[i] == null) {
                        commentTxt.println();
                    } else {
                        commentTxt.print(' ');
                        commentTxt.println(comment[i]);
                    }
                } else {
                    if (comment[i] != null) {
                        commentTxt.print(' ');
                        commentTxt.print(comment[i]);
                    }
                }
            }

            currentElement.appendChild(doc.createComment(commentTxt.getString()));
            change();
        }
    }

    public void newLine() {
        NodeInfo nodeInfo = peek();
        if (nodeInfo != null) {
            Element currentElement = nodeInfo.element;
            currentElement.appendChild(doc.createTextNode("\n"));
            change();
        }
    }

    /**
     * Indentation has no meaning in a DOM tree, so this returns 0 and ignores the argument.
     */
    public short setIndent(short indent) {
        return 0;
    }

    public short getIndent() {
        return 0;
    }

    public void increaseIndent() {
        // do nothing
    }

    public void decreaseIndent() {
        // do nothing
    }

    public int getChangeCount() {
        return changes;
    }

    private void change() {
        changes++;
    }

    /**
     * The document gets the XHTML 1.0 Transitional public and system identifiers, the XHTML
     * namespace and an html root element. Errors from XMLUtil reach the constructor as
     * XMLException.
     */
    private Document createDocument() throws XMLException {
        String rootName = "html";
        String pubId = "-//W3C//DTD XHTML 1.0 Transitional//EN";
        String sysId = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
        String nameSpaceURI = "http://www.w3.org/1999/xhtml";
        String rootTagName = "html";
        return XMLUtil.createDocument(rootName, pubId, sysId, nameSpaceURI, rootTagName);
    }

    private DocumentFragment parseUnesacpedText(String text) {
        return htmlParser.parseHtml(doc, text);
    }

    /**
     * Pairs an open element with its mixed flag, which openStartTag reads to decide whether its
     * new children are followed by empty text nodes.
     */
    private static class NodeInfo {

        Element element;
        boolean mixed;


        private NodeInfo(Element element, boolean mixed) {
            this.element = element;
            this.mixed = mixed;
        }
    }
}
