package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentDesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Run action for the component editor
 */
public class RunComponentAction extends AbstractAction {
    private ComponentEditor componentEditor;

    /**
     * Construct the run action and initialise properties from the
     * constructor parameters.
     * @param componentEditor editor of the component being run
     * @param name name of the action
     * @param tip tool tip for the action
     */
    public RunComponentAction(ComponentEditor componentEditor, String name, String tip) {
        super(name);
        this.componentEditor = componentEditor;

        // Ctrl+R serves as the accelerator, and R as the mnemonic.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Host24.gif"));
        putValue(Action.SHORT_DESCRIPTION, tip);
    }

    /**
     * Enable the action if there is a component and it is not
     * a fields-only component.
     */
    public boolean isEnabled() {
        // Enablement is computed on every query. The action is off when the base flag is off, when
        // the editor has no component, or when the component type is "fields-only".
        StandaloneUFSComponent comp = componentEditor.getComponent();
        return (super.isEnabled() == true && comp != null && !"fields-only".equals(comp.getComponentType()));
    }

    /** 
     * Run the component 
     */
    public void actionPerformed(ActionEvent e) {

        // The run goes through the editor's function frame, not through the component object.
        ComponentDesignerHelper.runComponentFromFunctionFrame(componentEditor.getFunctionFrame());
    }

}
