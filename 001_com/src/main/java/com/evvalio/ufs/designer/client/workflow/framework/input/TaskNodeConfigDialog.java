/*
 * Builds the configuration dialog for a workflow task node as tabs: a General tab always, plus
 * Mappings, Resources and Security tabs when the node is interactive. While building, it asks the
 * server for the interactive task ids, the workflow options' priority list and the latest version
 * of the chosen activity. Listening to the activity chooser keeps the parameter mappings and the
 * version label in step with the selected activity. getConfig collects every field into a
 * TaskNodeConfig memento. validateConfig checks the security expression and the resource
 * assignment first. The ResourceAssigner queries tell the resource panel that follow-on, public
 * and actor-pool assignment are all allowed.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.ComponentFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.component.ChoiceOrNewPanel;
import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.entities.CreateNewAction;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.server.WFActivityCommand;
import com.evvalio.ufs.designer.server.WorkflowOptionsCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.WorkflowOptions;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodeConfig;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.security.SecurityExpressionComponent;
import com.evvalio.ufs.workflow.security.SecurityHandler;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Task;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.log4j.Level;

/**
 * Dialog box to allow a user to configure a task node.
 * <p>
 * A series of standard properties are set, such as node name and description.
 * In addition, the following workflow properties can be set:
 * <ul>
 * <li>The associated activity</li>
 * <li>Whether the task is interactive</li>
 * <li>Whether the task is cancellable</li>
 * <li>The priority of the task</li>
 * <li>The assignment mode</li>
 * <li>The assignment expression</li>
 * <li>The security expression</li>
 * <li>The input/output activity parameters mappings</li>
 * </ul>
 * <p>
 * For interactive tasks, the activity parameter mappings are shown on their own tab.
 * <p>
 * For interactive nodes, the priority is selected from a static list when one is
 * configured in the workflow options, otherwise it is entered as an integer.
 * <p>
 * For interactive nodes, the assignment mode and expression can be set.
 * <p>
 * For interactive nodes, the security expression is specific to the security handler in use, but is
 * part of the workflow process definition.
 *
 */
public class TaskNodeConfigDialog extends AbstractNodeConfigDialog implements ActionListener, ResourceAssigner
{
	/** Private member variables **/
	private JTextField _nodeName;
	private JTextArea _description;
	private JCheckBox _cancellable;
	private IntegerField _priorityInt = null;
	private JComboBox _priorityChoice = null; //if set, indicates a priority mapping list is configured
	/**
	 * Maps each priority display value shown in _priorityChoice to its returned value; it is
	 * filled only when a priority list is configured.
	 */
	private Map _priorityMap;
    private JLabel _activityVersion;
	private ChoiceOrNewPanel _activityChoicePanel;
    /**
     * Holds either the security handler's own component or an error label that explains why none
     * could be made.
     */
    private JComponent _customSecurityPanel;
	/**
	 * Built only for interactive tasks; getConfig falls back to mode 0 and a null expression while
	 * it is null.
	 */
	private ResourceAssignmentPanel _resourcePanel = null;
	/**
	 * Built only for interactive tasks, so the in and out parameter maps are null for system
	 * tasks.
	 */
	private ActivityParamsMappingPanel _activityParamsMappingPanel;
	private JTabbedPane _tabs;
    /** Static string constants **/
     protected  static final String ACTIVITY = "Activity";
     protected  static final String ACTIVITY_VERSION = "Activity version";
     protected  static final String TASK_IS_CANCELLABLE = "Task is cancellable";
     protected  static final String PRIORITY = "Priority";

     protected  static final String SYSTEM = "System";
     protected  static final String INTERACTIVE = "Interactive";


    //tab names
	private static final String MAIN_TAB = "General";
	private static final String IN_OUT_MAPPING_TAB = "Mappings";
	private static final String RESOURCES_TAB = "Resources";
	private static final String SECURITY_TAB = "Security";

	//size to keep error labels from getting wider than 350 pixels
	static private final Dimension MAX_ERROR_LABEL_SIZE = new Dimension(350, 100);

	private static final String INTERACTIVE_CHOOSER = "INTERACTIVE_CHOOSER";
	/**
	 * Set as the name on the activity chooser panel; actionPerformed compares a combo box's name
	 * with this value to recognise activity changes.
	 */
	private static final String ACTIVITY_CHOOSER = "ACTIVITY_CHOOSER";


	public TaskNodeConfigDialog(WFCanvas canvas, WFNodePrimitive node)
	{
		super(canvas, node);

		setTitle(getTitleText());
		init();
	}

