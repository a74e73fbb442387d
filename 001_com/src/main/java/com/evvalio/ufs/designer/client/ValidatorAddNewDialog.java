package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.lists.JListUtil;
import com.evvalio.ufs.configuration.ValidatorConfig;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presents list of validators of that can be added to
 * field based on input type.
 *
 */

public class ValidatorAddNewDialog extends ButtonDialog
   implements ListSelectionListener {

   private JTextArea descriptionText;
   private JList itemsList;
   private ValidatorConfig[] configs;

   /**
    * Constructor
    */
   public ValidatorAddNewDialog(ValidatorConfig[] configs) {
      super(false);
      this.configs=configs;
      initialise();
      // show ok and cancel
      addStandardButtons(false, true, true, false,this);
      setTitle("Add Validator");
      packAndSetMinimumWidth();
      // The initial selection is made before the listener is attached, so valueChanged never fills
      // in the first description; this call does.
      setDescription();

      setResizable(false);
      positionRelativeToOwner();
   }
   
   /** 
    * Override to construct the components
    */
   protected JComponent createContentPanel() {
      itemsList = new JList(configs);
      itemsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // Row 0 is selected before the listener is added. Otherwise the selection would call
      // setDescription while descriptionText is still null, because it is only created further
      // down.
      JListUtil.selectListIndex(itemsList,0,true,true);
      itemsList.addListSelectionListener(this);
      
      // expand to tallest cell
      double scale = 1.0;
      // from toString methods
      int height = JListUtil.setFixedHeightToTallestCell(itemsList,scale,"W");

      JScrollPane scroll = new JScrollPane(itemsList);
      // show up to 5 rows
      int tallestRows = 5;        
      // The preferred height shows five rows, so a 16 pixel cell gives 80 pixels. A width of 0
      // leaves the width to the 120dlu form column.
      scroll.setPreferredSize(new Dimension(0,height*tallestRows));

      // create a uneditable text area with scrolling for description
      Component[] comp = 
         SwingUtil.makeReadOnlyTextArea(4, itemsList, false, false, true);
      descriptionText=(JTextArea)(comp[0]);

      final FormLayout layout=new FormLayout("4dlu, 120dlu, 4dlu",
                                             "4dlu, pref, 5dlu, pref, 5dlu, pref, 3dlu");
      PanelBuilder builder = new PanelBuilder(layout);
      CellConstraints cc=new CellConstraints();

      builder.addLabel("Select required validator type:", cc.xy(2,2));
      builder.add(scroll,cc.xy(2,4));
      builder.add(comp[1],cc.xy(2,6)); // scroll pane containing text area

      return builder.getPanel();
   }

   /**
    * Implementation of ListSelectionListener so dialog 
    * gets updated as selection changes. 
    */
   public void valueChanged(ListSelectionEvent e) {
      setDescription();
   }
   
   /**
    * Returns the selected configuration the
    * user has selected the ok button (@link #showModal)
    */
   public ValidatorConfig getSelectedConfig() {
      Object obj = itemsList.getSelectedValue();
      // The result is null when nothing is selected, for example when configs is empty;
      // setDescription then shows empty text.
      if (obj!=null && obj instanceof ValidatorConfig) {
         return (ValidatorConfig)obj;
      }
      return null;
   }

   /**
    * prints description text for selected 
    * validator config
    */
   private void setDescription() {
      ValidatorConfig config = getSelectedConfig();
      descriptionText.setText(config != null ? config.getDescription() : "");
      // Moves the caret to the start so a long description is shown from its top.
      descriptionText.setCaretPosition(0);
   }
}
