/*
 * Builds the styling assistant form for a single text control. It registers one AssistantControl,
 * with a TextPropertyPanel, under the root of the model's control tree, and that panel is the one
 * shown first. During configuration the styled control's text is replaced with a local
 * placeholder, so the preview has something to show.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.texts.styleAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.texts.TextControl;
import com.evvalio.ufs.texts.SimpleText;

public class TextPropertyForm extends AssistantPropertiesForm {

    /**
     * Set only by createStylingAssistantControls, which must run before
     * getInitialControlPropertyPanel because that method dereferences this field.
     */
    private AssistantControl textControl;

    public TextPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    @Override
    protected void configureControls(Page page, Control stylee) {
        // The superclass configuration runs first, and the placeholder text is applied after it.
        super.configureControls(page, stylee);

        //set preview text.
        addDummyText(stylee);
    }
    
    @Override
    protected void createStylingAssistantControls(Control stylee) {
        textControl = new AssistantControl(stylee, getModel().getControls());
        TextPropertyPanel propertyPanel = new TextPropertyPanel(getModel(), textControl, "Text", "Text Properties");
        textControl.setControlPropertyPanel(propertyPanel);

        // Attaching the control under the root makes it part of the assistant's control tree,
        // beside the panel it owns.
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), textControl);
    }

    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return textControl.getControlPropertyPanel();
    }

    /**
     * Overwrites the stylee's text property with a local SimpleText value. The cast requires the
     * stylee to be a TextControl.
     */
    private void addDummyText(Control stylee) {
        // add dummy text shown in the preview
        EBValueUtil.setToLocalValue(
                ((TextControl)stylee).getControlProperties().getText(),
                new SimpleText("Some Text"));
    }
}
