package com.evvalio.ufs.designer.client.pageDesign.controls.tabs.tab.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Styling assistant for a tab. Its preview and property panels come from TabPropertyForm.
 */
public class TabStylingAssistantDialog extends AssistantDialog {
    /**
     * Tab Styling Assistance Dialog
     * 
     * @param srcView Source view, if applicable
     * @param editor Editor if styling Assistant is being used in design mode, null if preview mode.
     * @param control Control associated with this styling Assistance.
     */
    public TabStylingAssistantDialog(final Object srcView, final AbstractEditor editor, final Control control) {
        super(srcView, editor, control, null, null, 130);
        // Called only after the superclass constructor has finished.
        initialise();
    }

    /**
     * Create the Tab Properties Form
     * 
     * @param presentationTemplate the presentation template
     * @param originalControl the original control for properties editing
     * @param previewHeight the height of the preview frame
     */
    protected AssistantPropertiesForm createStylingPropertiesForm(final PresentationTemplate presentationTemplate, final Control originalControl, final int previewHeight)
            throws PageContentsException {
        // The dialog passes itself as the listener, so it is told of changes made in the form.
        return new TabPropertyForm(presentationTemplate, originalControl, previewHeight, this);
    }
}
