/*
 * Declares a single fail operation taking an error code, error text, context proxy and propagate
 * flag; what it does is left to each implementer.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;

import java.sql.SQLException;

public interface Fallible
{

    /**
     * Implementations may throw any of the listed checked exceptions.
     */
    public abstract void fail(String errorCode, String errorText, IUFSServletContextProxy proxy, boolean propagate)
        throws PersistenceException, SQLException, InvalidAssignmentException, SetupPropertiesException, ProcessAttributeException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException;
}
