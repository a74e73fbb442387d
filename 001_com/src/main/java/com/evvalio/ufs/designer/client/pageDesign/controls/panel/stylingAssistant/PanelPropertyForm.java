/*
 * Builds the styling form for a panel control. It registers one AssistantControl under the model's
 * root and serves that control's property panel as the initial one. It also adds dummy children to
 * the preview control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.panel.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class PanelPropertyForm extends ContainerPropertyForm {
    /**
     * Assigned only in createStylingAssistantControls, so getInitialControlPropertyPanel throws
     * NullPointerException if it runs before that method.
     */
    private AssistantControl panelControl;

    public PanelPropertyForm(PresentationTemplate presentationTemplate, Control originalControl,
                      int previewHeight, AssistantStateChanges stylingChanges) throws
            PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected void configureControls(Page page, Control stylee) {
        // The superclass configuration runs first, and the dummy children are added to the already
        // configured control.
        super.configureControls(page, stylee);

        addDummyContainerChildren(stylee);
    }

    @Override
    protected void createStylingAssistantControls(Control stylee) {
        // Order matters: the control is created, then given its property panel, and only then
        // added under the model's root control, so it is complete when it is registered.
        panelControl = new AssistantControl(stylee, getModel().getControls());
        PanelPropertyPanel propertyPanel = new PanelPropertyPanel(getModel(), panelControl, "Panel",
                "Panel Properties");
        panelControl.setControlPropertyPanel(propertyPanel);
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), panelControl);
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Returns the panel attached in createStylingAssistantControls.
        return panelControl.getControlPropertyPanel();
    }
}
