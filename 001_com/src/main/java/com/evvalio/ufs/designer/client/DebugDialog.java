/*
 * Shows the current user's form execution log, fetched from the server with a SecurityCommand
 * carrying GET_USER_LOG, in a read-only text area. Refresh fetches it again. Clear sends
 * CLEAR_USER_LOG and resets the text locally without fetching. Close, Escape and the window close
 * box all hide and dispose the frame after clearing the menu's reference to it. The log area's
 * font comes from the designer preferences and is applied whenever LogPanel.updateUI runs.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.SecurityCommand;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Window showing the form execution log fetched from the server
 *
 */
public class DebugDialog
extends JFrame
implements ActionListener {

	/**
	 * The menu keeps a reference to this dialog, and every way of closing resets it with
	 * setDebugDialog(null).
	 */
	private DesignerMainMenu menu;

	/**
	 * Holds the last log text returned by the server. Null means there is none or it was just
	 * cleared, and the text area then shows "Log is empty".
	 */
	private String userLog;

	private JTextArea logArea;

	private LogPanel logPanel;


	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[12,12,0,0]";
	/**
	 * Both constraint strings end with the insets suffix, so each component gets a 12 pixel top
	 * and left inset.
	 */
	public static final String buttonSeparatorConstraints =
		"gridx=0,gridy=98,gridwidth=3,fill=HORIZONTAL,ipadx=0,anchor=SOUTH" + insets;
	public static final String buttonConstraints =
		"gridx=1,gridy=99,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST" + insets;


	/**
	 * initialise fetches the log and makes the frame visible, so the Escape binding is added only
	 * after the window is already shown.
	 */
	public DebugDialog (DesignerMainMenu menu)  {
		this.menu = menu;
		initialise();
		createEscapeClose ();
	}

	/***************** ActionListener ***************/
	public void actionPerformed (ActionEvent e)  {

		// The cast assumes only buttons send events here. Escape uses its own AbstractAction and
		// never reaches this method.
		JButton button = (JButton) e.getSource();

		// A JButton's action command defaults to its label, so these strings must match the labels
		// set in addButtons.
		if (button.getActionCommand().equals ("Close")) {
			close();
		} else if (button.getActionCommand().equals ("Refresh")) {
			refresh();
		} else if (button.getActionCommand().equals ("Clear")) {
			clear();
		}


	}

	private void close () {
		menu.setDebugDialog (null);
		setVisible (false);
		dispose();
	}

	private void createEscapeClose () {

		final String CANCEL_ACTION_KEY = "CANCEL_ACTION_KEY";
		int noModifiers= 0;
		// Passing false for onKeyRelease makes the binding fire on key press.
		KeyStroke escapeKey =
			KeyStroke.getKeyStroke (KeyEvent.VK_ESCAPE, noModifiers, false);

		// This condition makes Escape work wherever focus sits in the window, including inside the
		// text area.
		InputMap inputMap = getRootPane().getInputMap (JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		inputMap.put (escapeKey, CANCEL_ACTION_KEY);

		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed (ActionEvent e) {
				close();
			}
			};
		getRootPane().getActionMap().put (CANCEL_ACTION_KEY, cancelAction);
	}

	private JPanel addButtons () {

		JPanel buttonsPanel = new JPanel ();

		JButton ret  = new JButton ("Close");
		ret.addActionListener (this);
		buttonsPanel.add(ret);

		JButton refresh  = new JButton ("Refresh");
		refresh.addActionListener (this);
		buttonsPanel.add(refresh);

		JButton clear = new JButton ("Clear");
		clear.addActionListener (this);
		buttonsPanel.add(clear);

		Vector buttons = new Vector (3);
		buttons.add (refresh);
		buttons.add (clear);
		buttons.add (ret);
		// The three buttons are given equal sizes. Adding a component that is already in the panel
		// moves it to the end, so the final order is Refresh, spacer, Clear, spacer, Close.
		DesignerHelper.equalizeComponentSizes (buttons);
		buttons.removeAllElements();

		buttonsPanel.add (refresh);
		buttonsPanel.add (new JLabel ("    "));
		buttonsPanel.add (clear);
		buttonsPanel.add (new JLabel ("    "));
		buttonsPanel.add (ret);

		// With Close as the default button, pressing Enter closes the window.
		getRootPane().setDefaultButton (ret);

		return buttonsPanel;
	}

	private void addbuttons (JPanel panel) {

		JPanel buttonsPanel = new JPanel ();

		JButton ret  = new JButton ("Close");
		ret.addActionListener (this);
		buttonsPanel.add(ret);

		JButton refresh  = new JButton ("Refresh");
		refresh.addActionListener (this);
		buttonsPanel.add(refresh);

		JButton clear = new JButton ("Clear");
		clear.addActionListener (this);
		buttonsPanel.add(clear);

		Vector buttons = new Vector (3);
		buttons.add (refresh);
		buttons.add (clear);
		buttons.add (ret);
		DesignerHelper.equalizeComponentSizes (buttons);
		buttons.removeAllElements();

		buttonsPanel.add (refresh);
		buttonsPanel.add (new JLabel ("    "));
		buttonsPanel.add (clear);
		buttonsPanel.add (new JLabel ("    "));
		buttonsPanel.add (ret);

		getRootPane().setDefaultButton (ret);

		panel.add (buttonsPanel,  buttonConstraints);
	}

	public void clear () {
		// UFS server call
		SecurityCommand clientCommand = new SecurityCommand (ServerCommander.Instance().getSessionId());
		// The server needs only the command key, so the value is an empty string.
		clientCommand.addParameter ("CLEAR_USER_LOG", new String (""));
		ServerCommander.Instance().callServer (clientCommand);
		// The local copy is dropped without asking the server again, and the placeholder text is
		// shown.
		userLog = null;
		logArea.setText ("Log is empty");

	}

	public void getLogFromServer () {
		// UFS server call
		SecurityCommand clientCommand = new SecurityCommand (ServerCommander.Instance().getSessionId());
		clientCommand.addParameter ("GET_USER_LOG", new String (""));
		// The server's reply is cast to String, and a null reply is treated as an empty log by the
		// callers.
		userLog =
			(String) ServerCommander.Instance().callServer (clientCommand);
	}

	public void initialise ()  {
		// call the server to get log
		getLogFromServer();
		logArea = new JTextArea();

		if (userLog != null) {
			logArea.setText (userLog);
		} else {
			logArea.setText ("Log is empty");
		}
		logArea.setEditable (false);
		logArea.setMargin (new Insets (4, 4, 4, 4));

		logPanel = new LogPanel (logArea);
		setContentPane (logPanel);

		ImageIcon icon = DesignerIconFactory.Instance ().getImageIcon ("images/UFSLogo.png");
		setIconImage (icon.getImage());
		// Closing from the title bar does the same as close(), so the menu reference is also
		// cleared here.
		addWindowListener (new WindowAdapter() {
			public void windowClosing (WindowEvent ev) {
				menu.setDebugDialog (null);
				setVisible (false);
				dispose();
			}
		});

		setTitle ("Ebase Form execution log");
		setSize (600, 600);
		setLocation (250, 100);
		setVisible (true);
	}

	private class LogPanel extends JPanel {

		private JTextArea area;

		public LogPanel (JTextArea area) {
			// BoxLayout on the Y axis stacks the scroll pane above the button row.
			setLayout (new BoxLayout (this, BoxLayout.Y_AXIS));
			this.area = area;
			initialise();
		}

		private void initialise() {

			// scroll pane with no border
			JScrollPane logScrollPane = new JScrollPane (area);
			logScrollPane.setBorder (BorderFactory.createEmptyBorder());
			logScrollPane.setPreferredSize(new Dimension (800, 800));

			add (logScrollPane);
			add (addButtons());
		}

		@Override
		public void updateUI () {
			// JPanel's constructor calls updateUI before area is assigned, and forceUpdate calls
			// it again later. Deferring the font change with invokeLater lets the constructor
			// finish first, and each call re-reads the current font preferences.
			super.updateUI();


			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					String fontName = DesignerApplet.APPLET.getDesignerPreferences().getExecutionFontName ();
					int fontSize = DesignerApplet.APPLET.getDesignerPreferences().getExecutionFontSize ();
        			Font font = new Font (fontName, Font.PLAIN, fontSize);
					area.setFont (font);
				}
			});
		}
	}

	public void refresh () {
		// call the server to get log
		getLogFromServer();
		// Uses the same null handling as initialise, so an empty log shows the placeholder text.
		if (userLog != null) {
			logArea.setText (userLog);
		} else {
			logArea.setText ("Log is empty");
		}
	}

	public void forceUpdate() {
		// Re-applies the font preferences through LogPanel.updateUI.
		logPanel.updateUI();
	}


}
