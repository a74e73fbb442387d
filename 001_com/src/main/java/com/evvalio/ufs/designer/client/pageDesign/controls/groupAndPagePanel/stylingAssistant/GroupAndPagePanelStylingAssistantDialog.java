/*
 * Opens the styling assistant for a group or page panel control. The constructor passes the source
 * view, editor and control to AssistantDialog, together with two nulls and a fixed integer, and
 * then calls initialise. When the base dialog asks for its properties form, it receives a
 * GroupAndPagePanelPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.groupAndPagePanel.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class GroupAndPagePanelStylingAssistantDialog extends AssistantDialog
{
    public GroupAndPagePanelStylingAssistantDialog( Object srcView, AbstractEditor editor, Control control )
    {
        super( srcView, editor, control, null, null, 180 );
        initialise();
    }

    @Override
    protected AssistantPropertiesForm createStylingPropertiesForm( PresentationTemplate presentationTemplate, Control originalControl, int previewHeight )
        throws PageContentsException
    {
        // The preview height is forwarded unchanged, and this dialog is supplied as the form's
        // AssistantStateChanges argument.
        return new GroupAndPagePanelPropertyForm( presentationTemplate, originalControl, previewHeight, this );
    }
}
