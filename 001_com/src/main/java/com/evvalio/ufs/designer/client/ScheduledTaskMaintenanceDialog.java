/*
 * Swing modal dialog that edits one ScheduledTask in place and saves it through server commands.
 * The constructor treats a task id of 0 as a new task and otherwise fetches the task's parameter
 * values from the server. initialise then builds the general, program, schedule and button
 * sections on string-constrained grids and shows the dialog. Choosing a different program clears
 * the task's parameters, reloads them from the server and rebuilds only the program section. Save
 * commits any cell edit in the parameters table, runs validateFunction, copies the widgets into
 * the task, closes the dialog, and then sends the task to the server, taking a new id from the
 * server sequence for new tasks.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.batch.ScheduledTaskParameter;
import com.evvalio.ufs.designer.server.ScheduledTaskCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.utility.DateFormat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

/**
 * Keeps the widgets as fields so the listeners, validateFunction and getAttributesFromDialog can
 * read them after the build methods return.
 */
public class ScheduledTaskMaintenanceDialog extends ModalDialog implements ActionListener {
   	/**
   	 * The task being edited; on Save the widget values are written straight into this object, and
   	 * the same object is sent to the server and, when new, handed to the parent dialog's table.
   	 */
   	private ScheduledTask task;
   	/**
   	 * Parent dialog: its read-only flag disables Save, and it is told to refresh its task table
   	 * after a successful update.
   	 */
   	private SchedulerAdministrationDialog dialog;
    private JLabel taskIdAttr = new JLabel();
    private JTextField descriptionAttr = new JTextField();
    /**
     * Recreated each time the program section is rebuilt, so after a program change this field
     * refers to the new box.
     */
    private JComboBox programNameAttr;
    private JTextField nextExecutionDateAttr = new JTextField(8);
    private JTextField nextExecutionTimeAttr = new JTextField(4);
    private JCheckBox suspendedAttr = new JCheckBox();
    private JRadioButton scheduleTypeNone = new JRadioButton();
    private JRadioButton scheduleTypeHourly = new JRadioButton();
    private JRadioButton scheduleTypeDaily = new JRadioButton();
    private JRadioButton scheduleTypeWeekly = new JRadioButton();
    private JRadioButton scheduleTypeMonthly = new JRadioButton();
    private JRadioButton scheduleTypeOneoff = new JRadioButton();
    private JCheckBox scheduleTypeTriggerable = new JCheckBox();
    private JCheckBox synchronousTriggerAttr = new JCheckBox();
    private JTextField triggerIdAttr = new JTextField(8);
    /**
     * These three are only created when the selected program has parameters; they stay null
     * otherwise, which actionPerformed checks before stopping table edits.
     */
    private ScheduledTaskParameterValuesModel parametersModel;
    private JTable parametersTable;
    private JScrollPane parametersScrollpane;
    private JPanel mainPanel, parmsHeading, programPanel;
    /**
     * True when the task id was 0 at construction; it keeps the id label blank and makes update
     * fetch an id from the server.
     */
    private boolean newTask;

    // Indexes for headings
	public static final int GENERAL_INFO = 0;
	/**
	 * Like GENERAL_INFO above, each constant is the position of its text in headings below; adding
	 * or reordering a heading means renumbering these to match.
	 */
	public static final int TASK_ID = 1;
	public static final int DESCRIPTION = 2;
	public static final int PROGRAM_INFO = 3;
	public static final int PROGRAM_NAME = 4;
	public static final int PARAMETERS = 5;
	public static final int SCHEDULE_INFO = 6;
	public static final int SCHEDULE_TYPE = 7;
	public static final int NEXT_EXECUTION = 8;
	public static final int NEXT_EXECUTION_DATE = 9;
	public static final int NEXT_EXECUTION_DATE_HELP = 10;
	public static final int NEXT_EXECUTION_TIME = 11;
	public static final int NEXT_EXECUTION_TIME_HELP = 12;
	public static final int SUSPENDED = 13;
	public static final int NONE = 14;
	public static final int HOURLY = 15;
	public static final int DAILY = 16;
	public static final int WEEKLY = 17;
	public static final int MONTHLY = 18;
	public static final int ONEOFF = 19;
	public static final int TRIGGERABLE = 20;
	public static final int TRIGGER_ID = 21;
	public static final int SYNCHRONOUS_TRIGGER = 22;

