/*
 * Workflow action factory built on the base drawing action library. getAction first asks the base
 * class for the requested type and only when that yields nothing builds one of the workflow
 * toolbar actions for the canvas the library was built with. Each new action is disabled if the
 * canvas is read-only and then recorded in _actions under its type key. The string constants serve
 * as those type keys, and also as tool-tip texts and icon image paths for the same actions.
 * WFCanvas.setEditable later turns the add-node and add-link actions on or off through this same
 * lookup.
 */
package com.evvalio.ufs.designer.client.workflow.framework;

import com.evvalio.ufs.designer.client.drawing.framework.ActionLibrary;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddDecisionNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddDirectLink;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddInteractiveTaskNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddPauseNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddProcessNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddRectilinearLink;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddSplitNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.AddSystemTaskNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.ConfigureLink;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.ConfigureNode;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.EditEscalators;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.EditSubProcess;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.ReverseLink;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.SetLinkAngular;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.SetLinkDirect;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.SetLinkLabelAtEnd;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.SetLinkLabelAtMiddle;
import com.evvalio.ufs.designer.client.workflow.toolbarActions.SetLinkLabelAtStart;

import javax.swing.AbstractAction;

public class WFActionLibrary extends ActionLibrary
{
	/**
	 * Action type keys that getAction compares with equals, so each key's text must differ from
	 * every other key's text or a later branch can never be reached.
	 */
	public static final String ACTION_ADD_SYSTEM_TASK_NODE = "Add system task", ACTION_ADD_INTERACTIVE_TASK_NODE =
			"Add interactive task", ACTION_ADD_SPLIT_NODE = "Add split", ACTION_ADD_DECISION_NODE = "Add decision",
			ACTION_ADD_PAUSE_NODE = "Add pause node", ACTION_ADD_PROCESS_NODE = "Add sub-process",
			ACTION_ADD_DIRECT_LINK = "Add direct link", ACTION_ADD_RECTILINEAR_LINK = "Add angular link";
	/**
	 * ACTION_CONFIGURE, ACTION_RELEASE_PROCESS, ACTION_VALIDATE_PROCESS, ACTION_SET_BUSINESS_VIEW
	 * and ACTION_CONFIGURE_NODE's sibling keys without a branch below get no action from this
	 * class; for those getAction returns only what the base library returns, otherwise null.
	 */
	public static final String ACTION_CONFIGURE = "Configure...", ACTION_CONFIGURE_NODE = "Configure node.",
			ACTION_CONFIGURE_LINK = "Configure link", ACTION_EDIT_SUB_PROCESS = "Drill-down",
			ACTION_EDIT_ESCALATORS = "Edit escalators", ACTION_REVERSE_LINK = "Reverse link",
			ACTION_SET_LINK_DIRECT = "Set link direct", ACTION_SET_LINK_ANGULAR = "Set link angular",
			ACTION_SET_LINK_LABEL_START = "Label link at start", ACTION_SET_LINK_LABEL_END = "Label link at end",
			ACTION_SET_LINK_LABEL_MIDDLE = "Label link in the middle", ACTION_RELEASE_PROCESS = "Release",
			ACTION_VALIDATE_PROCESS = "Validate", ACTION_SET_BUSINESS_VIEW = "Set Business View";
	/**
	 * Also keys with no branch in getAction here, so the same null rule applies to them.
	 */
	public static final String ACTION_TEST_PROCESS = "Test Process", ACTION_PROCESS_PROPERTIES = "Properties";

	/**
	 * Tool-tip texts are plain display strings and are never used as lookup keys, so they may
	 * repeat a key's text, as these two do.
	 */
	public static final String ACTION_ADD_DIRECT_LINK_TOOL_TIP = "Add direct link",
			ACTION_ADD_RECTILINEAR_LINK_TOOL_TIP = "Add angular link";

	public static final String ACTION_ADD_SYSTEM_TASK_NODE_TOOL_TIP = "Add a system task node",
			ACTION_ADD_INTERACTIVE_TASK_NODE_TOOL_TIP = "Add an interactive task node",
			ACTION_ADD_SPLIT_NODE_TOOL_TIP = "Add a split-join pair", ACTION_ADD_DECISION_NODE_TOOL_TIP = "Add a decision node",
			ACTION_ADD_PAUSE_NODE_TOOL_TIP = "Add a pause node", ACTION_ADD_PROCESS_NODE_TOOL_TIP = "Add a sub-process";

