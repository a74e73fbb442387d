/*
 * Defines the string status codes that commands return from execute and that nodes record as the
 * last command status. For example, CallScriptNode sets NOT_FOUND when no script can be loaded,
 * and sets OK when a called script finishes without leaving the context exiting.
 */
package com.evvalio.ufs.validation;

/**
 * This class holds the status values for all commands to use
 *
 */
public class CommandStatus
{
  public static final String STATUS_OK               = "OK";
  public static final String STATUS_ERROR            = "ERROR";
  public static final String STATUS_READ_EMPTY       = "EMPTY";
  public static final String STATUS_READ_ERROR       = "READ_ERROR";
  public static final String STATUS_WRITE_ERROR      = "WRITE_ERROR";
  public static final String STATUS_NOT_FOUND        = "NOT_FOUND";
  public static final String STATUS_VALUES_CHANGED   = "VALUES_CHANGED";
  public static final String STATUS_REQUIRED_IS_NULL = "REQUIRED_IS_NULL";
  public static final String STATUS_NOT_EXECUTED     = "NOT_EXECUTED";
  public static final String STATUS_LOCK_FAILURE     = "LOCK_FAILURE";
  public static final String STATUS_ACCESS_DENIED    = "ACCESS_DENIED";
}
