/*
 * Lets the designer edit an HTML control's text by double-clicking it in the page view. The double
 * click opens HTMLEditorDialog on the default-language text. An OK with changed text becomes a
 * local text edit, which is run through the component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.html;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetLocalTextPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.designer.client.pageDesign.editors.BaseEditor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingView;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.controls.html.HTMLControl;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

import java.awt.event.MouseEvent;

public class HTMLControlEditor extends BaseEditor
{
	public HTMLControlEditor(DesignerControl control, PageModel model)
	{
		super(control, model);
	}

	public boolean mouseReleased(String subCtrl, MouseEvent e, FlyingView view)
	{
		// A click count of two opens the text dialog and returns true, and any other click falls
		// through to the base editor.
		if (e.getClickCount() == 2)
		{
			doSetText(view);
			return true;
		}
		return super.mouseReleased(subCtrl, e, view);
	}

	public boolean mousePressed(String subCtrl, MouseEvent e, FlyingView view)
	{
		if (e.getClickCount() == 2)
		{
			doSetText(view);
			return true;
		}
		return super.mousePressed(subCtrl, e, view);
	}

	private void doSetText(FlyingView view)
	{
		ComponentModel compModel = model.getComponentModel();
		// The HTML text property holds a TextReference as its all-users runtime value, and the
		// cast fails if it holds anything else.
		TextReference textref = (TextReference) ((HTMLControl) control).getControlProperties().getHtmlText().getRuntimeValueForAllUsers();
		// The dialog is read-only when the component is read-only or when the control comes from a
		// linked component.
		boolean readOnly = compModel.getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();

		// get the original HTML so we know if we need to create an action
		String originalHTMLText = compModel.getTextInDefaultLanguage(textref);
		HTMLEditorDialog dialog = new HTMLEditorDialog(originalHTMLText, readOnly);
		String result = dialog.showModal();
		if (StringUtil.areStringsEqual(result, "OK"))
		{
			String newText = dialog.getHTMLText();
			// check whether the HTML changed, and apply the edit
			if (TextUtil.hasTextChanged(newText, originalHTMLText))
			{
				StandaloneUFSComponent comp = compModel.getComponent();
				SetLocalTextPropertyEdit edit = new SetLocalTextPropertyEdit(compModel, textref, comp.getComponentTextsManager(), true,
						20);

				// The edit is filled with the new text before performEdit hands it to the
				// component editor.
				edit.set(view, view.getComponentEditor(), newText);
				view.getComponentEditor().performEdit(edit);
			}
		}
	}
}
