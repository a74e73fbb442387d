/*
 * Modal-style button dialog that wraps a NamespacePanel to edit a list of namespace prefix and URI
 * pairs. The constructor loads the given namespaces into the panel, and pressing OK first runs the
 * panel's validation. Callers read the edited list back through getNamespaces once the dialog is
 * done.
 */
package com.evvalio.xmlgui;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.xml.XMLNamespace;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog to enter namespaces.
 */
public class NamespaceDialog extends ButtonDialog
{
  private NamespacePanel panel;

  /**
   * Constructor
   *
   * @param  ns  namespaces to show initially
   */
  public NamespaceDialog(XMLNamespace[] ns)
  {
    // panel is assigned only in createContentPanel, so that method must already have run before
    // this line or this call fails.
    panel.setTableModel(ns);
	
	this.addStandardButtons(false, true, true, false, this);
    setSize(700, 250);
    setTitle("Namespace");
	
	positionRelativeToOwner();
  }
  
  protected JComponent createContentPanel()
  {
	  panel = new NamespacePanel(-1);
	  return panel; 
  }
  
  
  
  private static final String NAMESPACE = "Namespace";

  public XMLNamespace[] getNamespaces()
  {
    return panel.getNamespaces();
  }

  
  public void actionPerformed(ActionEvent e) {
	  // A validation failure shows the message and returns before super.actionPerformed, so the
	  // base dialog's OK handling is skipped and the user can correct the table.
	  if(e.getActionCommand() == "OK") {
		  try
	      {
	        panel.validateNamespaces();
	      }
	      catch (InvalidNamespaceException ine)
	      {
	        JOptionPane.showMessageDialog(this, ine.getMessage(),
	                                      "Invalid " + NAMESPACE, JOptionPane.ERROR_MESSAGE);
	        return;
	      }
	  }
	  super.actionPerformed(e);
  }
}
