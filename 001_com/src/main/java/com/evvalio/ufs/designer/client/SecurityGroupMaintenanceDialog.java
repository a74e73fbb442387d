/*
 * Modal editor for one security group, with tabs for its members and their memberships, the
 * memberships the group supports, and its roles. Every add, remove and table edit changes the
 * Group object passed in directly. Each list is then redrawn by building a fresh DefaultListModel
 * from that group and setting it on the JList again. The constructor builds all tabs and shows the
 * dialog, so it returns only when the dialog closes. Save first commits any open table edit,
 * checks the group with validateGroup, sends the whole group to the server as an UPDATE_GROUP
 * security command and asks the parent dialog to rebuild its groups list, while Cancel only
 * closes.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.Membership;
import com.evvalio.ufs.security.authentication.UserGroupMembership;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Receives every button click from the three tabs through actionPerformed; the OK and Cancel
 * buttons of the popups use their own anonymous listeners instead.
 */
public class SecurityGroupMaintenanceDialog extends ModalDialog implements ActionListener {
	/**
	 * The group being edited; all tabs read from and write to this object, and Save sends it to
	 * the server as a whole.
	 */
	private Group selectedGroup;
	/**
	 * Parent dialog; it supplies all users and roles, answers whether a user is signed on, and
	 * rebuilds its groups list after a save.
	 */
	private SecurityMaintenanceDialog dialog;
	private DesignerApplet applet;
	/**
	 * Sorted distinct member names from the most recent buildGroupMembersModel call.
	 */
	private java.util.List groupMembers;
	private JList groupMembersList;
	/**
	 * Replaced by a new model object on every buildGroupMembersModel call, so callers must set it
	 * on groupMembersList again afterwards.
	 */
	private DefaultListModel groupMembersListModel;
	private JList userMembershipList;
	/**
	 * Memberships of the user last clicked in the members list; rebuilt by
	 * buildMembershipsModelForUser and likewise set again on userMembershipList.
	 */
	private DefaultListModel userMembershipModel;
	private JTable supportedMembershipsTable;
	/**
	 * Table model that reads rows straight from the group's supported memberships list, so a table
	 * row number is also an index into that list.
	 */
	private SupportedMembershipsModel supportedmembershipsModel;
	private java.util.List roles;
	private JList rolesList;
	private DefaultListModel rolesListModel;
	private JLabel rolesHeader;
	private JTabbedPane tabPane;

	/**
	 * Save and the member, membership and supported-membership buttons read this only while the
	 * tabs are built, so later changes leave them as they were; table cell editing reads it on
	 * every check. The role buttons ignore it.
	 */
	private boolean readOnly = false;

	/**
	 * These titles name the tabs and the titled borders around each list.
	 */
	private static final String GROUP_MEMBERS = "Group Members";
	private static final String GROUP_ROLES = "Group Roles";
	private static final String MEMBERSHIPS = "Memberships";
	private static final String SUPPORTED_MEMBERSHIPS = "Supported Memberships";
	private static final String ROLES = "Roles";

	/**
	 * Set as the default on each StringGridBagLayout below; the other constraint strings are
	 * passed with each component added to a panel.
	 */
	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[0,10,10,0]";

	public static final String membersLeftConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[10,10,10,5]";
	/**
	 * The members tab places its left and right halves on row 0; the Save/Cancel row uses gridy=99
	 * so it sits below any other row.
	 */
	public static final String membersRightConstraints = "gridx=1,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[10,5,10,10]";
	public static final String membersButtonConstraints = "gridx=1,gridy=99,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[0,10,10,10]";
	public static final String membersLeftMembersConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[0,10,5,10]";
	public static final String membersLeftButtonConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,anchor=NORTH,"
			+ "insets=[5,10,10,10]";
	public static final String supportedMembersConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[15,15,15,15]";
	public static final String supportedMembersButtonConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,anchor=NORTH,"
			+ "insets=[0,15,15,15]";
	public static final String supportedMembersInnerPanelConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,insets=[10,10,10,10]";
	public static final String supportedMembersSaveCancelButtonConstraints = "gridx=0,gridy=99,gridwidth=1,fill=BOTH,anchor=EAST,insets=[0,10,10,10]";
	public static final String membersRightMembershipsConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[0,10,5,10]";
	public static final String membersRightButtonConstraints = "gridx=0,gridy=1,anchor=EAST,"
			+ "insets=[5,10,10,10]";

	public static final String rolesInnerPanelConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,anchor=WEST,"
			+ "insets=[10,10,10,10]";
	public static final String rolesSaveCancelButtonConstraints = "gridx=0,gridy=99,gridwidth=1,fill=BOTH,anchor=EAST,insets=[0,10,10,10]";
	public static final String rolesConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,"
			+ "insets=[15,15,15,15]";
	public static final String roleButtonsConstraints = "gridx=0,gridy=2,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,15,15,15]";
	public static final String encryptionInfoConstraints = "gridx=0,gridy=0,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST,"
			+ "insets=[0,10,10,0]";
	public static final String encryptedKeyLabelConstraints = "gridx=0,gridy=1,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String encryptedKeyConstraints = "gridx=1,gridy=1,gridwidth=1,fill=BOTH,"
			+ "ipadx=20,anchor=WEST,insets=[0,10,10,0]";

