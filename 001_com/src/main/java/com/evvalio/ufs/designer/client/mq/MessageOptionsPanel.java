/*
 * Builds the titled "Message Options" section of an MQ resource editor. Six spinners and two text
 * fields are filled from the editor's source and placed in a form grid, and two listeners mark the
 * editor modified on any edit. Callers read the live values back through the getters and call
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

public class MessageOptionsPanel
	extends
		JPanel
{
	// Put options:
	// Get options:
	// Expiry (seconds):
	// Encoding:
	// Type:
	// MCharacter set:
	// Application id:
	// Format:
	private static final String PUT_OPTIONS = "Put options:";
	private static final String GET_OPTIONS = "Get options:";
	private static final String MSG_EXPIRY = "Expiry (seconds):";
	private static final String MSG_ENCODING = "Encoding:";
	private static final String MSG_TYPE = "Type:";
	private static final String MSG_CHAR_SET = "MCharacter set:";
	private static final String MSG_APP_ID = "Application id:";
	private static final String MSG_FORMAT = "Format:";
	private static final String MESSAGE_TITLE = "Message Options";
	/**
	 * Supplies the source that seeds every control and receives the modified flag; initialise
	 * dereferences it, so it must not be null.
	 */
	private MQResourceEditor editor;
	/**
	 * One document listener instance is shared by both text fields, and one change listener by all
	 * six spinners.
	 */
	private EditorChangedListener listener = new EditorChangedListener();
	private SpinnerChangeListener spinnerListener = new SpinnerChangeListener();
	private JSpinner putOptions;
	private JSpinner getOptions;
	private JSpinner messageExpiry;
	private JSpinner messageEncoding;
	private JSpinner messageType;
	private JSpinner messageCharSet;
	private JTextField messageAppId;
	private JTextField messageFormat;

	public MessageOptionsPanel(MQResourceEditor editor)
	{
		// BorderLayout lets the built form fill the whole panel when it is added at CENTER.
		super(new BorderLayout());
		this.editor = editor;
		initialise();
	}

	private void initialise()
	{
		// Each control gets its source value before its listener is attached, so building the
		// panel does not mark the editor modified.
		SpinnerFactory factory = new SpinnerFactory();
		this.putOptions = factory.createSpinner(0, 8192, this.editor.getSource().getQPutOptions());
		this.putOptions.addChangeListener(this.spinnerListener);
		this.getOptions = factory.createSpinner(0, 262144, this.editor.getSource().getQGetOptions());
		this.getOptions.addChangeListener(this.spinnerListener);
		this.messageExpiry = factory.createSpinner(0, 2700000, this.editor.getSource()
			.getMsgExpirySeconds());
		this.messageExpiry.addChangeListener(this.spinnerListener);
		this.messageEncoding = factory.createSpinner(0, 3840, this.editor.getSource()
			.getMsgEncoding());
		this.messageEncoding.addChangeListener(this.spinnerListener);
		this.messageType = factory.createSpinner(0, 8, this.editor.getSource().getMsgType());
		this.messageType.addChangeListener(this.spinnerListener);
		this.messageCharSet = factory.createSpinner(0, 33722, this.editor.getSource()
			.getMsgCharacterSet());
		this.messageCharSet.addChangeListener(this.spinnerListener);
		this.messageAppId = new JTextField(this.editor.getSource().getMsgApplicationId());
		this.messageAppId.getDocument().addDocumentListener(this.listener);
		this.messageFormat = new JTextField(this.editor.getSource().getMsgFormat());
		this.messageFormat.getDocument().addDocumentListener(this.listener);
		// Seventeen columns: gaps sit at odd positions, labels at 2, 6, 10 and 14, and fields at
		// 4, 8, 12 and 16; controls go in rows 1, 3 and 5, with 5dlu gaps between them.
		FormLayout layout = new FormLayout(
			"5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 5dlu",
			"pref, 5dlu, pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.setBorder(BorderFactory.createTitledBorder(MESSAGE_TITLE));
		pb.addLabel(MSG_APP_ID, cc.xy(2, 1)); // Application id
		// A width of 9 from column 4 covers columns 4 to 12, so Application id spans three field
		// slots and leaves columns 14 and 16 for Format.
		pb.add(this.messageAppId, cc.xyw(4, 1, 9)); // Application id
		pb.addLabel(MSG_FORMAT, cc.xy(14, 1)); // Format
		pb.add(this.messageFormat, cc.xy(16, 1)); // Format
		pb.addLabel(PUT_OPTIONS, cc.xy(2, 3)); // Put options
		pb.add(this.putOptions, cc.xy(4, 3)); // Put options
		pb.addLabel(GET_OPTIONS, cc.xy(6, 3)); // Get options
		pb.add(this.getOptions, cc.xy(8, 3)); // Get options
		pb.addLabel(MSG_EXPIRY, cc.xy(10, 3)); // Expiry (seconds)
		pb.add(this.messageExpiry, cc.xy(12, 3)); // Expiry (seconds)
		pb.addLabel(MSG_ENCODING, cc.xy(14, 3)); // Encoding
		pb.add(this.messageEncoding, cc.xy(16, 3)); // Encoding
		// The third row fills only the first two label and field pairs.
		pb.addLabel(MSG_TYPE, cc.xy(2, 5)); // Type
		pb.add(this.messageType, cc.xy(4, 5)); // Type
		pb.addLabel(MSG_CHAR_SET, cc.xy(6, 5)); // Character set
		pb.add(this.messageCharSet, cc.xy(8, 5)); // Character set
		add(pb.getPanel(), BorderLayout.CENTER);
	}

	/**
	 * Each numeric getter reads its spinner at call time through SpinnerFactory, so it returns
	 * unsaved edits rather than the source value.
	 */
	public int getPutOptions()
	{
		return SpinnerFactory.getValue(this.putOptions);
	}

	public int getGetOptions()
	{
		return SpinnerFactory.getValue(this.getOptions);
	}

	public int getMessageExpiry()
	{
		return SpinnerFactory.getValue(this.messageExpiry);
	}

	public int getMessageEncoding()
	{
		return SpinnerFactory.getValue(this.messageEncoding);
	}

	public int getMessageType()
	{
		return SpinnerFactory.getValue(this.messageType);
	}

	public int getMessageCharacterSet()
	{
		return SpinnerFactory.getValue(this.messageCharSet);
	}

	/**
	 * Text getters return the field contents as typed, including an empty string when the field is
	 * cleared.
	 */
	public String getMessageAppId()
	{
		return this.messageAppId.getText();
	}

	public String getMessageFormat()
	{
		return this.messageFormat.getText();
	}

	/**
	 * Typing or deleting marks the editor modified; changedUpdate stays empty because it reports
	 * attribute changes, which leave the text alone.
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
			MessageOptionsPanel.this.editor.setModified(true);
		}

		public void removeUpdate(DocumentEvent event)
		{
			MessageOptionsPanel.this.editor.setModified(true);
		}
	}

	/**
	 * Any spinner change marks the editor modified, even one that steps back to the original
	 * value.
	 */
	private class SpinnerChangeListener
		implements
			ChangeListener
	{
		public void stateChanged(ChangeEvent event)
		{
			MessageOptionsPanel.this.editor.setModified(true);
		}
	}

	/**
	 * Checks Application id against 50 and Format against 8 through
	 * DesignerFunctionFrame.checkLength, returning at the first failure, so Format is not checked
	 * when Application id fails. The spinners are not checked here.
	 */
	public boolean validatePanel()
	{
		if (!DesignerFunctionFrame.checkLength(MSG_APP_ID, getMessageAppId(), 50))
		{
			return false;
		}
		if (!DesignerFunctionFrame.checkLength(MSG_FORMAT, getMessageFormat(), 8))
		{
			return false;
		}
		return true;
	}
}
