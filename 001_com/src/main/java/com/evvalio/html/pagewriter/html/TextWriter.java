/*
 * Writes a run of text rather than an element, passing the text and two escape flags to addText.
 * By default HTML characters are escaped and line ends are not, and clear restores those defaults.
 */
package com.evvalio.html.pagewriter.html;

import com.evvalio.html.pagewriter.ElementWriter;

/** Writes some escaped text. **/
public class TextWriter extends ElementWriter {

    private String text = null;
    /**
     * These defaults must match the ones restored in clear, so a reused writer behaves like a new
     * one.
     */
    private boolean escapeHTML = true;
    private boolean escapeEOL = false;

    /**
     * Constructor
     */
    public TextWriter() {
        // No tag name, since this writer emits only text.
        super(null);
    }


    /** @see ElementWriter#clear() **/
    @Override
    public void clear() {
        text = null;
        escapeHTML = true;
        escapeEOL = false;
    }


    /** @see ElementWriter#write() **/
    @Override
    public ElementWriter write() {
        addText(text,escapeHTML,escapeEOL);
        return this;
    }


    /** Sets the text to write **/
    public TextWriter setText(String text) {
        this.text = text;
        return this;
    }

    /** Sets escapeHTML **/
    public TextWriter setEscapeHTMLChars(boolean newValue) {
        this.escapeHTML = newValue;
        return this;
    }

    /** Sets escapeEOL **/
    public TextWriter setEscapeEOL(boolean newValue) {
        this.escapeEOL = newValue;
        return this;
    }


}
