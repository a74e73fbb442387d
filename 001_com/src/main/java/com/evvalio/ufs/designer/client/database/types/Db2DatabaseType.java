/*
 * Supplies the DB2 settings for the connection wizard: the default driver class, the prompt for
 * the database name field, a driver help panel with a download link and the JDBC URL. The host and
 * database name are joined with no parameter string. Hostname support and database name discovery
 * keep the base defaults of true.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class Db2DatabaseType extends DatabaseType
{
	public static final String DEFAULT_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	public static final String DATABASE_ID_TEXT = "Enter the DB2 database name.";
            
    public static final String DRIVER_1 = "The DB2 JDBC driver is distributed with the database.";
    public static final String DRIVER_2 = "Alternatively, download the driver files using the link below. ";
    public static final String DRIVER_DOWNLOAD_URL = "http://www-01.ibm.com/software/data/db2/express/download.html";
    public static final String DRIVER_INFO_HEADER = "How to locate the IBM DB2 driver";
    
    public String getDatabaseIdInfoText()
    {
        return DATABASE_ID_TEXT;
    }

    public Component getDbSpecificDriverInfoPanel(String driverClassName)
    {
        // Any other driver, or null, gets the base class "not recognised" panel.
        if (!DEFAULT_DRIVER.equals(driverClassName))
            return super.getDbSpecificDriverInfoPanel(driverClassName);

        JLabel header = new JLabel(DRIVER_INFO_HEADER);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        // Row 5 holds the download link, which getHyperlink turns into a button that opens the
        // page in a browser when clicked.
        FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(header, cc.xyw(1, 1, 2));
        pb.addLabel(DRIVER_1, cc.xy(2, 3));

        pb.addLabel(DRIVER_2, cc.xy(2, 4));
        // The "left, top" alignment keeps the link at its natural size instead of stretching it
        // across the cell.
        pb.add(getHyperlink(DRIVER_DOWNLOAD_URL), cc.xy(2, 5, "left, top"));
        return pb.getPanel();
    }

    public String getDefaultJdbcDriverName()
    {
        return DEFAULT_DRIVER;
    }

    public String getTypeName()
    {
        return "DB2";
    }

    public String buildJdbcUrl(String hostName, String databaseId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("jdbc:db2://");
        sb.append(hostName);
        sb.append('/');
        sb.append(databaseId);
        return sb.toString();
    }

    /**
     * Get the validation query for this database type
     *
     * @return string java statement (ie. "select 1 from dual") or
     *         empty string if not required
     */
    public String getDefaultValidationQuery()
    {
        // The empty string means no validation query, the same as the base default.
        return "";
    }

    public String getPrototypeJdbcUrl()
    {
        return "jdbc:db2://<server>:<6789>/<db-name>";
    }
}
