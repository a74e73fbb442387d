/*
 * Gives the component editor a "Parameters" action that checks the edited component for parameter
 * fields, then either opens a parameters dialog for it or tells the user there are none. The
 * constructor sets the label, the Shift+Ctrl+A shortcut, the icon and the tooltip. actionPerformed
 * reads the component from the editor's model on each call, so it works on whatever component is
 * loaded at that moment.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.FormParametersDialog;
import com.evvalio.ufs.designer.client.dockingFramework.AbstractUFSComponentModel;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Form parameters action.
 */
public class ParametersAction extends AbstractAction {

    private AbstractEditor editor;

    /**
     * Construct the parameters action and set its properties.
     */
    public ParametersAction(AbstractEditor editor) {

        super("Parameters");
        this.editor = editor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control A"));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/AlignJustify24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Display runtime parameters");
    }

    /** 
     * Prompt user for parameter fields for the component 
     */
    public void actionPerformed(ActionEvent e) {

        // The editor's model must be an AbstractUFSComponentModel, or this cast throws
        // ClassCastException.
        StandaloneUFSComponent comp = ((AbstractUFSComponentModel) editor.getModel()).getComponent();

        if (hasParameterFields(comp)) {
            new FormParametersDialog(comp);
        }
        else {
            // The message has a null parent and is prefixed with the editor's capitalised singular
            // function name.
            DesignerHelper.displayInfoMessage(null, editor.getFunctionNameSingular(true) + " has no parameter fields");
        }
    }

    private boolean hasParameterFields(StandaloneUFSComponent comp) {

        boolean found = false;
        // Scans the values of the field map and stops at the first parameter field. A component
        // with no fields gives false, which leads to the info message.
        Iterator iter = comp.getFields().values().iterator();
        while (iter.hasNext() == true) {
            FormFieldI f = (FormFieldI) iter.next();
            if (f.isParameterField()) {
                found = true;
                break;
            }
        }
        return found;
    }
}
