package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 *  Dialog showing version, build and environment information.
 */
public class HelpDialog extends ModalDialog implements ActionListener {
   /**
    * Supplies the bold font and the server properties read by aboutUFS, so it must be set before
    * that method runs.
    */
   protected DesignerApplet applet;

   // Properties Heading index constants
   private static final int UFS             = 0;
   private static final int VERSION         = 1;
   private static final int FIX_PACK        = 2;
   private static final int BUILD           = 3;
   private static final int COPYRIGHT       = 4;

   private static final int SERVER_INFO     = 5;
   private static final int SERVER_VM       = 6;
   private static final int CLIENT_VM       = 7;

   /**
    *  What the headings are.
    */
   public static final String[] propertiesHeadings = { "Ebase Web Development Environment", "Version:", "Service Pack:",
         "Build:", "Copyright Sample Vendor Co. 2012", "Appl. Server:", "Server Java:", "Client Java" };

   /**
    * Applied to every added component before its own string; zero weights stop cells from taking
    * spare space when the dialog is resized.
    */
   public static final String defaultConstraints = "weightx=0,weighty=0";
   public static final String insetsLabel        = ",insets=[3,12,0,0]";
   /**
    * Differs from insetsLabel only in its last value (12 instead of 0), giving data cells that
    * extra margin.
    */
   public static final String insetsData         = ",insets=[3,12,0,12]";

   // Layout constraints
   public static final String headerConstraints         = "gridx=0,gridy=" + UFS + ",anchor=WEST,gridwidth=2,fill=HORIZONTAL"
         + insetsLabel;
   public static final String versionLabelConstraints   = "gridx=0,gridy=" + VERSION + ",ipadx=0,anchor=WEST" + insetsLabel;
   public static final String versionConstraints        = "gridx=1,gridy=" + VERSION + ",ipadx=0,anchor=WEST" + insetsData;

   public static final String buildLabelConstraints     = "gridx=0,gridy=2,ipadx=0,anchor=WEST" + insetsLabel;
   public static final String buildConstraints          = "gridx=1,gridy=2,ipadx=0,anchor=WEST" + insetsData;
   public static final String copyrightConstraints      = "gridx=0,gridy=" + (COPYRIGHT+2)
                                                  + ",anchor=WEST,gridwidth=2,fill=HORIZONTAL,insets=[12,12,10,0]";

   public static final String serverInfoLabelConstraints = "gridx=0,gridy=3"
         + ",ipadx=0,anchor=WEST" + insetsLabel;
   public static final String serverInfoConstraints      = "gridx=1,gridy=3,ipadx=0,anchor=WEST" + insetsData;

   public static final String serverVMLabelConstraints   = "gridx=0,gridy=4,ipadx=0,anchor=WEST" + insetsLabel;
   public static final String serverVMConstraints        = "gridx=1,gridy=4,ipadx=0,anchor=WEST" + insetsData;
   public static final String clientVMLabelConstraints   = "gridx=0,gridy=5,ipadx=0,anchor=WEST" + insetsLabel;
   public static final String clientVMConstraints        = "gridx=1,gridy=5,ipadx=0,anchor=WEST" + insetsData;

   /**
    * The gridy values 98 and 99 keep the separator and the button below every information row,
    * which ends at gridy 6.
    */
   public static final String buttonSeparatorConstraints = "gridx=0,gridy=98" + ",gridwidth=3"
         + ",fill=HORIZONTAL,ipadx=0" + ",anchor=SOUTH,insets=[3,12,0,0]";
   public static final String buttonConstraints          = "gridx=1,gridy=99" + ",gridwidth=2"
         + ",fill=HORIZONTAL,ipadx=0" + ",anchor=SOUTHEAST,insets=[0,12,10,0]";


   /**
    *  Constructor for the HelpDialog object
    * 
    *  @param  applet  the designer applet
    */
   public HelpDialog(DesignerApplet applet) {
      // Stores the applet only; the dialog stays empty until aboutUFS fills it.
      this.applet = applet;
   }


   /**
    *  Builds and shows the information dialog.
    */
   public void aboutUFS() {
      // Client Java in the format: <java.version>' ('<java.vendor>')'
      String clientJava = System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";

      // Default constraints are set before any component is added, so every later constraint
      // string builds on them.
      StringGridBagLayout grid = new StringGridBagLayout();

      grid.setDefaultConstraints(defaultConstraints);

      JPanel panel = new JPanel(grid);
      JLabel label = new JLabel(propertiesHeadings[UFS]);

      label.setFont(this.applet.boldFont);

      // Wrapping the label in a plain JPanel, which defaults to FlowLayout, centres the heading
      // within the full-width cell.
      JPanel p2 = new JPanel();

      p2.add(label);
      panel.add(p2, headerConstraints);

      JLabel versionLabel = new JLabel(propertiesHeadings[VERSION]);
      JLabel versionData = new JLabel("4.3.2");

      panel.add(versionLabel, versionLabelConstraints);
      panel.add(versionData, versionConstraints);

      // Build date
      JLabel buildDate = new JLabel(propertiesHeadings[BUILD]);
      JLabel buildDateText = new JLabel("20120203");

      panel.add(buildDate, buildLabelConstraints);
      panel.add(buildDateText, buildConstraints);

      JLabel serverInfoLabel = new JLabel(propertiesHeadings[SERVER_INFO]);
      // Server properties are requested from the applet again for each value rather than cached.
      JLabel serverInfoData = new JLabel(this.applet.getServerProperties().getServerInfo());

      panel.add(serverInfoLabel, serverInfoLabelConstraints);
      panel.add(serverInfoData, serverInfoConstraints);


      JLabel serverVMLabel = new JLabel(propertiesHeadings[SERVER_VM]);
      JLabel serverVMData = new JLabel(this.applet.getServerProperties().getServerVM());

      panel.add(serverVMLabel, serverVMLabelConstraints);
      panel.add(serverVMData, serverVMConstraints);

      JLabel clientVMLabel = new JLabel(propertiesHeadings[CLIENT_VM]);
      JLabel clientVMData = new JLabel(clientJava);

      panel.add(clientVMLabel, clientVMLabelConstraints);
      panel.add(clientVMData, clientVMConstraints);

      // Copyright Holder
      JLabel boldText = new JLabel(propertiesHeadings[COPYRIGHT]);

      boldText.setFont(this.applet.boldFont);

      JPanel p5 = new JPanel();

      p5.add(boldText);
      panel.add(p5, copyrightConstraints);

      // The button is added to the panel before the panel goes into the content pane, so pack
      // measures it too.
      addOKButton(panel);

      Container contents = getContentPane();

      contents.add(panel);
      // pack runs after every component is added so the size fits them, and positioning follows it
      // so it uses that final size.
      pack();
      setTitle("Ebase Xi Information");
      positionRelativeToOwner();
      setVisible(true);
   }


   /**
    *  Closes the dialog.
    * 
    *  @param  e  the action event
    */
   public void actionPerformed(ActionEvent e) {
      // Any action event sent to this listener closes the dialog; in this class only the OK button
      // registers it.
      close();
   }


   /**
    *  Adds the OK button.
    */
   public void addOKButton(JPanel panel) {
      JPanel p2 = new JPanel();
      JButton OK = new JButton("OK");

      // The dialog itself is the listener, which routes the click to actionPerformed.
      OK.addActionListener(this);
      p2.add(OK);
      panel.add(p2, buttonConstraints);
   }
}
