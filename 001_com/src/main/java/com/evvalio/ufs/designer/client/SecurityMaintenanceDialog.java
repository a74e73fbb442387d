/*
 * Implements a modal Swing dialog for viewing and maintaining users, groups, roles and encryption
 * settings kept on the server. The constructor first asks the server, with three authorisation
 * checks, which areas this session may open and whether each one is read-only. It then builds four
 * tabs whose content and enabled buttons follow those flags. Every server exchange is a
 * SecurityCommand that carries the session id and is sent through ServerCommander. A returned
 * ExceptionWrapper means failure and is shown as an error. The dialog passes itself to the user,
 * group and role maintenance dialogs it opens, and exposes package-visible methods that add a list
 * entry or reload the group list.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.client.component.NewNamePopupDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.security.UFSSecurityData;
import com.evvalio.ufs.security.authentication.Group;
import com.evvalio.ufs.security.authentication.User;
import com.evvalio.ufs.security.authorisation.SecurityRole;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * A single ActionListener serves every button. actionPerformed tells the buttons apart by their
 * label text, so changing a label also means changing the matching branch there.
 */
public class SecurityMaintenanceDialog extends ModalDialog implements ActionListener {
	/**
	 * Passed on to each maintenance dialog, and queried in initialise for the server properties
	 * that decide which tabs are enabled.
	 */
	private DesignerApplet applet;

	/**
	 * Sorted user ids from LIST_USERS. This is null when the session has no user access or the
	 * server returned null, and deleteUsers keeps it in step with usersListModel.
	 */
	private java.util.List users;
	private JList usersList;
	private DefaultListModel usersListModel;
	private JLabel userHeader;

	/**
	 * Sorted group names, replaced on every buildGroupsList call. NewGroupNamePopupDialog checks
	 * it to reject duplicate names.
	 */
	private java.util.List groups;
	private JList groupsList;
	private DefaultListModel groupsListModel;
	private JLabel groupHeader;

	/**
	 * Sorted role names loaded when the Roles tab is built. Adding or deleting a role here changes
	 * only rolesListModel, not this list.
	 */
	private java.util.List roles;
	private JList rolesList;
	private DefaultListModel rolesListModel;
	private JLabel rolesHeader;

	/**
	 * Loaded once when the encryption tab is built. updateEncryptedKeyDataOnServer changes this
	 * same object in place and sends all of it back.
	 */
	private UFSSecurityData securityData;
	/**
	 * Password fields keep both values masked on screen, so their text is read through
	 * getPassword().
	 */
	private JPasswordField encryptedKeyAttr;
	private JPasswordField noIncrementsAttr;

	private JTabbedPane tabPane;

	/**
	 * Set only by checkSecurity, which must run before any tab is built. Access means the server
	 * answered with a non-null value, and read-only means that answer was exactly "RO". The Groups
	 * tab uses the user flags, because there is no separate group check.
	 */
	private boolean accessUsers = false;
	private boolean usersReadOnly = false;
	private boolean accessRoles = false;
	private boolean rolesReadOnly = false;
	private boolean accessEncryption = false;
	private boolean encryptionReadOnly = false;

	/**
	 * Indexes into propertiesHeadings. The first four also follow the order in which initialise
	 * adds the tabs, which is the order its setEnabledAt calls rely on.
	 */
	private static final int USERS = 0;
	private static final int GROUPS = 1;
	private static final int ROLES = 2;
	private static final int ENCRYPTION = 3;
	private static final int ENCRYPTED_KEY = 4;
	private static final int NO_INCREMENTS = 5;

	/**
	 * The entries must stay in the same order as the index constants above, since labels and
	 * validation messages look them up by those constants.
	 */
	public static final String[] propertiesHeadings = {
			"Users", "Groups", "Roles", "Encryption",
			"Installation secret key:", "No. times encrypted"
	};

	/**
	 * Applied as the default to every StringGridBagLayout built in this class.
	 */
	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[0,10,10,0]";

