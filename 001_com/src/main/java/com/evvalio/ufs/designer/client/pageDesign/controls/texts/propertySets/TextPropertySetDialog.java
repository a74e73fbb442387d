/*
 * Supplies the property set dialog for text controls: the generic ControlPropertySetDialog does
 * the work, and this subclass only passes its arguments through and supplies a TextPropertyForm as
 * the styling assistant form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.texts.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.texts.styleAssistant.TextPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TextPropertySetDialog extends ControlPropertySetDialog {

    public TextPropertySetDialog(ComponentEditor editor, Control[] controls, Object xhtmlClientContext, boolean copy)throws PageContentsException {
        super(editor, controls, xhtmlClientContext, 75, copy);
     }

    @Override
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException {
        // The form receives the dialog's presentation template and the inherited xhtmlHeight as
        // its preview height, and this dialog as the receiver of styling state changes.
        return new TextPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}
}
