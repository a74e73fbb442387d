/*
 * Dialog that shows the text of one scheduled-task log in a read-only scrolling text area, with a
 * Close button. The constructor stores the log and applet and then calls initialise. initialise
 * builds the content, sets the title, size and position, and makes the dialog visible as its last
 * step. A null log shows a placeholder message and leaves the title without a program name.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.batch.ScheduledTaskLog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>Description: Displays the output log from the execution of a scheduled task</p>
 */
public class ScheduledTaskLogDialog extends ModalDialog implements ActionListener
{

  private ScheduledTaskLog taskLog;
  private DesignerApplet applet;

	public static final String defaultConstraints = "weightx=0,weighty=0";
	public static final String insets = ",insets=[12,12,0,0]";
	public static final String logConstraints = "gridx=0,gridy=0,anchor=WEST,gridwidth=2,fill=HORIZONTAL,insets=[12,12,0,0]";
	public static final String buttonSeparatorConstraints = "gridx=0,gridy=98,gridwidth=3,fill=HORIZONTAL,ipadx=0,anchor=SOUTH,insets=[12,12,0,0]";
	public static final String buttonConstraints = "gridx=1,gridy=99,gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST,insets=[12,12,0,0]";

  public ScheduledTaskLogDialog(
      ScheduledTaskLog taskLog,
      DesignerApplet applet)
  {
    this.taskLog = taskLog;
    this.applet = applet;
    initialise();
  }

  public void actionPerformed(ActionEvent e)
  {
    // Casts the event source to JButton, which holds because the Close button is the only
    // component registered with this listener.
    JButton button = (JButton) e.getSource();

    if (button.getActionCommand().equals("Close"))
			close();
	}

	private JPanel addButtons()
	{
		JPanel buttonsPanel = new JPanel();

		JButton ret = new JButton("Close");
		ret.addActionListener(this);
		buttonsPanel.add(ret);

		buttonsPanel.add(ret);

		// Making Close the default button means pressing Enter closes the dialog.
		getRootPane().setDefaultButton(ret);
		return buttonsPanel;
	}

	public void initialise()
	{
		JPanel panel = new JPanel();
    JTextArea logArea = new JTextArea();

    if (taskLog!=null)
      logArea.setText(taskLog.getLog().toString());
    else
      logArea.setText("Task log is empty");
    // Read-only with a 4-pixel margin, so the user can select and copy the log but not change it.
    logArea.setEditable(false);
    logArea.setMargin(new Insets(4,4,4,4));

		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JScrollPane logScrollPane = new JScrollPane(logArea);
		logScrollPane.setBorder(BorderFactory.createEmptyBorder());
    logScrollPane.setPreferredSize(new Dimension(800,800));
		panel.add(logScrollPane);
    panel.add(addButtons());

		setContentPane(panel);
		// The conditional keeps the title valid when no log was supplied: it becomes "Scheduled
		// task log: " with nothing after it.
		setTitle("Scheduled task log: " + (taskLog != null ? taskLog.getProgramName() : ""));
    // setSize fixes the window at 750x600, so the scroll pane's larger 800x800 preferred size is
    // not what sets the window size.
    setSize(750, 600);
		setLocation(200, 100);

		// Finally set the dialog to be visible
		setVisible(true);
	}
}
