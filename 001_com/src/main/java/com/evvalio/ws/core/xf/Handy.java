package com.evvalio.ws.core.xf;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ws.core.VariableResolver;
import com.evvalio.ws.core.WSCredentialsProvider;
import com.evvalio.ws.core.xf.client.XfireWSClient;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.PasswordHandler;
import com.evvalio.wss.WSSecurity;
import com.evvalio.wss.types.WSSecurityToken;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.addressing.AddressingInHandler;
import org.codehaus.xfire.addressing.AddressingOperationInfo;
import org.codehaus.xfire.addressing.AddressingOutHandler;
import org.codehaus.xfire.addressing.EndpointReference;
import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.handler.AbstractHandler;
import org.codehaus.xfire.security.wss4j.WSS4JInHandler;
import org.codehaus.xfire.security.wss4j.WSS4JOutHandler;
import org.codehaus.xfire.service.OperationInfo;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.soap.AbstractSoapBinding;
import org.codehaus.xfire.transport.Channel;
import org.codehaus.xfire.transport.http.HttpChannel;
import org.codehaus.xfire.util.dom.DOMInHandler;
import org.codehaus.xfire.util.dom.DOMOutHandler;
import org.jdom.Element;

/**
 * Static helpers that attach XFire handlers or properties to a client or service. Each call adds
 * to what is already registered and never removes earlier entries.
 */
public class Handy
{
	protected static void setProxySettings(XfireWSClient wsclient)
	{
		String proxyHost = RWProperties.getProxyHost();
		String proxyPort = RWProperties.getProxyPort();

		// Proxy settings are applied only when a proxy host is configured. The port is passed
		// through as given, and credentials are added only when proxy authentication is enabled.
		if (!StringUtil.isStringNullOrEmpty(proxyHost))
		{
			Client client = wsclient.getXFireClient();
			client.setProperty("http.proxyHost",proxyHost);
			client.setProperty("http.proxyPort",proxyPort);

			// if required, add proxy authentication details
			if (RWProperties.useProxyAuthentication())
			{
				String username = RWProperties.getProxyUsername();
				String password = RWProperties.getProxyPassword();

				client.setProperty("http.proxy.user",username);
				client.setProperty("http.proxy.password",password);
			}
		}
	}

	/**
	 * LogHandler logs the document stored under "dom.message". Without these DOM handlers it logs
	 * "no document to log".
	 */
	protected static void addDOMHandlers(XfireWSClient wsclient)
	{
		Client client = wsclient.getXFireClient();
		client.addInHandler(new DOMInHandler());
		client.addOutHandler(new DOMOutHandler());
	}

	protected static void addLoggingHandlers(
		XfireWSClient wsclient,
		Logger logger)
	{
		Client client = wsclient.getXFireClient();
		client.addOutHandler(new LogHandler(logger, LogHandler.OUT_MESSGE));
		client.addInHandler(new LogHandler(logger, LogHandler.IN_MESSGE));
		// Faults are logged through the in-message path, the same as normal responses.
		client.addFaultHandler(new LogHandler(logger, LogHandler.IN_MESSGE));
	}

	/**
	 * Together these keep one HttpClient state per form session, so cookies carry across calls
	 * made from the same session.
	 */
	protected static void addSessionHandlers(XfireWSClient wsclient)
	{
		Client client = wsclient.getXFireClient();
		client.addOutHandler(new SessionOutHandler());
		client.addInHandler(new SessionInHandler());
	}

