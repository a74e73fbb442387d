/*
 * Describes the Ingres database type for the designer's connection setup. It supplies the default
 * JDBC driver class, the prompt for the database id, a validation query and a sample URL layout,
 * and it builds a connection URL from a host name and a database name. When the chosen driver is
 * the default one, it also builds a help panel on where to find the driver file; any other driver
 * falls back to the superclass panel.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class IngresDatabaseType extends DatabaseType {

	public final static String DEFAULT_DRIVER = "org.ingres.jdbc.IngresDriver";

	public static final String DATABASE_ID_TEXT = "Enter the Ingres database name.";

	public static final String DRIVER_1 = "The Ingres JDBC driver file iijdbc.jar is distributed with Ingres in folder $II_SYSTEM/ingres/lib.";

	public static final String DRIVER_2 = "Alternatively, download the driver file using the link below. ";

	public static final String DRIVER_DOWNLOAD_URL = "http://www.ingres.com";

	public static final String DRIVER_INFO_HEADER = "How to locate the Ingres driver file";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		// Only the default driver gets this help text. Because equals is called on the constant, a
		// null driverClassName also takes the superclass path.
		if (!DEFAULT_DRIVER.equals(driverClassName)) {
			return super.getDbSpecificDriverInfoPanel(driverClassName);
		}

		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// Column 1 is a 5dlu indent and row 2 is a 5dlu gap. The header spans both columns, while
		// the two text lines and the link sit indented in column 2.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		pb.addLabel(DRIVER_1, cc.xy(2, 3));
		pb.addLabel(DRIVER_2, cc.xy(2, 4));
		pb.add(getHyperlink(DRIVER_DOWNLOAD_URL), cc.xy(2, 5, "left, top"));

		return pb.getPanel();
	}

	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "Ingres";
	}

	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:ingres://");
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

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:ingres://<host_name>:<port_number>/<database_name>[;<URL attribute>=<value>]";
	}


}
