/*
 * Builds an XML request asking a web service who should receive a workflow job or task, sends it,
 * and applies the reply. A reply naming exactly one user assigns that user directly; any other
 * reply is serialized and stored as a pooled-actor value. A stored reply can later be read back by
 * isAssignableToActor, which checks whether the current security subject may take the item, or by
 * getCandidateActors, which lists display ids. Request and response elements live in two fixed
 * namespaces, and the parsing helpers getUsers, getRoles and getCredentials are shared by
 * validation, processing, evaluation and listing. A single static web service invoker is created
 * on first use and shared by all instances.
 */
package com.evvalio.ufs.xi.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authentication.UserCredential;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.PooledActorsNotSupportedException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.resource.example.IllegalAssignmentExpression;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.xi.XIWebServiceInvocationException;
import com.evvalio.ufs.xi.XIWebServiceInvoker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.Subject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.XMLOutputter;

public class XmlAssignment {

  /**
   * Type names checked, ignoring case, by isAssignmentTypeValid.
   */
  private static final String ASSIGNMENT_TYPE_USER = "User";
  private static final String ASSIGNMENT_TYPE_ROLE = "Role";
  private static final String ASSIGNMENT_TYPE_USER_LIST = "UserList";
  private static final String JOB = "Job";
  private static final String TASK = "Task";
  /**
   * An ERRORCODE equal to this value, or no ERRORCODE at all, counts as success in
   * checkResponseDocumentValid.
   */
  private static final String ERROR_CODE_OK = "00000";
  private static final String REASON = "Xi assignment handler";
  private static final String CONDITION_ANY = "ANY";
  private static final String CONDITION_ALL = "ALL";
  /**
   * translateOutXml and translateInXml swap commas for this sequence and back, in the stored XML.
   */
  private static final String COMMA_ESCAPE_SEQUENCE = "&#044";


  private static final String REQUEST_ROOT_NAME = "Request";
  private static final String REQUEST_WFKEY = "WFKEY";
  private static final String REQUEST_MODE = "MODE";
  private static final String REQUEST_TEST = "TEST";
  private static final String REQUEST_ATTRIBUTES = "ATTRIBUTES";
  private static final String REQUEST_ATTRIBUTE = "ATTRIBUTE";
  private static final String REQUEST_ATTRIBUTE_ID = "ID";
  private static final String REQUEST_ATTRIBUTE_VALUE = "VALUE";
  private static final String REQUEST_NAMESPACE_URI = "http://ns.example/workflowAssignment/Request";
  private static final String REQUEST_NAMESPACE_PREFIX = "req";

  /**
   * Every request element is created in this namespace with the prefix req.
   */
  private static Namespace requestNamespace = Namespace.getNamespace(REQUEST_NAMESPACE_PREFIX,REQUEST_NAMESPACE_URI);


  private static final String RESPONSE_USERS = "USERS";
  private static final String RESPONSE_USER = "USER";
  private static final String RESPONSE_USERID = "USERID";
  private static final String RESPONSE_ROLES = "ROLES";
  private static final String RESPONSE_ROLE = "ROLE";
  private static final String RESPONSE_ROLEID = "ROLEID";
  private static final String RESPONSE_CREDENTIALS = "CREDENTIALS";
  private static final String RESPONSE_CREDENTIAL= "CREDENTIAL";
  private static final String RESPONSE_CREDENTIAL_ID= "ID";
  private static final String RESPONSE_CREDENTIAL_VALUE= "VALUE";
  private static final String RESPONSE_ROLE_CONDITION = "ROLE_CONDITION";
  private static final String RESPONSE_CREDENTIAL_CONDITION = "CREDENTIAL_CONDITION";
  private static final String RESPONSE_ROLE_CREDENTIAL_JOIN_CONDITION = "ROLE_CREDENTIAL_JOIN_CONDITION";
  private static final String RESPONSE_ERRORCODE = "ERRORCODE";
  private static final String RESPONSE_ERRORDESCRIPTION = "ERRORDESCRIPTION";
  private static final String RESPONSE_TEST = "TEST";

