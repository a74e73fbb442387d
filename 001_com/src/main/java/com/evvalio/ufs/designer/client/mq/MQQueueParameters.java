/*
 * Builds the titled "Queue Manager" panel of an MQ resource editor: four text fields for manager
 * name, port, channel name and queue name, seeded from the editor's source object. One shared
 * document listener marks the editor modified whenever text is inserted or removed in any field.
 * The getters return the current text, and the port getter turns an empty field into 0.
 * validatePanel runs length checks, then mandatory-field checks, then a numeric check on the port,
 * and stops at the first failure.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MQQueueParameters extends JPanel {
    private static final String QUEUE_TITLE = "Queue Manager";
    private static final String QUEUE_MANAGER_NAME = "Queue manager name:";
    private static final String QUEUE_MANAGER_PORT = "Port:";
    private static final String QUEUE_CHANNEL_NAME = "Queue channel name:";
    private static final String QUEUE_NAME = "Queue name:";

	private MQResourceEditor editor;
	private JTextField queueManagerName;
	private JTextField queueChannelName;
	private JTextField queueName;
	private JTextField queueManagerPort;

    /**
     * A single listener instance is attached to all four documents, so an edit in any field flags
     * the whole editor as modified.
     */
    private EditorChangedListener listener = new EditorChangedListener();

    public MQQueueParameters(MQResourceEditor editor) {
		super(new BorderLayout());
        this.editor = editor;

		initialise();
    }

	private void initialise(){
		// Each field gets its initial text in the constructor before the listener is attached, so
		// seeding from the source does not mark the editor modified.
		queueManagerName = new JTextField(editor.getSource().getQManagerName());
		queueManagerName.getDocument().addDocumentListener(listener);
		queueChannelName = new JTextField(editor.getSource().getQChannelName());
        queueChannelName.getDocument().addDocumentListener(listener);
		queueName = new JTextField(editor.getSource().getQName());
        queueName.getDocument().addDocumentListener(listener);
		queueManagerPort = new JTextField();
		// A stored port of 0 is shown as an empty field; getQueueManagerPort maps an empty field
		// back to 0, so an unset port survives a load and save unchanged.
		if (editor.getSource().getQManagerPort() != 0) queueManagerPort.setText(String.valueOf(editor.getSource().getQManagerPort()));
        queueManagerPort.getDocument().addDocumentListener(listener);

        // The columns are margin, label, growing field, gap, label, growing field, margin, and the
        // rows are two form rows with a 5dlu gap; this puts manager name and port on row 1 and
        // channel and queue name on row 3.
        FormLayout layout = new FormLayout(
				"5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu, pref:grow, 5dlu",
				"pref, 5dlu, pref");

        PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.setBorder(BorderFactory.createTitledBorder(QUEUE_TITLE));
		pb.addLabel(QUEUE_MANAGER_NAME, cc.xy(2,1));
		pb.add(queueManagerName, cc.xy(4,1));
		pb.addLabel(QUEUE_MANAGER_PORT, cc.xy(6,1));
		pb.add(queueManagerPort, cc.xy(8,1));

		pb.addLabel(QUEUE_CHANNEL_NAME, cc.xy(2,3));
		pb.add(queueChannelName, cc.xy(4,3));
		pb.addLabel(QUEUE_NAME, cc.xy(6,3));
		pb.add(queueName, cc.xy(8,3));

        add(pb.getPanel(), BorderLayout.CENTER);
    }

	public String getQueueManagerName() {return queueManagerName.getText();}
	public int getQueueManagerPort() {
		String text = queueManagerPort.getText();
		if (StringUtil.isStringNullOrEmpty(text)) return 0;
		// Non-numeric text makes this throw NumberFormatException, so the text must already have
		// passed validatePanel.
		return new Integer(text).intValue(); 
	}
	public String getQueueChannelName() {return queueChannelName.getText();}
	public String getQueueName() {return queueName.getText();}

	public boolean validatePanel(){
		if (!DesignerFunctionFrame.checkLength(QUEUE_MANAGER_NAME, getQueueManagerName(), 100)) return false;
		if (!DesignerFunctionFrame.checkLength(QUEUE_CHANNEL_NAME, getQueueChannelName(), 100)) return false;
		if (!DesignerFunctionFrame.checkLength(QUEUE_NAME, getQueueName(), 100)) return false;
		// The port is capped at 10 characters. A 10-digit value such as 9999999999 passes this
		// check but is still rejected below, because it overflows int and Integer parsing throws.
		if (!DesignerFunctionFrame.checkLength(QUEUE_MANAGER_PORT, queueManagerPort.getText(), 10)) return false;

		// Lengths are checked first, so an over-long name is reported even before a missing one
		// is.
		if (!DesignerFunctionFrame.checkMandatoryField(QUEUE_MANAGER_NAME, queueManagerName)) return false;
		if (!DesignerFunctionFrame.checkMandatoryField(QUEUE_CHANNEL_NAME, queueChannelName)) return false;
		if (!DesignerFunctionFrame.checkMandatoryField(QUEUE_NAME, queueName)) return false;
		// The port is optional: an empty field skips the numeric check and reads as 0.
		if (!StringUtil.isStringNullOrEmpty(queueManagerPort.getText())){
			try{
				new Integer(queueManagerPort.getText());
            } catch (NumberFormatException nfe){
                DesignerHelper.displayErrorMessage(null, "Port must be numeric");
				queueManagerPort.requestFocus();	
				return false;
			}
		}

		return true;
	}

    private class EditorChangedListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {}

		/**
		 * Inserts and removals set the modified flag; changedUpdate reports only attribute
		 * changes, which do not alter the text.
		 */
		public void insertUpdate(DocumentEvent e) {editor.setModified(true);}
		public void removeUpdate(DocumentEvent e) {editor.setModified(true);}
    }

}
