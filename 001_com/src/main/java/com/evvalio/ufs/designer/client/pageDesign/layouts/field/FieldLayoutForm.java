/*
 * Builds the styling assistant form for a field grid layout. createStylingAssistantControls wraps
 * the styled control in an AssistantControl, attaches a FieldLayoutPanel as its property panel and
 * adds it under the root of the model's control tree. getInitialControlPropertyPanel returns that
 * panel, so it depends on createStylingAssistantControls having run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.field;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.LayoutStylingPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldLayoutForm extends LayoutStylingPropertiesForm {

    /**
     * Set only by createStylingAssistantControls; it is null until then, and
     * getInitialControlPropertyPanel would throw.
     */
    private AssistantControl fieldLayoutPanel;
    public FieldLayoutForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void createStylingAssistantControls(Control stylee) {
        fieldLayoutPanel = new AssistantControl(stylee, getModel().getControls());
        FieldLayoutPanel panel = new FieldLayoutPanel(getModel(), fieldLayoutPanel);
        fieldLayoutPanel.setControlPropertyPanel(panel);
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), fieldLayoutPanel);
    }

    protected void addDummyContainerChildren(Control stylee) {
        // Delegates to the two-argument overload with the flag set to true.
        addDummyContainerChildren(stylee, true);
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        return fieldLayoutPanel.getControlPropertyPanel();
    }
}
