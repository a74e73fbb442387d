/*
 * Lets a designer pick one of eight ready-made actions for an event and turns that choice into a
 * generated action script attached to the event. The main panel offers option boxes of which only
 * one can be ticked, and onOK sends control to a build method. That method may open a smaller
 * modal dialog to collect a resource, table, sequence, condition, controls or message. The
 * sub-dialogs store their widgets and choices in shared fields (selectedResource, selectedTable,
 * condition, controlList, message, resourceSelection and the sequence widgets), which the validate
 * and create methods read when OK is pressed. Every successful path ends in createNewScript, which
 * names the script through generateNewScriptName and hands it to the event panel; business view
 * sources are fetched from the server once and cached.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.scripts.action.GeneratedScript;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.designer.server.ClientCommand;
import com.evvalio.ufs.designer.server.ScriptCommand;
import com.evvalio.ufs.designer.server.SequenceCommand;
import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.Sequence;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.UFSComponent;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.validation.ActionScript;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;

/**
 * Script building assistant: generates simple action scripts for an event.
 */
public class ScriptAssistantDialog extends ButtonDialog {

	/**
	 * Receives each generated script and supplies the function, the event type code and the ids of
	 * scripts already on the event.
	 */
	private EventActionsPanel eventPanel;
	/**
	 * Describes the event's owner (form, page or control), which decides how scripts are named and
	 * whether hide and validation scripts are allowed.
	 */
	private EventSupporter eventSupporter;
	/**
	 * Event type code read from the event panel, used only to get the event's display text.
	 */
	private char mode;
	/**
	 * Root component of the function; supplies field names, the business view id, the project id
	 * and the id prefix of generated names.
	 */
	private StandaloneUFSComponent form;
	private ComponentFunctionFrame function;
	/**
	 * Cached server result from loadBusinessView; it stays null when no business view is assigned,
	 * which makes every resource-based builder return false.
	 */
	private Vector businessViewSources;
	/**
	 * Set either from the only available source or by chooseSourceFromList; it is null after a
	 * cancelled choice.
	 */
	private String selectedResource;
	private String selectedTable;
	/**
	 * Last text built by buildDatabaseScript or buildEmailScript; the table builders use a local
	 * variable of the same name instead.
	 */
	private String scriptText;
	private String eventType;
	private String eventText;
	/**
	 * Condition editor, created anew each time the hide or validation dialog builds its content.
	 */
	private ScriptAssistantCondition condition;
	/**
	 * List of hideable controls built by the hide dialog; its selected values become the hide and
	 * show lines of the script.
	 */
	private JList controlList;
	private JTextArea message;
	private JCheckBox sequenceOptionAttr;
	private JComboBox sequenceFieldAttr;
	private JComboBox sequenceAttr;
	private JComboBox resourceSelection;

	/**
	 * Indexes into propertiesHeadings, so the order of that array must match these values.
	 */
	public static final int INSERT = 0;
	public static final int UPDATE = 1;
	public static final int FETCH = 2;
	public static final int FETCH_TABLE = 3;
	public static final int UPDATE_TABLE = 4;
	public static final int EMAIL = 5;
	public static final int HIDE = 6;
	public static final int VALIDATION = 7;

	public static final String[] propertiesHeadings = {
		"Insert a new database record:",
		"Update an existing database record:",
		"Read a single database record:",
		"Load a table from resource:",
		"Update resource with table contents",
		"Send an email:",
		"Hide one or more controls:",
		"Add a validation check:"};

	private static final String controlsText =
		"Specify the controls(s) to be hidden";
	private static final String messagesText =
		"Specify the error message to be displayed";

	private static final String databaseSelectionText =
		"Database resource selection (required)";
	private static final String sequenceSelectionText =
		"Sequence selection (optional)";
	private static final String sequenceOptionText =
		"Create a unique identifier using a sequence?";
	private static final String sequenceFieldText =
		"Specify the form's identifier field:";
	private static final String sequenceText = "Select the sequence:";

	public static final String HEADING1 = "Build a script for the ";
	public static final String HEADING2 = " event of ";
	public static final String HEADING3 =
		"Select the function you require and click OK.";

