/*
 * Opens the property assistant for a container's Column layout settings. It mirrors the cell
 * dialog but builds a ColumnLayoutForm, keeps the inherited preview setting and passes 290 to the
 * base constructor where the cell dialog passes 10.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.column;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ColumnLayoutDialog extends AssistantDialog {

    public ColumnLayoutDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, null, 290);
        useLayoutEditDescription();
        initialise();
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException {
        return new ColumnLayoutForm(template, originalControl, previewHeight, this);
    }

    protected void initialise() {
        super.initialise();
        // Set after super.initialise() so it replaces any title applied there.
        setTitle("Column Layout Property Assistant : " + getControlId());
    }

    protected String getHelpPage() {
        return "doc/Column_Layout.htm";
    }
}
