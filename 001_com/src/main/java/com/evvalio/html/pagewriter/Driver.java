/*
 * The output contract that element writers call. Tags are opened and closed, attributes, text,
 * comments and line breaks go to the current position, indentation is adjusted, and getChangeCount
 * reports how many mutations were made.
 */
package com.evvalio.html.pagewriter;

public interface Driver {

    void openStartTag(String elementName, boolean isMixed);

    void closeStartTag();

    void addEndTag(String elementName);

    void openElementTag(String elementName);

    void closeElementTag(boolean unterminatedWhenHTML);

    void addAttribute(String name, String value);

    void addText(String string, boolean escape);

    void addComment(String string);

    void addComment(String[] lines);

    void newLine();

    short setIndent(short indent);

    short getIndent();

    void increaseIndent();

    void decreaseIndent();

    int getChangeCount();

    void registerPendingAttribute(String attribute, String value);
}
