/*
 * Repaints a component after each text insertion or removal in a document it listens to, posting
 * itself to the Swing event queue so the repaint runs after the current event finishes.
 */
package com.evvalio.common.gui.editor.syntax;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class RefreshListener implements DocumentListener,Runnable
{
  private Component view;
  
  public RefreshListener(Component view) {
    this.view = view;
  }
  /**
   * Attribute-only changes schedule no repaint.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }
  public void insertUpdate(DocumentEvent e)
  {
    refreshView();
  }
  public void removeUpdate(DocumentEvent e)
  { 
    refreshView();
  }
  
  private void refreshView() {
      // Defer the repaint until the current event has been processed.
      SwingUtilities.invokeLater(this);
  }
  public void run() {
    view.repaint();
  }
}
