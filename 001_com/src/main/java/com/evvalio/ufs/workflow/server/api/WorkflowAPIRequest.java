package com.evvalio.ufs.workflow.server.api;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.CryptException;
import com.evvalio.ufs.utility.CryptUtil;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.TimeFormat;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import welteren.HttpRegister;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

/**
 * This is the abstract base class for all workflow handshake commands.
 * It encapsulates the handshake process--specifically that of detecting if the 
 * server resides on the current application server (in which case the handshake 
 * is performed locally) or on a remote server (in which case an HTTP connection
 * is made to execute the workflow handshake on a remote application server).
 */
public abstract class  WorkflowAPIRequest implements Serializable
{
	protected String user;
	protected String time;
	protected String digest;
	private boolean serverLocal;
	private String remoteAPIServlet;
	
	private static final String WORKFLOW_API_SERVLET = "WorkflowAPIServlet";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private static final String LOCALHOST = "localhost";
	private static final String LOOPBACK_ADAPTER = "127.0.0.1";

	/**
	 * Creates an instance of WorkflowAPIRequest specifying the
	 * user login ID and the UFSServletContextProxy.
	 * The UFSServletContextProxy is used to determine if the 
	 * workflow server resides in the same application server as 
	 * this code is executing in.  If so the handshake is performed
	 * locally, otherwise the local code generates an HTTP connection
	 * to the application server that contains the remote workflow server. 
	 *  
	 */
	public WorkflowAPIRequest(String user,IUFSServletContextProxy proxy) 
	{
		this.user = user;
		setupServerLocation(proxy);
	}

	/**
	 * This method executes the given workflow handshake command, either locally 
	 * or remotely on another application server, depending upon the workflow
	 * server settings of the UFSServletContextProxy with which the request was created.
	 * 
	 * <br><br>Remote commands are signed with a digest before they are sent.
	 *
	 */

	public Object execute()throws
	 							   PersistenceException,
	 							   WorkflowManagementException,
	                               ConcurrentUpdateException,
	                               WorkflowSecurityException,
	                               WorkflowServerUnavailableException
	{	
		if (serverLocal) 
		{
			return executeAPICommand();
		}
			
		generateDigest();
		Object response = callRemoteServer();
		if (response!=null)
		{
			if (response instanceof ExceptionWrapper)
			{
				Exception wrappedException = ((ExceptionWrapper)response).exception;
				if (wrappedException instanceof PersistenceException)
				{
					throw new PersistenceException(wrappedException.getMessage());
				} else 
					if (wrappedException instanceof WorkflowManagementException)
					{
						throw new  WorkflowManagementException(wrappedException.getMessage());
					} else 
						if (wrappedException instanceof ConcurrentUpdateException)
						{
							throw new ConcurrentUpdateException(wrappedException.getMessage());
						} else 
							if (wrappedException instanceof WorkflowSecurityException)
							{
								throw new WorkflowSecurityException(wrappedException.getMessage());
							} else 
								if (wrappedException instanceof WorkflowServerUnavailableException)
								{
									throw new WorkflowServerUnavailableException(wrappedException.getMessage());
								} else
								{
									// default
									throw new WorkflowServerUnavailableException(wrappedException.getMessage());
								}				
			}
		}
		return response;
	}
	
	private void generateDigest()throws WorkflowManagementException
	{
	    time = TimeFormat.getTimehhmmssttt(Calendar.getInstance());
		try
		{
			digest = CryptUtil.generateDigest(getDigestData()+time);
		} 
		catch (CryptException e)
		{
			throw new WorkflowManagementException("Error encrypting workflow command - " + e.getMessage());
		}
	}
	
	boolean compareDigest()throws WorkflowManagementException
	{
	    String newDigest;
		try
		{
			newDigest = CryptUtil.generateDigest(getDigestData()+time);
		} 
		catch (CryptException e)
		{
			throw new WorkflowManagementException("Error decrypting workflow command - " + e.getMessage());
		}

		return newDigest.equals(digest);
	}
	
