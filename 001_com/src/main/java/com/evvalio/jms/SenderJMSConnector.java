/*
 * Sends one text message to the destination with persistent or non-persistent delivery and records
 * its message id. The connection is closed afterwards, whether the send succeeds or throws, so
 * each instance sends once.
 */
package com.evvalio.jms;

import java.util.Hashtable;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.TextMessage;
import javax.naming.NamingException;

public class SenderJMSConnector extends JMSConnector {

	private boolean persist;

	public SenderJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional, boolean persist,
			String username, String password) 
			throws NamingException, JMSException {

		super(env, connectionFactory, queueName, transactional, username, password);
		this.persist = persist;
	}

	public SenderJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional, boolean persist)
			throws NamingException, JMSException {

		this(env, connectionFactory, queueName, transactional, persist, null, null);
	}


	public void sendMessage(String messageTxt) throws JMSException {

		try {
			int delivery;
			if (persist) {
				delivery = DeliveryMode.PERSISTENT;
			}
			else {
				delivery = DeliveryMode.NON_PERSISTENT;
			}

			// A null text sends nothing, but the connection is still closed.
			if (messageTxt != null) {
				MessageProducer sender = session.createProducer(destination);

				connection.start();

				TextMessage message = session.createTextMessage(messageTxt);

				// Priority 5 and the default time-to-live are fixed, so only the delivery mode
				// varies between calls.
				sender.send(message, delivery,
						5, Message.DEFAULT_TIME_TO_LIVE);

				// The provider assigns the id during send, so it is read only after the send.
				String messageId = message.getJMSMessageID();

				setMessageId(messageId);
				// A transacted session delivers the message only when committed.
				if (session.getTransacted())
					session.commit();

			}
		} finally {
			close();
		}
	}
}
