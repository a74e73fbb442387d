/*
 * Action that shows the event map of the current component in the references tab pane of the
 * designer applet.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class EventMapAction extends AbstractAction
{
    private ComponentEditor componentEditor;

    public EventMapAction(ComponentEditor componentEditor)
    {
        super("Display event map");

        this.componentEditor = componentEditor;

        // The shortcut is Ctrl+Shift+E and the mnemonic is S.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        putValue(MNEMONIC_KEY, new Integer('S'));

        putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/ref.gif"));

        putValue(SHORT_DESCRIPTION, "Display event map");
    }

    public void actionPerformed(ActionEvent e)
    {
        // Passes the editor so the shared references panel is rebuilt for this component.
        DesignerApplet.APPLET.getReferencesTabPane().refreshEventMapPanel(componentEditor);
    }
}