	/**
	 * The three list tabs share one layout: a header at row 0, the scrolling list at column 0 row
	 * 1, and the New button at column 1 row 1 anchored to the top. The row of buttons goes at row
	 * 3 using buttonConstraints.
	 */
	public static final String usersHeaderConstraints = "gridx=0,gridy=0,ipadx=20,anchor=WEST,insets=[10,10,4,0]";
	public static final String usersConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String newUserConstraints = "gridx=1,gridy=1,ipadx=0,anchor=NORTH,insets=[20,10,10,10]";

	public static final String groupsHeaderConstraints = "gridx=0,gridy=0,ipadx=20,anchor=WEST,insets=[10,10,4,0]";
	public static final String groupsConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String newGroupConstraints = "gridx=1,gridy=1,ipadx=0,anchor=NORTH,insets=[20,10,10,10]";

	public static final String rolesHeaderConstraints = "gridx=0,gridy=0,ipadx=20,anchor=WEST,insets=[10,10,4,0]";
	public static final String rolesConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String newRoleConstraints = "gridx=1,gridy=1,ipadx=0,anchor=NORTH,insets=[20,10,10,10]";

	/**
	 * Encryption tab layout: the explanatory text spans both columns at row 0, key label and field
	 * sit at row 1, and the increments label and field at row 2. buttonConstraints puts the button
	 * row at row 3 across two columns.
	 */
	public static final String encryptionInfoConstraints = "gridx=0,gridy=0,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String encryptedKeyLabelConstraints = "gridx=0,gridy=1,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String encryptedKeyConstraints = "gridx=1,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String noIncrementsLabelConstraints = "gridx=0,gridy=2,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String noIncrementsConstraints = "gridx=1,gridy=2,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[0,10,10,0]";
	public static final String buttonConstraints = "gridx=0,gridy=3,gridwidth=2,fill=BOTH,ipadx=0,anchor=WEST,insets=[0,10,10,0]";

	/**
	 * checkSecurity has to come before initialise because every build method reads the access
	 * flags. initialise ends with setVisible(true) on a modal dialog, so this constructor does not
	 * return until the dialog is closed.
	 */
	public SecurityMaintenanceDialog(DesignerApplet applet) {
		this.applet = applet;
		checkSecurity();
		initialise();
	}

	/**
	 * Makes three server round trips, one each for USER, ROLE and ENCRYPTION. Each uses a new
	 * command with the same CHECK_AUTHORISATION and TYPE parameters and its own NAME. A null reply
	 * leaves both flags false, "RO" sets both, and any other non-null reply grants full access.
	 */
	private void checkSecurity() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("CHECK_AUTHORISATION", "");
		clientCommand.addParameter("TYPE", "SECADMIN");

		clientCommand.addParameter("NAME", "USER");
		// The reply is cast to String, so the server must answer with a String or null.
		String result = (String) ServerCommander.Instance().callServer(clientCommand);
		if (result != null) {
			accessUsers = true;
			if (result.equals("RO"))
				usersReadOnly = true;
		}
		clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("CHECK_AUTHORISATION", "");
		clientCommand.addParameter("TYPE", "SECADMIN");
		clientCommand.addParameter("NAME", "ROLE");
		result = (String) ServerCommander.Instance().callServer(clientCommand);
		if (result != null) {
			accessRoles = true;
			if (result.equals("RO"))
				rolesReadOnly = true;
		}
		clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("CHECK_AUTHORISATION", "");
		clientCommand.addParameter("TYPE", "SECADMIN");
		clientCommand.addParameter("NAME", "ENCRYPTION");
		result = (String) ServerCommander.Instance().callServer(clientCommand);
		if (result != null) {
			accessEncryption = true;
			if (result.equals("RO"))
				encryptionReadOnly = true;
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is only ever added to JButtons in this class.
		JButton button = (JButton) e.getSource();

		if (button.getActionCommand().equals("Close")) {
			close();
		} else if (button.getActionCommand().equals("Maintain user")) {
			displayUser();
		} else if (button.getActionCommand().equals("New user...")) {
			// A blank User is passed, so the maintenance dialog starts empty for a new user.
			new SecurityUserMaintenanceDialog(applet, this, new User());
		} else if (button.getActionCommand().equals("Delete user")) {
			// Returns quietly when no row is selected, so the delete methods can assume a
			// selection.
			if (usersList.getSelectedIndex() == -1) return;
			deleteUsers();
		} else if (button.getActionCommand().equals("Maintain group")) {
			displayGroup();
		} else if (button.getActionCommand().equals("New group...")) {
			// The popup checks the name through validateElementName. The group is created and
			// given its default memberships only if the popup is confirmed.
			NewGroupNamePopupDialog dialog = new NewGroupNamePopupDialog();
			if (dialog.isOk()) {
				Group group = new Group(dialog.getNewElementName());
				group.addDefaultSupportedMemberships();
				new SecurityGroupMaintenanceDialog(applet, this, group);
			}
		} else if (button.getActionCommand().equals("Delete group")) {
			if (groupsList.getSelectedIndex() == -1) return;
			deleteGroup();
		} else if (button.getActionCommand().equals("Maintain role")) {
			displayRole();
		} else if (button.getActionCommand().equals("New role...")) {
			new SecurityRoleMaintenanceDialog(applet, this, new SecurityRole());
		} else if (button.getActionCommand().equals("Delete role")) {
			if (rolesList.getSelectedIndex() == -1) return;
			deleteRoles();
		} else if (button.getActionCommand().equals("Update")) {
			// Validation ends with a confirmation prompt, so declining it also stops the update.
			if (!validateEncryptedKeyData()) return;
			updateEncryptedKeyDataOnServer();
		}
	}

