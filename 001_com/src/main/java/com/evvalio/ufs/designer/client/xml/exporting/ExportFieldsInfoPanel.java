/*
 * Builds a static help panel for the field-selection page. Two HTML labels explain the two moves:
 * adding fields with the >> button and removing them with the << button. They sit in rows 1 and 6
 * of an eight-row layout, and the pref and dlu rows between them give the spacing. The text
 * carries <b> tags and escaped arrow entities and goes through HTMLText before being set on each
 * JLabel.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportFieldsInfoPanel extends JPanel {
  private static String LABEL_1 = "<b>Add</b> fields to the Integration Resource Documents by selecting fields on the left and clicking the <b>&gt;&gt;</b> button."; //$NON-NLS-1$
  private static String LABEL_2 = ""; //$NON-NLS-1$
  private static String LABEL_3 = ""; //$NON-NLS-1$
  private static String LABEL_4 = "<b>Remove</b> fields from the Integration Resource Documents by selecting fields on the right and clicking the <b>&lt;&lt;</b> button."; //$NON-NLS-1$
  private static String LABEL_5 = ""; //$NON-NLS-1$
  
  public ExportFieldsInfoPanel() {
  	super(new BorderLayout());
  	initialise();
  }
  
  private void initialise() {
    // Eight rows: the two labels fill rows 1 and 6, and the rest only add vertical space.
    FormLayout layout = new FormLayout(
        "5dlu, pref, 5dlu",  //$NON-NLS-1$
        "pref, 2dlu, pref, pref, 3dlu, pref, 2dlu, pref"); //$NON-NLS-1$
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    pb.add(new JLabel(new HTMLText(LABEL_1).toHTML()), cc.xy(2, 1));
    pb.add(new JLabel(new HTMLText(LABEL_4).toHTML()), cc.xy(2, 6));
    
    add(pb.getPanel(), BorderLayout.CENTER);
  }
  
}
