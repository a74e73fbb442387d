/*
 * Builds the wizard page that collects the host name, user name, password and database name for
 * the connection URL, and rebuilds its layout each time it is shown. The input fields and
 * mainPanel are created once in createMainContentPanel; createDynamicContentPanel clears mainPanel
 * and lays out new bordered panels around those same fields, so typed values survive a rebuild.
 * aboutToDisplayPanel reads the wizard's current DatabaseType to set the database-name hint,
 * enable or disable the host name field and create the find button, then rebuilds the layout. The
 * find button appears only for types that support name discovery, and validatePanel requires the
 * host name only for types that put it in the URL.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class WizardPageUrlProperties extends AbstractDatabaseWizardPage
{

	// ====================================================================
	// Control
	// ====================================================================

	private DatabaseConnectionWizard wizard;

	// ====================================================================
	// Data
	// ====================================================================

	private JTextField hostName;
	private JTextField databaseId;
	private JTextField userName;
	private JPasswordField password;
	private JLabel databaseIdTextLabel;
	/**
	 * Null until aboutToDisplayPanel first runs, after which each display gets a new button from
	 * the current type; it is added to the layout only when the type supports database name
	 * discovery.
	 */
	private JButton findButton;

	// ====================================================================
	// UI Control
	// ====================================================================

	private JPanel mainPanel;

	/**
 	 * Constructor
 	 */
	public WizardPageUrlProperties(DatabaseConnectionWizard wizard)
	{
		this.wizard = wizard;
		createPanel();
	}




	/*
	 * @see AbstractDatabaseWizardPage#createMainContentPanel()
	 */
	protected Component createMainContentPanel()
	{

		// Kept as a field and returned as the page content, so later rebuilds change the panel the
		// page already shows.
		mainPanel = new JPanel();

		hostName = new JTextField(30);
		databaseId = new JTextField(30);
		userName = new JTextField(30);
		password = new JPasswordField(30);
		databaseIdTextLabel = new JLabel();

		// No find button exists yet at this point, so the first layout has none.
		return createDynamicContentPanel();
	}

	/**
 	 * Method createDynamicContentPanel
 	 *
 	 * @return
 	 */
	private Component createDynamicContentPanel()
	{
		// Clear the panel
		mainPanel.removeAll();

		JLabel title = new JLabel("Database URL Parameters");
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

		FormLayout layout = new FormLayout(
			"pref",
			"pref, 2dlu, pref, 10dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(title,cc.xy(1, 1));

		pb.addSeparator(null,cc.xy(1, 3));

		pb.add(createHostnamePanel(),cc.xy(1, 5));
		pb.add(createUsernamePanel(),cc.xy(1, 7));
		pb.add(createPasswordPanel(),cc.xy(1, 9));
		pb.add(createDatabaseIdPanel(),cc.xy(1, 11));

		mainPanel.add(pb.getPanel());

		return mainPanel;
	}

	private Component createHostnamePanel()
	{
		FormLayout layout = new FormLayout(
			"5dlu, pref, 5dlu",
			"1dlu, pref, 2dlu, pref, 2dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Server Host Name"));
		CellConstraints cc = new CellConstraints();

		pb.add(hostName,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Enter the host name or ip address for the database server.").toHTML(),cc.xy(2, 4));
		return pb.getPanel();
	}


	private Component createDatabaseIdPanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu, pref, 5dlu",
				"1dlu, pref, 2dlu, pref, pref, 2dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Database Name"));
		CellConstraints cc = new CellConstraints();

		pb.add(databaseId,cc.xy(2, 2));
		// Guarded because the wizard's type can be null, in which case no find button is added.
		if (wizard.getDatabaseType() != null)
		{
			if (wizard.getDatabaseType().supportsDatabaseNameDiscovery())
			{
				// findButton is assigned in aboutToDisplayPanel before it triggers this rebuild.
				pb.add(findButton,cc.xy(4, 2));
			}
		}

		// Its HTML text is set in aboutToDisplayPanel from the type's database-id info text.
		pb.add(databaseIdTextLabel,cc.xy(2, 4));
		return pb.getPanel();
	}


	private Component createUsernamePanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu",
				"1dlu, pref, 2dlu, pref, pref, 2dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("User Name"));
		CellConstraints cc = new CellConstraints();

		pb.add(userName,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Enter the user name to connect to the database server.").toHTML(),cc.xy(2, 4));
		return pb.getPanel();
	}


	private Component createPasswordPanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu",
				"1dlu, pref, 2dlu, pref, pref, 2dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Password"));
		CellConstraints cc = new CellConstraints();

		pb.add(password,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Enter the password to connect to the database server.").toHTML(),cc.xy(2, 4));
		return pb.getPanel();
	}

	public boolean aboutToGoNext()
	{
		// On Next the database name is always checked as well as the host name.
		return validatePanel(false);
	}


	/**
	 * skipDatabaseId lets a caller check only the host name; the database name check is skipped
	 * when it is true. The wizard's DatabaseType must be set before this is called.
	 */
	public boolean validatePanel(boolean skipDatabaseId)
	{
		// Uses the same condition that enables hostName in aboutToDisplayPanel, so a disabled
		// field is never required.
		if (wizard.getDatabaseType().supportsHostnameInUrl()) {
			if (StringUtil.isStringNullOrEmpty(hostName.getText())) {
				DesignerHelper.displayErrorMessage(null,
					"Server Host Name is required");
				hostName.requestFocus();
				return false;
			}
		}

		if (!skipDatabaseId) {
			if (StringUtil.isStringNullOrEmpty(databaseId.getText())) {
				DesignerHelper.displayErrorMessage(null,
					"Database Name is required");
				databaseId.requestFocus();
				return false;
			}
		}

		return true;
	}


	public void aboutToDisplayPanel() {
		String databaseIdInfoText = new HTMLText(wizard.getDatabaseType().getDatabaseIdInfoText()).toHTML();
		databaseIdTextLabel.setText(databaseIdInfoText);
		hostName.setEnabled(wizard.getDatabaseType().supportsHostnameInUrl());
		// Assigned before createDynamicContentPanel, which reads it; each display gets a new
		// button from the current type.
		findButton = wizard.getDatabaseType().createFindButton(this, databaseId);
		createDynamicContentPanel();
	}

	/**
 	 * Getter: Hostname
 	 *
 	 * @return
 	 */
	public String getHostName()
	{
		return this.hostName.getText();
	}

	/**
 	 * Getter: Database Id
 	 *
 	 * @return
 	 */
	public String getDatabaseId()
	{
		String dbid = this.databaseId.getText();
		// Never returns null; a null text becomes an empty string.
		return (dbid == null) ? "" : dbid;
	}

	/**
 	 * Setter: Database id
 	 *
 	 * @param id
 	 */
	public void setDatabaseId(String id)
	{
		this.databaseId.setText(id);
	}


	/**
 	 * Getter: Username
 	 *
 	 * @return
 	 */
	public String getUserName()
	{
		return userName.getText();
	}


	/**
 	 * Getter: Password
 	 *
 	 * @return
 	 */
	public String getPassword()
	{
		// Builds a String from the field's char array; an empty field gives an empty string.
		return String.valueOf(password.getPassword());
	}

}