	protected String getTitleText()
	{
		// The title depends on the node's interactive flag, which is read from the node each time.
		return isInteractive() ? "Interactive Task Node Configuration" : "System Task Node Configuration";
	}

	@Override
	protected JComponent createMainPanel()
	{
        List interactiveTasks = null;
        try
        {
            // If this fetch fails, the stack trace is printed and an empty list is used so the
            // dialog still opens. A non-list result without an exception returns null, and that
            // null is passed on.
            interactiveTasks = getInteractiveTaskIds();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            interactiveTasks = new ArrayList(0);
        }

		GridBagPanel mainPanel = new GridBagPanel();

		_nodeName = new JTextField();
		_nodeName.setText(_node.getName());

		TaskNodePrimitive task = (TaskNodePrimitive)_node;
		_description = new JTextArea(3,50);
		_description.setText(task.getDescription());

        _cancellable = new JCheckBox();
		_cancellable.setSelected(task.isCancellable());

		//If a priority mapping list is configured in the workflow options,
		//then populate this choice box with the values of that static list
		//in the user's language.
		//Otherwise a simple priority integer field is all we get
		String staticListId = getPriorityMappingListFromServer();
		// A null list id means no priority list is configured, so a plain integer field is used
		// instead of a choice box.
		if(staticListId!= null)
		{
			_priorityChoice = new JComboBox();
			_priorityMap = new HashMap();
			String userLanguageId = DesignerFunctionFrame.applet.getUserLanguageId();

			StaticList staticList =  ComponentFunctionFrame.getStaticList(staticListId);
			Vector values = staticList.getAllDisplayValues();
			// The values are sorted in SelectValue's natural order before filtering, so the choice
			// box lists them in that order.
			Collections.sort(values);
			Iterator iter = values.iterator();

			while (iter.hasNext())
			{
				SelectValue selectValue = (SelectValue)iter.next();
				// Only values in the user's language are kept; when the language id is null every
				// value is skipped and the choice box stays empty.
				if ( !( (userLanguageId != null) &&
					   (userLanguageId.equals(selectValue.getLanguage()))))
					continue;

				String displayValue = selectValue.getDisplayValue();
				String returnedValue = selectValue.getReturnedValue();

				_priorityChoice.addItem(displayValue);
				_priorityMap.put(displayValue, returnedValue);

				// Matching is by string, so a node priority of 3 selects the entry whose returned
				// value is "3"; with no match the combo box keeps its default selection.
				if(returnedValue.equals(""+ task.getPriority()))
				{
					_priorityChoice.setSelectedItem(displayValue);
				}
			}
		}
		else
		{
			_priorityInt = new IntegerField(task.getPriority(),5);
		}

        _activityVersion = new JLabel();

		String activityId  = task.getActivityId();

		String[] wfActivityNames = null;
        String taskType = null;
        String entityTypeVar = null;

		// The activity names, the label wording and the entity type used for creating new
		// activities all depend on whether the task is interactive.
		if (isInteractive())
        {
            wfActivityNames = DesignerState.inst().entityTypes().getWFInteractiveActivityEntityType().getWFInteractiveActivityNames();
            taskType = INTERACTIVE.toLowerCase();
            entityTypeVar = "ET_WF_INTERACTIVE_ACTIVITY";
        }
		else
        {
            wfActivityNames = DesignerState.inst().entityTypes().getWFSystemActivityEntityType().getWFSystemActivityNames();
            taskType = SYSTEM.toLowerCase();
            entityTypeVar = "ET_WF_SYSTEM_ACTIVITY";
        }

        // Copied into a final local so the anonymous chooser subclass below can use it.
        final String entityType = entityTypeVar;

		_activityChoicePanel = new ChoiceOrNewPanel(this, _canvas.getFunction(), CollectionUtil.makeArraylistFromArray(wfActivityNames),null, activityId, "Create new "+taskType+" activity", entityType)
		{
			@Override
			protected void doNewElement()
			{
				// Runs the create action straight away and adds the new entity's identity to the
				// chooser and selects it only when an entity was actually created.
				CreateNewAction action = new CreateNewAction(entityType, CreateNewAction.SHOW_NAME,null, false, false);
				action.actionPerformed(null);
				if (action.wasCreated())
				{
					addAndSelect(action.getCreatedEntity().getEntity().getIdentity());
				}
			}
		};

		_activityChoicePanel.addChoiceListener(this);
		_activityChoicePanel.setName(ACTIVITY_CHOOSER);

		int ypos = 0;
		mainPanel.add(new JLabel("Name"), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12,12,12,12), 0, 0);
		mainPanel.add(_nodeName, 1, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(12,0,12,12), 0, 0);
		mainPanel.add(new JLabel("Description"), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (12,12,12,12), 0, 0);

