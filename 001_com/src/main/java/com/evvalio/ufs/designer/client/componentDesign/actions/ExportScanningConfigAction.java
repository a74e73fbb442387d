/*
 * Action that asks the server to export the scanning configuration of the open component. It sends
 * only the component id in a form command. The reply is read as the exported file name, and a
 * message on the applet desktop reports the name or a failure.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.server.FormCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ExportScanningConfigAction extends AbstractAction
{
    private ComponentEditor componentEditor;

    public ExportScanningConfigAction(ComponentEditor componentEditor)
    {
        super("Export scanning configuration");
        this.componentEditor = componentEditor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control K"));
        putValue(Action.MNEMONIC_KEY, new Integer('K'));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/exportscanningconfigicon.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Export scanning configuration");
    }

    public void actionPerformed(ActionEvent e)
    {
        FormCommand clientCommand = new FormCommand(ServerCommander.Instance().getSessionId());

        // Only the id is sent, so the server works from its own copy of the component and not from
        // the editor's unsaved state.
        clientCommand.addParameter("EXPORT_SCANNING_CONFIGURATION", componentEditor.getComponentModel().getComponent().getId());

        // The server reply is cast to String and treated as the exported file name.
        String filename = (String)ServerCommander.Instance().callServer(clientCommand);

        // Null is the only failure signal checked here. Any non-null name is reported as success.
        if (filename != null)
        {
            DesignerHelper.displayInfoMessage(DesignerFunctionFrame.applet.getDesktop(), "Scanning configuration exported to " + filename);
        }
        else
        {
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Scanning configuration export failed");
        }
    }
}
