/*
 * Two-tab dialog for listing, editing, creating and deleting scheduled tasks and for viewing task
 * logs. The constructor first asks the server for scheduler authorisation; on refusal it returns
 * without building anything, and an "RO" reply puts the dialog in read-only mode. initialise
 * fetches and sorts the task list and builds the tasks tab. It fetches the logs only when the logs
 * tab is first selected. Edit and delete lock the task entity on the server before acting and
 * release the lock afterwards. The tasks Vector is reachable from the task table model and the
 * maintenance dialog, both of which receive this dialog, through package-private methods.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.batch.ScheduledTaskLog;
import com.evvalio.ufs.designer.server.EntityCommand;
import com.evvalio.ufs.designer.server.ScheduledTaskCommand;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;

/**
 * <p>Description: Scheduler administration dialog. Allows viewing, editing, creation and deletion
 * 		 of task schedules and viewing task logs.</p>
 */
public class SchedulerAdministrationDialog extends ModalDialog implements ActionListener
{
	/**
	 * Package-private; passed on to each ScheduledTaskLogDialog this dialog opens.
	 */
	DesignerApplet applet;

	private SchedulerTaskValuesModel tasksModel;
	private JTable tasksTable;

	private SchedulerTaskLogValuesModel taskLogsModel;
	private JTable taskLogsTable;

	private JTabbedPane tabPane;

	/**
	 * Loaded once in initialise. Table rows index straight into this Vector, so its order is the
	 * display order.
	 */
	private Vector tasks;
	/**
	 * Stays null until the logs tab is first selected; displayTaskLogs uses null to mean "not yet
	 * loaded".
	 */
	private Vector taskLogs;

	private JPanel tasksPanel;
	private JPanel taskLogsPanel;

	/**
	 * Set only by isAuthorised when the server replies "RO". It disables the New and Delete
	 * buttons and makes editTask and deleteTask return before locking.
	 */
	private boolean readOnly;

	public static final String[] propertiesHeadings =
		{
			"Scheduled Tasks", "View logs"
		};

	// Tab indexes
	public static final int TASKS_TAB = 0;
	public static final int LOGS_TAB  = 1;

	public SchedulerAdministrationDialog(DesignerApplet applet)
	{
		this.applet = applet;

		if (!isAuthorised() )
			return;

		initialise();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Each command is tested in turn rather than with else-if, but a button has one command,
		// so at most one branch runs.
		JButton button = (JButton) e.getSource();

		if (button.getActionCommand().equals("Close"))
		{
			close();
		}

		if (button.getActionCommand().equals("Edit task"))
			editTask();

    if (button.getActionCommand().equals("New task"))
      newTask();

		if (button.getActionCommand().equals("Delete task"))
			deleteTask();

		if (button.getActionCommand().equals("Display log"))
			displayTaskLogDialog();
	}

	/**
	 * Appends without re-sorting or firing a table event; updateTableDisplay does both.
	 */
	void addNewTaskToDisplay(ScheduledTask task)
	{
		tasks.add(task);
	}

	private JPanel addTaskLogPanelButtons()
	{
		JPanel buttonsPanel = new JPanel();

  		JButton displayTask = new JButton("Display log");
  		displayTask.addActionListener(this);
  		buttonsPanel.add(displayTask);

		JButton ret = new JButton("Close");
		ret.addActionListener(this);
		buttonsPanel.add(ret);

		// The buttons are gathered only to give them equal sizes, then the Vector is emptied.
		// Re-adding a component already in a container moves it to the end, so the final order is
		// Display log, spacer, Close.
		Vector buttons = new Vector(2);
		buttons.add(displayTask);
		buttons.add(ret);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		buttonsPanel.add(displayTask);
		buttonsPanel.add(new JLabel("    "));
		buttonsPanel.add(ret);

		getRootPane().setDefaultButton(ret);
		return buttonsPanel;
	}

