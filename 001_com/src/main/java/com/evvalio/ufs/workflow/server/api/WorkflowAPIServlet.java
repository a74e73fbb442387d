/*
 * Receives a WorkflowAPIRequest sent as a serialized object in the request body, checks its
 * digest, and runs its executeAPICommand inside a new transaction created with the proxy that init
 * takes from the servlet context. The result, or an ExceptionWrapper holding whatever the command
 * threw, is serialized into the response. There WorkflowAPIRequest.callRemoteServer reads it, and
 * execute rethrows a wrapped exception as its own type. The request and response are registered
 * with HttpRegister for the length of each call and removed in the finally block.
 */
package com.evvalio.ufs.workflow.server.api;

import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import welteren.HttpRegister;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is a servlet which provides HTTP access points to the workflow handshake 
 * methods which may be intended for another application server (ie: remote).  The
 * servlet receives the remote workflow handshake command and executes it in its 
 * local application server.
 *
 */
public class WorkflowAPIServlet extends HttpServlet
{
	/**
	 * Shared by all requests on this servlet instance; it is set once in init and handed to every
	 * new transaction.
	 */
	private IUFSServletContextProxy proxy;

	private static final String ERROR_MSG_PFX = "Error detected in workflow API request servlet: ";

	public void doGet(
			    HttpServletRequest request,
			    HttpServletResponse response)
			throws ServletException, IOException
	{
		// GET and POST are handled the same way; the client enables output on its
		// HttpURLConnection, which makes it send a POST.
		handleRequest(request, response);
	}


	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{
		handleRequest(request, response);
	}


