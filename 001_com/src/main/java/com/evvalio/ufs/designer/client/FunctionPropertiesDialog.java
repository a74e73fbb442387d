/*
 * Shows the audit details of one user function in a small modal dialog: who created it, when it
 * was created, who last updated it and when. The constructor stores the function and titles the
 * dialog with the function's name. It then builds a two-column grid of heading labels and value
 * labels and shows the dialog. A separator and a single Cancel button sit beneath the rows, and
 * any action delivered to the dialog closes it.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.UserFunction;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class FunctionPropertiesDialog extends ModalDialog implements ActionListener {

   /**
    * Source of the four displayed values. It is set in the constructor before anything reads it,
    * and its name is read for the title, so a null argument fails there.
    */
   protected UserFunction userFunction;

   JTabbedPane tabPane;

   /**
    * Indexes into propertiesHeadings, so each constant must match its heading's position in that
    * array. For example, LAST_UPDATED_USER = 2 selects "Last updated by:".
    */
   public static final int CREATED_USER = 0;
   public static final int CREATED_DATE = 1;
   public static final int LAST_UPDATED_USER = 2;
   public static final int LAST_UPDATED_DATE = 3;
   public static final String[] propertiesHeadings = {
      "Created by:", 
      "Created date:",
      "Last updated by:",
      "Last updated date:",
   };

   /**
    * Value labels filled from the function once, when the panel is built; nothing refreshes them
    * afterwards.
    */
   JLabel createdUserAttr = new JLabel();
   JLabel createdDateAttr = new JLabel();
   JLabel lastUpdatedUserAttr = new JLabel();
   JLabel lastUpdatedDateAttr = new JLabel();
   
   /**
    * Set as the layout's default for every cell, so each cell starts with zero weights.
    */
   public static final String defaultConstraints = "weightx=0,weighty=0";
   
   /**
    * Appended to every constraint string below, giving each cell a 4-pixel margin on all four
    * sides.
    */
   public static final String insets = ",insets=[4,4,4,4]";

   /**
    * Column 0 holds a heading and column 1 its value. Rows 1 to 4 carry the four properties in the
    * same order as propertiesHeadings.
    */
   public static final String createdUserLabelConstraints
      = "gridx=0,gridy=1" + ",anchor=WEST"
                   + insets;
   public static final String createdUserConstraints
      = "gridx=1,gridy=1" + ",anchor=WEST"
                   + insets;
   public static final String createdDateLabelConstraints
      = "gridx=0,gridy=2" + ",anchor=WEST"
                   + insets;
   public static final String createdDateConstraints
      = "gridx=1,gridy=2" + ",anchor=WEST"
                   + insets;
   public static final String lastUpdatedUserLabelConstraints
      = "gridx=0,gridy=3" + ",anchor=WEST"
                   + insets;
   public static final String lastUpdatedUserConstraints
      = "gridx=1,gridy=3" + ",anchor=WEST"
                   + insets;
   public static final String lastUpdatedDateLabelConstraints
      = "gridx=0,gridy=4" + ",anchor=WEST"
                   + insets;
   public static final String lastUpdatedDateConstraints
      = "gridx=1,gridy=4" + ",anchor=WEST"
                   + insets;
                   
   /**
    * Rows 98 and 99 are well past the property rows, so the separator and the buttons come after
    * row 4. The separator spans four columns and fills horizontally.
    */
   public static final String buttonSeparatorConstraints 
         = "gridx=0,gridy=98,gridwidth=4"
         + ",fill=HORIZONTAL"
         + ",ipadx=0"
         + ",anchor=SOUTH"
         + insets;
   /**
    * The button panel starts at column 2, spans two columns and anchors to the bottom-right.
    */
   public static final String buttonConstraints 
         = "gridx=2,gridy=99,gridwidth=2"
         + ",fill=HORIZONTAL"
         + ",ipadx=0"
         + ",anchor=SOUTHEAST"
         + insets;
         
         
   /**
    * The title needs the function before initComponents runs. setVisible comes last so the dialog
    * appears with its content and size already set.
    */
   public FunctionPropertiesDialog(Dialog ownerDlg, UserFunction userFunctionIn) {
      super(ownerDlg);
      userFunction = userFunctionIn;
      String title = "Function properties: " + userFunction.getFunctionName();
      setTitle(title);
      initComponents();      
      setVisible(true);
   }

   /**
    * Only the Cancel button registers this listener, so every event here just closes the dialog.
    */
   public void actionPerformed(ActionEvent e) {
      close();
   }

   /**
    * The info panel becomes the entire content pane, and the size is fixed at 330 by 200 before
    * the dialog is placed relative to its owner.
    */
   private void initComponents() {
      tabPane = new JTabbedPane();
      
      JPanel infoPanel = setupInfoPropertiesTab();
      setContentPane(infoPanel);
      setSize(330, 200);
      positionRelativeToOwner();     
   }

   /**
    * Adds the separator and a horizontal box holding Cancel to the given panel. Both are added
    * with constraint strings, so the panel must use the string-based grid layout.
    */
   protected void setupButtons(JPanel panel)
   {
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      JButton cancelButton = new JButton("Cancel");
      cancelButton.setActionCommand("Cancel");
      cancelButton.addActionListener(this);
      buttonPanel.add(cancelButton);
      panel.add(buttonSeparatorConstraints, new JSeparator(SwingConstants.HORIZONTAL));
      panel.add(buttonConstraints, buttonPanel);
   }

   /**
    * For each property, adds a heading from propertiesHeadings and fills the matching value label
    * from the function's getter. The buttons are added last, in their own rows below the
    * properties.
    */
   private JPanel setupInfoPropertiesTab() {
      StringGridBagLayout grid = new StringGridBagLayout();
      grid.setDefaultConstraints(defaultConstraints);
      JPanel panel = new JPanel(grid);
      
      JLabel lab1 = new JLabel(propertiesHeadings[CREATED_USER]);
      panel.add(createdUserLabelConstraints, lab1);
      createdUserAttr.setText(userFunction.getCreatedUser());
      panel.add(createdUserAttr, createdUserConstraints);
      
      JLabel lab2 = new JLabel(propertiesHeadings[CREATED_DATE]);
      panel.add(createdDateLabelConstraints, lab2);
      createdDateAttr.setText(userFunction.getCreatedDate());
      panel.add(createdDateAttr, createdDateConstraints);
      
      JLabel lab3 = new JLabel(propertiesHeadings[LAST_UPDATED_USER]);
      panel.add(lastUpdatedUserLabelConstraints, lab3);
      lastUpdatedUserAttr.setText(userFunction.getLastUpdatedUser());
      panel.add(lastUpdatedUserAttr, lastUpdatedUserConstraints);
      
      JLabel lab4 = new JLabel(propertiesHeadings[LAST_UPDATED_DATE]);
      panel.add(lastUpdatedDateLabelConstraints, lab4);
      lastUpdatedDateAttr.setText(userFunction.getLastUpdatedDate());
      panel.add(lastUpdatedDateAttr, lastUpdatedDateConstraints);
      
      setupButtons(panel);
      
      return panel;
   }


}
