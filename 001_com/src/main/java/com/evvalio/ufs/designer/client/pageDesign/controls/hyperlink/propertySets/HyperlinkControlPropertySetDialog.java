/*
 * Property-set dialog for hyperlink controls. It passes the editor, the selected controls, the
 * source view and the copy flag to the base dialog along with a fixed value of 100. For styling,
 * it supplies the hyperlink styling properties form, built from the presentation template, the
 * control being configured and the dialog's xhtmlHeight.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.hyperlink.stylingAssistant.HyperlinkControlStylingPropertiesForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HyperlinkControlPropertySetDialog extends ControlPropertySetDialog {

    public HyperlinkControlPropertySetDialog(ComponentEditor editor, Control[] controls,
                                             Object srcView, boolean copy) throws PageContentsException {
        super(editor, controls, srcView, 100, copy);
    }

    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException {
        return new HyperlinkControlStylingPropertiesForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
