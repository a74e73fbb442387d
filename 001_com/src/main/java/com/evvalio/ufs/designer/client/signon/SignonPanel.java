/*
 * Builds a signon form and runs the signon exchange with the server. The form holds a userid
 * field, a password field, a change-password checkbox with two new-password fields, and a red
 * error label. Pressing Signon, or Enter through the default button set in addNotify, calls
 * validateParameters. That checks the fields locally, then calls signonUser, which encrypts the
 * credentials into a SecurityCommand and sends it through ServerCommander. A String reply becomes
 * the session id, the userid is saved to preferences and the listener, if any, is told. Any
 * failure leaves a message in the error label or a message box instead.
 */
package com.evvalio.ufs.designer.client.signon;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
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
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class SignonPanel extends JPanel
{
    /**
     * Read during construction to decide whether the checkbox is shown, by setFocus, and after
     * signon for the evaluation checks.
     */
    private ServerProperties serverProperties;
    /**
     * Stays null until the server returns a session id, so isApproved reports false until then.
     */
    private String sessionId;
    /**
     * Optional and single; when it is null a successful signon only stores the session id.
     */
    SignonListener signonListener;
    
    private JTextField userid;
    private JPasswordField  password;
    private JLabel newPasswordLabel1;
    private JLabel newPasswordLabel2;
    private JPasswordField  newPassword1;
    private JPasswordField  newPassword2;
    private JLabel  errorMessage;
    private JCheckBox resetPasswordAttr;
    private JButton OKButton;
    
    private static final int BORDER_TOP = 20;
    private static final int BORDER_BOTTOM = 10;
    private static final int BORDER_SIDE = 60;
    private static final int FIELD_SIZE = 8;
    private static final Color ebaseBgColor = new Color(254,254,244);
  
    private static final String useridLabel = "Userid :";
    private static final String passwordLabel = "Password :";
    private static final String newPassword1Label = "New password:";
    private static final String newPassword2Label = "Confirm password:";
    private static final String resetPasswordLabel = "Change password";
    
    private static final String MESSAGE_2 = "New password fields not the same";
    private static final String MESSAGE_3 = "Userid must be supplied";
    private static final String MESSAGE_4 = "Password must be supplied";
    private static final String MESSAGE_5 = "New password must be supplied";
    private static final String MESSAGE_6 = "Confirm password must be supplied";
    
    private static final String copyRight = "Copyright Northwind Systems Inc. 2002, 2011. All rights reserved.";
    private static final String version = "Version ";
    private static final String build = "Build ";
    public static final String title = "Northwind Xi Designer user signon";
    
    
    /**
     * The properties are assigned before initialize because initialize reads them to decide
     * whether the checkbox is shown.
     */
    public SignonPanel(ServerProperties serverProperties)
    {
    	super(new BorderLayout());
		this.serverProperties = serverProperties; 	
    	initialize();
    }
    
    public void setSignonListener( SignonListener listener)
    {
    	this.signonListener = listener; 	
    }
    
    /**
	 * This is called when the signon panel is first being displayed, so that
	 * the userid is filled in where known and the focus is put on the appropriate field.
	 */
	public void setFocus()
	{
		// Evaluation systems always prefill the evaluation user, ignoring any saved preference.
		if (this.serverProperties.isEvaluationSystem())
		{
			userid.setText( Constants.EVALUATION_USER);
			password.requestFocus();
		}
		else
		{
			// The saved user is the one validateParameters stores after each successful signon.
			String user = DesignerState.inst().getDesignerPreferences().getDesignerUser();
			if (!StringUtil.isStringNullOrEmpty(user))
			{
				userid.setText(user);
				password.requestFocus();
			}
			else
			{
				userid.requestFocus();
			}
		}
	}
    
    private void initialize()
    {
    	ImageIcon icon = DesignerIconFactory.Instance().getImageIcon("images/splash_img_trans.gif");
    	JLabel image = new JLabel(icon,SwingConstants.LEFT);
    	
    	JLabel copyR = new JLabel( copyRight, SwingConstants.CENTER);
    	copyR.setFont(copyR.getFont().deriveFont(Font.BOLD));
    	copyR.setBorder(BorderFactory.createEmptyBorder(0,0,3,0));
    	JLabel vers = new JLabel( version + "4.3.2, " + build + "20120203", SwingConstants.CENTER);
    	vers.setFont(vers.getFont().deriveFont(Font.BOLD));
    	errorMessage = new JLabel();
    	errorMessage.setForeground(Color.red);
	
    	Dimension size = copyR.getPreferredSize();
    	errorMessage.setPreferredSize(new Dimension(size.width, size.height+6));
    	errorMessage.setMinimumSize(new Dimension(size.width, size.height+6));
    	
    	
    	userid = new JTextField( FIELD_SIZE);
    	password = new JPasswordField( FIELD_SIZE);
    	
    	resetPasswordAttr = new JCheckBox(resetPasswordLabel);
    	resetPasswordAttr.setOpaque(false);
    	resetPasswordAttr.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				resetPassword();
			}
		});
    	
    	// The checkbox height is matched to the text field so it lines up with the password field
    	// on the same row.
    	resetPasswordAttr.setPreferredSize( new Dimension (resetPasswordAttr.getPreferredSize().width, userid.getPreferredSize().height));
    	// Hiding the checkbox does not stop it from being selected later, because a
    	// ResetPasswordException reply selects it in signonUser.
    	if (! serverProperties.isUserManagerSupportsPasswordChange())
    	{
    		resetPasswordAttr.setVisible(false);
    	}

    	newPasswordLabel1 = new JLabel(newPassword1Label, SwingConstants.RIGHT);
    	newPasswordLabel2 = new JLabel(newPassword2Label, SwingConstants.RIGHT);
    	newPassword1 = new JPasswordField( FIELD_SIZE);
    	newPassword2 = new JPasswordField( FIELD_SIZE);
    	// The new-password fields start hidden and only appear once the checkbox is selected.
    	showNewPasswordStuff( false);

    	

    	JPanel buttonPanel = new JPanel();
    	buttonPanel.setOpaque(false);
    	OKButton = new JButton("Signon");
    	OKButton.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				OKButtonPushed();
			}
		});
    	buttonPanel.add(OKButton);

    	
    	// Seven columns give two label and field pairs, with the wide gap column between them. Odd
    	// rows hold components and even rows are spacers between them.
    	FormLayout layout = new FormLayout( 
        		"pref, 3dlu, pref:g(0.5), 8dlu, pref, 3dlu, pref:g(0.5)",
        		"pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 0dlu, pref, 3dlu, default, 3dlu, pref, 1dlu, pref, 0dlu, pref");
        PanelBuilder builder = new PanelBuilder( layout);
    	CellConstraints cc = new CellConstraints();
    	
    	JLabel labelUserId = new JLabel(useridLabel, SwingConstants.RIGHT);
    	JLabel labelPassword = new JLabel(passwordLabel, SwingConstants.RIGHT);
    	builder.add( image, cc.xyw(1,1,7));
    	builder.add( copyR, cc.xyw(1,3,7));
    	builder.add( vers, cc.xyw(1,5,7));
    	builder.add( errorMessage, cc.xyw(1,9,7));
    	
    	builder.add( labelUserId, cc.xy(1,11));
    	builder.add( userid, cc.xy(3,11));
    	builder.add( labelPassword, cc.xy(1,13));
    	builder.add( password,  cc.xy(3,13));
    	builder.add( resetPasswordAttr, cc.xyw(5,13,3));
     	
    	// Each hidden component is wrapped so its cell keeps a fixed size, which keeps the panel's
    	// layout the same whichever way the new-password fields are toggled.
    	builder.add( new FixedSizeHidingPanel(newPasswordLabel1), cc.xy(1,15));
    	builder.add( new FixedSizeHidingPanel(newPassword1), cc.xy(3,15));
    	builder.add( new FixedSizeHidingPanel(newPasswordLabel2), cc.xy(5,15));
    	builder.add( new FixedSizeHidingPanel(newPassword2),  cc.xy(7,15));
    	
    	builder.addSeparator( null, cc.xyw(1,17, 7));
    	builder.add( buttonPanel, cc.xyw(1,19, 7));
    	
    	JPanel panel = builder.getPanel();
    	panel.setBackground(ebaseBgColor);
        panel.setBorder(BorderFactory.createEmptyBorder(BORDER_TOP, BORDER_SIDE, BORDER_BOTTOM, BORDER_SIDE));
	
		add(panel);
		
	}
    
    @Override
    public void addNotify()
	{
		super.addNotify();
		// The root pane is only reachable once this panel has been added to a hierarchy,
		// so the default button is set here
		JRootPane rootPane = SwingUtilities.getRootPane(this);
		// With this default button set, pressing Enter in any field runs OKButtonPushed.
		rootPane.setDefaultButton(OKButton);
		
		
	}

    /**
     * The listener hears only after validateParameters succeeds, and that includes the server
     * call, so getSessionId is already non-null when it is passed on.
     */
    private void OKButtonPushed()
    {
    	// Validate and sign on before notifying the listener
        if (validateParameters())
        {
        	if ( signonListener != null)
        	{
        		signonListener.signedOnSuccess( getSessionId(), getUser(), getPassword());
        	}
        }
    }
    
    /**
     * Runs whenever the checkbox is toggled. The revalidate and repaint calls make the visibility
     * change take effect, and focus moves to the first new password only when the fields are being
     * shown.
     */
    private void resetPassword()
    {
    	showNewPasswordStuff( resetPasswordAttr.isSelected());
		resetPasswordAttr.revalidate();
		if (resetPasswordAttr.isSelected())
		{
			newPassword1.requestFocus();
		}
		repaint();
    }
    
    /**
     * Checks to see if the user signed on successfully.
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
    	return new String(password.getPassword());
    }
    
    public String getSessionId()
    {
    	return sessionId;
    }
  
	/**
	 * Returns false in three cases: encryption fails (a message box is shown), the server returns
	 * null (the error label is left unchanged) or the server returns an ExceptionWrapper. Any
	 * other reply is cast to String and stored as the session id.
	 */
	private boolean signonUser(String user, String password)
	{
		SecurityCommand clientCommand = new SecurityCommand ( null);
		
		// encrypt the userid and password
		try
		{
			String encryptedUser = clientCommand.encrypt( user);
			String encryptedPassword = clientCommand.encrypt( password);
			clientCommand.addParameter( "SIGNON", encryptedUser);
			clientCommand.addParameter( "PASSWORD", encryptedPassword);
			
			// Only the first new password is sent; validateParameters has already checked that it
			// equals the confirmation.
			if ( resetPasswordAttr.isSelected())
			{
				String newPass = new String( this.newPassword1.getPassword());
				clientCommand.addParameter( "NEW_PASSWORD", clientCommand.encrypt( newPass));
			}

		} 
		catch (FormException e)
		{
			e.printStackTrace();
			DesignerHelper.displayErrorMessage( null, e.getMessage());
			return false;
		}
				
		Object result = ServerCommander.Instance().callServer( clientCommand);
		
		if (result == null)
		{
			return false;
		}
		
		if(result instanceof ExceptionWrapper )
        {
			ExceptionWrapper wrapper = (ExceptionWrapper)result;
			Exception e = wrapper.exception;
            
            // A reset-password reply selects the checkbox and reveals the new-password fields, so
            // the user can enter one and press Signon again.
            if ( e instanceof ResetPasswordException)
            {
            	this.resetPasswordAttr.setSelected(true);
            	showNewPasswordStuff( true);
            }

            errorMessage.setText(e.getMessage());
			return false;
        }
		
		if (this.resetPasswordAttr.isSelected())
		{
			DesignerHelper.displayInfoMessage( null, "Password has been changed");
		}
		
		// Signon successful
		this.sessionId = (String) result;
		
		// For evaluation systems, a negative day count ends the program. Zero or more shows the
		// count; for example, 0 gives "There are 0 days of the evaluation period remaining".
		if (this.serverProperties.isEvaluationSystem())
		{
			int daysRemaining = this.serverProperties.getEvaluationDaysRemaining();
			if (daysRemaining < 0)
			{
			    DesignerHelper.displayInfoMessage(null, "Expired");
				// Exiting here means true is never returned for an expired evaluation.
				System.exit(0);
			}
			else
			{
			    DesignerHelper.displaySubstitutableInfoMessage(null, 
			                                                   "There are $ days of the evaluation period remaining",
			                                                   String.valueOf(daysRemaining));
			}
		}
		return true;
	}
    
    // Show or hide all the new password stuff
    private void showNewPasswordStuff( boolean show)
    {
    	// This changes visibility only, so typed new passwords remain in the fields while hidden.
    	newPasswordLabel1.setVisible(show);
    	newPasswordLabel2.setVisible(show);
    	newPassword1.setVisible(show);
    	newPassword2.setVisible(show);
    }
	
	/**
	* Checks the username and password before attempting to sign in.
	* @return true if successfully signed on
	*/
	private boolean validateParameters()
	{
	
		// Checks run in order and stop at the first failure, which sets its message and moves
		// focus to the offending field. For example, user "bob" with an empty password shows
		// "Password must be supplied" and focuses the password field.
		String user = userid.getText();
		String pass = new String( password.getPassword() );

		// Ensure user has been specified
		if (user == null || user.length() == 0)
		{
			errorMessage.setText(MESSAGE_3);
			userid.requestFocus();
			return false;
		}
		
		// Ensure password has been specified
		if (pass.length() == 0)
		{
			errorMessage.setText(MESSAGE_4);
			password.requestFocus();
			return false;
		}
		
		// The new-password checks apply only when the checkbox is selected; otherwise those fields
		// are ignored.
		if ( resetPasswordAttr.isSelected())
		{
			String new1 = new String( this.newPassword1.getPassword());
			String new2 = new String( this.newPassword2.getPassword());
			
			if ( StringUtil.isStringNullOrEmpty(new1))
			{
				errorMessage.setText(MESSAGE_5);
				newPassword1.requestFocus();
				return false;
			}
			else if ( StringUtil.isStringNullOrEmpty(new2))
			{
				errorMessage.setText(MESSAGE_6);
				newPassword2.requestFocus();
				return false;
			}
			else if ( ! new1.equals(new2))
			{
				errorMessage.setText(MESSAGE_2);
				newPassword1.requestFocus();
				return false;
			}
		}
			
		// A failed server signon clears the current password and leaves the error label as
		// signonUser set it.
		if (!signonUser(user, pass))
		{
			// Clear password on failure
			password.setText(null);
			return false;
		}

		// The userid is saved only after a successful signon, so setFocus prefills it next time.
		DesignerPreferences pref = DesignerState.inst().getDesignerPreferences();
		pref.setDesignerUser( getUser());
		pref.savePreferences();

		return true;
	}
	
    /**
     * The wrapper's preferred, minimum and maximum sizes are copied from the component once at
     * construction, so later size changes to the component are not followed. It is non-opaque so
     * the form's background colour shows through.
     */
    private class FixedSizeHidingPanel extends JPanel
    {
    	FixedSizeHidingPanel( JComponent comp)
    	{
    		super(new BorderLayout());
    		
    		add(comp);
    		this.setPreferredSize(comp.getPreferredSize());
    		this.setMinimumSize(comp.getMinimumSize());
    		this.setMaximumSize(comp.getMaximumSize());
    		
    		setOpaque(false);
    	}
    }
	
}
