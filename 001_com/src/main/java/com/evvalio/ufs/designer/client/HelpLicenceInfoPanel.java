/*
 * Builds the read-only licence details shown in one tab of the licence dialog. The
 * licenceProperties field is fetched from the server by a field initializer, so each new instance
 * makes one server call, and every method reads that shared result. getPanel lays out heading and
 * value rows in a JGoodies FormLayout whose content rows sit at even indexes with gap rows between
 * them. A row counter therefore starts at 2 and advances by 2 after each row. Helper methods turn
 * letter codes into display text and build a nested list of installed features.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.licence.LicenceConstants;
import com.evvalio.ufs.licence.LicenceProperties;
import com.evvalio.ufs.utility.DateFormat;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The HelpLicenceInfoPanel is the panel that is displayed within a JTabbedPane within the HelpLicenceDialog.
 * This panel contains the licence information.
 */
public class HelpLicenceInfoPanel {
   /**
    * Runs while the object is constructed, before getPanel, so the server reply is in place when
    * any method reads it.
    */
   private LicenceProperties licenceProperties = getLicencePropertiesFromServer();

   private static final String NODE_LOCKED = "Host:";
   private static final String SYSTEM_ID = "System Id:";
   private static final String EXTERNAL_LICENCE_TYPE = "License Type:";
   private static final String LICENCE_TYPE = "Internal License Type:";
   private static final String LICENCE_ID = "License Id:";
   private static final String SYSTEM_TYPE = "System Type:";
   private static final String MAX_RUNTIME_USERS = "Maximum runtime users:";
   private static final String MAX_DESIGNER_USERS = "Maximum designer users:";
   private static final String MAX_PROCESSORS = "Maximum processors:";
   private static final String EXPIRY_DATE = "Expiry date:";
   private static final String INSTALLED_FEATURES = "Installed Features:";
   
   private static final String NODE_LOCKED_YES = "Server host only";
   private static final String NODE_LOCKED_NO = "Any host";
   
   private static final String LICENCE_TYPE_COMMUNITY_EDITION = "Community Edition";
   private static final String LICENCE_TYPE_ENTERPRISE = "Enterprise";
   private static final String LICENCE_TYPE_SERVER = "Server";
   private static final String LICENCE_TYPE_USER = "Number of Users";
   
   /**
    * Gets the panel containing the details regarding the licence.
    *
    * @return the panel
    */
   public JPanel getPanel() {
      // Columns are a 25dlu indent, the heading column 2, a gap, the growing value column 4 and a
      // margin; rows are a 5dlu top margin, then pref rows at 2, 4, … 22 separated by 2dlu gaps.
      FormLayout layout = new FormLayout(
         "25dlu, pref, 5dlu, pref:grow, 5dlu",
         "5dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 5dlu");
      
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      // Row 1 is the top margin, so content starts at row 2, and each "row += 2" steps over the
      // following gap row.
      int row = 2;
      
      // External licence type is only displayed for licence type 3
      if (licenceProperties.getLicenceType() == 3) {
         pb.addLabel(EXTERNAL_LICENCE_TYPE, cc.xy(2, row));
         pb.addLabel(getExternalLicenceTypeString(licenceProperties.getExternalLicenceType()), cc.xy(4, row));
         row += 2;
         
         // Of the external types, only the server type ("S") shows a processor count.
         if ("S".equals(licenceProperties.getExternalLicenceType())) {
            pb.addLabel(MAX_PROCESSORS, cc.xy(2, row));
            pb.addLabel(String.valueOf(licenceProperties.getMaxProcessors()), cc.xy(4, row));
            row += 2;
         }
      }
      
      pb.addLabel(NODE_LOCKED, cc.xy(2, row));
      pb.addLabel(licenceProperties.isNodeLocked() ? NODE_LOCKED_YES : NODE_LOCKED_NO, cc.xy(4, row));
      row += 2;

      pb.addLabel(LICENCE_TYPE, cc.xy(2, row));
      pb.addLabel(String.valueOf(licenceProperties.getLicenceType()), cc.xy(4, row));
      row += 2;

      pb.addLabel(LICENCE_ID, cc.xy(2, row));
      pb.addLabel(String.valueOf(licenceProperties.getLicenceId()), cc.xy(4, row));
      row += 2;

      pb.addLabel(SYSTEM_ID, cc.xy(2, row));
      pb.addLabel(String.valueOf(licenceProperties.getSystemId()), cc.xy(4, row));
      row += 2;

      pb.addLabel(SYSTEM_TYPE, cc.xy(2, row));
      pb.addLabel(getSystemType(), cc.xy(4, row));
      row += 2;
      
      pb.addLabel(MAX_RUNTIME_USERS, cc.xy(2, row));
      pb.addLabel(String.valueOf(licenceProperties.getMaxRuntimeUsers()), cc.xy(4, row));
      row += 2;

      pb.addLabel(MAX_DESIGNER_USERS, cc.xy(2, row));
      pb.addLabel(String.valueOf(licenceProperties.getMaxDesignerUsers()), cc.xy(4, row));
      row += 2;

      pb.addLabel(EXPIRY_DATE, cc.xy(2, row));
      // The expiry date is passed through DateFormat.formatYyyyMmDdForUser for display.
      pb.addLabel(DateFormat.formatYyyyMmDdForUser(licenceProperties.getExpiryDate()), cc.xy(4, row));
      row += 2;

      pb.addLabel(INSTALLED_FEATURES, cc.xy(2, row));
      row += 2;

      // xyw(2, row, 3) spans columns 2 to 4, so the features list also covers the gap and value
      // columns.
      pb.add(getFeaturesPanel(), cc.xyw(2, row, 3));
      return pb.getPanel();
   }

