/*
 * Sends an order through a JMS queue and reads it back with a second fixture, so the documents are
 * not shared and only the message carries the order. The broker is created before and stopped
 * after each test, without persistence or JMX, on a TCP connector whose port is chosen at start;
 * url is the address it publishes.
 */
package com.evvalio.ufs.xmlresource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.xmlresource.adapters.jms.JMSAdapter;
import com.evvalio.ufs.xmlresource.adapters.jms.JMSAdapterProp;

import java.util.HashMap;
import java.util.Hashtable;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.broker.TransportConnector;
import org.apache.xmlbeans.XmlObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The JMS adapter writes a form document to a queue of a real ActiveMQ broker on 127.0.0.1 and
 * reads it back, finding the broker through JNDI with the adapter's settings.
 */
public class JMSAdapterTest
{
	private BrokerService broker;
	private String url;

	@Before
	public void startBroker() throws Exception
	{
		// Registers the message id variable when undefined so the adapter can record the id of the
		// message it sends or receives.
		if (SystemVariableType.$JMS_MESSAGE_ID == null)
			SystemVariableType.$JMS_MESSAGE_ID = new SystemVariableType("$JMS_MESSAGE_ID", 61);
		broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		TransportConnector connector = broker.addConnector("tcp://127.0.0.1:0");
		broker.start();
		url = connector.getPublishableConnectString();
	}

	@After
	public void stopBroker() throws Exception
	{
		broker.stop();
	}

	private JMSAdapterProp props()
	{
		JMSAdapterProp p = new JMSAdapterProp(new HashMap());
		p.setFactoryClassName("org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		p.setProviderURL(url);
		p.setConnectionFactoryName("ConnectionFactory");
		p.setDestinationName("orders");
		// ActiveMQ's JNDI context turns a property queue.<name> into a queue, so the destination
		// name orders resolves to the queue ufs.orders.
		Hashtable jndi = new Hashtable();
		jndi.put("queue.orders", "ufs.orders");
		p.setAdditionalJNDIParams(jndi);
		p.setDocument("ORDER");
		// The read waits for a message, bounded by the receiver timeout set next.
		p.setReceiverWait(true);
		p.setReceiverTimeout(5);
		return p;
	}

	@Test
	public void documentWrittenToAQueueIsReadBack() throws Exception
	{
		AdapterFixture sender = new AdapterFixture("ORDER", "order");
		sender.documents.setDocument("ORDER", XmlObject.Factory.parse("<o:order xmlns:o='" + AdapterFixture.NS + "' id='9'><o:item>ink</o:item></o:order>"));
		assertEquals("OK", sender.adapter(new JMSAdapter(), props()).execute("WRITE", sender.documents));
		Object sentId = sender.systemVariables.get(SystemVariableType.$JMS_MESSAGE_ID);
		assertNotNull(sentId);

		AdapterFixture receiver = new AdapterFixture("ORDER", "order");
		assertEquals("OK", receiver.adapter(new JMSAdapter(), props()).execute("READ", receiver.documents));
		XmlObject order = (XmlObject) receiver.documents.getDocument("ORDER");
		assertEquals("order", order.schemaType().getDocumentElementName().getLocalPart());
		assertTrue(order.xmlText(), order.xmlText().contains("id=\"9\""));
		// The id recorded when reading must equal the one recorded when sending, showing the same
		// message was received.
		assertEquals(sentId, receiver.systemVariables.get(SystemVariableType.$JMS_MESSAGE_ID));
	}
}