	/**
	 * Opens the group on the server before deleting it. If OPEN_GROUP returns null, nothing is
	 * deleted. On success the whole list is reloaded from the server rather than a single row
	 * being removed.
	 */
	private void deleteGroup() {
		String groupId = (String) groupsList.getSelectedValue();
		if (StringUtil.isStringNullOrEmpty(groupId)) return;
		Group group = loadSelectedGroupFromServer((String) groupsList.getSelectedValue());
		if (group == null) return;

		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("DELETE_GROUP", groupId);
		Object status = ServerCommander.Instance().callServer(clientCommand);
		// Any reply that is not an ExceptionWrapper, including null, counts as success. The same
		// rule applies to every delete and update in this class.
		if (status != null && status instanceof ExceptionWrapper) {
			ExceptionWrapper wrapper = (ExceptionWrapper) status;
			DesignerHelper.displayErrorMessage(null, wrapper.exceptionMessage);
		} else {
			buildGroupsList();
		}
	}

	private JPanel buildEncryptionDisplay() {
		// With no encryption access, an empty panel is returned. initialise disables that tab in
		// this case anyway.
		if (!accessEncryption) return new JPanel();

		securityData = loadSecurityDataFromServer();

		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel(grid);

		JPanel headingPanel = new JPanel();
		headingPanel.setLayout(new BoxLayout(headingPanel, BoxLayout.Y_AXIS));
		headingPanel.add(new JLabel("These fields control the encryption algorithm used to"));
		headingPanel.add(new JLabel("encrypt form field values passed into a form as parameters."));
		headingPanel.add(new JLabel("They should be set at installation then not changed."));
		headingPanel.add(new JLabel(" "));
		panel.add(encryptionInfoConstraints, headingPanel);

		encryptedKeyAttr = new JPasswordField(12);
		JLabel encryptedKeyLabel = new JLabel(propertiesHeadings[ENCRYPTED_KEY]);
		panel.add(encryptedKeyLabelConstraints, encryptedKeyLabel);
		encryptedKeyAttr.setText(securityData.getEncryptionKey());
		panel.add(encryptedKeyConstraints, encryptedKeyAttr);

		noIncrementsAttr = new JPasswordField(4);
		JLabel noIncrementsLabel = new JLabel(propertiesHeadings[NO_INCREMENTS]);
		panel.add(noIncrementsLabelConstraints, noIncrementsLabel);
		// The count is shown as decimal text and parsed back with Integer in
		// updateEncryptedKeyDataOnServer.
		noIncrementsAttr.setText(String.valueOf(securityData.getNoIncrements()));
		panel.add(noIncrementsConstraints, noIncrementsAttr);

		JButton updateButton = new JButton("Update");
		updateButton.addActionListener(this);
		// Only Update depends on read-only mode. Close stays enabled.
		updateButton.setEnabled(!encryptionReadOnly);

		JButton cancelButton = new JButton("Close");
		cancelButton.addActionListener(this);

		// The Vector is only used to give the buttons equal sizes and is emptied afterwards. Here
		// it holds two buttons, even though its capacity is three.
		Vector buttons = new Vector(3);
		buttons.add(updateButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(updateButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		panel.add(buttonConstraints, buttonPanel);
		return panel;
	}

	/**
	 * Expects LIST_ROLES to return a list of role name strings. They are sorted in natural String
	 * order before they fill the list model.
	 */
	private JPanel buildRolesDisplay() {
		if (!accessRoles) return new JPanel();

		roles = loadRolesFromServer();
		Collections.sort(roles);

		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel(grid);

		JLabel header = new JLabel("Select role:");
		panel.add(rolesHeaderConstraints, header);

		rolesListModel = new DefaultListModel();
		Iterator iter = roles.iterator();
		while (iter.hasNext()) {
			String role = (String) iter.next();
			rolesListModel.addElement(role);
		}
		rolesList = new JList(rolesListModel);
		rolesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rolesList.setVisibleRowCount(10);
		// A double click opens the selected role, the same as pressing Maintain role.
		rolesList.addMouseListener(new MouseListener() {
			/**
			 * Invoked when a mouse button has been pressed and released on a component.
			 */
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) displayRole();
			}

			/**
			 * Invoked when the mouse enters a component.
			 */
			public void mouseEntered(MouseEvent e) {
			}

			/**
			 * Invoked when the mouse exits a component.
			 */
			public void mouseExited(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been pressed on a component.
			 */
			public void mousePressed(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been released on a component.
			 */
			public void mouseReleased(MouseEvent e) {
			}
		});

		JScrollPane scroll = new JScrollPane(rolesList);
		// The fixed 200 by 200 preferred size keeps the list area the same whatever the number of
		// roles.
		scroll.setPreferredSize(new Dimension(200, 200));
		panel.add(rolesConstraints, scroll);

		JButton newRoleButton = new JButton("New role...");
		newRoleButton.addActionListener(this);
		// In read-only mode New and Delete are disabled, but Maintain role stays enabled so a role
		// can still be opened. isRolesReadOnly exposes the flag.
		newRoleButton.setEnabled(!rolesReadOnly);
		panel.add(newRoleConstraints, newRoleButton);

		JButton maintainButton = new JButton("Maintain role");
		maintainButton.addActionListener(this);

		JButton deleteButton = new JButton("Delete role");
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(!rolesReadOnly);

		JButton cancelButton = new JButton("Close");
		cancelButton.addActionListener(this);

		Vector buttons = new Vector(3);
		buttons.add(maintainButton);
		buttons.add(deleteButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(maintainButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		panel.add(buttonConstraints, buttonPanel);

		return panel;
	}

	private JPanel buildUsersDisplay() {
		// Unlike roles and groups, a null user list from the server is allowed here: nothing is
		// sorted and the list model is left empty.
		if (!accessUsers) return new JPanel();

		users = loadUsersFromServer();
		if (users != null) Collections.sort(users);

		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel(grid);

		JLabel header = new JLabel("Select user:");
		panel.add(usersHeaderConstraints, header);

		usersListModel = new DefaultListModel();
		// Iterating an empty list when users is null leaves the model empty without needing a
		// second branch.
		Iterator iterator = users == null ? Collections.EMPTY_LIST.iterator() : users.iterator();
		while (iterator.hasNext()) {
			String user = (String) iterator.next();
			usersListModel.addElement(user);
		}
		usersList = new JList(usersListModel);
		usersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		usersList.setVisibleRowCount(10);
		usersList.addMouseListener(new MouseListener() {
			/**
			 * Invoked when a mouse button has been pressed and released on a component.
			 */
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) displayUser();
			}

			/**
			 * Invoked when the mouse enters a component.
			 */
			public void mouseEntered(MouseEvent e) {
			}

			/**
			 * Invoked when the mouse exits a component.
			 */
			public void mouseExited(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been pressed on a component.
			 */
			public void mousePressed(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been released on a component.
			 */
			public void mouseReleased(MouseEvent e) {
			}
		});

		JScrollPane scroll = new JScrollPane(usersList);
		scroll.setPreferredSize(new Dimension(200, 200));
		panel.add(usersConstraints, scroll);

		JButton newUserButton = new JButton("New user...");
		newUserButton.addActionListener(this);
		newUserButton.setEnabled(!usersReadOnly);
		panel.add(newUserConstraints, newUserButton);

		JButton maintainButton = new JButton("Maintain user");
		maintainButton.addActionListener(this);
		// For users, Maintain is disabled in read-only mode too, unlike the Roles tab.
		maintainButton.setEnabled(!usersReadOnly);

		JButton deleteButton = new JButton("Delete user");
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(!usersReadOnly);

		JButton cancelButton = new JButton("Close");
		cancelButton.addActionListener(this);

		Vector buttons = new Vector(3);
		buttons.add(maintainButton);
		buttons.add(deleteButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(maintainButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		panel.add(buttonConstraints, buttonPanel);
		return panel;
	}

	private JPanel buildGroupsDisplay() {
		// Groups have no authorisation check of their own, so both visibility and read-only mode
		// come from the user flags.
		if (!accessUsers) return new JPanel();

		StringGridBagLayout grid = new StringGridBagLayout();
		grid.setDefaultConstraints(defaultConstraints);
		JPanel panel = new JPanel(grid);

		JLabel header = new JLabel("Select group:");
		panel.add(groupsHeaderConstraints, header);

		// The JList has to exist before buildGroupsList runs, because that method installs its new
		// model with setModel.
		groupsList = new JList();
		buildGroupsList();
		groupsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupsList.setVisibleRowCount(10);
		groupsList.addMouseListener(new MouseListener() {
			/**
			 * Invoked when a mouse button has been pressed and released on a component.
			 */
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) displayGroup();
			}

			/**
			 * Invoked when the mouse enters a component.
			 */
			public void mouseEntered(MouseEvent e) {
			}

			/**
			 * Invoked when the mouse exits a component.
			 */
			public void mouseExited(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been pressed on a component.
			 */
			public void mousePressed(MouseEvent e) {
			}

			/**
			 * Invoked when a mouse button has been released on a component.
			 */
			public void mouseReleased(MouseEvent e) {
			}
		});
		JScrollPane scroll = new JScrollPane(groupsList);
		scroll.setPreferredSize(new Dimension(200, 200));
		panel.add(groupsConstraints, scroll);

		JButton newGroupButton = new JButton("New group...");
		newGroupButton.addActionListener(this);
		// All three group editing buttons follow usersReadOnly.
		newGroupButton.setEnabled(!usersReadOnly);
		panel.add(newGroupConstraints, newGroupButton);

		JButton maintainButton = new JButton("Maintain group");
		maintainButton.addActionListener(this);
		maintainButton.setEnabled(!usersReadOnly);

		JButton deleteButton = new JButton("Delete group");
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(!usersReadOnly);

		JButton cancelButton = new JButton("Close");
		cancelButton.addActionListener(this);

		Vector buttons = new Vector(3);
		buttons.add(maintainButton);
		buttons.add(deleteButton);
		buttons.add(cancelButton);
		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(maintainButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(deleteButton);
		buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);
		panel.add(buttonConstraints, buttonPanel);
		return panel;
	}

	/**
	 * Selected values and indices are paired by position. With single selection this loop runs at
	 * most once. The row is removed only when the server accepts the delete.
	 */
	private void deleteRoles() {
		Object[] selectedRoles = rolesList.getSelectedValues();
		int[] selections = rolesList.getSelectedIndices();
		for (int i = 0; i < selections.length; i++) {
			String role = (String) selectedRoles[i];

			SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("DELETE_ROLE", role);
			Object status = ServerCommander.Instance().callServer(clientCommand);
			if (status != null && status instanceof ExceptionWrapper) {
				ExceptionWrapper wrapper = (ExceptionWrapper) status;
				DesignerHelper.displayErrorMessage(null, wrapper.exceptionMessage);
			} else {
				// Removing by index is correct only while indices do not shift during the loop.
				// That holds here because the list allows a single selection.
				rolesListModel.removeElementAt(selections[i]);
			}
		}
	}

	/**
	 * Before each deletion, IS_USER_CONNECTED is checked, and a signed-on user stops the whole
	 * loop at that point. A successful delete removes the id from both users and the list model so
	 * they stay in step.
	 */
	private void deleteUsers() {
		Object[] selectedUsers = usersList.getSelectedValues();
		int[] selections = usersList.getSelectedIndices();
		for (int i = 0; i < selections.length; i++) {
			String userId = (String) selectedUsers[i];

			if (isUserSignedOn(userId)) {
				DesignerHelper.displaySubstitutableErrorMessage(null, "User $ is currently signed on", userId);
				return;
			}
			SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("DELETE_USER", userId);
			Object status = ServerCommander.Instance().callServer(clientCommand);
			if (status != null && status instanceof ExceptionWrapper) {
				ExceptionWrapper wrapper = (ExceptionWrapper) status;
				DesignerHelper.displayErrorMessage(null, wrapper.exceptionMessage);
			} else {
				// users cannot be null here, because rows only exist when they came from a
				// non-null users list.
				users.remove(userId);
				usersListModel.removeElementAt(selections[i]);
			}
		}
	}

	/**
	 * Each display method loads a fresh copy from the server for the selected name and opens the
	 * maintenance dialog only if that load returns a non-null object.
	 */
	private void displayRole() {
		if (rolesList.getSelectedIndex() == -1) return;
		SecurityRole role = loadSelectedRoleFromServer((String) rolesList.getSelectedValue());
		if (role != null)
			new SecurityRoleMaintenanceDialog(applet, this, role);
	}

	private void displayUser() {
		if (usersList.getSelectedIndex() == -1) return;
		User user = loadSelectedUserFromServer((String) usersList.getSelectedValue());
		if (user != null)
			new SecurityUserMaintenanceDialog(applet, this, user);
	}

	private void displayGroup() {
		if (groupsList.getSelectedIndex() == -1) return;
		Group group = loadSelectedGroupFromServer((String) groupsList.getSelectedValue());
		if (group != null)
			new SecurityGroupMaintenanceDialog(applet, this, group);
	}

	/**
	 * Both arguments are cast to String, so any other type throws ClassCastException. For example,
	 * (null, "") gives false, ("", "k") gives true, ("k", null) gives true, and ("k", "k") gives
	 * false.
	 */
	public boolean fieldValueHasChanged(Object before, Object after) {
		// null and empty strings are treated as the same value
		String beforeString = (String) before;
		String afterString = (String) after;

		if (beforeString == null || beforeString.length() == 0) {
			if (afterString == null || afterString.length() == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			if (afterString == null || afterString.length() == 0) {
				if (beforeString != null && beforeString.length() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				if (!beforeString.equals(afterString)) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * These return the live lists rather than copies. Each is null if its tab was never loaded,
	 * for example roles when the session has no role access.
	 */
	java.util.List getRoles() {
		return roles;
	}

	java.util.List getUsers() {
		return users;
	}

	java.util.List getGroups() {
		return groups;
	}

	/**
	 * All four tabs are built even when some will be disabled. Each build method returns an empty
	 * panel when its access flag is false.
	 */
	private void initialise() {
		tabPane = new JTabbedPane();
		tabPane.addTab(propertiesHeadings[USERS], buildUsersDisplay());
		tabPane.addTab(propertiesHeadings[GROUPS], buildGroupsDisplay());
		tabPane.addTab(propertiesHeadings[ROLES], buildRolesDisplay());
		tabPane.addTab(propertiesHeadings[ENCRYPTION], buildEncryptionDisplay());
		// A tab is enabled only when both the server property and the session's access flag allow
		// it. For example, with the user manager property off, Users and Groups are disabled even
		// for full access.
		tabPane.setEnabledAt(0, applet.getServerProperties().isEbaseUserManager() && accessUsers);
		tabPane.setEnabledAt(1, applet.getServerProperties().isEbaseUserManager() && accessUsers);
		tabPane.setEnabledAt(2, applet.getServerProperties().isEbaseAuthorisationManager() && accessRoles);
		tabPane.setEnabledAt(3, applet.getServerProperties().isEbaseAuthorisationManager() && accessEncryption);

		// now plug them all together
		Container contents = getContentPane();
		contents.add(tabPane);

		setModal(true);
		setTitle("Security maintenance");
		// setVisible comes last because the dialog is modal: everything after it runs only once
		// the dialog closes.
		packAndSetMinimumSize();
		setLocation(150, 100);
		setVisible(true);
	}

	/**
	 * The server reply is cast straight to the expected type, so any other reply type, such as an
	 * ExceptionWrapper, throws ClassCastException at this point. The other load methods below work
	 * the same way.
	 */
	private java.util.List loadRolesFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST_ROLES", "");
		return (java.util.List) ServerCommander.Instance().callServer(clientCommand);
	}

	private UFSSecurityData loadSecurityDataFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("GET_SECURITY_DATA", "");
		return (UFSSecurityData) ServerCommander.Instance().callServer(clientCommand);
	}

	private SecurityRole loadSelectedRoleFromServer(String role) {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("OPEN_ROLE", role);
		return (SecurityRole) ServerCommander.Instance().callServer(clientCommand);
	}

	private User loadSelectedUserFromServer(String userId) {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("OPEN_USER", userId);
		return (User) ServerCommander.Instance().callServer(clientCommand);
	}

	private Group loadSelectedGroupFromServer(String groupId) {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("OPEN_GROUP", groupId);
		return (Group) ServerCommander.Instance().callServer(clientCommand);
	}

	private java.util.List loadUsersFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST_USERS", "");
		return (java.util.List) ServerCommander.Instance().callServer(clientCommand);
	}

	private java.util.List loadGroupsFromServer() {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST_GROUPS", "");
		return (java.util.List) ServerCommander.Instance().callServer(clientCommand);
	}

	/**
	 * The new id is added at the end, so the list is no longer in sorted order until the dialog is
	 * reopened.
	 */
	void updateDisplayWithNewRole(String roleId) {
		rolesListModel.addElement(roleId);
	}

	void updateDisplayWithNewUser(String userId) {
		usersListModel.addElement(userId);
	}

	/**
	 * Sends UPDATE_SECURITY_DATA only when at least one field differs. The key comparison treats
	 * null and empty as equal. For the count, if the stored value is 3 and the field reads "5", it
	 * becomes 5 and the data is sent. The local object is changed before the call, so it keeps the
	 * new values even if the server reports an error.
	 */
	private void updateEncryptedKeyDataOnServer() {
		boolean changed = false;
		if (fieldValueHasChanged(securityData.getEncryptionKey(), new String(encryptedKeyAttr.getPassword()))) {
			securityData.setEncryptionKey(new String(encryptedKeyAttr.getPassword()));
			changed = true;
		}
		// new Integer throws NumberFormatException on text that is not a number. actionPerformed
		// runs validateEncryptedKeyData, including checkNumeric, before this method.
		if (securityData.getNoIncrements() != (new Integer(new String(noIncrementsAttr.getPassword())).intValue())) {
			securityData.setNoIncrements(new Integer(new String(noIncrementsAttr.getPassword())));
			changed = true;
		}
		if (changed) {
			SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
			clientCommand.addParameter("UPDATE_SECURITY_DATA", securityData);
			Object status = ServerCommander.Instance().callServer(clientCommand);
			if (status != null && status instanceof ExceptionWrapper) {
				ExceptionWrapper wrapper = (ExceptionWrapper) status;
				DesignerHelper.displayErrorMessage(null, wrapper.exceptionMessage);
			}
		}
	}

	/**
	 * Returns true and shows an error when LIST_ROLE_USERS returns any users for the role. Each
	 * user goes on its own line, so users a and b produce "\na\nb" in the message.
	 */
	private boolean usersExistForRole(String roleId) {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("LIST_ROLE_USERS", roleId);
		java.util.List roleUsers = (java.util.List) ServerCommander.Instance().callServer(clientCommand);
		// The server must return a list here, since size() is called on the reply without a null
		// check.
		if (roleUsers.size() == 0) return false;
		Iterator iter = roleUsers.iterator();
		StringBuffer usersString = new StringBuffer();
		while (iter.hasNext()) {
			String user = (String) iter.next();
			usersString.append("\n" + user);
		}
		DesignerHelper.displaySubstitutableErrorMessage(null, "Role $ can not be deleted. In use for users: $", roleId, usersString.toString());
		return true;
	}

	/**
	 * Stops at the first check that fails, in this order: key present, count present, count
	 * numeric, length limits of 40 and 3 given to checkLength, then the user's confirmation.
	 */
	private boolean validateEncryptedKeyData() {
		if (!DesignerFunctionFrame.checkMandatoryField(propertiesHeadings[ENCRYPTED_KEY], encryptedKeyAttr))
			return false;
		if (!DesignerFunctionFrame.checkMandatoryField(propertiesHeadings[NO_INCREMENTS], noIncrementsAttr))
			return false;
		if (!DesignerFunctionFrame.checkNumeric(propertiesHeadings[NO_INCREMENTS], noIncrementsAttr))
			return false;
		if (!DesignerFunctionFrame.checkLength(propertiesHeadings[ENCRYPTED_KEY], new String(encryptedKeyAttr.getPassword()), 40))
			return false;
		if (!DesignerFunctionFrame.checkLength(propertiesHeadings[NO_INCREMENTS], new String(noIncrementsAttr.getPassword()), 3))
			return false;
		if (!DesignerHelper.displayConfirmationMessage(null, "Warning: changing these fields will invalidate encrypted values in any active URL hyperlinks. Continue?"))
			return false;
		return true;
	}

	public boolean isRolesReadOnly() {
		return rolesReadOnly;
	}

	/**
	 * A non-static inner class, so validateElementName can read the enclosing dialog's groups
	 * list.
	 */
	class NewGroupNamePopupDialog extends NewNamePopupDialog {
		/**
		 * Creates a popup dialog that asks for the name of a new group.
		 */
		public NewGroupNamePopupDialog() {
			elementNameLabel = "Group Name: ";
			initialise();
		}

		/**
		 * Runs the inherited check first, then a 200 length limit, a duplicate check and a
		 * character pattern. contains uses String.equals, so "sales" is not treated as a duplicate
		 * of "Sales". The pattern accepts "Sales,EU" and rejects "Sales EU" because of the space.
		 */
		@Override
		public boolean validateElementName() {
			if (!super.validateElementName()) return false;
			String newName = elementName.getText();
			if (!DesignerFunctionFrame.checkLength("Group name", newName, 200))
				return false;
			if (SecurityMaintenanceDialog.this.groups.contains(newName)) {
				DesignerHelper.displayErrorMessage(null, "Group already exists");
				return false;
			}
			if (!Pattern.matches("[0-9A-Za-z,]*", newName)) {
				DesignerHelper.displayErrorMessage(null, "Name is invalid");
				return false;
			}
			return true;
		}
	}

	/**
	 * Reloads the names from the server, sorts them and swaps a new model into groupsList. This
	 * means the current selection is lost, and groupsList must already exist.
	 */
	void buildGroupsList() {
		groups = loadGroupsFromServer();
		Collections.sort(groups);
		groupsListModel = new DefaultListModel();
		Iterator iterator = groups.iterator();
		while (iterator.hasNext()) {
			String group = (String) iterator.next();
			groupsListModel.addElement(group);
		}
		groupsList.setModel(groupsListModel);
	}

	/**
	 * The server must reply with a Boolean, which is unboxed directly.
	 */
	boolean isUserSignedOn(String userId) {
		SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
		clientCommand.addParameter("IS_USER_CONNECTED", userId);
		return ((Boolean) ServerCommander.Instance().callServer(clientCommand)).booleanValue();
	}
}
