/*
 * Catches Throwables that escape AWT event dispatch and shows an error dialog offering details and
 * an HTTP error report. register pushes a replacement EventQueue. Its dispatchEvent wraps dispatch
 * in try/catch only while handleException is true, so the flag can change at any time without
 * registering again. handleException either prints a caught Throwable to System.err, when an
 * identical trace was already seen, or opens a modal ExceptionDialog built from ErrorDetails. Any
 * dialog button also copies the dialog's checkbox into the flag and persists it to the designer
 * preferences.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.HttpClient;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.dialogs.EditorDialog;
import com.evvalio.common.gui.dialogs.ModalDialog;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ExceptionReporter
{
	/**
	 * False until set, so a registered queue dispatches without catching until
	 * setHandleException(true, ...) is called.
	 */
	private boolean handleException;
	/**
	 * Null means every exception is shown; a set means repeated traces are printed instead of
	 * shown.
	 */
	private HashSet seenExceptions = null;


	public ExceptionReporter()
	{
	}


	public boolean isExceptionHandled()
	{
		return handleException;
	}


	public void setHandleException (boolean handleException, boolean persist)
	{
		this.handleException = handleException;
		// With persist false only this object's flag changes, and the preferences keep their old
		// value.
		if ( persist )
			DesignerApplet.APPLET.getDesignerPreferences().setReportUnhandledErrors(handleException);
	}


	public void onlyShowEachExceptionOnce (boolean showEachExceptionOnce)
	{
		if ( showEachExceptionOnce )
		{
			// An existing set is kept, so exceptions already seen stay suppressed when this is
			// enabled twice.
			if ( seenExceptions == null )
				seenExceptions = new HashSet();
		}
		else
			seenExceptions = null;
	}


	public void register()
	{
		// After push, all later events pass through this queue, which reads handleException afresh
		// on every event.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue()
			{
				protected void dispatchEvent(AWTEvent event)
				{
					if ( handleException )
					{
						// Catching Throwable, not just Exception, means Errors raised in listeners
						// are reported too.
						try { super.dispatchEvent(event); }
						catch (Throwable e) { handleException(e); }
					}
					else
						super.dispatchEvent(event);
				}
			});
	}


	private void handleException (Throwable e)
	{
		try 
		{
			if ( hasBeenSeenBefore (e) )
				printStackTrace (e);
			else
			{
				ExceptionDialog dialog = new ExceptionDialog (new ErrorDetails (e));
				dialog.showModal();
			}
		}
		catch( Throwable ex )
		{
			// If showing the dialog itself fails, both that failure and the original are printed,
			// and nothing propagates out of dispatch.
			printStackTrace (ex);
			printStackTrace (e);
		}
	}


	private boolean hasBeenSeenBefore (Throwable e)
	{
		if ( seenExceptions == null )
			return false;

		// The key is stack2String called with a second argument of 2, so Throwables giving equal
		// strings count as one. add returns false for a duplicate, which is why the result is
		// negated.
		String stack = StringUtil.stack2String(e, 2);
		return !seenExceptions.add(stack);
	}


	private void printStackTrace (Throwable e)
	{
		e.printStackTrace(System.err);
	}


	private class ExceptionDialog extends ButtonDialog
	{
		ErrorDetails details;
		String DETAILS = "DETAILS";
		String SEND_REPORT = "SEND_REPORT";
		JCheckBox enabled;

		public ExceptionDialog (ErrorDetails details)
		{
			super (false);
			this.details = details;
			setTitle ("Ebase Xi Designer");
			initialise();
			addButton ("Show details", DETAILS, this);
			addButton ("Send Error Report", SEND_REPORT, this);
			addStandardButtons ( true, false, false, false, this);
			SwingUtil.packAndFixSize (this);
			positionRelativeToOwner();
		}

		protected JComponent createContentPanel()
		{
			JPanel panel = new JPanel (new BorderLayout(10, 10));
			Icon icon = UIManager.getIcon ("OptionPane.errorIcon");
			JLabel title = new JLabel ("An unexpected error has occured.", icon, JLabel.LEFT);
			title.setIconTextGap(10);
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			JTextArea area = SwingUtil.makeReadOnlyTextArea (panel, false, false);
			area.setLineWrap(false);
			area.setOpaque(true);
			area.setBackground(panel.getBackground());
			area.setText(details.throwable.toString() +
				"\n\nPlease send details of this error to Example Software.\n" +
				"Alternatively, you may email it to errors@vendor.example");
			area.setFont(title.getFont().deriveFont(Font.PLAIN));
			enabled = new JCheckBox ("Report unexpected errors.", true);
			panel.add(title, BorderLayout.NORTH);
			panel.add(area, BorderLayout.CENTER);
			panel.add(enabled, BorderLayout.SOUTH);
			panel.setBorder (BorderFactory.createEmptyBorder(8,8,8,8));
			return panel;
		}


		public void actionPerformed (ActionEvent e)
		{
			String command = e.getActionCommand();
			// This runs before the command is checked, so the checkbox is saved and persisted even
			// when the dialog is simply closed.
			ExceptionReporter.this.setHandleException(enabled.isSelected(), true);
			if ( command.equals(DETAILS) )
				showDetails();
			else if ( command.equals(SEND_REPORT) )
				sendErrorReport();
			else
				super.actionPerformed(e);
		}


		private void showDetails()
		{
			EditorDialog dlg = new EditorDialog();
			dlg.addStandardButtons (true, false, false, false, dlg);
			dlg.setTitle ("Error details");
			dlg.setEditorText (details.toString());
			dlg.getEditor().setEditable(false);
			dlg.getEditor().getEditorPane().setFont (enabled.getFont());
			SwingUtil.limitPreferredSizeToHalfScreenSize (dlg.getEditor());
			dlg.pack();
			dlg.positionRelativeToOwner();
			dlg.showModal();
		}

		private String URL = "http://vendor.example/cp/integration/errorReport";
		private String DATA =
			"<Envelope xmlns=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<Body>" +
					"<err:reportRequest xmlns:err=\"http://vendor.example/errorReport\">" +
						"<err:ClientJava><![CDATA[{0}]]></err:ClientJava>" +
						"<err:ServerJava><![CDATA[{1}]]></err:ServerJava>" +
						"<err:AppServer><![CDATA[{2}]]></err:AppServer>" +
						"<err:Version><![CDATA[{3}]]></err:Version>" +
						"<err:Fixpack><![CDATA[{4}]]></err:Fixpack>" +
						"<err:Build><![CDATA[{5}]]></err:Build>" +
						"<err:Exception><![CDATA[{6}]]></err:Exception>" +
					"</err:reportRequest>" +
				"</Body>" +
			"</Envelope>";

		private void sendErrorReport()
		{
			try
			{
				// Placeholders {0} to {6} are filled in array order: client Java, server VM,
				// server info, version, fixpack, build, then the full stack trace. Each value sits
				// inside a CDATA section.
				String soap = MessageFormat.format(DATA, new String[] {
					details.clientJava,
					details.serverJava,
					details.serverInfo,
					details.version,
					details.fixpack,
					details.build,
					StringUtil.stack2String(details.throwable)});
				HttpClient.call(URL, soap);
				JOptionPane.showMessageDialog(
					ModalDialog.getMainFrame(),
					"Error has been sent",
					"Error report",
					JOptionPane.INFORMATION_MESSAGE);
			}
			catch (IOException e)
			{
				// If the error report attempt failed, the message will attempt
				// to direct the user to send it by email.
				String message =
					"Failed to report error."
					+ "\n\n"
					+ "Please email error details to errors@vendor.example"
					+ "\n\n";
				// Only an IOException from the call lands here, and this message tells the user to
				// send the details by email instead.
				JOptionPane.showMessageDialog(
					ModalDialog.getMainFrame(),
					message,
					"Error report",
					JOptionPane.ERROR_MESSAGE);
			}

		}
	}


	private class ErrorDetails
	{
		/**
		 * Values are collected when ErrorDetails is created, from client JVM system properties and
		 * from the server properties held by DesignerState.
		 */
		String clientJava = System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
		String serverJava = DesignerState.inst().serverProperties().getServerVM();
		String serverInfo = DesignerState.inst().serverProperties().getServerInfo();
		String version = "4.3";
		String fixpack = "2";
		String build = "20120203";

		Throwable throwable;

		public ErrorDetails( Throwable throwable )
		{
			this.throwable = throwable;
		}

		public String toString()
		{
			// Layout is the full stack trace, a blank line, then one labelled line each for
			// version, service pack, build, app server, server Java and client Java.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter (sw);
			pw.println (StringUtil.stack2String(throwable));
			pw.println ();
			pw.print ("Version: ");
			pw.println (version);
			pw.print ("Service Pack: ");
			pw.println (fixpack);
			pw.print ("Build: ");
			pw.println (build);
			pw.print ("App Server: ");
			pw.println (serverInfo);
			pw.print ("Server Java: ");
			pw.println (serverJava);
			pw.print ("Client Java: ");
			pw.println (clientJava);
			return sw.toString();
		}
	}
}
