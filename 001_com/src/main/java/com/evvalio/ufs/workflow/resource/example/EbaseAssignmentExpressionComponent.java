/*
 * Swing panel for editing an assignment expression that names a group and, optionally, a member of
 * that group. The constructor loads the sorted group list from the server. Each change of group,
 * or of the Person/Group radio choice, reloads the member combo through
 * displayMembershipsForSelectedGroup, which asks the server for that group's memberships.
 * setExpression parses a stored expression into the widgets, and getExpression, validateExpression
 * and getErrorMessage read the widgets back. Without pool support the radio buttons are never
 * created, and every method checks _supportsPools before touching them.
 */
package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.server.WFAssignmentCommand;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

public class EbaseAssignmentExpressionComponent extends AssignmentExpressionComponent
{
/**
 * Fixed at construction. When false, the panel always produces single-person assignments and both
 * radio buttons stay null.
 */
private boolean		_supportsPools = true;
private JComboBox	_group = null;
private JComboBox	_membership = null;
private JRadioButton _groupButton = null;
private JRadioButton _personButton = null;

protected final static String ANY = "<Any>";
protected final static String NONE = "<None>";

//-------------------------------------------------------
public EbaseAssignmentExpressionComponent (boolean pSupportsPools)
//-------------------------------------------------------
{
	GridBagConstraints gc;
	JLabel dummy;

	_supportsPools = pSupportsPools;

	// NONE goes first so that index 0 of the group combo is the placeholder, which getExpression
	// relies on to mean "no group".
	Vector groups = new Vector(); 
	groups.add (NONE);
	groups.addAll (getAllGroupsFromServer()); 
	
    GridBagLayout grid = new GridBagLayout();
    setLayout (grid);
    
    int ypos = 0;
	// The radio row exists only with pool support; when it does, ypos moves the group and member
	// rows down by one.
	if (pSupportsPools)
	{    
		_personButton = new JRadioButton ("Person");
		// Switching mode must rebuild the member list, because both its placeholder entry and the
		// EXCLUSIVE flag sent to the server depend on which button is selected.
		_personButton.addActionListener(new ActionListener()
		{
			public void actionPerformed (ActionEvent ae)
			{
				String groupId = (String)_group.getSelectedItem();
				if ((!StringUtil.isStringNullOrEmpty (groupId)) && (!groupId.equals(NONE)))
					displayMembershipsForSelectedGroup (groupId);										
			}					
		});
		_groupButton = new JRadioButton ("Group");
		_groupButton.addActionListener(new ActionListener()
		{
			public void actionPerformed (ActionEvent ae)
			{
				String groupId = (String)_group.getSelectedItem();
				if ((!StringUtil.isStringNullOrEmpty (groupId)) && (!groupId.equals(NONE)))
					displayMembershipsForSelectedGroup (groupId);										
			}					
		});
		ButtonGroup group = new ButtonGroup();
		group.add (_personButton);  
		group.add (_groupButton);  
		// This empty label fills column 0 so the radio buttons line up above the combos in columns
		// 1 and 2.
		dummy = new JLabel();

		gc = new GridBagConstraints (0,ypos,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,
								         GridBagConstraints.NONE,new Insets(0,0,6,12),0,0);
		grid.setConstraints (dummy,gc);
		add (dummy);
		
		gc = new GridBagConstraints (1,ypos,1,1,0.0,0.0,GridBagConstraints.NORTHEAST,
								         GridBagConstraints.NONE,new Insets(0,0,6,12),0,0);
		grid.setConstraints(_personButton,gc);
		add(_personButton);

		gc = new GridBagConstraints (2,ypos++,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
								         GridBagConstraints.NONE,new Insets(0,0,6,0),0,0);
		grid.setConstraints(_groupButton,gc);
		add(_groupButton);
		// Group mode is the default; setExpression switches to Person when a stored single
		// assignment is loaded.
		_groupButton.setSelected (true);
	}

	JLabel groupLabel = new JLabel("Group");
	// Without a radio row above, the top inset of 12 gives the first row its spacing.
	gc = new GridBagConstraints (0,ypos,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
							         GridBagConstraints.HORIZONTAL,new Insets(pSupportsPools?0:12,0,6,12),0,0);
	grid.setConstraints(groupLabel,gc);
	add(groupLabel);

	_group = new JComboBox(new Vector(groups));
	gc = new GridBagConstraints(1,ypos++,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,new Insets(pSupportsPools?0:12,0,6,0),0,0);
	grid.setConstraints(_group,gc);
	// There is no NONE check here because displayMembershipsForSelectedGroup itself disables the
	// member combo when NONE is chosen.
	_group.addActionListener(new ActionListener()
						    {
						    	public void actionPerformed(ActionEvent ae)
								{
									String groupId = (String)_group.getSelectedItem();
									displayMembershipsForSelectedGroup (groupId);										
								}
						    });	
	add(_group);
	
	JLabel memberLabel = new JLabel("Member");
	gc = new GridBagConstraints(0,ypos,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,new Insets(0,0,0,12),0,0);
	grid.setConstraints(memberLabel,gc);
	add(memberLabel);

	// Until a group is picked, the member combo holds only ANY and is disabled.
	Vector memberships = new Vector();
	memberships.add(ANY);  
	_membership = new JComboBox(memberships);
	_membership.setEnabled(false);
	
	gc = new GridBagConstraints(1,ypos,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0);
	grid.setConstraints(_membership,gc);
	add(_membership);
}


private List getGroupsFromServer()
{
	return (null);
} 
//-------------------------------------------------------
public void setExpression (String pExpression)
//-------------------------------------------------------
{
	if (!StringUtil.isStringNullOrEmpty(pExpression)) 
	{
		try 
		{
			EbaseAssignmentExpression ebaseAssignmentExpression = new EbaseAssignmentExpression (pExpression);
			// The mode is selected before members are loaded, so the member list is built with the
			// matching placeholder and EXCLUSIVE flag.
			if (_supportsPools)
				(ebaseAssignmentExpression.isSingleAssignment () ? _personButton : _groupButton).setSelected (true);

			String groupId = ebaseAssignmentExpression.getGroupId();			
			if ((!StringUtil.isStringNullOrEmpty(groupId)))
			{
				_group.setSelectedItem(groupId);
				
				// Called explicitly so the member combo holds this group's memberships before the
				// stored member is selected in it.
				displayMembershipsForSelectedGroup (ebaseAssignmentExpression.getGroupId());
								
				// An expression without a member selects ANY, meaning any member of the group.
				if (ebaseAssignmentExpression.hasMember())
					_membership.setSelectedItem(ebaseAssignmentExpression.getMembershipId());
				else
					_membership.setSelectedItem(ANY);
			}
		}
		catch (IllegalAssignmentExpression aie) 
		{
			// The two $ markers in the message are paired with the two trailing arguments: the
			// rejected expression and the tab name chosen by _supportsPools.
			DesignerHelper.displaySubstitutableErrorMessage (null,"Assignment string $ is invalid - assignment must be reset in $ tab",pExpression,_supportsPools?"Resources":"Job owner assignment");	
			return;	
		}
	}
	else if (_supportsPools)
		_groupButton.setSelected (true); 
}

/**
 * The parameter receives the selected group id. Null, empty or NONE disables the member combo
 * instead of querying the server.
 */
private void displayMembershipsForSelectedGroup (String memberships)
{
	if ((!StringUtil.isStringNullOrEmpty (memberships)) && (!memberships.equals(NONE)))
	{
		Vector groups2 = new Vector();
		// Person mode, or no pool support, requires a specific member, so the placeholder is NONE;
		// group mode allows ANY member.
		if ((!_supportsPools) || _personButton.isSelected())
			groups2.add (NONE);
		else
			groups2.add (ANY);
		groups2.addAll (getSupportedMembershipNamesFromServer (memberships));
		// Replacing the model discards the previous member selection and leaves the placeholder at
		// index 0.
		_membership.setModel(new DefaultComboBoxModel (groups2));
		_membership.setEnabled (true);								
	}
	else
		_membership.setEnabled(false);	
}



//-------------------------------------------------------
public String getExpression()
//-------------------------------------------------------
{
	boolean assignmentToSinglePerson;
	
    EbaseAssignmentExpression expr; 
	// Without pool support, every assignment is to a single person.
	if (_supportsPools)
		assignmentToSinglePerson = _personButton.isSelected ();
	else
		assignmentToSinglePerson = true;
	// Index 0 in either combo is a placeholder (NONE for groups; ANY or NONE for members), so it
	// maps to null. Example: group SALES with ANY selected yields group SALES and no member.
	expr = new EbaseAssignmentExpression (assignmentToSinglePerson,_group.getSelectedIndex() == 0?null:(String)_group.getSelectedItem(),_membership.getSelectedIndex() == 0?null:(String)_membership.getSelectedItem());
	// Returns null instead of an expression when EbaseAssignmentExpression reports the combination
	// invalid.
	if (!expr.isValid())
		return (null);
	return (expr.buildExpression());
}

//-------------------------------------------------------
public boolean validateExpression()
//-------------------------------------------------------
{
	String selectedGroup = (String)_group.getSelectedItem();
	if ((StringUtil.isStringNullOrEmpty (selectedGroup)) || (selectedGroup.equals(NONE)))	
	{
		_group.requestFocus ();
		return (false);
	}
	// Group mode needs only a group, so any member choice is acceptable.
	if (_supportsPools && !_personButton.isSelected())
	{
		return (true);
	}
	else
	{
		// Person mode needs a real member; NONE fails the check and moves focus to the member
		// combo.
		String selectedMember = (String)_membership.getSelectedItem();
		if ((StringUtil.isStringNullOrEmpty (selectedMember)) || (selectedMember.equals(NONE)))
		{
			_membership.requestFocus ();
			return (false);
		}
		
	}
	return (true);
}

//-------------------------------------------------------
public String getErrorMessage()
//-------------------------------------------------------
{
	// Applies the same checks in the same order as validateExpression, so the message describes
	// whichever check failed there.
	String selectedGroup = (String)_group.getSelectedItem();
	if ((StringUtil.isStringNullOrEmpty (selectedGroup)) || (selectedGroup.equals(NONE)))	
		return ("An assignment group must be specified ("+(_supportsPools?"Resources tab":"Job owner assignment tab")+")");
	else if (_supportsPools && !_personButton.isSelected())
	{
		return (null);
	}
	else
	{
		String selectedMember = (String)_membership.getSelectedItem();
		if ((StringUtil.isStringNullOrEmpty (selectedMember)) || (selectedMember.equals(NONE)))
			return ("An assignment member is required for single person assignment ("+(_supportsPools?"Resources tab":"Job owner assignment tab")+")");
	}
	return (null);
}

//-------------------------------------------------------
public void setEnabled (boolean pOnOff)
//-------------------------------------------------------
{
	if (_supportsPools)
	{
		_personButton.setEnabled (pOnOff);
		_groupButton.setEnabled (pOnOff);
	}
	_group.setEnabled(pOnOff);
	_membership.setEnabled(pOnOff);
	// Re-disables the member combo when no group is chosen, since its list has no meaning without
	// one.
	if (pOnOff)
		if (((String)_group.getSelectedItem()).equals(NONE))
			_membership.setEnabled(false); 
}

	private List getAllGroupsFromServer ()
	{
		// Each server request carries the applet session id; GET_GROUPS is sent with an empty
		// value.
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getSessionId());
		clientCommand.addParameter("GET_GROUPS", "");
		List groups = (List)com.evvalio.ufs.designer.client.ServerCommander.Instance().callServer(clientCommand);
		// Sorted here; the constructor then prepends NONE, so NONE stays first whatever the sort
		// order.
		Collections.sort (groups);	
		return (groups);
	}	

	private List getSupportedMembershipNamesFromServer (String pGroupName)
	{
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getSessionId());
		clientCommand.addParameter("GET_SUPPORTED_MEMBERSHIPS", pGroupName);
		// EXCLUSIVE is true exactly when a single person is being assigned, the same rule that
		// picks the NONE placeholder.
		clientCommand.addParameter("EXCLUSIVE", new Boolean (!_supportsPools || _personButton.isSelected()));
		List memberships = (List)com.evvalio.ufs.designer.client.ServerCommander.Instance().callServer(clientCommand);
		Collections.sort (memberships);	
		return (memberships);
	}	

	private void buildMembershipList ()
	{
	}
}
