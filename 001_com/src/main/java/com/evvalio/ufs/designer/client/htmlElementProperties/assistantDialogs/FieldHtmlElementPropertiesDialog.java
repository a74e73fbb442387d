/*
 * Specialises the html element properties assistant for field controls. Construction and the rest
 * of the dialog behaviour come from the parent, and only the form placed in the dialog differs.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.assistantDialogs;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.htmlElementProperties.htmlElementPropertyForms.FieldHtmlElementPropertiesForm;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldHtmlElementPropertiesDialog extends HtmlElementPropertiesDialog {
	public FieldHtmlElementPropertiesDialog(Object srcView, AbstractEditor editor, Control control) {
    	super(srcView, editor, control);
	}

	/**
	 * Called by the base dialog with the template and the control being edited. Like the parent,
	 * it passes this dialog along, but it builds the field-specific form.
	 */
	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
			Control originalControl, int previewHeight) throws PageContentsException {
	    return new FieldHtmlElementPropertiesForm(template, originalControl, previewHeight, this);
	}
}