  private static final String RESPONSE_NAMESPACE_URI = "http://ns.example/workflowAssignment/Response";
  private static final String RESPONSE_NAMESPACE_PREFIX = "res";
  private static final String RESPONSE_ROOT = "Response";

  /**
   * All response lookups pass this namespace, so response elements outside it are not found and
   * are read as absent.
   */
  private static Namespace responseNamespace = Namespace.getNamespace(RESPONSE_NAMESPACE_PREFIX,RESPONSE_NAMESPACE_URI);

  /**
   * The key comes from parsing the assignable's assignment expression. MODE is Task when the
   * assignable supports actor pools, otherwise Job. TEST is Y or N, and ATTRIBUTES holds one
   * ATTRIBUTE with ID and VALUE per process attribute.
   */
  public Document makeRequestDocument(Context context, Assignable assignedObject, boolean test) throws PersistenceException, InvalidAssignmentException {

    try {
      WebserviceAssignmentExpression assignmentExpression = new WebserviceAssignmentExpression(assignedObject.getAssignmentExpression());

      Element root = new Element(REQUEST_ROOT_NAME,requestNamespace);

      Element wfKey = new Element(REQUEST_WFKEY,requestNamespace);
      wfKey.setText(assignmentExpression.getAssignmentKey());

      root.addContent(wfKey);

      Element mode = new Element(REQUEST_MODE,requestNamespace);
      mode.setText(assignedObject.supportsActorPools() ? TASK : JOB);
      root.addContent(mode);

      Element testEl = new Element(REQUEST_TEST,requestNamespace);
      testEl.setText(test ? "Y" : "N");
      root.addContent(testEl);

      // The context must be a Job; any other Context fails here with a ClassCastException.
      Job currentJob = (Job)context;

      Element attributes = new Element(REQUEST_ATTRIBUTES,requestNamespace);
      root.addContent(attributes);

      // With no job context, the ATTRIBUTES element is still sent, but it is empty.
      if (currentJob.getJobContext()!=null) {

        Map jobAttributes = currentJob.getJobContext().getProcessAttributeValues();
        Set attributeSet = jobAttributes.keySet();
        Iterator iter = attributeSet.iterator();

        while (iter.hasNext()) {

          String attributeId = (String)iter.next();

          Element attribute = new Element(REQUEST_ATTRIBUTE,requestNamespace);
          attributes.addContent(attribute);

          Element id = new Element(REQUEST_ATTRIBUTE_ID,requestNamespace);
          id.setText(attributeId);
          attribute.addContent(id);

          Element value = new Element(REQUEST_ATTRIBUTE_VALUE,requestNamespace);
          // Attribute values are cast to String, so the attribute map must hold String values.
          value.setText((String)jobAttributes.get(attributeId));
          attribute.addContent(value);
        }
      }

      return new Document(root);
    }
    catch(IllegalAssignmentExpression e) {
      // A parse failure of the assignment expression becomes an InvalidAssignmentException with
      // the same message, and an SQLException from reading attributes becomes a
      // PersistenceException.
      throw new InvalidAssignmentException(e.getMessage());
    }
    catch (SQLException e) {
      throw new PersistenceException(e.getMessage());
    }
  }

