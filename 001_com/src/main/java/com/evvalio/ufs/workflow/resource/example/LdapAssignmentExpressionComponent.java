package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.WFAssignmentCommand;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * A AssignmentExpressionComponent is a GUI assistant that collects 
 * information from a user building an assignment. The details
 * of the assignment will depend the assignment handler (and possibly the 
 * assignment type).
 * <p>
 * The assistant guides the user in the initial information entry, but does not participate
 * in the actual assignment process. Rather, at assignment time the server examines the 
 * information entered to determine how to assign the resource. Because the assistance
 * components are provided off-server, it is necessary to encode the information in the
 * assignment expression.
 */
public class LdapAssignmentExpressionComponent extends AssignmentExpressionComponent
{
//	Private members
	private boolean _supportsPools = true;
	private JTextField _filterString = null;
	private JComboBox _group = null;
	private JComboBox _membership = null;
	/**
	 * Both radio buttons are created only when pools are supported and stay null otherwise.
	 */
	private JRadioButton _groupButton= null;
	private JRadioButton _personButton= null;

//	"Special" values
	protected static final String ANY = "<Any>";
	/**
	 * First entry in the group list, standing for no group chosen.
	 */
	protected static final String NONE = "<None>";	
	
	/**
	 * Creates a new LdapAssignmentExpressionComponent.
	 */
	public LdapAssignmentExpressionComponent(boolean supportsPools)
	{
		_supportsPools  = supportsPools;
		System.out.println("_supportsPools = " + _supportsPools);
		
		// Get all the groups from the server
		Vector groups = new Vector();
		groups.add(NONE);
		// The constructor calls the server, so building the component needs the designer applet's
		// server connection.
		groups.addAll(getAllGroupsFromServer());

		//	Create our layout manager
		GridBagLayout grid = new GridBagLayout();
		setLayout(grid);
		int ypos = 0;
		GridBagConstraints constraints = null;
		
		//	Build the radio button panel if allowing the use of pools
		if (supportsPools)
		{
			_personButton = new JRadioButton("Person");
			_groupButton = new JRadioButton("Group");
			
			ButtonGroup group = new ButtonGroup();			
			group.add(_personButton);		
			group.add(_groupButton);		
			
			JLabel dummy = new JLabel();
			// Empty label in column 0 lines the radio buttons up with the combo boxes in columns 1
			// and 2.
			constraints = new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 6, 12), 0, 0);
			grid.setConstraints(dummy, constraints);
			add(dummy);
	