	/**
	 * Reads a serialized workflow command, executes it in a transaction and
	 * writes the result (or a wrapped exception) back to the response.
	 */
	private void handleRequest(
	        HttpServletRequest request,
	        HttpServletResponse response)
	        throws ServletException, IOException
	{
	    // Debug logging is on only when the system property workflowHandshakeDebug is exactly
	    // "true"; the property is read again on each request.
	    boolean debug = System.getProperty("workflowHandshakeDebug") != null && System.getProperty("workflowHandshakeDebug").equals("true");
	    
		// Both are declared outside the try so the catch blocks can name the command in their
		// message and, once the output stream exists, write an error reply.
		WorkflowAPIRequest workflowRequest = null;
		ObjectOutputStream objOutputStream = null;

		try
		{
		    HttpRegister.setValues(request, response);
		    
		    // restrictedInput checks class names before any object is built; a stream naming a
		    // class outside the allowed packages fails here with InvalidClassException, which the
		    // IOException catch handles.
		    ObjectInputStream inputObjects = restrictedInput(request.getInputStream()); 
			workflowRequest = (WorkflowAPIRequest)inputObjects.readObject();
			
			if (debug) ELogger.log(NoLevel.NO_LEVEL, "Workflow request received: " + workflowRequest.getDebugDescriptionText(),false);
            
			Object obj;
			try
			{
				// The transaction starts before the digest check, so a mismatch takes the same
				// rollback-and-wrap path as a failing command.
				TransactionManager.createNewTransaction(proxy);
				// The digest is recomputed from getDigestData() plus the time the client sent,
				// then compared with the digest the client sent.
				if (!workflowRequest.compareDigest()) // validate
				{
					throw new WorkflowManagementException("Security error, workflow command digests do not compare");
				}
				obj = workflowRequest.executeAPICommand();
				
				// Commit is reached only when the command returns without throwing.
				TransactionManager.commitTransaction();
				
			} catch (PersistenceException pe)
			{
				// Each catch rolls back, logs, and wraps the exception so the client's execute can
				// rethrow it as the same type.
				TransactionManager.rollbackTransactionIgnoreErrors();
				System.out.println(ERROR_MSG_PFX + pe.getMessage());
				pe.printStackTrace();
				obj = new ExceptionWrapper(pe);
			} catch (WorkflowManagementException wme)
			{
				TransactionManager.rollbackTransactionIgnoreErrors();
				System.out.println(ERROR_MSG_PFX + wme.getMessage());
				wme.printStackTrace();
				obj = new ExceptionWrapper(wme);
			} catch (ConcurrentUpdateException cue)
			{
				TransactionManager.rollbackTransactionIgnoreErrors();
				System.out.println(ERROR_MSG_PFX + cue.getMessage());
				cue.printStackTrace();
				obj = new ExceptionWrapper(cue);
			} catch (WorkflowSecurityException wse)
			{
				TransactionManager.rollbackTransactionIgnoreErrors();
				System.out.println(ERROR_MSG_PFX + wse.getMessage());
				wse.printStackTrace();
				obj = new ExceptionWrapper(wse);
			} catch (Exception e)
			{
				// Any other exception is wrapped too; the client turns unknown wrapped types into
				// WorkflowServerUnavailableException.
				TransactionManager.rollbackTransactionIgnoreErrors();
				System.out.println(ERROR_MSG_PFX + "unexpected error");
				e.printStackTrace();
				obj = new ExceptionWrapper(e);
			}

			// A null result is sent as the empty string, so the remote caller receives "" rather
			// than null.
			if (obj == null)
			{
				obj = "";
			}

			// The output stream is opened only after the command has finished, so a failure before
			// this point leaves objOutputStream null and no error reply is written.
			objOutputStream = new ObjectOutputStream(response.getOutputStream());
			objOutputStream.writeObject(obj);
			objOutputStream.flush();
			
			if (debug) ELogger.log(NoLevel.NO_LEVEL, "Workflow response sent for  " + workflowRequest.getDebugDescriptionText(), false);
            
	    } catch (IOException ioe)
	    {
	        // if the output stream was opened, write an exception object to it
			String msg = "I/O Exception in workflow API servlet";
			// workflowRequest is still null when the failure happened while reading the command.
			if (workflowRequest != null)
			    msg = msg + " - " + workflowRequest.getClass().getName() + " " + workflowRequest.getDebugDescriptionText();
			System.out.println(msg);
			ioe.printStackTrace();
			if (objOutputStream != null && objOutputStream != null)
			    try
			    {
			        // The error reply is written as a plain exception object, and any failure
			        // while writing it is ignored.
			        objOutputStream.writeObject(new WorkflowServerUnavailableException(msg));
					objOutputStream.flush();
			    }
	            catch (Exception e) {}
	    }
	    catch ( java.lang.ClassNotFoundException cnfe)
	    {
	        // if the output stream was opened, write an exception object to it
			String msg = "Class not found exception in workflow API servlet";
			if (workflowRequest != null)
			    msg = msg + " - " + workflowRequest.getClass().getName() + " " + workflowRequest.getDebugDescriptionText();
			System.out.println(msg);
			cnfe.printStackTrace();
			if (objOutputStream != null)
			    try
			    {
			        objOutputStream.writeObject(new WorkflowServerUnavailableException(msg));
					objOutputStream.flush();
			    }
	            catch (Exception e) {}
	    }
	    catch (Throwable t)
	    {
	        // if the output stream was opened, write an exception object to it
			String msg = "Unexpected runtime error in workflow API servlet";
			if (workflowRequest != null)
			    msg = msg + " - " + workflowRequest.getClass().getName() + " " + workflowRequest.getDebugDescriptionText();
			System.out.println(msg);
			t.printStackTrace();
			if (objOutputStream != null)
			    try
			    {
			        objOutputStream.writeObject(new WorkflowServerUnavailableException(msg));
					objOutputStream.flush();
			    }
	            catch (Exception e) {}
	    }
	    finally 
	    {
	    	// clean up httpregister so that its values don't persist across requests
	    	HttpRegister.remove();
	    }
	}
 
 
	private static ObjectInputStream restrictedInput(InputStream in) throws IOException
	{
		return new ObjectInputStream(in)
		{
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				// Leading array brackets and the L of an object array are stripped first. So
				// "[Ljava.lang.String;" is checked as "java.lang.String;" and passes, "[[I"
				// reduces to "I" and passes as a one-character primitive name, and
				// "[Lorg.example.Foo;" is rejected.
				String name = desc.getName().replaceFirst("^\\[+L?", "");
				if (name.length() > 1 && !name.startsWith("com.evvalio.") && !name.startsWith("java."))
					throw new InvalidClassException(desc.getName(), "class not permitted in workflow request");
				return super.resolveClass(desc);
			}
		};
	}


	public void init() throws ServletException
	{
		// Reads the proxy stored under the servlet context attribute "Proxy"; the container calls
		// init before any request reaches doGet or doPost.
		proxy = (IUFSServletContextProxy) (getServletContext().getAttribute("Proxy"));
	}
}
