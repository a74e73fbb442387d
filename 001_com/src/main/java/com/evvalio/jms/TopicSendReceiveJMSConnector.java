/*
 * Publishes one text message to a topic and waits for the matching reply, in the same way as the
 * queue variant but with a topic connection and session. The correlation id comes from the
 * constructor's messageId argument and is stored as collaborationId. sendAndReceive tags the
 * request with it and accepts a reply only if the reply's correlation id is equal. The connection
 * is closed after every call, whether it succeeds or throws.
 */
package com.evvalio.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicRequestor;
import javax.jms.TopicSession;
import javax.naming.NamingException;

public class TopicSendReceiveJMSConnector extends JMSConnector implements SendReceiveJMS {

	private String collaborationId;

	public TopicSendReceiveJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional,
			String username, String password, String messageId)
			throws NamingException, JMSException {

		super(env, connectionFactory, queueName, transactional, username, password);

		// The messageId argument is kept as the correlation id, not in the base messageId field,
		// which is set only from the reply.
		collaborationId = messageId;
	}

	public TopicSendReceiveJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional, String messageId)
			throws NamingException, JMSException {

		this(env, connectionFactory, queueName, transactional, null, null, messageId);
	}

	@Override
	protected void initialiseConnection(String username, String password)
	throws JMSException {
		// This is called from the base constructor, and connectionFactory must be a
		// TopicConnectionFactory for the cast to succeed.
		if (username != null && username.length() != 0)
			this.connection = ((TopicConnectionFactory)connectionFactory).createTopicConnection(username, password);
		else
			this.connection = ((TopicConnectionFactory)connectionFactory).createTopicConnection();
	}

	@Override
	protected void initialiseSession(boolean transactional)
	throws JMSException {
		this.session = ((TopicConnection)connection).createTopicSession(transactional, Session.AUTO_ACKNOWLEDGE);
	}

	public String sendAndReceive(String messageTxt) throws JMSException {

		try {
			TopicSession ts = null;
			Topic t = null;

			if (!(session instanceof TopicSession))
				throw new JMSException("Session is not a TopicSession");
			else
				ts = (TopicSession) session;

			if (!(destination instanceof Topic))
				throw new JMSException("Destination is not a Topic");
			else
				t = (Topic) destination;

			// The requestor publishes to t and blocks with no timeout until a reply arrives.
			// TopicRequestor needs a non-transacted session, else the request is never committed.
			if (ts.getTransacted())
				ts = ((TopicConnection)connection).createTopicSession(false, Session.AUTO_ACKNOWLEDGE);

			TopicRequestor topicRequestor = new TopicRequestor(ts, t);

			TextMessage message = ts.createTextMessage(messageTxt);

			if (collaborationId != null)
				message.setJMSCorrelationID(collaborationId);

			// Starting the connection lets the reply reach the requestor before request blocks.
			connection.start();

			TextMessage reply = (TextMessage) topicRequestor.request(message);

			String replyID = reply.getJMSCorrelationID();

			// A reply whose correlation id is missing or differs from the request's is rejected as
			// a mismatch.
			if (replyID == null) {
				throw new JMSException("REQUEST: ERROR: Reply does not match sent message");
			}
			else if (! replyID.equals(message.getJMSCorrelationID())) {
				throw new JMSException("REQUEST: ERROR: Reply does not match sent message");
			}
			else {
				// The stored id is the reply's message id, not the request's.
				setMessageId(reply.getJMSMessageID());

				return reply.getText();
			}
		} finally {
			close();
		}
	}
}