	/**
	 * Keywords and phrases used to build script text and messages; TAB indents lines inside an if
	 * block and TERMINATOR ends each statement.
	 */
	public static final String WORD_AFTER = "after";
	public static final String WORD_ON_ERROR = "on error"; //$NON-NLS-1$
	public static final String WORD_BACK_BUTTON = "back button"; //$NON-NLS-1$
	public static final String WORD_IMMED = "on click"; //$NON-NLS-1$
	public static final String WORD_BEFORE = "before"; //$NON-NLS-1$
	public static final String WORD_ADD_ROW = "add row"; //$NON-NLS-1$
	public static final String WORD_FORM = "form"; //$NON-NLS-1$
	public static final String WORD_INTEGRATION_SERVICE = "integration service"; //$NON-NLS-1$
	public static final String WORD_PAGE = "page"; //$NON-NLS-1$
	public static final String WORD_FIELD = "field"; //$NON-NLS-1$
	public static final String WORD_TABLE = "table"; //$NON-NLS-1$
	public static final String WORD_INSERT = "insert"; //$NON-NLS-1$
	public static final String WORD_UPDATE = "update"; //$NON-NLS-1$
	public static final String WORD_UPDATETABLE = "updatetable"; //$NON-NLS-1$
	public static final String WORD_DELETE = "delete"; //$NON-NLS-1$
	public static final String WORD_FETCH = "fetch"; //$NON-NLS-1$
	public static final String WORD_FETCHTABLE = "fetchtable"; //$NON-NLS-1$
	public static final String WORD_EMAIL1 = "sendmail"; //$NON-NLS-1$
	public static final String WORD_EMAIL2 = "email"; //$NON-NLS-1$
	public static final String WORD_HIDE = "hide"; //$NON-NLS-1$
	public static final String WORD_SHOW = "show"; //$NON-NLS-1$
	public static final String WORD_SEQUENCE = "sequence"; //$NON-NLS-1$
	public static final String WORD_VALIDATION = "validation"; //$NON-NLS-1$
	public static final String WORD_DATABASE = "database"; //$NON-NLS-1$
	public static final String WORD_SELECT = "Select"; //$NON-NLS-1$
	public static final String WORD_RESOURCE = "resource"; //$NON-NLS-1$
	public static final String WORD_CONDITION = "condition"; //$NON-NLS-1$
	public static final String WORD_HIDE_FIELDS = "field(s) to be hidden"; //$NON-NLS-1$
	public static final String WORD_IF = "if"; //$NON-NLS-1$
	public static final String WORD_ELSE = "else"; //$NON-NLS-1$
	public static final String WORD_ENDIF = "endif"; //$NON-NLS-1$
	public static final String WORD_HIDDEN = "hidden"; //$NON-NLS-1$
	public static final String WORD_UNSET = "unset"; //$NON-NLS-1$
	public static final String WORD_SET = "set"; //$NON-NLS-1$
	public static final String WORD_MESSAGE_DISPLAY = "Message"; //$NON-NLS-1$
	public static final String WORD_MESSAGE = "message"; //$NON-NLS-1$
	public static final String TAB = "  "; //$NON-NLS-1$
	public static final char TERMINATOR = ';';

	/**
	 * Option boxes for the eight actions; createContentPanel puts them in one ButtonGroup and onOK
	 * tests them in this order.
	 */
	JCheckBox insertAttr = new JCheckBox();
	JCheckBox updateAttr = new JCheckBox();
	JCheckBox fetchAttr = new JCheckBox();
	JCheckBox fetchTableAttr = new JCheckBox();
	JCheckBox updateTableAttr = new JCheckBox();
	JCheckBox emailAttr = new JCheckBox();
	JCheckBox hideAttr = new JCheckBox();
	JCheckBox validationAttr = new JCheckBox();

	/**
	 * Pixel gap between icon and text in ControlCellRenderer.
	 */
	private static final int GAP = 3;

	/**
	 * Captures the event's context from the panel and the supporter before initialise runs, and
	 * shows the dialog at the end, so constructing it also displays it.
	 */
	public ScriptAssistantDialog(
		EventActionsPanel eventPanel,
		EventSupporter eventSupporter) {

		super(false);

		this.eventPanel = eventPanel;
		this.eventSupporter = eventSupporter;
		// The panel's function is cast to ComponentFunctionFrame, which provides the root form and
		// the list of generated scripts used when naming.
		this.function = (ComponentFunctionFrame) eventPanel.function;
		this.mode = eventPanel.getEventType();
		this.eventType = eventSupporter.getTextForEvent(mode, true);
		form = function.getRootComponent();
		eventText = eventSupporter.getOwnerText();

		initialise();

		addStandardButtons(false, true, true, true, this);
		String title = "Script building assistant";
		setTitle(title);

		packAndSetMinimumSize();
		setLocationRelativeTo(eventPanel);

		setVisible(true);
	}

	/**
	 * @see com.evvalio.common.gui.dialogs.ButtonDialog#onOK()
	 */
	public void onOK() {
		// Only the builder for the ticked option runs, and the dialog closes only when it reports
		// that a script was created. A failed check or a cancelled sub-dialog therefore leaves it
		// open, and with nothing ticked valid stays false and nothing happens.
		boolean valid = false;
		if (insertAttr.isSelected()) {
			valid = buildInsertScript();
		} else if (updateAttr.isSelected()) {
			valid = buildUpdateScript();
		} else if (fetchAttr.isSelected()) {
			valid = buildFetchScript();
		} else if (fetchTableAttr.isSelected()) {
			valid = buildFetchTableScript();
		} else if (updateTableAttr.isSelected()) {
			valid = buildUpdateTableScript();
		} else if (emailAttr.isSelected()) {
			valid = buildEmailScript();
		} else if (hideAttr.isSelected()) {
			valid = buildHideScript();
		} else if (validationAttr.isSelected()) {
			valid = buildValidationScript();
		}

		if (valid) {
			super.onOK();
		}
	}

	/**
	 * @see com.evvalio.common.gui.dialogs.ButtonDialog#onHelp()
	 */
	protected void onHelp() {
		displayHelpPage();
	}

	/**
	 * displays help page for Event Assistant
	 */
	private void displayHelpPage() {
		DesignerApplet.APPLET.getMainMenu().linkToDoc(
			"doc/Understanding_UFS_events.htm#Wizard");
	}

	/**
	 * Collects all form field names, sorted, and passes them to a new condition editor with the
	 * field bound to the event's control, which is null for a page owner.
	 */
	private ScriptAssistantCondition buildCondition() {
		String thisField = getFieldName();
		Vector fieldNames = new Vector();
		Enumeration e = form.getFields().elements();
		while (e.hasMoreElements()) {
			FormFieldI f = (FormFieldI) e.nextElement();
			fieldNames.add(f.getFieldName());
		}

		Collections.sort(fieldNames);
		return new ScriptAssistantCondition(fieldNames, thisField, form);
	}