	public abstract Object executeAPICommand()throws
	 												 PersistenceException,
	 												 WorkflowManagementException,
	                                                 ConcurrentUpdateException,
	                                                 WorkflowSecurityException;
	
	public WorkflowManagement getWorkflowManager()throws WorkflowManagementException
	{
		return WorkflowManager.Instance();
	}
	
	public abstract String getDigestData();

	public String getDigest() 
	{
		return digest;
	}

	public void setDigest(String string) 
	{
		digest = string;
	}


	public String getTime() 
	{
		return time;
	}

	public void setTime(String string) 
	{
		time = string;
	}

	public String getUser() 
	{
		return user;
	}

	public void setUser(String string)
	{
		user = string;
	}

	protected boolean isWorkflowServerLocal() 
	{
		return serverLocal;
	}
	
	private void setupServerLocation(IUFSServletContextProxy proxy)
	{
		serverLocal = true; // assumed local unless shown to be remote

		String serverHost = proxy.getUfsProps().getWorkflowServerHost();
		String serverWebApp = proxy.getUfsProps().getWorkflowServerWebapp();
		String serverPort = proxy.getUfsProps().getWorkflowServerPort();
		boolean serverIsSecure = proxy.getUfsProps().isWorkflowServerSecure();
		if (StringUtil.isStringNullOrEmpty(serverHost) ||
			StringUtil.isStringNullOrEmpty(serverWebApp) ||
			StringUtil.isStringNullOrEmpty(serverPort))
		{
				return; // localhost assumed
		} // else we have to enquire further
		
		HttpServletRequest req = HttpRegister.getHttpServletRequest();
		if (req != null)
		{
			// we have a current http request,
			//	work out current host, port, webapp
			String clientHost = req.getServerName(); // may return IP address
			String clientPort = String.valueOf(req.getServerPort()); // integer
			String clientWebapp = req.getContextPath(); // includes first '/', eg "/myapp"
	
			// compare host, port, webapp
			if ((serverHost.equalsIgnoreCase(LOCALHOST) 
					|| serverHost.equals(LOOPBACK_ADAPTER)
					|| serverHost.equalsIgnoreCase(clientHost))
				&& serverPort.equals(clientPort)
				&& ("/" + serverWebApp).equalsIgnoreCase(clientWebapp) )
			{
				;	// server is local
			} else
			{
				serverLocal = false;
			
				String serverPath =
					serverHost + ":" + serverPort + "/" + serverWebApp + "/" + WORKFLOW_API_SERVLET;
				remoteAPIServlet = (serverIsSecure ? HTTPS : HTTP) + serverPath;
			}
		}
	}
	private Object callRemoteServer()throws WorkflowServerUnavailableException 
	{
		HttpURLConnection connection = null;
		ObjectOutput objectStream = null;
		ObjectInputStream inputObjects = null;
		boolean completed = false;
		try
		{
			URL url = new URL(remoteAPIServlet);
			connection = (HttpURLConnection)url.openConnection();

			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setDoOutput(true);
			
			objectStream = new ObjectOutputStream(connection.getOutputStream());
			objectStream.writeObject(this);
			objectStream.flush();
			
			inputObjects = new ObjectInputStream(connection.getInputStream()); 
			Object result = inputObjects.readObject();
			 
			objectStream.close();
			inputObjects.close();
			completed = true;
			
			return result;
		} catch (ConnectException ce)
		{
			throw new WorkflowServerUnavailableException(ce);
		} catch (IOException e)
		{
			throw new WorkflowServerUnavailableException(e);
		} catch (ClassNotFoundException cnfe)
		{
			throw new WorkflowServerUnavailableException(cnfe);
		} finally
		{
			if (!completed)
			{
				if (objectStream != null)
				{
					try { objectStream.close(); } catch (IOException ignored) { }
				}
				if (inputObjects != null)
				{
					try { inputObjects.close(); } catch (IOException ignored) { }
				}
				if (connection != null)
				{
					connection.disconnect();
				}
			}
		}
	}

		// for debugging, error reporting
	public String getDebugDescriptionText()
	{
		return " command type not defined"; 
	}
}
