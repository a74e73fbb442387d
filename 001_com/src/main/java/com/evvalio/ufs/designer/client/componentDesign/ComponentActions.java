/*
 * Builds the component editor's Swing actions on top of the default editor set and turns them on
 * or off according to the editor's read-only state. The constructor creates four actions bound to
 * the editor and then hands the whole set back to the editor. setActionStates lets the superclass
 * set its own states first, then enables the editing actions only for a writable editor, while
 * documentation stays enabled.
 */
package com.evvalio.ufs.designer.client.componentDesign;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.componentDesign.actions.AddFieldsOnlyComponentAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.DocumentationAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.EventMapAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.MappingsAction;
import com.evvalio.ufs.designer.client.componentDesign.actions.PrintFormAction;

import javax.swing.Action;

public class ComponentActions extends DefaultEditorActions {

	public Action runComponentAction;
	public Action addFieldsOnlyComponentAction;
	public Action mappingsAction;
	public Action maintainTextsAction;
	public Action eventMapAction;
	public Action documentationAction;
	public Action deployComponentAction;
	public Action componentPropertiesAction;
	public Action formPropertiesAction;
	public Action metadataAction;
	public Action exportScanningConfigAction;
	public Action createIntegrationResource;
	public Action parametersAction;
	public PrintFormAction printForm;

	public ComponentActions(ComponentEditor componentEditor) {
		super(componentEditor);

		addFieldsOnlyComponentAction = new AddFieldsOnlyComponentAction(
				componentEditor);
		mappingsAction = new MappingsAction(componentEditor);
		eventMapAction = new EventMapAction(componentEditor);
		documentationAction = new DocumentationAction(componentEditor,
				componentEditor.getComponent());

		// Called after the four actions are created, so the editor receives this set with those
		// fields already filled in.
		componentEditor.addAddtionalActions(this);
	}

	@Override
	public void setActionStates() {
		// The superclass states are set first, and the lines below then apply this editor's own
		// rules.
		super.setActionStates();

		// For example, a read-only editor gives false, so fields-only, deploy, export scanning
		// config and integration resource are disabled.
		boolean isEditable = !editor.isReadOnly();

		setActionEnabled(addFieldsOnlyComponentAction, isEditable);
		setActionEnabled(deployComponentAction, isEditable);

		// no need for documentation to be editable
		documentationAction.setEnabled(true);
		setActionEnabled(exportScanningConfigAction,isEditable);
		setActionEnabled(createIntegrationResource, isEditable);
	}
}
