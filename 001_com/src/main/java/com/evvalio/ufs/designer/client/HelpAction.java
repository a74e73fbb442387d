/*
 * Swing action that asks its function frame to show the function's help. It is labelled Help and
 * carries a help icon, an F1 accelerator and an H mnemonic.
 */
package com.evvalio.ufs.designer.client;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class HelpAction extends AbstractAction {
   private DesignerFunctionFrame function;
   
   public HelpAction(DesignerFunctionFrame function) {
      super("Help");
      
      this.function = function;
      KeyStroke helpKeyFunct2 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
      // These literal keys are the values of Action.ACCELERATOR_KEY and Action.MNEMONIC_KEY.
      putValue("AcceleratorKey", helpKeyFunct2);
      
      putValue("MnemonicKey", new Integer(KeyEvent.VK_H));
      
      ImageIcon icon = DesignerIconFactory.Instance().getImageIcon("images/help24.gif");
      putValue(SMALL_ICON, icon);
   }
   
   public void actionPerformed(ActionEvent e) {
      function.displayFunctionHelp();
   }
}
