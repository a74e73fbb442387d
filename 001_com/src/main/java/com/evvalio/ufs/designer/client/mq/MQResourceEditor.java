/*
 * Ties the MQ resource view to an MQSource: it builds the MQ-specific view, toolbar and actions,
 * validates the view's panels, and copies every view value into the source. The view's getters are
 * chained down to the individual sub-panels, and setValues writes each one to the matching source
 * setter.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.MQResourceFunctionFrame;
import com.evvalio.ufs.designer.client.mq.actions.MQResourceActions;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;
import com.evvalio.ufs.mapping.MQSource;

public class MQResourceEditor extends ResourceEditor {
	public MQResourceEditor(MQResourceFunctionFrame frame){super(frame);}

	/**
	 * The editor builds an MQResourceView here, which is why resourceView can be cast to
	 * MQResourceView in setValues and validate.
	 */
	protected ResourceView buildResourceView(){return new MQResourceView(this);}

	public String getFunctionNameSingular() {
		return "message queue";
    }

	/**
	 * Set the specific MQ parameters into the Source Object
	 */
	public void setValues(){
		// setValues does no checking of its own; validate should run first, because a non-numeric
		// port makes view.getQueueManagerPort() throw NumberFormatException.
		MQResourceView view = (MQResourceView)resourceView;
		MQSource source = getSource();
		source.setDebug(view.isDebug());
		source.setSourceDescription(view.getDescription());
		source.setQManagerName(view.getQueueManagerName());
		// An empty port field arrives here as 0.
		source.setQManagerPort(view.getQueueManagerPort());

		source.setQChannelName(view.getQueueChannelName());
		source.setQName(view.getQueueName());
		source.setQPutOptions(view.getPutOptions());
		source.setQGetOptions(view.getGetOptions());
		source.setMsgExpirySeconds(view.getMessageExpiry());
		source.setMsgEncoding(view.getMessageEncoding());
		source.setMsgType(view.getMessageType());
		source.setMsgCharacterSet(view.getMessageCharacterSet());
		source.setMsgApplicationId(view.getMessageAppId());
		source.setMsgFormat(view.getMessageFormat());
		source.setReplyQueueName(view.getReplyQueueName());
		source.setReplyOptions(view.getReplyOptions());
		source.setReplyGetOptions(view.getReplyGetOptions());
		source.setReplyWait(view.getReplyWait());

	}

	/**
	 * Validate the values
	 */
	public boolean validate(){
		MQResourceView view = (MQResourceView)resourceView;
		// Returns false at the first failing sub-panel, after that panel has shown its error
		// message.
		return view.validatePanels();
	}

	/**
	 * Narrows the inherited source to MQSource; an editor built on any other source type would
	 * fail this cast.
	 */
	public MQSource getSource(){return (MQSource)super.getSource();}

	protected DesignerToolBar makeToolbar(){
		return new MQResourceToolbar(this);
	}

	public DefaultEditorActions initActions() {
		return new MQResourceActions(this);
    }
}
