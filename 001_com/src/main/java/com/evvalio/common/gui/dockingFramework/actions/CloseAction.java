package com.evvalio.common.gui.dockingFramework.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * The close action is the standard action to close the editor, also bound to Ctrl F4.
 */
public class CloseAction extends AbstractAction {
  private AbstractEditor editor;

  public CloseAction( AbstractEditor editor) {
    super("Close");
    this.editor = editor;
    // Ctrl+F4 closes the editor, and C is the menu mnemonic.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.CTRL_DOWN_MASK));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
  }

  public void actionPerformed(ActionEvent e) {
    editor.close(true);
  }
}
