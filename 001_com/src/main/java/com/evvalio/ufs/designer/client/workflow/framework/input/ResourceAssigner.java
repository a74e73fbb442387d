package com.evvalio.ufs.designer.client.workflow.framework.input;

/**
 * Describes the assignment modes supported by a resource type.
 */
public interface ResourceAssigner {

  /**
   * Indicates whether resource can be assigned with a follow on of previous
   * resource assignment
   */
  public boolean supportsFollowOnMode();


  /**
   * Indicates whether the resource can be assigned to the PUBLIC actor
   */
  public boolean supportsPublicMode();


  /**
   * Indicates whether the resource can be assigned with an actor pool
   */
  public boolean supportsActorPools();

}
