/*
 * Extends the JMS property wrapper with the documents to send and receive and a queue-or-topic
 * flag, each stored under its own key in the same map. When IS_QUEUE is not set, isQueue returns
 * false and SendReceiveJMSAdapter builds a topic connector.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import java.util.HashMap;

public class SendReceiveJMSAdapterProp extends JMSAdapterProp {
	
	private static final String SEND_DOCUMENT = "SEND_DOCUMENT";
	private static final String RECEIVE_DOCUMENT = "RECEIVE_DOCUMENT";
	private static final String IS_QUEUE = "IS_QUEUE";

	public SendReceiveJMSAdapterProp(HashMap properties) {
		super(properties);
	}
	
	public void setSenderDocument(String document) {
		setProperty(SEND_DOCUMENT, document);
	}
	
	public String getSenderDocument() {
		return getProperty(SEND_DOCUMENT);
	}
	
	public void setReceiverDocument(String document) {
		setProperty(RECEIVE_DOCUMENT, document);
	}
	
	public String getReceiverDocument() {
		return getProperty(RECEIVE_DOCUMENT);
	}
	
	public void setIsQueue(boolean isQueue) {
		setbooleanProperty(IS_QUEUE, isQueue);
	}
	
	public boolean isQueue() {
		return getbooleanProperty(IS_QUEUE, false);
	}

}
