package com.evvalio.ufs.workflow.server.process;

/**
 * Implemented by workflow entities which carry an assignment mode and an
 * assignment expression.
 */
public interface AssignableDefinable {
    public int getAssignmentMode();

    /**
     * This interface puts no limit on which mode values may be passed.
     */
    public void setAssignmentMode(int newMode);

    public String getAssignmentExpression();

    public void setAssignmentExpression(String newExpression);
}
