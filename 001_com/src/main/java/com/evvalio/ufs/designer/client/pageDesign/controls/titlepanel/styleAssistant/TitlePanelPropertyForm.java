/*
 * Gives a titled panel control its styling-assistant form by reusing the container form and adding
 * title-panel parts. configureControls runs the container setup first and then adds dummy children
 * to the styled control. createStylingAssistantControls wraps that control in an AssistantControl,
 * gives it a TitlePanelPropertyPanel and attaches it under the model's root control.
 * getInitialControlPropertyPanel returns that same panel, so it depends on
 * createStylingAssistantControls having already run.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.titlepanel.styleAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.container.stylingAssistant.ContainerPropertyForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TitlePanelPropertyForm extends ContainerPropertyForm {

    /**
     * Set only in createStylingAssistantControls and kept so that getInitialControlPropertyPanel
     * can return the panel built there.
     */
    private AssistantControl titlePanelControl;

    public TitlePanelPropertyForm(PresentationTemplate presentationTemplate,
            Control originalControl, int previewHeight,
            AssistantStateChanges stylingChanges) throws PageContentsException
        {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
        }

    @Override
    protected void configureControls(Page page, Control stylee) {
                super.configureControls(page, stylee);
        // Runs after the container setup, so the dummy children are added to a control the parent
        // has already configured.
        addDummyContainerChildren(stylee);
    }

    @Override
    protected void createStylingAssistantControls(Control stylee) {
        titlePanelControl = new AssistantControl(stylee, getModel().getControls());
        TitlePanelPropertyPanel panel = new TitlePanelPropertyPanel(getModel(), titlePanelControl, "Titled Panel", "Titled Panel Properties");
        // The panel is attached before the control is added to the model tree, so the control
        // already has its editor when it joins the tree.
        titlePanelControl.setControlPropertyPanel(panel);
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), titlePanelControl);
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Returns the TitlePanelPropertyPanel made in createStylingAssistantControls, which
        // becomes the first editor shown for this form.
        return titlePanelControl.getControlPropertyPanel();
    }
}