	private JPanel addTaskPanelButtons()
	{
		JPanel buttonsPanel = new JPanel();

		JButton editTask = new JButton("Edit task");
		editTask.addActionListener(this);
		buttonsPanel.add(editTask);

    JButton newTask = new JButton("New task");
    newTask.addActionListener(this);
    buttonsPanel.add(newTask);
    newTask.setEnabled(!readOnly);

		JButton deleteTask = new JButton("Delete task");
		deleteTask.addActionListener(this);
		buttonsPanel.add(deleteTask);
		deleteTask.setEnabled(!readOnly);

		JButton ret = new JButton("Close");
		ret.addActionListener(this);
		buttonsPanel.add(ret);

		// Same sizing trick as the log panel; after re-adding, the order is Edit, spacer, New,
		// spacer, Delete, spacer, Close.
		Vector buttons = new Vector(4);
		buttons.add(editTask);
    buttons.add(newTask);
		buttons.add(deleteTask);
		buttons.add(ret);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		buttonsPanel.add(editTask);
		buttonsPanel.add(new JLabel("    "));
    buttonsPanel.add(newTask);
    buttonsPanel.add(new JLabel("    "));
		buttonsPanel.add(deleteTask);
    buttonsPanel.add(new JLabel("    "));
		buttonsPanel.add(ret);

		getRootPane().setDefaultButton(ret);
		return buttonsPanel;
	}

	public void buildTaskLogsPanel()
	{
	    MouseListener mouseListener = new MouseListener()
    	{
     		public void mouseClicked(MouseEvent e)
      	{
        	// A double-click on a log row does the same as the Display log button.
        	if (e.getClickCount()==2)
          	displayTaskLogDialog();
      	}

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }

      public void mousePressed(MouseEvent e)
      {
      }

      public void mouseReleased(MouseEvent e)
      {
      }

    };

  	// Fills the panel initialise already placed in the logs tab, so the tab shows the new table
  	// without being re-added.
  	taskLogsPanel.setLayout(new BoxLayout(taskLogsPanel, BoxLayout.Y_AXIS));

		// The model is given the fetched Vector itself, so it shows whatever that Vector holds.
		taskLogsModel = new SchedulerTaskLogValuesModel(taskLogs);
		taskLogsTable = new JTable(taskLogsModel);
		taskLogsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		taskLogsTable.addMouseListener(mouseListener);
		setTaskLogTableColumnWidths(taskLogsTable);

