/*
 * Runs a scheduled task on demand from an HTTP request. The request is first classified by content
 * type. For XML requests the body is parsed, the user is authenticated from root attributes, and
 * the trigger id, synchronous override and parameters are read into a ScheduledTaskTriggerRequest
 * and a map. triggerTaskExecution then looks up and prepares the task in one transaction and
 * either runs it inline, using separate transactions for execution and log saving, or starts it on
 * a new low-priority thread. The outcome is collected in a ScheduledTaskExecutionStatus, and it is
 * written back as an EbaseTriggerResponse document only for XML requests.
 */
package com.evvalio.ufs.batch;

import com.evvalio.ufs.kernel.EbaseSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidClassException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.AuthenticationException;
import com.evvalio.ufs.security.authentication.UserManager;

import welteren.HttpRegister;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.security.auth.Subject;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This servlet is used to trigger the on-demand execution of scheduled tasks.
 * 
 * The format of an XML trigger request for an individual
 * task is shown below:
 * 
 * 
 * 		<?xml version="1.0"?>
 * 
 * 		<!-- Document Type is EbaseTriggerRequest as part of message exchange via XML -->
 *		<!-- user identifier and password attributes are checked by the user manager -->
 *		
 *		<EbaseTriggerRequest user="username" password="password">
 *			<TriggerId>trigger id</TriggerId>
 *			<!-- Optional element to indicate whether task executes synchronously or not
                 If set, overrides the setting indicated against the task -->
 *			<Synchronous>boolean value</Synchronous>
 *			<Parameters>
 *				<Parameter>
 *					<ParameterName>name</ParameterName>
 *					<ParameterValue>value</ParameterValue>
 *				</Parameter>
 *				<Parameter>
 *					<ParameterName>name</ParameterName>
 *					<ParameterValue>value</ParameterValue>
 *				</Parameter>
 *						.
 *						.
 *			</Parameters>
 *		</EbaseTriggerRequest>
 * 
 * 
 * On completion of the processing, the following XML message will 
 * be returned to the caller:
 * 
 * 
 * 		<?xml version="1.0"?>
 * 
 * 		<!-- Document Type is EbaseTriggerResponse as part of message exchange via XML -->
 * 
 * 		<EbaseTriggerResponse>
 *			<TriggerId>trigger id</TriggerId>
 *			<ReturnCode>return code</ReturnCode>		
 *			<ExecutionLog>log message</ExecutionLog>
 *		</EbaseTriggerResponse>
 *
 */
public class ScheduledTaskTriggerServlet extends HttpServlet {
	
	/**
	 * Prefix for the errors that readXMLInput logs; checkAndExtractXMLInputParameters builds its
	 * own prefix from a literal instead.
	 */
	private static final String ERROR_PFX = "ScheduledTaskTriggerServlet error: ";
	
	/**
	 * Matched as a case-insensitive substring of the request content type in
	 * initialiseTriggerRequest.
	 */
	private static final String CONTENT_TYPE_HTML = "text/html";
	
	/**
	 * Used both to recognise XML requests and as the content type of the XML response.
	 */
	private static final String CONTENT_TYPE_XML = "text/xml";
	
	
	/**
	 * GET and POST both delegate to process, so the two methods are handled identically.
	 */
	public void doGet(
		HttpServletRequest req, 
		HttpServletResponse resp)
	    throws ServletException, IOException {
		
		process(req, resp);
	}


