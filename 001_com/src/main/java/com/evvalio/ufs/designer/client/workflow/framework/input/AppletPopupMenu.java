/*
 * Builds a right-click menu for a workflow canvas, with one submenu per node enactment whose
 * entries depend on that enactment's state and type. Each workflow entry is an action that lets a
 * subclass fill a WFAPICommand, usually after asking the user for a reason, actor or priority in a
 * dialog. The action then sends the command through the ServerCommander singleton with the current
 * session id and asks the canvas to reload the job's status. The dialogs are inner classes built
 * on a shared reason dialog, adding an actor chooser, a typed actor field or a priority selector
 * above the reason area. Candidate actors and the priority mapping list are fetched from the
 * server while a dialog builds its panel.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.client.workflow.applet.AppletCanvas;
import com.evvalio.ufs.designer.server.WFAPICommand;
import com.evvalio.ufs.designer.server.WFTestCommand;
import com.evvalio.ufs.designer.server.WorkflowOptionsCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.WorkflowOptions;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Pop-up menu listing the available actions for each enactment of a node.
 * @see com.evvalio.ufs.designer.client.workflow.applet.AppletCanvas
 */
public class AppletPopupMenu extends JPopupMenu {

	/**
	 * Shown as a disabled item when no submenu was added, so the menu always has at least one
	 * entry.
	 */
	private final static String NO_ENACTMENTS = "No enactments";

	private final static String ENACTMENT_ID = "Enactment id: ";

	private final static String ELIPSIS = "...";

	protected final static String ERROR = "Error: ";

	/**
	 * Every enactment in the list gets its own submenu, even when its state matches none of the
	 * branches below; such a submenu then holds only the View details entry.
	 */
	public AppletPopupMenu(AppletCanvas canvas, List enactments) {
		Iterator iterator = enactments.iterator();
		while (iterator.hasNext()) {
			NodeEnactment enactment = (NodeEnactment) iterator.next();
			// With descriptor identifier 42 the submenu label reads "Enactment id: 42...".
			String itemName = ENACTMENT_ID + enactment.getDescriptorIdentifier() + ELIPSIS;
			JMenu subMenu = new JMenu(itemName);
			add(subMenu);

			// View details is offered for every enactment regardless of its state.
			subMenu.add(new GoToNodeAction(canvas, enactment));

			// Branches are tested in order against getState(). Unassigned offers Assign, while
			// Waiting and Active offer Unassign and Reassign in its place.
			if (State.Unassigned.equals(enactment.getState())) {
				subMenu.add(new AssignAction(canvas, enactment));
				subMenu.add(new ForceAssignAction(canvas, enactment));
				subMenu.add(new CancelAction(canvas, enactment));
				subMenu.add(new SetPriorityAction(canvas, enactment));
			}
			else if (State.Waiting.equals(enactment.getState())) {
				subMenu.add(new UnassignAction(canvas, enactment));
				subMenu.add(new ReassignAction(canvas, enactment));
				subMenu.add(new ForceAssignAction(canvas, enactment));
				subMenu.add(new CancelAction(canvas, enactment));
				subMenu.add(new SetPriorityAction(canvas, enactment));
			}
			else if (State.Active.equals(enactment.getState()) && enactment instanceof InteractiveTaskEnactment) {
				subMenu.add(new UnassignAction(canvas, enactment));
				subMenu.add(new ReassignAction(canvas, enactment));
				subMenu.add(new ForceAssignAction(canvas, enactment));
				subMenu.add(new CancelAction(canvas, enactment));
				subMenu.add(new PauseAction(canvas, enactment));
				subMenu.add(new SetPriorityAction(canvas, enactment));
			}
			else if (State.Paused.equals(enactment.getState())) {
				subMenu.add(new UnpauseAction(canvas, enactment));
			}
			else if (State.Failed.equals(enactment.getState())) {
				subMenu.add(new SkipAction(canvas, enactment));
				subMenu.add(new ReexecuteAction(canvas, enactment));

				// Skip and Re-execute are offered for any failed enactment, but Cancel only for
				// failed interactive tasks.
				if (enactment instanceof InteractiveTaskEnactment) {
					subMenu.add(new CancelAction(canvas, enactment));
				}
			}
		}

		// The count is taken after the loop and each enactment adds one submenu, so it is zero
		// exactly when the enactment list was empty.
		if (this.getComponentCount() == 0) {
			JMenuItem menuItem = new JMenuItem(NO_ENACTMENTS);
			menuItem.setEnabled(false);
			add(menuItem);
		}
	}