		JScrollPane descScroll = new JScrollPane(_description);
		_description.setLineWrap(true);
		_description.setWrapStyleWord(true);
		descScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		mainPanel.add(descScroll, 1, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (12,0,12,12), 0, 0);
		mainPanel.add(new JLabel(ACTIVITY), 0, ypos, 0.0, 0.0, new Insets(0,12,12,12));
		mainPanel.add(_activityChoicePanel, 1, ypos++, 1.0, 0.0, new Insets(0,0,12,12));
        mainPanel.add(new JLabel(ACTIVITY_VERSION), 0, ypos, 0.0, 0.0, new Insets(0,12,12,12));
		mainPanel.add(_activityVersion, 1, ypos++, 1.0, 0.0, new Insets(0,0,12,12));
       //there is no priority menu for system nodes
		if (isInteractive())
		{
			mainPanel.add(new JLabel(PRIORITY), 0, ypos, 0.0, 0.0, new Insets(0,12,12,12));
			if (_priorityChoice!= null)
				mainPanel.add(_priorityChoice, 1, ypos++, 1.0, 0.0, new Insets(0,0,12,12));
			else
				mainPanel.add(_priorityInt, 1, ypos++, 1.0, 0.0, new Insets(0,0,12,12));
				mainPanel.add(new JLabel(TASK_IS_CANCELLABLE), 0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (3,12,12,12), 0, 0);
				mainPanel.add(_cancellable, 1, ypos++, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets (0,-3,0,0), 0, 0);
		}


		//Setup the tabs.  The second and subsequent tabs only apply for interactive tasks
		_tabs = new JTabbedPane();
		_tabs.addTab(MAIN_TAB, mainPanel);

		if (isInteractive())
		{
			// The mapping panel reads the node directly, so it starts with the node's saved
			// parameter mappings.
			_activityParamsMappingPanel = new ActivityParamsMappingPanel((TaskNodePrimitive)_node);
			_tabs.addTab(IN_OUT_MAPPING_TAB, _activityParamsMappingPanel);

			_resourcePanel = buildResourcePanel(interactiveTasks);
			_tabs.addTab(RESOURCES_TAB, _resourcePanel);

			_tabs.addTab(SECURITY_TAB, buildSecurityPanel());
		}

        // Fills the version label for the activity that is preselected when the dialog opens.
        showActivityVersion(_activityChoicePanel.getChooser());

