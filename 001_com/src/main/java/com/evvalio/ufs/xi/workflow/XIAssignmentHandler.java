package com.evvalio.ufs.xi.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.external.DefaultAssignmentHandler;
import com.evvalio.ufs.xi.XIWebServiceInvocationException;

import java.io.IOException;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Assignment handler that first defers to DefaultAssignmentHandler and, when that does not assign,
 * asks a web service at the configured URL. If the call fails, it falls back to the default
 * assignment from XIAssignmentPropertiesLoader.
 */
public class XIAssignmentHandler extends DefaultAssignmentHandler
{
	public static final String ASSIGNMENT_TYPE_USER = "User";
	public static final String ASSIGNMENT_TYPE_ROLE = "Role";
	public static final String ERROR_CODE_OK = "00000";
	public static final String ERROR_CODE_SYSTEM = "SYSTEM_ERROR";
	public static final String ERROR_CODE_SOAP_FAULT = "SOAP_FAULT";
	public static final String ERROR_CODE_INVALID_JOB_OWNER_ASSIGNMENT = "INVALIDJOBOWNERASSIGNMENT";
	public static final String ASSIGNMENT_TYPE_XML = "Xml";
	public static final String PROCESS_ATTRIBUTE_ERRORCODE = "ERRORCODE";
	public static final String PROCESS_ATTRIBUTE_ERRORDESCRIPTION = "ERRORDESCRIPTION";
	public static final String ERROR_MSG_PREFIX = "Error in Xi assignment handler: ";

	XIAssignmentPropertiesLoader properties;
	private boolean propertiesRead;

	/**
	 * webservice assignment handler constructor
	 */
	public XIAssignmentHandler() 
	{
		super();
	}
	/**
	 * assigns assignables according to the specified context.
	 */
	public boolean assign(Assignable assignable, Context context, String resourceType, String actorId) 
		throws PersistenceException, ConcurrentUpdateException, ProcessAttributeException,
			InvalidAssignmentException, InvalidStateTransitionException, SetupPropertiesException, 
			ResourceManagementException, ProcessStructureException
	{

		// If the super (DefaultAssignmentHandler) handles this test, exit with that result
		boolean result = super.assign(assignable, context, resourceType, actorId);
		// A true result from the superclass means it already assigned, so the web service is not
		// called.
		if (result) return result;

		checkProperties();

		try {
			// Build web service around parameters
			XmlAssignment xiParms = new XmlAssignment();

			// Invoke web service and process result
			xiParms.invokeAssignmentHandlerWebService(
				context, resourceType, actorId, assignable, properties.getWebserviceTargetUrl());

		} catch (XIWebServiceInvocationException e) {
			// Process Error
			processWebServiceError(context, e, resourceType, actorId, assignable);
		}
		
		// Returns true both when the web service succeeded and when the default assignment was
		// applied after a failure. Only a failed default assignment ends in an exception.
		return true;
	}

	/**
	 * Returns true if the assignment contains the specified actor.
	 * 
	 * @param actorId actor ID to test for.
	 * @return boolean true if the assignment contains the specified actor.
	 * @exception ResourceManagementException if the role doesn't exist or if the
	 * actor doesn't exist.
	 * @exception PersistenceException if a persistence layer error has occurred
	 */
	public boolean isAssignableToActor(Assignable assignable, String actorId, boolean forced) 
		throws ResourceManagementException, PersistenceException
	{
		checkProperties(); // checking properties file for initialization.

		// A forced assignment is accepted before the assignment mode is looked at.
		if (forced) return true;

		try  {
			// Modes 1 to 6 are left to the superclass. Any other non-zero mode is never assignable
			// here. Only mode 0 is evaluated below.
			if (assignable.getAssignmentMode() == AssignmentMode.NON_AUTHENTICATED_ID
				|| assignable.getAssignmentMode() == AssignmentMode.JOB_OPENER_ID
				|| assignable.getAssignmentMode() == AssignmentMode.NAMED_RESOURCE_ID
				|| assignable.getAssignmentMode() == AssignmentMode.PROCESS_ATTRIBUTE_ID
				|| assignable.getAssignmentMode() == AssignmentMode.FOLLOW_ON_TASK_ID
				|| assignable.getAssignmentMode() == AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID) {
		
				return super.isAssignableToActor(assignable, actorId, forced);
			} else if (assignable.getAssignmentMode() != AssignmentMode.CUSTOM_ID) {

				// Only the standard mode is evaluated below
				return false;

			}

			// Standard assignment evaluation... 
		
			// start of standard functionality.
			if(assignable.getActorId() != null && assignable.getActorId().equals(actorId)){
				return true;
			} else {
				// now lets look at pooledActorIds for this assignable 
				boolean poolEmpty = (assignable.getPooledActorIds() == null || assignable.getPooledActorIds().isEmpty()); 
				// if there's no pool then no-one can do it
				if (poolEmpty) { 
					// The first branch already found the assigned actor unequal to actorId, so
					// this comparison cannot match it again.
					return actorId.equals(assignable.getActorId());
				}
				else { 
					// first get the model and process-specific information from the 
					// pooled attr.	
					java.util.Iterator assignmentValues = assignable.getPooledActorIds().iterator();
					// The first pooled entry names the assignment type. The remaining entries are
					// its parameters.
					java.lang.String assignmentType = (java.lang.String)assignmentValues.next();
					// process each assignment type
					if(ASSIGNMENT_TYPE_XML.equals(assignmentType)){
						return evaluateXmlAssignment(assignmentValues);
					} else {
						// Every type other than "Xml" is passed to LegacyAssignment, and the
						// iterator has already moved past the type entry.
						return LegacyAssignment.evaluateLegacyAssignment(assignmentType, assignmentValues);
					}
				}
			}
		} catch (SQLException e) {
			throw new PersistenceException(e.getMessage());
		}
	}

