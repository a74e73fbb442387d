package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel for configuring resource assignment. Accepts a {@link ProcessVersion}
 * which contains the process to which resources are being assigned. A list of
 * tasks must be supplied which contains the nodes on that process who's names
 * will be shown in the "previous task" assignment list.
 * <p>
 * Assignment modes: 0 custom, 1 job opener, 2 resource from previous task,
 * 3 process attribute, 4 named resource, 5 follow-on task, 6 public,
 * -1 unconfigured.
 */
public class ResourceAssignmentPanel extends GridBagPanel
{
	private static final String JOE_PUBLIC = "Public";
	private static final String JOB_OPENER = "Job opener";
	private static final String RESOURCE_FROM_PREV_TASK =
		"Resource from previous task";
	private static final String PROC_ATTR = "Process attribute";
	private static final String NAMED_RESOURCE = "Named resource";
	private static final String FOLLOW_ON = "Follow-on task";
	private static final String CUSTOM = "Custom";

	private static final String CUSTOM_ASSIGNMENT_EXPRESSION =
		"Custom assignment";

	private static final String JOE_PUBLIC_TOOL_TIP =
		"This task will be assigned to any resource supplied "
			+ "without any validation";
	private static final String JOB_OPENER_TOOL_TIP =
		"This task will be assigned to the resource who opened "
			+ "the job provided they match the assignment criteria defined below";
	private static final String RESOURCE_FROM_PREV_TASK_TOOL_TIP =
		"This task will be assigned to the resource who performed "
			+ "the selected task";
	private static final String PROC_ATTR_TOOL_TIP =
		"This task will be assigned to the resource who's id is set in "
			+ "the selected process attribute";
	private static final String NAMED_RESOURCE_TOOL_TIP =
		"This task will be assigned to the named resource";
	private static final String FOLLOW_ON_TOOL_TIP =
		"This task will be assigned to the resource who performed "
			+ "the previous task";
	private static final String CUSTOM_TOOL_TIP =
		"This task will be assigned according the the criteria below";

	private static final String ERROR_NO_RESOURCE_SPECIFIED =
		"No resource specified for current assignment mode selection";

	private static final String ONLY_NAMED_TASKS_INCLUDED =
		"Only tasks with names are included in "
			+ "this list.<br>If the task you are looking for is missing, make sure "
			+ "it has a name set on it.";

	private static final Dimension MAX_ERROR_LABEL_SIZE =
		new Dimension(350, 100);

	/**
	 * Created only when supportsPublicMode() is true; setEnabled relies on that same test instead
	 * of a null check.
	 */
	private JRadioButton _assignJoePublic; // may be null
	private JRadioButton _assignJobOpener;
	private JRadioButton _assignFromPreviousTask;
	private JRadioButton _assignFromProcessAttribute;
	private JRadioButton _assignNamedResource;
	/**
	 * Created only when supportsFollowOnMode() is true; setEnabled relies on that same test.
	 */
	private JRadioButton _assignFollowOnTask; // may be null
	private JRadioButton _assignCustom;
	private JComboBox _taskChoice;
	private JComboBox _procAttrsChoice;
	private JTextField _explicitResourceName;
	private JComponent _customResourcesPanel;

	private ResourceAssigner _resourceAssigner;

