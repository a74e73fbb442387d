/*
 * Help action, bound to F1 with mnemonic H and a help icon. It opens the editor's documentation
 * page through the designer applet's main menu.
 */
package com.evvalio.common.gui.dockingFramework.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class HelpAction extends AbstractAction {
  private AbstractEditor editor;

  public HelpAction(AbstractEditor editor) {
    super("Help");
    this.editor = editor;
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
    putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/help24.gif"));
    putValue(Action.SHORT_DESCRIPTION, "Help");
  }

  public void actionPerformed(ActionEvent e) {
    // The page is asked of the editor on each press, so it follows whatever help page the editor
    // currently reports.
    DesignerApplet.APPLET.getMainMenu().linkToDoc(editor.getHelpPage());
  }
}
