/*
 * A Swing editor for one assignment expression, letting the user pick person or group and fixed or
 * dynamic, then either choose a group and membership from lists fetched from the server or type
 * process attribute names. The constructor builds both radio pairs, lays out one of two panels
 * chosen by _supportsPools, then syncs which controls are enabled. setExpression parses a string
 * into the controls and getExpression builds one back from them, while validateExpression and
 * getErrorMessage run the same checks, one moving focus and the other returning text. Control
 * enablement is always derived from radio state through processGroupPersonSelection and
 * processDynamicAssignmentChoice, and each group change refetches that group's memberships.
 */
package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.WFAssignmentCommand;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class EbaseDynamicAssignmentExpressionComponent extends AssignmentExpressionComponent
{

	/**
	 * True gives the task-assignment layout with person/group and fixed/dynamic choices; false
	 * gives the job-owner layout with only the group and member combos, and getExpression then
	 * treats every assignment as single person.
	 */
	private boolean _supportsPools = true;
	private JComboBox _fixedGroup = null;
	private JComboBox _fixedMembership = null;
	private JTextField _dynamicGroupAttribute = null;
	private JTextField _dynamicMembershipAttribute = null;
	private JRadioButton _groupButton = null;
	private JRadioButton _personButton = null;
	private JRadioButton _dynamicButton = null;
	private JRadioButton _fixedButton = null;
	/**
	 * Placeholders kept at index 0 of the combos; getExpression maps index 0 to null, so a
	 * placeholder is never written into an expression.
	 */
	protected static final String ANY = "<Any>";
	protected static final String NONE = "<None>";


	/**
	 * Order matters: the layouts add the radio buttons and create the combos and text fields, and
	 * processDynamicAssignmentChoice reads all of them, so it has to run last.
	 */
	public EbaseDynamicAssignmentExpressionComponent(boolean supportsPools)
	{
		_supportsPools = supportsPools;
		buildDynamicFixedButtons();
		buildGroupPersonButtons();
		layoutPanel();
		processDynamicAssignmentChoice();

	}


	private void layoutPanel()
	{
		if (_supportsPools)
		{
			layoutPanelTaskAssignment();
		} else
		{
			layoutPanelJobOwnerAssignment();
		}

	}


	/**
	 * Column group {2, 4} makes the Fixed and Dynamic panels equal in width, and both sit side by
	 * side in row 9; building those panels is also what creates the combos and text fields.
	 */
	private void layoutPanelTaskAssignment()
	{
		FormLayout layout =
		        new FormLayout("3dlu, pref, 5dlu, pref, 3dlu",
		                "pref, pref, pref, 3dlu, pref, pref, pref, 3dlu, pref");
		layout.setColumnGroups(new int[][]
		{
		        { 2, 4 } });
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(new JLabel("Group or Person:"), cc.xyw(2, 1, 3));
		pb.add(_personButton, new CellConstraints(2, 2, 3, 1, CellConstraints.LEFT, CellConstraints.TOP,
		        new Insets(0, 10, 0, 0)));
		pb.add(_groupButton, new CellConstraints(2, 3, 3, 1, CellConstraints.LEFT, CellConstraints.TOP, new Insets(0,
		        10, 0, 0)));
		pb.add(new JLabel("Assignment Type:"), new CellConstraints(2, 5, 3, 1, CellConstraints.LEFT, CellConstraints.TOP,
		        new Insets(0, 20, 0, 0)));
		pb.add(_fixedButton, new CellConstraints(2, 6, 3, 1, CellConstraints.LEFT, CellConstraints.TOP, new Insets(0,
		        20, 0, 0)));
		pb.add(_dynamicButton, new CellConstraints(2, 7, 3, 1, CellConstraints.LEFT, CellConstraints.TOP, new Insets(0,
		        20, 0, 0)));
		pb.add(buildFixedGroupsPanel(), cc.xy(2, 9));
		pb.add(buildDynamicGroupsPanel(), cc.xy(4, 9));
		this.add(pb.getPanel());
	}


	/**
	 * The radio buttons exist in this mode but are not placed on the panel, so only the group and
	 * member combos are visible.
	 */
	private void layoutPanelJobOwnerAssignment()
	{
		createDynamicControls();
		createFixedControls();
		GridBagLayout grid = new GridBagLayout();
		this.setLayout(grid);
		int ypos = 0;
		GridBagConstraints constraints = null;
		JLabel groupLabel = new JLabel("Group");
		constraints = new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.HORIZONTAL, new Insets(_supportsPools ? 0 : 12, 0, 6, 12), 0, 0);
		grid.setConstraints(groupLabel, constraints);
		this.add(groupLabel);
		// The post-increment moves ypos to 1, so the member label and combo land on the row below
		// the group.
		constraints = new GridBagConstraints(1, ypos++, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.HORIZONTAL, new Insets(_supportsPools ? 0 : 12, 0, 6, 0), 0, 0);
		grid.setConstraints(_fixedGroup, constraints);
		this.add(_fixedGroup);
		JLabel memberLabel = new JLabel("Member");
		constraints = new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 12), 0, 0);
		grid.setConstraints(memberLabel, constraints);
		this.add(memberLabel);
		_fixedMembership.setEnabled(false);
		constraints = new GridBagConstraints(1, ypos, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
		        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);
		grid.setConstraints(_fixedMembership, constraints);
		this.add(_fixedMembership);
	}


	private final static String FIXED_HELP_TEXT =
	        " - Group and optionally membership are specified in the properties below";
	private final static String DYNAMIC_HELP_TEXT =
	        " - Group and optionally membership are resolved dynamically using process attributes";


	/**
	 * Grouping the buttons makes them mutually exclusive, and Fixed starts selected; either button
	 * re-runs the enablement rules when clicked.
	 */
	private void buildDynamicFixedButtons()
	{
		_fixedButton = new JRadioButton(
		        new HTMLText("Fixed <i>" + FIXED_HELP_TEXT + "</i>").toHTML());
		_fixedButton.addActionListener(new ActionListener()
			        {
				        public void actionPerformed(ActionEvent ae)
				        {
					        processDynamicAssignmentChoice();
				        }
			        });
		_dynamicButton = new JRadioButton(
		        new HTMLText("Dynamic <i>" + DYNAMIC_HELP_TEXT + "</i>")
		         .toHTML());
		_dynamicButton.addActionListener(new ActionListener()
			        {
				        public void actionPerformed(ActionEvent ae)
				        {
					        processDynamicAssignmentChoice();
				        }
			        });
		ButtonGroup group2 = new ButtonGroup();
		group2.add(_fixedButton);
		group2.add(_dynamicButton);
		_fixedButton.setSelected(true);
	}

	private static final String PERSON_HELP_TEXT =
	        " - membership specified below must have the \"exclusive\" attribute";
	private static final String GROUP_HELP_TEXT = " - assigns the task to a group";


	/**
	 * Both listeners refetch the memberships after switching because the first placeholder (ANY or
	 * NONE) and the EXCLUSIVE flag sent to the server depend on whether Person is selected.
	 */
	private void buildGroupPersonButtons()
	{
		_personButton = new JRadioButton(
		        new HTMLText("Person <i>" + PERSON_HELP_TEXT + "</i>").toHTML());
		_personButton.addActionListener(new ActionListener()
			        {
				        public void actionPerformed(ActionEvent ae)
				        {
					        processGroupPersonSelection();
					        String groupId = (String) _fixedGroup.getSelectedItem();
					        displayMembershipsForSelectedGroup(groupId);
				        }
			        });
		_groupButton = new JRadioButton(
		        new HTMLText("Group <i>" + GROUP_HELP_TEXT + "</i>").toHTML());
		_groupButton.addActionListener(new ActionListener()
			        {
				        public void actionPerformed(ActionEvent ae)
				        {
					        processGroupPersonSelection();
					        String groupId = (String) _fixedGroup.getSelectedItem();
					        displayMembershipsForSelectedGroup(groupId);
				        }
			        });
		ButtonGroup group1 = new ButtonGroup();
		group1.add(_personButton);
		group1.add(_groupButton);
		// Group is the default; processGroupPersonSelection later decides whether the
		// fixed/dynamic buttons stay usable.
		_groupButton.setSelected(true);
		_personButton.setSelected(false);
	}


	/**
	 * Dynamic mode stores typed attribute names rather than chosen ids, so plain text fields are
	 * used here instead of server-backed lists.
	 */
	private JComponent buildDynamicGroupsPanel()
	{
		createDynamicControls();
		FormLayout layout =
		        new FormLayout("3dlu, pref, 3dlu, pref, 3dlu",
		                "1dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(new JLabel(
		        new HTMLText("<i>Add process attribute names for group and<br>optionally membership.</i>").toHTML()),
		        cc.xyw(2, 2, 3));
		pb.add(new JLabel("Group"), cc.xy(2, 4));
		pb.add(_dynamicGroupAttribute, cc.xy(4, 4));
		pb.add(new JLabel("Member"), cc.xy(2, 6));
		pb.add(_dynamicMembershipAttribute, cc.xy(4, 6));
		JPanel p1 = pb.getPanel();
		p1.setBorder(BorderFactory.createTitledBorder("Dynamic"));
		return p1;
	}


	private void createDynamicControls()
	{
		_dynamicGroupAttribute = new JTextField(24);
		_dynamicMembershipAttribute = new JTextField(24);
	}


	private JComponent buildFixedGroupsPanel()
	{
		createFixedControls();
		FormLayout layout = new FormLayout("3dlu, pref, 3dlu, pref, 3dlu", "3dlu, pref, 3dlu, pref, 3dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.add(new JLabel("Group"), cc.xy(2, 2));
		pb.add(_fixedGroup, cc.xy(4, 2));
		pb.add(new JLabel("Member"), cc.xy(2, 4));
		pb.add(_fixedMembership, cc.xy(4, 4));
		JPanel p1 = pb.getPanel();
		p1.setBorder(BorderFactory.createTitledBorder("Fixed"));
		return p1;

	}


	/**
	 * Each call asks the server for the group list; NONE is put first so index 0 means no group.
	 */
	private void createFixedControls()
	{
		Vector groups = new Vector();
		groups.add(NONE);
		groups.addAll(getAllGroupsFromServer());
		_fixedGroup = new JComboBox(new Vector(groups));
		// Selecting a group replaces the membership model with that group's memberships, or
		// disables the membership combo for NONE.
		_fixedGroup.addActionListener(new ActionListener()
			        {
				        public void actionPerformed(ActionEvent ae)
				        {
					        String groupId = (String) _fixedGroup.getSelectedItem();
					        displayMembershipsForSelectedGroup(groupId);
				        }
			        });
		// Until a group is chosen the membership combo holds only ANY and stays disabled.
		Vector memberships = new Vector();
		memberships.add(ANY);
		_fixedMembership = new JComboBox(memberships);
		_fixedMembership.setEnabled(false);
	}


	/**
	 * For example, with Fixed selected and group index 2, both combos are enabled and the text
	 * fields disabled; with group index 0 (NONE) the membership combo is disabled too; with
	 * Dynamic selected only the two text fields are enabled.
	 */
	private void processDynamicAssignmentChoice()
	{
		_fixedGroup.setEnabled(!_dynamicButton.isSelected());
		_fixedMembership.setEnabled(!_dynamicButton.isSelected() && _fixedGroup.getSelectedIndex() > 0);
		_dynamicGroupAttribute.setEnabled(_dynamicButton.isSelected());
		_dynamicMembershipAttribute.setEnabled(_dynamicButton.isSelected());
	}


	/**
	 * Radio buttons are set before the memberships are loaded, so the placeholder and the
	 * EXCLUSIVE flag follow the parsed person/group mode.
	 */
	public void setExpression(String assignmentExpression)
	{
		EbaseDynamicAssignmentExpression expr;
		if (!StringUtil.isStringNullOrEmpty(assignmentExpression))
		{
			try
			{
				expr = new EbaseDynamicAssignmentExpression(assignmentExpression);
				if (expr.isSingleAssignment())
				{
					_personButton.setSelected(true);
				} else
				{
					_groupButton.setSelected(true);
				}

				if (expr.isDynamicAssignment())
				{
					_dynamicButton.setSelected(true);
					_dynamicGroupAttribute.setText(expr.getGroupId());
					_dynamicMembershipAttribute.setText(expr.getMembershipId());
				} else
				{
					_fixedButton.setSelected(true);
					String groupId = expr.getGroupId();
					if (!StringUtil.isStringNullOrEmpty(groupId))
					{
						// The group is selected and its memberships reloaded before the member is
						// chosen, because the membership model only holds that group's members
						// after the reload.
						_fixedGroup.setSelectedItem(groupId);
						displayMembershipsForSelectedGroup(expr.getGroupId());
						if (expr.hasMember())
						{
							_fixedMembership.setSelectedItem(expr.getMembershipId());
						} else
						{
							_fixedMembership.setSelectedItem(ANY);
						}
					}
				}
				processDynamicAssignmentChoice();
			} catch (IllegalAssignmentExpression e)
			{
				DesignerHelper.displaySubstitutableErrorMessage(null, "Assignment string $ is invalid - assignment must be reset in $ tab",
				        assignmentExpression, _supportsPools ? "Resources" : "Job owner assignment");
				return;
			}
		} else
		{
			// An empty expression resets to Group for pools and Person for job owner, both with
			// Fixed assignment.
			if (_supportsPools)
			{
				_groupButton.setSelected(true);
			} else
			{
				_personButton.setSelected(true);
			}
			_fixedButton.setSelected(true);
		}
		// Run last so that a Person choice forces Fixed and locks the fixed/dynamic buttons.
		processGroupPersonSelection();
	}


	/**
	 * A NONE or empty group only disables the membership combo and leaves its old model in place;
	 * otherwise a new model is built, for example with pools, Group mode and group X the list
	 * becomes ANY followed by X's sorted memberships.
	 */
	private void displayMembershipsForSelectedGroup(String groupId)
	{
		if (StringUtil.isStringNullOrEmpty(groupId) || groupId.equals(NONE))
		{
			_fixedMembership.setEnabled(false);
		} else
		{
			Vector memberships = new Vector();
			// ANY, meaning any member of the group, is offered only for pool group assignment;
			// Person and job-owner modes start with NONE, which validation rejects.
			if ((_supportsPools) && (!_personButton.isSelected()))
			{
				memberships.add(ANY);
			} else
			{
				memberships.add(NONE);
			}
			memberships.addAll(getSupportedMembershipNamesFromServer(groupId));
			_fixedMembership.setModel(new DefaultComboBoxModel(memberships));
			_fixedMembership.setEnabled(true);
		}
	}


	/**
	 * Person assignment is only allowed as fixed, so selecting it forces Fixed and disables both
	 * type buttons; Group re-enables them.
	 */
	public void processGroupPersonSelection()
	{
		if (_personButton.isSelected())
		{
			_fixedButton.setSelected(true);
			_dynamicButton.setSelected(false);
			_fixedButton.setEnabled(false);
			_dynamicButton.setEnabled(false);
		} else
		{
			_fixedButton.setEnabled(true);
			_dynamicButton.setEnabled(true);
		}
		processDynamicAssignmentChoice();
	}


	/**
	 * Returns null when the expression object reports itself invalid; dynamic text is passed as
	 * typed, even if empty.
	 */
	public String getExpression()
	{
		EbaseDynamicAssignmentExpression expr;
		boolean assignmentToSinglePerson;
		if (_supportsPools)
		{
			assignmentToSinglePerson = _personButton.isSelected();
		} else
		{
			// Job owner assignment always resolves to one person.
			assignmentToSinglePerson = true;// job owner
		}
		if (_dynamicButton.isSelected())
		{
			// dynamic assignment
			expr =
			        new EbaseDynamicAssignmentExpression(assignmentToSinglePerson, true, _dynamicGroupAttribute.getText(),
			                _dynamicMembershipAttribute.getText());

		} else
		{
			// fixed assignment
			expr =
			        new EbaseDynamicAssignmentExpression(assignmentToSinglePerson, false,
			                _fixedGroup.getSelectedIndex() == 0 ? null : (String) _fixedGroup.getSelectedItem(),
			                _fixedMembership.getSelectedIndex() == 0 ? null : (String) _fixedMembership.getSelectedItem());
		}
		if (!expr.isValid())
		{

			return null;
		}
		return expr.buildExpression();
	}


	/**
	 * A group or group attribute is always required, and a member only for Person or job-owner
	 * mode; focus moves to the first failing field. The checks and their order must match
	 * getErrorMessage.
	 */
	public boolean validateExpression()
	{
		if (_dynamicButton.isSelected())
		{
			String selectedGroupAttr = _dynamicGroupAttribute.getText();
			if (StringUtil.isStringNullOrEmpty(selectedGroupAttr))
			{
				_dynamicGroupAttribute.requestFocus();
				return false;
			}
			if ((!_supportsPools) || _personButton.isSelected())
			{
				// selected person or pools not supported
				String selectedMemberAttr = _dynamicMembershipAttribute.getText();
				if (StringUtil.isStringNullOrEmpty(selectedMemberAttr))
				{
					_dynamicMembershipAttribute.requestFocus();
					return false;
				}
			}
		} else
		{
			String selectedGroup = (String) _fixedGroup.getSelectedItem();
			if (StringUtil.isStringNullOrEmpty(selectedGroup) || selectedGroup.equals(NONE))
			{
				_fixedGroup.requestFocus();
				return false;
			}
			if ((!_supportsPools) || _personButton.isSelected())
			{
				// selected person or pools not supported
				String selectedMember = (String) _fixedMembership.getSelectedItem();
				// Only NONE is rejected here, which is the placeholder this mode puts first; ANY
				// is offered only in pool group mode, where no member is required.
				if (StringUtil.isStringNullOrEmpty(selectedMember) || selectedMember.equals(NONE))
				{
					_fixedMembership.requestFocus();
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Returns null when the current state passes, otherwise a message for the first failing check,
	 * naming the Resources or Job owner assignment tab according to the mode.
	 */
	public String getErrorMessage()
	{
		if (_dynamicButton.isSelected())
		{
			String selectedGroupAttr = _dynamicGroupAttribute.getText();
			if (StringUtil.isStringNullOrEmpty(selectedGroupAttr))
			{
				return "A process attribute for group must be specified ("
				        + (_supportsPools ? "Resources tab" : "Job owner assignment tab") + ")";
			}
			if ((!_supportsPools) || _personButton.isSelected())
			{
				// selected person or pools not supported
				String selectedMemberAttr = _dynamicMembershipAttribute.getText();
				if (StringUtil.isStringNullOrEmpty(selectedMemberAttr))
				{
					return "An process attribute for membership is required for single person assignment ("
					        + (_supportsPools ? "Resources tab" : "Job owner assignment tab") + ")";
				}
			}
		} else
		{
			String selectedGroup = (String) _fixedGroup.getSelectedItem();
			if (StringUtil.isStringNullOrEmpty(selectedGroup) || selectedGroup.equals(NONE))
			{
				return "An assignment group must be specified ("
				        + (_supportsPools ? "Resources tab" : "Job owner assignment tab") + ")";
			}
			if ((!_supportsPools) || _personButton.isSelected())
			{
				// selected person or pools not supported
				String selectedMember = (String) _fixedMembership.getSelectedItem();
				if (StringUtil.isStringNullOrEmpty(selectedMember) || selectedMember.equals(NONE))
				{
					return "An assignment member is required for single person assignment ("
					        + (_supportsPools ? "Resources tab" : "Job owner assignment tab") + ")";
				}
			}
		}
		return null;
	}


	/**
	 * Without pools only the two combos are on screen. With pools, processGroupPersonSelection
	 * runs afterwards when enabling, so the person and dynamic rules decide the final state of the choice
	 * buttons and fields.
	 */
	public void setEnabled(boolean enabled)
	{
		if (_supportsPools)
		{
			_dynamicButton.setEnabled(enabled);
			_fixedButton.setEnabled(enabled);
			_personButton.setEnabled(enabled);
			_groupButton.setEnabled(enabled);
			_fixedGroup.setEnabled(enabled);
			_fixedMembership.setEnabled(enabled);
			_dynamicGroupAttribute.setEnabled(enabled);
			_dynamicMembershipAttribute.setEnabled(enabled);
			if (enabled)
			{
				this.processGroupPersonSelection();
			}
		} else
		{
			_fixedGroup.setEnabled(enabled);
			// The member combo is enabled only when a real group (index above 0) is selected.
			_fixedMembership.setEnabled(enabled && _fixedGroup.getSelectedIndex() > 0);
		}
	}


	/**
	 * Sends GET_GROUPS with the applet session id and sorts the returned list in place by natural
	 * order, so its elements must be mutually comparable.
	 */
	private List getAllGroupsFromServer()
	{
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getSessionId());
		clientCommand.addParameter("GET_GROUPS", "");
		List groups = (List) ServerCommander.Instance().callServer(clientCommand);
		Collections.sort(groups);
		return groups;
	}


	private List getSupportedMembershipNamesFromServer(String groupId)
	{
		WFAssignmentCommand clientCommand = new WFAssignmentCommand(DesignerApplet.APPLET.getSessionId());
		clientCommand.addParameter("GET_SUPPORTED_MEMBERSHIPS", groupId);
		// EXCLUSIVE is true for Person or job-owner mode, matching the help text that a person's
		// membership must have the exclusive attribute.
		clientCommand.addParameter("EXCLUSIVE", new Boolean(!_supportsPools || _personButton.isSelected()));
		List memberships = (List) ServerCommander.Instance().callServer(clientCommand);
		Collections.sort(memberships);
		return memberships;
	}

}
