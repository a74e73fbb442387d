/*
 * Builds the titled "Reply Options" section of an MQ resource editor. A queue name field and three
 * spinners are seeded from the editor's source and laid out in a form grid, and shared listeners
 * mark the editor modified on any edit. Callers read the values back through the getters and call
 * validatePanel before using them.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.SpinnerFactory;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ReplyOptionsPanel
	extends
		JPanel
{
	// Queue name
	// Options
	// Get(match) options
	// Wait milliseconds
	private static final String REPLY_TITLE = "Reply Options";
	private static final String REPLY_QUEUE_NAME = "Queue name:";
	private static final String REPLY_OPTIONS = "Options:";
	private static final String REPLY_GET_OPTIONS = "Get(match) options:";
	private static final String REPLY_WAIT = "Wait milliseconds:";
	/**
	 * Supplies the source for every initial value and receives the modified flag; it must be set
	 * before initialise runs.
	 */
	private MQResourceEditor editor;
	private JTextField replyName;
	private JSpinner replyOptions;
	private JSpinner replyGetOptions;
	private JSpinner replyWait;
	private EditorChangedListener listener = new EditorChangedListener();
	private SpinnerChangeListener spinnerListener = new SpinnerChangeListener();

	public ReplyOptionsPanel(MQResourceEditor editor)
	{
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	private void initialise()
	{
		// Each control gets its source value before its listener is attached, so opening the panel
		// does not flag the editor as modified.
		SpinnerFactory factory = new SpinnerFactory();
		this.replyName = new JTextField(this.editor.getSource().getReplyQueueName());
		this.replyName.getDocument().addDocumentListener(this.listener);
		this.replyOptions = factory.createSpinner(0, 1000000000, this.editor.getSource()
			.getReplyOptions());
		this.replyOptions.addChangeListener(this.spinnerListener);
		this.replyGetOptions = factory.createSpinner(0, 262144, this.editor.getSource()
			.getReplyGetOptions());
		this.replyGetOptions.addChangeListener(this.spinnerListener);
		this.replyWait = factory.createSpinner(0, 3600000, this.editor.getSource().getReplyWait());
		this.replyWait.addChangeListener(this.spinnerListener);
		// Uses the same seventeen-column grid as the message options panel so the two sections
		// line up, but with only two control rows.
		FormLayout layout = new FormLayout(
			"5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 5dlu",
			"pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.setBorder(BorderFactory.createTitledBorder(REPLY_TITLE));
		pb.addLabel(REPLY_QUEUE_NAME, cc.xy(2, 1)); // Queue name
		// A width of 13 from column 4 covers columns 4 to 16, so the queue name spans all four
		// field slots of the row.
		pb.add(this.replyName, cc.xyw(4, 1, 13)); // Queue name
		pb.addLabel(REPLY_OPTIONS, cc.xy(2, 3)); // Option
		pb.add(this.replyOptions, cc.xy(4, 3)); // Option
		pb.addLabel(REPLY_GET_OPTIONS, cc.xy(6, 3)); // Get options
		pb.add(this.replyGetOptions, cc.xy(8, 3)); // Get options
		pb.addLabel(REPLY_WAIT, cc.xy(10, 3)); // Wait
		pb.add(this.replyWait, cc.xy(12, 3)); // Wait
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Returns the field text at call time, including unsaved edits and an empty string when the
	 * field is cleared.
	 */
	public String getReplyQueueName()
	{
		return this.replyName.getText();
	}

	/**
	 * Spinner getters read through SpinnerFactory when called, so they reflect the current,
	 * unsaved value.
	 */
	public int getReplyOptions()
	{
		return SpinnerFactory.getValue(this.replyOptions);
	}

	public int getReplyGetOptions()
	{
		return SpinnerFactory.getValue(this.replyGetOptions);
	}

	public int getReplyWait()
	{
		return SpinnerFactory.getValue(this.replyWait);
	}

	/**
	 * Only the queue name is checked, against a limit of 100 through
	 * DesignerFunctionFrame.checkLength; the spinners are not checked here.
	 */
	public boolean validatePanel()
	{
		if (!DesignerFunctionFrame.checkLength(REPLY_QUEUE_NAME, getReplyQueueName(), 100))
		{
			return false;
		}
		return true;
	}

	/**
	 * Insertions and removals mark the editor modified; changedUpdate is left empty because it
	 * reports attribute changes, not text changes.
	 */
	private class EditorChangedListener
		implements
			DocumentListener
	{
		public void changedUpdate(DocumentEvent event)
		{
		}

		public void insertUpdate(DocumentEvent event)
		{
			ReplyOptionsPanel.this.editor.setModified(true);
		}

		public void removeUpdate(DocumentEvent event)
		{
			ReplyOptionsPanel.this.editor.setModified(true);
		}
	}

	/**
	 * Every spinner change sets the modified flag, even when the new value equals the stored one.
	 */
	private class SpinnerChangeListener
		implements
			ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
			ReplyOptionsPanel.this.editor.setModified(true);
		}
	}
}
