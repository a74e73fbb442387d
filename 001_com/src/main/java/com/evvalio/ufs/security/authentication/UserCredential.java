package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.security.SecurityUtil;

import java.io.Serializable;

import javax.security.auth.Subject;

/**
 * This object represents a sundry piece of information
 * pertinent to the user; this can be used to store, e.g.
 * a user's branch code.
 * Put these into a subject to tie them to the subject.
 * Need not be limited to user; can be anything. 
 *
 */
public class UserCredential implements Serializable {

	private static final long serialVersionUID = 2251806339549583892L;
	private String id = null;
	private Object value = null;

	public UserCredential(String credentialId, String credentialValue) {
		super();
		setId(credentialId);
		setValue(credentialValue);
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	public int hashCode() {
	    int result = (id == null) ? 0 : id.hashCode();
	    result = 31 * result + ((value == null) ? 0 : value.hashCode());
	    return result;
	}

	public boolean equals(Object obj) {
	    UserCredential cred = null;
	    if (obj instanceof UserCredential) {
		cred = (UserCredential) obj;
	    } else {
		return false;
	    }

	    //note to self: if the subclass forgets about the id and value fields, 
	    //this will fail with nullpointerexception
	    if ((id.equals(cred.id)) && (value.equals(cred.value))) {
		return true;
	    } else {
		return false;
	    }
	}
	
	/**
	 * Compares the values of this object with the upon in the given
	 * subject.
	 * @param subject of type <code>Subject</code>
	 * @return true if the values match
	 */
	public boolean matchesUser(Subject subject) {
		return matchesUser(subject, false);
	}
	
	/**
	 * Compares the values of this object with the upon in the given
	 * subject.
	 * @param subject of type <code>Subject</code>
	 * @param ignoreCase specifies whether to ignore the case of both values
	 * @return true if the values match
	 */
	public boolean matchesUser(Subject subject, boolean ignoreCase) {
		if (subject == null){
			return false;
		}
		
		Object fromUser = SecurityUtil.getUserCredential(subject, id, true);
		if (fromUser == null || value == null){
			return false;
		}
		
		if (ignoreCase){
			return value.toString().equalsIgnoreCase(fromUser.toString());	
		} else {
			return value.equals(fromUser);
		}
		
	}
}
