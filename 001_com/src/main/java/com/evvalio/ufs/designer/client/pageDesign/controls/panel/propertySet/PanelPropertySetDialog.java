/*
 * Provides the property-set dialog for panel controls. Its styling form is a PanelPropertyForm, so
 * it shows the same panel property layout as the styling assistant.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.panel.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.panel.stylingAssistant.PanelPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PanelPropertySetDialog extends ControlPropertySetDialog {

    public PanelPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView,  boolean copy) throws
            PageContentsException {
        super(editor, controls, srcView, 200, 150,  copy);
    }

    @Override
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException {
        // The inherited xhtmlHeight is used as the preview height, and this dialog is passed as
        // the AssistantStateChanges so the form reports its changes back here.
        return new PanelPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