	/**
	 * Return an assignment expression which supports role assignment only.
	 *
	 * @return AssignmentExpressionComponent
	 */
	public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools()
	{
		return new WebserviceAssignmentExpressionComponent(true);
	}

	/**
	 * Return an assignment expression which supports actor assignment only.
	 *
	 * @return AssignmentExpressionComponent
	 */
	public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly()
	{
		return new WebserviceAssignmentExpressionComponent(false);
	}

	/**
	 * Role based assignment is not supported by this handler; always returns false.
	 */
	public boolean isAssignableToRole(Assignable assignable, String roleName) 
		throws PersistenceException, ResourceManagementException 
	{

		// Role checks always fail here, whatever the assignable or role name.
		return false; 

	}

	/**
	 * The objects of the pool have to be evaluated
	 * getPooledActorIds returns a vector
	 * first Object is the name of the evaluation criteria the other objects are parameter
	 */
	private boolean evaluateXmlAssignment(java.util.Iterator assignmentValues) throws ResourceManagementException {
		if(!assignmentValues.hasNext()){
			// An "Xml" pool with no entry after the type is rejected rather than treated as
			// unassignable.
			throw new ResourceManagementException("Xml assignment invalid - no criteria");
		}
		java.lang.String xml = ((java.lang.String)assignmentValues.next());
		Document doc = makeXmlDocumentFromString(xml);

		// Build web service around parameters
		XmlAssignment xiParms = new XmlAssignment();
	
		return xiParms.isAssignableToActor(doc);
	}

	private Document makeXmlDocumentFromString(String xml) throws ResourceManagementException {
		// make a xml document out of it.
		StringReader reader = new StringReader(XmlAssignment.translateInXml(xml));
		// Parse failures, whether malformed XML or a read error, both come back as
		// ResourceManagementException carrying the parser's message.
		SAXBuilder builder = new SAXBuilder();
		try {
			// Do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return builder.build(reader);
		}
		catch (JDOMException e) {
			throw new ResourceManagementException(e.getMessage());
		}
		catch (IOException e) {
			throw new ResourceManagementException(e.getMessage());
		}
	}
	
	/**
	 * get the current actors assigned to this role.
	 */
	public java.util.Collection getCandidateActors(Assignable assignable) 
		throws PersistenceException, ResourceManagementException
	{
		checkProperties();
		if (assignable.getPooledActorIds() == null || assignable.getPooledActorIds().isEmpty()) {
			return new java.util.ArrayList();
		}
		java.util.Iterator assignmentValues = assignable.getPooledActorIds().iterator();
		// Same layout as in isAssignableToActor: the type entry comes first, then its parameters.
		java.lang.String assignmentType = (java.lang.String)assignmentValues.next();
		// process each assignment type
		if(ASSIGNMENT_TYPE_XML.equals(assignmentType)){
			if(!assignmentValues.hasNext()){
				// An "Xml" pool without a document yields the single placeholder candidate "None"
				// instead of an empty list.
				java.util.ArrayList l = new java.util.ArrayList();
				l.add("None");
				return l;
			}
			XmlAssignment xiParms = new XmlAssignment();
			java.lang.String xml = ((java.lang.String)assignmentValues.next());
			Document doc = makeXmlDocumentFromString(xml);
			return xiParms.getCandidateActors(doc);
		}
		else {
			// Works on a copy so that removing the type entry leaves the assignable's own pool
			// untouched.
			java.util.ArrayList l = new java.util.ArrayList(assignable.getPooledActorIds());
			if(l.size() >= 1){ // drop the assignment type entry
				l.remove(0);
			}
			return l;			
		}
	}

	/**
	 * Retrieves the properties
	 */
	private void loadProperties() {
		//read properties
		properties = XIAssignmentPropertiesLoader.instance();
		// Only the shared loader instance is fetched here. The properties file is read once, when
		// that instance is created.
		propertiesRead = true;
	}

