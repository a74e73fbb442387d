package com.evvalio.ufs.designer.client.printing.framework;

import com.evvalio.ufs.designer.client.printing.framework.input.editors.PrimitiveEditor;

/**
 * Event describing the replacement of one editor by another.
 */
public class EditorChangedEvent {
    
    private PrimitiveEditor _oldEditor;
    private PrimitiveEditor _newEditor;
    
    /**
     * Stores both editors unchecked, so either getter returns null if null was passed.
     */
    public EditorChangedEvent( PrimitiveEditor oldEditor,
            PrimitiveEditor newEditor) {
        _oldEditor = oldEditor;
        _newEditor = newEditor;        
    }
    
    /**
     * @return the old, or replaced, editor
     */
    public PrimitiveEditor getOldEditor() {
        return _oldEditor;
    }
    
    /**
     * @return the new, or replacement, editor
     */
    public PrimitiveEditor getNewEditor() {
        return _newEditor;
    }
}
