/*
 * Builds a red-backed panel with one placeholder header label centred in a BorderLayout; the
 * constructor sets the layout and then calls initialise to add the label.
 */
package com.evvalio.ufs.designer.client.pageDesign.editors;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TestPanelControl extends JPanel {

  public TestPanelControl() {
    super(new BorderLayout());
    initialise();
  }
  private void initialise() {
    JLabel label = new JLabel("Header goes here");
    add(label, BorderLayout.CENTER);
    setBackground(Color.RED);
  }
}
