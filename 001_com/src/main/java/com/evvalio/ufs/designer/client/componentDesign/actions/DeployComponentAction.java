/*
 * Menu and toolbar action that pushes the open component's changes out to the forms that link to
 * it. It first asks a component helper for the remote holders linked to the component. It refuses
 * a fields-only component that has no fields, and lets the user pick which holders to update. It
 * then sends the component and the chosen holders to the server in one component command and
 * reports the outcome in a message.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.server.ComponentCommand;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class DeployComponentAction extends AbstractAction
{
    private ComponentEditor componentEditor;

    public DeployComponentAction(ComponentEditor componentEditor)
    {
        super("Deploy changes");

        this.componentEditor = componentEditor;

        // The shortcut is Shift+Ctrl+D and the mnemonic is R.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control D"));
        putValue(Action.MNEMONIC_KEY, new Integer('R'));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/deploy.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Deploy changes to all linked forms");
    }

    public void actionPerformed(ActionEvent e)
    {
        Collection redeployCandidates = getRedeployCandidates();

        // A null or empty collection means the user was already told why nothing happens, or
        // selected no forms, so no server call is made.
        if (redeployCandidates != null && redeployCandidates.size() > 0)
        {
            ComponentCommand clientCommand = new ComponentCommand(ServerCommander.Instance().getSessionId());

            clientCommand.addParameter("DEPLOY_CHANGES", componentEditor.getComponentModel().getComponent());
            clientCommand.addParameter("REDEPLOY_CANDIDATES", redeployCandidates);

            // A non-null result is treated as success and null as failure, so the outcome message
            // depends only on nullness.
            Object result = ServerCommander.Instance().callServer(clientCommand);

            if (result != null)
            {
                DesignerHelper.displayInfoMessage(null, "Changes deployed successfully");
            }
            else
            {
                DesignerHelper.displayInfoMessage(null, "Error occured while deploying changes");
            }
        }
    }

    /**
     * Returns null after showing a message when no holders are linked, or when a fields-only
     * component has no fields. Otherwise it returns whatever the helper's selection dialog yields.
     */
    private Collection getRedeployCandidates()
    {
        ComponentHelper _componentHelper = new ComponentHelper(componentEditor.getComponentModel().getComponent());
        HashMap remoteComponentHolders = _componentHelper.getRemoteComponentHolders();

        if (remoteComponentHolders == null || remoteComponentHolders.size() == 0)
        {
            DesignerHelper.displayInfoMessage(DesignerApplet.APPLET.getDesktop(), "No forms are linked to this component\n\nIf you are expecting to see linked forms,\nplease check that you do not have any unsaved\nforms that may contain links.");
        }
        else
        {
            // The field check applies only to fields-only components. Other component types skip
            // it even with zero fields.
            if (isFieldOnlyType() && !validateSourceComponent())
            {
                DesignerHelper.displayErrorMessage(DesignerApplet.APPLET.getDesktop(), "Component has no fields");
                return null;
            }
            else
            {
                return _componentHelper.getHoldersForRedeploy(remoteComponentHolders, "Select the forms you want to update by the redeploy operation.", "redeploying");
            }
        }

        // Reached only from the no-linked-forms branch, because the other branches return
        // directly.
        return null;
    }

    private boolean isFieldOnlyType()
    {
        // Compares the type with the literal fields-only through StringUtil rather than equals on
        // the type.
        return StringUtil.areStringsEqual(componentEditor.getComponentModel().getComponent().getComponentType(), "fields-only");
    }

    private boolean validateSourceComponent()
    {
        // True when the component has at least one field.
        return componentEditor.getComponentModel().getComponent().getFields().size() != 0;
    }
}