	/**
	 * Opens a plain ReasonDialog titled with the action name and returns the typed text, or null
	 * when the user does not confirm. An empty text area yields an empty string rather than null,
	 * so callers still build their command.
	 */
	private String showReasonDialog(String actionName) {
		// Ask user for a reason...
		ReasonDialog dialog = new ReasonDialog(actionName);
		if (dialog.isOk())	{
            return dialog.getReason();
		}

		return null;
	}

	/* **********************************************************
	 *	Classes for user input
	 * ********************************************************** */
	class ReasonDialog extends AbstractOkCancelDialog {

		/**
		 * Created by the field initializer, which runs before either constructor body, so the area
		 * already exists when init() lays out the panel.
		 */
		JTextArea _reason = new JTextArea(4, 50);

		/**
		 * Leaves the title and init() to subclasses, which set their own fields first and then
		 * call setTitle and init() themselves.
		 */
		public ReasonDialog() {
		}

		public ReasonDialog(String actionName) {
			setTitle(actionName);
			init();
		}

		/**
		 * Reason label in row 0 and the scrollable area in row 1; only the area takes extra space,
		 * since its weights are 1.0.
		 */
		protected JComponent createMainPanel() {
			GridBagPanel panel = new GridBagPanel();
			panel.add(new JLabel("Please enter a reason:"), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 6, 12), 0, 0);
			panel.add(new JScrollPane(_reason), 0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 12, 12), 0, 0);
			return panel;
		}

		public String getReason() {
			return _reason.getText();
		}

		/**
		 * Runs the base OK handling first, then closes the dialog; the reason text remains
		 * readable through getReason() afterwards.
		 */
		public void doOK() {
			super.doOK();
			close();
		}


	}

	/**
	 * Puts a priority row above the reason area: a combo box when the server names a priority
	 * mapping list, otherwise an integer field seeded with the task's current priority. Only one
	 * of _priorityChoice and _priorityInt is created, and getPriority tests which one.
	 */
	class PriorityAndReasonDialog extends ReasonDialog {
		private InteractiveTaskEnactment _task;
		private AppletCanvas _canvas;
		private JComboBox _priorityChoice;
		private Map _priorityMap; //display value keys and returned value as value
		private IntegerField _priorityInt;

		/**
		 * Uses the no-argument super constructor so that _canvas and _task are assigned before
		 * init() runs, because createMainPanel reads both of them.
		 */
		public PriorityAndReasonDialog(String actionName, InteractiveTaskEnactment task, AppletCanvas canvas) {
			super();
			_canvas = canvas;
			_task = task;
			setTitle(actionName);
			init();
		}

		protected JComponent createMainPanel() {
			GridBagPanel panel = new GridBagPanel();
			// The inherited reason panel goes into row 1 spanning both columns, below the priority
			// label and editor in row 0.
			JComponent superPanel = super.createMainPanel();

			//priority
			panel.add(new JLabel("Select a priority"), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0);
			// Asked of the server every time the panel is built; null means the server returned no
			// workflow options or no list name.
			String staticListId = getPriorityMappingListFromServer();

			if (staticListId != null)	{
				// create a combo box with the values from the static list
				_priorityChoice = new JComboBox();
				_priorityMap = new HashMap();

				// Only entries whose language equals this id, ignoring case, are added; a null id
				// leaves the combo and map empty.
				String userLanguageId = _canvas.getApplet().getUserLanguageId();
				StaticList staticList = ComponentFunctionFrame.getStaticList(staticListId);
				Vector values = staticList.getAllDisplayValues();
				// Sorted in place by SelectValue's natural ordering before the language filter,
				// which fixes the order of the combo items.
				java.util.Collections.sort(values);

				Iterator iter = values.iterator();
				while (iter.hasNext()) {
					SelectValue selectValue = (SelectValue) iter.next();

					// If two matching entries share a display value, both appear in the combo but
					// the later returned value overwrites the earlier one in _priorityMap.
					if (userLanguageId != null && userLanguageId.equalsIgnoreCase(selectValue.getLanguage()))	{
						String displayValue = selectValue.getDisplayValue();
						String returnedValue = selectValue.getReturnedValue();
						_priorityChoice.addItem(displayValue);
						_priorityMap.put(displayValue, returnedValue);

						//set selected
						if (returnedValue.equals("" + _task.getPriority())) {
							// Preselects the entry whose returned value equals the task priority
							// as text, e.g. priority 3 matches returned value "3"; when none
							// matches, the first item added stays selected.
							_priorityChoice.setSelectedItem(displayValue);
						}
					}
				}

				panel.add(_priorityChoice, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 12), 0, 0);
			}
			else {
				//no mapping list available
				//default to an integer field
				_priorityInt = new IntegerField(_task.getPriority(), 5);
				// Fallback when no mapping list is named, so the user types the priority number
				// directly.
				panel.add(_priorityInt, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 12), 0, 0);
			}

			panel.add(superPanel, 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
			return panel;
		}

		/**
		 * Opens a WorkflowOptionsCommand for the current session and sends it. Any result that is
		 * not a WorkflowOptions, an ExceptionWrapper for instance, is treated as having no list.
		 */
		private String getPriorityMappingListFromServer() {
			// Get the priority mapping list from the workflow options
			WorkflowOptionsCommand clientCommand = new WorkflowOptionsCommand(ServerCommander.Instance().getSessionId());
			clientCommand.doOpen();

			Object result = ServerCommander.Instance().callServer(clientCommand);
			WorkflowOptions options = result instanceof WorkflowOptions ? (WorkflowOptions) result : null;
			if (options != null)	{
                return options.getPriorityMappingListName();
			}

			return null;
		}

		/**
		 * Reads whichever editor createMainPanel built; the starting -1 is always replaced by one
		 * of the two branches.
		 */
		private int getPriority() {
			int priority = -1;
			if (_priorityChoice != null) {
				String prioStr = (String) _priorityChoice.getSelectedItem();
				// No selection (for example an empty combo) keeps the task's current priority.
				// Returned values must be integer strings, or parseInt throws NumberFormatException.
				String prioValue = (String) _priorityMap.get(prioStr);
				// For example, if the selected display value "High" maps to "2" in _priorityMap,
				// the priority sent is 2.
				priority = prioValue != null ? Integer.parseInt(prioValue) : _task.getPriority();
			}
			else {
				priority = _priorityInt.getInt();
			}

			return priority;
		}
	}

	/**
	 * Offers a chooser of candidate actors fetched from the server for the task, above the reason
	 * area. Index 0 holds a placeholder entry rather than an actor.
	 */
	class ActorAndReasonDialog extends ReasonDialog {
		private JComboBox _chooser;
		private InteractiveTaskEnactment _task;

		/**
		 * The title gets a "Reason for " prefix, unlike the other dialogs, which use the bare
		 * action name.
		 */
		public ActorAndReasonDialog(String actionName, InteractiveTaskEnactment task) {
			super();
			_task = task;
			setTitle("Reason for " + actionName);
			init();
        }

		/**
		 * Returns null instead of a panel when the server reports no candidates (a null
		 * collection) or when loading fails, showing an error message first in both cases. An
		 * empty but non-null collection still builds a chooser that holds only the placeholder.
		 */
		protected JComponent createMainPanel() {
			GridBagPanel panel = new GridBagPanel();
			JComponent superPanel = super.createMainPanel();

			try {
				Collection candidateActors = getCandidateActors(_task);

				if (candidateActors != null) {
					_chooser = new JComboBox();
					_chooser.addItem("-- Please select --");
					Iterator iterator = candidateActors.iterator();
					while (iterator.hasNext()) {
						// Each candidate must be a String; any other element type throws
						// ClassCastException, which the catch below reports as a load failure.
						String item = (String) iterator.next();
						_chooser.addItem(item);
					}
					// Selects the placeholder explicitly so no actor counts as chosen until the
					// user picks one.
					_chooser.setSelectedIndex(0);

					// Once we've built the list we can lay out the panel
					panel.add(new JLabel("Select an actor"), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0);
					panel.add(_chooser, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 12), 0, 0);
					panel.add(superPanel, 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);

					return panel;
				}
				else {
					DesignerHelper.displayErrorMessage(null, "There are no candidate actors to choose from. Use the \"Force assign\" action to force an exlicit assignment.");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				DesignerHelper.displayErrorMessage(null, "Failed to load candidate actors: " + e.getMessage() + "\n"
						+ "Try using the \"Force assign\" action instead");
			}

			return null;
        }

		/**
		 * Sends COMMAND_GET_CANDIDATE_ACTORS with the enactment object passed in as the parameter
		 * value. A wrapped server exception is rethrown as its inner exception; any other result
		 * is cast to Collection, so a null result comes back as null.
		 */
		private Collection getCandidateActors(InteractiveTaskEnactment enactmentId) throws Exception
		{
			WFTestCommand clientCommand = new WFTestCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("COMMAND_GET_CANDIDATE_ACTORS", enactmentId);
			Object result = ServerCommander.Instance().callServer(clientCommand);

			if (result instanceof ExceptionWrapper) {
				ExceptionWrapper ew = (ExceptionWrapper) result;
				throw ew.exception;
			}
			else {
				return (Collection) result;
			}
		}

		/**
		 * Only indices above the placeholder count as a choice: with actors A and B, picking B at
		 * index 2 returns "B", while leaving the placeholder returns an empty string.
		 */
		public String getSelectedActor() {
			if (_chooser.getSelectedIndex() > 0) {
				return (String)_chooser.getSelectedItem();
			}
			return "";
		}
	}

	/**
	 * Lets the user type any actor name instead of choosing from server candidates, with the
	 * reason area below.
	 */
	class ForceActorAndReasonDialog extends ReasonDialog {

		/** Field for actor. */
		private JTextField _actor;

		/**
		 * Constructor.
		 * @param actionName	action name
		 */
		public ForceActorAndReasonDialog(String actionName) {
			super(actionName);
		}

		protected JComponent createMainPanel() {
			GridBagPanel panel = new GridBagPanel();
			JComponent superPanel = super.createMainPanel();
			// Created here rather than at its declaration: a field initializer in this subclass
			// would run only after the super constructor, and so after init(), has returned.
			_actor = new JTextField();
			panel.add(new JLabel("Actor to assign"), 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 12, 0, 12), 0, 0);
			panel.add(_actor, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12, 0, 0, 12), 0, 0);
			panel.add(superPanel, 0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
			return panel;
		}

		/**
		 * Get the actor.
		 * @return	actor
		 */
		public String getActor() {
			return _actor.getText();
		}
	}

	/* **********************************************************
	 *	Classes for node menu actions
	 * ********************************************************** */
	/**
	 * Handles viewing associated forms/URL.
	 */
	class GoToNodeAction extends AbstractAction {

		private static final String ACTION_NAME = "View details";

		private AppletCanvas _canvas;
		private NodeEnactment _node;

		/**
		 * Constructor
		 */
		public GoToNodeAction(AppletCanvas canvas, NodeEnactment node) {
			super(ACTION_NAME);
			_canvas = canvas;
			_node = node;
		}

		/**
		 * Navigate to the URL of the node.
		 * @param e		action information
		 */
		public void actionPerformed(ActionEvent e) {
			// Navigation is delegated to the canvas, which receives only the descriptor
			// identifier.
			_canvas.goToNodeURL(_node.getDescriptorIdentifier());
		}
	}
	/**
	 * Abstract class for all WF actions.
	 */
	abstract class AbstractWFAction extends AbstractAction {

		/** App canvas. */
		protected AppletCanvas _canvas;

		/** Name of this action */
		protected String _actionName;

		/** Node */
		protected NodeEnactment _node;

		/**
		 * Constructor.
		 * @param canvas	the designer app canvas
		 * @param node	node to deal with
		 * @param actionName	name of action
		 */
		public AbstractWFAction(AppletCanvas canvas, NodeEnactment node, String actionName) {
			// The action name serves both as the menu label, through the AbstractAction
			// constructor, and as the dialog title, through _actionName.
			super(actionName);
			_actionName = actionName;
			_canvas = canvas;
			_node = node;
		}

		/**
		 * Send the relevant command to the server.
		 * @param e		action information
		 */
		public void actionPerformed(ActionEvent e) {
			//	create wfapi command
			WFAPICommand clientCommand = new WFAPICommand(ServerCommander.Instance().getSessionId());
			// A fresh command is built on each click and subclasses add their parameters here; the
			// command is sent next whether or not any were added.
			populateCommand(clientCommand);

			// Send the command and display the results to the user
			Object result = ServerCommander.Instance().callServer(clientCommand);
			// A server-side failure arrives as an ExceptionWrapper result rather than a thrown
			// exception; its stack trace is printed, its message is shown, and the canvas is not
			// refreshed.
			if (result instanceof ExceptionWrapper) {
				((ExceptionWrapper) result).exception.printStackTrace();
				DesignerHelper.displayErrorMessage(null, "Error: " + ((ExceptionWrapper) result).exceptionMessage);
			}
			else {
				try {
					// On success the canvas reloads status for the whole job, identified by the
					// node's process name, process version and job sequence; a failure during the
					// reload is reported to the user too.
					_canvas.refreshStatusFromServer(new JobDescriptorImpl(_node.getProcessName(), _node.getProcessVersion(), _node.getJobSequence()));
				}
				catch (Exception e1) {
					e1.printStackTrace();
					DesignerHelper.displayErrorMessage(null, "Error: " + e1.getMessage());
				}
			}
		}

		/**
		 * Populate the command with relevant data.
		 * @param	command	command ref
		 */
		protected abstract void populateCommand(WFAPICommand command);
	}
	/**
	 * Assign to node.
	 */
	class AssignAction extends AbstractWFAction {

		private static final String ACTION_NAME = "Assign";

		/**
		 * Constructor
		 */
		public AssignAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			ActorAndReasonDialog dialog = new ActorAndReasonDialog(_actionName, (InteractiveTaskEnactment) _node);
			String reason = null;
			String actorId = null;
			// Reason and actor stay null unless the user confirms the dialog, and then the check
			// below adds no parameters.
			if (dialog.isOk()) {
				reason = dialog.getReason();
				actorId = dialog.getSelectedActor();
			}

			// The command key carries the descriptor identifier as its value, while the reason and
			// the chosen actor travel as separate parameters.
			if (reason != null && actorId != null) {
				clientCommand.addParameter("WF_COMMAND_ASSIGN", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
				clientCommand.addParameter("WF_PARAM_RESOURCE", actorId);
			}
		}
	}
	/**
	 * Force assign to node.
	 */
	class ForceAssignAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Force Assign";

		/**
		 * Constructor
		 */
		public ForceAssignAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		/**
		 * Same parameter layout as Assign but under WF_COMMAND_FORCE_ASSIGN and with a typed
		 * actor, so no candidate lookup reaches the server.
		 */
		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			ForceActorAndReasonDialog dialog = new ForceActorAndReasonDialog(_actionName);
			String reason = null;
			String actorId = null;
			if (dialog.isOk()) {
				reason = dialog.getReason();
				actorId = dialog.getActor();
			}

			if (reason != null && actorId != null) {
				clientCommand.addParameter("WF_COMMAND_FORCE_ASSIGN", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
				clientCommand.addParameter("WF_PARAM_RESOURCE", actorId);
			}
		}
	}
	/**
	 * Reassign enactment to node.
	 */
	class ReassignAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Reassign";

		/**
		 * Constructor
		 */
		public ReassignAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			ActorAndReasonDialog dialog = new ActorAndReasonDialog(_actionName, (InteractiveTaskEnactment) _node);
			String reason = null;
			String actorId = null;
			if (dialog.isOk()) {
				reason = dialog.getReason();
				actorId = dialog.getSelectedActor();
			}

			// Reassign sends the same WF_COMMAND_ASSIGN key as Assign; only the menu label and
			// dialog title differ.
			if (reason != null && actorId != null) {
				clientCommand.addParameter("WF_COMMAND_ASSIGN", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
				clientCommand.addParameter("WF_PARAM_RESOURCE", actorId);
			}
		}
	}
	/** Unassign action */
	class UnassignAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Unassign";

		/**
		 * Constructor
		 */
		public UnassignAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		/**
		 * Only a reason is asked for. Cancel, Pause, Unpause, Re-execute and Skip below follow
		 * this same pattern and differ only in their command key.
		 */
		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_UNASSIGN", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Cancel action */
	class CancelAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Cancel";

		/**
		 * Constructor
		 */
		public CancelAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_CANCEL", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Pause action */
	class PauseAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Pause";

		/**
		 * Constructor
		 */
		public PauseAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_PAUSE", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Unpause action */
	class UnpauseAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Unpause";

		/**
		 * Constructor
		 */
		public UnpauseAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_UNPAUSE", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Re-execute action */
	class ReexecuteAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Re-execute";

		/**
		 * Constructor
		 */
		public ReexecuteAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_REEXECUTE", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Skip action */
	class SkipAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Skip";

		/**
		 * Constructor
		 */
		public SkipAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			String reason = showReasonDialog(ACTION_NAME);
			if (reason != null) {
				clientCommand.addParameter("WF_COMMAND_SKIP", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
			}
		}
	}
	/** Set priority action */
	class SetPriorityAction extends AbstractWFAction {

		/** Name of action */
		private static final String ACTION_NAME = "Set priority";

		/**
		 * Constructor
		 */
		public SetPriorityAction(AppletCanvas canvas, NodeEnactment node) {
			super(canvas, node, ACTION_NAME);
		}

		/**
		 * The cast assumes the node is an InteractiveTaskEnactment, because the dialog reads its
		 * current priority.
		 */
		protected void populateCommand(WFAPICommand clientCommand) {
			// Ask user for a reason...
			PriorityAndReasonDialog dialog = new PriorityAndReasonDialog(_actionName, (InteractiveTaskEnactment) _node, _canvas);
			String reason = null;
			Integer priority = null;
			if (dialog.isOk()) {
				reason = dialog.getReason();
				priority = new Integer(dialog.getPriority());
			}

			// Both values are set together only after OK, so this test passes exactly when the
			// dialog was confirmed; the priority is sent as an Integer object, not a string.
			if (reason != null && priority != null) {
				clientCommand.addParameter("WF_COMMAND_SET_PRIORITY", _node.getDescriptorIdentifier());
				clientCommand.addParameter("WF_PARAM_REASON", reason);
				clientCommand.addParameter("WF_PARAM_PRIORITY", priority);
			}
		}
	}
}
