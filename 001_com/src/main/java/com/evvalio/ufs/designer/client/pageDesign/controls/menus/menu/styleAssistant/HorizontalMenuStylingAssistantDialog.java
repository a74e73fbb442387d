/*
 * Styling-assistant dialog for a horizontal menu control. AssistantDialog runs the dialog, and
 * this subclass only provides its constructor arguments and a factory for
 * HorizontalMenuPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.menus.menu.styleAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalMenuStylingAssistantDialog extends AssistantDialog {
    public HorizontalMenuStylingAssistantDialog(Object parentComponent, AbstractEditor editor, Control control) {
        super(parentComponent, editor, control, null, null, 210);
        // initialise() is called after the superclass constructor returns, so it runs with this
        // subclass fully constructed.
        initialise();
    }

    /**
     * The dialog passes itself as the new form's AssistantStateChanges.
     */
    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate,
        Control originalControl, int xhtmlHeight) throws PageContentsException {
        return new HorizontalMenuPropertyForm(presentationTemplate, originalControl, xhtmlHeight, this);
    }
}
