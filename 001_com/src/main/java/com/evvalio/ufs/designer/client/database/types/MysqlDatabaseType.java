/*
 * Describes the MySQL database type: its default driver class, database-name prompt, validation
 * query and sample URL layout. Unlike most types, its connection URLs get "?autoReconnect=true"
 * appended through the overridden parameter string. Its driver help panel, with a download link,
 * is built for any driver class name.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class MysqlDatabaseType extends DatabaseType {

	public static final String DEFAULT_DRIVER = "com.mysql.jdbc.Driver";

	public static final String DATABASE_ID_TEXT_MYSQL = "Enter the MySQL database name.";

	public static final String MYSQL_DRIVER_1 = "Download the MySQL JDBC driver using the link shown below. In general, you should be able to use";

	public static final String MYSQL_DRIVER_2 = "the latest available driver, though the download site contains information on older versions.";

	public static final String MYSQL_DRIVER_3 = "The downloaded file is a zip or compressed tar file. From this extract the driver file which has a name ";

	public static final String MYSQL_DRIVER_4 = "of type mysql-connector-java-<i>version</i>-bin.jar. This is the file to be installed.";

	public static final String MYSQL_DRIVER_5 = "If this is unsuccessful, search online for the appropriate driver file.";

	public static final String MYSQL_DRIVER_DOWNLOAD_URL = "http://dev.mysql.com/downloads/connector/j/";

	public static final String DRIVER_INFO_HEADER = "How to locate the MySQL driver file";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT_MYSQL;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// The layout has 9 rows: header in row 1, a gap in row 2, five lines in rows 3 to 7, a gap
		// in row 8, then the final hint in row 9. Text sits in column 2, after the 5dlu indent.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref, pref, pref, 5dlu, pref, ");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		pb.addLabel(MYSQL_DRIVER_1, cc.xy(2, 3));
		pb.addLabel(MYSQL_DRIVER_2, cc.xy(2, 4));
		pb.addLabel(MYSQL_DRIVER_3, cc.xy(2, 5));
		// Only this line contains <i> markup, so only this text is passed through HTMLText.toHTML
		// before being added as a label.
		pb.addLabel(new HTMLText(MYSQL_DRIVER_4).toHTML(), cc.xy(2, 6));
		pb.add(getHyperlink(MYSQL_DRIVER_DOWNLOAD_URL), cc.xy(2, 7, "left, top"));
		pb.addLabel(MYSQL_DRIVER_5, cc.xy(2, 9));

		return pb.getPanel();
	}

	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "MySQL";
	}

	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:mysql://");
		sb.append(hostName);
		sb.append('/');
		sb.append(databaseId);
		sb.append(getDefaultJdbcUrlParameterString());
		return sb.toString();
	}

	@Override
    public String getDefaultValidationQuery() {
		return "select 1";
	}

	/**
	 * Default is "?autoReconnect=true".
	 * @see com.evvalio.ufs.designer.client.database.types.DatabaseType#getDefaultJdbcUrlParameterString()
	 */
	@Override
	public String getDefaultJdbcUrlParameterString() {
		return "?autoReconnect=true";
	}

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:mysql://<host_name>:<3306>/<database_name>?autoreconnect=true";
	}
}
