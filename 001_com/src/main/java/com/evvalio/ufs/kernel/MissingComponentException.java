package com.evvalio.ufs.kernel;

/**
 * This exception indicates that we were unable to map a source component to
 * a target component.
 */
public class MissingComponentException extends FormException {

  /**
   * Package-private, and both stay null when the no-argument constructor is used.
   */
  String _sourceComponentId;
  String _targetComponentId;

  /**
   * Constructs an instance of MissingComponentException
   */
  public MissingComponentException() {
  }

  /**
   * Creates an instance of MissingComponentException
   *
   * @param sourceComponentId the source component id
   * @param targetComponentId the target component id
   */
  public MissingComponentException(String sourceComponentId, String targetComponentId) {
    // The cast selects the String overload of FormException. The detail message is null; the ids
    // are carried in the fields instead.
    super((String) null);
    _sourceComponentId = sourceComponentId;
    _targetComponentId = targetComponentId;
  }

  public String getSourceComponentId() {
    return _sourceComponentId;
  }

  public String getTargetComponentId() {
    return _targetComponentId;
  }
}
