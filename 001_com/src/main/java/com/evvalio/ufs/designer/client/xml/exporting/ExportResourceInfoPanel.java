/*
 * Builds the introduction page of the export wizard: four HTML text lines stacked in one column,
 * with spacer rows between them. Each line comes from a protected getter, so a subclass can keep
 * this layout and supply its own wording. getTitle returns the page title, but this panel itself
 * does not place it.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class ExportResourceInfoPanel extends JPanel {
  protected static final String TITLE = "Export Form to Resource";
  protected static final String INFO_1 = "This <b>Export Form to Resource Wizard</b> allows you to export a Form to an XML Resource.";
  protected static final String INFO_2 = "Follow the instructions on each panel and click the Finish button at the end";
  protected static final String INFO_3 = "This wizard allows you to associate each Form Field from your form to a Document "
    + "associated with an adapter.";
  protected static final String INFO_4 = "The Documents are pre-determined depending on the type of adapter selected on the Adapter Name Panel";
  
  public ExportResourceInfoPanel() {
    super(new BorderLayout());

    add(createIntroPanel(), BorderLayout.CENTER);
  }
  
  private Component createIntroPanel() {
    FormLayout layout = new FormLayout(
        "pref", //$NON-NLS-1$
        "2dlu, pref, pref, 3dlu, pref, 3dlu, pref, 2dlu");  //$NON-NLS-1$
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    // Each text passes through HTMLText so that its <b> markup is shown in the label.
    pb.addLabel(new HTMLText(getInfo1()).toHTML(), cc.xy(1, 2));
    pb.addLabel(new HTMLText(getInfo2()).toHTML(), cc.xy(1, 3));
    pb.addLabel(new HTMLText(getInfo3()).toHTML(), cc.xy(1, 5));
    pb.addLabel(new HTMLText(getInfo4()).toHTML(), cc.xy(1, 7));

    return pb.getPanel();
  }
  
  protected String getTitle() {
    return TITLE;
  }

  protected String getInfo1() {
    return INFO_1;
  }

  protected String getInfo2() {
    return INFO_2;
  }

  protected String getInfo3() {
    return INFO_3;
  }

  protected String getInfo4() {
    return INFO_4;
  }
  
}