	/**
	 * Shared by fetch and update: finds the business view's database sources, uses the only one
	 * directly or asks the user when there are several, then creates a one-line script such as
	 * "fetch CUSTDB;". Returns false when no business view is assigned, no database source exists
	 * or the choice is cancelled.
	 */
	private boolean buildDatabaseScript(String command) {
		loadBusinessView();

		if (businessViewSources != null) {
			// This is the same source type code that buildInsertScript derives from the first
			// letter of WORD_DATABASE.
			Vector dbSources = extractBVSources("D"); //$NON-NLS-1$

			if (dbSources.size() == 0) {
				DesignerHelper.displaySubstitutableErrorMessage(
					null,
					"Business view $ does not contain any $ resources",
					form.getBusinessViewId(),
					"database");
				return false;
			}

			if (dbSources.size() > 1) {
				// A blank first entry makes the chooser open with no real source selected, and its
				// onOK rejects the blank, so the user has to pick one.
				dbSources.add(0, " ");
				chooseSourceFromList(
					dbSources,
					WORD_DATABASE,
					command);
			} else {
				selectedResource = (String) dbSources.get(0);
			}
			// Null here means the chooser was cancelled, because it clears selectedResource when
			// initialised.
			if (selectedResource == null) {
				return false;
			}

			// With command "update" and source CUSTDB this gives "update CUSTDB;", and the trimmed
			// command word is also used for the script name.
			scriptText = command.trim() + ' ' + selectedResource + TERMINATOR;
			createNewScript(command.trim(), scriptText);
			
			return true;
		}
		return false;
	}

	/**
	 * Follows the same flow as buildDatabaseScript for email sources, producing "sendmail
	 * <source>;" under the command name email.
	 */
	private boolean buildEmailScript() {
		loadBusinessView();

		if (businessViewSources != null) {
			Vector emailSources = extractBVSources("E");

			if (emailSources.size() == 0) {
				DesignerHelper.displaySubstitutableErrorMessage(
					null,
					"Business view $ does not contain any $ resources",
					form.getBusinessViewId(),
					"email");
				return false;
			}

			// No blank entry is added here, so the chooser opens with the first email source
			// already selected.
			if (emailSources.size() > 1) {
				chooseSourceFromList(
					emailSources,
					"email",
					"sendmail");
			} else {
				selectedResource = (String) emailSources.get(0);
			}
			if (selectedResource == null) {
				return false;
			}

			scriptText = "sendmail " + selectedResource + ';';
			createNewScript("email", scriptText);
						
			return true;
		}
		return false;
	}

	/**
	 * Builds "fetch <source>;" through the shared database flow.
	 */
	private boolean buildFetchScript() {
		return buildDatabaseScript("fetch");
	}

	/**
	 * Lists the form's table fields; a single table is used as it is, several go to
	 * chooseTableFromList, and the result is a script such as "fetchtable LINES;".
	 */
	private boolean buildFetchTableScript() {

		Vector tables = getListOfTables();

		if (tables.size() == 0) {
			DesignerHelper.displayErrorMessage(
				null,
				"The form does not contain any tables");
			return false;
		}

		if (tables.size() > 1) {
			chooseTableFromList(tables, WORD_FETCHTABLE);
		} else {
			selectedTable = (String) tables.get(0);
		}
		// Null means the table chooser was cancelled, because it clears selectedTable when
		// initialised.
		if (selectedTable == null) {
			return false;
		}

		String scriptText = "fetchtable " + selectedTable + ';';
		createNewScript("fetchtable",
		scriptText);
			
		return true;
	}

	/**
	 * Mirrors buildFetchTableScript but produces "updatetable <table>;".
	 */
	private boolean buildUpdateTableScript() {

		Vector tables = getListOfTables();

		if (tables.size() == 0) {
			DesignerHelper.displayErrorMessage(
				null,
				"The form does not contain any tables");
			return false;
		}

		if (tables.size() > 1) {
			chooseTableFromList(tables, WORD_UPDATETABLE);
		} else {
			selectedTable = (String) tables.get(0);
		}
		if (selectedTable == null) {
			return false;
		}

		String scriptText = "updatetable " + selectedTable + ';';
		createNewScript("updatetable",
		scriptText);
			
		return true;
	}

	/**
	 * Returns sorted field names with a blank at index 0 for the sequence field combo;
	 * validateInsertDialog treats the blank as no choice.
	 */
	private Vector buildFormFields() {
		Vector fields = new Vector();
		Enumeration e = form.getFields().elements();
		while (e.hasMoreElements()) {
			FormFieldI f = (FormFieldI) e.nextElement();
			fields.add(f.getFieldName());
		}
		Collections.sort(fields);
		fields.add(0, " ");
		return fields;
	}

	/**
	 * Walks every control under the page's root control. For a control owner the page is that
	 * control's page and the owner itself is left out by name; for a page owner every control is
	 * listed.
	 */
	private Vector buildHideControls() {
		Vector controlList = new Vector();

		Page page = null;
		String selectedField = null;

		UFSComponent eventOwner = eventSupporter.getEventTargetObject();
		if (eventOwner instanceof Page) {
			page = (Page) eventOwner;
		} else if (eventOwner instanceof Control) {
			page = ((Control) eventOwner).getPage();
			selectedField = getControlName();
		}

		// The page is set only for page and control owners, and buildHideScript stops form owners
		// before they reach this method.
		Iterator<Control> controls = page.getRootControl().getDeepIterator();

		while (controls.hasNext()) {
			Control control = controls.next();

			String controlName = control.getCtrl();
			if (selectedField != null
				&& StringUtil.areStringsEqual(
					selectedField,
					controlName)) {
				continue;
			}

			controlList.add(control);
		}
		return controlList;
	}

	private boolean buildHideScript() {
		// Hide scripts are refused for form-level events because the controls to hide are taken
		// from a page.
		if (isEventOwnerForm()) {
			DesignerHelper.displayErrorMessage(
				null,
				"A hide script can only be added to page and field level events");
			return false;
		} else {
			return displayHideDialog();
		}
	}

