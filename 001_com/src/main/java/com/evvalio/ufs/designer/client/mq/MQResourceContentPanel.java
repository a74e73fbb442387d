/*
 * Stacks the queue parameters, message options and reply options panels vertically inside the
 * resource content area. It then exposes their values and validation through one object. Every
 * getter delegates to the sub-panel that owns the field, and validatePanels checks the sub-panels
 * in display order.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class MQResourceContentPanel extends ResourceContentPanel{
	private MQQueueParameters parametersPanel;
    private MessageOptionsPanel messageOptions;
    private ReplyOptionsPanel replyPanel;

    public MQResourceContentPanel(MQResourceEditor editor) {
        super(editor);
    }

    protected void initialise(){
        // The cast holds because the constructor only accepts an MQResourceEditor.
        MQResourceEditor mqEditor = (MQResourceEditor)editor; 
		// The three sub-panels are created before super.initialise() runs, so they already exist
		// whenever createContentPanel places them.
		parametersPanel = new MQQueueParameters(mqEditor);
		messageOptions = new MessageOptionsPanel(mqEditor);
		replyPanel = new ReplyOptionsPanel(mqEditor);

        super.initialise();
    }


	protected JPanel createContentPanel() {

		// One growing column holds the three sub-panels in rows 1, 3 and 5, with 2dlu spacer rows
		// between them.
		FormLayout layout = new FormLayout(
				"pref:grow",
				"pref, 2dlu, pref, 2dlu, pref");

		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		pb.add(parametersPanel, cc.xy(1, 1));
		pb.add(messageOptions, cc.xy(1, 3));
		pb.add(replyPanel, cc.xy(1, 5));

		return pb.getPanel();

	}
	
	/**
	 * Getters for values
	 */
	public String getQueueManagerName(){return parametersPanel.getQueueManagerName();}
	public int getQueueManagerPort(){return parametersPanel.getQueueManagerPort();}
	public String getQueueChannelName(){return parametersPanel.getQueueChannelName();}
	public String getQueueName(){return parametersPanel.getQueueName();}

	public int getPutOptions(){return messageOptions.getPutOptions();}
	public int getGetOptions(){return messageOptions.getGetOptions();}
	public int getMessageExpiry(){return messageOptions.getMessageExpiry();}
	public int getMessageEncoding(){return messageOptions.getMessageEncoding();}
	public int getMessageType(){return messageOptions.getMessageType();}
	public int getMessageCharacterSet(){return messageOptions.getMessageCharacterSet();}
	public String getMessageAppId(){return messageOptions.getMessageAppId();}
	public String getMessageFormat(){return messageOptions.getMessageFormat();}

	public String getReplyQueueName(){return replyPanel.getReplyQueueName();}
	public int getReplyOptions(){return replyPanel.getReplyOptions();}
	public int getReplyGetOptions(){return replyPanel.getReplyGetOptions();}
	public int getReplyWait(){return replyPanel.getReplyWait();}

	/**
	 * && short-circuits, so validation stops at the first panel that fails and only that panel's
	 * error is shown; reply options are not checked while queue parameters are invalid.
	 */
	public boolean validatePanels(){
		return parametersPanel.validatePanel()
		&& messageOptions.validatePanel()
		&& replyPanel.validatePanel();
	}
}