	/**
	 * Constructor
	 * 
	 * @param processVersion the model for the process the resources are being
	 *        assigned to
	 * @param interactiveTasks the list of 'user' tasks on the process
	 * @param resourceAssigner determines which assignment modes are offered
	 */
	public ResourceAssignmentPanel(ProcessVersion processVersion,
		List interactiveTasks, ResourceAssigner resourceAssigner)
	{
		super();

		_resourceAssigner = resourceAssigner;

		_assignJobOpener = new JRadioButton(JOB_OPENER);
		_assignFromPreviousTask = new JRadioButton(RESOURCE_FROM_PREV_TASK);
		_assignFromProcessAttribute = new JRadioButton(PROC_ATTR);
		_assignNamedResource = new JRadioButton(NAMED_RESOURCE);
		_assignCustom = new JRadioButton(CUSTOM);

		ButtonGroup bg = new ButtonGroup();
		bg.add(_assignJobOpener);
		bg.add(_assignFromPreviousTask);
		bg.add(_assignFromProcessAttribute);
		bg.add(_assignNamedResource);
		bg.add(_assignCustom);

		_assignJobOpener.setToolTipText(JOB_OPENER_TOOL_TIP);
		_assignFromPreviousTask.setToolTipText(RESOURCE_FROM_PREV_TASK_TOOL_TIP);
		_assignFromProcessAttribute.setToolTipText(PROC_ATTR_TOOL_TIP);
		_assignNamedResource.setToolTipText(NAMED_RESOURCE_TOOL_TIP);
		_assignCustom.setToolTipText(CUSTOM_TOOL_TIP);

		// Notice how if the list of stuff is refreshed, these listeners will
		// still be working since they refer to the _* data members on the
		// outer class not copies stored as listener parameters.
		_assignJobOpener.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setEnabledSelections(AssignmentMode.JOB_OPENER_ID);
			}
		});
		_assignFromPreviousTask.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setEnabledSelections(AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID);
			}
		});
		_assignFromProcessAttribute.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setEnabledSelections(AssignmentMode.PROCESS_ATTRIBUTE_ID);
			}
		});
		_assignNamedResource.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setEnabledSelections(AssignmentMode.NAMED_RESOURCE_ID);
			}
		});
		_assignCustom.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				setEnabledSelections(AssignmentMode.CUSTOM_ID);
			}
		});

		// only add the public option in if the the assignment handler supports
		// it
		if (_resourceAssigner.supportsPublicMode())
		{
			_assignJoePublic = new JRadioButton(JOE_PUBLIC);
			bg.add(_assignJoePublic);
			_assignJoePublic.setToolTipText(JOE_PUBLIC_TOOL_TIP);
			_assignJoePublic.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setEnabledSelections(AssignmentMode.NON_AUTHENTICATED_ID);
				}
			});
		}

		// only add the follow-on option in if the the assignment handler
		// supports it
		if (_resourceAssigner.supportsFollowOnMode())
		{
			_assignFollowOnTask = new JRadioButton(FOLLOW_ON);
			bg.add(_assignFollowOnTask);
			_assignFollowOnTask.setToolTipText(FOLLOW_ON_TOOL_TIP);
			_assignFollowOnTask.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setEnabledSelections(AssignmentMode.FOLLOW_ON_TASK_ID);
				}
			});
		}

		// previous task choice has the list of tasks that can be selected from
		// option 2
		_taskChoice = new JComboBox();
		// first item in combo is a prompt
		_taskChoice.addItem("-- Please select --");
		// Only nodes that are in interactiveTasks and have a non-empty name are listed, in the
		// order nodes() yields them. The combo holds names, so the saved expression is the task
		// name, not its id.
		Iterator iterator = processVersion.nodes();
		while (iterator.hasNext())
		{
			Node n = (Node)iterator.next();

			// The check uses equals against a boxed Integer, so interactiveTasks must hold Integer
			// ids; ids of any other type never match and the task is left out.
			if (interactiveTasks.contains(new Integer(n.getId())))
			{
				if (n.getName() != null && n.getName().length() > 0)
				{
					_taskChoice.addItem(n.getName());
				}
			}
		}
		_taskChoice.setToolTipText(
			new HTMLText(ONLY_NAMED_TASKS_INCLUDED).toString());

		// process attributes choice has the list of process attributes that can
		// be selected from option 3
		_procAttrsChoice = new JComboBox();
		// first item in combo is a prompt
		_procAttrsChoice.addItem("-- Please select --");
		Iterator iterator1 =
			processVersion.getJobContext().getFieldNameList(false, false, false, true, true).iterator();
		while (iterator1.hasNext())
		{
			String processAttributeName = (String)iterator1.next();

			_procAttrsChoice.addItem(processAttributeName);
		}

		// explicit resource name field is the id for option 4
		_explicitResourceName = new JTextField();

		// obtain the assignment expression component supplied by the assignment
		// handler class declared in the property file and therefore presumably
		// in the application specific jar which has been added to the
		// classpath

		// read in the property and if it exists display the component
		// corresponding to the APIs against the assignment handler
		String assignmentHandlerClassName =
			DesignerFunctionFrame.applet.getServerProperties().getAssignmentHandler();
		// Without a handler, the custom slot holds an error label instead of an
		// AssignmentExpressionComponent; getAssignmentExpression, initData and validateConfig test
		// for that type before using it.
		if (assignmentHandlerClassName == null)
		{
			_customResourcesPanel = getCustomPanelErrorPanel(
				"No resource assignment handler configured. <br><br>"
					+ "Please set the Workflow.AssignmentHandler property in "
					+ "UFSSetup.properties and supply the implementation class in both the "
					+ "designer and the server classpaths.");
		}
		else
		{
			try
			{
				// Resolved through this class's own loader, so the handler class must be on the
				// designer classpath. A class that is not an AssignmentHandler fails the cast
				// below with ClassCastException, which none of the catches handles.
				Class assignmentHandlerClass =
					Class.forName(assignmentHandlerClassName);

				// the assignment handler class is expected to have a public
				// zero argument constructor which is called here
				Constructor constructor = assignmentHandlerClass.getConstructor();

				AssignmentHandler assignmentHandler =
					(AssignmentHandler)constructor.newInstance();

				// ask for the component which has the support for the
				// context's mode limitations
				if (_resourceAssigner.supportsActorPools())
				{
					_customResourcesPanel =
						assignmentHandler.getAssignmentExpressionComponentSupportsPools();
				}
				else
				{
					// without pool support only actor ids can be assigned
					_customResourcesPanel =
						assignmentHandler.getAssignmentExpressionComponentActorIdOnly();
				}
			}
			catch (ClassNotFoundException e)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"Class not found for class name defined as the "
						+ "Workflow.AssignmentHandler property in UFSSetup.properties.");
			}
			catch (IllegalAccessException e)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"Illegal access to class defined as the "
						+ "Workflow.AssignmentHandler property in UFSSetup.properties.");
			}
			catch (InstantiationException e)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"Failed to instantiate class defined as the "
						+ "Workflow.AssignmentHandler property in UFSSetup.properties.");
			}
			catch (NoSuchMethodException e)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"Failed to instantiate class defined as the "
						+ "Workflow.AssignmentHandler property in UFSSetup.properties.");
			}
			catch (InvocationTargetException e)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"Failed to instantiate class defined as the "
						+ "Workflow.AssignmentHandler property in UFSSetup.properties.");
			}

			// paranoia check - make sure what we got back isn't null
			if (_customResourcesPanel == null)
			{
				_customResourcesPanel = getCustomPanelErrorPanel(
					"No assignment expression component returned from assignment "
						+ "handler class " + assignmentHandlerClassName);
			}
		}
		// Every branch above assigns a component, so it is never null here.
		_customResourcesPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(CUSTOM_ASSIGNMENT_EXPRESSION),
			BorderFactory.createEmptyBorder(12, 12, 12, 12)));

		// in this grid, the columns are (weird layout as XXXField stacks under
		// lhs label)
		// label col 0
		// field col 1

		// 1st row
		int ypos = 0;
		// Whichever radio button comes first gets the 12-pixel top inset; the job opener only gets
		// it when the public button is absent.
		if (_resourceAssigner.supportsPublicMode())
		{
			add(_assignJoePublic, 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(12, 12, 4, 12), 0, 0);
		}
		add(_assignJobOpener, 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(
				(_resourceAssigner.supportsPublicMode() ? 0 : 12), 12, 4, 12), 0, 0);

		// 2nd row
		add(_assignFromPreviousTask, 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(0, 12, 4, 12), 0, 0);
		add(_taskChoice, 1, ypos++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 12), 0, 0);

		// 3rd row
		add(_assignFromProcessAttribute, 0, ypos, 1, 1, 0.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 4,
				12), 0, 0);
		add(_procAttrsChoice, 1, ypos++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 4, 12), 0, 0);

		// 4th row
		add(_assignNamedResource, 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(0, 12, 4, 12), 0, 0);
		add(_explicitResourceName, 1, ypos++, 1, 1, 1.0, 0.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0,
				4, 12), 0, 0);

		// optional 5th row
		if (_resourceAssigner.supportsFollowOnMode())
		{
			add(_assignFollowOnTask, 0, ypos++, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 4,
					12), 0, 0);
		}

		// next row - whatever this is, typically it'll contain more than 1
		// row, however the layout is done externally so all we can do here is
		// stretch it right and tall
		add(_assignCustom, 0, ypos++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, new Insets(0, 12, 4, 12), 0, 0);
		// This is the only cell with weighty 1.0, so it takes any extra height.
		add(_customResourcesPanel, 0, ypos++, 2, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 12, 12,
				12), 0, 0);

		// unconfigured
		setAssignmentMode(-1);
	}

	/**
	 * Allows the current assignment mode to be set as a sort of 'cascadable'
	 * version of setting the resource assignment type programatically.
	 * 
	 * @param mode the assignment mode
	 * @see #getAssignmentMode()
	 */
	public void setAssignmentMode(int mode)
	{
		switch (mode)
		{
			case AssignmentMode.JOB_OPENER_ID : // job opener
				// doClick fires the button's action listener, so each case also updates which
				// selector controls are enabled.
				_assignJobOpener.doClick();
				break;
			case AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID : // resource from previous task
				_assignFromPreviousTask.doClick();
				break;
			case AssignmentMode.PROCESS_ATTRIBUTE_ID : // process attribute
				_assignFromProcessAttribute.doClick();
				break;
			case AssignmentMode.NAMED_RESOURCE_ID : // named resource
				_assignNamedResource.doClick();
				break;
			case AssignmentMode.FOLLOW_ON_TASK_ID : // follow-on task
				// When the optional button was not created, modes 5 and 6 leave the current
				// selection as it is.
				if (_assignFollowOnTask != null)
				{
					_assignFollowOnTask.doClick();
				}
				break;
			case AssignmentMode.NON_AUTHENTICATED_ID : // public
				if (_assignJoePublic != null)
				{
					_assignJoePublic.doClick();
				}
				break;
			case AssignmentMode.CUSTOM_ID : // custom
				_assignCustom.doClick();
				break;
			default :
				// force the job opener to be selected by default so that there
				// is a selection should the calling context simply pick up
				// the value returned by getAssignmentExpression() without
				// calling getAssignmentMode() as well
				_assignJobOpener.doClick();
				break;
		}
	}

	/**
	 * Returns the assignment mode matching the selected radio button.
	 * 
	 * @return the current assignment mode, or -1 if nothing is selected
	 */
	public int getAssignmentMode()
	{
		// The buttons share one ButtonGroup, so at most one check succeeds and their order doesn't
		// change the result.
		if (_assignJobOpener.isSelected())
		{
			return AssignmentMode.JOB_OPENER_ID;
		}
		if ((_assignJoePublic != null) && _assignJoePublic.isSelected())
		{
			return AssignmentMode.NON_AUTHENTICATED_ID;
		}
		if (_assignFromPreviousTask.isSelected())
		{
			return AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID;
		}
		if (_assignFromProcessAttribute.isSelected())
		{
			return AssignmentMode.PROCESS_ATTRIBUTE_ID;
		}
		if (_assignNamedResource.isSelected())
		{
			return AssignmentMode.NAMED_RESOURCE_ID;
		}
		if ((_assignFollowOnTask != null) && _assignFollowOnTask.isSelected())
		{
			return AssignmentMode.FOLLOW_ON_TASK_ID;
		}
		if (_assignCustom.isSelected())
		{
			return AssignmentMode.CUSTOM_ID;
		}

		// nothing selected,return default
		return -1;
	}

	/**
	 * Enables the selectors appropriate for the type of assignment that has
	 * been selected, and disables those that are not needed. This does NOT
	 * call setEnabled on the radio buttons themselves. It simply enables and
	 * disables their associated selection controls (combo box, text field)
	 * or in the case of the custom resource component all the (typically
	 * multiple) controls under that selection.
	 * 
	 * @param assignmentMode the assignment mode to configure for
	 */
	private void setEnabledSelections(int assignmentMode)
	{
		// Swing's setEnabled on a container does not cascade to its children, so whether the
		// custom component's inner controls follow these calls depends on that component's own
		// setEnabled.
		switch (assignmentMode)
		{
			case AssignmentMode.JOB_OPENER_ID : // job opener
			case AssignmentMode.NON_AUTHENTICATED_ID : // public
			case AssignmentMode.FOLLOW_ON_TASK_ID : // follow-on task
				_customResourcesPanel.setEnabled(false);
				_procAttrsChoice.setEnabled(false);
				_taskChoice.setEnabled(false);
				_explicitResourceName.setEnabled(false);
				break;
			case AssignmentMode.CUSTOM_ID : // custom
				_customResourcesPanel.setEnabled(true);
				_procAttrsChoice.setEnabled(false);
				_taskChoice.setEnabled(false);
				_explicitResourceName.setEnabled(false);
				break;
			case AssignmentMode.PROCESS_ATTRIBUTE_ID : // process attribute
				_customResourcesPanel.setEnabled(false);
				_procAttrsChoice.setEnabled(true);
				_taskChoice.setEnabled(false);
				_explicitResourceName.setEnabled(false);
				break;
			case AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID : // resource from previous task
				_customResourcesPanel.setEnabled(false);
				_procAttrsChoice.setEnabled(false);
				_taskChoice.setEnabled(true);
				_explicitResourceName.setEnabled(false);
				break;
			case AssignmentMode.NAMED_RESOURCE_ID : // named resource
				_customResourcesPanel.setEnabled(false);
				_procAttrsChoice.setEnabled(false);
				_taskChoice.setEnabled(false);
				_explicitResourceName.setEnabled(true);
				break;
			case -1 : // unconfigured
			default :
				_customResourcesPanel.setEnabled(false);
				_procAttrsChoice.setEnabled(false);
				_taskChoice.setEnabled(false);
				_explicitResourceName.setEnabled(false);
				break;
		}
	}

	/**
	 * Supplies a message panel to be used as the "Custom Assignment" tab
	 * should an error occur when creating the assignment component otherwise
	 * returned by the assignment handler.
	 * 
	 * @param msg an html-or-not string describing the error
	 * @return a formatted message label containing the supplied message
	 *         string
	 * @see #_customResourcesPanel
	 */
	private JComponent getCustomPanelErrorPanel(String msg)
	{
		// Fixing the preferred size at 350 by 100 pixels keeps a long message from widening the
		// panel.
		JLabel label = new JLabel(new HTMLText("<b>Error:</b> " + msg).toString());
		label.setPreferredSize(MAX_ERROR_LABEL_SIZE);
		label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		return label;
	}

	/**
	 * Prefills this component from the properties obtained from the supplied
	 * Node object. This would typically come from a selected Node instance on
	 * the canvas which is being edited in the (external) dialog.
	 * 
	 * @param node the node to cause the component to init with
	 * @see #getAssignmentExpression()
	 */
	public void initData(AssignableDefinable node)
	{
		final int assignmentMode = node.getAssignmentMode();
		final String assignmentExpression = node.getAssignmentExpression();

		// pre-select the assignment expression items even if they are not on
		// screen so that when the screen is put on screen it appears as required
		if (assignmentMode == 2)
		{
			// On this non-editable combo, a name not in the list leaves the current selection
			// unchanged, so a task that was renamed or lost its name is not shown as selected.
			_taskChoice.setSelectedItem(assignmentExpression);
		}
		else
		{
			_taskChoice.setSelectedIndex(0);
		}

		if (assignmentMode == 3)
		{
			_procAttrsChoice.setSelectedItem(assignmentExpression);
		}
		else
		{
			_procAttrsChoice.setSelectedIndex(0);
		}

		// The text field is only written for mode 4; for other modes it keeps whatever text it
		// had.
		if (assignmentMode == 4)
		{
			_explicitResourceName.setText(assignmentExpression);
		}

		if (assignmentMode == 0)
		{
			if (_customResourcesPanel instanceof AssignmentExpressionComponent)
			{
				((AssignmentExpressionComponent)_customResourcesPanel).setExpression(
					assignmentExpression);
			}
		}

		// get the associated control visually enabled by simulating a set
		// operation
		Runnable doClick = new Runnable()
		{
			public void run()
			{
				setAssignmentMode(assignmentMode);
			}
		};
		// The mode is applied on a later event-queue pass, so getAssignmentMode() called straight
		// after initData still returns the previous mode.
		SwingUtilities.invokeLater(doClick);
	}

	/**
	 * Uses the state of this panel to supply data suitable for persisting
	 * back to the model. Can return null if the selected assignment mode has
	 * no configuration expression or can return any expression created
	 * through the underlying component.
	 * <p>
	 * The expression built will contain only those expressions that match the
	 * currently active assignment mode, so all other types can be assume to be
	 * irrelevant at this point.
	 * <p>
	 * The calling code needs to save the returned value using the setter for
	 * the underlying configuration expression of the appropriate model object
	 * type.
	 * 
	 * @return the expression currently configured in the component
	 * @see #initData(AssignableDefinable)
	 */
	public String getAssignmentExpression()
	{
		// Stays null for job opener, public and follow-on, and for custom when the custom slot
		// holds an error label. A combo returns its prompt text when nothing was chosen;
		// validateConfig reports that case. Named resource text is returned untrimmed, although
		// validation trims it.
		String assignmentExpression = null;

		if (_assignCustom.isSelected())
		{
			// the custom panel may be an error label if no handler was loaded
			if (_customResourcesPanel instanceof AssignmentExpressionComponent)
			{
				assignmentExpression =
					((AssignmentExpressionComponent)_customResourcesPanel).getExpression();
			}
		}
		else if (_assignFromPreviousTask.isSelected())
		{
			assignmentExpression = (String)_taskChoice.getSelectedItem();
		}
		else if (_assignFromProcessAttribute.isSelected())
		{
			assignmentExpression = (String)_procAttrsChoice.getSelectedItem();
		}
		else if (_assignNamedResource.isSelected())
		{
			assignmentExpression = _explicitResourceName.getText();
		}

		return assignmentExpression;
	}

	/**
	 * Validates the assignment component. If the selected assignment method
	 * needs a task, process attribute or resource name and none is given, a
	 * reason for it not being valid is returned. For the custom assignment
	 * the validation is left to the assignment expression component.
	 * <p>
	 * This method only validates form parts of the expression but not its
	 * semantics.
	 * 
	 * @return an error message if the state of this component is invalid. Null
	 *         if valid
	 * @see #getAssignmentExpression()
	 */
	public String validateConfig()
	{
		// When the custom slot holds an error label, neither branch applies and custom mode passes
		// validation.
		if (_assignCustom.isSelected() &&
			_customResourcesPanel instanceof AssignmentExpressionComponent)
		{
			// the custom resources panel takes precedence if it's active
			AssignmentExpressionComponent assignmentExpression =
				(AssignmentExpressionComponent)_customResourcesPanel;

			if ((assignmentExpression != null) &&
				!assignmentExpression.validateExpression())
			{
				return assignmentExpression.getErrorMessage();
			}
		}
		// then the rest of them if their lists of items have no selection
		else if ((_assignFromPreviousTask.isSelected() &&
			_taskChoice.getSelectedIndex() == 0) ||
			(_assignFromProcessAttribute.isSelected() &&
			_procAttrsChoice.getSelectedIndex() == 0) ||
			(_assignNamedResource.isSelected() &&
			_explicitResourceName.getText().trim().length() == 0))
		{
			return ERROR_NO_RESOURCE_SPECIFIED;
		}

		return null;
	}

	/**
	 * Enables and disables the radio buttons of this component, then enables
	 * only the selection controls that belong to the current assignment mode.
	 * This includes any assignment expression component supplied by the
	 * assignment handler.
	 */
	@Override
	public void setEnabled(boolean b)
	{
		// Tests the same condition the constructor used to create the optional buttons; if
		// supportsPublicMode() or supportsFollowOnMode() answered differently now, a null button
		// would be dereferenced.
		if (_resourceAssigner.supportsPublicMode())
		{
			_assignJoePublic.setEnabled(b);
		}
		_assignJobOpener.setEnabled(b);
		_assignFromPreviousTask.setEnabled(b);
		_assignFromProcessAttribute.setEnabled(b);
		_assignNamedResource.setEnabled(b);
		if (_resourceAssigner.supportsFollowOnMode())
		{
			_assignFollowOnTask.setEnabled(b);
		}
		_assignCustom.setEnabled(b);

		// disable ALL optional controls explicitly then re-enable them based
		// on the state of the current assignment mode. EG if the assignment
		// mode is follow-on and the supplied state is set to 'true' then all
		// the optional selection controls stay disabled
		if (!b)
		{
			_taskChoice.setEnabled(false);
			_procAttrsChoice.setEnabled(false);
			_explicitResourceName.setEnabled(false);
			_customResourcesPanel.setEnabled(false);
		}
		else
		{
			setEnabledSelections(getAssignmentMode());
		}
	}
}