  /**
   * Validates first, then chooses direct or pooled assignment. Example: one USER u1, no roles, no
   * credentials, not a test gives acceptActorId("u1"). Two distinct users, any role or credential,
   * or a test run gives a pooled assignment. Users are deduplicated, so two USER entries both
   * holding u1 count as one.
   */
  public void processResponseDocument(Document responseDocument,String caller, Assignable assignedObject, boolean test)  throws XIWebServiceInvocationException, PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException, ResourceManagementException {

    Element root = responseDocument.getRootElement();
    checkResponseDocumentValid(root);

    TreeSet users = getUsers(responseDocument.getRootElement());
    TreeSet roles = getRoles(responseDocument.getRootElement());
    List credentials = getCredentials(responseDocument.getRootElement());

    if ((users.size()==1) && roles.isEmpty() && credentials.isEmpty() && (!test)) {
      assignedObject.acceptActorId((String) users.first(),REASON,caller);
    }
    else { // assign to the pool of users, roles or credentials
           // a test assignment is marked in the stored document

      if (test) {
        // The TEST marker is added to the response root before serialization, so
        // isAssignableToActor on the stored copy returns true. Inside this branch the text is
        // always Y.
        Element testEl = new Element(RESPONSE_TEST,responseNamespace);
        testEl.setText(test ? "Y" : "N");
        root.addContent(testEl);
      }
      setPooledActorsWithXml(assignedObject,root,caller);
    }
  }

  /**
   * Throws with the service's own code and description when ERRORCODE is present and not 00000.
   * Otherwise, throws SYSTEM_ERROR when no usable user, role or credential exists. Blank ids are
   * skipped by the helpers, so a reply with only an empty USERID counts as empty.
   */
  private void checkResponseDocumentValid(Element root) throws XIWebServiceInvocationException {

    // the document only return either error details or suitable actors

    String errorCode =  root.getChildText(RESPONSE_ERRORCODE,responseNamespace);
    String errorString = root.getChildText(RESPONSE_ERRORDESCRIPTION,responseNamespace);
    boolean isErrorCode = (errorCode!=null) && (!errorCode.equals(ERROR_CODE_OK));

    if (isErrorCode) throw new XIWebServiceInvocationException(errorCode,errorString);

    // if no users and no roles and no credentials are found its an error

    Collection users = getUsers(root);
    Collection roles = getRoles(root);
    Collection credentials = getCredentials(root);

    if (users.isEmpty() && roles.isEmpty() && credentials.isEmpty()) throw new XIWebServiceInvocationException("SYSTEM_ERROR","web service returned empty assignment");

  }



  /**
   * Serializes the root and hands the assignable a two-element list: the marker Xml, then the
   * comma-escaped XML text. A PooledActorsNotSupportedException is reported as SYSTEM_ERROR.
   */
  private void setPooledActorsWithXml(Assignable assignedObject,Element root,String caller) throws PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException, XIWebServiceInvocationException {

    XMLOutputter outputter = new XMLOutputter();
    String xmlContent = outputter.outputString(root);

    ArrayList pooledActors = new ArrayList();
    pooledActors.add("Xml");
    pooledActors.add(translateOutXml(xmlContent));

    try {
      assignedObject.setPooledActors(pooledActors,REASON,caller);
    }
    catch(PooledActorsNotSupportedException e) {
      throw new XIWebServiceInvocationException("SYSTEM_ERROR","illegal job owner assignment - multiple assignment values are not supported");
    }
  }

  public static String translateOutXml(String xmlContent) {
    // Example: a,b becomes a&#044b. Neither the pattern nor the replacement contains regex
    // metacharacters, so replaceAll acts as a plain text replace here.
    return xmlContent.replaceAll(",",COMMA_ESCAPE_SEQUENCE); // escape commas in the stored XML
  }

  public static String translateInXml(String xmlContent) {
    // Reverses translateOutXml. Text that already held &#044 before escaping also comes back as a
    // comma.
    return xmlContent.replaceAll(COMMA_ESCAPE_SEQUENCE,",");
  }

  /**
   * Collects the non-empty USERID texts under USERS/USER. The TreeSet sorts them and drops
   * duplicates, and a missing USERS element gives an empty set.
   */
  private TreeSet getUsers(Element root) {

    TreeSet users = new TreeSet();

    Element usersElement = root.getChild(RESPONSE_USERS,responseNamespace);
    if (usersElement == null) return users;

    Iterator iter = usersElement.getChildren(RESPONSE_USER,responseNamespace).iterator();
    while (iter.hasNext()) {
      Element userElement = (Element)iter.next();
      String user = userElement.getChildText(RESPONSE_USERID,responseNamespace);
      if (!StringUtil.isStringNullOrEmpty(user)) users.add(user);
    }

    return users;
  }