	/** Headings */
	public static final String[] headings = {
		"General Information:", "Task id:", "Description:", "Program Information:", "Program:", "Program parameters:", "Schedule Information:", "Schedule type:", "Next execution:", "Date:", "(dd/mm/yy)", "Time:", "(hh:mm)", "Suspend execution:", "None", "Hourly", "Daily", "Weekly", "Monthly", "Once only", "Can be triggered:", "Trigger Id:", "Synchronous execution:"};
	/**
	 * Constraint strings are read by StringGridBagLayout; defaultConstraints is set as each grid's
	 * default and the others are passed per component.
	 */
	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[4,4,4,4]";
	/**
	 * gridy values stack the main panel's sections from top to bottom as used here: general rows
	 * 0-2, program section 4, schedule 9, next execution 11, buttons 13.
	 */
	public static final String generalInfoLabelConstraints = "gridx=0,gridy=0,ipadx=10,gridwidth=2,fill=BOTH,anchor=WEST,insets=[20,4,4,4]";
	public static final String taskIdLabelConstraints = "gridx=0,gridy=1,ipadx=10,anchor=WEST,insets=[4,25,4,4]";
	public static final String taskIdConstraints = "gridx=1,gridy=1,ipadx=10,anchor=WEST,insets=[4,4,4,4]";
	public static final String descriptionLabelConstraints = "gridx=0,gridy=2,ipadx=10,anchor=WEST,insets=[4,25,4,10]";
	public static final String descriptionConstraints = "gridx=1,gridy=2,ipadx=10,gridwidth=1,fill=BOTH,anchor=WEST,insets=[4,4,4,4]";
	public static final String programSectionConstraints = "gridx=0,gridy=4,ipadx=0,gridwidth=2,fill=BOTH,anchor=WEST,insets=[10,4,4,4]";
	public static final String scheduleSectionConstraints = "gridx=0,gridy=8,ipadx=0,gridwidth=2,fill=BOTH,anchor=WEST,insets=[10,4,4,4]";
	public static final String buttonsConstraints = "gridx=0,gridy=13,ipadx=0,gridwidth=2,fill=BOTH,anchor=SOUTHEAST,insets=[10,4,10,4]";
	/**
	 * These three address the program panel's own grid, not the main panel's.
	 */
	public static final String programNameLabelConstraints = "gridx=0,gridy=5,ipadx=10,anchor=WEST,insets=[4,25,4,4]";
	public static final String programNameConstraints = "gridx=1,gridy=5,ipadx=10,anchor=WEST,insets=[4,4,4,4]";
	public static final String parametersLabelConstraints = "gridx=0,gridy=6,ipadx=10,gridwidth=2,fill=BOTH,anchor=WEST,insets=[4,25,2,4]";
	public static final String parametersTableConstraints = "gridx=0,gridy=7,ipadx=10,gridwidth=2,fill=BOTH,anchor=WEST,insets=[0,25,4,4]";
	/**
	 * The radio constraints place the six schedule types in columns 0-5 of the schedule panel's
	 * first row; triggerConstraints spans all six columns on the row below.
	 */
	public static final String radio1Constraints = "gridx=0,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String radio2Constraints = "gridx=1,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String radio3Constraints = "gridx=2,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String radio4Constraints = "gridx=3,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String radio5Constraints = "gridx=4,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String radio6Constraints = "gridx=5,gridy=0,ipadx=0,anchor=WEST,insets=[4,4,0,4]";
	public static final String triggerConstraints = "gridx=0,gridy=1,ipadx=0,gridwidth=6,fill=BOTH,anchor=WEST,insets=[0,4,4,4]";
	public static final String scheduleTypeConstraints = "gridx=0,gridy=9,ipadx=10,gridwidth=2,fill=HORIZONTAL,anchor=WEST,insets=[4,4,4,4]";
	public static final String nextExecutionLabelConstraints = "gridx=0,gridy=10,ipadx=10,anchor=WEST,insets=[4,25,4,4]";
	public static final String nextExecutionConstraints = "gridx=0,gridy=11,ipadx=10,gridwidth=2,fill=HORIZONTAL,anchor=WEST,insets=[4,4,4,4]";
	public static final String suspendedConstraints = "gridx=1,gridy=12,ipadx=10,gridwidth=1,fill=HORIZONTAL,anchor=EAST,insets=[4,4,4,4]";

	/**
	 * Constructor of dialog for maintenance of scheduled tasks
	 */
	public ScheduledTaskMaintenanceDialog(SchedulerAdministrationDialog dialog, ScheduledTask task) {
		super(dialog);
		this.task = task;
		this.dialog = dialog;
		
		if (task.getTaskId() == 0) {			//new task
			newTask = true;
		}
		else {									//existing task
			loadTaskParametersFromServer();
		}
		// initialise also shows the dialog, so everything the build methods read must be set
		// before this call.
		initialise();
	}
	
	/**
	 * Answer vector containing values of task parameters to be displayed in table
	 */
	Vector getTaskParameters() {
		return new Vector(task.getParameters().values());
	}

	/**
	 * Handles both buttons of this dialog. The cast relies on only JButtons registering this
	 * listener, as buildButtonsPanel does.
	 */
	public void actionPerformed(ActionEvent e) {
		JButton button = (JButton)e.getSource();
		if (button.getActionCommand().equals("Cancel")) {
			close();
		}
		else if (button.getActionCommand().equals("Save")) {
			// Ends any cell edit in progress so that validation reads the parameter values as
			// typed.
			if (parametersTable != null) {
				DesignerFunctionFrame.stopTableEdit(parametersTable);
			}
			// The task is only changed once every check passes; on failure the dialog stays open.
			// update runs after close and sends the values copied in by getAttributesFromDialog.
			if (validateFunction()) {
				getAttributesFromDialog();
				close();
				update();
			}
		}
	}