	public static final String noIncrementsLabelConstraints = "gridx=0,gridy=2,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String noIncrementsConstraints = "gridx=1,gridy=2,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String buttonConstraints = "gridx=0,gridy=3,gridwidth=2,fill=BOTH,ipadx=0,anchor=WEST,insets=[0,10,10,0]";

	/**
	 * Parallel arrays indexed by column: column 0 is the membership name as a String and column 1
	 * the exclusive flag as a Boolean, matching NAME and EXCLUSIVE in SupportedMembershipsModel.
	 */
	public static final String[] SUPPORTED_MEMBERSHIPS_COLUMN_HEADERS = { "Membership", "Exclusive" };
	public static final int SUPPORTED_MEMBERSHIPS_NUM_FIELDS_LIST_VIEW = SUPPORTED_MEMBERSHIPS_COLUMN_HEADERS.length;
	public static final Class[] SUPPORTED_MEMBERSHIPS_COLUMN_CLASSES = { String.class, Boolean.class };

	/**
	 * Constructor.
	 * 
	 * @param applet the top level applet
	 * @param dialog the parent security maintenance dialog
	 * @param selectedGroup the group
	 */
	public SecurityGroupMaintenanceDialog(DesignerApplet applet, SecurityMaintenanceDialog dialog, Group selectedGroup) {
		// selectedGroup and dialog must be set before initialise builds the tabs from them.
		this.applet = applet;
		this.selectedGroup = selectedGroup;
		this.dialog = dialog;
		// initialise ends by showing the modal dialog, so this call, and with it the constructor,
		// returns only after the dialog closes.
		initialise();
	}

	/**
	 * Handles actions performed.
	 */
	public void actionPerformed(ActionEvent e) {
		// Save and Cancel are matched on action command, which for a JButton defaults to its
		// label, and the rest on label text, so renaming a button breaks its dispatch.
		JButton button = (JButton) e.getSource();

		// Cancel's label matches none of the branches below, so nothing else runs after close, and
		// nothing done to selectedGroup is sent to the server.
		if (button.getActionCommand().equals("Cancel")) {
			close();
		}

		if (button.getActionCommand().equals("Save")) {
			// A value still being typed in the table reaches setValueAt only when editing stops,
			// so editing is stopped first; otherwise validation and the save would miss it.
			TableCellEditor tce = supportedMembershipsTable.getCellEditor();
			if (tce != null) {
				tce.stopCellEditing();
			}
			// On a failed check the dialog stays open on the tab that shows the problem.
			if (validateGroup()) {
				saveGroup();
				close();
			}
		} else if (button.getText().equals("Add user(s)")) {
			addGroupMember();
		} else if (button.getText().equals("Remove user")) {
			removeGroupMember();
		} else if (button.getText().equals("Add")) {
			addMembership();
		} else if (button.getText().equals("Remove")) {
			removeMembership();
		} else if (button.getText().equals("Add membership")) {
			addSupportedMembership();
		} else if (button.getText().equals("Remove membership")) {
			removeSupportedMembership();
		} else if (button.getText().equals("Add role(s)")) {
			addRole();
		} else if (button.getText().equals("Remove role(s)")) {
			removeRoles();
		}
	}

	/**
	 * Add a supported membership
	 */
	private void addSupportedMembership() {
		// The new row is named by typing into its first cell, which isCellEditable allows only
		// while the name is null; a row still unnamed at Save makes validateGroup fail.
		Membership m = new Membership(this.selectedGroup.getGroupId());
		this.selectedGroup.getSupportedMemberships().add(m);
		// The table model holds no copy of the rows, so announcing a data change is enough for the
		// table to show the new row at the end.
		this.supportedmembershipsModel.fireTableDataChanged();
	}

	/**
	 * Builds the roles display
	 * 
	 * @return the panel containing roles display
	 */
	private JPanel buildRolesDisplay() {
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);

		JPanel outerPanel = new JPanel(grid);
		JPanel panel = new JPanel(grid);
		TitledBorder border = BorderFactory.createTitledBorder(GROUP_ROLES);
		panel.setBorder(border);

		// Must run before the JList is created, since it builds rolesListModel.
		this.buildRolesModel();
		this.rolesList = new JList(this.rolesListModel);
		// Several roles may be selected at once so removeRoles can drop them together.
		this.rolesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.rolesList.setVisibleRowCount(10);

		JScrollPane scroll = new JScrollPane(this.rolesList);
		scroll.setPreferredSize(new Dimension(200, 200));
		panel.add(rolesConstraints, scroll);

		//Add buttons
		JButton addButton = new JButton("Add role(s)");
		addButton.addActionListener(this);

		JButton deleteButton = new JButton("Remove role(s)");
		deleteButton.addActionListener(this);

