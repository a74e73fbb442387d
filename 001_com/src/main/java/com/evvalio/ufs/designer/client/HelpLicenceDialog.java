package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ButtonDialog;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * The HelpLicenceDialog is a Modal Dialog used to show Help->License information.
 * This dialog contains two tabs:
 * - "License Information", details about the licence, and
 * - "New License".
 * 
 * The tab contents are provided by:
 *  - {@link HelpLicenceInfoPanel}
 *  - {@link HelpNewLicencePanel}
 */
public class HelpLicenceDialog extends ButtonDialog {
    /**
     * The title and the first tab use the same text.
     */
    public static final String TITLE = "License Information";
   
    public static final String INFO = "License Information";
    public static final String NEW_LICENCE = "New License";

   /**
    * Instantiates a new help licence dialog.
    */
   public HelpLicenceDialog() {
      super(false);
      // Because the constructor runs initialise(), creating the dialog also shows it.
      initialise();
   }
   
   @Override
   public void initialise() {
      super.initialise();
      
      // Title and Close button are added after super.initialise(). Packing follows so the size
      // covers them, and positioning comes before showing.
      setTitle(TITLE);
      addButton("Close", "CLOSE", this);
      packAndSetMinimumSize();
      positionRelativeToOwner();
      showModal();
   }

   /**
    * Creates the content panel.
    *
    * @return the tabbed pane
    */
   @Override
   protected JComponent createContentPanel() {
      JTabbedPane tabPane = new JTabbedPane();
      // Each tab gets a new panel. The info panel calls the server when it is constructed.
      tabPane.addTab(INFO, new HelpLicenceInfoPanel().getPanel());
      tabPane.addTab(NEW_LICENCE,  new HelpNewLicencePanel().getPanel());
      return tabPane;
   }

}
