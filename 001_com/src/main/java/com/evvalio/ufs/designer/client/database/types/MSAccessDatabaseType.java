/*
 * Describes the MS Access database type, where the database id is a path on the server to an .mdb
 * file rather than a database name on a host. The URL it builds ignores the host name and always
 * ends with the class's own fixed parameter string. The Find button opens a RemoteFileChooser that
 * writes the chosen file into the database id field. Selecting this type from a different type, or
 * as the first choice, shows an information message about the files the driver needs on the
 * server. When the driver is the default one, a help panel explains where its jar is found.
 */
package com.evvalio.ufs.designer.client.database.types;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.database.connectionwizard.WizardPageUrlProperties;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.RemoteFileChooser;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class MSAccessDatabaseType extends DatabaseType {

	public final static String DEFAULT_DRIVER = "com.obtenex.jdbcado.Driver";

	public static final String DATABASE_ID_TEXT = "Enter the file path from the server to the .mdb file.";

	public static final String DRIVER_1 = "The JDBC driver file for MS Access is supplied with the Ebase Xi system, but this file appears to be missing.";

	public static final String DRIVER_2 = "The driver is supplied as file izmado.jar which is normally found in UfsServer/tomcat/lib.";

	public static final String DRIVER_3 = "Please re-install or download this file.";

	public static final String DRIVER_INFO_HEADER = "How to locate the MS Access JDBC driver file";

	@Override
    public String getDatabaseIdInfoText() {
		return DATABASE_ID_TEXT;
	}

	@Override
	public Component getDbSpecificDriverInfoPanel(String driverClassName) {
		if (!DEFAULT_DRIVER.equals(driverClassName)) {
			return super.getDbSpecificDriverInfoPanel(driverClassName);
		}

		JLabel headerLabel = new JLabel(DRIVER_INFO_HEADER);
		headerLabel.setFont(headerLabel.getFont().deriveFont(Font.BOLD));

		// Column 1 is a 5dlu indent and row 2 is a gap. The three text lines fill rows 3 to 5 in
		// column 2, and no download link is shown.
		FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref, pref");
		PanelBuilder pb = new PanelBuilder(layout);

		CellConstraints cc = new CellConstraints();
		pb.add(headerLabel, cc.xyw(1, 1, 2));
		pb.addLabel(DRIVER_1, cc.xy(2, 3));
		pb.addLabel(DRIVER_2, cc.xy(2, 4));
		pb.addLabel(DRIVER_3, cc.xy(2, 5));

		return pb.getPanel();
	}

	@Override
	public String getDefaultJdbcDriverName() {
		return DEFAULT_DRIVER;
	}

	@Override
    public String getTypeName() {
		return "MSAccess";
	}

	/**
	 * hostName is never used, which matches supportsHostnameInUrl returning false. For example,
	 * databaseId "C:\data\app.mdb" gives the fixed provider prefix, then that path, then the
	 * parameter string from the override below.
	 */
	@Override
    public String buildJdbcUrl(String hostName, String databaseId) {
		StringBuffer sb = new StringBuffer();
		sb.append("jdbc:izmado:Provider=Microsoft.Jet.OLEDB.4.0;Data Source=");
		sb.append(databaseId);
		sb.append(getDefaultJdbcUrlParameterString());
		return sb.toString();
	}

	@Override
    public String getPrototypeJdbcUrl() {
		return "jdbc:izmado:Provider=Microsoft.Jet.OLEDB.4.0;Data Source=< file path>;IzmJdbcEsc=yes;IzmRoyaltyFree=YOUR_ROYALTY_FREE_KEY";
	}

	/**
	 * This override is what buildJdbcUrl appends, so every URL built by this type carries these
	 * two attributes.
	 */
	@Override
	public String getDefaultJdbcUrlParameterString() {
		return ";IzmJdbcEsc=yes;IzmRoyaltyFree=YOUR_ROYALTY_FREE_KEY";
	}

	/**
	 * For MS Access the database Id is the file path.
	 */
	@Override
	public boolean supportsHostnameInUrl() {
		return false;
	}

	/**
	 * The returned button's listener puts the selected file's path into databaseIdField; the
	 * wizard page argument is not read here.
	 */
	@Override
	public JButton createFindButton(final WizardPageUrlProperties wizardPageUrlProperties, final JTextField databaseIdField) {
		FileFilter filter = new FileFilter() {

			@Override
            public boolean accept(File f) {
				// Directories are accepted so the user can browse into folders. The file match
				// uses a case-sensitive endsWith, so a name ending ".MDB" is hidden.
				return f.getName().endsWith(".mdb") || f.isDirectory();
			}

			@Override
            public String getDescription() {
				return "MS Access database files";
			}

		};

		final JButton findButton = new JButton("Find..");

		// If the chooser cannot be created, the error is shown and the button is still returned,
		// but without any listener, so clicking it does nothing.
		try {
			findButton.addActionListener(new RemoteFileChooser(databaseIdField, JFileChooser.FILES_ONLY, true, filter));
		}
		catch (FormException fe) {
			DesignerHelper.displayErrorMessage(null, fe.getMessage());
		}

		return findButton;
	}

	private final static Object MS_ACCESS_SELECTED_INFO_MESSAGE = "MS Access is supported using the Jadozoom driver (See http://www.infozoom.de/en_jadoZoom.shtml for details). "
		+ "This driver requires that the following files are installed on the Ebase Xi Windows server system: \n     izmjniado.dll, 11100319.LIC\n"
		+ "These files are distributed with Ebase Xi in folder OptionalLibraries/jadozoom.";

	@Override
	public void notifySelected(DatabaseType previousType) {
		// Re-selecting the same type, compared by type name, stays silent. A null previous type,
		// meaning no earlier selection, falls through and shows the message.
		if (previousType != null && getTypeName().equals(previousType.getTypeName())) {
			return;
		}
		DesignerHelper.displayInfoMessage(null, MS_ACCESS_SELECTED_INFO_MESSAGE);
	}
}
