/*
 * Implemented by objects that hold a DesignerNote and expose its type text, type and id.
 */
package com.evvalio.ufs.designer.server;

public interface DesignerNoteOwner {
	
	public String getNoteTypeText();
	public String getNoteType(); 
	public String getNoteId();
    public DesignerNote getDesignerNote();
	public void setDesignerNote(DesignerNote designerNote);

}