		Vector selectbuttons = new Vector(2);
		selectbuttons.add(addButton);
		selectbuttons.add(deleteButton);
		DesignerHelper.equalizeComponentSizes(selectbuttons);
		selectbuttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(addButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(deleteButton);

		panel.add(roleButtonsConstraints, buttonPanel);

		outerPanel.add(rolesInnerPanelConstraints, panel);
		// Each tab gets its own Save and Cancel buttons, all sent to this dialog's
		// actionPerformed.
		outerPanel.add(rolesSaveCancelButtonConstraints, this.buildSaveCancelButtonsPanel());

		return outerPanel;
	}

	/**
	 * Builds the group members list and group memberships for this user in two
	 * separate panes.
	 * 
	 * @return a panel of group members display
	 */
	private JPanel buildGroupMembersDisplay() {

		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);

		JPanel panel = new JPanel(grid);
		// Members list on the left, the clicked member's memberships on the right, Save/Cancel
		// beneath on row 99.
		panel.add(membersLeftConstraints, this.buildGroupMembersLeftPanel());
		panel.add(membersRightConstraints, this.buildGroupMembersRightPanel());

		//Save cancel buttons
		JPanel saveCancelButtonPanel = this.buildSaveCancelButtonsPanel();
		panel.add(membersButtonConstraints, saveCancelButtonPanel);

