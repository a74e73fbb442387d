/*
 * Holds one script template as a pair of strings: a display name, which is also its string form,
 * and the text meant for insertion, both settable after construction.
 */
package com.evvalio.ufs.designer.client;

public class ScriptAssistantTemplate
{
    private String displayName;
    private String insertText;

    public String toString()
    {
        return displayName;
    }

    /**
     * Both strings stay null until the setters are called, so toString returns null until then.
     */
    public ScriptAssistantTemplate()
    {
    }

    /**
     * With one argument, the display name and the insert text are the same string.
     */
    public ScriptAssistantTemplate(String text)
    {
        displayName = text;
        insertText = text;
    }

    public ScriptAssistantTemplate(String displayName, String insertText)
    {
        this.displayName = displayName;
        this.insertText = insertText;
    }

    //--------------------------------- Accessor methods -----------------------------------

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public String getInsertText()
    {
        return insertText;
    }

    public void setInsertText(String insertText)
    {
        this.insertText = insertText;
    }
}
