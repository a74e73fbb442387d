/*
 * Builds an editor's action set from the default editor actions plus a drop-down toolbar button.
 * Both business view actions share the same editor and open their dialogs against its resource.
 * The button's popup menu offers both actions.
 */
package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.components.DropDownToolbarButton;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.resource.actions.AddToExistingBusinessViewAction;
import com.evvalio.ufs.designer.client.resource.actions.CreateNewBusinessViewAction;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Actions for a ResourceEditor.
 *
 * ResourceActions Responsabilities:
 * - contain the applicable actions for the editor
 *
 */
public class ResourceActions extends DefaultEditorActions
{
	/** local actions **/
	public DropDownToolbarButton addToBusinessViewToggle;
	/**
	 * Opens AddToBusinessViewDialog against the editor's resource.
	 */
	public AddToExistingBusinessViewAction addToBusinessViewAction;
	/**
	 * Opens CreateNewBusinessViewDialog against the editor's resource.
	 */
	public CreateNewBusinessViewAction createNewBusinessViewAction;

	/**
	 * Class Constructor.
	 */
	public ResourceActions(ResourceEditor editor)
	{
		super(editor);

		// build local actions
		buildAddToBusinessViewButton(editor);
	}

	private void buildAddToBusinessViewButton(ResourceEditor editor)
	{
		addToBusinessViewAction = new AddToExistingBusinessViewAction(editor);
		createNewBusinessViewAction = new CreateNewBusinessViewAction(editor);

		JPopupMenu popup = new JPopupMenu();
		popup.add(addToBusinessViewAction);
		popup.add(createNewBusinessViewAction);

		addToBusinessViewToggle = new DropDownToolbarButton(popup, "Right");

		// The Swing ImageIcon file-name constructor resolves this relative path against the
		// working directory, not the classpath.
		Icon icon = new ImageIcon("images/businessviewicon.gif");
		addToBusinessViewToggle.setIcon(icon);
		addToBusinessViewToggle.setToolTipText("Add Resource to Business View(s)");
	}
}