	/**
	 * Build OK/Cancel buttons
	 */
	private void buildButtonsPanel() {
		// Save is disabled in read-only mode, so only Cancel can fire there.
		JButton OKButton = new JButton("Save");
		OKButton.addActionListener(this);
		OKButton.setEnabled(! dialog.isReadOnly());
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);
		
		// The vector only carries the two buttons to the size equaliser and is emptied afterwards;
		// the buttons are then placed in their own panel.
		Vector buttons = new Vector(2);
		buttons.add(OKButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.add(OKButton);
		buttonsPanel.add(cancelButton);
		mainPanel.add(buttonsPanel, buttonsConstraints);
	}
	
	/**
	 * Build 'General Information' panel
	 */
	private void buildGeneralPanel() {
		// The bold heading sits in its own panel at the left of a row spanning both grid columns.
		JPanel generalInfoPanel = new JPanel(new BorderLayout());
		final JLabel generalInfo = new JLabel(headings[GENERAL_INFO]);
		generalInfo.setFont(DesignerApplet.boldFont);
		generalInfoPanel.add(generalInfo, BorderLayout.WEST);
		mainPanel.add(generalInfoLabelConstraints, generalInfoPanel);

		mainPanel.add(taskIdLabelConstraints, new JLabel(headings[TASK_ID]));
		// A new task has no id yet, so the label stays blank; update later assigns an id from the
		// server sequence.
		if (! newTask) {
			taskIdAttr.setText(String.valueOf(task.getTaskId()));
		}
		mainPanel.add(taskIdConstraints, taskIdAttr);

		mainPanel.add(descriptionLabelConstraints, new JLabel(headings[DESCRIPTION]));

		descriptionAttr.setText(task.getDescription());
		mainPanel.add(descriptionConstraints, descriptionAttr);
	}
	
	/**
	 * Build 'Program parameters' panel
	 */
	private void buildParametersPanel() {
		ArrayList parms = new ArrayList(task.getParameters().values());
		Collections.sort(parms);
		// The heading and table are added only when there is at least one parameter.
		if ((parms != null) && (parms.size() > 0)) {			//start panel only if there are parameters
			parmsHeading = new JPanel(new BorderLayout());
			parmsHeading.add(new JLabel(headings[PARAMETERS]), BorderLayout.WEST);
			programPanel.add(parametersLabelConstraints, parmsHeading);
			
			parametersModel = new ScheduledTaskParameterValuesModel(this);
			parametersTable = new JTable(parametersModel);
			parametersScrollpane = new JScrollPane(parametersTable);
			// The viewport is one 15-pixel row taller than the parameter count, so three
			// parameters give (3 + 1) * 15 = 60 pixels at a fixed 600-pixel width. The minimum
			// size matches, so the grid does not shrink it.
			int height = (task.getParameters().size() + 1) * 15;
			parametersTable.setPreferredScrollableViewportSize(new Dimension(600, height));
			setTableColumnWidths(parametersTable);
			parametersScrollpane.setMinimumSize(new Dimension(600, height));
			programPanel.add(parametersTableConstraints, parametersScrollpane);
		}
	}
	
	/**
	 * Build program name combo box
	 */
	private void buildProgramNameComboBox() {
		boolean selectionFound = false;
		programNameAttr = new JComboBox();
		programNameAttr.setEditable(true);				//so can edit manually if required
		// Index 0 is the placeholder. validateFunction treats index 0 as no program chosen, and
		// the listener below ignores it.
		programNameAttr.addItem("-- Please select --");			//always have this as first option
		String selectedProgram = task.getProgramName();
		int i;
		// Each SYSTEM_TASKS row holds a display text in [0] and the stored program name in [1]. A
		// match is selected at i + 1 because the placeholder occupies index 0.
		for (i = 0; i < ScheduledTask.SYSTEM_TASKS.length; i++) {
			final String[] item = ScheduledTask.SYSTEM_TASKS[i];
			programNameAttr.addItem(item[0]);
			if ((selectedProgram != null) && (selectedProgram.equals(item[1]))) {
				programNameAttr.setSelectedIndex(i + 1);
				selectionFound = true;
			}
		}
		// A stored name that matches no system task is appended and selected. After the loop i
		// equals SYSTEM_TASKS.length, so with four system tasks the name lands at index 5.
		if ((selectedProgram != null) && (! selectionFound)) {		//assume user generated program not in system tasks
			programNameAttr.addItem(selectedProgram);
			programNameAttr.setSelectedIndex(i + 1);
		}
		// Added after the initial selection, so building the box does not trigger a reload. Later
		// picks, or text typed into the editable box, call processNewProgramSelection.
		programNameAttr.addActionListener(new ActionListener() {
			public void actionPerformed (ActionEvent ae) {
				final String newProg = (String)programNameAttr.getSelectedItem();
				if (! newProg.equals("-- Please select --")) {
					processNewProgramSelection(newProg);
				}
			}
		});
	}