  /**
   * Same rules as getUsers, applied to ROLES/ROLE/ROLEID.
   */
  private TreeSet getRoles(Element root) {

    TreeSet roles = new TreeSet();

    Element rolesElement = root.getChild(RESPONSE_ROLES,responseNamespace);
    if (rolesElement == null) return roles;

    Iterator iter = rolesElement.getChildren(RESPONSE_ROLE,responseNamespace).iterator();
    while (iter.hasNext()) {
      Element roleElement = (Element)iter.next();
      String role = roleElement.getChildText(RESPONSE_ROLEID,responseNamespace);
      if (!StringUtil.isStringNullOrEmpty(role)) roles.add(role);
    }

    return roles;
  }

  // returns the UserCredential entries of the response
  private List getCredentials(Element root) {

    // Unlike users and roles, credentials keep document order and duplicates.
    ArrayList credentials = new ArrayList();

    Element credentialsElement = root.getChild(RESPONSE_CREDENTIALS,responseNamespace);
    if (credentialsElement == null) return credentials;

    Iterator iter = credentialsElement.getChildren(RESPONSE_CREDENTIAL,responseNamespace).iterator();
    while (iter.hasNext()) {
      Element credentialElement = (Element)iter.next();
      String id =  credentialElement.getChildText(RESPONSE_CREDENTIAL_ID,responseNamespace);
      String value = credentialElement.getChildText(RESPONSE_CREDENTIAL_VALUE,responseNamespace);  // value can be null

      // Entries without an ID are dropped. A missing VALUE still yields a credential, with a null
      // value.
      if (!StringUtil.isStringNullOrEmpty(id)) {
        UserCredential cred = new UserCredential(id,value);
        credentials.add(cred);
      }
    }

    return credentials;
  }