	public static final String ACTION_CONFIGURE_SYSTEM_TASK_NODE_TOOL_TIP = "Configure this system task node",
			ACTION_CONFIGURE_INTERACTIVE_TASK_NODE_TOOL_TIP = "Configure this interactive task node",
			ACTION_CONFIGURE_SPLIT_NODE_TOOL_TIP = "Configure this split node",
			ACTION_CONFIGURE_DECISION_NODE_TOOL_TIP = "Configure this decision node",
			ACTION_CONFIGURE_PROCESS_NODE_TOOL_TIP = "Configure this sub-process",
			ACTION_EDIT_SUB_PROCESS_TOOL_TIP = "Show the sub-process in a new window",
			ACTION_EDIT_ESCALATORS_TOOL_TIP = "Edit the escalation rules for this task",
			ACTION_REVERSE_LINK_TOOL_TIP = "Reverse the direction of the link",
			ACTION_SET_LINK_DIRECT_TOOL_TIP = "Change the link to be a single, direct link",
			ACTION_SET_LINK_ANGULAR_TOOL_TIP = "Change the link to be a rectilinear line",
			ACTION_SET_LINK_LABEL_START_TOOL_TIP = "Move the label to the start of the link",
			ACTION_SET_LINK_LABEL_END_TOOL_TIP = "Move the label to the end of the link",
			ACTION_SET_LINK_LABEL_MIDDLE_TOOL_TIP = "Move the label to the middle of the link";

	public static final String ACTION_RELEASE_PROCESS_TOOL_TIP = "Release this version of the process as the latest runnable version",
			ACTION_VALIDATE_PROCESS_TOOL_TIP = "Check that the process definition is valid",
			ACTION_SET_BUSINESS_VIEW_TOOL_TIP = "Configure business view for process attributes",
			ACTION_TEST_PROCESS_TOOL_TIP = "Test process by stepping through the tasks",
			ACTION_PROCESS_PROPERTIES_TOOL_TIP = "Edit process properties";

	/**
	 * Icon paths are relative image resource names; the direct and angular link icons are the same
	 * files reused by the set-link icons below.
	 */
	public static final String ACTION_ADD_DIRECT_LINK_ICON = "images/directlinkicon.gif",
			ACTION_ADD_RECTILINEAR_LINK_ICON = "images/angularlinkicon.gif";
	public static final String ACTION_ADD_SYSTEM_TASK_NODE_ICON = "images/systemTaskNode16.gif",
			ACTION_ADD_INTERACTIVE_TASK_NODE_ICON = "images/interactiveTaskNode16.gif",
			ACTION_ADD_SPLIT_NODE_ICON = "images/splitNode16.gif",
			ACTION_ADD_DECISION_NODE_ICON = "images/decisionNode16.gif",
			ACTION_ADD_PAUSE_NODE_ICON = "images/pauseNode16.png", ACTION_ADD_PROCESS_NODE_ICON =
					"images/processNode16.gif";

	/**
	 * ACTION_SET_LINK_DIRECT_ICON and ACTION_SET_LINK_ANGULAR_ICON hold the same paths as the
	 * add-link icons above, so both pairs of actions show the same images.
	 */
	public static final String ACTION_SET_LINK_DIRECT_ICON = "images/directlinkicon.gif",
			ACTION_SET_LINK_ANGULAR_ICON = "images/angularlinkicon.gif", ACTION_RELEASE_ICON = "images/releaseicon.gif";
	public static final String ACTION_SET_BUSINESS_VIEW_ICON = "images/businessviewicon.gif",
			ACTION_TEST_PROCESS_ICON = "images/Host24.gif", ACTION_PROCESS_PROPERTIES_ICON = "images/Edit24.gif";

	/**
	 * The canvas passed here is what every workflow action is built against; getAction fails if it
	 * is null.
	 */
	public WFActionLibrary(DrawingCanvas canvas)
	{
		super(canvas);
	}