		JScrollPane scrollpane = new JScrollPane(taskLogsTable);
		taskLogsPanel.add(scrollpane);
		taskLogsPanel.add(addTaskLogPanelButtons());
	}

	public void buildTasksPanel()
	{
    MouseListener mouseListener = new MouseListener()
    {
      public void mouseClicked(MouseEvent e)
      {
        // A double-click on a task row does the same as the Edit task button.
        if (e.getClickCount()==2)
          editTask();
      }

      public void mouseEntered(MouseEvent e)
      {
      }

      public void mouseExited(MouseEvent e)
      {
      }

      public void mousePressed(MouseEvent e)
      {
      }

      public void mouseReleased(MouseEvent e)
      {
      }

    };

		// Creates its own panel, so this must run before initialise adds tasksPanel to the tab
		// pane.
		tasksPanel = new JPanel();
		tasksPanel.setLayout(new BoxLayout(tasksPanel, BoxLayout.Y_AXIS));

		tasksModel = new SchedulerTaskValuesModel(this);
		tasksTable = new JTable(tasksModel);
    tasksTable.addMouseListener(mouseListener);
		tasksTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setTaskTableColumnWidths(tasksTable);

		JScrollPane scrollpane = new JScrollPane(tasksTable);
		tasksPanel.add(scrollpane);
		tasksPanel.add(addTaskPanelButtons());
	}

	private void deleteTask()
	{
		// Needs exactly one selected row. A row index is then used straight on tasks, which relies
		// on table order matching Vector order.
		if (tasksTable.getSelectedRowCount() != 1)
			return;

		ScheduledTask task = (ScheduledTask)tasks.get(tasksTable.getSelectedRow());

		// A read-only session returns silently. A failed lock returns after takeOutLock has
		// already shown the server's error.
		if (readOnly || !takeOutLock(task))
			return;

		// The task id replaces "$" in the prompt, e.g. task 42 gives "Please confirm deletion of
		// task 42".
		if (DesignerHelper.displaySubstitutableConfirmationMessage(null,
					"Please confirm deletion of task $",
					String.valueOf(task.getTaskId())))
		{
			ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("DELETE", task);

			// Only an empty-string reply counts as success and removes the task locally; a null or
			// non-empty reply leaves the list unchanged. The lock is released either way.
			String response = (String) ServerCommander.Instance().callServer(clientCommand);
					if ((response != null) && (response.length() == 0)) {
						tasks.remove(task);
				}

			releaseLock(task);
			tasksModel.fireTableDataChanged();
		}
		else
			releaseLock(task);
	}

	private void displayTaskLogDialog()
	{
		// Does nothing unless exactly one log row is selected.
		if (taskLogsTable.getSelectedRowCount()==1)
		{
      ScheduledTaskLog taskLog = (ScheduledTaskLog)taskLogs.get(taskLogsTable.getSelectedRow());
			new ScheduledTaskLogDialog(taskLog, applet);
		}
	}

	private void displayTaskLogs()
	{
		// The null check means the server is asked for logs only on the first selection of the
		// tab; later selections reuse the list.
		if (taskLogs == null)
		{
			getTaskLogsFromServer();
      Collections.sort(taskLogs);
			// Built after sorting so the new table model starts with the logs in sorted order.
			buildTaskLogsPanel();
		}
	}

	private void editTask()
	{
		// -1 means no row is selected.
		if (tasksTable.getSelectedRow() == -1)
			return;

		ScheduledTask task = (ScheduledTask)tasks.get(tasksTable.getSelectedRow());

		if (readOnly || !takeOutLock(task))
			return;

		new ScheduledTaskMaintenanceDialog(this, task);

		// The lock is released as soon as the maintenance dialog's constructor returns.
		releaseLock(task);
	}

	private void getTaskLogsFromServer()
	{
		ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST_LOGS", "");

		// The reply is cast to Vector; the "LIST_LOGS" key carries an empty value.
		taskLogs = (Vector) ServerCommander.Instance().callServer(clientCommand);
	}

	Vector getTasks()
	{
		return tasks;
	}

	private void getTasksFromServer()
	{
		ScheduledTaskCommand clientCommand = new ScheduledTaskCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST", "");

		tasks = (Vector)ServerCommander.Instance().callServer(clientCommand);
		// Sorting here sets the row order that both editTask and deleteTask rely on when indexing
		// tasks by selected row.
		Collections.sort(tasks);
	}

	private void initialise()
	{
		getTasksFromServer();

		tabPane = new JTabbedPane();
		setBackground(Color.lightGray);

		buildTasksPanel();
		tabPane.addTab(propertiesHeadings[TASKS_TAB], tasksPanel);
		// A 5-pixel border in the panel's own background colour acts as a margin around the tabs.
		tabPane.setBorder(BorderFactory.createLineBorder(tasksPanel.getBackground(), 5));

		taskLogsPanel = new JPanel();
		tabPane.addTab(propertiesHeadings[LOGS_TAB], taskLogsPanel);

		// Task logs are loaded the first time the logs tab is selected
		tabPane.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				if (tabPane.getSelectedIndex() == LOGS_TAB)
					displayTaskLogs();
			}
		});

		Container contents = getContentPane();
		contents.add(tabPane);

		setTitle("Ebase Scheduler");
		setSize(800, 500);
		setLocation(100, 50);

		setVisible(true);
	}

	private boolean isAuthorised()
	{
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("CHECK_AUTHORISATION", "");
		clientCommand.addParameter("TYPE", "DESIGNER_SCHEDULER_ADMINISTRATION");
		clientCommand.addParameter("NAME", "ALL");

		String result = (String)ServerCommander.Instance().callServer(clientCommand);
		// A null reply means no authority. The error is shown and the constructor returns without
		// calling initialise.
		if (result == null)
		{
			DesignerHelper.displayErrorMessage(null,
						"You do not have scheduler administration authority");
			return false;
		}

		// Any non-null reply other than "RO" grants full access.
		if (result.equals("RO"))
			readOnly = true;

		return true;
	}


	boolean isReadOnly()
	{
		return readOnly;
	}

  private void newTask()
  {

    ScheduledTask task = new ScheduledTask();
    // A new task starts with schedule type 'N' and an empty parameter map. It is not added to
    // tasks here; addNewTaskToDisplay is the method that does that.
    task.setScheduleType('N');
    task.setParameters(new HashMap());

    new ScheduledTaskMaintenanceDialog(this, task);
  }

  private void releaseLock(ScheduledTask task)
	{
		try
		{
			// The lock key is the task id plus the entity type "ET_SCHEDULED_TASK" and must match
			// the key built in takeOutLock. A failure is shown to the user, not thrown.
			Entity entity = new Entity(Long.toString(task.getTaskId()), "ET_SCHEDULED_TASK");
			ServerCall.releaseLock(entity);
		}
		catch (ServerRequestException e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
	}

	private void setTaskLogTableColumnWidths(JTable table)
	{
		for (int i = 0; i < SchedulerTaskLogValuesModel.NUM_FIELDS_LIST_VIEW; i++)
		{
			TableColumn col = table.getColumnModel().getColumn(i);

			// Width chosen by column index: column 0 gets 40, column 1 gets 400, column 2 gets
			// 300, columns 3 and 4 get 100, and any later column gets 30.
			if (i == 0)
				col.setPreferredWidth(40);
			else
			if (i == 1)
				col.setPreferredWidth(400);
			else
			if (i == 2)
				col.setPreferredWidth(300);
			else
			if (i == 3)
				col.setPreferredWidth(100);
			else
			if (i == 4)
				col.setPreferredWidth(100);
			else
				col.setPreferredWidth(30);
		}
	}

  private void setTaskTableColumnWidths(JTable table)
  {
    for (int i = 0; i < SchedulerTaskLogValuesModel.NUM_FIELDS_LIST_VIEW;i++)
    {
      TableColumn col = table.getColumnModel().getColumn(i);

      // Width by index for the task table: 40, 400, 200, 40, 100 and 100 for columns 0 to 5, and
      // 30 for any later column.
      if (i == 0)
        col.setPreferredWidth(40);
      else if (i == 1)
        col.setPreferredWidth(400);
      else if (i == 2)
        col.setPreferredWidth(200);
      else if (i == 3)
        col.setPreferredWidth(40);
      else if (i == 4)
        col.setPreferredWidth(100);
      else if (i == 5)
        col.setPreferredWidth(100);
      else
        col.setPreferredWidth(30);
    }
  }

	private boolean takeOutLock(ScheduledTask task)
	{
		try
		{
			Entity entity = new Entity(Long.toString(task.getTaskId()), "ET_SCHEDULED_TASK");
			// Locks with LOCK_OP_NONE. A ServerRequestException is reported and turned into false,
			// so callers abandon the operation.
			ServerCall.lockEntity(entity, EntityCommand.LOCK_OP_NONE);
			return true;
		}
		catch (ServerRequestException e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return false;
		}
	}

	void updateTableDisplay()
	{
		// Package-private; notifies the task table of changes and re-sorts the shared task list.
		tasksModel.fireTableDataChanged();
    Collections.sort(tasks); // re order list
	}
}
