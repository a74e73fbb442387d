package com.evvalio.ufs.security.authentication;

import java.util.List;

/**
 * Interface <code>GroupManagerInterface</code> declares <code>Group</code>
 * management operations.
 */
public interface GroupManagerInterface {
  /**
   * Gets the names of all <code>Group</code>s.
   *
   * @return a <code>List</code> of names.
   */
  public List getAllGroupNames();

  /**
   * Gets the names of the memberships supported by a <code>Group</code>
   * of the membership type specified by the exclusive flag.
   *
   * @param groupId the group id.
   * @param exclusive the membership type exclusive flag.
   *
   * @return a <code>List</code> of names.
   */
  public List getSupportedMembershipNamesForGroup(String groupId, boolean exclusive);
}
