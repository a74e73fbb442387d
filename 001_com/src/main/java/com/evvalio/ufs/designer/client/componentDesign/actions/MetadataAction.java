/*
 * Action that opens the form metadata dialog for its editor and shows it modally.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.FormMetadataDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class MetadataAction extends AbstractAction
{
  private ComponentEditor componentEditor;

  public MetadataAction(ComponentEditor componentEditor) {
    super("Form metadata");
    this.componentEditor = componentEditor;
    putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/metadata.gif"));
    putValue(SHORT_DESCRIPTION, "Maintain form level metadata for this form");
  }

  public void actionPerformed(ActionEvent e)
  {
    // The event source is cast to an AWT Component, so the action must be fired from a component
    // such as a menu item or button; that component is passed to the dialog along with the editor.
    FormMetadataDialog dialog = new FormMetadataDialog(componentEditor, (Component) e.getSource());
    dialog.showModal();
  }
}
