/*
 * Menu action titled Properties that opens the integration service properties dialog for its
 * editor, bound to shift+ctrl+P with the mnemonic P.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.IntegrationEditor;
import com.evvalio.ufs.designer.client.integration.IntegrationServicePropertiesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class IntegrationServicePropertiesAction extends AbstractAction
{
    private IntegrationEditor editor;


    public IntegrationServicePropertiesAction(IntegrationEditor editor)
    {
        super("Properties");
        this.editor = editor;
          // Setup accelerators;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control P"));
        putValue(MNEMONIC_KEY, new Integer('P'));

        putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Edit24.gif"));
        putValue(SHORT_DESCRIPTION, "Integration service properties");
    }

    public void actionPerformed(ActionEvent e)
    {
        // No reference to the dialog is kept; each trigger builds a new one.
        new IntegrationServicePropertiesDialog(editor);
    }
}
