/*
 * Editor actions for resource editors. It adds a dropdown toolbar button whose popup offers two
 * things: adding the resource to an existing business view, or creating a new business view. Both
 * popup actions are created with the editor, and the button is later placed on the toolbar by
 * ResourcesToolbar.
 */
package com.evvalio.ufs.designer.client.resource;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.resource.actions.AddToExistingBusinessViewAction;
import com.evvalio.ufs.designer.client.resource.actions.CreateNewBusinessViewAction;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ResourcesActions extends DefaultEditorActions {
	
	/**
	 * Public because ResourcesToolbar reads it directly. It is only set once the constructor has
	 * run buildAddToBusinessViewButton.
	 */
	public DropDownToolbarButton addToBusinessViewToggle;
	
	public AddToExistingBusinessViewAction addToBusinessViewAction;
	public CreateNewBusinessViewAction createNewBusinessViewAction;

	public ResourcesActions(ResourcesEditor editor) {
		super(editor);
		
		this.buildAddToBusinessViewButton(editor);
	}

	/**
	 * Add resource to existing business view dropdown button
	 * 
	 * @param editor
	 */
	private void buildAddToBusinessViewButton(ResourcesEditor editor) {
		this.addToBusinessViewAction = new AddToExistingBusinessViewAction(editor);
		this.createNewBusinessViewAction = new CreateNewBusinessViewAction(editor);
		JPopupMenu popup = new JPopupMenu();
		popup.add(this.addToBusinessViewAction);
		popup.add(this.createNewBusinessViewAction);
		// The popup must already hold both actions, since the button only receives the menu here.
		this.addToBusinessViewToggle = new DropDownToolbarButton(popup, "Right");
		Icon icon = new ImageIcon("images/businessviewicon.gif");
		this.addToBusinessViewToggle.setIcon(icon);
		this.addToBusinessViewToggle.setToolTipText("Add Resource to Business View(s)");
	}
}