			//	The person button comes first
			constraints = new GridBagConstraints(1, ypos, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 6, 12), 0, 0);
			grid.setConstraints(_personButton, constraints);
			add(_personButton);
	
			//	The group button comes next, and gets no right inset
			constraints = new GridBagConstraints(2, ypos++, 1, 1, 0.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0);
			grid.setConstraints(_groupButton, constraints);
			add(_groupButton);
	
			// Group, meaning multiple assignment, is selected by default.
			_groupButton.setSelected(true);		
		}

		//	Add the listed fields.
		JLabel groupLabel = new JLabel("Group");
		constraints = new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets((supportsPools ? 0 : 12), 0, 6, 12), 0, 0);
		grid.setConstraints(groupLabel, constraints);
		
		_group = new JComboBox(new Vector(groups));
		constraints = new GridBagConstraints(1, ypos++, 2, 1, 1.0, 1.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets((supportsPools ? 0 : 12), 0, 6, 0), 0, 0);
		grid.setConstraints(_group, constraints);

		JLabel memberLabel = new JLabel("Member");
		constraints = new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0);
		grid.setConstraints(memberLabel, constraints);
		Vector memberships = new Vector();
		memberships.add(ANY);
		_membership = new JComboBox(memberships);		
		// Starts disabled, offering only ANY.
		_membership.setEnabled(false);
		constraints = new GridBagConstraints(1, ypos, 2, 1, 1.0, 1.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		grid.setConstraints(_membership, constraints);
		
		JLabel filterLabel = new JLabel("Filter String");
		// The filter row uses fixed row 6, not ypos, so it sits below the other rows whether or
		// not the radio row exists.
		constraints = new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0);
		grid.setConstraints(filterLabel, constraints);
		add(filterLabel);
		
		_filterString = new JTextField();
		_filterString.setEnabled(false);
		constraints = new GridBagConstraints(1, 6, 2, 1, 1.0, 1.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		grid.setConstraints(_filterString, constraints);
		add(_filterString);
	}
	
	/**
	 * Sets the value of the assignment expression to be displayed by the
	 * configuration component. The component must parse the expression in order
	 * to set up the display accordingly.
	 */
	@Override
	public void setExpression(String assignmentExpression)
	{
		if (!StringUtil.isStringNullOrEmpty(assignmentExpression))
		{
			try
			{
				LdapAssignmentExpression ldapAssignmentExpression = new LdapAssignmentExpression(assignmentExpression);
				
				//	Set to 'person' if single assignment, and 'group' if multiple assignment
				if (_supportsPools && ldapAssignmentExpression.isSingleAssignment())
				{
					_personButton.setSelected(true);
				}
				else if (_supportsPools)
				{
					_groupButton.setSelected(true);
				}
				
				// Holds only the segment between the first and second "/", e.g. "S/(cn=x)" shows
				// "(cn=x)".
				String filterString = ldapAssignmentExpression.getExpression();
				_filterString.setText(filterString);
			}
			catch (IllegalAssignmentExpression e)
			{
				//	An attempt to build an invalid expression will bring 
				//	up the dialog box with appropriate context parameters.
				DesignerHelper.displaySubstitutableErrorMessage(null, 
					"Assignment string $ is invalid - assignment must be reset in $ tab", 
					assignmentExpression, (_supportsPools ? "Resources" : "Job owner assignment"));
				return;
			}
		}
		else
		{
			if (_supportsPools)
			{
				_groupButton.setSelected(true);
			}
		}
	}

	/** 
	 * Returns the expression constructed by the configuration component,
	 * based on the user's input to the component.
	 */
	@Override
	public String getExpression()
	{
		boolean assignmentToSinglePerson;
		if (_supportsPools)
		{
			assignmentToSinglePerson = _personButton.isSelected();
		}
		else
		{
			// Without pools every expression is a single assignment.
			assignmentToSinglePerson = true;
		}

		LdapAssignmentExpression expr = new LdapAssignmentExpression(assignmentToSinglePerson,
																	  _filterString.getText());		
		// Person selected with filter "(cn=x)" gives "S/(cn=x)"; an empty filter gives just "S" or
		// "M".
		return expr.getExpression();
	}

	/**
	 * Returns true if the user has provided acceptable input to the component.
	 */
	@Override
	public boolean validateExpression()
	{
		String filter = _filterString.getText();
		// Only an exactly empty filter is rejected; whitespace-only text passes.
		if(filter.equalsIgnoreCase(""))
		{
			return false;
		}
		else
		{
			return true ;
		}
	}
	
	/**
	 * Returns a string describing any problem with the input to the
	 * component. If there is no such problem, returns null.
	 */
	@Override
	public String getErrorMessage()
	{
		String filter = _filterString.getText();
		// Must use the same test as validateExpression, so that a null message always means valid
		// input.
		if(filter.equalsIgnoreCase(""))
		{
			return "A filter string must be entered for searching the LDAP directory";
		}
		else
		{
			return null;
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// The radio buttons exist only with pools; the combo boxes are not toggled here.
		if (_supportsPools)
		{
			_personButton.setEnabled(enabled);
			_groupButton.setEnabled(enabled);
		}

		_filterString.setEnabled(enabled);
	}


	/** 
	 * Get all the groups from the server, sorted by name.
	 */
	 
	private List getAllGroupsFromServer()
	{
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getUserId());
		clientCommand.addParameter("GET_GROUPS", "");
		List groups = (List)ServerCommander.Instance().callServer(clientCommand);
		// Sorts the returned list in place, so its elements must be mutually comparable.
		Collections.sort(groups);
		return groups;
	}

	/** 
	 * Get memberships supported by the server for a given group, sorted by name.
	 */
	 
	private List getSupportedMembershipNamesFromServer(String groupId)
	{
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getUserId());
		clientCommand.addParameter("GET_SUPPORTED_MEMBERSHIPS", groupId);
		// EXCLUSIVE is true whenever a single person is being assigned, including when pools are
		// not supported.
		clientCommand.addParameter("EXCLUSIVE", new Boolean(!_supportsPools || _personButton.isSelected()));
		List memberships = (List)ServerCommander.Instance().callServer(clientCommand);
		Collections.sort(memberships);
		return memberships;
	}

}
