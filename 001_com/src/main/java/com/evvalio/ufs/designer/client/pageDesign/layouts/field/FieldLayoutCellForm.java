/*
 * Supplies the properties form for the field-grid override dialog. createStylingAssistantControls
 * wraps the styled control in one AssistantControl taken from the model's control set, then
 * attaches a FieldLayoutCellPanel to it. configureControls and initializeRuntime are overridden
 * with empty bodies.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldLayoutCellForm extends AssistantPropertiesForm {

    /**
     * Set in createStylingAssistantControls and read by getInitialControlPropertyPanel.
     */
    private AssistantControl control;

    public FieldLayoutCellForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void createStylingAssistantControls(Control stylee) {

        AssistantControls sacs = getModel().getControls();

        // Must be assigned before getInitialControlPropertyPanel runs on the next line; otherwise
        // the panel would be built with a null control.
        control = new AssistantControl(stylee, sacs);

        control.setControlPropertyPanel(getInitialControlPropertyPanel());
    }

    protected void configureControls(Page page, Control stylee) {

    }


    protected void initializeRuntime() {

    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // The same text is used as both the item name and the title of the panel.
        return new FieldLayoutCellPanel(getModel(), control, "Override Field Grid Layout Properties", "Override Field Grid Layout Properties");
    }

}
