/*
 * Supplies the properties form behind the column cell assistant. createStylingAssistantControls
 * wraps the styled control in an AssistantControl bound to the model's control set and gives it a
 * ColumnLayoutCellPanel. configureControls and initializeRuntime do nothing for this form.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ColumnLayoutCellForm extends AssistantPropertiesForm {

    /**
     * Set only in createStylingAssistantControls, and null until then.
     */
    private AssistantControl control;

    public ColumnLayoutCellForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void configureControls(Page page, Control stylee) {
        // nothing to configure
    }

    protected void createStylingAssistantControls(Control stylee) {
        AssistantControls assistantControls = getModel().getControls();
        // Must be assigned before the next line, because getInitialControlPropertyPanel passes
        // this field to the new panel.
        control = new AssistantControl(stylee, assistantControls);
        control.setControlPropertyPanel(getInitialControlPropertyPanel());
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Builds a fresh panel on every call, using the same text as both item name and properties
        // title.
        return new ColumnLayoutCellPanel(getModel(), control, "Override Column Layout Properties", "Override Column Layout Properties");
    }

    protected void initializeRuntime() {
    }

}
