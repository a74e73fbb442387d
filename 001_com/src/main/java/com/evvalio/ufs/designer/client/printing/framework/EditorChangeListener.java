package com.evvalio.ufs.designer.client.printing.framework;

/**
 * Listener notified when one editor is replaced by another.
 *  
 */
public interface EditorChangeListener {
    
    /**
     * Receives both the replaced and the replacement editor.
     */
    public void editorChanged( EditorChangedEvent evt );
}
