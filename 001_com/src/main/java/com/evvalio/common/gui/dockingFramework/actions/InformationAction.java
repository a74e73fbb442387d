package com.evvalio.common.gui.dockingFramework.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Shows a dialog with entity specific information
 */
public class InformationAction extends AbstractAction {
  private AbstractEditor editor;

  public InformationAction( AbstractEditor editor) {
    super("Information");
    this.editor = editor;
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control I"));
    putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
    putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/information.png"));
    // TODO: resource bundle
    putValue(Action.SHORT_DESCRIPTION, "Show information for " + editor.getFunctionNameSingular());
  }

  /**
   * The editor decides what to show, and this action only forwards the event.
   */
  public void actionPerformed(ActionEvent e) {
    editor.showEntityInformation();
  }
}