	/**
	 * Unlike update and fetch, insert always opens a dialog because it also offers sequence
	 * options. The source list is passed in, with a blank first entry when there is more than one
	 * source.
	 */
	private boolean buildInsertScript() {
		loadBusinessView();
		if (businessViewSources != null) {
			// "database".substring(0, 1).toUpperCase() gives "D", the same source type that
			// buildDatabaseScript filters on.
			Vector dbSources = extractBVSources(WORD_DATABASE.substring(0, 1)
					.toUpperCase());
			if (dbSources.size() == 0) {
				DesignerHelper.displaySubstitutableErrorMessage(
					null,
					"Business view $ does not contain any $ resources",
					form.getBusinessViewId(),
					"database");
				return false;
			}
			if (dbSources.size() > 1) {
				dbSources.add(0, " ");
			}

			return displayInsertDialog(dbSources);
		}
		return false;
	}

	private boolean buildUpdateScript() {
		return buildDatabaseScript("update");
	}

	private boolean buildValidationScript() {
		// Refused for form-level events; page and control owners go on to the validation dialog.
		if (isEventOwnerForm()) {
			DesignerHelper.displayErrorMessage(
				null,
				"A validation script can only be added to " + //$NON-NLS-1$
					"page and field level events"); //$NON-NLS-1$
			return false;
		} else {
			return displayValidationDialog();
		}
	}

	/**
	 * Shows a modal combo of sources. OK on a real item stores it through setSelectedResource and
	 * closes the dialog, while OK on the blank or with nothing selected shows an error and keeps
	 * it open; the return value is false only when the dialog is closed with CANCEL.
	 */
	private boolean chooseSourceFromList(
		final Vector sources,
		final String resourceType,
		final String title) {

		final JComboBox sel = new JComboBox(sources);

		ButtonDialog dia = new ButtonDialog() {
			protected JComponent createContentPanel() {

				FormLayout layout =
					new FormLayout(
						"5dlu, pref, 5dlu, 200px:grow, 5dlu",
						"5dlu, pref, 5dlu");
				PanelBuilder pb = new PanelBuilder(layout);
				CellConstraints cc = new CellConstraints();
				
				pb.addLabel(WORD_SELECT + ' ' + resourceType + ' '  +
						WORD_RESOURCE + ':',
					cc.xy(2, 2));
				pb.add(sel, cc.xy(4, 2));

				return pb.getPanel();
			}

			protected void initialise() {
				super.initialise();

				// Clearing the field here means a cancelled dialog leaves selectedResource null
				// for the caller's check.
				selectedResource = null;
				addStandardButtons(false, true, true, false, this);
				packAndSetMinimumSize();
				positionRelativeToOwner();
				setTitle("Command " + title);
			}

			public void onOK() {

				// Index -1 means nothing is selected, and " " is the placeholder added by
				// buildDatabaseScript.
				if (sel.getSelectedIndex() == -1
					|| ((String) sel.getSelectedItem()).equals(" ")) {
					DesignerHelper.displayErrorMessage(
						null,
						"Please make a selection");
				} else {
					setSelectedResource((String) sel.getSelectedItem());
					super.onOK();
				}
			}
		};
		String closeCommand = dia.showModal();
		return !StringUtil.areStringsEqual(closeCommand, "CANCEL");
	}

	/**
	 * Works like chooseSourceFromList but for tables, storing the choice through setSelectedTable.
	 */
	private boolean chooseTableFromList(final Vector tables, final String title) {

		final JComboBox sel = new JComboBox(tables);
		ButtonDialog dia = new ButtonDialog() {
			protected JComponent createContentPanel() {

				FormLayout layout =
					new FormLayout(
						"5dlu, pref, 5dlu, 200px:grow, 5dlu",
						"5dlu, pref, 5dlu");
				PanelBuilder pb = new PanelBuilder(layout);
				CellConstraints cc = new CellConstraints();
				pb.addLabel("Select table:", cc.xy(2, 2));
				pb.add(sel, cc.xy(4, 2));

				return pb.getPanel();
			}

			/**
			 * @see com.evvalio.common.gui.dialogs.ButtonDialog #initialise()
			 */
			protected void initialise() {
				super.initialise();

				// Clearing the field here means a cancelled dialog leaves selectedTable null for
				// the caller's check.
				selectedTable = null;
				addStandardButtons(false, true, true, false, this);
				packAndSetMinimumSize();
				positionRelativeToOwner();
				setTitle("Select table for command " + title);
			}

			public void onOK() {

				if (sel.getSelectedIndex() == -1
					|| ((String) sel.getSelectedItem()).equals(" ")) {
					DesignerHelper.displayErrorMessage(
						null,
						"Please make a selection");
				} else {
					setSelectedTable((String) sel.getSelectedItem());
					super.onOK();
				}
			}
		};
		String closeCommand = dia.showModal();
		return !StringUtil.areStringsEqual(closeCommand, "CANCEL");
	}

	/**
	 * With condition A = 1 and controls X and Y selected, this builds "if [A = 1]", then "  hide
	 * X;" and "  hide Y;", then "else" with "  show X;" and "  show Y;", and finally "endif". The
	 * chosen controls are therefore shown again whenever the condition is false.
	 */
	private void createHideScript() {
		StringBuffer buf = new StringBuffer();
		buf.append(WORD_IF + " [" + condition.getCondition() + ']');
		buf.append('\n');
		for (int i = 0; i < controlList.getSelectedValues().length; i++) {
			Control control = (Control) controlList.getSelectedValues()[i];
			buf.append(TAB + WORD_HIDE + ' ' + control.getCtrl() +
					TERMINATOR);
			buf.append('\n');
		}

		buf.append(WORD_ELSE);
		buf.append('\n');
		for (int i = 0; i < controlList.getSelectedValues().length; i++) {
			Control control = (Control) controlList.getSelectedValues()[i];
			buf.append(TAB + WORD_SHOW + ' ' + control.getCtrl() +
					TERMINATOR);
			buf.append('\n');
		}
		buf.append(WORD_ENDIF);
		createNewScript(WORD_HIDE, buf.toString());		
	}

