/*
 * Gives the property-set tree a toolbar with two buttons, mark-as-default and styling, both bound
 * to the view passed in at construction. setActionStates recomputes whether each button is enabled
 * from the editor's read-only flag and the tree's current selection. Both buttons are disabled in
 * read-only mode, and otherwise each needs exactly one selected set. getToolBar returns this same
 * component.
 */
package com.evvalio.ufs.designer.client.template.sections.propertySets.treeView;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.client.pageDesign.menus.actions.styingActions.PresentationTemplateStylingAction;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.MarkAsDefaultPropertySetAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeToolbarPlugin;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;
import com.evvalio.ufs.kernel.presentation.propertyset.ControlPropertySet;
import com.evvalio.ufs.kernel.presentation.propertyset.PropertySet;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JToolBar;

public class PropertySetToolbarPlugin extends JToolBar implements PresentationTemplateTreeToolbarPlugin
{
	private PresentationTemplateTreeView view;
	private Action markAsDefaultAction;
	private Action stylingAction;

	public PropertySetToolbarPlugin(PresentationTemplateTreeView view)
	{
		// Fixed, flush horizontal bar: it has no margin and cannot be dragged out.
		super(JToolBar.HORIZONTAL);
		setMargin(new Insets(0, 0, 0, 0));
		setFloatable(false);
		this.view = view;
		addTreeControls();
	}

	private void addTreeControls()
	{
		markAsDefaultAction = new MarkAsDefaultPropertySetAction(view);
		stylingAction = new PresentationTemplateStylingAction(view);
		add(markAsDefaultAction);
		add(stylingAction);
		// Runs once here so the buttons start in the right state before any selection change.
		setActionStates();
	}

	public void setActionStates()
	{
		boolean readOnly = view.getEditor().isReadOnly();
		List<PropertySet> selectedSets = view.getTree().getSelectedPropertySets();
		markAsDefaultAction.setEnabled(!readOnly && isSelectedSetMarkAsDefaultEnabled(selectedSets));
		stylingAction.setEnabled(!readOnly && isStylingActionEnabled(selectedSets));
	}

	private boolean isSelectedSetMarkAsDefaultEnabled(List<PropertySet> selectedSets)
	{
		// Enabled only for a single selected set that is not already the default; a null selection
		// or more than one selected set disables it.
		return selectedSets != null &&
		       selectedSets.size() == 1 &&
		       !selectedSets.get(0).isDefaultPropertySet();
	}

	private boolean isStylingActionEnabled(List<PropertySet> selectedSets)
	{
		if(selectedSets != null && selectedSets.size() == 1)
		{
			if(selectedSets.get(0) instanceof ControlPropertySet)
			{
				Control control = ((ControlPropertySet) selectedSets.get(0)).getControlPropertySet();
				// Whether the styling dialog is available depends on the plugin for the control's
				// type, looked up by the control's type id.
				ControlPlugin plugin = DesignerState.inst().getControlPlugin(control.getCtrlTypeId());
				return plugin.isStylingAssistantDialogAvailable(control);
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	public JToolBar getToolBar()
	{
		return this;
	}
}
