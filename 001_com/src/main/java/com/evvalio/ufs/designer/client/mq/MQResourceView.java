/*
 * Supplies the MQ content panel and the sorted fields table for the generic resource view, and
 * relays every value getter and validation call to the content panel.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceFieldsTablePanel;
import com.evvalio.ufs.designer.client.resources.ResourceView;

import java.util.Collections;

public class MQResourceView extends ResourceView{

/**
 * This is only set when makeResourcePanel runs; any getter called before then would dereference
 * null.
 */
MQResourceContentPanel mqPanel;
    public MQResourceView(ResourceEditor editor) {
        super(editor);
    }

	protected ResourceContentPanel makeResourcePanel(ResourceEditor editor){
		mqPanel = new MQResourceContentPanel((MQResourceEditor)editor);
		return mqPanel;
	} 


    public ResourceFieldsTablePanel createTablePanel(){
		//Sort the fields
		Collections.sort(editor.getSourceFields(), new SortFieldsBySequence());
		return new MQResourceFieldsTablePanel(editor); }
	
	/**
	 * Getters for values
	 */
	public String getQueueManagerName(){return mqPanel.getQueueManagerName();}
	public String getQueueChannelName(){return mqPanel.getQueueChannelName();}
	public int getQueueManagerPort(){return mqPanel.getQueueManagerPort();}
	public String getQueueName(){return mqPanel.getQueueName();}

	public int getPutOptions(){return mqPanel.getPutOptions();}
	public int getGetOptions(){return mqPanel.getGetOptions();}
	public int getMessageExpiry(){return mqPanel.getMessageExpiry();}
	public int getMessageEncoding(){return mqPanel.getMessageEncoding();}
	public int getMessageType(){return mqPanel.getMessageType();}
	public int getMessageCharacterSet(){return mqPanel.getMessageCharacterSet();}
	public String getMessageAppId(){return mqPanel.getMessageAppId();}
	public String getMessageFormat(){return mqPanel.getMessageFormat();}

	public String getReplyQueueName(){return mqPanel.getReplyQueueName();}
	public int getReplyOptions(){return mqPanel.getReplyOptions();}
	public int getReplyGetOptions(){return mqPanel.getReplyGetOptions();}
	public int getReplyWait(){return mqPanel.getReplyWait();}

	public boolean validatePanels(){return mqPanel.validatePanels();}

}
