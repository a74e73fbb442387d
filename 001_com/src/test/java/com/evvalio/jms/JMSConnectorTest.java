/*
 * Each test starts its own broker with no persistence and no JMX, points a JNDI environment at it,
 * and drives the sender, receiver and send-receive connectors through that environment. Each
 * connector gets its own copy of the environment, so an entry the test adds later reaches only
 * connectors built after it.
 */
package com.evvalio.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The JMS connectors against a real ActiveMQ broker on 127.0.0.1, found through JNDI as the JMS
 * adapters find it.
 */
public class JMSConnectorTest
{
	private BrokerService broker;
	private Hashtable env;

	@Before
	public void startBroker() throws Exception
	{
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 asks for any free port; the provider URL is read from the connector only after
		// the broker has started.
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put(Context.PROVIDER_URL, connector.getPublishableConnectString());
		// ActiveMQ's JNDI factory turns a queue.<name> entry into a queue, so the connectors' name
		// "orders" resolves to ufs.orders, the queue the reply service listens on.
		env.put("queue.orders", "ufs.orders");
	}

	@After
	public void stopBroker() throws Exception
	{
		broker.stop();
	}

	@Test
	public void messageSentToQueueIsReceived() throws Exception
	{
		SenderJMSConnector sender = new SenderJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", false, false);
		sender.sendMessage("<order id=\"1\"/>");

		ReceiverJMSConnector receiver = new ReceiverJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", false, true, 5);
		assertEquals("<order id=\"1\"/>", receiver.receiveMessage());
		// Matching message ids show that the receiver got the very message the sender put on the
		// queue.
		assertEquals(sender.getMessageId(), receiver.getMessageId());

		// the message was taken off the queue
		assertNull(new ReceiverJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", false, false, 0).receiveMessage());
	}

	@Test
	public void transactionalSendAndReceiveComplete() throws Exception
	{
		new SenderJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", true, true).sendMessage("<order id=\"2\"/>");

		assertEquals("<order id=\"2\"/>", new ReceiverJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", true, true, 5).receiveMessage());
		// A receiver built after the transactional receive finds nothing, so that receive did not
		// leave the message on the queue.
		assertNull(new ReceiverJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", false, true, 1).receiveMessage());
	}

	@Test(timeout = 10000)
	public void transactionalSendAndReceiveGetsTheReply() throws Exception
	{
		// a service answering each request to its reply-to destination, with the request's correlation id
		Connection service = new ActiveMQConnectionFactory((String) env.get(Context.PROVIDER_URL)).createConnection();
		final Session session = service.createSession(false, Session.AUTO_ACKNOWLEDGE);
		// A producer with no fixed destination, so each reply can go to whatever reply-to address
		// the request carries.
		final MessageProducer replies = session.createProducer(null);
		MessageListener answer = new MessageListener()
		{
			public void onMessage(Message request)
			{
				try
				{
					TextMessage reply = session.createTextMessage("<accepted/>");
					// Copying the request's correlation id lets the send-receive connectors match
					// the reply to their request.
					reply.setJMSCorrelationID(request.getJMSCorrelationID());
					replies.send(request.getJMSReplyTo(), reply);
				}
				catch (JMSException e)
				{
					throw new RuntimeException(e);
				}
			}
		};
		// The same listener answers requests on the queue and on the topic, so both send-receive
		// connectors get a reply.
		session.createConsumer(session.createQueue("ufs.orders")).setMessageListener(answer);
		session.createConsumer(session.createTopic("ufs.news")).setMessageListener(answer);
		service.start();
		// Registers the JNDI name news for the topic before the connectors below copy the
		// environment.
		env.put("topic.news", "ufs.news");
		try
		{
			assertEquals("<accepted/>", new QueueSendReceiveJMSConnector(new Hashtable(env), "ConnectionFactory", "orders", true, "c1").sendAndReceive("<order id=\"3\"/>"));
			assertEquals("<accepted/>", new TopicSendReceiveJMSConnector(new Hashtable(env), "ConnectionFactory", "news", true, "c2").sendAndReceive("<order id=\"4\"/>"));
		}
		finally
		{
			service.close();
		}
	}
}
