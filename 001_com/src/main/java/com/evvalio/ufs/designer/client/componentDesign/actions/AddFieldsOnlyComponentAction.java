/*
 * Swing action that opens an InsertComponentDialog in "fields-only" mode, with the editor's fields
 * view, each time it fires; the constructor sets the label, icon and tooltip.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.InsertComponentDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Add a fields-only component
 */
public class AddFieldsOnlyComponentAction extends AbstractAction {

  private ComponentEditor componentEditor;

  /**
   * Constructor
   * 
   * @param componentEditor
   */
  public AddFieldsOnlyComponentAction(ComponentEditor componentEditor) {
    super("Add fields-only component");
    this.componentEditor = componentEditor;
    putValue("SmallIcon", DesignerIconFactory.Instance().getImageIcon("images/componenticon.gif"));
    putValue("ShortDescription", "Add a fields-only component");
  }

  /**
   * The dialog is constructed and not stored, so any further work happens inside
   * InsertComponentDialog.
   */
  public void actionPerformed(ActionEvent e) {
    // Display a dialog box where the users selects the name of the component
    new InsertComponentDialog(componentEditor, null, "fields-only", componentEditor.getFieldsView());
  }

}
