/*
 * Styling-assistant dialog for a vertical menu control. It matches the horizontal dialog except
 * for the last constructor value, 320 instead of 210, and the form it builds.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class VerticalMenuStylingAssistantDialog extends AssistantDialog {
    public VerticalMenuStylingAssistantDialog(Object parentComponent, AbstractEditor editor, Control control) {
        super(parentComponent, editor, control, null, null, 320);
        // initialise() runs here, after AssistantDialog's constructor has returned.
        initialise();
    }

    /**
     * Creates the VerticalMenuPropertyForm, passing this dialog as the form's
     * AssistantStateChanges.
     */
    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate,
        Control originalControl, int xhtmlHeight) throws PageContentsException {
        return new VerticalMenuPropertyForm(presentationTemplate, originalControl, xhtmlHeight, this);
    }
}
