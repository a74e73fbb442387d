/*
 * Swing action labelled Close, bound to Ctrl+F4 with mnemonic C, that calls close(true) on the
 * DesignerFunctionFrame given at construction.
 */
package com.evvalio.ufs.designer.client;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class CloseAction extends AbstractAction
{
        private DesignerFunctionFrame function;

        public CloseAction(DesignerFunctionFrame function) {
            super("Close");
            this.function = function;
            putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK));
            putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
        }

        public void actionPerformed(ActionEvent e) {
          // The true argument fills the promptSave parameter, as ComponentFunctionFrame's close
          // override names it.
          function.close(true);
        }
}
