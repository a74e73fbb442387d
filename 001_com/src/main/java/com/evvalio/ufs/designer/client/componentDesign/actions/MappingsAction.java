/*
 * Action bound to Ctrl+M that opens the field mappings dialog for the component being edited. The
 * dialog opens only if the component has a business view, either as a non-empty business view id
 * or as at least one component business view. Otherwise an error is shown that calls the item a
 * Form or a Component, depending on whether the editor is a FormEditor.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.FieldMappingsDialog;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.server.BusinessViewCommand;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class MappingsAction extends AbstractAction
{
    private ComponentEditor componentEditor;

    public MappingsAction(ComponentEditor componentEditor) {
        super("Field Mappings..");
        this.componentEditor = componentEditor;
        // Setup accelerator.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK));

        // set the menu mnemonic
	putValue(MNEMONIC_KEY, new Integer('M'));

        // Icon
        putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/fieldmap.gif"));
        putValue(SHORT_DESCRIPTION, "Display the resource mappings panel");
    }

    public void actionPerformed(ActionEvent e) {
        // Used only to pick the word in the error message.
        boolean isForm = componentEditor instanceof FormEditor;
        // If the component does not have a business view assigned to it then display a warning.
        String businessViewId = componentEditor.getComponent().getBusinessViewId();
        boolean hasComponentBV = componentEditor.getComponent().getComponentBusinessViewCount() > 0;
        // For example, a null or empty id with zero component business views shows the error,
        // while a set id or a single component business view opens the dialog.
        if (StringUtil.isStringNullOrEmpty(businessViewId) && !hasComponentBV) {
            String message = isForm ? "Form" : "Component";
            DesignerHelper.displayErrorMessage(null, MessageFormat.format("The {0} does not have a business view associated with it.", message));
        } else {
            new FieldMappingsDialog(componentEditor);
        }
    }

    /**
     * Sends the business view id under LIST_SOURCES, with the current session id, to the server
     * and casts the reply to a Vector.
     */
    private Vector getBusinessViewSources(String businessViewId) {
        BusinessViewCommand clientCommand = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST_SOURCES", businessViewId);
        return (Vector) ServerCommander.Instance().callServer(clientCommand);
    }
}
