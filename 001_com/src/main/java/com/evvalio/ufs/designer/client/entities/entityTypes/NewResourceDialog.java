/*
 * Provides a resource naming dialog that places a caller-supplied panel below the name field, with
 * a separator underneath.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.entities.SimpleEntityNameDialog;
import com.evvalio.ufs.designer.client.resource.NewResourceGUIPanelInterface;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class NewResourceDialog extends SimpleEntityNameDialog {
  private NewResourceGUIPanelInterface extraGUI;


  /**
   * The extraGUI object must be a JPanel, because createContentPanel casts it before adding it.
   */
  public NewResourceDialog(String initialName, String title, String message, String[] illegalNames, NewResourceGUIPanelInterface extraGUI) {
    super(initialName, title, message, illegalNames);
    this.extraGUI = extraGUI;
  }

  protected JComponent createContentPanel() {
    FormLayout layout = new FormLayout("pref, 5dlu, 80dlu:grow",
                                       "pref, 3dlu, pref, 6dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    pb.setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));

    // The inherited message is used as the label for the name field in row 1.
    pb.addLabel(message, cc.xy(1,1));
    pb.add(textField, cc.xy(3,1));

    // The extra panel spans all three columns of row 3, with a 6dlu gap before the separator in
    // row 5.
    pb.add((JPanel)extraGUI, cc.xyw(1,3,3));

    pb.addSeparator(null, cc.xyw(1,5,3));

    return pb.getPanel();
  }

}
