/*
 * Property-table row for an HTML control's text, whose popup button opens HTMLEditorDialog on the
 * row's current value. When the dialog returns OK with changed text, a SetLocalTextPropertyEdit
 * carrying the new text is run through the component editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.html;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ComponentPropertiesView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetLocalTextPropertyEdit;
import com.evvalio.ufs.designer.client.pageDesign.properties.LocalTextPropertyRow;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.texts.TextContainer;
import com.evvalio.ufs.texts.TextUtil;

public class HTMLTextPropertyRow extends LocalTextPropertyRow
{
	public HTMLTextPropertyRow(ComponentPropertiesView view, String name, int textRefId, TextContainer textContainer, UFSComponent ufsComp,
			int notifyType)
	{
		// Declared as an editable popup row holding a string value.
		super(view, name, textRefId, textContainer, ufsComp, notifyType, PropertyTableRow.EditorType.EDITOR_EDITABLE_TYPE_POPUP,
				PropertyTableRow.ValueType.VALUE_TYPE_STRING);
	}

	@Override
	public void popupButton()
	{
		ComponentPropertiesView view = (ComponentPropertiesView) propertiesView;
		ComponentModel compModel = (ComponentModel) view.getComponentEditor().getModel();
		// The cast requires the row to be built with a Control as its component, as
		// HTMLControlPropertiesLoader does.
		Control control = (Control) ufsComp;
		boolean readOnly = view.getComponentEditor().isReadOnlyComponent() || control.isLinkedComponent();

		// get the original HTML so we know if we need to create an action
		String originalHTMLText = (String) getValue();
		// The original value comes from this row, not from a default-language lookup as in
		// HTMLControlEditor.
		HTMLEditorDialog dialog = new HTMLEditorDialog(originalHTMLText, readOnly);
		String result = dialog.showModal();
		// A Cancel or any other non-OK result leaves the text untouched.
		if (StringUtil.areStringsEqual(result, "OK"))
		{
			String newText = dialog.getHTMLText();
			// check whether the HTML changed, and apply the edit
			if (TextUtil.hasTextChanged(newText, originalHTMLText))
			{
				StandaloneUFSComponent comp = compModel.getComponent();
				SetLocalTextPropertyEdit edit = new SetLocalTextPropertyEdit(compModel, textref, comp.getComponentTextsManager(), true,
						20);

				edit.set(view, view.getComponentEditor(), newText);
				view.getComponentEditor().performEdit(edit);
			}
		}
	}
}
