/*
 * Shows a modal sign-on window that collects a user id and password, and optionally a new
 * password, then sends them encrypted to the server in a security command. The constructor builds
 * and shows the window through initialise. Pressing Enter in the password field or clicking Signon
 * runs validateParameters, which checks the fields locally and then calls signonUser; the dialog
 * closes only when sign-on succeeds. signonUser stores the session id the server returns, and the
 * getters let the caller read the outcome. When the server answers with a password-reset
 * exception, the dialog switches to change-password mode and waits for another attempt.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.ServerProperties;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.security.authentication.ResetPasswordException;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Defines a class that represents the signon dialog
 */
public class SignonDialog
    extends ModalDialog
    implements ActionListener
{
    /**
     * Read by initialise to prefill the evaluation user and hide the change-password checkbox, and
     * by signonUser for the evaluation-period check.
     */
    private ServerProperties serverProperties;
    /**
     * Stays null until the server accepts a sign-on, and isApproved depends on that.
     */
    private String sessionId;
    private JTextField userid;
    private JPasswordField password;
    private JLabel newPasswordLabel1;
    private JLabel newPasswordLabel2;
    private JPasswordField newPassword1;
    private JPasswordField newPassword2;
    private JLabel errorMessage;
    /**
     * The user can toggle this checkbox, and signonUser also selects it when the server demands a
     * password reset.
     */
    private JCheckBox resetPasswordAttr;
    private JButton OKButton;
    
    /**
     * Padding in pixels for the empty border around the content panel.
     */
    private int BORDER_TOP = 20;
    private int BORDER_BOTTOM = 10;
    private int BORDER_SIDE = 60;
    /**
     * Column count given to every text and password field.
     */
    private int FIELD_SIZE = 8;

    private static final Color ebaseBgColor = new Color(254,254,244);
    private static final String useridLabel = "Userid :";
    private static final String passwordLabel = "Password :";
    private static final String newPassword1Label = "New password:";
    private static final String newPassword2Label = "Confirm password:";
    private static final String resetPasswordLabel = "Change password";
    /**
     * Messages that validateParameters shows in the red errorMessage label.
     */
    private static final String MESSAGE_2 = "New password fields not the same";
    private static final String MESSAGE_3 = "Userid must be supplied";
    private static final String MESSAGE_4 = "Password must be supplied";
    private static final String MESSAGE_5 = "New password must be supplied";
    private static final String MESSAGE_6 = "Confirm password must be supplied";
    private static final String copyRight = "Copyright Acme Software Ltd. 2002, 2012. All rights reserved.";
    private static final String version = "Version ";
    private static final String build = "Build ";
    private static final String title = "Acme Designer user signon";

    public SignonDialog(ServerProperties serverProperties) 
    {
        super();
        this.serverProperties = serverProperties;
        initialise();
    }
    
    public void actionPerformed(ActionEvent e) 
    {
        // The password field has this dialog as a listener, so pressing Enter there signs on the
        // same way the button does.
        if (e.getSource() == password || e.getSource() == OKButton ) {
            if (validateParameters()) {
            	// After a failure the dialog stays open, with the reason already shown in
            	// errorMessage.
            	close();
            }
        } else if ( e.getSource() == resetPasswordAttr ) {
        	
        	showNewPasswordStuff(resetPasswordAttr.isSelected());
        	// Revalidating lets the layout take in the fields that were just shown or hidden.
        	resetPasswordAttr.revalidate();
        	if ( resetPasswordAttr.isSelected() ) {
        		newPassword1.requestFocus();
        	}
        	repaint();
        }
    }

    public void initialise() 
    {
        // Reads serverProperties, so the constructor assigns that field before calling this
        // method.
        ImageIcon icon = 
            DesignerIconFactory.Instance().getImageIcon("images/splash_img_trans.gif");
        JLabel image = new JLabel(icon, SwingConstants.LEFT);
        JLabel copyR = new JLabel(copyRight, SwingConstants.CENTER);
        copyR.setFont(copyR.getFont().deriveFont(Font.BOLD));
        copyR.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
        JLabel vers = new JLabel(version+"4.3.2, "+build+"20120203", SwingConstants.CENTER);
        vers.setFont(vers.getFont().deriveFont(Font.BOLD));
        errorMessage = new JLabel();
        errorMessage.setForeground(Color.red);
        Dimension copyRSize = copyR.getPreferredSize();
        errorMessage.setPreferredSize(new Dimension(copyRSize.width, copyRSize.height + 6));
        errorMessage.setMinimumSize(new Dimension(copyRSize.width, copyRSize.height + 6));
        userid = new JTextField(FIELD_SIZE);
        password = new JPasswordField(FIELD_SIZE);
        password.addActionListener(this);
        // On an evaluation system the user id is prefilled, so only the password has to be typed.
        if (serverProperties.isEvaluationSystem()) {
            userid.setText(Constants.EVALUATION_USER);
            password.requestFocus();
        } else {
            userid.requestFocus();
        }
        
        resetPasswordAttr = new JCheckBox(resetPasswordLabel);
        resetPasswordAttr.setOpaque(false);
        resetPasswordAttr.addActionListener(this);
        // Matching the text field's height keeps the checkbox row aligned with the password row.
        resetPasswordAttr.setPreferredSize(new Dimension(resetPasswordAttr.getPreferredSize().width,userid.getPreferredSize().height));
    	// When the server's user manager cannot change passwords, the user has no way to turn on
    	// change-password mode here.
    	if ( !serverProperties.isUserManagerSupportsPasswordChange() ) {
    		resetPasswordAttr.setVisible(false);
    	}
        newPasswordLabel1 = new JLabel(newPassword1Label, SwingConstants.RIGHT);
        newPasswordLabel2 = new JLabel(newPassword2Label, SwingConstants.RIGHT);
        newPassword1 = new JPasswordField(FIELD_SIZE);
        newPassword2 = new JPasswordField(FIELD_SIZE);
        
        // The new-password fields start hidden until change-password mode is selected.
        showNewPasswordStuff(false);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        OKButton = new JButton("Signon");
        OKButton.addActionListener(this);
        // With Signon as the default button, Enter in other fields such as userid also triggers
        // sign-on.
        getRootPane().setDefaultButton(OKButton);
        buttonPanel.add(OKButton);

        // The seven columns are label, gap, field, gap, label, gap, field, and the two field
        // columns share extra width equally. Content sits on odd rows 1 to 19, with gap rows
        // between them.
        FormLayout layout = new FormLayout(
        	    "pref, 3dlu, pref:g(0.5), 8dlu, pref, 3dlu, pref:g(0.5)",
        	    "pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref," +
        	    " 3dlu, default, 3dlu, pref, 1dlu, pref, 0dlu, pref");
        
        PanelBuilder builder = new PanelBuilder(layout);
                               
        CellConstraints cc = new CellConstraints();

        JLabel labelUserId = new JLabel(useridLabel, SwingConstants.RIGHT);
        JLabel labelPassword = new JLabel(passwordLabel, SwingConstants.RIGHT);
        
        builder.add(image, cc.xyw(1, 1, 7));
        builder.add(copyR, cc.xyw(1, 3, 7));
        builder.add(vers, cc.xyw(1, 5, 7));
        builder.add(copyR, cc.xyw(1, 7, 7));
        builder.add(errorMessage, cc.xyw(1, 9, 7));
        builder.add(labelUserId, cc.xy(1,11));
        builder.add(userid, cc.xy(3,11));
        builder.add(labelPassword, cc.xy(1,13));
        builder.add(password, cc.xy(3,13));
        builder.add(resetPasswordAttr, cc.xyw(5,13,3));
        // Each component is wrapped so that hiding it still keeps its cell's size, which stops the
        // dialog from shrinking when change-password mode is toggled.
        builder.add(new FixedSizeHidingPanel(newPasswordLabel1), cc.xy(1,15));
        builder.add(new FixedSizeHidingPanel(newPassword1), cc.xy(3,15));
        builder.add(new FixedSizeHidingPanel(newPasswordLabel2), cc.xy(5,15));
        builder.add(new FixedSizeHidingPanel(newPassword2), cc.xy(7,15));
        builder.addSeparator(null, cc.xyw(1,17,7));
        builder.add(buttonPanel, cc.xyw(1,19,7));

        JPanel panel = builder.getPanel();        
        panel.setBackground(ebaseBgColor);
        panel.setBorder(BorderFactory.createEmptyBorder(BORDER_TOP,BORDER_SIDE,BORDER_BOTTOM,BORDER_SIDE));
        setContentPane(panel);

        setTitle(title);
        // The window is packed to its preferred size before it is locked non-resizable, centred
        // and shown.
        pack();
        setResizable(false);
        SwingUtil.centreWindowOnScreen(this);
        setVisible(true);
    }


    /**
     * This is true only after signonUser has succeeded, because that is the only place sessionId
     * is set.
     */
    public boolean isApproved() 
    {
        return sessionId != null;
    }

    public String getUser() 
    {
        return userid.getText();
    } 

    public String getPassword() 
    { 
        // After a failed attempt validateParameters clears this field, so this then returns an
        // empty string.
        return new String(password.getPassword());
    } 

    public String getSessionId() 
    { 
        return sessionId;
    } 
    
    /**
     * Encrypts the user, the password and, in change mode, the new password as command parameters,
     * then sends them through ServerCommander. It returns false when encryption fails (after
     * showing an error dialog), when the result is null, or when the result is an ExceptionWrapper
     * (whose message goes into errorMessage). Otherwise it stores the session id and runs the
     * evaluation-period check.
     */
    private boolean signonUser(String user, String password) 
    { 
        SecurityCommand clientCommand = new SecurityCommand(null);
        try {
            String encryptedUser = clientCommand.encrypt(user);
            String encryptedPassword = clientCommand.encrypt(password);
            clientCommand.addParameter("SIGNON", encryptedUser);
            clientCommand.addParameter("PASSWORD", encryptedPassword);
            // validateParameters has already checked that both new-password fields are filled and
            // match, so only the first one is sent.
            if ( resetPasswordAttr.isSelected() ) {
                clientCommand.addParameter("NEW_PASSWORD", clientCommand.encrypt(new String(newPassword1.getPassword())));
            }
        } catch (FormException e1) {
            e1.printStackTrace();
            DesignerHelper.displayErrorMessage(null, e1.getMessage());
            return false;
        }
        
        Object result = ServerCommander.Instance().callServer(clientCommand);
        // A null result fails without setting any message here.
        if (result == null) return false;
        if (result instanceof ExceptionWrapper) {
        	ExceptionWrapper wrapper = (ExceptionWrapper)result;
        	Exception e = wrapper.exception;
        	// The server requires a new password, so the dialog switches to change-password mode
        	// for the retry.
        	if ( e instanceof ResetPasswordException ) {
        		resetPasswordAttr.setSelected(true);
        		showNewPasswordStuff(true);
        	}
        	errorMessage.setText(e.getMessage());
        	return false;
        } else {
        	if ( resetPasswordAttr.isSelected() ) {
        		DesignerHelper.displayInfoMessage(null,"Password has been changed");
        	}
        }
        
        // Any result that is not an exception is taken to be the session id string.
        this.sessionId = (String)result;
        if (serverProperties.isEvaluationSystem()) {
            int daysRemaining = serverProperties.getEvaluationDaysRemaining();
            // A negative count ends the whole application after telling the user. Zero still signs
            // on, showing "There are 0 days ...".
            if (daysRemaining < 0) {
                DesignerHelper.displayInfoMessage(null,"Expired");
                System.exit(0);
            } else {
                DesignerHelper.displaySubstitutableInfoMessage(null,
                                                               "There are $ days of the evaluation period remaining",
                                                               String.valueOf(daysRemaining));
            }
        }

        return true;
    }
    
    /**
     * This changes only visibility, and the FixedSizeHidingPanel wrappers keep the space reserved.
     */
    private void showNewPasswordStuff(boolean show) {
    	newPasswordLabel1.setVisible(show);
    	newPasswordLabel2.setVisible(show);
    	newPassword1.setVisible(show);
    	newPassword2.setVisible(show);

    }
    
    /**
     * Checks, in order, the user id, the password, and then in change mode the first new password,
     * the second, and whether they are equal. The first check that fails sets its message, moves
     * focus to the field at fault and returns false. The server is contacted only when every check
     * passes.
     */
    private boolean validateParameters()
    {
        String user = userid.getText();
        String pass = new String(password.getPassword());
        if (user == null || user.length() == 0) {
            errorMessage.setText(MESSAGE_3);
            userid.requestFocus();
            return false;
        }
        if (pass == null || pass.length() == 0) {
            errorMessage.setText(MESSAGE_4);
            password.requestFocus();
            return false;
        }
        
        if ( resetPasswordAttr.isSelected() ) {
        	String new1 = new String(newPassword1.getPassword());
        	String new2 = new String(newPassword2.getPassword());
        	if ( StringUtil.isStringNullOrEmpty(new1) ) {
	            errorMessage.setText(MESSAGE_5);
	            newPassword1.requestFocus();
	            return false;
        	}
        	if ( StringUtil.isStringNullOrEmpty(new2) ) {
	            errorMessage.setText(MESSAGE_6);
	            newPassword2.requestFocus();
	            return false;
        	}
        	// When the two entries differ, focus goes back to the first new-password field.
        	if ( !new1.equals(new2)) {
	            errorMessage.setText(MESSAGE_2);
	            newPassword1.requestFocus();
	            return false;
        	}
        }
        
        if (!signonUser(user, pass)) {
            // After a failed attempt the password must be typed again, while the user id is kept.
            password.setText(null);
            return false;
        }
        return true;
    }
    
    /** Holds a component at its own size so hiding it keeps the layout stable. */
    private class FixedSizeHidingPanel extends JPanel
    {
        /**
         * Copies the wrapped component's preferred, minimum and maximum sizes, so the panel keeps
         * its size when the child is hidden. It is transparent so the dialog's background shows
         * through.
         */
        FixedSizeHidingPanel(JComponent comp)
        {
        	super(new BorderLayout());
        	
        	this.add(comp);
        	this.setPreferredSize(comp.getPreferredSize());
        	this.setMinimumSize(comp.getMinimumSize());
        	this.setMaximumSize(comp.getMaximumSize());
        	this.setOpaque(false);
        }
    }

}
