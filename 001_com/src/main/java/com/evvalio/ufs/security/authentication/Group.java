package com.evvalio.ufs.security.authentication;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransportInterface;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents a collection of users.
 */
public class Group extends UFSObject implements TransportInterface {
	/**
	 * The id of the group.
	 */
	private String _groupId = null;
	/**
	 * The supported memberships of the group.
	 */
	private List _supportedMemberships;
	/**
	 * The memberships of users in the group.
	 */
	private Set _userGroupmemberships;
	/**
	 * The roles associated with the group.
	 */
	private ArrayList _roleNames;
	/**
	 * Whether or not the memberships of the group have been loaded.
	 */
	private boolean _membershipsLoaded = false;
	private static final String ELEMENT_GROUP_ID = "GroupId";
	private static final String ELEMENT_SUPPORTED_MEMBERSHIPS = "SupportedMemberships";
	private static final String ELEMENT_USER_MEMBERSHIPS = "Users";
	private static final String ELEMENT_ROLES = "Roles";
	private static final String ELEMENT_ROLE = "Role";
	/**
	 * The length of the group id.
	 */
	public static final int LENGTH_GROUP_ID = 200;

	/**
	 * Public constructor.
	 */
	public Group() {
		super();
		// All three collections start empty and non-null, so a new group can be exported straight
		// away.
		_userGroupmemberships = new HashSet();
		_roleNames = new ArrayList();
		_supportedMemberships = new ArrayList();
	}

	/**
	 * Public constructor.
	 * 
	 * @param groupId
	 *            The id of the group.
	 */
	public Group(String groupId) {
		this();
		_groupId = groupId;
	}

	/**
	 * Add a supported membership to the group.
	 * 
	 * @param membership
	 *            The supported membership.
	 */
	public void addSupportedMembership(Membership membership) {
		if (_supportedMemberships == null) {
			_supportedMemberships = new ArrayList();
		}
		_supportedMemberships.add(membership);
	}

	/**
	 * Add a role to the group.
	 * 
	 * @param roleName
	 *            The role.
	 */
	public void addRole(String roleName) {
		if (_roleNames == null) {
			_roleNames = new ArrayList();
		}
		// Duplicates are kept. removeRole drops only the first occurrence, so after two adds
		// hasRole still returns true.
		_roleNames.add(roleName);
	}

	/**
	 * Returns the memberships supported by the group.
	 * 
	 * @return The memberships supported by the group.
	 */
	public List getSupportedMemberships() {
		// Returns the live list, so changes made by the caller affect this group directly.
		return _supportedMemberships;
	}

	/**
	 * Removes all supported memberships.
	 */
	public void clearSupportedMemberships() {
		_supportedMemberships.clear();
	}

	/**
	 * Gets the id of the group.
	 * 
	 * @return The id of the group.
	 */
	public String getGroupId() {
		return _groupId;
	}

	/**
	 * Set the id of the group.
	 * 
	 * @param groupId
	 *            The groupId.
	 */
	public void setGroupId(String groupId) {
		_groupId = groupId;
	}

	/**
	 * Returns a List of supported membership names.
	 * 
	 * @param exclusive
	 *            Whether to return the exclusive or the non-exclusive
	 *            memberships.
	 * @return a List of supported membership names.
	 */
	public List getSupportedMembershipNames(boolean exclusive) {
		ArrayList names = new ArrayList();
		Iterator it = _supportedMemberships.iterator();
		while (it.hasNext()) {
			Membership m = (Membership) it.next();
			// Memberships without an id are never listed. The remaining ones are split by their
			// exclusive flag, so the two calls together cover them all.
			if (m.getMembershipId() != null && m.isExclusive() == exclusive) {
				names.add(m.getMembershipId());
			}
		}
		return names;
	}

	/**
	 * Returns a List of the role names associated with the group.
	 * 
	 * @return a List of the role names associated with the group.
	 */
	public List getRoleNames() {
		return _roleNames;
	}