	/**
	 * Build program selection panel
	 */
	private void buildProgramPanel() {
		// Clears the panel so this method can run again after a program change without leaving old
		// widgets behind.
		programPanel.removeAll();
		StringGridBagLayout programGrid = new StringGridBagLayout();
		programGrid.setDefaultConstraints(defaultConstraints);
		programPanel.setLayout(programGrid);
		final TitledBorder programBorder = new TitledBorder(headings[PROGRAM_INFO]);
		programPanel.setBorder(programBorder);

		programPanel.add(programNameLabelConstraints, new JLabel(headings[PROGRAM_NAME]));
		buildProgramNameComboBox();										//sequence matters as program name referenced
		programPanel.add(programNameConstraints, programNameAttr);
		// Parameters are only shown once a program name is set.
		if ((task.getProgramName() != null) && (task.getProgramName().length() > 0)) {
			buildParametersPanel();
		}
	}
	
	/**
	 * Build schedule details panel
	 */
	private void buildSchedulePanel() {
		// Shared by every schedule radio and the triggerable box: any of these clicks re-enables
		// the next execution fields unless the task is suspended. This undoes the disabling done
		// below for an unrecognised schedule type.
		final ActionListener nextExecListener = new ActionListener() {
			public void actionPerformed(ActionEvent ae) {		//allow user to change next execution details if not suspended
				if (! suspendedAttr.isSelected()) {
					nextExecutionTimeAttr.setEnabled(true);
					nextExecutionDateAttr.setEnabled(true);
				}
			}
		};
		// The group keeps at most one schedule type selected.
		final ButtonGroup group = new ButtonGroup();
		final JPanel schedulePanel = new JPanel();
		final StringGridBagLayout scheduleGrid = new StringGridBagLayout();
		scheduleGrid.setDefaultConstraints(defaultConstraints);
		schedulePanel.setLayout(scheduleGrid);
		final TitledBorder scheduleBorder = new TitledBorder(headings[SCHEDULE_INFO]);
		schedulePanel.setBorder(scheduleBorder);
		
		JPanel noneTypePanel = new JPanel();
		noneTypePanel.add(new JLabel(headings[NONE]));
		noneTypePanel.add(scheduleTypeNone);
		scheduleTypeNone.addActionListener(nextExecListener);
		group.add(scheduleTypeNone);
		JPanel hourlyTypePanel = new JPanel();
		hourlyTypePanel.add(new JLabel(headings[HOURLY]));
		hourlyTypePanel.add(scheduleTypeHourly);
		scheduleTypeHourly.addActionListener(nextExecListener);
		group.add(scheduleTypeHourly);
		JPanel dailyTypePanel = new JPanel();
		dailyTypePanel.add(new JLabel(headings[DAILY]));
		dailyTypePanel.add(scheduleTypeDaily);
		scheduleTypeDaily.addActionListener(nextExecListener);
		group.add(scheduleTypeDaily);
		JPanel weeklyTypePanel = new JPanel();
		weeklyTypePanel.add(new JLabel(headings[WEEKLY]));
		weeklyTypePanel.add(scheduleTypeWeekly);
		scheduleTypeWeekly.addActionListener(nextExecListener);
		group.add(scheduleTypeWeekly);
		JPanel monthlyTypePanel = new JPanel();
		monthlyTypePanel.add(new JLabel(headings[MONTHLY]));
		monthlyTypePanel.add(scheduleTypeMonthly);
		scheduleTypeMonthly.addActionListener(nextExecListener);
		group.add(scheduleTypeMonthly);
		JPanel oneoffTypePanel = new JPanel();
		oneoffTypePanel.add(new JLabel(headings[ONEOFF]));
		oneoffTypePanel.add(scheduleTypeOneoff);
		scheduleTypeOneoff.addActionListener(nextExecListener);
		group.add(scheduleTypeOneoff);
		schedulePanel.add(noneTypePanel, radio1Constraints);
		schedulePanel.add(hourlyTypePanel, radio2Constraints);
		schedulePanel.add(dailyTypePanel, radio3Constraints);
		schedulePanel.add(weeklyTypePanel, radio4Constraints);
		schedulePanel.add(monthlyTypePanel, radio5Constraints);
		schedulePanel.add(oneoffTypePanel, radio6Constraints);
		
		// Maps the stored schedule type letter to its radio. getAttributesFromDialog writes back
		// the same letters N, H, D, W, M and O.
		switch (task.getScheduleType()) {
			case 'D':
			scheduleTypeDaily.setSelected(true);
			break;

			case 'H':
			scheduleTypeHourly.setSelected(true);
			break;

			case 'M':
			scheduleTypeMonthly.setSelected(true);
			break;

			case 'N':
			scheduleTypeNone.setSelected(true);
			break;

			case 'O':
			scheduleTypeOneoff.setSelected(true);
			break;

			case 'W':
			scheduleTypeWeekly.setSelected(true);
			break;

			// Any other letter leaves all radios clear and disables the date and time fields until
			// a radio or the triggerable box is clicked.
			default:
			nextExecutionDateAttr.setEnabled(false);
			nextExecutionTimeAttr.setEnabled(false);
		}
		JPanel triggerPanel = new JPanel();
		triggerPanel.add(new JLabel(headings[TRIGGERABLE]));
		triggerPanel.add(scheduleTypeTriggerable);
		scheduleTypeTriggerable.setSelected(task.isTriggerable());
		scheduleTypeTriggerable.addActionListener(nextExecListener);
		// The id and synchronous fields follow the checkbox. Unticking it also blanks the id, so
		// getAttributesFromDialog stores an empty id.
		scheduleTypeTriggerable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				triggerIdAttr.setEnabled(scheduleTypeTriggerable.isSelected());
				synchronousTriggerAttr.setEnabled(scheduleTypeTriggerable.isSelected());
				if (! scheduleTypeTriggerable.isSelected()) {
					triggerIdAttr.setText(null);							//clear trigger id field if was populated
				}
			}
		});
		triggerPanel.add(new JLabel("  "));
		triggerPanel.add(new JLabel(headings[TRIGGER_ID]));
		triggerIdAttr.setText(task.getTriggerId());
		// The initial enabled states mirror the stored triggerable flag, matching what the
		// listener above does on later clicks.
		triggerIdAttr.setEnabled(scheduleTypeTriggerable.isSelected());
		triggerPanel.add(triggerIdAttr);
		triggerPanel.add(new JLabel("  "));
		triggerPanel.add(new JLabel(headings[SYNCHRONOUS_TRIGGER]));
		synchronousTriggerAttr.setSelected(task.isSynchronousTrigger());
		synchronousTriggerAttr.setEnabled(scheduleTypeTriggerable.isSelected());
		triggerPanel.add(synchronousTriggerAttr);
		
		schedulePanel.add(triggerPanel, triggerConstraints);
		mainPanel.add(scheduleTypeConstraints, schedulePanel);

		TitledBorder nextExecutionBorder = new TitledBorder(headings[NEXT_EXECUTION]);
		final JPanel nextExecutionPanel = new JPanel();
		nextExecutionPanel.setBorder(nextExecutionBorder);
		nextExecutionPanel.add(new JLabel(headings[NEXT_EXECUTION_DATE]));
		// Stored dates are yyyymmdd and are shown in the user's date format.
		nextExecutionDateAttr.setText(formatDateForDisplay(task.getNextExecutionDate()));
		nextExecutionPanel.add(nextExecutionDateAttr);
		// Combines the suspended flag with the state left by the schedule switch, so this must
		// follow the switch. A suspended task and an unrecognised type both start with the field
		// disabled.
		nextExecutionDateAttr.setEnabled(! task.isSuspended() && nextExecutionDateAttr.isEnabled());							//next execution details can only be changed if not suspended
		nextExecutionPanel.add(new JLabel('(' + DateFormat.getDateFormatText() + ')'));
		nextExecutionPanel.add(new JLabel("  "));
		nextExecutionPanel.add(new JLabel(headings[NEXT_EXECUTION_TIME]));
		nextExecutionTimeAttr.setText(task.getNextExecutionTime());
		nextExecutionPanel.add(nextExecutionTimeAttr);
		nextExecutionTimeAttr.setEnabled(! task.isSuspended() && nextExecutionTimeAttr.isEnabled());
		nextExecutionPanel.add(new JLabel(headings[NEXT_EXECUTION_TIME_HELP]));
		nextExecutionPanel.add(new JLabel("  "));
		nextExecutionPanel.add(new JLabel(headings[SUSPENDED]));
		suspendedAttr.setSelected(task.isSuspended());
		nextExecutionPanel.add(suspendedAttr);
		// Unlike nextExecListener, this both enables and disables the fields, tracking the
		// checkbox directly.
		suspendedAttr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				nextExecutionDateAttr.setEnabled(! suspendedAttr.isSelected());
				nextExecutionTimeAttr.setEnabled(! suspendedAttr.isSelected());
			}
		});
		mainPanel.add(nextExecutionConstraints, nextExecutionPanel);
	}
	
	/**
	 * Check that the next execution date entered is not in the past
	 */
	private void checkNotPastDate() {
		SystemDate date = new SystemDate();
		try {
			date.setValueFromPresentation(nextExecutionDateAttr.getText());
		}
		catch (FormValueConversionException fvce) {
			DesignerHelper.displayErrorMessage(null, "Value is not a valid date - must be $");
			nextExecutionDateAttr.requestFocus();
			return;
		}
		if (((CalendarDate)date.getObject()).julianDate() < DateFormat.getJulianDate()) {
			DesignerHelper.displayErrorMessage(null, "Date is in the past");
		}
	}

	/**
	 * Format date from dd/mm/yyyy to yyyymmdd
	 * according to date format defined for system
	 */
	private String formatDateForDatabase (String date) {
		if ((date == null) || (date.length() == 0)) {
			return date;
		}
		else {
			switch (DateFormat.DATE_FORMAT) {
				case 3:
				case 4:
				case 5:
					return date.substring(6) + date.substring(0, 2) + date.substring(3, 5);
					
				default:
					return date.substring(6) + date.substring(3, 5) + date.substring(0, 2);
			}
		}
	}

	/**
	 * Format date from yyyymmdd to dd/mm/yyyy
	 * according to date format defined for system
	 */
	private String formatDateForDisplay (String date) {
		if ((date == null) || (date.length() == 0)) {
			return date;
		}
		else {
			return DateFormat.formatDdmmyyyyForUser(date.substring(6) + DateFormat.DATE_DELIMITER + date.substring(4, 6) + DateFormat.DATE_DELIMITER + date.substring(0, 4));
		}
	}
	
	/**
	 * Populate object attributes from dialog values
	 */
	private void getAttributesFromDialog() {
		task.setDescription(descriptionAttr.getText());
		
		// The combo shows display texts; the task stores the program name mapped back from that
		// text.
		task.setProgramName(ScheduledTask.getProgramNameFromDisplay((String)programNameAttr.getSelectedItem()));
		
		if (scheduleTypeNone.isSelected()) {
			task.setScheduleType('N');
		}
		else if (scheduleTypeHourly.isSelected()) {
			task.setScheduleType('H');
		}
		else if (scheduleTypeDaily.isSelected()) {
			task.setScheduleType('D');
		}
		else if (scheduleTypeWeekly.isSelected()) {
			task.setScheduleType('W');
		}
		else if (scheduleTypeMonthly.isSelected()) {
			task.setScheduleType('M');
		}
		else if (scheduleTypeOneoff.isSelected()) {
			task.setScheduleType('O');
		}
		task.setTriggerable(scheduleTypeTriggerable.isSelected());
		task.setTriggerId(triggerIdAttr.getText().toUpperCase());						//always store id uppercased
		task.setSynchronousTrigger(synchronousTriggerAttr.isSelected());
		// The date text is converted back to yyyymmdd before it is stored.
		task.setNextExecutionDate(formatDateForDatabase(nextExecutionDateAttr.getText()));
		task.setNextExecutionTime(nextExecutionTimeAttr.getText());
		task.setSuspended(suspendedAttr.isSelected());
	}

	/**
	 * Get next available sequence number for scheduled tasks from server
	 */
	private int getNextSequenceFromServer() {
		// Asks the server for the next task id; the reply is cast straight to Integer.
		ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("NEXT_SEQUENCE", "");
	
		return ((Integer)ServerCommander.Instance().callServer(clientCommand)).intValue();
	}
	
	/**
	 * Check for existing task with same trigger id on server
	 */
	 private long getExistingTriggerTask(String triggerId, long taskId) {
		// Sends the upper-cased trigger id together with this task's own id, which is 0 for a new
		// task. validateFunction treats any reply above 0 as the id of a task already holding the
		// trigger.
		ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("CHECK_EXISTENCE", triggerId);
		clientCommand.addParameter("TASK_ID", new Long(taskId));
	
		return ((Long)ServerCommander.Instance().callServer(clientCommand)).longValue();
	}
	
	/**
	 * The build order follows the grid rows. programPanel must exist before buildProgramPanel
	 * fills it, and pack runs after all sections are added so the dialog is sized to them before
	 * it is shown.
	 */
	private void initialise() {
		JPanel panel = new JPanel();
		mainPanel = new JPanel();
		StringGridBagLayout mainGrid = new StringGridBagLayout();
		mainGrid.setDefaultConstraints(defaultConstraints);
		mainPanel.setLayout(mainGrid);

		buildGeneralPanel();
		programPanel = new JPanel();
		buildProgramPanel();
		mainPanel.add(programSectionConstraints, programPanel);
		buildSchedulePanel();
		buildButtonsPanel();
		
		panel.add(mainPanel);
		getContentPane().add(panel);
		pack();
		setTitle("Scheduled Task Maintenance");
		setLocationRelativeTo(dialog);
		setVisible(true);
	}

	/**
	 * Get parameter values for scheduled task program from server
	 */
	private void loadTaskParametersFromServer() {
		// Sends the whole task so the server has its current program to work from.
		final ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_PARAMETERS", task);
	
		final Object obj = ServerCommander.Instance().callServer(clientCommand);
		HashMap parms = null;
		// On a server-side failure the error names the program and the exception text, and the
		// task falls through to an empty map.
		if (obj instanceof ExceptionWrapper) {
			ExceptionWrapper wrapper = (ExceptionWrapper)obj;
			DesignerHelper.displaySubstitutableErrorMessage(null, "Error loading class $ - therefore unable to determine parameters. \n Error detail: \n $", task.getProgramName(), wrapper.exception.getMessage());
		}
		else {
			parms = (HashMap)obj;
		}
		// When this method returns normally, the task's parameter map is not null; a null reply
		// also ends as an empty map.
		if (parms != null) {
			task.setParameters(parms);
		}
		else {
			task.setParameters(new HashMap(0));			//force an empty collection if none
		}
	}

	/** 
	 * On processing a newly selected program, set it against the task,
	 * reload its parameters from the server and rebuild the program panel
	 */
	private void processNewProgramSelection(String newProg) {
		// Old values belong to the previous program, so they are dropped before the name changes
		// and the server is asked for the new set.
		task.setParameters(null);				//wipe out any previous parameters as not relevant
		task.setProgramName(ScheduledTask.getProgramNameFromDisplay(newProg));
		loadTaskParametersFromServer();
		if (parametersScrollpane != null) {
			mainPanel.remove(parametersScrollpane);
		}
		if (parmsHeading != null) {
			mainPanel.remove(parmsHeading);
		}
		// buildProgramPanel clears and refills programPanel, including a new combo box showing the
		// chosen program. pack then resizes the dialog to the new table height.
		buildProgramPanel();
		pack();
		validate();
	}
	
	/**
	 * Set parameters table column widths 
	 */
	private void setTableColumnWidths(JTable table) {
		// Loops over the model's NUM_FIELDS_LIST_VIEW columns, so the table must have at least
		// that many. Columns 0 to 3 get 200, 300, 300 and 120 pixels; any later column gets 100.
		for (int i = 0; i < parametersModel.NUM_FIELDS_LIST_VIEW; i++) {
			TableColumn col = table.getColumnModel().getColumn(i);
			
			// Set sizes for columns in parameters table
			if (i == 0) {
				col.setPreferredWidth(200);
			}
			else if (i == 1) {
				col.setPreferredWidth(300);
			}
			else if (i == 3) {
				col.setPreferredWidth(120);
			}
			else if (i == 2) {
				col.setPreferredWidth(300);
			}
			else {
				col.setPreferredWidth(100);
			}
		}
	}

	/**
	 * Update record on server
	 */
	private void update() {
		// The id is taken from the server before the save, so a new task is sent with its final
		// id.
		if (newTask) {
			task.setTaskId(getNextSequenceFromServer());
		}
		ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("UPDATE", task);

		final Object obj = ServerCommander.Instance().callServer(clientCommand);
		// A save the server fails comes back as null, after callServer has shown the error.
		if (obj == null) {
			return;
		}
		if (obj instanceof ExceptionWrapper) {
			DesignerHelper.displaySubstitutableErrorMessage(null, "Error saving scheduled task. \n Error detail: \n $", ((ExceptionWrapper)obj).exception.getMessage());
			return;
		}
		// Reached only on a successful save. A new task is added to the parent's table, and the
		// table is then redrawn for both new and edited tasks.
		if (newTask) {
			dialog.addNewTaskToDisplay(task);
		}
		dialog.updateTableDisplay();
	}
	
	/**
	 * Validate function
	 */
	private boolean validateFunction() {
		if (! DesignerFunctionFrame.checkMandatoryField(headings[DESCRIPTION], descriptionAttr)) {
			return false;
		}
		
		// Index 0 is the placeholder entry.
		if (programNameAttr.getSelectedIndex() == 0) {
			DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", headings[PROGRAM_NAME]);
			programNameAttr.requestFocus();
			return false;
		}
		
		// The button group allows at most one selection but starts with none for an unrecognised
		// stored type, so this catches a missing choice.
		if (! (scheduleTypeNone.isSelected() || scheduleTypeHourly.isSelected() || scheduleTypeDaily.isSelected() || scheduleTypeWeekly.isSelected() || scheduleTypeMonthly.isSelected() || scheduleTypeOneoff.isSelected())) {
			DesignerHelper.displaySubstitutableErrorMessage(null, "Field $ is required", "Schedule Type");
			scheduleTypeHourly.requestFocus();
			return false;
		}
		
		if (scheduleTypeTriggerable.isSelected()) {
			if (triggerIdAttr.getText() == null || triggerIdAttr.getText().length() == 0) {
				DesignerHelper.displayErrorMessage(null, "Trigger id is required if task can be triggered");
				return false;
			}
		}

		// Description, program text and trigger id are each limited to 255 characters.
		if (! DesignerFunctionFrame.checkLength(headings[DESCRIPTION], descriptionAttr.getText(), 255)) {
			return false;
		}

		if (! DesignerFunctionFrame.checkLength(headings[PROGRAM_NAME], (String)programNameAttr.getSelectedItem(), 255)) {
			return false;
		}
		
		if (! DesignerFunctionFrame.checkLength(headings[TRIGGER_ID], triggerIdAttr.getText(), 255)) {
			return false;
		}

		// An empty date is allowed. Otherwise the text must parse in the presentation format;
		// there is no check here that the date lies in the future.
		if ((nextExecutionDateAttr.getText() != null) && (nextExecutionDateAttr.getText().length() > 0)) {
			SystemDate date = new SystemDate();
			try {
				date.setValueFromPresentation(nextExecutionDateAttr.getText());
			}
			catch (FormValueConversionException fvce) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "Value is not a valid date - must be $", DateFormat.getDateFormatText());
				nextExecutionDateAttr.requestFocus();
				return false;
			}
		}
		
		// Accepts h:mm or hh:mm. A valid four-character time such as 9:30 is rewritten in the
		// field as 09:30, so the range check below and getAttributesFromDialog both see hh:mm. 930
		// fails the length test and 9-30 fails the colon test.
		if ((nextExecutionTimeAttr.getText() != null) && (nextExecutionTimeAttr.getText().length() > 0)) {
			boolean timeOK = true;
			final String time = nextExecutionTimeAttr.getText();
			if (time.length() < 4 || time.length() > 5) {
				timeOK = false;
			}
			else if (time.indexOf(':') == -1) {
				timeOK = false;
			}
			else if (time.length() == 4) {
				if (time.charAt(1) != ':') {
					timeOK = false;
				}
				else if (! (Character.isDigit(time.charAt(0)) && Character.isDigit(time.charAt(2)) && Character.isDigit(time.charAt(3)))) {
					timeOK = false;
				}
				if (timeOK) {
					nextExecutionTimeAttr.setText('0' + time);				//so can store as hh:mm rather than h:mm
				}
			}
			else {
				if (time.charAt(2) != ':') {
					timeOK = false;
				}
				else if (! (Character.isDigit(time.charAt(0)) && Character.isDigit(time.charAt(1)) && Character.isDigit(time.charAt(3)) && Character.isDigit(time.charAt(4)))) {
					timeOK = false;
				}
			}
			// Runs only when the format has passed, so both substrings are digits. 09:30 gives
			// hour 9 and minute 30, while 24:00 and 12:60 are rejected.
			if (timeOK && ((new Integer(nextExecutionTimeAttr.getText().substring(0,2))).intValue() > 23 || (new Integer(nextExecutionTimeAttr.getText().substring(3,5))).intValue() > 59)) {
				timeOK = false;
			}
			if (! timeOK) {
				DesignerHelper.displayErrorMessage(null, "Value is not a valid time, must be hh:mm");
				nextExecutionTimeAttr.requestFocus();
				return false;
			}
		}
		
		// Now check program parameters (each should be valid according to its type)
		Iterator parms = task.getParameters().values().iterator();
		ScheduledTaskParameter p = null;
		// Each parameter is checked for a missing required value, then a value over 255
		// characters, then a value invalid for its declared type. Only the first failure found is
		// reported, and Boolean parameters add a hint listing true and false.
		while (parms.hasNext()) {
			p = (ScheduledTaskParameter)parms.next();
			if (p.isRequired() && (p.getParmValue() == null || p.getParmValue().length() == 0)) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "Parameter '$' is required", p.getParmName());
				parametersTable.requestFocus();
				return false;
			}
			else if ((p.getParmValue() != null) && (p.getParmValue().length() > 255)) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "Parameter '$': value too long, must be less than $ characters", String.valueOf(p.getParmName()), "255");
				parametersTable.requestFocus();
				return false;
			}
			else if ((p.getParmValue() != null) && (! p.isValidValueForType())) {
				String extraInfo = "";
				if (p.getParmType().equals("Boolean")) {
					extraInfo = "\n supported values are 'true' or 'false'";
				}
				DesignerHelper.displaySubstitutableErrorMessage(null, "Parameter '$' invalid: '$' is not valid for type '$' $", String.valueOf(p.getParmName()), p.getParmValue(), p.getParmType(), extraInfo);
				parametersTable.requestFocus();
				return false;
			}
		}
		
		// Check if there is already a task using same trigger id
		String triggerId = triggerIdAttr.getText().toUpperCase();
		// The id is upper-cased the same way getAttributesFromDialog stores it, so the lookup uses
		// the form that would be saved. An empty id skips the server call.
		if ((triggerId != null) && (triggerId.length() > 0)) {
			long existingTaskId = getExistingTriggerTask(triggerId, task.getTaskId());
			if (existingTaskId > 0) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "Trigger id $ is already in use by task $", triggerId, String.valueOf(existingTaskId));
				return false;
			}
		}

		return true;
	}

}
