/*
 * Moves an XML document between a form's document set and a JMS queue or topic. execute reads
 * connection settings from JMSAdapterProp, resolving the factory and destination lookup names
 * through the request's user state and field resolver, and builds a JNDI environment from them. On
 * "READ" it receives one message and parses it into the named document; on "WRITE" it serialises
 * the named document and sends it. Both paths store the message ID in the $JMS_MESSAGE_ID system
 * variable and wrap any failure in FormException, and logging goes through a logger created from
 * the debug flag.
 */
package com.evvalio.ufs.xmlresource.adapters.jms;

import com.evvalio.jms.ReceiverJMSConnector;
import com.evvalio.jms.SenderJMSConnector;
import com.evvalio.ufs.bindings.Documents;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.xmlresource.adapters.XMLBeansAdapter;
import com.evvalio.ufs.xmlresource.adapters.XMLLogHelper;
import com.evvalio.ufs.xmlresource.core.server.XMLBeanType;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;
import javax.naming.Context;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Settings are rebuilt from the inherited properties map on every execute call, and each call
 * makes a new connector, so no JMS state is held between calls.
 */
public class JMSAdapter extends XMLBeansAdapter {

    /**
     * Commands are compared exactly and case-sensitively; any command other than "READ" or "WRITE"
     * does nothing yet still returns "OK", and a null command throws NullPointerException.
     */
    public String execute(String command, Documents documents) throws FormException {
        JMSAdapterProp source = new JMSAdapterProp(properties);
        String connectionFactory = source.getConnectionFactoryName(resourceRequest.getHeadlessUserState(), getFieldResolver());
        String destinationName = source.getDestinationName(resourceRequest.getHeadlessUserState(), getFieldResolver());
        String connectionFactoryClass = source.getFactoryClassName();
        String connectionUsername = source.getConnectionUsername();
        String connectionPassword = source.getConnectionPassword();
        String providerUrl = source.getProviderURL();
        Hashtable env = source.getAdditionalJNDIParams();
        boolean persist = source.isPersist();
        boolean transactional = source.isTransactional();
        boolean wait = source.isReceiverWait();
        int timeout = source.getReceiverTimeout();
        boolean debug = source.getDebug();
        Logger logger = createLogger(debug);
        String docID = source.getDocument();

        // These two entries are put after the additional JNDI params are parsed, so they override
        // any same-named keys given there; because Hashtable rejects null values, an unset
        // provider URL or factory class throws NullPointerException here, outside the
        // FormException wrapping.
        env.put(Context.PROVIDER_URL, providerUrl);
        env.put(Context.INITIAL_CONTEXT_FACTORY, connectionFactoryClass);


        if (command.equals("READ")) {
            retrieveDocumentFromQueue(docID, documents, env,
                    connectionFactory, destinationName, transactional, wait, timeout,
                    connectionUsername, connectionPassword, logger);
        }

        if (command.equals("WRITE")) {
            addDocumentToJms(docID, documents, env,
                    connectionFactory, destinationName, transactional, persist,
                    connectionUsername, connectionPassword, logger);
        }
        return "OK";
    }