	/**
	 * With the sequence option ticked, sequence SEQ1, field ID and resource CUST, this builds
	 * "sequence SEQ1;", then "set ID = " followed by the name of the next-sequence-id system
	 * variable and ";", then "insert CUST;". Without the option only the insert line is written.
	 */
	private void createInsertScript() {
		StringBuffer buf = new StringBuffer();

		// Add the sequence lines if required
		if (sequenceOptionAttr.isSelected()) {
			buf.append(
				WORD_SEQUENCE + ' ' +
				(String) sequenceAttr.getSelectedItem() +
				TERMINATOR);
			buf.append('\n');
			buf.append(
				WORD_SET + ' ' +
				(String) sequenceFieldAttr.getSelectedItem() +
				" = " +
				SystemVariableType.$NEXT_SEQUENCE_ID.getName() + TERMINATOR);
			buf.append('\n');
		}

		// add the insert command
		buf.append(WORD_INSERT + ' ' + (String) resourceSelection.getSelectedItem() + 
				TERMINATOR);
		
		createNewScript(WORD_INSERT, buf.toString());	
	}
	
	/**
	 * Names the script, stamps it with the form's project, the current user and today's date, then
	 * hands it to the event panel, attaches it to the event by name and calls notifyCallingDialog.
	 */
	private void createNewScript(String command, String text) {
		String name = generateNewScriptName(command);
		ActionScript newScript = new ActionScript(name, form.getProjectId());
		newScript.setCreatedByUser(ServerCommander.Instance().getUserId());
		newScript.setCreatedOnDate(DateFormat.getToday());
		newScript.setScriptText(text);
		
		// add as a generated script in the event panel
		eventPanel.addGeneratedScript(newScript);
		eventPanel.addScriptToEvent(name);
		eventPanel.notifyCallingDialog();
		
	}

	/**
	 * With condition A > 0 and message text Bad value, this builds "if [A > 0]", "  message 'Bad
	 * value';" and "endif". The message text is placed between single quotes exactly as typed.
	 */
	private void createValidationScript() {
		StringBuffer buf = new StringBuffer();
		buf.append(WORD_IF + " [" + condition.getCondition() + ']');
		buf.append('\n');
		buf.append(
			TAB +WORD_MESSAGE+' ' + '\'' + message.getText()
				+ '\'' + TERMINATOR);		
		buf.append('\n');
		buf.append(WORD_ENDIF);	
		createNewScript(WORD_VALIDATION, buf.toString());
	}

		
	/**
	 * Modal dialog that combines a condition editor with a multi-select control list.
	 * createContentPanel stores both in outer fields, which validateHideDialog and
	 * createHideScript read when OK is pressed; the script is created only if validation passes,
	 * and the method returns false only when the dialog closes with CANCEL.
	 */
	private boolean displayHideDialog() {
		ButtonDialog dia = new ButtonDialog() {
			protected void initialise() {
				super.initialise();
				addStandardButtons(false, true, true, false, this);
				setTitle("Build script to hide one of more controls");
				packAndSetMinimumSize();
				positionRelativeToOwner();
			}

			protected JComponent createContentPanel() {

				condition = buildCondition();

				JPanel panel = createControlsListPanel();

				JPanel wrapper = new JPanel(new BorderLayout());
				wrapper.add(condition, BorderLayout.NORTH);
				wrapper.add(panel, BorderLayout.CENTER);

				return wrapper;
			}

			public void onOK() {
				if (validateHideDialog()) {
					createHideScript();
					super.onOK();
				}
			}

			private JPanel createControlsListPanel() {

				JPanel p1 = new JPanel(new BorderLayout());
				
				TitledBorder border = new TitledBorder(controlsText);
				border.setTitlePosition(TitledBorder.TOP);
				
				p1.setBorder(border);

				controlList = new JList(buildHideControls());
				controlList.setCellRenderer(new ControlCellRenderer());
				// An empty list is reported but the dialog still opens, and validateHideDialog
				// then blocks OK because no control can be selected.
				if (controlList.getModel().getSize() == 0) {
					DesignerHelper.displayErrorMessage(
						null,
						"There are no additional fields on the page");
				}

				JScrollPane scroll = new JScrollPane(controlList);
				p1.add(scroll, BorderLayout.CENTER);

				return p1;
			}
		};
		String closeCommand = dia.showModal();
		return !StringUtil.areStringsEqual(closeCommand, "CANCEL");
	}

	

