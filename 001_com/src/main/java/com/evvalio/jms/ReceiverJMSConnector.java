/*
 * Takes one text message from the destination, either waiting up to a timeout or returning at
 * once, and closes the connection when done. receiveMessage records the message id and returns the
 * text, or returns null when nothing arrived.
 */
package com.evvalio.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.TextMessage;
import javax.naming.NamingException;

public class ReceiverJMSConnector extends JMSConnector {

	private boolean wait;

	private int timeout; //in seconds

	public ReceiverJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional,
			boolean wait, int timeout,
			String username, String password) 
			throws NamingException, JMSException {

		super(env, connectionFactory, queueName, transactional, username, password);
		this.wait = wait;
		this.timeout = timeout;
	}

	public ReceiverJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional,
			boolean wait, int timeout) throws NamingException, JMSException {

		super(env, connectionFactory, queueName, transactional);
		this.wait = wait;
		this.timeout = timeout;
	}


	public String receiveMessage() throws JMSException {

		try {
			MessageConsumer receiver = session.createConsumer(destination);

			connection.start();

			TextMessage message;

			if (wait) {
				// Seconds become milliseconds, so a timeout of 30 gives 30000; a timeout of 0
				// makes receive block until a message arrives.
				long time = timeout * 1000;
				message = (TextMessage) receiver.receive(time);
			} else
			{
				message = (TextMessage) receiver.receiveNoWait();
			}

			// A transacted session takes the message off the destination only when committed.
			if (session.getTransacted())
				session.commit();
			// A missing message, or one with null text, yields null and leaves messageId
			// unchanged.
			if (message != null && message.getText() != null) {
				String messageId = message.getJMSMessageID();

				setMessageId(messageId);

				return message.getText();
			}

			return null;
		} finally {
			close();
		}
	}
}
