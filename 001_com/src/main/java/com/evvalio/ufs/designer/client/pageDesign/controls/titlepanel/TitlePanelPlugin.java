/*
 * Plugs the title panel into the page designer as a container plugin. Its factory methods hand
 * back the title-panel editor, properties loader, designer control, styling assistant dialog and
 * property set dialog. The add and delete methods wrap changes in undoable edits labelled with the
 * control's display name. configureControlForStylingAssistant runs the inherited setup and then
 * gives the panel a local "Header" title text.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.propertySets.TitlePanelControlPropertySetDialog;
import com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.styleAssistant.TitlePanelStylingAssistantDialog;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControls;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.TitlePanelDesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.ContainerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.titlepanel.TitlePanelProperties;
import com.evvalio.ufs.texts.SimpleText;

public class TitlePanelPlugin extends ContainerPlugin
{
	/**
	 * Label passed to both the add and the delete edit, so their entries carry the same name.
	 */
	protected static final String CONTROL_NAME = "Title Panel";

	public Edit createDeleteControlEdit(PageModel model, Control deleteControl, Object srcView, boolean notifyChange)
	{
		// The page id is read from the model when the edit is created, tying the edit to the page
		// shown at that moment.
		return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), deleteControl, srcView, CONTROL_NAME, notifyChange);
	}

	public Edit createNewControlEdit(PageModel model, Control addControl, String ctrlName, String newSeqName, Object srcView)
	{
		return new BaseUndoableAddControlEdit(model.getComponentModel(), model.getPage().getPageId(), addControl, ctrlName, newSeqName, srcView, CONTROL_NAME);
	}

	public Editor makeControlEditor(DesignerControl control, PageModel model)
	{
		// This editor supplies the double-click handling that opens the title text dialog.
		return new TitlePanelEditor(control, model);
	}
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		// Supplies the loader that adds the Title Bar property group to the property table.
		return new TitlePanelPropertiesLoader();
	}

	public DesignerControl makeDesignerControl(DesignerControls controls, Control control)
	{
		return new TitlePanelDesignerControl(controls, control);
	}
	public AssistantDialog getStylingAssistantDialog(Object ownerImage, AbstractEditor userPreferences, Control ctrl)
	{
		return new TitlePanelStylingAssistantDialog(ownerImage, userPreferences, ctrl);
	}

	public boolean isStylingAssistantDialogAvailable(Control control)
	{
		// The styling assistant is offered for every title panel, whatever control is passed.
		return true;
	}



	public ControlPropertySetDialog getControlPropertySetDialog(Object ownerImage, ComponentEditor editor, Control[] oControls, boolean copy)
	throws PageContentsException
	{
		// Argument order differs from this method's signature: the editor comes first and the
		// owner image third.
		return new TitlePanelControlPropertySetDialog(editor, oControls, ownerImage, copy);
	}
	/**
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.ContainerPlugin#isHeightOnWholeContainer(ContainerControl)
	 */
	public boolean isHeightOnWholeContainer(ContainerControl container)
	{
		// Answers false for every container passed.
		return false;
	}

	/**
	 * @see com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin#configureControlForStylingAssistant(com.evvalio.ufs.runtime.controls.Control)
	 */
	public void configureControlForStylingAssistant(Control ctrl)
	{
		super.configureControlForStylingAssistant(ctrl);

		// The cast assumes ctrl is a title panel whose properties are TitlePanelProperties; any
		// other control raises ClassCastException.
		TitlePanelProperties properties = (TitlePanelProperties)(ctrl.getControlProperties());
		// Stores "Header" as a local value of the title text, so the control prepared for the
		// styling assistant shows a title.
		EBValueUtil.setToLocalValue(properties.getText(), new SimpleText("Header"));
	}
}
