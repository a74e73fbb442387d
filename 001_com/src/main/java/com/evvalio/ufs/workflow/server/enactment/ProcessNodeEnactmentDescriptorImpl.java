package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.sql.SQLException;

/**
 * An enactment descriptor for a process node. Provides access to the attributes
 * of an executing node for externally calling code.
 * @see ProcessNodeEnactment
 */
public class ProcessNodeEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl {
    /**
     * Type tag built into descriptor identifiers. Changing it changes every process node
     * identifier.
     */
    protected static final String TYPE = "PROCESS_NODE";
    
    /**
     * Constructor
     */
    public ProcessNodeEnactmentDescriptorImpl(ProcessNodeEnactment enactment, IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException {
        super(enactment, proxy, language);
    }
    
    /**
     * Constructor used to create an optimised wrapper where it has
     * already been established that this enactment is for a process node.
     */
    public ProcessNodeEnactmentDescriptorImpl(String processName, int processVersion, int jobSequence, int nodeEnactmentSequence, String nodeName, String subJobProcessName, int subJobProcessVersion, int subJobSequence, State state) {
        // No proxy or database access. The values are taken exactly as given.
        super(processName, processVersion, jobSequence, nodeEnactmentSequence, nodeName, subJobProcessName, subJobProcessVersion, subJobSequence, state);
    }
}
