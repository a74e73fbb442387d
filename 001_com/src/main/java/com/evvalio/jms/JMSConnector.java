/*
 * Base for JMS clients that find a connection factory and a destination through JNDI, then open a
 * connection and a session in the constructor. The constructor runs lookupConnectionFactory,
 * initialiseConnection and initialiseSession in that order. Subclasses override the last two to
 * create queue or topic variants, and use the protected destination, session and connection in
 * their send or receive methods. messageId holds the id recorded by those subclasses, and close()
 * shuts the connection.
 */
package com.evvalio.jms;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class JMSConnector {

	protected Destination destination;
	
	protected ConnectionFactory connectionFactory;

	protected Session session;

	protected Connection connection;

	private String messageId;

	public JMSConnector(Hashtable env, String connectionFactory,
			String lookup, boolean transactional,
			String username, String password) throws NamingException, JMSException {
		
		// Overrides of the setup steps run here, before any subclass constructor has assigned its
		// own fields.
		initialiseConnection(env, connectionFactory, lookup, transactional, username, password);
	}

	public JMSConnector(Hashtable env, String connectionFactory,
			String lookup, boolean transactional) 
			throws NamingException, JMSException {
		this(env, connectionFactory, lookup, transactional, null, null);
	}


	private void initialiseConnection(Hashtable env, String connectionFactory, String lookup,
			boolean transactional, String username, String password)
			throws NamingException, JMSException {
		
		lookupConnectionFactory(env, connectionFactory, lookup);
		
		initialiseConnection(username, password);
		
		// If the session cannot be created, the connection already opened is closed before the
		// error is rethrown, so a failed constructor leaves no open connection.
		try {
			initialiseSession(transactional);
		} catch (JMSException e) {
			try {
				connection.close();
			} catch (JMSException ce) {
			}
			throw e;
		}
	}

	protected void lookupConnectionFactory(Hashtable env, String cflookup, String lookup) throws NamingException, JMSException {
		Context context = new InitialContext(env);

		try {
			Object cf = context.lookup(cflookup);

			if (cf == null || !(cf instanceof ConnectionFactory))
				throw new NamingException("Connection Factory not found - " + cflookup);

			connectionFactory = (ConnectionFactory) cf;
			
			Object q = context.lookup(lookup);

			if (q == null || !(q instanceof Destination))
				throw new NamingException("Connection Object not found - " + lookup);

			destination = (Destination) q;
		} finally {
			// The context is closed even when a lookup throws or the found object has the wrong
			// type.
			context.close();
		}
	}

	protected void initialiseConnection(String username, String password)
			throws JMSException {
		// A null or empty username selects the factory's no-argument connection, and the password
		// is then ignored.
		if (username != null && username.length() != 0)
			connection = connectionFactory.createConnection(username, password);
		else
			connection = connectionFactory.createConnection();
	}

	protected void initialiseSession(boolean transactional)
			throws JMSException {
		session = connection.createSession(transactional, Session.AUTO_ACKNOWLEDGE);
	}

	public void close() {
		try {
			connection.close();
		} catch (Exception e) {
		}
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Destination getDestination() throws JMSException {
		return destination;
	}
}