	/**
	 * Modal dialog for the insert action, with a database source combo on top and optional
	 * sequence settings below. Its combos are stored in outer fields for validateInsertDialog and
	 * createInsertScript.
	 */
	private boolean displayInsertDialog(final Vector sources) {

		ButtonDialog dia = new ButtonDialog() {
			protected JComponent createContentPanel() {

				JPanel databaseSelectionPanel =
					createDatabaseResourceSelectionPanel();
				JPanel sequenceSelectionPanel =
					createSequenceSelectionPanel();

				JPanel wrapper = new JPanel(new BorderLayout());
				wrapper.add(databaseSelectionPanel, BorderLayout.NORTH);
				wrapper.add(sequenceSelectionPanel, BorderLayout.CENTER);

				return wrapper;
			}

			protected void initialise() {
				super.initialise();
				addStandardButtons(false, true, true, false, this);
				setTitle("Build script to insert a database record");
				packAndSetMinimumSize();
				positionRelativeToOwner();
			}

			public void onOK() {
				if (validateInsertDialog()) {
					createInsertScript();
					super.onOK();
				}
			}

			private JPanel createDatabaseResourceSelectionPanel() {
				resourceSelection = new JComboBox(sources);

				FormLayout layout =
					new FormLayout(
						"5dlu, pref, 5dlu, pref:grow, 5dlu",
						"5dlu, pref, 5dlu");
				PanelBuilder pb = new PanelBuilder(layout);
				CellConstraints cc = new CellConstraints();

				
				pb.setBorder(
					BorderFactory.createTitledBorder(
						databaseSelectionText));

				pb.addLabel("Select database resource:",
					cc.xy(2, 2));
							 
				pb.add(resourceSelection, cc.xy(4, 2));

				return pb.getPanel();
			}

			private JPanel createSequenceSelectionPanel() {
				sequenceOptionAttr = new JCheckBox();
				// Both sequence combos start disabled; ticking the box enables them and moves
				// focus to the field combo, and unticking disables them again.
				sequenceFieldAttr = new JComboBox(buildFormFields());
				sequenceFieldAttr.setEnabled(false);
				// The sequence list is fetched from the server each time this panel is built.
				sequenceAttr = new JComboBox(loadSequences());
				sequenceAttr.setEnabled(false);

				sequenceOptionAttr.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						sequenceFieldAttr.setEnabled(sequenceOptionAttr
								.isSelected());
						sequenceFieldAttr.requestFocus();
						sequenceAttr.setEnabled(sequenceOptionAttr
								.isSelected());
					}
				});