	/**
	 * Returns the action for actionType, building a workflow action when the base library has
	 * none. Example: a first request for ACTION_ADD_SPLIT_NODE gets null from the base call, falls
	 * into the split branch, creates AddSplitNode, disables it on a read-only canvas and records
	 * it. A type with no matching branch returns null. actionType must not be null, since equals
	 * is called on it.
	 */
	@Override
	public AbstractAction getAction(String actionType, TransferFocusManager focusManager)
	{
		// Checked before anything else, because every branch below passes _canvas to the new
		// action and setActionReadOnly reads it.
		if (_canvas == null)
		{
			throw new RuntimeException("No canvas set on the action library!");
		}

		// The base library gets the first chance, so any type it can supply never reaches the
		// workflow branches below.
		AbstractAction action = super.getAction(actionType, focusManager);
		if (action != null)
		{
			return action;
		}

		// Exactly one branch runs; each follows the same three steps: create with the canvas,
		// apply the read-only rule, then record under the same key that was matched.
		if (actionType.equals(ACTION_ADD_INTERACTIVE_TASK_NODE))
		{
			action = new AddInteractiveTaskNode(_canvas);
			// Must come before the put so the action is recorded in its final enabled state.
			setActionReadOnly(action);
			// Recording under the matched constant keeps the stored key identical to the requested
			// type.
			_actions.put(ACTION_ADD_INTERACTIVE_TASK_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_SYSTEM_TASK_NODE))
		{
			action = new AddSystemTaskNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_SYSTEM_TASK_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_SPLIT_NODE))
		{
			action = new AddSplitNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_SPLIT_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_DECISION_NODE))
		{
			action = new AddDecisionNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_DECISION_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_PAUSE_NODE))
		{
			action = new AddPauseNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_PAUSE_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_PROCESS_NODE))
		{
			action = new AddProcessNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_PROCESS_NODE, action);
		}

		else if (actionType.equals(ACTION_ADD_DIRECT_LINK))
		{
			action = new AddDirectLink(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_DIRECT_LINK, action);
		}

		else if (actionType.equals(ACTION_ADD_RECTILINEAR_LINK))
		{
			action = new AddRectilinearLink(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_ADD_RECTILINEAR_LINK, action);
		}

		else if (actionType.equals(ACTION_REVERSE_LINK))
		{
			action = new ReverseLink(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_REVERSE_LINK, action);
		}

		else if (actionType.equals(ACTION_SET_LINK_DIRECT))
		{
			action = new SetLinkDirect(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SET_LINK_DIRECT, action);
		}

		else if (actionType.equals(ACTION_SET_LINK_ANGULAR))
		{
			action = new SetLinkAngular(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SET_LINK_ANGULAR, action);
		}

		else if (actionType.equals(ACTION_SET_LINK_LABEL_START))
		{
			action = new SetLinkLabelAtStart(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SET_LINK_LABEL_START, action);
		}

		else if (actionType.equals(ACTION_SET_LINK_LABEL_END))
		{
			action = new SetLinkLabelAtEnd(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SET_LINK_LABEL_END, action);
		}

		else if (actionType.equals(ACTION_SET_LINK_LABEL_MIDDLE))
		{
			action = new SetLinkLabelAtMiddle(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_SET_LINK_LABEL_MIDDLE, action);
		}

		else if (actionType.equals(ACTION_CONFIGURE_NODE))
		{
			action = new ConfigureNode(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_CONFIGURE_NODE, action);
		}

		else if (actionType.equals(ACTION_CONFIGURE_LINK))
		{
			action = new ConfigureLink(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_CONFIGURE_LINK, action);
		}

		else if (actionType.equals(ACTION_EDIT_SUB_PROCESS))
		{
			action = new EditSubProcess(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_EDIT_SUB_PROCESS, action);
		}

		else if (actionType.equals(ACTION_EDIT_ESCALATORS))
		{
			action = new EditEscalators(_canvas);
			setActionReadOnly(action);
			_actions.put(ACTION_EDIT_ESCALATORS, action);
		}

		// Null here means neither the base library nor any branch knew the type.
		return action;
	}

	/**
	 * Only ever disables: on an editable canvas the action keeps whatever enabled state it was
	 * created with, and nothing here turns a disabled action back on.
	 */
	@Override
	protected void setActionReadOnly(AbstractAction action)
	{
		// Reads the canvas state at creation time only; later changes to read-only mode are
		// handled elsewhere, for the add actions by WFCanvas.setEditable.
		if (_canvas.isReadOnly())
		{
			action.setEnabled(false);
		}
	}
}