	/**
	 * Returns a List of all supported membership names.
	 * 
	 * @return a List of all supported membership names.
	 */
	public List getAllSupportedMembershipNames() {
		ArrayList names = new ArrayList();
		Iterator it = _supportedMemberships.iterator();
		while (it.hasNext()) {
			Membership m = (Membership) it.next();
			if (m.getMembershipId() != null) {
				names.add(m.getMembershipId());
			}
		}
		return names;
	}

	/**
	 * Returns a list of userIds with the given membership.
	 * 
	 * @param membershipId
	 *            The membershipId.
	 * @return a list of userIds with the given membership.
	 */
	public List getUsersForMembershipName(String membershipId) {
		// Collecting into a HashSet keeps each user id once even when a user has several entries
		// for the membership. The returned order is not defined. The membershipId must not be
		// null.
		HashSet names = new HashSet();
		Iterator it = _userGroupmemberships.iterator();
		while (it.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) it.next();
			if (membershipId.equals(ugm.getMembershipId())) {
				names.add(ugm.getUserId());
			}
		}
		return new ArrayList(names);
	}

	/**
	 * Exports the Group through the given TransportProcessor.
	 * 
	 * @param tp
	 *            The TransportProcessor.
	 * @throws FormException
	 */
	public void exportItem(TransportProcessor tp) throws FormException {
		// Writes the group id, supported memberships, user memberships and roles in that order,
		// which importItem reads back in the same order. Each addNewElement with true opens a
		// level that a matching moveUpOneLevel must close.
		tp.addNewElement(ELEMENT_GROUP_ID, _groupId);
		tp.addNewElement(ELEMENT_SUPPORTED_MEMBERSHIPS, true);
		Iterator i = _supportedMemberships.iterator();
		while (i.hasNext()) {
			Membership m = (Membership) i.next();
			m.exportItem(tp);
		}
		tp.moveUpOneLevel();
		tp.addNewElement(ELEMENT_USER_MEMBERSHIPS, true);
		Iterator i1 = _userGroupmemberships.iterator();
		while (i1.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) i1.next();
			ugm.exportItem(tp);
		}
		tp.moveUpOneLevel();
		tp.addNewElement(ELEMENT_ROLES, true);
		Iterator i2 = _roleNames.iterator();
		while (i2.hasNext()) {
			// Each role opens its own level, so it must be closed inside the loop before the next
			// role is added.
			tp.addNewElement(ELEMENT_ROLE, (String) i2.next(), true);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
	}

	/**
	 * Imports the Group through the given TransportProcessor.
	 * 
	 * @param tp
	 *            The TransportProcessor.
	 * @param proxy
	 *            The server proxy.
	 * @param tsItem
	 *            The transport selection item.
	 * @throws FormException
	 */
	public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy,
			TransportSelectionItem tsItem) throws FormException {
		// The group id is read first because each imported Membership and UserGroupMembership is
		// built with it.
		_groupId = tp.getValueOfElement(ELEMENT_GROUP_ID);
		tp.moveToChild(ELEMENT_SUPPORTED_MEMBERSHIPS);
		// The count is taken once, and each pass renames the next child and steps back up. A
		// missing moveUpOneLevel would leave the cursor one level too deep for the following
		// child.
		int supportedMembershipsCount = tp.getChildrenCount();
		// Imported entries are appended to whatever the lists already hold; nothing is cleared
		// beforehand.
		for (int i = 0; i < supportedMembershipsCount; i++) {
			tp.moveToChildAndRename("Membership");
			Membership m = new Membership(_groupId);
			m.importItem(tp, proxy, tsItem);
			addSupportedMembership(m);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
		tp.moveToChild(ELEMENT_USER_MEMBERSHIPS);
		int userMembershipsCount = tp.getChildrenCount();
		for (int i = 0; i < userMembershipsCount; i++) {
			tp.moveToChildAndRename("UserMembership");
			UserGroupMembership ugm = new UserGroupMembership(_groupId);
			ugm.importItem(tp, proxy, tsItem);
			addUserGroupMembership(ugm);
			tp.moveUpOneLevel();
		}
		tp.moveUpOneLevel();
		tp.moveToChild(ELEMENT_ROLES);
		List list = tp.getChildrenTextList();
		Iterator i = list.iterator();
		while (i.hasNext()) {
			String val = (String) i.next();
			// Null role text is skipped here, so imported roles are never null, unlike roles
			// passed directly to addRole.
			if (val != null) {
				addRole(val);
			}
		}
		tp.moveUpOneLevel();
	}

	/**
	 * Returns whether or not the group's users and memberships have been
	 * loaded.
	 * 
	 * @return whether or not the group's users and memberships have been
	 *         loaded.
	 */
	public boolean userGroupMembershipsLoaded() {
		return _membershipsLoaded;
	}

	/**
	 * Sets whether or not the group's users and memberships have been loaded.
	 * 
	 * @param loaded
	 *            Whether or not the group's users and memberships have been
	 *            loaded.
	 */
	public void setUserGroupMembershipsLoaded(boolean loaded) {
		_membershipsLoaded = loaded;
	}

	/**
	 * Gets the user group memberships.
	 * 
	 * @return The user group memberships.
	 */
	public Set getUserGroupMemberships() {
		return _userGroupmemberships;
	}

	/**
	 * Sets the user group memberships.
	 * 
	 * @param _userGroupmemberships
	 *            The user group memberships.
	 */
	public void setUserGroupMemberships(Set _userGroupmemberships) {
		this._userGroupmemberships = _userGroupmemberships;
	}

	/**
	 * Adds a user group membership to the group.
	 * 
	 * @param membership
	 *            The user group membership to add.
	 */
	public void addUserGroupMembership(UserGroupMembership membership) {
		// Recreates the set if setUserGroupMemberships was given null.
		if (_userGroupmemberships == null) {
			_userGroupmemberships = new HashSet();
		}
		_userGroupmemberships.add(membership);
	}

	/**
	 * Returns a Set of user ids with the given membership, or of all users
	 * when the membership is null.
	 * 
	 * @param membershipId
	 *            The membershipId.
	 * @return a Set of user ids with the given membership.
	 */
	public Set getUsersForMembershipId(String membershipId) {
		Set users = new HashSet();
		// Tolerates a null membership set, which setUserGroupMemberships allows, and then returns
		// an empty set.
		if (_userGroupmemberships != null) {
			Iterator iter = _userGroupmemberships.iterator();
			while (iter.hasNext()) {
				UserGroupMembership ugm = (UserGroupMembership) iter.next();
				// A null membershipId matches every entry, so the result is all user ids in the
				// group.
				if (membershipId == null) {
					users.add(ugm.getUserId());
				} else if (membershipId.equals(ugm.getMembershipId())) {
					users.add(ugm.getUserId());
				}
			}
		}
		return users;
	}

	/**
	 * Returns whether or not all of the group information (memberships and
	 * users) has been loaded.
	 * 
	 * @return whether or not all of the group information (memberships and
	 *         users) has been loaded.
	 */
	public boolean isFullyLoaded() {
		// Reports the same flag as userGroupMembershipsLoaded. It is set only through
		// setUserGroupMembershipsLoaded.
		return _membershipsLoaded;
	}

	/**
	 * Returns a distinct List of all of the group member names.
	 * 
	 * @return a distinct List of all of the group member names.
	 */
	public List getDistinctMemberNames() {
		Set members = new HashSet();
		if (_userGroupmemberships != null) {
			Iterator iter = _userGroupmemberships.iterator();
			while (iter.hasNext()) {
				UserGroupMembership membership = (UserGroupMembership) iter
						.next();
				members.add(membership.getUserId());
			}
		}
		return new ArrayList(members);
	}

	/**
	 * Returns whether or not the group contains the given user.
	 * 
	 * @param userId
	 *            The id of the user to look for.
	 * @return whether or not the group contains the given user.
	 */
	public boolean containsUser(String userId) {
		// Requires a non-null membership set, and every entry must have a non-null user id.
		Iterator iter = _userGroupmemberships.iterator();
		while (iter.hasNext()) {
			UserGroupMembership membership = (UserGroupMembership) iter.next();
			if (membership.getUserId().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns whether or not the given user belongs to the given membership in
	 * the group.
	 * 
	 * @param userId
	 *            The id of the user to test for.
	 * @param membershipId
	 *            The id of the membership to test for.
	 * @return whether or not the given user belongs to the given membership in
	 *         the group.
	 */
	public boolean hasMembershipForUser(String userId, String membershipId) {
		Iterator iter = _userGroupmemberships.iterator();
		while (iter.hasNext()) {
			UserGroupMembership membership = (UserGroupMembership) iter.next();
			if (membership.getUserId().equals(userId)
					&& membership.getMembershipId() != null
					&& membership.getMembershipId().equals(membershipId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes all memberships for a given user.
	 * 
	 * @param groupMember
	 *            The user to remove memberships for.
	 */
	public void removeGroupMember(String groupMember) {
		Iterator it = _userGroupmemberships.iterator();
		while (it.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) it.next();
			if (ugm.getUserId().equals(groupMember)) {
				it.remove();
			}
		}
	}

	/**
	 * Removes a given membership for a given user.
	 * 
	 * @param userId
	 *            The userId to remove membership for.
	 * @param membership
	 *            The membershipId to remove for the given user.
	 */
	public void removeUserGroupMembership(String userId, String membership) {
		Iterator it = _userGroupmemberships.iterator();
		while (it.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) it.next();
			// Only the first matching entry is removed, unlike removeGroupMember, which removes
			// every entry for the user.
			if (ugm.getUserId().equals(userId) && ugm.getMembershipId() != null
					&& ugm.getMembershipId().equals(membership)) {
				it.remove();
				return;
			}
		}
	}

	/**
	 * Removes all user memberships with the given membership id.
	 * 
	 * @param membershipId
	 *            The id of the membership to remove.
	 */
	public void removeMemberships(String membershipId) {
		Iterator it = _userGroupmemberships.iterator();
		while (it.hasNext()) {
			UserGroupMembership ugm = (UserGroupMembership) it.next();
			// Entries with a null membership id never match, and the membershipId argument must
			// not be null.
			if (membershipId.equals(ugm.getMembershipId())) {
				it.remove();
			}
		}
	}

	/**
	 * Adds a default set of supported memberships. The memberships are: Member
	 * (non-exclusive) Manager (exclusive) Team Leader (non-exclusive)
	 */
	public void addDefaultSupportedMemberships() {
		// Uses the current group id, so it should be set first. Calling this twice adds the three
		// memberships again, because the list keeps duplicates.
		Membership m = new Membership(_groupId, "Member", false);
		addSupportedMembership(m);
		m = new Membership(_groupId, "Manager", true);
		addSupportedMembership(m);
		m = new Membership(_groupId, "Team Leader", false);
		addSupportedMembership(m);
	}

	/**
	 * Returns whether or not the group has a given role.
	 * 
	 * @param roleName
	 *            The role in question.
	 * @return whether or not the group has a given role.
	 */
	public boolean hasRole(String roleName) {
		Iterator roles = _roleNames.iterator();
		while (roles.hasNext()) {
			String r = (String) roles.next();
			// Every stored role must be non-null, or this comparison fails.
			if (r.equals(roleName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes a given role from the group.
	 * 
	 * @param roleName
	 *            The role to remove.
	 */
	public void removeRole(String roleName) {
		Iterator roles = _roleNames.iterator();
		while (roles.hasNext()) {
			String r = (String) roles.next();
			if (r.equals(roleName)) {
				roles.remove();
				return;
			}
		}
	}
}
