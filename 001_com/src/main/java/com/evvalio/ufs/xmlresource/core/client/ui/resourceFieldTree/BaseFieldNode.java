/*
 * Gives field and column nodes of the resource field tree their shared rename and delete
 * behaviour, acting on the XMLResourceField held as the node's user object. Both operations edit
 * the resource props first, then notify the tree's observable, and then update the Swing tree so
 * the display matches. The static name dialog is also used by FieldsTreeNode for new fields, where
 * the current name is null.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.dialogs.ValidatingInputDialog;
import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;

import javax.swing.Action;
import javax.swing.tree.DefaultTreeModel;

/**
 * Base node for the fields and columns in the resource field tree.
 */
public class BaseFieldNode extends ResourceFieldTreeNode
{
	/**
	 * Prompt shown in the rename dialog; each subclass passes its own text.
	 */
	private String renameMesasge;

	public BaseFieldNode(ResourceFieldTree tree, Object userObject, MultiviewView view,Action[] actions,String img,String renmsg)
	{
		super(tree, userObject,view, actions,img);
		renameMesasge = renmsg;
	}

	/**
	 * Displays the field name dialog and returns the validated name, or null if cancelled.
	 */
	protected static String doFieldNameDlg(XMLResourceProp rsrc,String title, String message, String currentName)
	{
		ValidatingInputDialog dlg = new ValidatingInputDialog(currentName, title, message, null);
		// Empty input is rejected, and the pattern below needs at least one allowed character, so
		// blanks and spaces never pass.
		dlg.setEmptyIsIllegal(null);
		dlg.setPattern("[A-Za-z0-9\u00a3$@#?_.]+", "Name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00a3,$,@,#,?,_");
		dlg.setMaximumLength(250, null);

		// Every name returned with all three flags set is forbidden, which keeps new names unique.
		String[] illegalStrings = rsrc.getFieldNames(true, true, true);
		// If currentName is not null, we are renaming and must allow dups of current name.
		if(currentName != null)
		{
			// Without this, renaming "amount" and keeping "amount" would be rejected as a
			// duplicate of itself.
			illegalStrings = StringArrayUtil.removeString(illegalStrings, currentName, false);
		}
		dlg.setIllegalStrings(illegalStrings, "Please enter a unique name.", true);
		
		dlg.setVisible(true);
		return dlg.getValidatedText();
	}
	
	public XMLResourceField getResouceField()
	{
		// The cast relies on subclasses always passing an XMLResourceField as the user object.
		return (XMLResourceField) userObject;
	}
	
	public void delete()
	{
		XMLResourceField field = this.getResouceField();
		// Nothing changes unless the user confirms.
		if (DesignerHelper.displayConfirmationMessage(tree, "Delete - " + field.getName() + "?"))
		{
			// The field leaves the resource before listeners are notified and before the node
			// leaves its parent, so observers see the updated props.
			getResourceProps().removeField(field);
			getObservable().notifyChanged();
			JTreeUtil.removeNodeFromParent(tree, parent, this);
		}
	}

	public void rename()
	{
		XMLResourceField field = getResouceField();
		// The node's current name is passed so the dialog excludes it from the duplicate list; a
		// null result means cancelled and leaves the field unchanged.
		String newName = doFieldNameDlg(this.getResourceProps(),"Rename Field", renameMesasge, this.getName());
		if (newName != null)
		{
			field.setName(newName);
			((DefaultTreeModel) tree.getModel()).nodeChanged(this);
			getObservable().notifyChanged();
		}
	}
	
	public boolean canRename()
	{
		return true;
	}
	
	public boolean canDelete()
	{
		return true;
	}	

}
