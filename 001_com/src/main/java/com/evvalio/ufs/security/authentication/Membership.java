package com.evvalio.ufs.security.authentication;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

/**
 * Represents a user's membership of a group.
 *
 */
public class Membership extends UFSObject  implements Comparable, TransportInterface {
	///////////////////////////////////////////////////////////////////////////
	/////////////////////////// Constants and Variables //////////////////////
	/////////////////////////////////////////////////////////////////////////

	// Fields of this object
	private String _membershipId = null;
	private String _groupId = null;
	private boolean _exclusive;


	// Designer constant
	public static final String MEMBER = "Member";
	public static final String MANAGER = "Manager";
	public static final String TEAM_LEADER = "Team Leader";

	// XML elements
	static final String ELEMENT_MEMBERSHIP = "Membership";
	private static final String ELEMENT_MEMBERSHIP_ID = "membershipId";
	private static final String ELEMENT_EXCLUSIVE = "Exclusive";

	/////////////////////////////////////////////////////////////////////////
	/////////////////////////// Methods /////////////////////////////////////
	/////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor with group.
	 * @param groupId of type <code>String</code>
	 */
	public Membership(String groupId) {
		this._groupId = groupId;
		this._exclusive = false;
	}

	/**
	 * Constructor with group and membership Id.
	 * @param groupId of type <code>String</code>
	 * @param membershipId of type <code>String</code>
	 * @param exclusive whether the membership is exclusive
	 */
	public Membership(String groupId, String membershipId, boolean exclusive) {
		this._groupId = groupId;
		this._membershipId = membershipId;
		this._exclusive = exclusive;
	}

	/**
	 * Gets the group id.
	 * @return a <code>String</code> value
	 */
	public String getGroupId() {
		return _groupId;
	}

	/**
	 * Sets the group id.
	 * @param id of type <code>String</code>
	 */
	public void setGroupId(String id) {
		_groupId = id;
	}

	/**
	 * Gets the id of the Membership.
	 * @return a <code>String</code> value
	 */
	public String getMembershipId() {
		return _membershipId;
	}

	/**
	 * Sets the id of the membership.
	 * @param id of type <code>String</code>
	 */
	public void setMembershipId(String id) {
		_membershipId = id;
	}

	/**
	 * Exports the membership to XML.
	 * @param tp of type <code>TransportProcessor</code>
	 * @exception FormException if an error occurs
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		//add the membership id as a child of the group
		tp.addNewElementAndRename(ELEMENT_MEMBERSHIP, ELEMENT_MEMBERSHIP_ID, _membershipId, true);
		tp.addNewElement(ELEMENT_EXCLUSIVE, _exclusive ? "Y" : "N");
		tp.moveUpOneLevel(ELEMENT_MEMBERSHIP);
	}

	/**
	 * Imports the membership from XML.
	 * @param tp of type <code>TransportProcessor</code>
	 * @param proxy of type <code>IUFSServletContextProxy</code>
	 * @param tsItem
	 * @exception FormException if an error occurs
	 */
	public void importItem(TransportProcessor tp,IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException {
		_membershipId = tp.getValueOfAttribute(ELEMENT_MEMBERSHIP_ID);
		_exclusive = tp.getValueOfElement(ELEMENT_EXCLUSIVE).equals("Y");
	}

	/**
	 * Returns whether the membership is exclusive.
	 * @return a <code>boolean</code> value
	 */
	public boolean isExclusive() {
		return _exclusive;
	}

	/**
	 * Sets whether the membership is exclusive.
	 * @param _exclusive a <code>boolean</code> value
	 */
	public void setExclusive(boolean _exclusive) {
		this._exclusive = _exclusive;
	}

	public int compareTo(Object obj){
		return StringUtil.compareStrings(_membershipId, ((Membership) obj).getMembershipId(),false);
	}
}