   /**
    * Gets the external licence type string.
    *
    * @param externalLicenceType the external licence type
    * @return the external licence type string
    */
   private String getExternalLicenceTypeString(String externalLicenceType) {
      // A null or empty code gives "", and so does any code other than C, E, S or U, leaving the
      // value label blank.
      if (StringUtil.isStringNullOrEmpty(externalLicenceType)) {
         return "";
      } else if ("C".equals(externalLicenceType)) {
         return LICENCE_TYPE_COMMUNITY_EDITION;
      } else if ("E".equals(externalLicenceType)) {
         return LICENCE_TYPE_ENTERPRISE;
      } else if ("S".equals(externalLicenceType)) {
         return LICENCE_TYPE_SERVER;
      } else if ("U".equals(externalLicenceType)) {
         return LICENCE_TYPE_USER;
      } else {
         return "";
      }
   }

   /**
    * Gets the panel for displaying the installed features and their maintenance date.
    *
    * @return the features panel
    */
   private JPanel getFeaturesPanel() {
      // Indents the list 15dlu, with ten pref content rows at 2, 4, … 20 separated by 2dlu gaps.
      FormLayout layout = new FormLayout("15dlu, pref:grow, 0dlu",
         "2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 2dlu, pref, 0dlu");
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      int row = 2;
      // Only the map's values are read; each must be an Integer feature number, and HashMap
      // iteration order sets the display order.
      HashMap features = licenceProperties.getFeatures();
      
      for (Iterator iter = features.values().iterator(); iter.hasNext();) {
         // A value that is not an Integer would throw ClassCastException here.
         int featureNo = ((Integer) iter.next()).intValue();
         // Features 1, 2 and 3 are not listed
         if ((featureNo != 3) && (featureNo != 2) &&
            (featureNo != 1)) {
            // The feature number indexes FEATURE_DESCRIPTIONS directly, so a number outside the
            // array's range throws ArrayIndexOutOfBoundsException.
            String featureText = LicenceConstants.FEATURE_DESCRIPTIONS[featureNo];
            
            // A null description skips the formatting, but a label is still added and a row is
            // still used.
            if (featureText != null) {
               featureText = "- " + featureText.replace('_', ' ');
               
               // Feature 7 also shows the maintenance expiry date
               if (featureNo == 7) {
                  String maintDate = licenceProperties.getMaintenanceExpiryDate();

                  // " until " is appended even when the maintenance date is missing, giving text
                  // such as "- Name until ".
                  featureText += " until ";
                  if (!StringUtil.isStringNullOrEmpty(maintDate)) {
                     featureText += DateFormat.formatYyyyMmDdForUser(maintDate);
                  }
               }
            }

            pb.addLabel(featureText, cc.xy(2, row));
            row += 2;
         }
      }

      return pb.getPanel();
   }
   
   /**
    * Gets the system type.
    *
    * @return the system type
    */
   private String getSystemType() {
      // Maps the one-letter system type to text; any letter not listed falls through to null,
      // which gives an empty value label.
      char st = licenceProperties.getSystemType();
      JLabel systemType = null;
            
      switch (st) {
         case 'E' :
            return "Evaluation";
         case 'D':
            return "Development";
         case 'C':
            return "Development/Production";
         case 'V':
            return "Timed Evaluation";
         case 'T':
            return "Test";
         case 'P':
            return "Production";
      }     
      
      return null; 
   }

   /**
    * Gets the licence properties from the server to get the current licence information.
    *
    * @return the licence properties
    */
   private LicenceProperties getLicencePropertiesFromServer() {
      // The session id from the ServerCommander singleton identifies the caller, and the reply is
      // cast straight to LicenceProperties.
      SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
      clientCommand.addParameter("GET_LICENCE_PROPERTIES", new String(""));
      return (LicenceProperties) ServerCommander.Instance().callServer(clientCommand);
   }
}
