/*
 * Builds a titled Swing panel where the user enters a target namespace and ticks a check box for
 * unique request and response namespaces. The constructor lays out an explanatory label, the text
 * field, the check box and a hint label in one JGoodies form column. Callers then read and write
 * the two values through the accessor pairs, and may attach a DocumentListener to hear each edit
 * of the namespace text.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentListener;

public class TargetNamespacePanel extends JPanel {

  private static final String TARGET_NAMESPACE_LABEL = "Target Namespace";

	private JTextField targetNamespace;
	private JCheckBox uniqueNamespace;
  
	private static String LABEL_1 = "A Target Namespace helps uniquely label each element in the response and request documents.";
	private static String LABEL_2 = "n.b. The Target Namespace should start with \"http://\"";
	private static String UNIQUE_NAMESPACE_LABEL = "Create unique namespace for the request and response";

	public TargetNamespacePanel() {
		super(new BorderLayout());
    intialise();
	}
	
  private void intialise() {
		targetNamespace = new JTextField();
		uniqueNamespace = new JCheckBox(UNIQUE_NAMESPACE_LABEL);
		uniqueNamespace.setHorizontalTextPosition(SwingConstants.RIGHT);
	  // Column 2 stretches with the panel, while rows 2, 4, 6 and 8 hold the four widgets in
	  // order, with a wider gap before the hint label.
	  FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref, 5dlu, pref, 7dlu, pref");
    PanelBuilder pb = new PanelBuilder(layout);
    pb.setBorder(BorderFactory.createTitledBorder(TARGET_NAMESPACE_LABEL));
    CellConstraints cc = new CellConstraints();
    pb.addLabel(new HTMLText(LABEL_1).toHTML(), cc.xy(2,2));
    pb.add(targetNamespace, cc.xy(2,4));
    pb.add(uniqueNamespace, cc.xy(2,6));
    pb.addLabel(new HTMLText(LABEL_2).toHTML(), cc.xy(2,8));
    add(pb.getPanel(), BorderLayout.CENTER);
  }
  
  public void setTargetNamespace(String tns) {
    // A null value leaves the current text as it is rather than clearing the field.
    if (tns != null) {
      targetNamespace.setText(tns);
    }
  }
  
  public String getTargetNamespace() {
    return targetNamespace.getText();
  }

  public void setUniqueNamespace(boolean unique) {
    uniqueNamespace.setSelected(unique);
  }
  
  public boolean isUniqueNamespace() {
    return uniqueNamespace.isSelected();
  }
  
  public void registerDocumentListener(DocumentListener listener) {
    // The listener is attached to the field's document, so it fires on every insert or removal,
    // including those made by setTargetNamespace.
    targetNamespace.getDocument().addDocumentListener(listener);
  }
}