	/** Checks if the properties file is read already
	 *  if not it calls loadProperties
	 */
	private void checkProperties() {
		if (!propertiesRead) {
			loadProperties();		
		}
	}

	/**
	 * Returns the trimmed configured value, or defaultValue unchanged (untrimmed) when the key is
	 * missing.
	 */
	public String getPropertyStringValue(PropertyResourceBundle setup, String propertyName, String defaultValue) {
		String val = defaultValue;
		// Check activity properties
		try {
			String tmpStr = setup.getString(propertyName);
			if (tmpStr != null) {
				val = tmpStr.trim();
			}
		}
		catch(MissingResourceException mre) {
			// No property... nothing to do
		}
		return val;
	}

	/**
	 * Web Service Processing
	 */

	private void processWebServiceError(Context context, XIWebServiceInvocationException e, String resourceType, String actorId, Assignable assignable)
		throws PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException,
			ResourceManagementException, SetupPropertiesException, ProcessAttributeException,
			ProcessStructureException {

		// Log it
		String errorCode = e.getErrorCode();
		String errorDescription = e.getMessage();
		String msg = ERROR_MSG_PREFIX
			+ ((errorCode == null) ? "" : "code: " + errorCode + ", ")
			+ errorDescription;
		com.evvalio.ufs.runtime.logging.ELogger.log(NoLevel.NO_LEVEL, msg, false);

		if (errorCode == null) {
			 // Without an error code the message alone may not locate the failure, so the stack
			 // trace is printed too.
			 e.printStackTrace();
		}

		// Set process attributes
		try {
			// Failures while recording the error are swallowed, so the default assignment below
			// still runs.
			context.setVariable(PROCESS_ATTRIBUTE_ERRORCODE, errorCode, null, "WebserviceAssignmentHandler");
			context.setVariable(PROCESS_ATTRIBUTE_ERRORDESCRIPTION, errorDescription, null, "WebserviceAssignmentHandler");
		} catch (Throwable t) {
			// Just eat this
		}

		try {
			// Set Default assignments
			setDefaultAssignment(assignable, resourceType, actorId);
		} catch (XIWebServiceInvocationException e1) {
			String m = ERROR_MSG_PREFIX + e1.getMessage();
			com.evvalio.ufs.runtime.logging.ELogger.log(NoLevel.NO_LEVEL, m, false);

			// A failed default assignment is the only error from the web service path that reaches
			// the caller of assign.
			throw new ResourceManagementException(m);
		}

	}

	/**
	 * Set the default values of the assignment.
	 */
	private void setDefaultAssignment(Assignable assignable, String resourceType, String actorId)
		throws PersistenceException, ResourceManagementException, ConcurrentUpdateException,
			InvalidStateTransitionException, SetupPropertiesException, ProcessAttributeException,
			ProcessStructureException, XIWebServiceInvocationException {

		String assignmentType = properties.getDefaultAssignmentType();

		// Without actor pools only a user assignment is possible
		try {
			if (!assignable.supportsActorPools()) {
				// This overrides the configured type, so a "Role" default becomes a user
				// assignment to the configured value.
				assignmentType = ASSIGNMENT_TYPE_USER; 
			}
		} catch (SQLException sqle) {
			throw new PersistenceException(sqle.getMessage());
		}

		if (StringUtil.isStringNullOrEmpty(assignmentType) 
			|| StringUtil.isStringNullOrEmpty(properties.getDefaultAssignmentValue())) {
			// invalid assignment values
			String m = ERROR_MSG_PREFIX + "Unable to assign to defaults: type: " + assignmentType + ", value: " + properties.getDefaultAssignmentValue(); 
			// This exception is caught in processWebServiceError and rethrown as
			// ResourceManagementException.
			throw new XIWebServiceInvocationException(ERROR_CODE_SYSTEM, m);
		}

		try {
			// The comparisons are case-sensitive. A configured type of "role" falls through to the
			// unsupported branch.
			if (assignmentType.equals(ASSIGNMENT_TYPE_USER)) {
				assignable.setActorId(properties.getDefaultAssignmentValue()
					, true, "Assigned to default after error", actorId);
				
			} else if (assignmentType.equals(ASSIGNMENT_TYPE_ROLE)) {
				XmlAssignment xiparms = new XmlAssignment();

				xiparms.setDefaultRoleAssignmentDocument(assignable, resourceType, actorId, properties.getDefaultAssignmentValue());
			} else {
				String m = ERROR_MSG_PREFIX + "Unable to assign to defaults: assignment type not supported: " + assignmentType;
				// This is not an XIWebServiceInvocationException, so it passes straight through
				// processWebServiceError without the extra log entry.
				throw new ResourceManagementException(m);
			}

			com.evvalio.ufs.runtime.logging.ELogger.log(NoLevel.NO_LEVEL, "Default assignment values have been set - type: " + assignmentType + ", value: " + properties.getDefaultAssignmentValue(), false);
		} catch (SQLException e) {
			throw new PersistenceException(e); 
		}
	}

}
