/*
 * Supplies the embedded Derby settings for the connection wizard: the default driver class, the
 * prompt for the database name field, a driver help panel and the pieces of the JDBC URL. Only the
 * database name goes into the URL, followed by the parameter string from
 * getDefaultJdbcUrlParameterString. supportsHostnameInUrl and supportsDatabaseNameDiscovery return
 * false, overriding the base class defaults of true.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class ApacheDerbyEmbeddedDatabaseType extends DatabaseType
{	
	public static final String DEFAULT_DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
	public static final String DATABASE_ID_TEXT = "Enter the Apache Derby database name.";
	public static final String DRIVER_1 = "The driver for Apache Derby Embedded is supplied with the Ebase Xi system, but this file appears to be missing.";
	public static final String DRIVER_2 = "The driver is supplied as file derby.jar which is normally found in UfsServer/tomcat/lib.";
	public static final String DRIVER_3 = "Please re-install or download this file.";
	public static final String DRIVER_INFO_HEADER = "How to locate the Apache Derby Embedded driver file";
	
	public String getDatabaseIdInfoText()
    {
        return DATABASE_ID_TEXT;
    }
    
    public Component getDbSpecificDriverInfoPanel(String driverClassName)
    {
        // Any driver other than DEFAULT_DRIVER, including null because equals is called on the
        // constant, falls back to the base class panel that reports the class as not recognised.
        if (!DEFAULT_DRIVER.equals(driverClassName))
        {
            return super.getDbSpecificDriverInfoPanel(driverClassName);
        }
        JLabel header = new JLabel(DRIVER_INFO_HEADER);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        // Column 1 is a 5dlu indent so the three message rows in column 2 sit under the header,
        // which spans both columns; row 2 is a gap.
        FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(header, cc.xyw(1, 1, 2));
        pb.addLabel(DRIVER_1, cc.xy(2, 3));
        pb.addLabel(DRIVER_2, cc.xy(2, 4));
        pb.addLabel(DRIVER_3, cc.xy(2, 5));
        return pb.getPanel();
    }
    
    public String getDefaultJdbcDriverName()
    {
        return DEFAULT_DRIVER;
    }
    
    public String getTypeName()
    {
        return "Apache Derby Embedded";
    }
    
    /**
     * hostName is ignored. Example: databaseId "wBank" gives "jdbc:derby:wBank;create=false".
     */
    public String buildJdbcUrl(String hostName, String databaseId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("jdbc:derby:");
        sb.append(databaseId);
        sb.append(getDefaultJdbcUrlParameterString());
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
        return "select 1";
    }
    
    public String getDefaultJdbcUrlParameterString()
    {
        // create=false makes the driver open an existing database instead of creating a new one.
        return ";create=false";
    }
    
    public boolean supportsHostnameInUrl()
    {
        // There is no host in an embedded URL.
        return false;
    }
    
    public String getPrototypeJdbcUrl()
    {
        return "jdbc:derby:<database>[;create=true]";
    }
    
    public boolean supportsDatabaseNameDiscovery() {
        return false;
    }

}