				FormLayout layout =
					new FormLayout(
						"5dlu, pref, 5dlu, pref:grow, 5dlu",
						"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
				PanelBuilder pb = new PanelBuilder(layout);
				CellConstraints cc = new CellConstraints();

				pb.setBorder(
					BorderFactory.createTitledBorder(
						sequenceSelectionText));

				pb.addLabel(sequenceOptionText, cc.xy(2, 2));
				pb.add(sequenceOptionAttr, cc.xy(4, 2));

				pb.addLabel(sequenceFieldText, cc.xy(2, 4));
				pb.add(sequenceFieldAttr, cc.xy(4, 4));

				pb.addLabel(sequenceText, cc.xy(2, 6));
				pb.add(sequenceAttr, cc.xy(4, 6));

				return pb.getPanel();
			}

		};
		String closeCommand = dia.showModal();
		return !StringUtil.areStringsEqual(closeCommand, "CANCEL");
	}

	private boolean displayValidationDialog() {

		// Modal dialog that pairs a condition editor with a free-text error message; a valid OK
		// creates an "if ... message ... endif" script.
		ButtonDialog dia = new ButtonDialog() {
			protected JComponent createContentPanel() {

				condition = buildCondition();
				// This local panel only shares the field's name; the message field is the text
				// area assigned inside createErrorMessagePanel.
				JPanel message = createErrorMessagePanel();

				JPanel panel = new JPanel(new BorderLayout());
				panel.add(condition, BorderLayout.NORTH);
				panel.add(message, BorderLayout.CENTER);

				return panel;
			}

			protected void initialise() {
				super.initialise();

				selectedResource = null;
				addStandardButtons(false, true, true, false, this);
				packAndSetMinimumSize();
				positionRelativeToOwner();
				setTitle("Build script to validate a field");
			}

			public void onOK() {
				if (validateValidationDialog()) {
					createValidationScript();
					super.onOK();
				}
			}

			private JPanel createErrorMessagePanel() {

				JPanel panel = new JPanel(new BorderLayout());

				panel.setBorder(
					BorderFactory.createTitledBorder(
						messagesText));

				// Three rows by sixty columns, wrapping at word boundaries; its text is read by
				// validateValidationDialog and createValidationScript.
				message = new JTextArea(3, 60);
				message.setBorder(
					BorderFactory.createLineBorder(Color.BLACK, 1));
				message.setMargin(new Insets(2, 6, 2, 6));
				message.setLineWrap(true);
				message.setWrapStyleWord(true);

				panel.add(message, BorderLayout.CENTER);

				return panel;
			}
		};
		String closeCommand = dia.showModal();
		return !StringUtil.areStringsEqual(closeCommand, "CANCEL");
	}

	/**
	 * Returns the ids of the cached business view sources whose type code equals sourceType, in
	 * the order the server returned them. It needs loadBusinessView to have filled
	 * businessViewSources first.
	 */
	private Vector extractBVSources(String sourceType) {
		Vector sources = new Vector();
		Enumeration e = businessViewSources.elements();
		while (e.hasMoreElements()) {
			BusinessViewSource bvs =
				(BusinessViewSource) e.nextElement();
			if (bvs.sourceType.equals(sourceType))
				sources.add(bvs.sourceId);
		}

		return sources;
	}

	/**
	 * Builds a prefix from the form id, the owner (page name or control name, none for a form) and
	 * the upper-cased command, then looks for existing ids with that prefix among the function's
	 * generated scripts and the event panel's scripts. If any exist, the three-digit suffix of the
	 * highest one is incremented; otherwise the server generates a name from the prefix.
	 */
	private String generateNewScriptName(String command) {
		String model = null;
		if (isEventOwnerForm()) {
			model =
				form.getId() + '_' + command.toUpperCase() + '_';
		} else if (isEventOwnerPage()) {
			Page p = (Page) eventSupporter.getEventTargetObject();
			model =
				form.getId() +
					'_' +
					p.getPageName() +
					'_' +
					command.toUpperCase() +
					'_';
		} else {
			model =
				form.getId() +
					'_' +
					getControlName() +
					'_' +
					command.toUpperCase() +
					'_';
		}

		// leave room for the three digit suffix within the 50 character id limit
		if ((model.length() + 3) > 50) {
			// The tail of the prefix is kept: a 60-character prefix gives substring(13), which is
			// 47 characters, and the suffix brings it to 50.
			model =
				model.substring(
					model.length() + 3 - 50);
		}

		String highestNameFound = null;
		
		// look at the generate scripts for the form
		for (GeneratedScript generatedScript: function.getGeneratedScripts()) {
			ActionScript script = generatedScript.getActionScript();
			if (script.getId().startsWith(model)) {
				if (highestNameFound == null) {
					highestNameFound = script.getId();
				} else {
					// Plain string comparison orders these ids by number because the suffixes are
					// zero-padded to three digits, so _012 sorts after _004.
					if (script.getId().compareTo(highestNameFound) > 0) {
						highestNameFound = script.getId();
					}
				}
			}			
		}
		
		// check the eventpanel to see if any other script has the same name
		ArrayList<String> genScripts = eventPanel.getScripts(); 
		if (genScripts != null) {
			for (String actionScriptId: genScripts) {
				if (actionScriptId.startsWith(model)) {
					if (highestNameFound == null) {
						highestNameFound = actionScriptId;
					} else {
						if (actionScriptId.compareTo(highestNameFound) > 0) {
							highestNameFound = actionScriptId;
						}
					}
				}
			}			
		}
		
		if (highestNameFound != null) {
			// For the highest id F1_P2_HIDE_012, the suffix 012 gives 12, which becomes 13.
			// Padding gives "0013", and keeping the last three characters gives "013", so the
			// result is F1_P2_HIDE_013.
			int highNum =
				new Integer(
					highestNameFound.substring(
						highestNameFound.length() - 3))
					.intValue();
			highNum++;
			String highNumString = String.valueOf(highNum);
			highNumString = "00" + highNumString;
			highNumString =
				highNumString.substring(highNumString.length() - 3);
			
			model =
				highestNameFound.substring(
					0,
					highestNameFound.length() - 3)
					+ highNumString;
			return model;
		} else {
			// No matching id was found locally, so the server is asked to generate one for this
			// prefix and project.
			ScriptCommand clientCommand =
				new ScriptCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("GENERATE_NAME", model);
			clientCommand.addParameter("PROJECT", form.getProjectId());
			return (String) ServerCommander.Instance().callServer(
				clientCommand);
		}
	}

	/**
	 * Fetches the form's business view sources once and caches them. When no business view is
	 * assigned it shows an error and leaves the cache null, which the callers treat as failure.
	 */
	private void loadBusinessView() {
		if (businessViewSources == null) {
			if (form.getBusinessViewId() == null) {
				DesignerHelper.displayErrorMessage(
					DesignerApplet.APPLET.getDesktop(),
					"A business view must be assigned (see Form Properties)");
				return;
			} else {
				BusinessViewCommand clientCommand =
					new BusinessViewCommand(
						ServerCommander.Instance().getSessionId());
				clientCommand.addParameter(
					"LIST_SOURCES2",
					function.getRootComponent().getBusinessViewId());
				clientCommand.setReadOnly(true);
				businessViewSources =
					(Vector) ServerCommander.Instance().callServer(
						clientCommand);
			}
		}
	}

	/**
	 * Asks the server for all sequences and returns their ids sorted, with a blank first entry
	 * that validateInsertDialog rejects.
	 */
	private Vector loadSequences() {
		ClientCommand clientCommand =
			new SequenceCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET", "");
		Vector seqs =
			(Vector) ServerCommander.Instance().callServer(clientCommand);
		Vector v = new Vector();
		Enumeration e = seqs.elements();
		while (e.hasMoreElements()) {
			Sequence seq = (Sequence) e.nextElement();
			v.add(seq.getSequenceId());
		}
		Collections.sort(v);
		v.add(0, " ");
		return v;
	}

	/**
	 * Called from the source chooser's onOK once a real item is picked.
	 */
	void setSelectedResource(String selection) {
		selectedResource = selection;
	}

	void setSelectedTable(String selection) {
		selectedTable = selection;
	}

	// GUI
	protected JComponent createContentPanel() {

		ButtonGroup group = new ButtonGroup();
		group.add(insertAttr);
		group.add(updateAttr);
		group.add(fetchAttr);
		group.add(fetchTableAttr);
		group.add(updateTableAttr);
		group.add(emailAttr);
		group.add(hideAttr);
		group.add(validationAttr);

		// Seven columns: labels go in column 3 and boxes in column 5. Rows 5 to 19, in steps of
		// two with 5dlu gap rows between them, hold the options, and row 21 holds the closing
		// separator.
		FormLayout layout =
			new FormLayout(
				"5dlu, 5dlu, pref:grow, 5dlu, pref, 5dlu, 5dlu",
				"5dlu, pref, pref, 10dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu,"
					+ " pref, 5dlu, pref, 5dlu,"
					+ " pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Build a script for the INSERT event of PAYTOT
		pb.addLabel(HEADING1 + eventType + HEADING2 + eventText + '.',
			cc.xyw(2, 2, 3));

		// Select the function you require and click OK.
		pb.addLabel(HEADING3, cc.xyw(2, 3, 5));

		pb.addLabel(propertiesHeadings[INSERT], cc.xy(3, 5));
		pb.add(insertAttr, cc.xy(5, 5));

		pb.addLabel(propertiesHeadings[UPDATE], cc.xy(3, 7));
		pb.add(updateAttr, cc.xy(5, 7));

		pb.addLabel(propertiesHeadings[FETCH], cc.xy(3, 9));
		pb.add(fetchAttr, cc.xy(5, 9));

		pb.addLabel(propertiesHeadings[FETCH_TABLE], cc.xy(3, 11));
		pb.add(fetchTableAttr, cc.xy(5, 11));

		pb.addLabel(propertiesHeadings[UPDATE_TABLE], cc.xy(3, 13));
		pb.add(updateTableAttr, cc.xy(5, 13));

		pb.addLabel(propertiesHeadings[EMAIL], cc.xy(3, 15));
		pb.add(emailAttr, cc.xy(5, 15));

		pb.addLabel(propertiesHeadings[HIDE], cc.xy(3, 17));
		pb.add(hideAttr, cc.xy(5, 17));

		pb.addLabel(propertiesHeadings[VALIDATION], cc.xy(3, 19));
		pb.add(validationAttr, cc.xy(5, 19));

		pb.addSeparator("", cc.xyw(2, 21, 5));

		return pb.getPanel();
	}

	/**
	 * Requires a non-empty condition and then at least one selected control, checked in that order
	 * so that only the first missing item is reported.
	 */
	private boolean validateHideDialog() {
		if (condition.getCondition() == null
			|| condition.getCondition().length() == 0) {
			DesignerHelper.displaySubstitutableErrorMessage(
				null,
				"Field $ is required",
				"condition");
			return false;
		} else if (controlList.getSelectedIndex() == -1) {
			DesignerHelper.displaySubstitutableErrorMessage(
				null,
				"Field $ is required",
				"field(s) to be hidden");
			return false;
		}
		return true;
	}

	/**
	 * A real database source is always required, while the sequence field and the sequence are
	 * required only while the sequence box is ticked. The blank entry counts as no selection, and
	 * focus moves to the combo that failed the check.
	 */
	private boolean validateInsertDialog() {
		if (resourceSelection.getSelectedIndex() == -1
			|| ((String) resourceSelection.getSelectedItem())
				.equals(" ")) {
			DesignerHelper.displaySubstitutableErrorMessage(
				null,
				"Field $ is required",
				"database resource");
			resourceSelection.requestFocus();
			return false;
		} else if (sequenceOptionAttr.isSelected()) {
			if (sequenceFieldAttr.getSelectedIndex() == -1
				|| ((String) sequenceFieldAttr.getSelectedItem())
					.equals(" ")) {
				DesignerHelper.displaySubstitutableErrorMessage(
					null,
					"Field $ is required",
					"sequence field");
				sequenceFieldAttr.requestFocus();
				return false;
			} else if (
				sequenceAttr.getSelectedIndex() == -1
					|| ((String) sequenceAttr.getSelectedItem())
						.equals(" ")) {
				DesignerHelper.displaySubstitutableErrorMessage(
					null,
					"Field $ is required",
					"sequence");
				sequenceAttr.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Requires a non-empty condition and then a non-empty message; zero length is the only empty
	 * case tested, and focus moves to the message area when the message is missing.
	 */
	private boolean validateValidationDialog() {
		if (condition.getCondition() == null
			|| condition.getCondition().length() == 0) {
			DesignerHelper.displaySubstitutableErrorMessage(
				null,
				"Field $ is required",
				"condition");
			return false;
		} else if (message.getText() == null || message.getText().length() == 0) {
			DesignerHelper.displaySubstitutableErrorMessage(
				null, "Field $ is required", WORD_MESSAGE_DISPLAY);
			message.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Returns the names of form fields flagged as table fields, in the form's own order and
	 * unsorted; each element is cast to FormField.
	 */
	private Vector<String> getListOfTables() {
		Vector<String> tables = new Vector<String>();
		Enumeration e = form.getFields().elements();
		while (e.hasMoreElements()) {
			FormField f = (FormField) e.nextElement();
			if (f.isTableField()) {
				tables.add(f.getFieldName());
			}
		}
		return tables;
	}

	/**
	 * Returns the field bound to the event's control, or null when the owner is not a control or
	 * the control has no field or table.
	 */
	private String getFieldName() {
		UFSComponent eventOwner = eventSupporter.getEventTargetObject();
		if (eventOwner instanceof Control) {
			Control control = (Control) eventOwner;
			return getFieldName(control);
		}
		return null;
	}

	private String getFieldName(Control control) {
		if (control instanceof ControlWithFieldOrTable) {
			return control.getFieldOrTable().getFieldName();
		}
		return null;
	}

	private boolean isEventOwnerForm() {
		UFSComponent eventOwner = eventSupporter.getEventTargetObject();
		return eventOwner instanceof Form;
	}

	private boolean isEventOwnerPage() {
		UFSComponent eventOwner = eventSupporter.getEventTargetObject();
		return eventOwner instanceof Page;
	}

	/**
	 * Returns the control's ctrl name, used in generated script names and to leave the owner out
	 * of the hide list; it is null for page and form owners.
	 */
	private String getControlName() {
		UFSComponent eventOwner = eventSupporter.getEventTargetObject();
		if (eventOwner instanceof Control) {
			return ((Control) eventOwner).getCtrl();
		}
		return null;
	}

	/**
	 * Renders each control in the hide list as its description with its configured icon. The same
	 * label is reused for every cell, so each call resets all of its properties, and
	 * setOpaque(true) lets the selection background show.
	 */
	class ControlCellRenderer extends JLabel implements ListCellRenderer {

		public Component getListCellRendererComponent(
			JList list,
			Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			// The values are the Control objects collected by buildHideControls.
			Control control = (Control) value;

			setIconTextGap(GAP);
			setText(control.getDescription());
			setIcon(new ImageIcon(control.getConfig().getIcon()));
			setOpaque(true);

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());

			return this;
		}
	}
}
