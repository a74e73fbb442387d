/*
 * Describes the SQL Server database type, which connects through the jTDS driver class. It
 * supplies the database-name prompt, a validation query and a sample URL, builds jTDS-style URLs
 * from a host and a database name, and always imports from the "dbo" schema. When the chosen
 * driver is the default jTDS class, a help panel says where the bundled jar is normally found; any
 * other driver falls back to the superclass panel.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class SqlServerDatabaseType extends DatabaseType {

	public final static String DEFAULT_DRIVER = "net.sourceforge.jtds.jdbc.Driver";

	public static final String DATABASE_ID_TEXT_SQLSERVER = "Enter the SQL Server database name.";

	public static final String SQLSERVER_DRIVER_1 = "The jTDS driver for Sql Server is supplied with the Ebase Xi system, but this file appears to be missing.";

	public static final String SQLSERVER_DRIVER_2 = "The driver is supplied as file jtds-xxx.jar which is normally found in UfsServer/tomcat/lib.";

	public static final String SQLSERVER_DRIVER_3 = "Please re-install or download this file.";

	public static final String DRIVER_INFO_HEADER = "How to locate the SQL Server driver file";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT_SQLSERVER;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		// Any driver other than the jTDS default, including a null name, gets the superclass panel
		// instead.
		if (!DEFAULT_DRIVER.equals(driverClassName)) {
			return super.getDbSpecificDriverInfoPanel(driverClassName);
		}

		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// Header in row 1 across both columns, a 5dlu gap in row 2, then three text lines in rows
		// 3 to 5, indented in column 2. No download link is added.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		pb.addLabel(SQLSERVER_DRIVER_1, cc.xy(2, 3));
		pb.addLabel(SQLSERVER_DRIVER_2, cc.xy(2, 4));
		pb.addLabel(SQLSERVER_DRIVER_3, cc.xy(2, 5));

		return pb.getPanel();
	}

	/**
	 * @return net.sourceforge.jtds.jdbc.Driver
	 */
	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "SQL Server";
	}

	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:jtds:sqlserver://");
		sb.append(hostName);
		sb.append('/');
		sb.append(databaseId);
		sb.append(getDefaultJdbcUrlParameterString());
		return sb.toString();
	}

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:jtds:sqlserver://<host_name>:<1433>/<database_name>[;<URL attribute>=<value>]";
	}

	@Override
    public String getDefaultValidationQuery() {
		return "select 1";
	}

	/**
	 * The user name is ignored, so every import reads from the "dbo" schema whoever connects.
	 */
	@Override
	public String getSchemaForImport(String userName) {
		return "dbo";
	}


}
