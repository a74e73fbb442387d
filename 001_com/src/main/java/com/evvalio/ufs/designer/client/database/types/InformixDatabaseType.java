/*
 * Supplies the Informix settings for the connection wizard: the default driver class, the prompt
 * for the database name field, a driver help panel with a download link and the JDBC URL. The URL
 * joins host and database name and then adds an INFORMIXSERVER part. Hostname support and database
 * name discovery keep the base defaults of true.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class InformixDatabaseType extends DatabaseType
{
    public static final String DEFAULT_DRIVER = "com.informix.jdbc.IfxDriver";
    public static final String DATABASE_ID_TEXT = "Enter the Informix database name.";
    public static final String DRIVER_1 = "The Informix JDBC driver is distributed with Informix in folder JDBC.";
    public static final String DRIVER_2 = "Alternatively, download the driver file using the link below. ";
    public static final String DRIVER_DOWNLOAD_URL = "http://www.ibm.com/software/data/informix/tools/jdbc";
    public static final String DRIVER_INFO_HEADER = "How to locate the Informix driver file";
            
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
        // Row 1 is the bold header, row 2 a gap, rows 3 and 4 the messages and row 5 the download
        // link.
        FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(header, cc.xyw(1, 1, 2));
        pb.addLabel(DRIVER_1, cc.xy(2, 3));

        pb.addLabel(DRIVER_2, cc.xy(2, 4));
        // The "left, top" alignment keeps the link button at its natural size.
        pb.add(getHyperlink(DRIVER_DOWNLOAD_URL), cc.xy(2, 5, "left, top"));
        return pb.getPanel();
    }

    public String getDefaultJdbcDriverName()
    {
        return DEFAULT_DRIVER;
    }

    public String getTypeName()
    {
        return "Informix";
    }

    public String buildJdbcUrl(String hostName, String databaseId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("jdbc:informix-sqli://");
        sb.append(hostName);
        sb.append('/');
        sb.append(databaseId);
        sb.append(":INFORMIXSERVER=<Informix Server Name>");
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
        // The validation query reads the systables catalog table.
        return "select * from systables";
    }

    public String getPrototypeJdbcUrl()
    {
        // Unlike the built URL, this pattern also shows where the port goes.
        return "jdbc:informix-sqli://<host_name>:<port_number>/<database_name>:INFORMIXSERVER=<server_name>";
    }
}