	public void doPost(
		HttpServletRequest req, 
		HttpServletResponse resp)
	    throws ServletException, IOException {
		
		process(req, resp);
	}
	
	
	/**
	 * Each early exit sets a return code in the status: 12 for server or setup problems and 16 for
	 * a bad XML request. The response is sent only when the request was classified as XML.
	 */
	public void process(
		HttpServletRequest req, 
		HttpServletResponse resp)
	    throws ServletException, IOException {
		
		try {
			// Registers the request and response for this request. authenticateUser later reads
			// the session state through HttpRegister, so this must run first, and the finally
			// block removes the registration on every exit path.
			HttpRegister.setValues(req, resp); 
	
			Subject subject = null;
			boolean debug = false;
			// Debug output, which echoes the request and response XML to standard output, is on
			// only when the triggerDebug system property equals "true", ignoring case.
			if (System.getProperty("triggerDebug") != null &&
			    System.getProperty("triggerDebug").equalsIgnoreCase("true")) {
				debug = true;
			}
			
			// create and initialise trigger request 
			ScheduledTaskTriggerRequest triggerReq = initialiseTriggerRequest(req);
			// A null request means the content type was missing or matched neither text type, so
			// the caller gets a 415 error with no XML body.
			if (triggerReq == null) {
				resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
				return;
			}
			// create and initialise return status object for processing outcome
			ScheduledTaskExecutionStatus status = new ScheduledTaskExecutionStatus();
			Document responseDoc = null;
			// Stays null for non-XML requests and when the XML has no Parameters element, so task
			// initialisation receives null.
			HashMap overrideParameters = null;
	
			// First ensure that the Ebase server has been properly initialised. Simply exit
			// if it hasn't
			IUFSServletContextProxy proxy = getProxy();
			// The proxy is read from a servlet context attribute. Until that attribute exists,
			// every request is answered with code 12.
			if (proxy == null) {
				status.setReturnCode(12);
				status.setTaskLog("Error: Ebase server not initialised");
				if (triggerReq.getContentType() == ScheduledTaskTriggerRequest.CONTENT_TYPE_XML) {
					responseDoc = initialiseXMLResponseDocument();
					sendXMLResponse(resp, responseDoc, status, debug);
				}
				return;
			}
	
	
			// If the request message is in XML format, then the user must be authenticated prior to
			// proceeding
			if (triggerReq.getContentType() == ScheduledTaskTriggerRequest.CONTENT_TYPE_XML) {
				// The response document is created before the body is read so that every error
				// path below can return it.
				responseDoc = initialiseXMLResponseDocument();
				Document requestDoc = readXMLInput(req, debug);
				// readXMLInput returns null after any parse or I/O failure, which is reported as
				// code 16.
				if (requestDoc == null) {
					status.setReturnCode(16);
					status.setTaskLog("Error: could not read XML request document");
					sendXMLResponse(resp, responseDoc, status, debug);
					return;
				}
	
				try {
					// For non-XML requests subject stays null and is passed on that way.
					subject = authenticateUser(requestDoc, proxy);
				}
				catch (AbortProcessException e) {
					status.setReturnCode(16);
					status.setTaskLog(e.getMessage());
					sendXMLResponse(resp, responseDoc, status, debug);
					return;
				}
	
				try {
					overrideParameters = checkAndExtractXMLInputParameters(requestDoc,
	                                                                   responseDoc,
	                                                                   triggerReq);
				}
				catch (AbortProcessException e) {
					status.setReturnCode(16);
					// The validator appends its reason as an ExecutionLog element before throwing.
					// The reason is moved into the status and the element is removed, so
					// sendXMLResponse adds the only ExecutionLog. A TriggerId element added before
					// a later parameter error stays in the response.
					String reason = responseDoc.getRootElement().getChildText("ExecutionLog");
					responseDoc.getRootElement().removeChild("ExecutionLog");
					status.setTaskLog(reason != null ? reason : "Error: XML request document invalid");
					sendXMLResponse(resp, responseDoc, status, debug);
					return;
				}
			}
	
			// Trigger the task execution as specified in the request
			triggerTaskExecution(triggerReq, proxy, overrideParameters,
			                     status, subject);
	
			// Finally return the outcome of the processing to the caller for XML requests
			if (triggerReq.getContentType() == ScheduledTaskTriggerRequest.CONTENT_TYPE_XML) {
				// Non-XML requests finish here with no response body written by this servlet.
				sendXMLResponse(resp, responseDoc, status, debug);
			}
		} finally { 
			HttpRegister.remove(); 
		} 
	}
	