		return _tabs;
	}


    /**
     * Calls the server for the ids of interactive tasks in this process version. A List result is
     * returned, a wrapped exception is rethrown, and any other result gives null.
     */
    private List getInteractiveTaskIds() throws Exception
    {
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(), null);
        clientCommand.addParameter("COMMAND_GET_INTERACTIVE_TASKS", _node.getProcessModel().getProcessVersion());
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof List)
        {
            return (List)result;
        }
        else if (result instanceof ExceptionWrapper)
        {
            throw ((ExceptionWrapper)result).exception;
        }
        return null;
    }

    /**
     * Asks the server for the latest version of the given activity, passing the interactive flag.
     * An Integer result is returned, a wrapped exception is rethrown, and any other result gives
     * null.
     */
    private Integer getLatestActivityVersion(String activityId) throws Exception
    {
        WFActivityCommand clientCommand = new WFActivityCommand(ServerCommander.Instance().getSessionId(), null);
        clientCommand.addParameter("COMMAND_GET_LATEST_VERSION", activityId);
        clientCommand.addParameter("PARAM_IS_INTERACTIVE", isInteractive());
        Object result = ServerCommander.Instance().callServer(clientCommand);
        if (result instanceof Integer)
        {
            return (Integer)result;
        }
        else if (result instanceof ExceptionWrapper)
        {
            throw ((ExceptionWrapper)result).exception;
        }
        return null;
    }

	private ResourceAssignmentPanel buildResourcePanel(List interactiveTasks)
	{
		ResourceAssignmentPanel panel = new ResourceAssignmentPanel(_node.getProcessModel().getProcessVersion(), interactiveTasks,  this);

        // This panel is only built for interactive nodes, so this check passes there and the
        // node's current assignment is loaded.
        if (isInteractive())
        {
            panel.initData((AssignableDefinable)_node.getNode());
        }


		return panel;
	}

	private GridBagPanel buildSecurityPanel()
	{
		GridBagPanel panel = new GridBagPanel();

		String securityExpression = null;

		// The stored expression is read before the handler is built, so it can be pushed into the
		// handler's component below.
		securityExpression = ((Task)_node.getNode()).getLocalSecurityExpression();
		String securityHandlerClassName = DesignerFunctionFrame.applet.getServerProperties().getSecurityHandler();

		// When no handler class is configured, an error label takes the place of the security
		// editor, and the dialog still opens.
		if (securityHandlerClassName == null)
		{
			_customSecurityPanel = getCustomPanelErrorPanel("No security handler configured. <br><br>" +
					"Please set the Workflow.SecurityHandler property in UFSSetup.properties and " +
					"supply the implementation class in both the designer and the server classpaths.");
		}

		else
		{
			try
			{
				// The handler is loaded by class name and built with its public no-argument
				// constructor. Each caught reflection failure becomes an error label instead of an
				// exception.
				Class assignmentHandlerClass = Class.forName(securityHandlerClassName);
				Constructor constructor = assignmentHandlerClass.getConstructor();
				SecurityHandler securityHandler = (SecurityHandler)constructor.newInstance();
				_customSecurityPanel = securityHandler.getSecurityExpressionComponent();
			}
			catch (ClassNotFoundException ex)
			{
				_customSecurityPanel = getCustomPanelErrorPanel("Class not found for class name defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
			}
			catch (IllegalAccessException e)
			{
				_customSecurityPanel = getCustomPanelErrorPanel("Illegal access to class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
			}
			catch (InstantiationException e)
			{
				_customSecurityPanel = getCustomPanelErrorPanel("Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
			}
			catch (NoSuchMethodException e)
			{
				_customSecurityPanel = getCustomPanelErrorPanel("Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
			}
			catch (InvocationTargetException e)
			{
				_customSecurityPanel = getCustomPanelErrorPanel("Failed to instantiate class defined as the Workflow.SecurityHandler property in UFSSetup.properties.");
			}

			// A handler that returns no component also results in an error label, so
			// _customSecurityPanel is never null after this point.
			if (_customSecurityPanel == null)
				_customSecurityPanel = getCustomPanelErrorPanel("No security expression component returned from security handler class " + securityHandlerClassName);
		}

		// Only a real SecurityExpressionComponent receives the stored expression; error labels are
		// left as they are.
		if ((this.isInteractive()) && (_customSecurityPanel instanceof SecurityExpressionComponent))
		{
			SecurityExpressionComponent component = (SecurityExpressionComponent)_customSecurityPanel;
			component.setExpression(securityExpression);
		}

		int ypos = 0;
		panel.add(_customSecurityPanel, 0, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets (12,12,12,12), 0, 0);
		return panel;
	}

	 private JComponent getCustomPanelErrorPanel(String msg)
	 {
		 // The HTML label wraps its text inside the fixed 350 by 100 preferred size, so long
		 // messages stay narrow.
		 JLabel label = new JLabel(new HTMLText("<b>Error:</b> " + msg).toString());
		 label.setPreferredSize(MAX_ERROR_LABEL_SIZE);
		 label.setBorder(BorderFactory.createEmptyBorder(12,12,12,12));
		 return label;
	 }

    public ActionMemento getConfig()
	{
            String activity = getChosenActivityId();
            String securityExpression = null;

            if (_customSecurityPanel instanceof SecurityExpressionComponent)
                securityExpression = ((SecurityExpressionComponent)_customSecurityPanel).getExpression();

            // Priority comes from the choice box mapping when a priority list is configured, and
            // otherwise from the integer field.
            int priority = -1;
            if (_priorityChoice!= null)
            {
                String prioStr = (String)_priorityChoice.getSelectedItem();
                // Keeps the node's current priority when the selected item has no mapped value;
                // throws NumberFormatException when that value is not an integer.
                String prioValue = (String)_priorityMap.get(prioStr);
                priority = prioValue != null ? Integer.parseInt(prioValue) : ((TaskNodePrimitive)_node).getPriority();
            }
            else
                priority = _priorityInt.getInt();

            int mode = _resourcePanel == null ? -1 : _resourcePanel.getAssignmentMode();
            String expr = _resourcePanel == null ? null : _resourcePanel.getAssignmentExpression();

		// Builds the memento from the live controls. For system tasks the resource and mapping
		// panels are absent, so the assignment mode is 0 and the expression and parameter maps are
		// null.
		return new TaskNodeConfig(_nodeName.getText(), _description.getText(),
						  activity,  isInteractive(),   _cancellable.isSelected(),
                          priority ,
						  _resourcePanel == null ? 0 : _resourcePanel.getAssignmentMode(),
								 _resourcePanel == null ? null : _resourcePanel.getAssignmentExpression(),
								 securityExpression,
								 _activityParamsMappingPanel == null ? null : _activityParamsMappingPanel.getInParamsMap(),
								 _activityParamsMappingPanel == null ? null : _activityParamsMappingPanel.getOutParamsMap());


	}

	/**
	 * get the activity Id the user has chosen so far
	 *
	 * @return the chosen activity id
	 */
	private String getChosenActivityId()
	{
		// The chooser's selected item is cast to String as the activity id; it may be null when
		// nothing is selected.
		return (String)_activityChoicePanel.getSelectedItem();
	}

	/**
	 * Validates the security expression and the resource assignment of interactive tasks.
	 *
	 */
	protected String validateConfig()
	{
		// Returns an error message, or null when the configuration is valid. Interactive tasks
		// have the security expression checked before the resource panel, and system tasks always
		// pass.
		if (isInteractive())
        {
            if (_customSecurityPanel instanceof SecurityExpressionComponent && !((SecurityExpressionComponent)_customSecurityPanel).validateExpression())
            {
                return ((SecurityExpressionComponent)_customSecurityPanel).getErrorMessage();
            }
            return _resourcePanel.validateConfig();
        }
        return null;
    }

	/**
	 * Called when the "Activity" field is changed.
	 */
    public void actionPerformed(ActionEvent e)
    {
        // Reacts only to combo boxes named ACTIVITY_CHOOSER. For interactive tasks it first points
        // the mapping panel at the new activity, then refreshes the version label.
        if (e.getSource() instanceof JComboBox)
        {
            JComboBox cb = (JComboBox)e.getSource();
            if (ACTIVITY_CHOOSER.equals(cb.getName()))
            {
                if (((TaskNodePrimitive)_node).isInteractive())
                {
                    String activityId = this.getChosenActivityId();
                    // A null activity id leaves the mapping panel on its previous activity.
                    if(activityId != null)
                         _activityParamsMappingPanel.setInOutOwner(activityId);
                }
                showActivityVersion(cb);
            }
        }
    }

	/**
	 * Indicates whether the selected task is interactive, or not
	 *
	 * @return true if the task is interactive
	 */
	private boolean isInteractive()
	{
		return ((TaskNodePrimitive)_node).isInteractive();
	}


    /**
     * show the version of the chosen activity; if an activity has not been chosen, show the version as empty string
     * @param cb JCombobox containing activities
     */
    private void showActivityVersion(JComboBox cb)
    {
         // Index 0 counts as no activity chosen, so the label is cleared without calling the
         // server.
         if (cb.getSelectedIndex() == 0)
             _activityVersion.setText("");
         else
         {
             try
            {
                Integer version = getLatestActivityVersion((String)cb.getSelectedItem());
                // String concatenation shows a null version as the text "null".
                _activityVersion.setText(""+version);
            }
            catch(Exception e1)
            {
                // A failed lookup is logged at INFO level and the label shows 0.
                ELogger.log(Level.INFO, e1.getMessage(), false);
                _activityVersion.setText(""+0);
            }
         }
    }

	  /**
	   * Opens the workflow options on the server and returns their priority mapping list name. A
	   * result that is not WorkflowOptions gives null, which makes the dialog use the integer
	   * priority field.
	   */
	  private String getPriorityMappingListFromServer()
	  {
		  WorkflowOptionsCommand clientCommand = new WorkflowOptionsCommand(ServerCommander.Instance().getSessionId());
		  clientCommand.doOpen();
		  Object result = ServerCommander.Instance().callServer(clientCommand);
		  WorkflowOptions options = result instanceof WorkflowOptions ? (WorkflowOptions)result : null;

		  if(options!= null)
			  return options.getPriorityMappingListName();

		  return null;
	  }

    /**
     * Answers the resource panel's capability query: follow-on assignment is allowed for task
     * nodes.
     */
    public boolean supportsFollowOnMode()
    {
        return true;
    }

    public boolean supportsPublicMode()
    {
        return true;
    }

    public boolean supportsActorPools()
    {
    	return true;
    }
}
