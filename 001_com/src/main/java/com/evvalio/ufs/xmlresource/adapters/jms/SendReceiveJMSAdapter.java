package com.evvalio.ufs.xmlresource.adapters.jms;

import com.evvalio.jms.QueueSendReceiveJMSConnector;
import com.evvalio.jms.SendReceiveJMS;
import com.evvalio.jms.TopicSendReceiveJMSConnector;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.naming.Context;

import org.apache.xmlbeans.XmlObject;

/**
 * JMS adapter to perform call over JMS (ie: send and receive). When the command is CALL, the
 * system will perform a send and receive over JMS. Other commands are ignored.
 * 
 */
public class SendReceiveJMSAdapter extends JMSAdapter {
	
	/**
	 * Only CALL sends and receives. Any other command does nothing and still returns OK.
	 */
	public String execute(String command, Documents documents)
		throws FormException {

		SendReceiveJMSAdapterProp source = new SendReceiveJMSAdapterProp(properties);
		
		// The factory and destination names are resolved against the request's user state and
		// fields, so they can differ per call. The other settings are used as stored.
		String connectionFactory = source.getConnectionFactoryName(resourceRequest.getHeadlessUserState(), getFieldResolver());
		String destinationName = source.getDestinationName(resourceRequest.getHeadlessUserState(), getFieldResolver());
		String connectionFactoryClass = source.getFactoryClassName();
		String connectionUsername = source.getConnectionUsername();
		String connectionPassword = source.getConnectionPassword();
		String providerUrl = source.getProviderURL();
		Hashtable env = source.getAdditionalJNDIParams();
		
		boolean transactional = source.isTransactional();
		boolean debug = source.getDebug();
		
		// create the logger
		Logger logger = createLogger(debug);
		
		// get the send and receive document names
		String sendDocument = source.getSenderDocument();
		String receiveDocument = source.getReceiverDocument();	
		boolean isQueue = source.isQueue();

		// These two entries overwrite any same-named keys from the additional JNDI properties.
		// Hashtable rejects null values, so a null URL or class name throws NullPointerException.
		env.put(Context.PROVIDER_URL, providerUrl);
		env.put(Context.INITIAL_CONTEXT_FACTORY, connectionFactoryClass);
		
		if (command.equals("CALL")) {
			sendAndReceiveDocument(sendDocument, receiveDocument, env,
					documents, connectionFactory, destinationName, isQueue,
					transactional, connectionUsername, connectionPassword,
					logger);
		} 
		
		return "OK";
	}

	/**
	 * Send and receive a document over a JMS queue or topic
	 * @param sendDocument
	 * @param receiveDocument
	 * @param env
	 * @param documents
	 * @param connectionFactory
	 * @param destinationName
	 * @param isQueue
	 * @param transactional
	 * @param connectionUsername
	 * @param connectionPassword
	 * @param logger
	 * @throws FormException
	 */
	private void sendAndReceiveDocument(String sendDocument,
			String receiveDocument, 
			Hashtable env, 
			Documents documents,
			String connectionFactory,
			String destinationName, 
			boolean isQueue, 
			boolean transactional, 
			String connectionUsername,
			String connectionPassword,
			Logger logger) throws FormException {
		
		try {
			
			XMLLogHelper.debug(logger, "Initialising JMS send and receive connector");

			// The collaboration id comes from the request's system variable and is passed to the
			// connector.
			String collaborationId = (String)resourceRequest.getSystemVariable(SystemVariableType.$JMS_COLLABORATON_ID.getId());
			SendReceiveJMS jmsConnector = null;
			// IS_QUEUE selects a queue connector; otherwise a topic connector is used.
			if (isQueue) {
				jmsConnector	
					= new QueueSendReceiveJMSConnector(
							env,
							connectionFactory,
							destinationName,
							transactional,
							connectionUsername,
							connectionPassword,
							collaborationId);
			} else {
				jmsConnector
					= new TopicSendReceiveJMSConnector(
							env,
							connectionFactory,
							destinationName,
							transactional,
							connectionUsername,
							connectionPassword,
							collaborationId);
			}
			XMLLogHelper.debug(logger, "Initialised JMS send and receive connector successfully");

			// get the document to send and send it.
			XmlObject xmlSend =  (XmlObject)documents.getDocument(sendDocument);
			// With no send document, nothing is sent, and neither $JMS_MESSAGE_ID nor the receive
			// document is changed. The connector is still created.
			if (xmlSend != null) {

				String sendTxt = getXMLAsString(xmlSend);
				XMLLogHelper.debug(logger, "Sending XML to JMS Queue using collaborationId: " + collaborationId);					
				XMLLogHelper.debug(logger, xmlSend);					
	
				String receiveTxt = jmsConnector.sendAndReceive(sendTxt);
				// get the message ID of the message that was sent.
				String messageId = jmsConnector.getMessageId();
				XMLLogHelper.debug(logger, "Message ID received from JMS Queue: " + messageId);

				// set $JMS_MESSAGE_ID to the id of the message sent
				resourceRequest.setSystemVariable(SystemVariableType.$JMS_MESSAGE_ID, messageId);
				
				// set the received document
				StringReader reader = new StringReader(receiveTxt);
				XMLBeanType xml = 
					getDocumentType(receiveDocument);
				// The reply is parsed with the receive document's type and replaces that document.
				XmlObject receiveDoc = xml.read(reader);
				documents.setDocument(
					receiveDocument, 
					receiveDoc);
				XMLLogHelper.debug(logger, "Message received from JMS Queue: ");
				XMLLogHelper.debug(logger, receiveDoc);
			}
	
		} catch (Exception e) {
			// Any failure, from connector setup through parsing, is rethrown as FormException.
			throw new FormException(e);
		}
		
	}


}
