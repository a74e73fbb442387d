/*
 * Tree node labelled "Reference Type" with exactly one child naming how a field references a
 * dynamic list. The list is fetched read-only from the server during construction. The child reads
 * "Display Field" when the reference is a display field. Otherwise it reads "Required Field" or
 * "Additional Field", depending on whether the named list field is an input.
 */
package com.evvalio.ufs.designer.client.references.tree;

import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.DynamicListCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.DynamicList;
import com.evvalio.ufs.kernel.DynamicListField;

import javax.swing.Icon;

public class TypeReferenceNode extends FieldReferencesNode {
	
    private static final String LIST_REF_LABEL = "Reference Type";
    
    private FieldListReference ref;
    
	/**
	 * Constructor for the TypeReferenceNode class.
	 */
	public TypeReferenceNode(FieldListReference ref) {
		
		super(LIST_REF_LABEL);
        
        this.ref = ref;
		
		this.addTypeChildNode();
	}
	
	public Icon getNodeIcon() {
		return null;
	}
    
    public boolean isLeaf() {
        return false;
    }
    
    private void addTypeChildNode(){
    
        // The list is fetched before the display-field check, so the server is called even when
        // the list turns out not to be needed.
        DynamicList list = this.loadDynamicList(this.ref.getListId());
        String type = null;
        if (this.ref.isDisplayField()) {
            type = "Display Field";
        }
        else {
            DynamicListField dlf = list.getListFieldByName(this.ref.getListFieldId(), false);
            if (dlf.isInput()) {
                type = "Required Field";
            } else {
                type = "Additional Field";
            }
        }
        this.add(new TypeChildRererenceNode(type));
    }
    
    private DynamicList loadDynamicList(String listId){
    
        // Builds a read-only BROWSE command with the applet's session id; the server reply is cast
        // to DynamicList.
        DynamicListCommand clientCommand = new DynamicListCommand(ComponentFunctionFrame.applet.getSessionId());
        clientCommand.addParameter("BROWSE", listId);
        clientCommand.setReadOnly(true);

        return (DynamicList)ServerCommander.Instance().callServer(clientCommand);
    }

	public Entity getEntity() {
		return null;
	}
	
}
