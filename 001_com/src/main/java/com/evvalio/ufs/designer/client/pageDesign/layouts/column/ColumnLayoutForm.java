/*
 * Builds the properties form for a Column layout. It wraps the styled control in an
 * AssistantControl, attaches a ColumnLayoutPanel as that control's property panel and registers
 * the control under the root of the model's control tree.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.LayoutStylingPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ColumnLayoutForm extends LayoutStylingPropertiesForm {

    /**
     * Holds the AssistantControl, not a panel; null until createStylingAssistantControls runs.
     */
    private AssistantControl columnLayoutPanel;

    public ColumnLayoutForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void createStylingAssistantControls(Control stylee)  {
        columnLayoutPanel = new AssistantControl(stylee, getModel().getControls());
        ColumnLayoutPanel columnLayoutPanelControlProperties = new ColumnLayoutPanel(getModel(), columnLayoutPanel);
        columnLayoutPanel.setControlPropertyPanel(columnLayoutPanelControlProperties);
        // Unlike the cell form, this control is added as a child of the root control.
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), columnLayoutPanel);
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel() {
        // Returns the panel attached earlier, so createStylingAssistantControls must run first or
        // this throws a NullPointerException.
        return columnLayoutPanel.getControlPropertyPanel();
    }

}
