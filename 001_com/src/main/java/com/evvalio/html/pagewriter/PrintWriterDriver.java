package com.evvalio.html.pagewriter;

import com.evvalio.common.IndentingPrintWrapper;

import java.io.PrintWriter;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Writes the markup as text straight to a PrintWriter. The htmlVersion is one of the Form output
 * document type codes (Form.HTML4_TRANSITIONAL .. Form.HTML5): it picks the doctype written before
 * the html element and, for the XHTML types, closes empty elements with " />". Indentation and the
 * change count are kept by an IndentingPrintWrapper.
 */
public class PrintWriterDriver extends AbstractDriver {

    private static final String[] DOCTYPES = {
        "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">",
        "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">",
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">",
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">",
        "<!DOCTYPE html>"
    };

    private final IndentingPrintWrapper out;

    private final int htmlVersion;

    /** Name of the element opened by openElementTag, needed to close it in HTML mode. */
    private String openElementName;

    public PrintWriterDriver(PrintWriter printWriter, int htmlVersion) {
        this.out = new IndentingPrintWrapper(printWriter);
        this.htmlVersion = htmlVersion;
    }

    public PrintWriter getPrintWriter() {
        return out.getPrintWriter();
    }

    private boolean isXhtml() {
        return htmlVersion == 2 || htmlVersion == 3;
    }

    private void print(String s) {
        out.print(s);
    }

    private void startTag(String elementName) {
        if ("html".equalsIgnoreCase(elementName) && htmlVersion >= 0 && htmlVersion < DOCTYPES.length) {
            print(DOCTYPES[htmlVersion]);
            newLine();
        }
        print("<" + elementName);
        if ("html".equalsIgnoreCase(elementName) && isXhtml()) {
            addAttribute("xmlns", "http://www.w3.org/1999/xhtml");
        }
    }

    public void openStartTag(String elementName, boolean isMixed) {
        startTag(elementName);
        super.openStartTag(elementName, isMixed);
    }

    public void closeStartTag() {
        print(">");
    }

    public void addEndTag(String elementName) {
        print("</" + elementName + ">");
    }

    public void openElementTag(String elementName) {
        openElementName = elementName;
        startTag(elementName);
        addPendingAttributes();
    }

    /**
     * XHTML: " />". HTML: ">" for elements with no end tag (br, input, ...), otherwise an empty
     * element with its end tag.
     */
    public void closeElementTag(boolean unterminatedWhenHTML) {
        if (isXhtml()) {
            print(" />");
        } else if (unterminatedWhenHTML) {
            print(">");
        } else {
            print("></" + openElementName + ">");
        }
    }

    /**
     * A null value writes nothing.
     */
    public void addAttribute(String name, String value) {
        if (value != null) {
            print(" " + name + "=\"" + StringEscapeUtils.escapeHtml(value) + "\"");
        }
    }

    public void addText(String string, boolean escape) {
        if (string != null) {
            print(escape ? StringEscapeUtils.escapeHtml(string) : string);
        }
    }

    public void addComment(String string) {
        print("<!--" + string + "-->");
    }

    /**
     * Same layout as DOMDriver: each line but the last gets a leading space and a line break.
     */
    public void addComment(String[] lines) {
        StringBuilder sb = new StringBuilder("<!--");
        String eol = System.getProperty("line.separator");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] != null) {
                sb.append(' ').append(lines[i]);
            }
            if (i < lines.length - 1) {
                sb.append(eol);
            }
        }
        sb.append("-->");
        print(sb.toString());
    }

    public void newLine() {
        out.println();
    }

    public short setIndent(short indent) {
        short old = out.getIndent();
        out.setIndent(indent);
        return old;
    }

    public short getIndent() {
        return out.getIndent();
    }

    public void increaseIndent() {
        out.increaseIndent();
    }

    public void decreaseIndent() {
        out.decreaseIndent();
    }

    public int getChangeCount() {
        return out.getChangeCount();
    }
}