	/**
	 * Refer to {@link WSSecurity} for an explanation of the use of tokens.
	 *
	 * @param wsclient
	 * @param wss
	 */
	protected static void addClientWSSecurityHandlers(
		XfireWSClient wsclient,
		WSSecurity wss)
	{
		// Go ahead and create the correct handlers based on the token type.
		WSSecurityToken[] tokens = wss.getSortedTokens();
		// Handlers are added in getSortedTokens order, one or more for each enabled token.
		for (int i = 0; i < tokens.length; i++)
		{
			WSSecurityToken token = tokens[i];
			// Just ignore tokens that aren't enabled.
			if (!token.isEnabled())
				continue;

			// Any type other than 0, 1 or 2 adds no handler.
			switch (token.getType())
			{
				/**
				 * Username token with a hashed (digest) password.
				 */
				case WSSecurity.WSS_USERTOKEN_TYPE_HP :
					addClientUserTokenSecurityHandler(wsclient, wss, true);
					break;

				/**
				 * Username token with a plain-text password.
				 */
				case WSSecurity.WSS_USERTOKEN_TYPE_PP :
					addClientUserTokenSecurityHandler(wsclient, wss, false);
					break;

				/**
				 * Timestamp token.
				 */
				case WSSecurity.WSS_TIMEOUT_TYPE :
					addClientTimeoutSecurityHandler(wsclient, wss);
					break;
			}
		}
	}

	protected static void addClientHttpSecurityHandlers(
		XfireWSClient wsclient,
		WSSecurity wss)
	{
		addHttpAuthentication(wsclient, wss);
	}

