/*
 * A value object tying one user to a group, with an optional membership id, that can be written to
 * and read back from a transport stream. exportItem opens a wrapper element keyed by user and
 * membership id, adds the two ids as child elements, then moves back up. importItem reads only
 * those two children, so the group id must come from the constructor. equals compares user, group
 * and membership ids, while hashCode uses only user and membership ids.
 */
package com.evvalio.ufs.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

public class UserGroupMembership extends UFSObject implements
		TransportInterface 
{
		
	private String _userId;

	private String _membershipId = null;

	private String _groupId = null;

	
	static final String ELEMENT_USER_MEMBERSHIP = "UserMembership";
	
	private static final String ELEMENT_USER_MEMBERSHIP_ID = "userMembershipId";
	
	private static final String ELEMENT_MEMBERSHIP_ID = "MembershipId";

	private static final String ELEMENT_USER_ID = "UserId";
	
	public static final int LENGTH_MEMBERSHIP_ID = 200;

	public UserGroupMembership(String groupId) {
		_groupId = groupId;
	}

	public UserGroupMembership(String groupId, String membershipId,
			String userId) {
		_userId = userId;
		_membershipId = membershipId;
		_groupId = groupId;
	}


	/**
	 * Uses the user id alone when there is no membership id, otherwise "userId:membershipId"; for
	 * user "u1" and membership "m2" it hashes "u1:m2". The group id is not part of the hash, so
	 * memberships that differ only by group share a hash, which equals still tells apart. A null
	 * user id throws.
	 */
	public int hashCode() {
		
		if (_membershipId == null)
			return _userId.hashCode();		
		return new String(_userId + ":" + _membershipId).hashCode();
	}


	/**
	 * Equal when user and group ids match and the membership ids are either both null or equal
	 * strings; a null against a non-null membership id is unequal. The argument is cast directly,
	 * and this object's user and group ids must be non-null.
	 */
	public boolean equals(Object obj) {
		UserGroupMembership ugm = (UserGroupMembership) obj;		
		if (!_userId.equals(ugm.getUserId()))
			return false;		
		if (!_groupId.equals(ugm.getGroupId()))
			return false;		
		if (_membershipId == null && ugm.getMembershipId() == null)
			return true;		
		if (_membershipId != null && ugm.getMembershipId() != null)
		{
			if (_membershipId.equals(ugm.getMembershipId()))
				return true;
		}		
		return false;
	}

	
	public String getUserId() {
		return _userId;
	}


	public String getGroupId() {
		return (_groupId);
	}

	
	public void setGroupId(String id) {
		_groupId = id;
	}

	
	public String getMembershipId() {
		return (_membershipId);
	}

	
	public void setMembershipId(String id) {
		_membershipId = id;
	}

	
	public void exportItem(TransportProcessor tp)
			throws FormException {	
	
		
		// The key is the user id, a colon, then the membership id or "" when it is null or empty,
		// so user "u1" with no membership exports "u1:".
		tp.addNewElementAndRename(ELEMENT_USER_MEMBERSHIP,
				ELEMENT_USER_MEMBERSHIP_ID
				,_userId + ':'
						+ (StringUtil.isStringNullOrEmpty(_membershipId) ? ""
								: _membershipId), true);
		
		tp.addNewElement(ELEMENT_USER_ID, _userId);
			
		tp.addNewElement(ELEMENT_MEMBERSHIP_ID, _membershipId);
		tp.moveUpOneLevel(ELEMENT_USER_MEMBERSHIP);
	}


	public void importItem(TransportProcessor tp,
			IUFSServletContextProxy proxy, TransportSelectionItem tsItem)
			throws FormException {
		// The group id is left as given to the constructor, so the caller must build this object
		// with the right group before importing.
		_membershipId = tp.getValueOfElement(ELEMENT_MEMBERSHIP_ID);
		_userId = tp.getValueOfElement(ELEMENT_USER_ID);		
	}

}
