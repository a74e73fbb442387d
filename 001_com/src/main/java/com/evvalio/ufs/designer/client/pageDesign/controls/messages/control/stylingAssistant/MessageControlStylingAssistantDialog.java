/*
 * Styling-assistant dialog for message controls. It supplies a MessageControlStylingPropertiesForm
 * as its form. setDisposeOnExit(false) makes close() hide the window instead of disposing it. The
 * help page is chosen by the type of control the dialog was opened for.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.messages.control.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.messages.MessageControl;

public class MessageControlStylingAssistantDialog extends AssistantDialog
{
    /**
     * Defaults to true, so close() goes through the base close unless setDisposeOnExit(false) has
     * been called.
     */
    private boolean disposeOnExit = true;
    private Control ctl;

    public MessageControlStylingAssistantDialog(Object srcView, AbstractEditor editor, Control c)
    {
        super(srcView, editor, c, 300, null, 150 );
        // ctl is stored before initialise() runs, so getHelpPage sees the control from then on.
        ctl = c;
        initialise();
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(
        PresentationTemplate template,
        Control originalControl, 
        int previewHeight)
        throws PageContentsException
    {
        return new MessageControlStylingPropertiesForm( template, originalControl,
                                                        previewHeight, this );
    }

    public void setDisposeOnExit( boolean disposeOnExit )
    {
        this.disposeOnExit = disposeOnExit;
    }

    public void close()
    {
        if (disposeOnExit)
            super.close();
        else
            this.setVisible(false);
    }

    /**
     * A MessageControl gets the base help page. Any other control, including null (instanceof is
     * false for null), gets the style section of the message properties page.
     */
    protected String getHelpPage()
    {
        if (ctl instanceof MessageControl)
            return(super.getHelpPage());
        else
            return("doc/Control_Message_Properties.htm#style");
    }
}
