package com.evvalio.ufs.workflow.resource;

import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;

/**
 * This interface provides access to environmental information of the assignment context.
 */
public interface Context {

    /**
     * Reads a process attribute by name. This is the counterpart of setVariable, which also takes
     * the requestor and case ids.
     */
    Object getVariable(String name) throws ProcessAttributeException, PersistenceException;

    /**
     * Set a process attribute for this task.
     *
     * @param name The process attribute name.
     * @param value The attribute value to set.
     *
     * @exception PersistenceException
     */
    void setVariable(String name, Object value, String requestorId, String caseId) throws PersistenceException,
            ProcessAttributeException;

}
