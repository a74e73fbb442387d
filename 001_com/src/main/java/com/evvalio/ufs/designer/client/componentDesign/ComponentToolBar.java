/*
 * Builds the component editor's tool bar by passing the editor to DesignerToolBar and then
 * appending the component-specific actions in addAdditionalActions. The actions given there are
 * cast to ComponentActions, so the editor must supply that type. The buttons appear in the order
 * of the calls.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;

import javax.swing.JToolBar;

/**
 * The tool bar for the component editor.
 */
public class ComponentToolBar extends DesignerToolBar
{
	public ComponentToolBar(ComponentEditor componentEditor)
	{
		super(componentEditor, true);
	}

	/**
	 * Adds the component editor specific actions to the tool bar.
	 * @param toolbar
	 * @param actions
	 */
	@Override
	protected void addAdditionalActions(JToolBar toolbar, DefaultEditorActions actions)
	{
		// The cast throws ClassCastException if the editor supplies any other action set.
		ComponentActions compActions = (ComponentActions)actions;
		addToToolbar(toolbar, compActions.deployComponentAction);
		addToToolbar(toolbar, compActions.componentPropertiesAction);
		addToToolbar(toolbar, compActions.runComponentAction);
		addToToolbar(toolbar, compActions.addFieldsOnlyComponentAction);
		addToToolbar(toolbar, compActions.mappingsAction);
		addToToolbar(toolbar, compActions.maintainTextsAction);
		addToToolbar(toolbar, compActions.parametersAction);
		addToToolbar(toolbar, compActions.createIntegrationResource);
		addToToolbar(toolbar, compActions.eventMapAction);
		addToToolbar(toolbar, compActions.documentationAction);
	}
}
