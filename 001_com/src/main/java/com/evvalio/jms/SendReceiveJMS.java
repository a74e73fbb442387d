/*
 * Contract for one request-reply exchange that also reports the id of the last message.
 */
package com.evvalio.jms;

import javax.jms.JMSException;

public interface SendReceiveJMS {
	abstract public String sendAndReceive(String messageTxt)
		throws JMSException;
	abstract public String getMessageId();
}
