package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.Decision;

import java.sql.SQLException;

/**
 * DecisionEnactmentDescriptorImpl -- a Workflow Management service
 * descriptor of a decision item on a process definition task map.
 *
 */
public class DecisionEnactmentDescriptorImpl extends NodeEnactmentDescriptorImpl implements WorkflowManagement.DecisionEnactmentDescriptor {
    
    /**
     * The script text is captured when the descriptor is built. Later changes to the node do not
     * alter this field.
     */
    protected String _scriptText;

    /**
     * Type code handed to buildDescriptorString. DecisionEnactment.getDescriptorIdentifier reads
     * it as well, so changing it changes both identifiers.
     */
    protected static final String TYPE = "DECISION";
    
    

    /**
     * DecisionEnactmentDescriptorImpl constructor.
     * @param processName name of the process under which the decision
     * enactment occurred.
     * @param processVersion processVersion number of the process under which the decision
     * enactment occurred.
     * @param jobSequence sequence number of the job to which the decision
     * enactment belonged.
     * @param nodeEnactmentSequence sequence number of this decision enactment instance 
     * in the overall process history for its job. 
     * @param scriptText value of the decision script controlling the node's behaviour.
     * @param nodeName symbolic name of the decision node.
     * @param state current state of the decision enactment.
     * @param subJobProcessName name of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobProcessVersion processVersion of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobSequence job sequence number of sub-job of
     * which this enactment was part.
     */
    public DecisionEnactmentDescriptorImpl(String processName,
    int processVersion, int jobSequence,
    int nodeEnactmentSequence, String scriptText,
    String nodeName, State state, String subJobProcessName,
    int subJobProcessVersion, int subJobSequence) {
            // The superclass takes state last, after the sub-job fields, unlike this constructor's
            // own parameter order. Keep the order straight when editing the call.
            super(processName, processVersion, jobSequence, nodeEnactmentSequence,
                nodeName, subJobProcessName, subJobProcessVersion, subJobSequence, state);
            // Only the script text is specific to decisions. Every other field is handled by the
            // superclass.
            _scriptText = scriptText;
        }
    
    /**
     * DecisionEnactmentDescriptorImpl constructor with text descripton.
     * @param processName name of the process under which the decision
     * enactment occurred.
     * @param processVersion processVersion number of the process under which the decision
     * enactment occurred.
     * @param jobSequence sequence number of the job to which the decision
     * enactment belonged.
     * @param nodeEnactmentSequence sequence number of this decision enactment instance 
     * in the overall process history for its job. 
     * @param scriptText value of the decision script controlling the node's behaviour.
     * @param nodeName symbolic name of the decision node.
     * @param state state current state of the decision enactment.
     * @param description a String description.
     * @param subJobProcessName name of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobProcessVersion processVersion of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobSequence job sequence number of sub-job of
     * which this enactment was part.
     */
    public DecisionEnactmentDescriptorImpl(String processName, int processVersion, int jobSequence,
    int nodeEnactmentSequence, String scriptText,
    String nodeName, State state, String description,
    String subJobProcessName, int subJobProcessVersion, int subJobSequence) {
        // The delegated constructor takes no description, so it is assigned afterwards.
        this(processName, processVersion, jobSequence, nodeEnactmentSequence,
                scriptText, nodeName, state, subJobProcessName, subJobProcessVersion,
                subJobSequence);
        _description = description;
    }


    /**
     * DecisionEnactmentDescriptorImpl constructor.
     * @param enactment Decision node enactment to describe.
     * @throws SQLException low level database access failure.
     * @throws PersistenceException problems creating linked objects.
     */
    public DecisionEnactmentDescriptorImpl(DecisionEnactment enactment, IUFSServletContextProxy proxy) throws
    SQLException, PersistenceException {

        // Reads the script text through a cast, so the enactment's node must be a Decision. The
        // node name is resolved through the proxy.
        this(enactment.getProcessName(),
             enactment.getProcessVersion(),
             enactment.getJobSequence(),
             enactment.getSequence(),
             ((Decision)enactment.getNode()).getScriptText(),
             enactment.getNodeName(proxy),
             enactment.getState(),
             enactment.getSubJobProcessName(),
             enactment.getSubJobProcessVersion(),
             enactment.getSubJobSequence());
    }
    

    /**
     * DecisionEnactmentDescriptorImpl constructor.
     * @param enactment Decision node enactment to describe.
     * @throws SQLException low level database access failure.
     * @throws PersistenceException problems creating linked objects.
     */
    public DecisionEnactmentDescriptorImpl(DecisionEnactment enactment, IUFSServletContextProxy proxy, String language) throws
    SQLException, PersistenceException {

        // The language-independent fields are filled first, then the description is evaluated for
        // the requested language.
        this(enactment, proxy);
        _description = enactment.evaluateDescription(proxy, language);
    }
     
    /**
     * Returns the script text specified
     * on the definition of the node for which this is an
     * enactment.
     */
    public String getScriptText() {
        return _scriptText;
    }


    /**
     * This method returns a string which can be used to identify
     * the decision enactment in management services, built
     * with the enactment type <pre>DECISION</pre>.
     */
    public String getIdentifier() {
        return buildDescriptorString(TYPE);
    }
    
    /**
     * This method gets the name of the decision node itself.
     */
    public String getTaskName() {
        // For decisions the task name is the node name, with no separate value.
        return getNodeName();
    }
    
}
