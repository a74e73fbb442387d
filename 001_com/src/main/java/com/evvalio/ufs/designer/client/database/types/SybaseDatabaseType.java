/*
 * Describes a Sybase connection target for the designer's database setup. It supplies the jTDS
 * driver class as the default, the hint text for the database id and a prototype URL, and it
 * builds a jtds sybase URL from a host and a database id. When the chosen driver is the default
 * one, it builds a help panel that tells the user where the driver jar lives; for any other driver
 * it defers to the base type's panel.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class SybaseDatabaseType extends DatabaseType {

  public static final String DEFAULT_DRIVER = "net.sourceforge.jtds.jdbc.Driver";

  public static final String DATABASE_ID_TEXT = "Enter the Sybase database name.";

  // driver info
  public static final String DRIVER_1 = "The jTDS driver for Sybase is supplied with the Ebase Xi system, but this file appears to be missing.";
  public static final String DRIVER_2 = "The driver is supplied as file jtds-xxx.jar which is normally found in UfsServer/tomcat/lib.";
  public static final String DRIVER_3 = "Please re-install or download this file.";
  public static final String DRIVER_INFO_HEADER = "How to locate the Sybase driver file";

  public String getDatabaseIdInfoText() {
    return DATABASE_ID_TEXT;
  }

  public Component getDbSpecificDriverInfoPanel(String driver) {
    // Only the bundled default driver gets the Sybase help text, and any other name, including
    // null, falls back to the superclass panel. Calling equals on the constant keeps a null driver
    // from throwing.
    if(!DEFAULT_DRIVER.equals(driver)) {
      return super.getDbSpecificDriverInfoPanel(driver);
    }
    else {
      JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
      headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));
      // The layout has two columns, a 5dlu indent and then the text. Its rows are the header, a
      // 5dlu gap and the three message lines. The header spans both columns (xyw width 2), so it
      // sits flush left while the messages are indented in column 2.
      FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
      PanelBuilder panelBuilder = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      panelBuilder.add(headerLabel, cc.xyw(1,1,2));
      panelBuilder.addLabel(DRIVER_1, cc.xy(2,3));
      panelBuilder.addLabel(DRIVER_2, cc.xy(2,4));
      panelBuilder.addLabel(DRIVER_3, cc.xy(2,5));
      return panelBuilder.getPanel();
    }
  }

  public String getDefaultJdbcDriverName() {
    return DEFAULT_DRIVER;
  }

  public String getTypeName() {
    return "Sybase";
  }

  public String buildJdbcUrl(String host, String dbId) {
    StringBuffer sb = new StringBuffer();
    sb.append("jdbc:jtds:sybase://");
    sb.append(host);
    sb.append('/');
    sb.append(dbId);
    sb.append(getDefaultJdbcUrlParameterString());
    return sb.toString();
  }

  public String getPrototypeJdbcUrl() {
    return "jdbc:jtds:sybase://<host_name>:<7100>/<database_name>[;<URL attribute>=<value>]";
  }

  public String getDefaultValidationQuery() {
    return null;
  }

}
