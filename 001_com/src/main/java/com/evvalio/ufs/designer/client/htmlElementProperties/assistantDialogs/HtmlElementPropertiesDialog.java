/*
 * Assistant dialog for editing a control's html element properties, shown without a preview. The
 * base dialog calls the overridden methods to build the properties form, describe the resulting
 * edit, title the window and find its help page.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.assistantDialogs;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.htmlElementProperties.htmlElementPropertyForms.HtmlElementPropertiesForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HtmlElementPropertiesDialog extends AssistantDialog {

    public HtmlElementPropertiesDialog(Object srcView, AbstractEditor editor, Control control) {
        super(srcView, editor, control, null, 600, 0);
        // The preview is switched off before initialise() runs, so the flag holds from the start.
        setShowPreview(false);
        initialise();
    }

    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
            Control originalControl, int previewHeight) throws PageContentsException {
        return new HtmlElementPropertiesForm(template, originalControl, previewHeight, this);
    }

    @Override
    protected String getEditDescription() {
        // Names the edited control by its id in the description of the change.
        return "Control " + getOriginalControl().getId() + " html element properties changed";
    }

    @Override
    protected String getDialogTitle(String controlId) {
        // The id is appended only when present: "txt1" gives "Html Element Properties Assistant :
        // txt1", while null or "" leaves the bare title.
        return "Html Element Properties Assistant" + (StringUtil.isStringNullOrEmpty(controlId) ? "" : " : "
                + controlId);
    }

    @Override
    protected String getHelpPage() {
        return "doc/Html_Element_Properties.htm";
    }

}
