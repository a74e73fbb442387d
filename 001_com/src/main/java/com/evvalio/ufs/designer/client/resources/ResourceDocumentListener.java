package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * DocumentListener for text fields, to update the modified state of the editor: any edit of the
 * text marks the editor modified.
 */
public class ResourceDocumentListener implements DocumentListener
{
    private AbstractEditor editor;

    public ResourceDocumentListener(AbstractEditor editor)
    {
        this.editor = editor;
    }

    public void insertUpdate(DocumentEvent e)
    {
        editor.setModified(true);
    }

    public void removeUpdate(DocumentEvent e)
    {
        editor.setModified(true);
    }

    public void changedUpdate(DocumentEvent e)
    {
        editor.setModified(true);
    }
}
