/*
 * Logs a SOAP message at FINE level from the DOM document stored under the dom.message property.
 * It reads the in or out message according to the direction given at construction.
 */
package com.evvalio.ws.core.xf;

import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;

import java.util.logging.Logger;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.handler.AbstractHandler;
import org.w3c.dom.Document;

public class LogHandler extends AbstractHandler
{
	private Logger logger;

	public static int IN_MESSGE = 0;
	public static int OUT_MESSGE = 1;

	private int inOrOut;

	public LogHandler(Logger logger, int inOrOut)
	{
		this.logger = logger;
		this.inOrOut = inOrOut;
	}

	public void invoke(MessageContext context) throws Exception
	{
		Document doc = null;

		// Any direction value other than IN_MESSGE, including OUT_MESSGE, selects the out message.
		if (inOrOut == IN_MESSGE)
		{
			doc = (Document)context.getInMessage().getProperty("dom.message");
		}
		else
		{
			doc = (Document)context.getOutMessage().getProperty("dom.message");
		}

		if (logger == null)
		{
			return;
		}

		if (doc == null)
		{
			logger.fine("no document to log");
		}
		else
		{
			try
			{
				logger.fine(XMLUtil.writeToString(doc, false));
			}
			catch (XMLException e)
			{
				// A serialization failure is logged here rather than thrown, so an XMLException
				// does not stop the handler chain.
				logger.fine("failed to log document");
			}
		}
	}

}