    /**
     * The sender is constructed before the null check, so a missing document still needs a working
     * JMS connection, and it only logs a form error rather than throwing.
     */
    private void addDocumentToJms(String docID, Documents documents, Hashtable env, String connectionFactory, String destinationName, boolean transactional, boolean persist, String username, String password, Logger logger) throws FormException {
        try {
            // The cast assumes the stored document is an XmlObject; any other type raises
            // ClassCastException, which the catch turns into FormException.
            XmlObject xmlObj = (XmlObject) documents.getDocument(docID);

            XMLLogHelper.debug(logger,"Initialising JMS sender");

            SenderJMSConnector jmsConnector = new SenderJMSConnector(env, connectionFactory, destinationName,
                    transactional, persist, username, password);

            XMLLogHelper.debug(logger,"Initialised JMS sender successfully");

            if (xmlObj != null) {
                String messageTxt = getXMLAsString(xmlObj);

                XMLLogHelper.debug(logger,"Sending XML to JMS");
                XMLLogHelper.debug(logger,xmlObj);

                jmsConnector.sendMessage(messageTxt);
                String messageId = jmsConnector.getMessageId();
                // Set only after sendMessage returns, so a failed send leaves $JMS_MESSAGE_ID
                // unchanged.
                resourceRequest.setSystemVariable(SystemVariableType.$JMS_MESSAGE_ID,messageId);

                XMLLogHelper.debug(logger,"JMS Message ID: " + messageId);

                String name = null;
                // The destination type only labels the debug message; a destination that is
                // neither Queue nor Topic is logged as a Topic with a null name.
                Destination dest = jmsConnector.getDestination();
                boolean isQueue = false;
                if (dest instanceof javax.jms.Queue) {
                    name = ((Queue)dest).getQueueName();
                    isQueue = true;
                } else if (dest instanceof javax.jms.Topic) {
                    name = ((Topic)dest).getTopicName();
                }

                XMLLogHelper.debug(logger,"JMS Message added to " + (isQueue?"Queue":"Topic") + " - " + name + " successfully");

            } else {
                resourceRequest.logFormError("Failed to log document " + docID + ". Not found.");
            }


        } catch (Exception e) {
            throw new FormException(e);
        }
    }


    /**
     * Takes at most one message and, if one arrives, parses it with the XMLBean type registered
     * for docID and replaces that document; when receiveMessage returns null, neither the document
     * nor $JMS_MESSAGE_ID changes and no error is raised.
     */
    private void retrieveDocumentFromQueue(String docID, Documents documents,
                                           Hashtable env, String connectionFactory, String destinationName,
                                           boolean transactional, boolean wait, int timeout,
                                           String username, String password, Logger logger) throws FormException {
        try {

            XMLLogHelper.debug(logger,"Initialising JMS receiver");

            ReceiverJMSConnector jmsConnector = new ReceiverJMSConnector(env, connectionFactory, destinationName,
                    transactional, wait, timeout,
                    username, password);

            XMLLogHelper.debug(logger,"Initialised JMS receiver successfully");

            String name = null;
            Destination dest = jmsConnector.getDestination();
            boolean isQueue = false;
            if (dest instanceof javax.jms.Queue) {
                name = ((Queue)dest).getQueueName();
                isQueue = true;
            } else if (dest instanceof javax.jms.Topic) {
                name = ((Topic)dest).getTopicName();
            }


            XMLLogHelper.debug(logger,"Receiving message from JMS " + (isQueue?"Queue":"Topic") + name);

            // wait and timeout already went to the receiver constructor; this branch only logs
            // which mode is in use.
            if (wait) {
                XMLLogHelper.debug(logger,"Waiting for message for up to " + timeout + " seconds");
            } else {
                XMLLogHelper.debug(logger,"Do not wait for message");
            }

            String message = jmsConnector.receiveMessage();

            if (message != null) {

                String messageId = jmsConnector.getMessageId();
                XMLLogHelper.debug(logger,"Message ID received from JMS Queue: " + messageId);

                resourceRequest.setSystemVariable(SystemVariableType.$JMS_MESSAGE_ID,messageId);

                StringReader reader = new StringReader(message);

                // A failure inside read, for example malformed message text, is wrapped as
                // FormException by the catch below.
                XMLBeanType xml = getDocumentType(docID);
                XmlObject doc = xml.read(reader);

                documents.setDocument(docID, doc);

                XMLLogHelper.debug(logger,"Message received from JMS Queue: ");
                XMLLogHelper.debug(logger,doc);
            }

        } catch (Exception e) {
            throw new FormException(e);
        }

    }

    /**
     * Produces the message body for addDocumentToJms, writing namespace declarations aggressively
     * and pretty-printing with a two-space indent.
     */
    protected String getXMLAsString( XmlObject xmlObj ) {
        StringWriter writer = new StringWriter();
        XmlOptions options = new XmlOptions();
        options.setSaveAggressiveNamespaces();
        options.setSavePrettyPrintIndent(2);
        options.setSavePrettyPrint();
        try {
            xmlObj.save(writer, options);
        } catch (IOException io) {

        }
        return writer.toString();
    }


}
