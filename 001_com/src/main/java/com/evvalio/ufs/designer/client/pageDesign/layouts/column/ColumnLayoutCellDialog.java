/*
 * Opens the property assistant for a control's Column-layout cell settings. It builds a
 * ColumnLayoutCellForm as its properties form, passing itself as the AssistantStateChanges, and
 * titles itself with the control's id.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ColumnLayoutCellDialog extends AssistantDialog {

    public ColumnLayoutCellDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 10);
        // Column does not have previewing.
        setShowPreview(false);
        useLayoutEditDescription();
        initialise();
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException {
        return new ColumnLayoutCellForm(template, originalControl, previewHeight, this);
    }

    protected void initialise() {
        super.initialise();
        // Set after super.initialise() so this title replaces any title applied there.
        setTitle("Parent Layout Property Assistant : " + getControlId());
    }

    /**
     * Relative help-page path this dialog reports to its base class.
     */
    protected String getHelpPage() {
        return "doc/Column_Layout_Override.htm";
    }
}
