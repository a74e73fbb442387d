/*
 * Hooks property sets into the presentation template tree. It supplies keyboard shortcuts for
 * delete, copy, cut, paste, mark-as-default and styling, owns the toolbar plugin, and reacts to
 * editor changes. initialise must run before the other methods, because it stores the view that
 * the actions and update rely on and creates the toolbar. update receives Change objects as an
 * Observer and keeps the tree's contents and selection in step with them.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.treeView;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.PresentationTemplateStylingAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.CopyPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.CutPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.DeletePropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.MarkAsDefaultPropertySetAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.PastePropertySetAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeToolbarPlugin;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeViewPlugin;
import com.evvalio.ufs.designer.client.template.tree.actions.TreeKeyboardAction;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;

public class PropertySetTreeViewPlugin implements PresentationTemplateTreeViewPlugin
{
	private PresentationTemplateTreeView view;
	private PresentationTemplateTreeToolbarPlugin toolbarPlugin;

	public Collection<TreeKeyboardAction> getKeyboardAccelerators()
	{
		// Each call builds new action instances bound to the view stored by initialise, and pairs
		// each one with the key stroke its action class declares.
		Collection<TreeKeyboardAction> actions = new ArrayList<TreeKeyboardAction>();
		actions.add(new TreeKeyboardAction(new DeletePropertySetAction(view), DeletePropertySetAction.getKeyStroke()));
		actions.add(new TreeKeyboardAction(new CopyPropertySetAction(view), CopyPropertySetAction.getKeyStroke()));
		actions.add(new TreeKeyboardAction(new CutPropertySetAction(view), CutPropertySetAction.getKeyStroke()));
		actions.add(new TreeKeyboardAction(new PastePropertySetAction(view), PastePropertySetAction.getKeyStroke()));
		actions.add(new TreeKeyboardAction(new MarkAsDefaultPropertySetAction(view), MarkAsDefaultPropertySetAction.getKeyStroke()));
		actions.add(new TreeKeyboardAction(new PresentationTemplateStylingAction(view), PresentationTemplateStylingAction.getKeyStroke()));
		return actions;
	}

	public void initialise(PresentationTemplateTreeView view)
	{
		this.view = view;
		this.toolbarPlugin = new PropertySetToolbarPlugin(view);
	}

	public void update(Observable o, Object arg)
	{
		// The argument must be a Change; any other type makes this cast throw.
		Change change = (Change) arg;
		switch(change.getChange())
		{
			case Change.PROPERTY_SET_ADD:
			case Change.PROPERTY_SET_DELETE:
			case Change.PROPERTY_SET_RENAMED:
			case Change.PROPERTY_SET_MARKED_AS_DEFAULT:
				// Structural changes rebuild the tree first and then select the set carried in the
				// change's hint, so a new or renamed set is shown selected.
				view.getTree().refresh();
				view.getTree().setSelectedNode((PropertySet) change.getHint());
				break;
			case Change.PROPERTY_SET_SELECTED:
				// A plain selection change only moves the selection, without a rebuild.
				view.getTree().setSelectedNode((PropertySet) change.getHint());
				break;
			default:
				break;
		}
	}

	public PresentationTemplateTreeToolbarPlugin getToolbarPlugin()
	{
		return toolbarPlugin;
	}

}
