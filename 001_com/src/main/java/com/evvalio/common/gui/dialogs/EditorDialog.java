package com.evvalio.common.gui.dialogs;

import com.evvalio.common.gui.editor.Editor;

import javax.swing.JComponent;

/**
 * A button dialog holding one text editor; the caller adds the buttons it needs.
 */
public class EditorDialog extends ButtonDialog
{
    private Editor editor;

    public EditorDialog()
    {
        super();
    }

    protected JComponent createContentPanel()
    {
        editor = new Editor();
        return editor;
    }

    public Editor getEditor()
    {
        return editor;
    }

    public void setEditorText(String text)
    {
        editor.setText(text);
    }

    public String getEditorText()
    {
        return editor.getText();
    }
}