  /**
   * Null or empty input is invalid, and matching ignores case.
   */
  private boolean isAssignmentTypeValid(String assignmentType) {
    if (StringUtil.isStringNullOrEmpty(assignmentType)) return false;
    if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_USER)) return true;
    if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_USER_LIST)) return true;
    if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_ROLE)) return true;
    if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_USER_LIST)) return true;
    return false;
  }

  /**
   * Checks run in a fixed order. A test document always passes. A listed user matching the subject
   * passes. After that, roles and credentials are joined by ROLE_CREDENTIAL_JOIN_CONDITION: ALL
   * needs both, while ANY, absent or any other value needs either. Example: the join is absent and
   * the subject holds a listed role, so the method returns true before credentials are read. With
   * ALL and no CREDENTIALS, the credential result stays false, so the method returns false.
   */
  public boolean isAssignableToActor(Document responseDocument) throws ResourceManagementException {

    // check if the assignment document makes provision for the
    // current actor

    Subject subject = SecurityUtil.getSubject();

    Element root = responseDocument.getRootElement();

    if (isTestAssignment(root)) return true; // always return true for testing

    TreeSet users = getUsers(root);

    if (users.size()>0) {
      if (evaluateUsers(users,subject)) return true;
    }

    // evaluate any.
    // if any were found then stop looking
    // if not continue

    String roleCredentailsJoinCondition =  root.getChildText(RESPONSE_ROLE_CREDENTIAL_JOIN_CONDITION,responseNamespace);
    // The default of false means a missing join condition behaves as ANY.
    boolean allCondition = evaluateCondition(roleCredentailsJoinCondition,false);

    TreeSet roles = getRoles(root);
    boolean rolesResult = false;
    if (roles.size()>0) rolesResult =  evaluateRoles(roles,subject,root);

    // Under ANY, a role match settles the result without evaluating credentials.
    if (rolesResult && (!allCondition)) return true;

    List credentials = getCredentials(root);
    boolean credentialsResult = false;
    if (credentials.size()>0) credentialsResult =  evaluateCredentials(credentials,subject,root);

    if (allCondition) return rolesResult && credentialsResult;
    else return rolesResult||credentialsResult;

  }

  private boolean isTestAssignment(Element root) {
    String test =  root.getChildText(RESPONSE_TEST,responseNamespace);
    return (test!=null) && (test.equals("Y"));
  }

  /**
   * Called only with a non-empty list, so CREDENTIALS exists here. Under ALL, the first
   * non-matching credential returns false. Under ANY, the first match returns true. Falling
   * through returns true for ALL, where everything matched, and false for ANY, where nothing
   * matched.
   */
  private boolean evaluateCredentials(List credentials,Subject subject,Element root) {

    Element credentialsElement = root.getChild(RESPONSE_CREDENTIALS,responseNamespace);
    String credentialCondition =  credentialsElement.getChildText(RESPONSE_CREDENTIAL_CONDITION,responseNamespace);
    boolean allCondition = evaluateCondition(credentialCondition,false);

    Iterator userIter = credentials.iterator();
    while (userIter.hasNext()) {
      UserCredential cred = (UserCredential)userIter.next();
      if (cred.matchesUser(subject)) {
        if (!allCondition) return true;
      }
      else {
        if (allCondition) return false;
      }
    }
    return allCondition;
  }

  /**
   * Uses the same ALL/ANY logic as evaluateCredentials, driven by ROLE_CONDITION. Roles are
   * checked in sorted order with one authorisation lookup each, and ANY stops at the first role
   * held.
   */
  private boolean evaluateRoles(TreeSet roles,Subject subject,Element root ) throws ResourceManagementException {

    Element rolesElement = root.getChild(RESPONSE_ROLES,responseNamespace);
    String roleCondition =  rolesElement.getChildText(RESPONSE_ROLE_CONDITION,responseNamespace);
    boolean allCondition = evaluateCondition(roleCondition,false);

    Iterator rolesIter = roles.iterator();
    while (rolesIter.hasNext()) {
      String role = (String)rolesIter.next();
      if (hasUserRole(role,subject)) { // has the role
        if (!allCondition) return true;
      }
      else {            // does not have the role
        if (allCondition) return false;
      }
    }
    return allCondition;
  }

  /**
   * Compares the subject's user id against each listed user, ignoring case.
   */
  private boolean evaluateUsers(TreeSet users,Subject subject) {

    String userid = SecurityUtil.getUserIdFromSubject(subject);

    Iterator usersIter = users.iterator();
    while (usersIter.hasNext()) {
      String user = (String)usersIter.next();
      if (userid.equalsIgnoreCase(user)) return true;
    }
    return false;
  }

  /**
   * Delegates to the authorisation manager and rewraps an AuthorisationException as a
   * ResourceManagementException with the same message.
   */
  private boolean hasUserRole(String roleName,Subject subject) throws ResourceManagementException {

    try {
      Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
      return auth.hasRole(roleName,subject);
    }
    catch(AuthorisationException e) {
      throw new ResourceManagementException(e.getMessage());
    }
  }

  /**
   * Maps a condition string to an all flag, ignoring case: ALL gives true and ANY gives false.
   * Null, empty or any other text gives the default. Example: all gives true, while SOME gives
   * defaultCondition.
   */
  private boolean evaluateCondition(String roleCondition, boolean defaultCondition) {

    if (!StringUtil.isStringNullOrEmpty(roleCondition)) {
      if (roleCondition.equalsIgnoreCase(CONDITION_ANY)) return false;
      if (roleCondition.equalsIgnoreCase(CONDITION_ALL)) return true;
    }

    return defaultCondition;
  }

  /**
   * Builds a minimal Response naming one role, the default value, and stores it as pooled actors
   * without going through checkResponseDocumentValid. An empty default value yields a ROLEID that
   * getRoles later ignores.
   */
  public void setDefaultRoleAssignmentDocument(Assignable assignedObject,String reason,String caller, String defaultAssignmentValue) throws PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException, ResourceManagementException, XIWebServiceInvocationException {

    Element root = new Element(RESPONSE_ROOT,responseNamespace);

    Element roles  = new Element(RESPONSE_ROLES,responseNamespace);
    Element role = new Element(RESPONSE_ROLE,responseNamespace);
    Element roleid = new Element(RESPONSE_ROLEID,responseNamespace);
    roleid.setText(defaultAssignmentValue);

    root.addContent(roles);
    roles.addContent(role);
    role.addContent(roleid);

    // Uses the same test marker string as invokeAssignmentHandlerWebService, ignoring case.
    boolean test = "WF test command".equalsIgnoreCase(reason);

    if (test) {
      Element testEl = new Element(RESPONSE_TEST,responseNamespace);
      testEl.setText("Y");
      root.addContent(testEl);
    }

    setPooledActorsWithXml(assignedObject,root,caller);
  }

  /**
   * Lists users first in sorted order, then Role: entries, then Credential: id/value entries, with
   * a null value shown as empty.
   */
  public Collection getCandidateActors(Document doc) {

    ArrayList actors = new ArrayList();

    Element root = doc.getRootElement();

    actors.addAll(getUsers(root));
    TreeSet roles = getRoles(root);

    Iterator rolesIter = roles.iterator();

    while (rolesIter.hasNext()) {
      String role = (String)rolesIter.next();
      // Only role and credential labels are truncated; user ids are added as they are.
      actors.add(truncateActorId("Role: "+role));
    }

    List credentials = getCredentials(root);

    Iterator credIterator = credentials.iterator();

    while (credIterator.hasNext()) {
      UserCredential cred = (UserCredential)credIterator.next();
      actors.add(truncateActorId("Credential: "+cred.getId()+'/'+(cred.getValue()==null ? "" : cred.getValue().toString())));
    }

    return actors;
  }


  /**
   * Example: a 60-character label keeps its first 50 characters, and null stays null.
   */
  private String truncateActorId(String actorId) {  // actor ids are cut to 50 characters
    if (actorId == null) return null;
    if (actorId.length()>50) return actorId.substring(0,50);
    return actorId;
  }


  /**
   * Shared by every instance and every call; it is assigned only inside the class lock below.
   */
  private static XIWebServiceInvoker invoker;

  /**
   * Runs the full cycle: derive the test flag, build the request, obtain the shared invoker, call
   * the service URL, then apply the reply. The same test flag marks both the request and the
   * stored result.
   */
  public void invokeAssignmentHandlerWebService(Context context,String reason, String caller, Assignable assignable,String webserviceTargetUrl) throws XIWebServiceInvocationException, PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException, ResourceManagementException, SetupPropertiesException, ProcessAttributeException, ProcessStructureException {

    boolean test = "WF test command".equalsIgnoreCase(reason);

    Document requestDocument = makeRequestDocument(context,assignable, test);

    XIWebServiceInvoker currentInvoker;
    // The lock ensures the invoker is created and configured once before it is shared. The service
    // call itself runs outside the lock, so concurrent invocations do not wait on each other.
    synchronized (XmlAssignment.class) {
      if (invoker==null) {
        XIWebServiceInvoker newInvoker = new XIWebServiceInvoker();
        newInvoker.setErrorCode("SYSTEM_ERROR");
        newInvoker.setSoapFaultError("SOAP_FAULT");
        invoker = newInvoker;
      }
      currentInvoker = invoker;
    }

    Document responseDocument = currentInvoker.invoke(requestDocument,webserviceTargetUrl);

    processResponseDocument(responseDocument,caller,assignable, test);
  }
}
