package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.designer.server.DesignerNoteOwner;

/**
 * Entity object that can carry an optional designer note.
 */
public abstract class DesignerNoteObject extends EntityObject implements DesignerNoteOwner {
    
    private DesignerNote designerNote;
    
    public DesignerNoteObject (String id) {
        super(id);
    }
    
    public DesignerNote getDesignerNote () {
        return designerNote;
    }
    
    public void setDesignerNote(DesignerNote note){
        designerNote = note;
    }
    
    /**
     * The note is cloned as well, so the copy's note can change without affecting the original.
     */
    public Object clone() throws CloneNotSupportedException {
        DesignerNoteObject clone = (DesignerNoteObject)super.clone();
        if (designerNote!=null)
            clone.setDesignerNote((DesignerNote)designerNote.clone());
        return clone;
    }
    
    /**
     * Returns null here; these three note methods return null unless a subclass overrides them.
     */
    public String getNoteId(){
        return null;
    }
    
    /**
     * Subclasses should return their own entity type names from this method
     * @return String
     */
    public String getNoteType() {
        return null;
    }
    
    /**
     * Subclasses should return their own entity type names from this method
     * @return String
     */
    public String getNoteTypeText() {
        return null;
    }
    
}
