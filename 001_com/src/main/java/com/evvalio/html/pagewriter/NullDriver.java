package com.evvalio.html.pagewriter;

/**
 * Discards all output: each operation is empty and the change count is always 0. The inherited
 * openStartTag still flushes pending attributes into the empty addAttribute, so registrations are
 * dropped rather than kept.
 */
public class NullDriver extends AbstractDriver {
    public void closeStartTag() {}
    public void addEndTag(String elementName) {}
    public void openElementTag(String elementName) {}
    public void closeElementTag(boolean unterminatedWhenHTML) {}
    public void addAttribute(String name, String value) {}
    public void addText(String string, boolean escape) {}
    public void addComment(String string) {}
    public void addComment(String[] lines) {}
    public void newLine() {};
    public short setIndent(short i) { return 0; };
    public short getIndent() { return 0; };
    public void increaseIndent() {};
    public void decreaseIndent() {};
    public int getChangeCount() { return 0; }
}
