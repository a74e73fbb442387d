/*
 * Leaf child node of the reference tree that shows a text label, typically a reference type, with
 * the default designer icon and no backing entity.
 */
package com.evvalio.ufs.designer.client.references.tree;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.Icon;

public class TypeChildRererenceNode extends FieldReferencesNode {
    
	/**
	 * Constructor for the TypeChildRererenceNode class.
	 */
	public TypeChildRererenceNode(Object userObject) {
		super(userObject);
	}
	
	public Icon getNodeIcon() {
        return DesignerIconFactory.Instance().getImageIcon("images/defaulticon.gif");
	}
    
	public Entity getEntity() {
		return null;
	}
	
}
