/*
 * Builds the wizard page where the user picks a database type and gives the JDBC driver class, and
 * checks both before the wizard moves on. Choosing an entry in the combo box runs
 * changeDatabaseType, which replaces the DatabaseType held by the wizard, fills the driver field
 * with that type's default driver and passes the previous type to the new one. On Next,
 * validatePanel requires both values and asks the wizard whether the driver class exists on the
 * server, letting the user choose what to do when it does not. The getters give the selected type
 * label and the driver text.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.database.types.DatabaseType;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WizardPageDatabaseType extends AbstractDatabaseWizardPage
{

	// ====================================================================
	// Control
	// ====================================================================

	private DatabaseConnectionWizard wizard;

	// ====================================================================
	// Data
	// ====================================================================

	private JComboBox databaseType;
	/**
	 * The field can be edited, but changeDatabaseType overwrites it with the default driver on
	 * every type selection, so a hand-entered class name is lost if the type is changed
	 * afterwards.
	 */
	private JTextField jdbcDriver;


	/**
 	 * Constructor
 	 */
	public WizardPageDatabaseType(DatabaseConnectionWizard wizard)
	{
		// createMainContentPanel is where this page's controls are built; wizard is set first so
		// that everything the page does later can reach it.
		this.wizard = wizard;
		createPanel();
	}



	/*
	 * @see AbstractDatabaseWizardPage#createMainContentPanel()
	 */
	protected Component createMainContentPanel()
	{

		databaseType = new JComboBox(DesignerTexts.DATABASE_TYPE_CHOICES_GUI);
		// The combo starts with nothing selected so the user must choose; this happens before the
		// listener is added, so the null selection never reaches changeDatabaseType.
		databaseType.setSelectedItem(null);
		databaseType.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Fires on each selection and passes the displayed label string.
				changeDatabaseType((String)databaseType.getSelectedItem());
			}
		});

		jdbcDriver = new JTextField(30);

		JLabel title = new JLabel("Database Type");
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

		FormLayout layout = new FormLayout(
			"pref",
			"pref, 2dlu, pref, 10dlu, pref, 6dlu, pref, 5dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

	    pb.add(title,cc.xy(1, 1));

	    pb.addSeparator(null,cc.xy(1, 3));

	    pb.add(createDatabaseTypePanel(),cc.xy(1, 5));

	    pb.add(createJdbcDriverPanel(),cc.xy(1, 7));

	    return pb.getPanel();
	}



	private Component createDatabaseTypePanel()
	{
		FormLayout layout = new FormLayout(
			"5dlu, pref, 5dlu",
			"2dlu, pref, 3dlu, pref, pref, 3dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Database Type"));
		CellConstraints cc = new CellConstraints();

		pb.add(databaseType,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Select the <b>Database Type</b>. If your database is not in the list, select").toHTML(),cc.xy(2, 4));
		pb.addLabel(new HTMLText("\"Other\", then manually enter the JDBC Driver Class Name below.").toHTML(),cc.xy(2, 5));

		return pb.getPanel();
	}

	private Component createJdbcDriverPanel()
	{
		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu",
				"2dlu, pref, 3dlu, pref, pref, 3dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("JDBC Driver"));
		CellConstraints cc = new CellConstraints();

		pb.add(jdbcDriver,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Enter the <b>JDBC Driver Class Name</b>. The system will verify that the file").toHTML(),cc.xy(2, 4));
		pb.addLabel(new HTMLText("containing this class is installed on the server, and notify you if it's missing.").toHTML(),cc.xy(2, 5));

		return pb.getPanel();
	}



	/*
	 * @see AbstractDatabaseWizardPage#aboutToGoNext()
	 */
	public boolean aboutToGoNext()
	{
		return validatePanel();
	}

	private boolean validatePanel()
	{
		String type = (String)databaseType.getSelectedItem();
		// The combo starts empty, so a page the user has not touched fails here.
		if (StringUtil.isStringNullOrEmpty(type)) {
			DesignerHelper.displayErrorMessage(null,"Database Type is required");
			databaseType.requestFocus();
			return false;
		}

		String driver = jdbcDriver.getText();
		if (StringUtil.isStringNullOrEmpty(driver)) {
			DesignerHelper.displayErrorMessage(null,"JDBC Driver Class Name is required");
			jdbcDriver.requestFocus();
			return false;
		}

		// Only reached when both values are present; the server lookup goes through the wizard.
		if (!wizard.validateJdbcDriverClassExistsOnServer(driver)) {
			int option = DesignerHelper.displaySubstitutableChoiceMessage(null,
				"Error: JDBC Driver Class Name " + driver + " not found on server. Would you like to..",
				DatabaseConnectionWizardConstants.DRIVER_ERROR_OPTIONS,
				"Install driver now...");
			// Option 0 opens the driver info dialog and stays on the page, option 1 moves on
			// without the class, option 2 stays; any other value leaves the switch and the method
			// returns true.
			switch (option) {
				case 0:
					displayDriverLoadInfo();
					return false;
				case 1:
					return true;
				case 2:
					return false;
				default:
					break;
			}
		}

		return true;
	}


	private void displayDriverLoadInfo()
	{
		new JdbcDriverInfoPanel(wizard).showModal();
	}

	private void changeDatabaseType(String databaseType)
	{
		DatabaseType type = DatabaseType.makeDatabaseType(databaseType);
		// Read before setDatabaseType replaces it, so notifySelected receives the old type, which
		// is null on the first selection.
		DatabaseType previousType = wizard.getDatabaseType();
		wizard.setDatabaseType(type);
		jdbcDriver.setText(type.getDefaultJdbcDriverName());
		type.notifySelected(previousType);
	}


	/**
 	 * Getter: Database type
 	 * @return
 	 */
	public String getDatabaseType()
	{
		// Returns the selected label string, not the DatabaseType object held by the wizard, and
		// null until a type is chosen.
		return (String)databaseType.getSelectedItem();
	}

	/**
 	 * Getter: Driver class name
 	 *
 	 * @return
 	 */
	public String getDriverClassName()
	{
		return jdbcDriver.getText();
	}

}
