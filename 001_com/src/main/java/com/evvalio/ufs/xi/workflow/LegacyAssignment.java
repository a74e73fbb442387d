package com.evvalio.ufs.xi.workflow;

import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.security.authorisation.AuthorisationException;
import com.evvalio.ufs.security.authorisation.Authoriser;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;

import java.util.Iterator;

import javax.security.auth.Subject;

/**
 * Checks the current Subject against the values of a legacy assignment.
 */
public class LegacyAssignment {

	public static final String ASSIGNMENT_TYPE_USER = "S";
	public static final String ASSIGNMENT_TYPE_EBASE_ROLE = "E";
	public static final String ASSIGNMENT_TYPE_USER_ROLE = "M";
	public static final String ASSIGNMENT_TYPE_USER_LIST = "U";
	public static final String ASSIGNMENT_TYPE_CREDENTIAL_LIST = "C";
	public static final String ASSIGNMENT_TYPE_TEST = "T";

	/**
	 * Returns true at the first matching value, and false for an empty iterator. Types "E" and "M"
	 * are both checked as roles. Type "T" matches whenever there is at least one value, and an
	 * unknown type never matches.
	 */
	public static boolean evaluateLegacyAssignment(String assignmentType,
			Iterator assignmentValues) throws ResourceManagementException {
		Subject subject = SecurityUtil.getSubject();

		// look for match of userid or roles
		while (assignmentValues.hasNext()) {
			String assignmentValue = (String) assignmentValues.next();
			if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_EBASE_ROLE) || assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_USER_ROLE)) {
				// if role then check if in subject roles
				if (hasUserRole(assignmentValue, subject)) {
					return true;
				}
			} else
			if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_USER_LIST)) {
				// return true if this is current userid
				String userid = SecurityUtil.getUserIdFromSubject(subject);
				// The user id comparison ignores case, and a null user id never matches.
				if (assignmentValue.equalsIgnoreCase(userid))
					return true;
			} else
			if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_CREDENTIAL_LIST)) {
				// examine the credential list and return true if this credential present with matching value
				if (hasUserCrential(assignmentValue, subject)){
					return true;
				}
			} else
			if (assignmentType.equalsIgnoreCase(ASSIGNMENT_TYPE_TEST)) {
				// when testing just return true if there is a list of anything
				return true;
			}
		}
		return false;
	}

	/**
	 * check whether the subject holds the given role
	 * @param roleName
	 * @param subject
	 * @throws ResourceManagementException
	 */
	private static boolean hasUserRole(String roleName, Subject subject)
			throws ResourceManagementException {
		try {
			Authoriser auth = com.evvalio.ufs.security.SecurityManager.Instance().getAuthorisationManager();
			return auth.hasRole(roleName, subject);
		} catch (AuthorisationException e) {
			// Only the message of the AuthorisationException is kept.
			throw new ResourceManagementException(e.getMessage());
		}
	}

	/**
	 * look for credential and return true if found with matching value
	 * @param credentialString name=value
	 * @param subject
	 */
	private static boolean hasUserCrential(String credentialString, Subject subject) {
		// The value must be "name=value". With a split limit of 2, "dept=a=b" gives name "dept"
		// and value "a=b". Both parts are trimmed, and the value is compared case-sensitively with
		// the credential's toString().
		String[] credentialDetails = credentialString.split("=", 2); // $NON-NLS-1$
		if (credentialDetails.length != 2){
			return false;
		}
		String credentialName = credentialDetails[0].trim();
		String credentialValue = credentialDetails[1].trim();
		Object obj = SecurityUtil.getUserCredential(subject, credentialName, true);
		if (obj == null){
			return false;
		}
		return credentialValue.equals(obj.toString());
	}

}
