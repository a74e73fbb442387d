/*
 * Describes the Postgres database type: its default driver, database-name prompt, sample URL
 * layout and a validation query based on version(). It also switches off database name discovery
 * and always imports from the "public" schema. When the chosen driver is the default one, a help
 * panel with a download link explains where the jar is normally found; other drivers fall back to
 * the superclass panel.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class PostgresDatabaseType extends DatabaseType {

	public final static String DEFAULT_DRIVER = "org.postgresql.Driver";

	public static final String DATABASE_ID_TEXT = "Enter the Postgres database name.";

	public static final String DRIVER_1 = "The Postgres driver file is supplied with the Ebase Xi system, but this file appears to be missing.";

	public static final String DRIVER_2 = "The driver is supplied as file postgres-xxx.jdbc4.jar which is normally found in UfsServer/tomcat/lib.";

	public static final String DRIVER_3 = "Please re-install or download this file using the link shown below.";

	public static final String DRIVER_INFO_HEADER = "How to locate the Postgres driver file";

	public static final String DRIVER_DOWNLOAD_URL = "http://jdbc.postgresql.org/";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		// The help text applies only to the default driver class, and a null name also falls back
		// to the superclass.
		if (!DEFAULT_DRIVER.equals(driverClassName)) {
			return super.getDbSpecificDriverInfoPanel(driverClassName);
		}

		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// The layout has 6 rows: header, a 5dlu gap, three text lines, then the link left- and
		// top-aligned in row 6, all indented in column 2.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		pb.addLabel(DRIVER_1, cc.xy(2, 3));
		pb.addLabel(DRIVER_2, cc.xy(2, 4));
		pb.addLabel(DRIVER_3, cc.xy(2, 5));
		pb.add(getHyperlink(DRIVER_DOWNLOAD_URL), cc.xy(2, 6, "left, top"));

		return pb.getPanel();
	}

	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "Postgres";
	}

	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:postgresql://");
		sb.append(hostName);
		sb.append('/');
		sb.append(databaseId);
		sb.append(getDefaultJdbcUrlParameterString());
		return sb.toString();
	}

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:postgresql://<host_name>:<5432>/<database_name>";
	}

	@Override
    public String getDefaultValidationQuery() {
		return "select version()";
	}

	@Override
	public boolean supportsDatabaseNameDiscovery() {
		return false;
	}

	/**
	 * The user name is ignored; imports always read from the "public" schema.
	 */
	@Override
	public String getSchemaForImport(String userName) {
		return "public";
	}

}
