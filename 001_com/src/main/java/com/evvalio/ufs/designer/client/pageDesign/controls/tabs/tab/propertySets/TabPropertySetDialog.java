/*
 * Property-set dialog for tab controls that passes the constants 300 and 130 to the parent
 * constructor and supplies a tab-specific styling form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant.TabPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TabPropertySetDialog extends ControlPropertySetDialog {

    public TabPropertySetDialog(final ComponentEditor editor, final Control[] controls, final Object srcView, final boolean copy)
            throws PageContentsException {

        super(editor, controls, srcView, 300, 130, copy);
    }

    protected AssistantPropertiesForm createStylingAssistantForm(final Control configureControl) throws PageContentsException {
        // The form previews at xhtmlHeight and reports its changes back to this dialog, which is
        // passed in as its change listener.
        return new TabPropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }

}