	private Document initialiseXMLResponseDocument() {
		// Holds only the root element at first. TriggerId is added during validation, and
		// ReturnCode and ExecutionLog are added by sendXMLResponse, giving that order in a
		// successful response.
		return new Document(new Element("EbaseTriggerResponse"));
	}
	
	
	/**
	 * Each call appends new ReturnCode and ExecutionLog elements, so it must be called at most
	 * once per response document.
	 */
	private void sendXMLResponse(
		HttpServletResponse resp,
		Document responseDoc,
		ScheduledTaskExecutionStatus status,
		boolean debug) throws ServletException, IOException {
		
		Element rc = new Element("ReturnCode");
		rc.setText(String.valueOf(status.getReturnCode()));
		responseDoc.getRootElement().addContent(rc);
		
		Element log = new Element("ExecutionLog");
		log.setText(status.getTaskLog());
		responseDoc.getRootElement().addContent(log);

		resp.setContentType(CONTENT_TYPE_XML);
		Format format = Format.getPrettyFormat();
		XMLOutputter outputter = new XMLOutputter(format); 
		try {
			// A failure while writing the response is only printed and is not thrown to the
			// container.
			outputter.output(responseDoc, resp.getOutputStream());
		}
		catch (IOException ioe) {
			System.out.println("Scheduled task trigger servlet error: I/O error sending XML response to caller");
		}
		if (debug) {
			try {
				outputter.output(responseDoc, System.out);
			}
			catch (Exception e) {
				// Ignore errors writing debug output
			}
		}
	}
	
	
	/**
	 * Sets code 12 for transaction, lookup or preparation failures and 8 when the task aborts or
	 * throws. Otherwise it uses the value returned by execute for synchronous runs, or 0 once an
	 * asynchronous thread has started.
	 */
	private void triggerTaskExecution(
		ScheduledTaskTriggerRequest triggerReq,
		IUFSServletContextProxy proxy,
		HashMap overrideParameters,
		ScheduledTaskExecutionStatus status,
		Subject subject) {
	
		// Create new transaction
		ExecutableTask exec;
		try {
			 // This first transaction covers task lookup and initialisation and is committed
			 // before execution starts.
			 TransactionManager.createNewTransaction(proxy);
		}
		catch (FormTransactionException ee) {
			status.setReturnCode(12);
			status.setTaskLog(ee.getMessage());
			return;
		}

		ScheduledTask task;

		// The outer try catches anything else thrown during lookup or initialisation and rolls the
		// transaction back, so it is not left open.
		try {
		// Now lookup the task identifier to ensure it exists, then create
		// an instance of the task object and configure it for execution
		try {
			task = ScheduledTask.getTaskForTrigger(triggerReq.getTriggerId(), proxy);	
			// An unknown trigger id is reported by name, for example "Error: trigger id T1 not
			// found".
			if (task == null) {
				status.setReturnCode(12);
				status.setTaskLog("Error: trigger id " + triggerReq.getTriggerId() + " not found");
				TransactionManager.rollbackTransactionIgnoreErrors();
				return;
			}
		}
		catch (FormException fe) {
			// Any FormException from the lookup is reported to the caller as an uninitialised
			// server.
			status.setReturnCode(12);
			status.setTaskLog("Error: Ebase server not initialised");
			TransactionManager.rollbackTransactionIgnoreErrors();
			return;
		}

		// The task's own synchronous setting is replaced only when the request carried a
		// Synchronous element.
		if (triggerReq.isSynchronousOverride()) {
			task.setSynchronousTrigger(triggerReq.isSynchronous());
		}

		try {
			exec = task.initialiseJavaTask(true, overrideParameters);
		}
		catch (InvalidClassException ice) {
			status.setReturnCode(12);
			status.setTaskLog(ice.getMessage());
			TransactionManager.rollbackTransactionIgnoreErrors();
			return;
		}
		}
		catch (Throwable t) {
			t.printStackTrace();
			status.setReturnCode(12);
			status.setTaskLog("Error: unexpected error preparing task for execution");
			TransactionManager.rollbackTransactionIgnoreErrors();
			return;
		}
		
		try {
			// A commit failure yields code 12 without a rollback call and stops before the task
			// runs.
			TransactionManager.commitTransaction();
		}
		catch (FormTransactionException ee) {
			status.setReturnCode(12);
			status.setTaskLog(ee.getMessage());
			return;
		}
		
		// The subject and user are attached before the branch, so both the inline and threaded
		// runs carry them.
		String user = SecurityUtil.getUserIdFromSubject(subject);
		exec.setSubject(subject);
		exec.setUser(user);
		exec.setTriggeredExecution(true);
		
		// Now execute the task synchronously or asynchronously according to
		// the task's synchronous trigger setting
		if (task.isSynchronousTrigger()) {
			int returnCode;
			exec.setTask(task);
			exec.setProxy(proxy);
			// The log is initialised for the user before the trigger message is written to it.
			exec.initialiseLog(user);
			task.getTaskLog().writeToLog("Execution triggered by id " + triggerReq.getTriggerId());
			try {
				// Execution runs in its own transaction, separate from the preparation transaction
				// that was already committed.
				TransactionManager.createNewTransaction(proxy);
			}
			catch (FormTransactionException ee) {
				status.setReturnCode(12);
				status.setTaskLog(ee.getMessage());
				return;
			}
			try {
				returnCode = exec.execute();
			}
			catch (ScheduledTaskAbortException sae) {
				// An aborted task yields 8 and a rollback, and the commit below is still attempted
				// afterwards.
				returnCode = 8;
				task.getTaskLog().writeToLog(sae.getMessage());
				TransactionManager.rollbackTransactionIgnoreErrors();
			}
			catch (Throwable t) {
				task.getTaskLog().writeToLog("Unexpected error occurred during task execution:");
				// Each stack frame is written to the task log, so the caller's ExecutionLog
				// contains the trace.
				StackTraceElement st[] = t.getStackTrace();
				for (int i=0; i < st.length; i++) {
					StackTraceElement ste = st[i];
					task.getTaskLog().writeToLog(ste.toString());
				}
				returnCode = 8;
				TransactionManager.rollbackTransactionIgnoreErrors();
			}
			try {
				TransactionManager.commitTransaction();
			}
			catch (FormTransactionException ee) {
				// A failed commit replaces the task's own result with 12, for example turning a
				// returned 0 into 12.
				returnCode = 12;
				task.getTaskLog().writeToLog(ee.getMessage());
				TransactionManager.rollbackTransactionIgnoreErrors();
			}
			status.setReturnCode(returnCode);
			// terminateLog receives the final code before the log text is copied into the status,
			// so the returned text includes whatever it writes.
			exec.terminateLog(returnCode);
			status.setTaskLog(task.getTaskLog().getLog().toString());
			
			try {
				// The log is saved in a third transaction. Failures from here on are only printed
				// and do not change the status already set.
				TransactionManager.createNewTransaction(proxy);
			}
			catch (FormTransactionException ee) {
				System.out.println("Error creating transaction while saving scheduled task execution log");
				return;
			}

			try {
				exec.saveLog();
			}
			catch (Throwable t) {
				t.printStackTrace();
				System.out.println("Unexpected error saving task execution log");
				TransactionManager.rollbackTransactionIgnoreErrors();
				return;
			}
			
			try {
				TransactionManager.commitTransaction();
			} 
			catch (FormTransactionException ee) {
				System.out.println("Error committing transaction while saving scheduled task execution log");
				return;
			}
		}
		else{
			exec.setTask(task);
			exec.setProxy(proxy);
			// The caller gets 0 as soon as the thread starts. The task's own outcome is not
			// reported back in the response.
			Thread runner = new Thread(exec, "Asynchronous scheduled task");
			runner.setPriority(Thread.MIN_PRIORITY);
			runner.start();
			status.setReturnCode(0);
			status.setTaskLog("Task id " + task.getTaskId() + " has been successfully scheduled for immediate execution");
		}
	}

	
	private IUFSServletContextProxy getProxy() 
		throws ServletException, IOException {
		ServletContext servCtx = getServletConfig().getServletContext();
		// Returns null if the attribute has not been set, which process reports as an
		// uninitialised server.
		return (IUFSServletContextProxy) servCtx.getAttribute("Proxy");
	}
	
	
	private Document readXMLInput(
			HttpServletRequest req,
			boolean debug) {
	
		Document document = null;
		// These features stop the parser from resolving external entities and loading external
		// DTDs while it reads the request body.
		SAXBuilder builder = new SAXBuilder();
		// Do not resolve external entities or load external DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
		// Read the XML input document and return it to the caller
		try {
			InputStream in = req.getInputStream();
			document = builder.build(in);
			if (debug) {
				Format format = Format.getPrettyFormat();
				XMLOutputter outputter = new XMLOutputter(format); 
				try {
					outputter.output(document, System.out);
				}
				catch (Exception jde) {
				// Ignore errors writing debug output
				}
			}
			return document;
		}
		catch (JDOMException jd) {
			// Both failure kinds are logged and return null, and process maps that null to code
			// 16.
			ELogger.log(Level.ERROR, ERROR_PFX + "JDOM error reading XML input", false);
			jd.printStackTrace();
			return null;
		}
		catch (IOException io) {
			ELogger.log(Level.ERROR, ERROR_PFX + "I/O error reading XML input", false);
			io.printStackTrace();
			return null;
		}
	}

	
	private ScheduledTaskTriggerRequest initialiseTriggerRequest(
		HttpServletRequest req) {
		
		ScheduledTaskTriggerRequest triggerReq = null;
		
		// Get the request content type so that we can work out what type of request this is.
		String type = req.getContentType();
		if (type == null) {
			return null;
		}

		// Both checks run, so a type containing both substrings ends up as HTML. "text/xml;
		// charset=UTF-8" becomes XML, while "application/xml" contains neither substring and
		// yields null.
		if (type.toLowerCase().indexOf(CONTENT_TYPE_XML) != -1) {
			triggerReq = new ScheduledTaskTriggerRequest(ScheduledTaskTriggerRequest.CONTENT_TYPE_XML);
		}
		if (type.toLowerCase().indexOf(CONTENT_TYPE_HTML) != -1) {
			triggerReq = new ScheduledTaskTriggerRequest(ScheduledTaskTriggerRequest.CONTENT_TYPE_HTML);
		}
		return triggerReq;
	}
	
	
	/**
	 * Each validation failure appends an ExecutionLog reason to the response and throws an
	 * AbortProcessException with no message, and process reads that element back. On success it
	 * returns the parameter map, or null when there is no Parameters element.
	 */
	private HashMap checkAndExtractXMLInputParameters(
		Document requestDoc,
		Document responseDoc,
		ScheduledTaskTriggerRequest triggerReq)
		throws AbortProcessException {
		
		String msg;
		// Check the document type to make sure it is as expected
		Element root = requestDoc.getRootElement();
		
		if (!root.getName().equals("EbaseTriggerRequest")) {
			Element log = new Element("ExecutionLog");
			msg = "ScheduledTaskTriggerServlet error: " +
			      "XML request document type is not EbaseTriggerRequest";
			log.setText(msg);
			responseDoc.getRootElement().addContent(log);
			throw new AbortProcessException();
		}
		
		// Now lookup and store the trigger id
		Element trigger = root.getChild("TriggerId");
		if (trigger == null) {
			Element log = new Element("ExecutionLog");
			msg = "ScheduledTaskTriggerServlet error: " +
			      "Required element not found in XML request - TriggerId";
			log.setText(msg);
			responseDoc.getRootElement().addContent(log);
			throw new AbortProcessException();
		}
		
		// An empty TriggerId element yields an empty string and is rejected below.
		String triggerId = trigger.getText(); 
		if (triggerId == null|| triggerId.length() == 0) {
			Element log = new Element("ExecutionLog");
			msg = "ScheduledTaskTriggerServlet error: " +
			      "Required element has no value in XML request - TriggerId";
			log.setText(msg);
			responseDoc.getRootElement().addContent(log);
			throw new AbortProcessException();
		}
		
		// The trigger id is echoed in the response only after it has passed validation.
		Element respTrigger = new Element("TriggerId");
		respTrigger.setText(triggerId);
		responseDoc.getRootElement().addContent(respTrigger);
		triggerReq.setTriggerId(triggerId);
		
		// If the synchronous override is present, parse in the value
		Element syncElem = root.getChild("Synchronous");
		if (syncElem != null) {
			// Boolean parsing gives true only for "true" in any case, so "yes" or "1" makes the
			// task run asynchronously.
			Boolean sync = new Boolean(syncElem.getText());
			triggerReq.setSynchronous(sync);
			triggerReq.setSynchronousOverride(true);
		}
		
		// Now extract any supplied parameters (if any)
		HashMap parms = null;
		Element parmsElem = root.getChild("Parameters"); 
		if (parmsElem != null) {
			parms = new HashMap();
			// An empty Parameters element gives an empty map rather than null, and a repeated
			// ParameterName keeps its last value.
			List l = parmsElem.getChildren("Parameter");
			Iterator iter = l.iterator();
			while (iter.hasNext()) {
				Element param = (Element) iter.next();
				Element pName = param.getChild("ParameterName");
				Element pValue = param.getChild("ParameterValue");
				if (pName == null || pValue == null) {
					Element log = new Element("ExecutionLog");
					msg = "ScheduledTaskTriggerServlet error: " +
					      "Required element not found in XML request - ParameterName or ParameterValue";
					log.setText(msg);
					responseDoc.getRootElement().addContent(log);
					throw new AbortProcessException();
				}
				parms.put(pName.getText(), pValue.getText());
			}
		}
		
		return parms;
	}

	
	/**
	 * Both attributes must be present and non-empty before any transaction is opened. Each failure
	 * raises an AbortProcessException whose message becomes the ExecutionLog text with code 16.
	 */
	private Subject authenticateUser(Document requestDoc, IUFSServletContextProxy proxy)
		throws AbortProcessException {

		Element rootEl = requestDoc.getRootElement();
		Attribute userAt = rootEl.getAttribute("user");
		if (userAt == null) {
			throw new AbortProcessException("Error: user not specified");
		}
		String user = userAt.getValue(); 
		if (user == null || user.length() == 0) {
			throw new AbortProcessException("Error: user not specified");
		}

		Attribute pwdAt = rootEl.getAttribute("password");
		if (pwdAt == null) {
			throw new AbortProcessException("Error: password not specified");
		}
		String password = pwdAt.getValue();
		if (password == null ||password.length() == 0) {
			throw new AbortProcessException("Error: password not specified");
		}
		
		TransactionManager transactionManager = null;
		// Now check with the security manager whether the user is 
		// properly authenticated or not. First create a transaction.
		try {
			// Authentication runs inside its own transaction, which is committed on success and
			// rolled back on failure.
			transactionManager = new TransactionManager(proxy, true);
			transactionManager.startTransaction();
		}
		catch (FormTransactionException fe1) {
			throw new AbortProcessException("Error initialising security manager - " + fe1.getMessage());
		}
		UserManager auth = com.evvalio.ufs.security.SecurityManager.Instance().getUserManager(); 
		Subject subject = null;
		try {
			boolean authenticated = auth.authenticate(user, password);
			// A rejected login rolls back and reports the user name, for example "Authentication
			// of user bob failed".
			if (!authenticated) {
				try {
					transactionManager.rollback();
				}
				catch (Exception ee) {
					// Ignore any exceptions
				}
				throw new AbortProcessException("Authentication of user " + user + " failed");
			}
			subject = new Subject();
			auth.completeSubject(subject, user);
			// The completed subject is also stored in the session state registered for this
			// request.
			EbaseSession ebaseSession = HttpRegister.getSessionState();
			ebaseSession.setSubject(subject);
		}
		catch (AuthenticationException aue) {
			try {
				transactionManager.rollback();
			}
			catch (Exception ee) {
				// Ignore any exceptions
			}
			throw new AbortProcessException(aue.getMessage());
		}
		try {
			// A commit failure after a successful login still aborts the request with code 16.
			transactionManager.commit();
		}
		catch (FormTransactionException fe1) {
			throw new AbortProcessException("Error initialising security manager - " + fe1.getMessage());
		}
		
		return subject;
	}
}
