/*
 * Modal dialog for creating a user or editing an existing one: the user id, the role list and the
 * password. The constructor stores the user and the parent dialog, then initialise builds the
 * role, password, group and button panels and shows the dialog. Everywhere in this code, a null or
 * empty user id means the user is new. Add and Delete edit rolesModel, which is the only source of
 * the role names that get saved. Save runs validateFunction, then update sends UPDATE_USER and,
 * for a new user or a ticked reset, NEW_PASSWORD commands through ServerCommander, and finally
 * records the id in the parent's user list.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.security.authentication.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class SecurityUserMaintenanceDialog extends ModalDialog implements ActionListener
{
    DesignerApplet applet;
    /**
     * Parent dialog whose getUsers list backs the duplicate-id check and is extended after each
     * save.
     */
    private SecurityMaintenanceDialog dialog;
    /**
     * User being edited. A null or empty id marks a new user, which changes field enabling,
     * validation and what update sends.
     */
    private User selectedUser;
    
    private JList rolesList;
    /**
     * Working copy of the user's role names. buildrolesLayout creates it, addrole and deleterole
     * change it, and it is copied into the user only when update runs.
     */
    private DefaultListModel rolesModel;

    private JTextField userIdAttr = new JTextField(12);
    private JCheckBox resetPasswordAttr = new JCheckBox();
    private JLabel password1Label = new JLabel(headings[NEW_PASSWORD]);
    private JLabel password2Label = new JLabel(headings[REPEAT_PASSWORD]);
    private JPasswordField password1Attr = new JPasswordField(12);
    private JPasswordField password2Attr = new JPasswordField(12);
    
    private JPanel rolePanel = new JPanel();
    private JPanel passwordPanel = new JPanel();
    private JPanel buttonsPanel = new JPanel();
    private JPanel groupMembershipsPanel = new JPanel();
    
    /**
     * Initial state of the reset check box; nothing in this dialog changes it after construction.
     */
    private boolean reset = false;
    
    /**
     * Indexes into headings, used both as label text and as field names in validation calls.
     */
    public static final int ROLES = 0;
    public static final int RESET_PASSWORD = 1;
    public static final int NEW_PASSWORD = 2;
    public static final int REPEAT_PASSWORD = 3;
    public static final int DESIGNER_USER = 4;
    public static final int USERID = 5;
    public static final int PASSWORD_HELP = 6;
    public static final int GROUPS = 7;
    public static final int USERID_HELP=8;
    
    public static final String[] headings =
    { 	"Security roles",
        "Reset password",
        "Password:",
        "Confirm password:",
        "Designer User:",
        "User id: ",
        "(passwords are case sensitive)",
        "Groups",
        "(userids are case sensitive)"};
        
    public static final String defaultConstraints = "weightx=0,weighty=0";
    public static final String insets = ",insets=[4,4,4,4]";
    /**
     * Constraint strings for StringGridBagLayout. Inside rolePanel, the user id row is at gridy 0,
     * the new-user help line at gridy 1 and the roles box at gridy 2.
     */
    public static final String userIdConstraints = "gridx=0,gridy=0,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST,insets=[10,20,4,4]";
    public static final String userIdHelpConstraints = "gridx=0,gridy=1,gridwidth=2,fill=BOTH,ipadx=20,anchor=WEST,insets=[2,20,4,4]";
    public static final String rolesPanelConstraints = "gridx=0,gridy=2,ipadx=20,gridwidth=2,fill=BOTH,anchor=WEST,insets=[4,20,0,4]";
    
    /**
     * Outer layout: the roles panel sits left and the password panel right on row 0, group
     * memberships span both columns on row 1, and the buttons are on row 2.
     */
    public static final String topLeftConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,ipadx=0,anchor=WEST,insets=[4,4,4,4]";
    public static final String topRightConstraints = "gridx=1,gridy=0,gridwidth=1,fill=BOTH,ipadx=0,anchor=WEST,insets=[4,4,4,4]";
    
    public static final String groupsConstraints = "gridx=0,gridy=1,gridwidth=2,fill=BOTH,ipadx=0,anchor=WEST,insets=[4,20,4,14]";
    public static final String bottomConstraints = "gridx=0,gridy=2,gridwidth=2,fill=BOTH,ipadx=0,anchor=WEST,insets=[4,4,4,4]";
    
    
    public static final String rolesConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,10,4,10]";
    public static final String selectionButtonConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=0,anchor=SOUTHEAST,insets=[4,30,4,10]";
    
    public static final String groupMembersConstraints = "gridx=0,gridy=0,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,5,4,5]";
    
    public static final String designerUserConstraints = "gridx=0,gridy=1,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,10,4,4]";

    /**
     * Rows 3 to 6 of passwordPanel hold the reset check box, the two password label and field
     * pairs, and then the case-sensitivity hint.
     */
    public static final String resetPasswordConstraints = "gridx=0,gridy=3,gridwidth=1,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,10,4,4]";
    public static final String password1labelConstraints = "gridx=0,gridy=4,ipadx=20,anchor=WEST,insets=[4,10,4,0]";
    public static final String password1Constraints = "gridx=1,gridy=4,gridwidth=3,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,0,4,20]";

    public static final String password2labelConstraints = "gridx=0,gridy=5,ipadx=20,anchor=WEST,insets=[4,10,4,0]";
    public static final String password2Constraints = "gridx=1,gridy=5,gridwidth=3,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,0,4,20]";
    
    public static final String passwordHelpConstraints = "gridx=0,gridy=6,gridwidth=4,fill=BOTH,ipadx=20,anchor=WEST,insets=[4,50,4,0]";
    
    public static final String buttonSeparatorConstraints = "gridx=0,gridy=6,gridwidth=3,fill=BOTH,ipadx=0,anchor=SOUTH,insets=[4,4,4,4]";
    public static final String buttonConstraints = "gridx=1,gridy=7,gridwidth=2,fill=BOTH,ipadx=0,anchor=SOUTHEAST,insets=[15,4,15,4]";
    
    
    /**
     * The fields must be set before initialise, because the builders read selectedUser and the
     * save path uses dialog. initialise shows the dialog modally, so this constructor returns only
     * after the dialog is closed.
     */
    public SecurityUserMaintenanceDialog(DesignerApplet applet, SecurityMaintenanceDialog dialog, User selectedUser)
    {        
        this.selectedUser = selectedUser;
        this.applet = applet;
        this.dialog = dialog;
        initialise();
    }
    
    /**
     * Save and Cancel are matched on action command, while Add and Delete are matched on button
     * text. A JButton's action command defaults to its text, so both tests work for these buttons.
     * If validation fails, the dialog stays open with its entries intact.
     */
    public void actionPerformed(ActionEvent e)
    {
        JButton button = (JButton)e.getSource();
        if (button.getActionCommand().equals("Cancel"))
        {
            close();
        }
        else if (button.getActionCommand().equals("Save"))
        {
            if (validateFunction())
            {
                close();
                update();
            }
        }
        else if (button.getText().equals("Add"))
        {
            addrole();
        }
        else if (button.getText().equals("Delete"))
        {
            deleterole();
        }
    }
    
   	//Popup dialog for adding roles    
    public void addrole()
    {
        // Fetches every role from the server and sorts that list, so popup positions line up with
        // positions in roles.
        List roles = getrolesFromServer();
        Collections.sort(roles);
        
     	// Throwaway owner frame for the modal popup, disposed once the popup returns.
     	JFrame frame =new JFrame();
    	final JDialog popup = new JDialog(frame, "Select security roles", true);
        popup.setSize(250, 300);
        popup.getContentPane().setLayout(new BorderLayout());
        
        //Adds the roles to the list
        final DefaultListModel modelSelection = new DefaultListModel();
        
        for (Iterator iter = roles.iterator(); iter.hasNext();)
        {
            String roleName = (String)iter.next();
            modelSelection.addElement(roleName);
        }
        
        final JList listSelection = new JList(modelSelection);
        JScrollPane scrollPane = new JScrollPane(listSelection);
        scrollPane.setPreferredSize(new Dimension(200,200));
        popup.getContentPane().add(scrollPane, BorderLayout.CENTER);
        
        //panel to hold the buttons
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        
        //buttons on the sub-dialog
        ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //Adds item to on screen list
                if(listSelection.getSelectedIndex() != -1)
                {
                    // These indices come from modelSelection, which was filled from roles in the
                    // same order, so roles.get returns the chosen names. The chosen roles are
                    // appended at the end of rolesModel without re-sorting.
                    int[] selectedroles = listSelection.getSelectedIndices();
                    for(int i = 0; i < selectedroles.length;i++)
                    {     	
                        rolesModel.addElement(roles.get(selectedroles[i]));
                    }
                }
                popup.setVisible(false);
                popup.dispose();
            }
        } );
        
        cancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                //Close the popup
                popup.setVisible(false);
                popup.dispose();
            }
        });
        
        buttons.add(ok);
        buttons.add(cancel);
        
        popup.getContentPane().add(buttons, BorderLayout.SOUTH);
        popup.setLocationRelativeTo(frame);
        // Because the popup is modal, this call blocks until OK or Cancel disposes it.
        popup.setVisible(true);
        frame.dispose();
    }
    
    
    // Section for UI Layout
    private void buildButtons()
    {
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints(defaultConstraints);
        buttonsPanel.setLayout(grid);
        
        //Lays out and creates OK/Cancel buttons
        JButton OKButton = new JButton("Save");
        OKButton.addActionListener(this);
        
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);
        
        Vector buttons = new Vector(2);
        buttons.add(OKButton);
        buttons.add(cancelButton);
        DesignerHelper.equalizeComponentSizes(buttons);
        buttons.removeAllElements();
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(OKButton);
        buttonPanel.add(new JLabel("  "));
        buttonPanel.add(cancelButton);
        
        // Making Save the default button means Enter goes through actionPerformed and validation
        // exactly like a click.
        this.getRootPane().setDefaultButton(OKButton);
        
        buttonsPanel.add(buttonConstraints, buttonPanel);
    }
    
    
    // Password fields are only editable for new users or when reset is ticked
    private void buildPasswordLayout()
    {
        final SecurityUserMaintenanceDialog thisDialog = this;
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints("weightx=1,weighty=0");
        passwordPanel.setLayout(grid);

        resetPasswordAttr.setText(headings[RESET_PASSWORD]);
        resetPasswordAttr.setSelected(reset);
        // Ticking reset enables both password fields and unticking disables them again; any typed
        // text stays in the fields either way.
        resetPasswordAttr.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
	            {
	                password1Attr.setEnabled(resetPasswordAttr.isSelected());
	                password2Attr.setEnabled(resetPasswordAttr.isSelected());
	            }
        	});
        passwordPanel.add(resetPasswordConstraints, resetPasswordAttr);
        passwordPanel.add(password1labelConstraints, password1Label);
        passwordPanel.add(password1Constraints, password1Attr);
        passwordPanel.add(password2labelConstraints, password2Label);
        passwordPanel.add(password2Constraints, password2Attr);
        passwordPanel.add(passwordHelpConstraints, new JLabel(headings[PASSWORD_HELP]));
        
        // For existing users, the password fields start locked until reset is ticked. A new user
        // must enter a password, so the fields are open and the reset box is disabled.
        if ((selectedUser.getUserId() != null) && (selectedUser.getUserId().length() > 0))
        {
            password1Attr.setEnabled(false);
            password2Attr.setEnabled(false);			
        }
        else
        {
            password1Attr.setEnabled(true);
            password2Attr.setEnabled(true);
        	resetPasswordAttr.setEnabled(false);
        }	
    }
     
     
    private void buildrolesLayout()
    {
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints("weightx=1,weighty=0");
        rolePanel.setLayout(grid);
        
        JPanel userIdPanel = new JPanel();
        userIdPanel.setLayout(new BoxLayout(userIdPanel,BoxLayout.X_AXIS));
        userIdAttr.setText(selectedUser.getUserId());
        // An existing id is shown read-only; editing it would have no effect anyway, because
        // update copies the field only for new users.
        if ((selectedUser.getUserId() != null) && (selectedUser.getUserId().length() > 0))
        {
      	 	userIdAttr.setEnabled(false);
        }
        else
        {
        	//Only if adding a new user display the format information
        	rolePanel.add(userIdHelpConstraints, new JLabel(headings[USERID_HELP]));
        }
       //	Lay out the panel
        userIdPanel.add(new JLabel(headings[USERID]));
        userIdPanel.add(new JLabel(" "));
        userIdPanel.add(userIdAttr);
        rolePanel.add(userIdConstraints,userIdPanel);
        
        // rolePanel layout for Selection
        JPanel p1 = new JPanel(grid);
        p1.setBorder(new TitledBorder(headings[ROLES]));
		
        // Sorts the list returned by getRoleNames in place, then copies it into rolesModel in that
        // order.
        List roles =selectedUser.getRoleNames();
        Collections.sort(roles);
        rolesModel = new DefaultListModel();
        
        for (Iterator iter = roles.iterator(); iter.hasNext();)
        {
            String roleName = (String)iter.next();
            rolesModel.addElement(roleName);
        }
        
        rolesList = new JList(rolesModel);
        // Multiple selection lets deleterole remove several roles at once.
        rolesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        JScrollPane scroll = new JScrollPane(rolesList);
        scroll.setPreferredSize(new Dimension(150,150));
        p1.add(rolesConstraints, scroll);
        
        //Adds buttons for Add/Delete on screen
        JButton addButton = new JButton("Add");
        addButton.addActionListener(this);
        JButton deleteButton = new JButton("Delete");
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
        p1.add(selectionButtonConstraints,buttonPanel);
        
        rolePanel.add(rolesPanelConstraints,p1);
    }
    
    
    private void buildGroupMembershipsLayout()
    {
        // Called only for existing users, because the server query is keyed by user id.
        List groupNames =getGroupsForUserFromServer();
        StringGridBagLayout grid = new StringGridBagLayout();
        groupMembershipsPanel.setLayout(grid);
        groupMembershipsPanel.setBorder(new TitledBorder(headings[GROUPS]));
        
        StringBuffer g = new StringBuffer();
        
        if (groupNames.size() > 0)
        {
            // Names are joined with a comma and a space. A <br> is inserted before any name that
            // would push the running count past 100 characters, and the count then restarts at
            // that name's length. For example, at 95 characters the separator makes 97 and a
            // 5-character name would give 102, so that name starts a new line with a count of 5.
            // The trailing comma stays on the earlier line.
            final int maxLineLength = 100;
            int lineLength = 0;
            boolean first = true;
            
            for (Iterator iter = groupNames.iterator(); iter.hasNext();)
            {
                if (first)
                {
                    first = false;
                }
                else
                {
                    g.append(", ");
                    lineLength += 2;
                }
                
                String name = (String)iter.next();
                if (lineLength + name.length() > maxLineLength)
                {
                    g.append("<br>");
                    lineLength = 0;
                }
                
                g.append(name);
                lineLength += name.length();
            }
        }
        else
        {
            // With no groups, the panel still appears and shows None.
            g.append("None");
        }
        
        // The joined text, including its <br> markers, goes through HTMLText.toHTML to become the
        // label's content.
        JLabel groups = new JLabel(new HTMLText(g.toString()).toHTML());
        groupMembershipsPanel.add(groupMembersConstraints,groups);
    }
    
    
    public void deleterole()
    {
        // Does nothing when no role is selected.
        if (rolesList.getSelectedIndex() == -1)
            return;
        
        // getSelectedIndices is in ascending order, and each removal shifts the later rows up by
        // one, so the i-th index is reduced by i. For example, selecting rows 1 and 3 removes row
        // 1 and then row 2, which now holds the original row 3.
        int[] selectedroles = rolesList.getSelectedIndices();
        for(int i = 0; i < selectedroles.length;i++)
        {
            rolesModel.removeElementAt(selectedroles[i] - i);
        }
    }
        
    // Returning All roles to be added
    private List getrolesFromServer()
    {
        // Each server command carries the current session id. The reply is cast to a List, and
        // addrole treats its elements as strings.
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("LIST_ROLES", "");
        return (List)ServerCommander.Instance().callServer(clientCommand);
    }
    
    
    private List getGroupsForUserFromServer()
    {
        SecurityCommand clientCommand = new SecurityCommand(ServerCommander.Instance().getSessionId());
        // The reply lists the group names for the selected user id, and
        // buildGroupMembershipsLayout reads each entry as a String.
        clientCommand.addParameter("LIST_GROUPS_FOR_USER", selectedUser.getUserId());
		return (List)ServerCommander.Instance().callServer(clientCommand);
    }
    
    
    /* Panels are laid out as roles (top left), password (top right),
     * group memberships (existing users only) and buttons.
     */
    private void initialise()
    {
        // Each builder runs before its panel is added to the outer panel. Group memberships appear
        // only for existing users, because a new user has no id to query.
        StringGridBagLayout grid = new StringGridBagLayout();
        JPanel outerPanel = new JPanel(grid);
        buildrolesLayout();
        outerPanel.add(topLeftConstraints, rolePanel);
        buildPasswordLayout();
        outerPanel.add(topRightConstraints, passwordPanel);
        if (!StringUtil.isStringNullOrEmpty(selectedUser.getUserId()))
        {
            //Existing users show their group memberships
            buildGroupMembershipsLayout();
            outerPanel.add(groupsConstraints,groupMembershipsPanel);
        }
        buildButtons();
        outerPanel.add(bottomConstraints, buttonsPanel);
        setContentPane(outerPanel);
        setModal(true);
        setTitle("User maintenance");
        // Packing and positioning happen before setVisible, so the dialog appears at its final
        // size and place.
        packAndSetMinimumSize();
        setLocation(300,200);
        setVisible(true);		
    }
    
    
    // Saves the user and, for new users or a reset, the password
    private void update()
    {
        // Role names are taken from rolesModel in display order and replace the user's previous
        // list entirely.
        ArrayList roleNames =new ArrayList(rolesModel.size());
        for (int i = 0; i < rolesModel.size(); i++)
        {
            roleNames.add(rolesModel.getElementAt(i));
        }
        
        selectedUser.setRoleNames(roleNames);

        boolean setPassword = false;

        // A password is sent when reset is ticked or when the user is new.
        if (resetPasswordAttr.isSelected())
        {
            setPassword = true;
        }

        if ((selectedUser.getUserId() == null) || (selectedUser.getUserId().length() == 0))
        {
            // This is the only place a new user's id is taken from the text field. The parent
            // dialog is told about the new user before the UPDATE_USER command is sent.
            selectedUser.setUserId(userIdAttr.getText());
            setPassword = true;
            dialog.updateDisplayWithNewUser(selectedUser.getUserId());
        }

        SecurityCommand clientCommand1 = new SecurityCommand(ServerCommander.Instance().getSessionId());
        clientCommand1.addParameter("UPDATE_USER", selectedUser);
        ServerCommander.Instance().callServer(clientCommand1);

        if (setPassword)
        {
            // The password is read from the first field only; validateFunction has already checked
            // that it matches the second field for every case that sends it.
            String password = new String(password1Attr.getPassword());
            SecurityCommand clientCommand2 = new SecurityCommand(ServerCommander.Instance().getSessionId());
            clientCommand2.addParameter("NEW_PASSWORD", selectedUser.getUserId());
            clientCommand2.addParameter("PASSWORD", password);
            ServerCommander.Instance().callServer(clientCommand2);
        }

        // Keeps the parent's user list current, so a later new-user dialog rejects this id in
        // userAlreadyExists.
        if (!dialog.getUsers().contains(selectedUser.getUserId()))
        {
            dialog.getUsers().add(selectedUser.getUserId());
        }	
    }
    
    // Shows an error and returns true if the user id is already in use
    public boolean userAlreadyExists(String userId)
    {
        // Uses contains on the parent's list of ids, so ids that differ only in letter case count
        // as different users.
        if (dialog.getUsers().contains(userId))
        {
            DesignerHelper.displaySubstitutableErrorMessage(null, "User $ already exists", userId);
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    /**
     * Returns false at the first failed check and leaves any message to the helper that failed.
     * Both password fields are read up front for the comparisons and the length check.
     */
    private boolean validateFunction()
    {
        String password = new String(password1Attr.getPassword());
        String confirmPassword = new String(password2Attr.getPassword());

        // A new user needs an id that is not already taken, a non-empty id, both password fields
        // filled, and matching passwords. The duplicate check runs before the empty-id check.
        if ((selectedUser.getUserId() == null) || (selectedUser.getUserId().length() == 0))
        {
            if (userAlreadyExists(userIdAttr.getText()))
            {
                return false;
            }

			if (!DesignerFunctionFrame.checkMandatoryField(headings[USERID], userIdAttr))
			{
				return false;
			}
			if (!DesignerFunctionFrame.checkMandatoryField(headings[NEW_PASSWORD], password1Attr))
			{
				return false;
			}
			if (!DesignerFunctionFrame.checkMandatoryField(headings[REPEAT_PASSWORD], password2Attr))
			{
				return false;
			}
			if (!password.equals(confirmPassword))
			{
				DesignerHelper.displayErrorMessage(null, "Password not the same as confirm password");
				return false;
			}
        }
        else if (resetPasswordAttr.isSelected())
        {
			if (!DesignerFunctionFrame.checkMandatoryField(headings[NEW_PASSWORD], password1Attr))
			{
				return false;
			}
			if (!DesignerFunctionFrame.checkMandatoryField(headings[REPEAT_PASSWORD], password2Attr))
			{
				return false;
			}
    		password = new String(password1Attr.getPassword());
    		confirmPassword = new String(password2Attr.getPassword());
			if (!password.equals(confirmPassword))
			{
				DesignerHelper.displayErrorMessage(null, "Password not the same as confirm password");
				return false;
			}
        }

        // These length limits apply in every case: 200 characters for the id and 50 for the
        // password. For an existing user without reset, password holds whatever is in the locked
        // first field.
        if (!DesignerFunctionFrame.checkLength(headings[USERID], userIdAttr.getText(), 200))
        {
            return false;
        }

        if (!DesignerFunctionFrame.checkLength(headings[NEW_PASSWORD], password, 50))
        {
            return false;
        }
        return true;
    }
}
