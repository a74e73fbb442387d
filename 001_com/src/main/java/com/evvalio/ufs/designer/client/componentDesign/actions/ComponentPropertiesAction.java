/*
 * Swing action labelled "Properties" that opens a new ComponentPropertiesDialog for the given
 * component editor each time it fires; it also sets Ctrl+Shift+P as the accelerator, P as the
 * mnemonic, an edit icon and a tooltip.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentPropertiesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Displays a dialog where users can enter information on the current component
 */
public class ComponentPropertiesAction extends AbstractAction {

  private ComponentEditor componentEditor;

  /**
   * Constructor
   * 
   * @param componentEditor
   */
  public ComponentPropertiesAction(ComponentEditor componentEditor) {
    super("Properties");
    this.componentEditor = componentEditor;
    // The masks are added rather than or-ed, which gives the same value because CTRL_MASK and
    // SHIFT_MASK are distinct single bits.
    putValue("AcceleratorKey", KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK
        + InputEvent.SHIFT_MASK));
    putValue("MnemonicKey", new Integer(KeyEvent.VK_P));
    putValue("SmallIcon", DesignerIconFactory.Instance().getImageIcon("images/Edit24.gif"));
    putValue("ShortDescription", "Component properties");
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    // A new dialog is built on every invocation and no reference to it is kept.
    new ComponentPropertiesDialog(componentEditor);
  }

}
