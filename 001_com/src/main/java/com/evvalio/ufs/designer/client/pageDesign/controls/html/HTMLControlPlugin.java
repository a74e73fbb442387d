/*
 * Supplies the designer hooks for HTML controls: a double-click editor, a properties loader, and
 * add and delete edits named "Html". The generic property set dialog and the HTML element
 * properties dialog are switched off. Adding a new control first asks for its HTML in
 * HTMLEditorDialog. On OK it returns one compound edit that sets the text and adds the control,
 * and a cancelled dialog yields no edit.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.html;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableAddControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.BaseUndoableDeleteControlEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetLocalTextPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.plugins.controls.BaseControlPlugin;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.html.HTMLControl;
import com.evvalio.ufs.runtime.controls.html.HTMLControlProperties;
import com.evvalio.ufs.texts.TextReference;

public class HTMLControlPlugin extends BaseControlPlugin
{
	/**
	 * Name recorded in the add and delete edits for this control type.
	 */
	private static final String CONTROL_NAME = "Html";

	@Override
	public boolean isControlPropertySetDialogAvailable(Control[] controls, boolean allowMixedControls)
	{
		return false;
	}

	@Override
	public boolean isHtmlElementPropertiesDialogAvailable(Control control)
	{
		return false;
	}

	@Override
	public Editor makeControlEditor(DesignerControl control, PageModel model)
	{
		return new HTMLControlEditor(control, model);
	}

	@Override
	public ControlPropertiesLoader makeControlPropertiesLoader()
	{
		return new HTMLControlPropertiesLoader();
	}

	@Override
	public Edit createDeleteControlEdit(PageModel model, Control control, Object srcView, boolean notifyChange)
	{
		// The delete edit is scoped to the current page by its page id.
		return new BaseUndoableDeleteControlEdit(model.getComponentModel(), model.getPage().getPageId(), control, srcView, CONTROL_NAME,
				notifyChange);
	}

	@Override
	public Edit createNewControlEdit(PageModel model, Control control, String destinationCtrl, String beforeCtrl, Object srcView)
	{
		ComponentModel compModel = model.getComponentModel();
		ComponentEditor editor = compModel.getComponentEditor();
		StandaloneUFSComponent component = editor.getComponent();

		// A new control inside a read-only component, or one that is itself linked, gets a
		// read-only dialog.
		boolean readOnly = compModel.getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();

		// pop up an editor to allow the user to enter some HTML
		HTMLEditorDialog dialog = new HTMLEditorDialog(null, readOnly);
		String result = dialog.showModal();
		// Any result other than "OK" skips to the null return, so nothing is added.
		if (StringUtil.areStringsEqual(result, "OK"))
		{
			HTMLControl htmlControl = (HTMLControl) control;
			HTMLControlProperties htmlControlProperties = htmlControl.getControlProperties();
			// The new control's HTML text property must already hold a TextReference for the text
			// edit to target.
			TextReference textRef = (TextReference) htmlControlProperties.getHtmlText().getRuntimeValueForAllUsers();
			String newText = dialog.getHTMLText();
			SetLocalTextPropertyEdit textEdit = new SetLocalTextPropertyEdit(compModel, textRef, component.getComponentTextsManager(), true,
					20);
			// The text is set without a change check, since the dialog started from no text.
			textEdit.set(srcView, compModel.getComponentEditor(), newText);

			// compound edit: the text edit is applied before the control is added
			EbaseCompoundEdit edit = new EbaseCompoundEdit("Control " + control.getCtrl() + " added");

			// Destination and before-control names are passed through so the add edit places the
			// control at the chosen position.
			BaseUndoableAddControlEdit addEdit = new BaseUndoableAddControlEdit(compModel, model.getPage().getPageId(), control,
					destinationCtrl, beforeCtrl, srcView, CONTROL_NAME);
			edit.addEdit(textEdit);
			edit.addEdit(addEdit);
			return edit;
		}
		return null;
	}
}