	protected static void addClientUserTokenSecurityHandler(
		final XfireWSClient wsclient,
		final WSSecurity wss,
		final boolean hashPassword)
	{
		try
		{
			Properties config = new Properties();
			config.setProperty("action", "UsernameToken");
			config.setProperty("passwordType", hashPassword ? "PasswordDigest" : "PasswordText");
			Client client = wsclient.getXFireClient();
			client.addOutHandler(new WSS4JOutHandler(config)
			{
				@Override
				public void invoke(MessageContext mc) throws Exception
				{
					// Username and password are resolved on every send, not at registration, so
					// variables in them take the values of the current request.
					String username = resolveVariables(wsclient, mc,
						hashPassword ? wss.getWSSHPUsername() : wss.getWSSPPUsername());
					String password = resolveVariables(wsclient, mc,
						hashPassword ? wss.getWSSHPPassword() : wss.getWSSPPPassword());
					// User and password must be on the context before super.invoke, because WSS4J
					// reads them from there.
					mc.setProperty("user", username);
					setPassword(mc, password);
					super.invoke(mc);
				}
			});
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	protected static void addClientTimeoutSecurityHandler(
		final XfireWSClient wsclient,
     	final WSSecurity wss)
	{
		Properties config = new Properties();
		config.setProperty("action", "Timestamp");
		// The timestamp setting is passed as its string form; for example, 300 becomes "300".
		config.setProperty("timeToLive", String.valueOf(wss.getWSSTimestamp()));

		// The precision property is set only when enabled; otherwise the WSS4J default applies.
		if (wss.getWSSTimestampPrecision())
			config.setProperty("precisionInMilliseconds", "true");

		Client client = wsclient.getXFireClient();
		client.addOutHandler(new WSS4JOutHandler(config));
	}

	protected static void addServerWSSecurityHandlers(
		Service service,
		WSSecurity wss)
	{
		// Go ahead and create the correct handlers based on the token type.
		WSSecurityToken[] tokens = wss.getSortedTokens();
		// One action string, built from all enabled tokens, is shared by every in handler added
		// below. Each WSS4J handler therefore expects all configured tokens, not only its own.
		StringBuilder securityAction = new StringBuilder();

		appendWSAction(securityAction, tokens);

		for (int i = 0; i < tokens.length; i++)
		{
			WSSecurityToken token = tokens[i];
			// Just ignore tokens that aren't enabled.
			if (!token.isEnabled())
				continue;

			switch (token.getType())
			{

				// Every username token sets the same service property "passwordCallbackRef". With
				// both kinds enabled, the one later in sorted order wins.
				case WSSecurity.WSS_USERTOKEN_TYPE_HP :
					addServerUTHandlers(
						service,
						wss.getWSSHPUsername(),
						wss.getWSSHPPassword(),
						securityAction.toString());
					break;

				case WSSecurity.WSS_USERTOKEN_TYPE_PP :
					addServerUTHandlers(
						service,
						wss.getWSSPPUsername(),
						wss.getWSSPPPassword(),
						securityAction.toString());
					break;

				case WSSecurity.WSS_TIMEOUT_TYPE :
					addServerTimestampHandlers(service, securityAction.toString());
					break;

			}
		}
	}

	/**
	 * Examples: an enabled timestamp plus a plain username token gives "Timestamp UsernameToken".
	 * No enabled tokens gives an empty string. Hashed and plain tokens share the action
	 * "UsernameToken".
	 */
	private static void appendWSAction(StringBuilder sb, WSSecurityToken[] tokens)
	{
		boolean hasTimeStamp = false;
		boolean hasUsernameToken = false;
		boolean hasHashedUsernameToken = false;

		for (int i = 0; i < tokens.length; i++)
		{
			WSSecurityToken token = tokens[i];
		    // Just ignore tokens that aren't enabled.
		    if (!token.isEnabled())
		        continue;

		    switch (token.getType())
		    {
				case WSSecurity.WSS_USERTOKEN_TYPE_HP :
					hasHashedUsernameToken = true;
					break;

				case WSSecurity.WSS_USERTOKEN_TYPE_PP :
					hasUsernameToken = true;
					break;

				case WSSecurity.WSS_TIMEOUT_TYPE :
					hasTimeStamp = true;
					break;
		    }
		}

		/**
		 * For the action value it is necessary to list the tokens separated
		 * by a space. We are computing the action values from the settings
		 * and then processing them in the handlers later. Here, we want to
		 * concat the different tokens and separate them with a space. It does
		 * not matter whether they are hashed or plain text, because they have
		 * the same action value. The following code appends the action value
		 * of each token found to the action string.
		 */
		if (hasTimeStamp)
			sb.append("Timestamp");

		// A space is added before a username token that follows another action.
		if (hasTimeStamp && hasUsernameToken)
			sb.append(" ");

		if (hasUsernameToken)
			sb.append("UsernameToken");

		if ((hasTimeStamp || hasUsernameToken) && hasHashedUsernameToken)
			sb.append(" ");

		if (hasHashedUsernameToken)
			sb.append("UsernameToken");
	}

	protected static void addServerDOMHandlers(Service service)
	{
		service.addInHandler(new DOMInHandler());
		service.addOutHandler(new DOMOutHandler());
	}

	protected static void addServerLoggingHandlers(
		Service service,
		Logger logger)
	{
		service.addOutHandler(new LogHandler(logger, LogHandler.OUT_MESSGE));
		service.addInHandler(new LogHandler(logger, LogHandler.IN_MESSGE));
		service.addFaultHandler(new LogHandler(logger, LogHandler.IN_MESSGE));
	}

	private static void addServerTimestampHandlers(Service service, String action)
	{
		Properties wss4jProps = new Properties();
		wss4jProps.put("action", action);
		service.addInHandler(new WSS4JInHandler(wss4jProps));
	}

	private static void addServerUTHandlers(
		Service service,
		String username,
		String password,
		String action)
	{
		Properties wss4jProps = new Properties();
		wss4jProps.put("action", action);
		service.setProperty("passwordCallbackRef", new PasswordHandler(username, password));
		service.addInHandler(new WSS4JInHandler(wss4jProps));
		// The user token check is added after the WSS4J handler, so it sees the message after the
		// security header has been processed.
		service.addInHandler(new ValidateUserTokenHandler(username, password));
	}

	private static void addHttpAuthentication(
		final XfireWSClient wsclient,
		final WSSecurity wss)
	{
		try
		{
			wsclient.getXFireClient().addOutHandler(new AbstractHandler()
			{
				// Credentials are resolved per message, so variables can differ between calls.
				public void invoke(MessageContext context) throws Exception
				{
					String username = resolveVariables(wsclient, context, wss.getHttpUsername());
					String password = resolveVariables(wsclient, context, wss.getHttpPassword());
					// The HttpClient is kept on the channel once made, so later sends update its own
					// params; the first send gets fresh params, never the shared defaults.
					Channel channel = context.getClient().getOutChannel();
					HttpClient httpClient = channel instanceof HttpChannel ? (HttpClient)((HttpChannel)channel).getProperty("httpClient") : null;
					HttpClientParams params = httpClient != null ? httpClient.getParams() : new HttpClientParams();
					// Preemptive authentication sends the credentials with the first request
					// rather than waiting for a challenge.
					params.setAuthenticationPreemptive(true);
					params.setParameter("http.authentication.credential-provider", new WSCredentialsProvider(username, password));
					context.setProperty("httpClient.params", params);
				}
			});
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * Add a handler to be invoked before sending the message. This handler will
	 * change the message reference URI to the string value supplied in the
	 * configuration.
	 *
	 * @param wsclient
	 * @param uri
	 */
	static protected void addURIHandler(final XfireWSClient wsclient, final String uri)
	{
		try
		{
			Client client = wsclient.getXFireClient();
			// The URI is resolved on each send, so it can depend on the request's values.
			client.addOutHandler(new AbstractHandler()
				{
					public void invoke(MessageContext context) throws Exception
					{
						// resolve variables
						String theURI = resolveVariables(wsclient, context, uri);

						// update the message's URI
						context.getCurrentMessage().setUri(theURI);
					}
				});
		}
		catch (Throwable e)
		{
			throw e;
		}
	}

	/**
	 * Add an {@link AbstractHandler} to the currently configured client. This
	 * handler is added explicitly to the HTTP transport phase, as this is where
	 * the SOAP Header value should be set.
	 *
	 * @param wsclient The client to configure
	 *
	 */
	static protected void addOutSOAPActionHander(final XfireWSClient wsclient)
	{
		try
		{
			AbstractHandler actionHandler = new AbstractHandler()
				{
					public void invoke(MessageContext context) throws Exception

					{
						Service service = context.getService();

						/*
						 * If the service isn't set there is no action to set.
						 */
						if (service == null)
						{
							return;
						}

						// This assumes the binding is an AbstractSoapBinding and the exchange
						// carries an operation.
						OperationInfo op = context.getExchange().getOperation();
						AbstractSoapBinding binding = (AbstractSoapBinding) context.getBinding();
						String action = binding.getSoapAction(op);

						/*
						 * If an action has been found then set it on the out
						 * message.
						 */
						if (action != null)
						{
							// resolve variables
							action = resolveVariables(wsclient, context, action);

							// SOAPAction is set only when the binding defines an action for the
							// operation.
							context.getOutMessage().setProperty("SOAPAction", action);
						}
					}

				};

			/*
			 * The action must be set in the transport phase.
			 */
			actionHandler.setPhase("transport");

			Client client = wsclient.getXFireClient();
			client.addOutHandler(actionHandler);
		}
		catch (Throwable e)
		{
			throw e;
		}

	}

	/**
	 * Add WS-Addressing support
	 *
	 * @param wsclient
	 * @param wsAddressing
	 */
	protected static void addWSAddressing(final XfireWSClient wsclient, final WSAddressing wsAddressing)
	{
		try
		{
			/*
			 * Register the OUT Handler so that we can set the WS-Addressing
			 * values defined in the configuration.
			 */
			AddressingOutHandler outHandler = new AddressingOutHandler()
				{
					@Override
					public void invoke(MessageContext context) throws Exception

					{
						Service service = context.getService();

						/*
						 * If the service isn't set there is nothing to do.
						 */
						if (service == null)
						{
							return;
						}
						String action = wsAddressing.getWSAddressingAction();
						// A missing action fails the send, but only when a service is present.
						if (StringUtil.isStringNullOrEmpty(action))
							throw new Exception("WS-Addressing action has not been supplied");

						OperationInfo op = context.getExchange().getOperation();
						// The reply action is the request action with "Response" appended; for
						// example, "Echo" gives "EchoResponse".
						AddressingOperationInfo aoi =
							new AddressingOperationInfo(
								action,
								action + "Response",
								wsAddressing.getWSAddressingDestinationUri(),
								op);

						// ReplyTo, FaultTo and From are each added only when their URI is
						// non-empty, all in the 2005/08 WS-Addressing namespace.
						addReplyToAddress(wsAddressing.getWSAddressingReplyToUri(), aoi);
						addFaultAddress(wsAddressing.getWSAddressingFaultToUri(), aoi);
						addFromAddress(wsAddressing.getWSAddressingSourceUri(), aoi);

						/*
						 * Finally, execute whatever the parent implementation
						 * does so that the WS-Addressing Headers are added to
						 * the SOAP Envelope
						 */
						super.invoke(context);
					}

					private void addReplyToAddress(String replyTo, AddressingOperationInfo aoi)
					{
						if (!StringUtil.isStringNullOrEmpty(replyTo))
						{
							EndpointReference reply = new EndpointReference();
							Element element = new Element("ReplyTo", "http://www.w3.org/2005/08/addressing");
							reply.setElement(element);
							Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
							address.addContent(replyTo);
							reply.addContent(address);
							aoi.setReplyTo(reply);
						}
					}

					private void addFaultAddress(String fault, AddressingOperationInfo aoi)
					{
						if (!StringUtil.isStringNullOrEmpty(fault))
						{
							EndpointReference faultRp = new EndpointReference();
							Element element = new Element("FaultTo", "http://www.w3.org/2005/08/addressing");
							faultRp.setElement(element);
							Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
							address.addContent(fault);
							faultRp.addContent(address);
							aoi.setFaultTo(faultRp);
						}
					}

					private void addFromAddress(String from, AddressingOperationInfo aoi)
					{
						if (!StringUtil.isStringNullOrEmpty(from))
						{
							EndpointReference fromRp = new EndpointReference();
							Element element = new Element("From", "http://www.w3.org/2005/08/addressing");
							fromRp.setElement(element);
							Element address = new Element("Address", "http://www.w3.org/2005/08/addressing");
							address.addContent(from);
							fromRp.addContent(address);
							aoi.setFrom(fromRp);
						}
					}

				};


			/*
			 * Declare the WS-Addressing headers that are understood, so that
			 * these headers are not rejected as unknown.
			 */
			AddressingInHandler inHandler = new AddressingInHandler()
			{
				// Only Action and To are declared understood on incoming messages.
				private QName[] qNames =
					{
						new QName("http://www.w3.org/2005/08/addressing", "Action"),
						new QName("http://www.w3.org/2005/08/addressing", "To")};

				public QName[] getUnderstoodHeaders()
				{
					return qNames;
				}
			};

			/*
			 * Now add the new handlers to the current configured client.
			 */
			Client client = wsclient.getXFireClient();
			client.addInHandler(inHandler);
			client.addOutHandler(outHandler);
		}
		catch (Throwable e)
		{
			throw e;
		}

	}

	/**
	 * Retrieve the variable resolver being used within this context from the
	 * parent client, and use it to resolve all of the variables in the
	 * supplied string (if there are any).
	 *
	 * @param wsclient
	 * @param context
	 * @param txt
	 * @return the resolved string
	 */
	private static String resolveVariables(XfireWSClient wsclient, MessageContext context, String txt)
	throws Exception
	{
		// With a resolver, the current message body must be an Object[] whose last element is the
		// HashMap of request values. Without a resolver, the text is returned unchanged, including
		// null.
		VariableResolver resolver = wsclient.getVariableResolver();
		if (resolver != null)
		{
			Object[] args = (Object[])context.getCurrentMessage().getBody();
			@SuppressWarnings("unchecked")
			HashMap<Object,Object> params = (HashMap<Object,Object>)args[args.length - 1];
			return resolver.replaceVariables(txt, params);
		}

		return txt;
	}

	static protected void addEncodingHander(XfireWSClient wsclient, final String encoding)
	{
		// When encoding is null or empty, no handler is added and the default encoding stays.
		if (!StringUtil.isStringNullOrEmpty(encoding))
		{
			AbstractHandler actionHandler = new AbstractHandler()
				{
					public void invoke(MessageContext context) throws Exception
					{
						context.getOutMessage().setEncoding(encoding);
					}
				};

			Client client = wsclient.getXFireClient();
			client.addOutHandler(actionHandler);
		}
	}

}
