/*
 * Opens the styling assistant for a field control. The constructor passes the source view, editor
 * and control to AssistantDialog along with null and the fixed values 300 and 160, then calls
 * initialise. createStylingPropertiesForm supplies a new FieldPropertyForm built from the
 * template, the original control, the preview height and this dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.field.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FieldStylingAssistantDialog extends AssistantDialog {
    public FieldStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, 300, 160);
        initialise();
    }


    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
                                                                  Control originalControl,
                                                                  int previewHeight)
            throws PageContentsException {
        return new FieldPropertyForm(template, originalControl, previewHeight, this);
    }
}
