/*
 * Shows a modal dialog for mapping fields of the component behind an editor's model, then applies
 * any resulting mapping change through that editor. The constructor captures the editor and its
 * component, builds the content and buttons, sizes and positions the window, and finally blocks in
 * showModal. createContentPanel shows the mappings panel only when the component has a business
 * view. onOK wraps whatever edit that panel produces in one compound edit, so the change can be
 * undone as a single step.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.FieldMappingsDialogPanel;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleFieldMappingsDialog
    extends ButtonDialog
{

    private AbstractEditor editor;
    private StandaloneUFSComponent component;
    private FieldMappingsDialogPanel primaryPanel;


    /**
     * Constructor.
     * @param ed the entity editor that needs one or more resources mapped.
     */
    public SimpleFieldMappingsDialog(AbstractEditor ed)
    {
        super(false);

        editor = ed;
        // The model must be an AbstractUFSComponentModel; any other model type makes this cast
        // throw. component is set before initialise(), and createContentPanel reads it.
        component = ((AbstractUFSComponentModel)ed.getModel()).getComponent();

        initialise();

        addStandardButtons(false, true, true, false, this);

        //reset initial size of dialog
        packAndSetMinimumSize();

        positionRelativeToOwner();
        setTitle("Process attribute mappings");

        //show this window as a modal operation
        showModal();
    }


    @Override
	protected JComponent createContentPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());

        // Without a business view id, primaryPanel stays null and only an explanatory label is
        // shown, so onOK later has nothing to add.
        if(component.getBusinessViewId()!= null)
        {
            primaryPanel = new FieldMappingsDialogPanel(editor, null);
            panel.add(primaryPanel, BorderLayout.CENTER);
        }
        else
        {
            panel.add(new JLabel ("This process does not have a buisiness view"),BorderLayout.CENTER);
        }
                return panel;
    }


    public void onOK()
    {
        final EbaseCompoundEdit edit = new EbaseCompoundEdit();

        edit.setDescription("resource mappings");

        if (primaryPanel != null)
        {
            Edit mappingsEdit = primaryPanel.doOK();
            // doOK may return null when there is nothing to record; a null edit is not added.
            if (mappingsEdit != null)
            {
                edit.addEdit(mappingsEdit);
            }
        }


        // Only a significant compound edit is passed to the editor; the dialog is still closed
        // through super.onOK either way.
        if (edit.isSignificant())
        {
            editor.performEdit(edit);
        }

        super.onOK();
    }


    public StandaloneUFSComponent getComponent() {
        return this.component;
    }
}
