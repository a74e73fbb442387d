/*
 * Sends one text message to a queue and waits for the matching reply, using a queue connection and
 * session built by overrides of the base setup steps. sendAndReceive checks the session and
 * destination types and switches to a new non-transacted session when needed. It tags the request
 * with the correlation id given at construction and accepts the reply only when the reply's
 * correlation id equals the request's. The connection is closed at the end of every call, so each
 * instance serves one exchange.
 */
package com.evvalio.jms;

import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueRequestor;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

public class QueueSendReceiveJMSConnector extends JMSConnector implements
		SendReceiveJMS {

	private String collaborationId;

	public QueueSendReceiveJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional,
			String username, String password,
			String collaborationId) throws NamingException, JMSException {
		super(env, connectionFactory, queueName, transactional, username, password);
		this.collaborationId = collaborationId;
	}

	public QueueSendReceiveJMSConnector(Hashtable env, String connectionFactory,
			String queueName, boolean transactional, String collaborationId)
			throws NamingException, JMSException {

		this(env, connectionFactory, queueName, transactional, null, null, collaborationId);
	}

	@Override
	protected void initialiseConnection(String username, String password)
	throws JMSException {
		// This runs from the base constructor, so connectionFactory must be a
		// QueueConnectionFactory or the cast fails during construction.
		if (username != null && username.length() != 0)
			this.connection = ((QueueConnectionFactory)connectionFactory).createQueueConnection(username, password);
		else
			this.connection = ((QueueConnectionFactory)connectionFactory).createQueueConnection();
	}

	@Override
	protected void initialiseSession(boolean transactional)
	throws JMSException {
		this.session = ((QueueConnection)connection).createQueueSession(transactional, Session.AUTO_ACKNOWLEDGE);
	}

	public String sendAndReceive(String messageTxt) throws JMSException {

		try {
			QueueSession qs = null;
			Queue q = null;

			if (!(session instanceof QueueSession))
				throw new JMSException("Session is not a QueueSession");
			else
				qs = (QueueSession) session;

			if (!(destination instanceof Queue))
				throw new JMSException("Destination is not a Queue");
			else
				q = (Queue) destination;

			// The requestor needs a non-transacted session, so a transacted one is not used for it.
			if (qs.getTransacted())
				qs = ((QueueConnection) connection).createQueueSession(false, Session.AUTO_ACKNOWLEDGE);

			QueueRequestor queueRequestor = new QueueRequestor(qs, q);

			TextMessage message = qs.createTextMessage(messageTxt);

			if (collaborationId != null)
				message.setJMSCorrelationID(collaborationId);

			// The connection has to be started before request blocks, or the reply could never be
			// delivered to the requestor.
			connection.start();

			TextMessage reply = (TextMessage) queueRequestor.request(message);

			String replyID = reply.getJMSCorrelationID();

			// The replier must copy the correlation id onto its reply; a missing or different id
			// is reported as a mismatch and no message id is recorded.
			if (replyID == null) {
				throw new JMSException("REQUEST: ERROR: Reply does not match sent message");
			}
			else if (!replyID.equals(message.getJMSCorrelationID())) {
				throw new JMSException("REQUEST: ERROR: Reply does not match sent message");
			}
			else {
				setMessageId(reply.getJMSMessageID());

				return reply.getText();
			}
		} finally {
			close();
		}
	}
}
