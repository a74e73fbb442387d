/*
 * Swing action labelled "Save" with a Ctrl+S accelerator, an S mnemonic and a save icon; firing it
 * calls save() on the frame given to the constructor.
 */
package com.evvalio.ufs.designer.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class SaveAction extends AbstractAction
{
  private DesignerFunctionFrame function;

  public SaveAction(DesignerFunctionFrame function)
  {
    super("Save");
    this.function = function;

    putValue(ACCELERATOR_KEY,KeyStroke.getKeyStroke("control S"));
    putValue(MNEMONIC_KEY,new Integer('S'));
    putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Save24.gif"));
  }

  public void actionPerformed(ActionEvent e)
  {
    function.save();
  }
}
