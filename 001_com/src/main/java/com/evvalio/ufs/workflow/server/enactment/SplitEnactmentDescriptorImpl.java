/*
 * Describes a split node enactment for external callers. It is built either from precomputed
 * values or from a live SplitEnactment whose node name and description are resolved first. TYPE
 * tags the descriptor identifiers built for splits.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.sql.SQLException;

/**
 * An enactment descriptor for split. Provides access to the attributes
 * of an executing node for externally calling code.
 * @see SplitEnactment
 */
public class SplitEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl {
    
    protected static final String TYPE = "SPLIT";
    
    /**
     * Constructor
     */
    public SplitEnactmentDescriptorImpl(String processName, int processVersion, int jobSequence, int nodeEnactmentSequence, String nodeName, String description, String subJobProcessName, int subJobProcessVersion, int subJobSequence, State state) {
        // The description moves to the last argument of the base constructor, unlike its place
        // among this constructor's parameters.
        super(processName, processVersion, jobSequence, nodeEnactmentSequence, nodeName, subJobProcessName, subJobProcessVersion, subJobSequence, state, description);
    }

    /**
     * Constructor
     */
    public SplitEnactmentDescriptorImpl(SplitEnactment enactment, IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException {
        // The node name and description are fetched through the proxy, with the description
        // evaluated for the given language, before delegating. Either lookup can throw
        // SQLException or PersistenceException.
        this(enactment.getProcessName(), enactment.getProcessVersion(), enactment.getJobSequence(), enactment.getSequence(), enactment.getNodeName(proxy), enactment.evaluateDescription(proxy, language), enactment.getSubJobProcessName(), enactment.getSubJobProcessVersion(), enactment.getSubJobSequence(), enactment.getState());
    }
}
