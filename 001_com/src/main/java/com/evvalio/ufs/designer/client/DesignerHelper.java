/*
 * Shows the designer's Swing message, confirmation, choice and option dialogs, along with a few
 * small UI utilities. Most public display methods choose a title and JOptionPane option and
 * message types, then delegate to one of the private show helpers. Those helpers fall back to
 * ModalDialog's main frame whenever no parent component is given. The substitutable overloads fill
 * in the message one parameter at a time: each passes its first parameter to
 * Helper.stringSubstitution for "$", then hands the result and the remaining parameters to the
 * overload with one parameter fewer. The remaining methods show a waiting popup, extract
 * &&-prefixed variable names from text, equalize component sizes, format the current time and open
 * help pages.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.MultilineJOptionPane;
import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.Helper;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class DesignerHelper {
	
	
	
	public static boolean displayConfirmationMessage(Component parentComponent, Object message) {
		// A reply of Yes gives true; No and closing the dialog (JOptionPane.CLOSED_OPTION) both
		// give false.
		return showConfirmDialog(parentComponent, message, "Question", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static boolean displaySubstitutableScrollableConfirmationMessage(String msgText, String parm1) {
		String newMessage = Helper.stringSubstitution(msgText, "$", parm1);
		return displayScrollableConfirmationMessage(newMessage);
	}
	
	public static boolean displayScrollableConfirmationMessage(String msgText) {
		ScrollableConfirmationDialog dialog = new ScrollableConfirmationDialog("Question", msgText);		
		// The reply is read from the dialog as soon as setVisible returns; the title is fixed to
		// "Question" and no parent component is passed.
		dialog.setVisible(true);
		return dialog.isYes();
	}

	public static int displayOkCancelMessage(Component parentComponent, Object message) {
		// Returns JOptionPane.OK_OPTION, CANCEL_OPTION or CLOSED_OPTION, so callers compare
		// against those constants rather than getting a boolean.
		return showConfirmDialog(parentComponent, message, "Question", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}

	public static int displayOkCancelWarningMessage(Component parentComponent, Object message) {
		return showConfirmDialog(parentComponent, message, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
	}

	public static void displayErrorMessage(Component parentComponent, Object message) {
		// Error and info messages go through the wrapping multiline pane, while the warning and
		// substituted variants use a plain JOptionPane.
		showMessageDialog(parentComponent, message, "Error", JOptionPane.ERROR_MESSAGE, true);
	}

	public static void displayInfoMessage(Component parentComponent, Object message) {
		showMessageDialog(parentComponent, message, "Information", JOptionPane.INFORMATION_MESSAGE, true);
	}

	public static void displayWarningMessage(Component parentComponent, String message) {
		showMessageDialog(parentComponent, message, "Warning", JOptionPane.WARNING_MESSAGE, false);
	}

	public static int displaySubstitutableChoiceMessage(Component parentComponent, String message, Object[] options, Object defaultOption) { 
		// The message is shown as given, with no "$" substitution; the result is the index of the
		// chosen entry in options, or JOptionPane.CLOSED_OPTION if the dialog is closed.
		return showOptionDialog(parentComponent, message, "Question", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, options, defaultOption);
	}

	public static int displaySubstitutableOkCancelMessage(Component parentComponent, String message, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return showConfirmDialog(parentComponent, newMessage, "Question", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
	}
	
	
	public static int displaySubstitutableChoiceMessage(Component parentComponent, String message, Object[] options, Object defaultOption, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return showOptionDialog(parentComponent, newMessage, "Question", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, options, defaultOption);
	}
	
	
	public static int displaySubstitutableChoiceMessage(Component parentComponent, String message, Object[] options, Object defaultOption, String parm1, String parm2) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		// The single-parameter overload then substitutes parm2 into text that already holds parm1,
		// so parameters are applied strictly in order.
		return displaySubstitutableChoiceMessage(parentComponent, newMessage, options, defaultOption, parm2);
	}
	
		
	public static boolean displaySubstitutableConfirmationMessage(Component parentComponent, String message, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return showConfirmDialog(parentComponent, newMessage, "Question", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public static boolean displaySubstitutableConfirmationMessage(Component parentComponent, String message, String parm1, String parm2) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return displaySubstitutableConfirmationMessage(parentComponent, newMessage, parm2);
	}

	public static int displaySubstitutableYesNoCancelMessage(Component parentComponent, String message) {
		// Returns YES_OPTION, NO_OPTION, CANCEL_OPTION or CLOSED_OPTION unchanged, leaving callers
		// to tell a cancel apart from closing the dialog.
		return showConfirmDialog(parentComponent, message, "Question", JOptionPane.YES_NO_CANCEL_OPTION);
	}
	
	public static int displaySubstitutableYesNoCancelMessage(Component parentComponent, String message, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return displaySubstitutableYesNoCancelMessage(parentComponent, newMessage);
	}

	public static int displaySubstitutableYesNoCancelMessage(Component parentComponent, String message, String parm1, String parm2) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		// Calls the three-argument overload, which substitutes parm2 into the message that already
		// has parm1.
		return displaySubstitutableYesNoCancelMessage(parentComponent, newMessage, parm2);
	}

	public static boolean displaySubstitutableConfirmationMessage(Component parentComponent, String message, String parm1, String parm2, String parm3) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		return displaySubstitutableConfirmationMessage(parentComponent, newMessage, parm2, parm3);
	}

	public static void displaySubstitutableErrorMessage(Component parentComponent, String message, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		showMessageDialog(parentComponent, newMessage, "Error", JOptionPane.ERROR_MESSAGE, false);
	}

	public static void displaySubstitutableErrorMessage(Component parentComponent, String message, String parm1, String parm2) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		displaySubstitutableErrorMessage(parentComponent, newMessage, parm2);
	}

	public static void displaySubstitutableErrorMessage(Component parentComponent, String message, String parm1, String parm2, String parm3) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		displaySubstitutableErrorMessage(parentComponent, newMessage, parm2, parm3);
	}

	public static void displaySubstitutableErrorMessage(Component parentComponent, String message, String parm1, String parm2, String parm3, String parm4) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		// Each extra parameter adds one level of recursion: parm1 is applied here, then the
		// three-, two- and one-parameter overloads apply parm2, parm3 and parm4 in that order.
		displaySubstitutableErrorMessage(parentComponent, newMessage, parm2, parm3, parm4);
	}

	public static void displaySubstitutableInfoMessage(Component parentComponent, String message, String parm1) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		showMessageDialog(parentComponent, newMessage, "Information", JOptionPane.INFORMATION_MESSAGE, false);
	}

	/**
	 * Shared display helper for the non-question dialogs: dowrap chooses MultilineJOptionPane over
	 * a plain JOptionPane.showMessageDialog, with the same owner fallback as the other show
	 * helpers.
	 */
	private static void showMessageDialog(Component parentComponent, Object message, String title, int messageType, boolean dowrap) {
		Component owner = parentComponent;
		if ( owner == null ) {
		    owner = ModalDialog.getMainFrame();
		}
		
		if ( dowrap ) {
			MultilineJOptionPane.doMultilineJOptionPane(owner, title, message, messageType, 100);
		}
		else {
			JOptionPane.showMessageDialog(owner, message, title, messageType);
		}
	}
	

	/**
	 * Public entry for a dialog with one button per option. options[0] is the preselected button,
	 * so options must hold at least one entry, since a null or empty array throws. The message
	 * type is always a warning. Returns the index of the clicked option or
	 * JOptionPane.CLOSED_OPTION.
	 */
	public static int showOptionsDialog(Component parentComponent, Object message, String title, String[] options) {
	    Component owner = parentComponent;
	    if ( owner == null ) {
	        // set the owner to be initial frame if no parent supplied. 
	        owner = ModalDialog.getMainFrame();
	    }
		return JOptionPane.showOptionDialog(owner, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
	}
	
	public static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType) {
	    Component owner = parentComponent;
	    if ( owner == null ) {
	        // set the owner to be initial frame if no parent supplied. 
	        owner = ModalDialog.getMainFrame();
	    }
		// This four-argument JOptionPane call always uses the question message type, whatever
		// optionType is passed.
		return JOptionPane.showConfirmDialog(owner, message, title, optionType);
	}

	private static int showConfirmDialog(Component parentComponent, Object message, String title, int optionType, int messageType) {
	    Component owner = parentComponent;
	    if ( owner == null ) {
	        // set the owner to be initial frame if no parent supplied. 
	        owner = ModalDialog.getMainFrame();
	    }
		return JOptionPane.showConfirmDialog(owner, message, title, optionType, messageType);
	}

	private static int showOptionDialog(Component parentComponent, Object message, String title, int optionType, int messageType, Object[] options, Object initialValue) {
	    Component owner = parentComponent;
	    if ( owner == null ) {
	        // set the owner to be initial frame if no parent supplied. 
	        owner = ModalDialog.getMainFrame();
	    }
		// Passing a null icon lets JOptionPane pick the standard icon for messageType.
		return JOptionPane.showOptionDialog(owner, message, title, optionType, messageType, null, options, initialValue);
	}

	public static void displaySubstitutableInfoMessage(Component parentComponent, String message, String parm1, String parm2) {
		String newMessage = Helper.stringSubstitution(message, "$", parm1);
		displaySubstitutableInfoMessage(parentComponent, newMessage, parm2);
	}
		
	/**
	 * Shows an undecorated 120 by 60 pixel window at the fixed screen position 500,400 and returns
	 * at once without blocking. The window stays on screen until the caller hides or disposes the
	 * returned JWindow. The cast relies on JWindow's default content pane being a JPanel.
	 */
	public static JWindow displayWaitingPopupWindow(String text) {
		JWindow popup = new JWindow();
		JPanel content = (JPanel)popup.getContentPane();
		
		popup.setSize(120, 60);
		popup.setLocation(500, 400);
		
		JLabel label = new JLabel(text);
		
		content.add(label);
		
		popup.setVisible(true);
		
		return popup;
	}

	/**
	 * Sizes every component to the largest preferred width and the largest preferred height, each
	 * taken independently: components preferring 80x20 and 60x30 both end up at 80x30. Every
	 * element must be a JComponent, otherwise the cast throws ClassCastException; an empty list
	 * does nothing.
	 */
	public static void equalizeComponentSizes(List components) {
		int i = 0;
		Dimension maxPreferred = new Dimension(0, 0);
		JComponent oneComponent = null;
		Dimension thisPreferred = null;
		
		for ( i = 0 ; i < components.size() ; i++ ) {
			oneComponent = (JComponent) components.get(i);
			
			thisPreferred = oneComponent.getPreferredSize();
			
			maxPreferred.width = Math.max(maxPreferred.width, (int) thisPreferred.getWidth());
			maxPreferred.height = Math.max(maxPreferred.height, (int) thisPreferred.getHeight());
		}
		
		for ( i = 0 ; i < components.size() ; i++ ) {
			oneComponent = (JComponent) components.get(i);
			// Each component gets its own copy, because Dimension is mutable and a single shared
			// instance altered through one component would alter the size of all of them.
			oneComponent.setPreferredSize((Dimension) maxPreferred.clone());
			oneComponent.setMaximumSize((Dimension) maxPreferred.clone());
		}
	}
	
	/**
	 * Enumerates the string passed in looking for tokens beginning with && and ending at the next character that 
	 * is neither a letter, a digit nor one of £ $ @ # ? _ .
	 */
	public static Object[] extractVariables(String whereClause) {
		// Null or empty input gives null rather than an empty array, while non-empty text without
		// any && gives an empty array.
		if ( whereClause == null || whereClause.length() == 0 ) {
			return null;
		}
		
		// Newlines become spaces, so a token ends at a line break just as it ends at a space.
		String workText = whereClause.replace('\n', ' ');
		int start = 0;
		
		Vector v = new Vector();
		
		start = workText.indexOf("&&");
		
		int length = 0;
		int i = 0;
		
		while ( start >= 0 ) {
			String workField = workText.substring(start + "&&".length());
			length = workField.length();
			
			for ( i = 0 ; i < length ; i++ ) {
				// i ends at the first character outside the allowed set, or at the field length
				// when the token runs to the end of the text.
				if ( !Character.isLetterOrDigit(workField.charAt(i)) && "£$@#?_.".indexOf(workField.charAt(i)) == -1) {
					break;
				}
			}
			
			// For "a=&&cust.id and b=&&x" the entries are "cust.id" and "x"; an && followed
			// directly by a space adds an empty string.
			v.add(workField.substring(0, i));
			
			// The next search resumes just past this token, so its characters are not scanned
			// again.
			start = workText.indexOf("&&", start + "&&".length() + i);
		}
		
		return v.toArray();		
	}

	/**
	 * The fields are not zero-padded, so a calendar time of 09:05:03 comes out as 9:5:3.
	 */
	public static String getTime() {
	    // Reads the clock in the JVM's default time zone; HOUR_OF_DAY gives a 24-hour value from 0
	    // to 23.
	    Calendar today = Calendar.getInstance();
	    int hh = today.get(Calendar.HOUR_OF_DAY);
	    int min = today.get(Calendar.MINUTE);
	    int ss = today.get(Calendar.SECOND);
	    return Integer.toString(hh)+":"+Integer.toString(min)+":"+Integer.toString(ss); 
	}
    
    public static void displayHelpPage(String helpPageUrl) {
        // Hands the URL to the main menu of the static DesignerApplet.APPLET instance, so this
        // works only once that instance is set.
        DesignerApplet.APPLET.getMainMenu().linkToDoc(helpPageUrl);
    }
    
    

}
