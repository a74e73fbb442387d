/*
 * Describes the Oracle database type, where the database id is a system id (SID) rather than a
 * database name. buildJdbcUrl writes a thin-driver URL with the port fixed at 1521 and the SID
 * after a colon. The validation query reads from dual, and database name discovery is switched
 * off. The driver help panel explains the jar naming and offers a download link, and it is built
 * for any driver class name.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class OracleDatabaseType extends DatabaseType {

	public static final String DEFAULT_DRIVER = "oracle.jdbc.driver.OracleDriver";

	public static final String DATABASE_ID_TEXT_ORACLE = "Enter the Oracle System Id (SID).";

	public static final String ORACLE_DRIVER_1 = "The Oracle JDBC driver file name is ojdbc<i>n</>.jar where <i>n</i> relates to the Java version.";

	public static final String ORACLE_DRIVER_2 = "e.g. ojdbc14.jar for Java 1.4, ojdbc5.jar for Java 1.5 etc. The version of Java used for the driver";

	public static final String ORACLE_DRIVER_3 = "file should not exceed the version of Java used for the Ebase server (see Help --> About Ebase),";

	public static final String ORACLE_DRIVER_4 = "but an earlier version of the driver file can be used e.g. ojdbc14.jar can be used with all versions of Ebase.";

	public static final String ORACLE_DRIVER_5 = "This file is distributed with Oracle in folder jdbc/lib.";

	public static final String ORACLE_DRIVER_6 = "Alternatively, download the driver file for the appropriate version of Oracle using the link below. ";

	public static final String ORACLE_DRIVER_7 = "If this is unsuccessful, search online for the appropriate driver file.";

	public static final String ORACLE_DRIVER_DOWNLOAD_URL = "http://www.oracle.com/technetwork/database/features/jdbc/index-091264.html";

	public static final String DRIVER_INFO_HEADER = "How to locate the Oracle driver file";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT_ORACLE;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// The layout has 13 rows: header in row 1, then groups of text separated by 5dlu gaps in
		// rows 2, 7, 9 and 12. The text groups are rows 3 to 6, row 8, rows 10 and 11 (text and
		// link), and row 13. All text sits in column 2.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref, pref, 5dlu, pref, 5dlu, pref, pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		// Only the first line carries <i> markup, so only it goes through HTMLText.toHTML.
		pb.addLabel(new HTMLText(ORACLE_DRIVER_1).toHTML(), cc.xy(2, 3));
		pb.addLabel(ORACLE_DRIVER_2, cc.xy(2, 4));
		pb.addLabel(ORACLE_DRIVER_3, cc.xy(2, 5));
		pb.addLabel(ORACLE_DRIVER_4, cc.xy(2, 6));
		pb.addLabel(ORACLE_DRIVER_5, cc.xy(2, 8));
		pb.addLabel(ORACLE_DRIVER_6, cc.xy(2, 10));
		pb.add(getHyperlink(ORACLE_DRIVER_DOWNLOAD_URL), cc.xy(2, 11, "left, top"));
		pb.addLabel(ORACLE_DRIVER_7, cc.xy(2, 13));

		return pb.getPanel();
	}

	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "Oracle";
	}

	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:oracle:thin:@");
		sb.append(hostName);
		sb.append(':');
		sb.append("1521");
		sb.append(':');
		sb.append(databaseId);
		sb.append(getDefaultJdbcUrlParameterString());
		return sb.toString();
	}

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:oracle:thin://@<host_name>:<1521>:<system id>";
	}

	/**
	 * dual is a one-row table, so this query returns a single row when the connection works.
	 */
	@Override
    public String getDefaultValidationQuery() {
		return "select 1 from dual";
	}

	/**
	 * @return false
	 * @see com.evvalio.ufs.designer.client.database.types.DatabaseType#supportsDatabaseNameDiscovery()
	 */
	@Override
	public boolean supportsDatabaseNameDiscovery() {
		return false;
	}
}