		return panel;
	}

	private JPanel buildSaveCancelButtonsPanel() {
		JPanel buttonPanel = new JPanel();
		//Save button
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(this);
		// Save is disabled in read-only mode while Cancel stays enabled.
		saveButton.setEnabled(!this.readOnly);

		//Cancel button
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(this);

		ArrayList buttons = new ArrayList();
		buttons.add(saveButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(saveButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		return buttonPanel;
	}

	private JPanel buildGroupMembersLeftPanel() {
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);

		JPanel panel = new JPanel(grid);
		TitledBorder border = BorderFactory.createTitledBorder(GROUP_MEMBERS);
		panel.setBorder(border);

		// Builds groupMembersListModel, which the JList created next uses.
		this.buildGroupMembersModel();
		this.groupMembersList = new JList(this.groupMembersListModel);
		// Single selection, so removeGroupMember, removeMembership and addMembership act on at
		// most one user.
		this.groupMembersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.groupMembersList.setVisibleRowCount(10);
		// A prototype value makes the list take its cell width and height from this string, so its
		// width does not depend on the names shown.
		this.groupMembersList.setPrototypeCellValue("mmmmmmmmmmmmmmmmmmmmmm");

		// Add a mouse listener to the user list
		this.groupMembersList.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				// Only a single click refreshes the memberships; the second event of a double
				// click has a count of 2 and is skipped.
				if (e.getClickCount() == 1) {
					// If nothing is selected this is null, which matches no entry, so the
					// memberships list comes out empty.
					String userId = (String) groupMembersList.getSelectedValue();
					buildMembershipsModelForUser(userId);
					// The build method replaced the model object, so it must be set on the list
					// again.
					userMembershipList.setModel(userMembershipModel);
				}
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});

		JScrollPane scroll = new JScrollPane(this.groupMembersList);
		panel.add(membersLeftMembersConstraints, scroll);

		//Add/remove buttons
		JButton newMemberButton = new JButton("Add user(s)");
		newMemberButton.addActionListener(this);
		newMemberButton.setEnabled(!this.readOnly);

		JButton removeButton = new JButton("Remove user");
		removeButton.addActionListener(this);
		removeButton.setEnabled(!this.readOnly);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(newMemberButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(removeButton);

		panel.add(membersLeftButtonConstraints, buttonPanel);

		return panel;
	}

	private JPanel buildGroupMembersRightPanel() {
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);

		JPanel panel = new JPanel(grid);
		TitledBorder border = BorderFactory.createTitledBorder(MEMBERSHIPS);
		panel.setBorder(border);

		// Passing null matches no user, so the memberships list starts empty until a member is
		// clicked.
		this.buildMembershipsModelForUser(null);
		this.userMembershipList = new JList(this.userMembershipModel);
		this.userMembershipList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.userMembershipList.setVisibleRowCount(10);
		this.userMembershipList.setPrototypeCellValue("mmmmmmmmmmmmmmmmmmmmmm");

		JScrollPane scroll = new JScrollPane(this.userMembershipList);
		panel.add(membersRightMembershipsConstraints, scroll);

		//Add/remove buttons
		JButton newMembershipButton = new JButton("Add");
		newMembershipButton.addActionListener(this);
		newMembershipButton.setEnabled(!this.readOnly);

		JButton removeMembershipButton = new JButton("Remove");
		removeMembershipButton.addActionListener(this);
		removeMembershipButton.setEnabled(!this.readOnly);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(newMembershipButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(removeMembershipButton);

		panel.add(membersRightButtonConstraints, buttonPanel);

		return panel;
	}

	/**
	 * Check whether users exist for a role.
	 * 
	 * @param role the role
	 * @return true if users exist for the specified role otherwise false
	 */
	private boolean usersExistForRole(String role) {
		return false;
	}

	/**
	 * Returns true if the field value before null and the value after is not
	 * null, or if the before and after values are not equal otherwise false. A
	 * null is treated exactly the same as an empty string.
	 */
	public boolean fieldValueHasChanged(Object before, Object after) {
		// Both values are cast to String, so only String or null arguments work. Null and empty
		// count as the same blank value: (null, "") gives false, ("", "x") gives true, ("x", null)
		// gives true, and two non-blank values give true only when they differ.
		String beforeString = (String) before;
		String afterString = (String) after;
		if (beforeString == null || beforeString.length() == 0) {
			if (afterString == null || afterString.length() == 0) {
				return false;
			} else
				return true;
		} else if (afterString == null || afterString.length() == 0) {
			if (beforeString == null || beforeString.length() > 0)
				return true;
			else
				return false;
		} else if (!beforeString.equals(afterString))
			return true;
		return false;
	}

	/**
	 * Gets the roles belonging to this group
	 * 
	 * @return the roles
	 */
	java.util.List getRoles() {
		return this.selectedGroup.getRoleNames();
	}

	/**
	 * Initialise display.
	 */
	private void initialise() {
		//Maintenance Panel	
		this.tabPane = new JTabbedPane();
		// Tab order matters: validateGroup selects index 1 for the supported memberships tab and
		// index 0 for the members tab.
		this.tabPane.addTab(GROUP_MEMBERS, this.buildGroupMembersDisplay());
		this.tabPane.addTab(SUPPORTED_MEMBERSHIPS, this.buildSupportedMembershipsDisplay());
		this.tabPane.addTab(ROLES, this.buildRolesDisplay());

		// Add Panel to Display
		Container contents = getContentPane();
		contents.add(this.tabPane);

		//Show the dialog
		setModal(true);
		setTitle("Group maintenance - " + this.selectedGroup.getGroupId());
		packAndSetMinimumSize();
		setLocation(300, 200);
		// The dialog is modal, so this blocks until it is closed.
		setVisible(true);
	}

	/**
	 * Builds the supported memberships panel.
	 * 
	 * @return a panel of supported memberships
	 */
	private Component buildSupportedMembershipsDisplay() {
		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);

		JPanel outerPanel = new JPanel(grid);
		JPanel panel = new JPanel(grid);
		TitledBorder border = BorderFactory.createTitledBorder(SUPPORTED_MEMBERSHIPS);
		panel.setBorder(border);

		// The group's supported memberships are sorted before the table is made because the model
		// reads rows by index from that list; the elements must be Comparable for
		// Collections.sort.
		Collections.sort(this.selectedGroup.getSupportedMemberships());
		this.supportedmembershipsModel = new SupportedMembershipsModel();
		this.supportedMembershipsTable = new JTable(this.supportedmembershipsModel);
		this.supportedMembershipsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With the table's default auto-resize, the columns share the 300-pixel viewport set below
		// in proportion instead of keeping these exact widths.
		TableColumn col = this.supportedMembershipsTable.getColumnModel().getColumn(0);
		col.setPreferredWidth(500);
		col = this.supportedMembershipsTable.getColumnModel().getColumn(1);
		col.setPreferredWidth(150);

		JScrollPane scroll = new JScrollPane(this.supportedMembershipsTable);
		this.supportedMembershipsTable.setPreferredScrollableViewportSize(new Dimension(300, 150));
		panel.add(supportedMembersConstraints, scroll);

		//Add/remove buttons
		JButton newMembershipButton = new JButton("Add membership");
		newMembershipButton.addActionListener(this);
		newMembershipButton.setEnabled(!this.readOnly);

		JButton removeButton = new JButton("Remove membership");
		removeButton.addActionListener(this);
		removeButton.setEnabled(!this.readOnly);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(newMembershipButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(removeButton);

		panel.add(supportedMembersButtonConstraints, buttonPanel);

		outerPanel.add(supportedMembersInnerPanelConstraints, panel);
		outerPanel.add(supportedMembersSaveCancelButtonConstraints, this.buildSaveCancelButtonsPanel());

		return outerPanel;
	}

	/**
	 * Update the display to show a newly added role by adding it to the roles
	 * list.
	 * 
	 * @param roleId the role name
	 */
	void updateDisplayWithNewRole(String roleId) {
		// Appends at the end without sorting and changes only the display, not selectedGroup; the
		// list is sorted again the next time buildRolesModel runs.
		this.rolesListModel.addElement(roleId);
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param memberId
	 */
	void updateDisplayWithNewGroup(String memberId) {
	}

	/**
	 * Uses a popup to allow the user to select the group member(s) to add.
	 */
	public void addGroupMember() {
		// Candidates are users known to the parent dialog that are not yet in the group; with
		// none, a message is shown instead of the popup.
		java.util.List candidateUsers = this.getCandidateUsers();
		if (candidateUsers.size() == 0) {
			DesignerHelper.displayInfoMessage(null, "No candidate users exist");
			return;
		}
		// Sorted before the popup list is filled in the same order, so a popup row index is also
		// an index into candidateUsers.
		Collections.sort(candidateUsers);

		// Create pop up
		Frame frame = ModalDialog.getMainFrame();
		// Modal popup, so setVisible(true) at the end blocks until OK or Cancel disposes it.
		final JDialog popup = new JDialog(frame, "Select users", true);
		popup.setSize(250, 300);
		popup.getContentPane().setLayout(new BorderLayout());

		// Fill the list with the candidate users
		DefaultListModel modelSelection = new DefaultListModel();

		Iterator iter = candidateUsers.iterator();
		while (iter.hasNext()) {
			String memberName = (String) iter.next();
			modelSelection.addElement(memberName);
		}

		final JList listSelection = new JList(modelSelection);

		JScrollPane scrollPane = new JScrollPane(listSelection);
		scrollPane.setPreferredSize(new Dimension(200, 200));
		popup.getContentPane().add(scrollPane, "Center");

		// Add button panel
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selection, OK just closes the popup.
				if (listSelection.getSelectedIndex() != -1) {
					int[] selections = listSelection.getSelectedIndices();
					for (int i = 0; i < selections.length; i++) {
						// The member is added with no membership id; buildMembershipsModelForUser
						// skips such entries, so the new member shows in the members list but not
						// in the memberships list. Example: candidates ann, bob, cy with rows 0
						// and 2 picked adds ann and cy.
						UserGroupMembership ugm = new UserGroupMembership(selectedGroup.getGroupId(), null,
								(String) candidateUsers.get(selections[i]));
						selectedGroup.addUserGroupMembership(ugm);
						// The members model is rebuilt after each addition, so after the loop the
						// list shows every added user in sorted order.
						buildGroupMembersModel();
						groupMembersList.setModel(groupMembersListModel);

					}
				}
				popup.setVisible(false);
				popup.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				popup.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		popup.getContentPane().add(buttons, "South");

		// Show pop up
		popup.setLocationRelativeTo(frame);
		popup.setVisible(true);
	}

	/**
	 * Gets the list of candidate users. That is, users known to the parent
	 * dialog that do not already belong to this group.
	 * 
	 * @return the candidate users
	 */
	private java.util.List getCandidateUsers() {

		ArrayList candidateUsers = new ArrayList();

		// Keeps the parent's order; addGroupMember sorts the result.
		java.util.List allUsers = this.dialog.getUsers();
		Iterator it1 = allUsers.iterator();
		while (it1.hasNext()) {
			String userId = (String) it1.next();
			// Users for which the group's containsUser is true are left out, so nobody is offered
			// twice.
			if (!this.selectedGroup.containsUser(userId)) {
				candidateUsers.add(userId);
			}
		}
		return candidateUsers;
	}

	/**
	 * Returns the list of candidate membership IDs.
	 * 
	 * @param userId the user name
	 * @return a list of candidate memberships
	 */
	private java.util.List getCandidateMemberships(String userId) {
		ArrayList candidateMemberships = new ArrayList();

		// Every supported membership name the user does not already hold; with supported A, B and
		// C and the user holding B, the result is A and C.
		java.util.List supportedMemberships = this.selectedGroup.getAllSupportedMembershipNames();
		Iterator it1 = supportedMemberships.iterator();
		while (it1.hasNext()) {
			String membershipId = (String) it1.next();
			if (!this.selectedGroup.hasMembershipForUser(userId, membershipId)) {
				candidateMemberships.add(membershipId);
			}
		}
		return candidateMemberships;
	}

	/**
	 * Removes the selected group members from the group. If a group member is
	 * currently signed on then a message will warn them and no action will be
	 * taken.
	 */
	private void removeGroupMember() {
		// Nothing selected means nothing to remove.
		if (this.groupMembersList.getSelectedIndex() == -1)
			return;

		Object[] selectedGroupMembers = this.groupMembersList.getSelectedValues();
		// All selected users are checked before any is removed, so one signed-on user stops the
		// whole removal and the group is left unchanged.
		for (int i = 0; i < selectedGroupMembers.length; i++) {
			String groupMember = (String) selectedGroupMembers[i];
			if (this.dialog.isUserSignedOn(groupMember)) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "User $ is currently signed on",
						groupMember);
				return;
			}
		}

		for (int i = 0; i < selectedGroupMembers.length; i++) {
			String groupMember = (String) selectedGroupMembers[i];
			this.selectedGroup.removeGroupMember(groupMember);
		}
		this.buildGroupMembersModel();
		this.groupMembersList.setModel(this.groupMembersListModel);
		// After removal no member is selected, so the memberships list gets a fresh empty model
		// instead of the removed user's memberships.
		this.userMembershipModel = new DefaultListModel();
		this.userMembershipList.setModel(this.userMembershipModel);
	}

	/**
	 * Removes the selected membership from the selected group member.
	 */
	private void removeMembership() {
		// Both a member and one of that member's memberships must be selected; otherwise this does
		// nothing.
		if (this.groupMembersList.getSelectedIndex() == -1)
			return;
		String selectedUser = (String) this.groupMembersList.getSelectedValue();

		if (this.userMembershipList.getSelectedIndex() == -1)
			return;

		String membership = (String) this.userMembershipList.getSelectedValue();
		this.selectedGroup.removeUserGroupMembership(selectedUser, membership);
		// Only the memberships list is rebuilt afterwards; the members list is left as it is.
		this.buildMembershipsModelForUser(selectedUser);
		this.userMembershipList.setModel(this.userMembershipModel);
	}

	/**
	 * Builds the group members model
	 */
	private void buildGroupMembersModel() {
		// Distinct names, so a user holding several memberships appears once; the sort is done on
		// the list the group returns.
		this.groupMembers = this.selectedGroup.getDistinctMemberNames();
		Collections.sort(this.groupMembers);

		this.groupMembersListModel = new DefaultListModel();
		Iterator it1 = this.groupMembers.iterator();
		while (it1.hasNext()) {
			String groupMember = (String) it1.next();
			this.groupMembersListModel.addElement(groupMember);
		}
	}

	/**
	 * Creates the list model for the memberships.
	 * 
	 * @param userId the user name
	 */
	private void buildMembershipsModelForUser(String userId) {
		// A fresh model on each call; an entry is kept only when its user id equals userId and its
		// membership id is non-null, so a null userId, or a user whose entries have no membership
		// id, gives an empty list.
		this.userMembershipModel = new DefaultListModel();
		Iterator it1 = this.selectedGroup.getUserGroupMemberships().iterator();
		while (it1.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) it1.next();
			if (ugm.getUserId().equals(userId) && ugm.getMembershipId() != null)
				this.userMembershipModel.addElement(ugm.getMembershipId());
		}
	}

	/**
	 * Builds the list model for roles.
	 */
	private void buildRolesModel() {
		// The group's role list is sorted before it is read again, so the list shows roles in
		// sorted order and its indices follow that order.
		Collections.sort(this.selectedGroup.getRoleNames());
		this.rolesListModel = new DefaultListModel();
		Iterator it1 = this.selectedGroup.getRoleNames().iterator();
		while (it1.hasNext()) {
			String role = (String) it1.next();
			this.rolesListModel.addElement(role);
		}
	}

	/**
	 * Uses a popup to allow the user to select the membership(s) to add to the
	 * selected group member.
	 */
	public void addMembership() {
		// Memberships are added to the one selected member; with none selected the button does
		// nothing.
		if (this.groupMembersList.getSelectedIndex() == -1)
			return;
		final String selectedUser = (String) this.groupMembersList.getSelectedValue();

		// Final so the OK listener can read it; after sorting, popup rows map to this list by
		// index, as in addGroupMember.
		final java.util.List candidateMemberships = this.getCandidateMemberships(selectedUser);
		if (candidateMemberships.size() == 0) {
			DesignerHelper.displayInfoMessage(null, "No candidate memberships exist");
			return;
		}
		Collections.sort(candidateMemberships);

		// Create pop up
		Frame frame = ModalDialog.getMainFrame();
		final JDialog popup = new JDialog(frame, "Select memberships", true);
		popup.setSize(250, 300);
		popup.getContentPane().setLayout(new BorderLayout());

		// Fill a list model with the candidate memberships
		final DefaultListModel modelSelection = new DefaultListModel();

		Iterator iter = candidateMemberships.iterator();
		while (iter.hasNext()) {
			String memberName = (String) iter.next();
			modelSelection.addElement(memberName);
		}

		// The list showing the candidate memberships
		final JList listSelection = new JList(modelSelection);

		JScrollPane scrollPane = new JScrollPane(listSelection);
		scrollPane.setPreferredSize(new Dimension(200, 200));
		popup.getContentPane().add(scrollPane, "Center");

		// Add button panel
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK button
				if (listSelection.getSelectedIndex() != -1) {
					int[] selections = listSelection.getSelectedIndices();
					for (int i = 0; i < selections.length; i++) {
						// Example: candidates sorted to A and C with both rows picked gives two
						// new entries for this user, one for A and one for C.
						String membershipId = (String) candidateMemberships.get(selections[i]);
						UserGroupMembership ugm = new UserGroupMembership(selectedGroup.getGroupId(), membershipId,
								selectedUser);
						selectedGroup.addUserGroupMembership(ugm);
						// Rebuilt after each add, so the final list holds every new membership.
						buildMembershipsModelForUser(selectedUser);
						userMembershipList.setModel(userMembershipModel);
					}
				}
				popup.setVisible(false);
				popup.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel button
				popup.setVisible(false);
				popup.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		popup.getContentPane().add(buttons, "South");

		// Show pop up
		popup.setLocationRelativeTo(frame);
		popup.setVisible(true);
	}

	/**
	 * Removes the currently selected membership. The selected membership must
	 * also be removed from the group membership list.
	 */
	private void removeSupportedMembership() {
		// The table has no sorter, so the selected view row is the model row, which is the index
		// into the group's supported memberships list.
		int row = this.supportedMembershipsTable.getSelectedRow();
		if (row == -1)
			return;

		Membership m = (Membership) this.selectedGroup.getSupportedMemberships().get(row);
		String membershipId = m.getMembershipId();
		java.util.List existingUsers = null;
		// A row still unnamed has no users to warn about and is removed at once.
		if (membershipId != null) {
			existingUsers = this.selectedGroup.getUsersForMembershipName(membershipId);
			// When users hold this membership the removal needs confirmation; declining returns
			// before anything is changed.
			if (existingUsers.size() > 0) {
				if (!DesignerHelper.displaySubstitutableConfirmationMessage(null,
						"Warning: this will also result in the deletion of membership $ from the following users: \n $ \n OK to Continue ?",
						membershipId, existingUsers.toString()))
					return;
			}
		}
		// The row is removed first, then removeMemberships drops the user entries only if some
		// user held the name; existingUsers was read before the removal, so this check still sees
		// them.
		this.selectedGroup.getSupportedMemberships().remove(row);
		if (existingUsers != null && existingUsers.size() > 0) {
			this.selectedGroup.removeMemberships(membershipId);
		}

		// Refreshes the table from the shortened list.
		this.supportedmembershipsModel.fireTableDataChanged();
		return;
	}

	/**
	 * Inner class used to provide a model for the supported memberships table.
	 */
	class SupportedMembershipsModel extends AbstractTableModel {
		/**
		 * Column indexes, matching the positions in the header and class arrays.
		 */
		public static final int NAME = 0;
		public static final int EXCLUSIVE = 1;

		/**
		 * Constructor
		 */
		public SupportedMembershipsModel() {
		}

		/**
		 * Gets the class for the specified column.
		 */
		public Class getColumnClass(int col) {
			// Column 1 reports Boolean, so JTable shows and edits it as a check box.
			return SUPPORTED_MEMBERSHIPS_COLUMN_CLASSES[col];
		}

		/**
		 * Gets the number of columns in the model.
		 */
		public int getColumnCount() {
			return SUPPORTED_MEMBERSHIPS_COLUMN_HEADERS.length;
		}

		/**
		 * Gets the name for the specified column.
		 */
		public String getColumnName(int col) {
			return SUPPORTED_MEMBERSHIPS_COLUMN_HEADERS[col];
		}

		/**
		 * Gets the number of rows in the model.
		 */
		public int getRowCount() {
			// Rows are read live from the group, so adding or removing memberships needs only
			// fireTableDataChanged.
			return selectedGroup.getSupportedMemberships().size();
		}

		/**
		 * Gets the value at the specified cell.
		 */
		public Object getValueAt(int row, int col) {
			Membership m = (Membership) selectedGroup.getSupportedMemberships().get(row);
			switch (col) {
				case NAME:
					return m.getMembershipId();
				case EXCLUSIVE:
					return new Boolean(m.isExclusive());
			}
			return null;
		}

		/**
		 * Checks to see if the specified cell is editable.
		 */
		public boolean isCellEditable(int row, int col) {
			// A name can be typed only into a row that has none yet, so existing names cannot be
			// renamed here; the exclusive flag can be changed on any row. Both require readOnly to
			// be false.
			Membership m = (Membership) selectedGroup.getSupportedMemberships().get(row);
			switch (col) {
				case NAME:
					if (m.getMembershipId() == null)
						return !readOnly;
					else
						return false;
				case EXCLUSIVE:
					return !readOnly;
				default:
					return false;
			}
		}

		private boolean isValidRowSelection(int row) {
			if (row == -1 | row >= selectedGroup.getSupportedMemberships().size()) {
				return false;
			}
			return true;
		}

		public void setValueAt(Object value, int row, int col) {
			// Skips an edit that arrives for a row index no longer in the list.
			if (row >= selectedGroup.getSupportedMemberships().size())
				return;
			Membership m = (Membership) selectedGroup.getSupportedMemberships().get(row);
			switch (col) {
				case NAME:
					String newId = (String) value;
					// An empty entry is ignored and leaves the name as it was, so an unnamed row
					// stays unnamed and validateGroup will stop Save.
					if (!StringUtil.isStringNullOrEmpty(newId)) {
						// checkLength gets the column title and a limit of 200 characters; when it
						// returns false the typed value is dropped.
						if (!DesignerFunctionFrame.checkLength(SUPPORTED_MEMBERSHIPS_COLUMN_HEADERS[col], newId, 200)) {
							return;
						}
						// Names must be unique within the group's supported memberships; a
						// repeated name shows an error and is dropped.
						if (membershipAlreadyExists(newId)) {
							DesignerHelper.displaySubstitutableErrorMessage(null,
									"Membership $ already exists", newId);
							return;
						}
						m.setMembershipId(newId);
					}
					break;
				case EXCLUSIVE:
					// The check box delivers a Boolean, matching the column class.
					m.setExclusive(((Boolean) value).booleanValue());
					break;
			}
		}
	}

	/**
	 * Check whether a membership name already exists.
	 * 
	 * @param membershipId the membership name
	 * @return true if the membership name already exists otherwise false
	 */
	private boolean membershipAlreadyExists(String membershipId) {
		// Exact, case-sensitive match; equals is called on the argument, so rows with a null name
		// never match.
		Iterator it1 = this.selectedGroup.getSupportedMemberships().iterator();
		while (it1.hasNext()) {
			Membership m = (Membership) it1.next();
			if (membershipId.equals(m.getMembershipId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true if nothing has been done to indicate that the group does not
	 * meet validation criteria.
	 * 
	 * @return true if the group validates otherwise false
	 */
	public boolean validateGroup() {
		//Check all supported memberships are not empty
		Iterator it1 = this.selectedGroup.getSupportedMemberships().iterator();
		// Blank names are checked first, so the exclusive check below never looks up users by an
		// empty name.
		while (it1.hasNext()) {
			Membership m = (Membership) it1.next();
			if (StringUtil.isStringNullOrEmpty(m.getMembershipId())) {
				DesignerHelper.displayErrorMessage(null,
						"Please remove empty supported memberships and click Save again");
				// Index 1 is the supported memberships tab, where the empty row can be removed.
				this.tabPane.setSelectedIndex(1);
				return false;
			}
		}

		//Check that no exclusive membership is held by more than one user
		Iterator it2 = this.selectedGroup.getSupportedMemberships().iterator();
		while (it2.hasNext()) {
			Membership m = (Membership) it2.next();
			// Example: exclusive membership Lead held by ann and bob gives a list of size 2, so
			// Save is refused; held by ann alone it passes.
			if (m.isExclusive()) {
				java.util.List users = this.selectedGroup.getUsersForMembershipName(m.getMembershipId());
				if (users.size() > 1) {
					DesignerHelper
							.displaySubstitutableErrorMessage(null,
									"Membership $ is exclusive yet more than one user has this membership: \n$ \nPlease ensure only one user has this membership.",
									m.getMembershipId(), users.toString());
					// Index 0 is the members tab, where the extra holders can be removed.
					this.tabPane.setSelectedIndex(0);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Saves the group.
	 */
	public void saveGroup() {
		//Save the group
		SecurityCommand clientCommand1 = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand1.addParameter("UPDATE_GROUP", this.selectedGroup);
		ServerCommander.Instance().callServer(clientCommand1);
		// Rebuilt after the server call so the parent lists the saved group.
		this.dialog.buildGroupsList();
	}

	/**
	 * Uses a popup to allow the user to select the role(s) to add to the group.
	 */
	public void addRole() {
		// All roles from the parent are offered, including ones the group already has; OK skips
		// those.
		final java.util.List roles = this.dialog.getRoles();
		Collections.sort(roles);

		// Create pop up
		JFrame frame = new JFrame();
		final JDialog popup = new JDialog(frame, "Select security roles", true);
		popup.setSize(250, 300);
		popup.getContentPane().setLayout(new BorderLayout());

		// Fill the list with the available roles
		DefaultListModel modelSelection = new DefaultListModel();

		Iterator iter = roles.iterator();
		while (iter.hasNext()) {
			String roleName = (String) iter.next();
			modelSelection.addElement(roleName);
		}

		final JList listSelection = new JList(modelSelection);

		JScrollPane scrollPane = new JScrollPane(listSelection);
		scrollPane.setPreferredSize(new Dimension(200, 200));
		popup.getContentPane().add(scrollPane, "Center");

		// Add button panel
		JPanel buttons = new JPanel();
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (listSelection.getSelectedIndex() != -1) {
					int[] selectedroles = listSelection.getSelectedIndices();
					for (int i = 0; i < selectedroles.length; i++) {
						// Rows map to the sorted roles list by index. Example: roles Admin, Edit,
						// View with the group already holding Edit and rows 1 and 2 picked: Edit
						// is skipped and View added.
						String role = (String) roles.get(selectedroles[i]);
						if (!selectedGroup.hasRole(role)) {
							selectedGroup.addRole(role);
						}
					}
					// Rebuilt once after the loop, giving the sorted role list.
					buildRolesModel();
					rolesList.setModel(rolesListModel);
				}
				popup.setVisible(false);
				popup.dispose();
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.setVisible(false);
				popup.dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		popup.getContentPane().add(buttons, "South");

		// Show pop up
		popup.setLocationRelativeTo(frame);
		popup.setVisible(true);
		// Reached only after the modal popup is closed, so the owner frame is no longer needed.
		frame.dispose();
	}

	private void removeRoles() {
		if (this.rolesList.getSelectedIndex() != -1) {
			// Selected values and selected indices have the same length, so the loop walks the
			// values by the index count and removes each selected role name from the group.
			Object[] roles = this.rolesList.getSelectedValues();
			int[] selections = this.rolesList.getSelectedIndices();
			for (int i = 0; i < selections.length; i++) {
				String role = (String) roles[i];
				this.selectedGroup.removeRole(role);
			}

			// Rebuilt so removed roles disappear and the rest stay sorted.
			this.buildRolesModel();
			this.rolesList.setModel(this.rolesListModel);
		}
	}
}
