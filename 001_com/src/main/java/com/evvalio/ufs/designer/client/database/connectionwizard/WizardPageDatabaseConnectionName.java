/*
 * Builds the first page of the database connection wizard, where the user names the new
 * connection, and checks that name before the wizard moves on. createMainContentPanel stacks a
 * title, an intro text block and a titled name field, and createNamePanel relies on connectionName
 * having been created there first. When the wizard runs inside the database editor, the field
 * shows the existing database id and is disabled, and aboutToGoNext skips validation. Otherwise
 * validatePanel checks for an empty name itself, then passes an upper-case copy of the name to a
 * FieldInputValidator set up with the naming rules.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.inputValidation.FieldInputValidator;
import com.evvalio.common.gui.inputValidation.FieldInputValidatorCheck;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class WizardPageDatabaseConnectionName extends AbstractDatabaseWizardPage {
	/**
	 * Created in createMainContentPanel; holds the name exactly as typed, which is what
	 * getDatabaseConnectionName returns.
	 */
	private JTextField connectionName;
	private DatabaseConnectionWizard wizard;

	// ====================================================================
	// Constants / Control
	// ====================================================================

	private static final String PAGE_INFO_1 = "This <b>Database Connection Wizard</b> will guide you through the steps to create";
	private static final String PAGE_INFO_2 = "a new database connection. Make sure you have access to the required";
	private static final String PAGE_INFO_3 = "<b>JDBC driver file</b> for the database type.";
	private static final String PAGE_INFO_4 = "Ebase Xi supports connections to any database that has a JDBC Driver.";

	/**
	 * Constructor
	 *
	 * @param wizard
	 */
	public WizardPageDatabaseConnectionName(DatabaseConnectionWizard wizard) {
		// createMainContentPanel calls wizard.isInDatabaseEditor(), so wizard has to be set before
		// that method can run.
		this.wizard = wizard;
		createPanel();
	}

	protected Component createMainContentPanel() {

		connectionName = new JTextField(30);

		// In editor mode the name is fixed to the existing database id; disabling the field stops
		// it being changed, which is what lets aboutToGoNext skip validation.
		if (wizard.isInDatabaseEditor()) {
			connectionName.setText(wizard.getEditor().getDatabase().getId());
			connectionName.setEnabled(false);
		}

		// One column; rows 1, 3, 5 and 7 hold the title, intro, separator and name panel, and the
		// even rows are gaps.
		FormLayout layout = new FormLayout(
				"pref",
				"pref, 6dlu, pref, 2dlu, pref, 10dlu, pref, 6dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		CellConstraints cc = new CellConstraints();

		JLabel title = new JLabel("Database Connection Wizard");
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));

		pb.add(title,cc.xy(1, 1));

		pb.add(createIntroPanel(),cc.xy(1, 3));

		pb.addSeparator(null,cc.xy(1, 5));

		// createNamePanel adds connectionName, so it needs the field created at the top of this
		// method.
		pb.add(createNamePanel(),cc.xy(1, 7));

		return pb.getPanel();
	}

	private Component createIntroPanel() {
		FormLayout layout = new FormLayout(
				"pref",
				"2dlu, pref, pref, pref, 3dlu, pref, 2dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.addLabel(new HTMLText(PAGE_INFO_1).toHTML(),cc.xy(1, 2));
		pb.addLabel(new HTMLText(PAGE_INFO_2).toHTML(),cc.xy(1, 3));
		pb.addLabel(new HTMLText(PAGE_INFO_3).toHTML(),cc.xy(1, 4));
		pb.addLabel(new HTMLText(PAGE_INFO_4).toHTML(),cc.xy(1, 6));

		return pb.getPanel();
	}

	private Component createNamePanel() {
		FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu",
				"2dlu, pref, 3dlu, pref, pref, 3dlu");

		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder("Name"));
		CellConstraints cc = new CellConstraints();

		pb.add(connectionName,cc.xy(2, 2));

		pb.addLabel(new HTMLText("Enter the <b>Name</b> of the new database connection. This is the name you will").toHTML(),cc.xy(2, 4));
		pb.addLabel(new HTMLText("use to refer to this database connection throughout the Ebase Xi Designer.").toHTML(),cc.xy(2, 5));

		return pb.getPanel();
	}

	public boolean aboutToGoNext() {
		// Returning true lets the wizard advance and false keeps it on this page.
		if (!wizard.isInDatabaseEditor()) {
			return validatePanel();
		} else {
			return true;
		}
	}

	private boolean validatePanel() {
		String name = connectionName.getText();
		// Checked before the validator so that a missing name gets its own message and the focus
		// goes back to the field.
		if (StringUtil.isStringNullOrEmpty(name)) {
			DesignerHelper.displayErrorMessage(null,"Name is required");
			connectionName.requestFocus();
			return false;
		}

		// Names of all existing ET_DATABASE entities, used to reject a name that is already taken.
		EntityStoreTreeNode existingNodes[] =
			DesignerState.inst().entityStore().getEntityNodesForType(
			"ET_DATABASE");
		String existingEntites[] =
			EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);

		FieldInputValidator fiv = new FieldInputValidator(connectionName,
			"Name is invalid");
		fiv.setMaximumLength(30,
			"Name is too long.");
		fiv.setEmptyIsIllegal("Name cannot be blank");
		// The name array can be null, and then no duplicate check is configured.
		if (existingEntites != null) {
			fiv.setIllegalStrings(existingEntites, "Name already exists",
				true);
		}

		fiv.addCheck(new ReservedWordCheck("The name is a reserved word"));

		fiv.setIllegalChars(new char[]{
			' '}, "Name is invalid - spaces are not allowed");
		// The pattern accepts one or more letters, digits or listed special characters, so MY_DB
		// passes it and MY-DB does not.
		fiv.setPattern("[A-Za-z0-9\u00a3$@#?_.]+",
			"Name can contain only alpha characters A-Z, numbers 0-9 " +
			"and special characters \u00a3,$,@,#,?,_");
		fiv.setIllegalStringContent("__",
			"Name cannot contain __ which is a reserved character.", false);
		// Set up to reject a purely numeric name such as 123.
		fiv.setNotANumber("Name can not be a number. It must contain at least one alpha character A-Z or special character " +
			"\u00a3,$,@,#,?,_");

		/*
		 * Note: The name entered must be uppercase so do a validation using an upper
		 * case version of the name.
		 */
		return fiv.validateInput(name.toUpperCase());
	}

	/**
 	 * Getter: Connection name
 	 *
 	 * @return
 	 */
	public String getDatabaseConnectionName() {
		// Returns the user's original case, even though validation ran on an upper-case copy.
		return connectionName.getText();
	}

	/**
	 * class:  ReservedWordCheck
	 */
	private class ReservedWordCheck extends FieldInputValidatorCheck {

		/**
		 * @param errorMessage
		 */
		public ReservedWordCheck(String errorMessage) {
			super(errorMessage);
		}


		/* (non-Javadoc)
		 * @see com.evvalio.common.gui.inputValidation.FieldInputValidatorCheck#doCheck(java.lang.String)
		 */
		protected boolean doCheck(String value) {
			// doCheck returns true for an acceptable value, so the reserved-word result is
			// negated.
			return !DesignerFunctionFrame.isNameAReservedWord(value);
		}

	}

}
