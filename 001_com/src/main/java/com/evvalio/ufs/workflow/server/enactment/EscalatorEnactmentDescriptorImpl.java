package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Escalator;

import java.sql.SQLException;
import java.util.Date;

/**
 * EscalatorEnactmentDescriptorImpl -- a Workflow Management
 * service descriptor of an escalator node enactment.
 */
public class EscalatorEnactmentDescriptorImpl extends ProcessNodeEnactmentDescriptorImpl implements WorkflowManagement.EscalatorEnactmentDescriptor {

    /**
     * The enactment type code for escalator enactments.
     */
    protected static final String TYPE = "ESCALATOR";
    
    protected Date _dueDate;
    
    /**
     * Filled only by the enactment-based constructor. With the field-based constructor they stay
     * null.
     */
    protected String _escalatedTaskName = null;
    protected String _contingentNodeName = null;
    protected String _escalatedEnactmentId = null;
    protected String _contingentEnactmentId = null;
    protected String _escalatedEnactmentDescription = null;
    
    /**
     * False unless an escalated enactment exists and is Completed, Cancelled or Skipped.
     */
    protected boolean _escalatedEnactmentCompleted = false;
    
    protected Date _creationDate;    
    protected String _actor;
    
    
    protected static final String TASK = "Task ";
    
    protected static final String MUST_BE_COMPLETED_BY = " must be completed by ";
    
    
    /**
     * EscalatorEnactmentDescriptorImpl constructor.
     * @param processName name of the owning process definition.
     * @param processVersion version number of the owning process definition.
     * @param jobSequence sequence number of the enactment's job.
     * @param nodeEnactmentSequence sequence number of this
     * node enactment.
     * @param nodeName name of the node.
     * @param subJobProcessName name of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobProcessVersion processVersion of the process in which the sub-job of
     * which this enactment was part started executing.
     * @param subJobSequence job sequence number of sub-job of
     * which this enactment was part.
     * @param state state of the node.
     */
    public EscalatorEnactmentDescriptorImpl(String processName,
    int processVersion, int jobSequence,
    int nodeEnactmentSequence, String nodeName,
    String subJobProcessName,
    int subJobProcessVersion, int subJobSequence,
    State state) {
        // Lightweight form that sets only identifying fields and state. Due date, actor, creation
        // date and the related-enactment fields stay null or false.
        super(processName, processVersion, jobSequence, nodeEnactmentSequence,
            nodeName, subJobProcessName, subJobProcessVersion, subJobSequence,
            state);
            
    }
    

    /**
     * EscalatorEnactmentDescriptorImpl constructor.
     * @param enactment escalator enactment object to represent in service output.
     * @throws SQLException low level database error.
     * @throws PersistenceException problems between the active object model
     * and the database.
     * @throws WorkflowManagementException on workflow management errors.
     */
    public EscalatorEnactmentDescriptorImpl(EscalatorEnactment enactment, IUFSServletContextProxy proxy, String language) throws
    SQLException, PersistenceException, WorkflowManagementException {
        // The superclass fills the common fields first. Everything after this needs the
        // enactment's job and node.
        super(enactment, proxy, language);

        _dueDate = enactment.getDueDateFromWorkItem(proxy);
        
        _creationDate = enactment.getCreationTime();
        _actor = enactment.getActorId();
        
        _escalatedTaskName = enactment.getEscalatedTaskName(proxy);
        
        // The cast requires the enactment's node to be an Escalator.
        Escalator node =  (Escalator)enactment.getNode();
        String escalatedNodeName = node.getEscalated().getName();
        // Latest InteractiveTaskEnactment of the escalated node. It may be null, which is handled
        // below.
        NodeEnactment escalatedEnactment = enactment.getJob().latestEnactment
                 (escalatedNodeName, InteractiveTaskEnactment.class, null, proxy);
 
        // The escalator enactment's own description is tried first. Only when it is null is the
        // escalated node's description evaluated against the job's user state and context.
        _escalatedEnactmentDescription = enactment.evaluateDescription(proxy, language);        
        if (_escalatedEnactmentDescription == null) {
            _escalatedEnactmentDescription = node.getEscalated().evaluateDescription(enactment.getJob().getUserState(), enactment.getJob().getJobContext(), proxy, language);
        } 
        if (escalatedEnactment != null) {
            // Descriptor failures are logged only. They leave the id null and the completed flag
            // false, so the descriptor is still built.
            try {
                InteractiveTaskEnactmentDescriptorImpl enactmentDescriptor =
                   (InteractiveTaskEnactmentDescriptorImpl) escalatedEnactment.getEnactmentDescriptor(proxy, language);
                _escalatedEnactmentId = enactmentDescriptor.getIdentifier();
                State state = escalatedEnactment.getState();
                // Any of the three terminal states counts as done. Any other state leaves the flag
                // false.
                _escalatedEnactmentCompleted = State.Completed.equals(state) ||
                        State.Cancelled.equals(state) || State.Skipped.equals(state);
            } catch (SetupPropertiesException e) {
                //ignore
                ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false); 
            } catch (ResourceManagementException e) {
                //ignore
                ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false); 
            }          
        }
        
        _contingentNodeName = node.getContingent().getName();
        // Passing null for the class accepts the latest enactment of any type for the contingent
        // node.
        NodeEnactment contingentEnactment = enactment.getJob().latestEnactment
                 (_contingentNodeName, null, null, proxy);
        try {
            // A null language is passed because only the identifier is needed here, not a
            // described form.
            _contingentEnactmentId = contingentEnactment == null ? null
                    : contingentEnactment.getEnactmentDescriptor(proxy, null).getIdentifier();
        } catch (SetupPropertiesException e) {
            //ignore
            ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false); 
        } catch (ResourceManagementException e) {
            //ignore
            ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false); 
        }
         
    }
    
    /**
     * Gets the due date of the escalation.
     * @return the due date.
     */
    public Date getDueDate() {
        return _dueDate;
    }

    /**
     * The name of the escalated task.
     */
    public String getEscalatedTaskName() {
        return _escalatedTaskName;
    }


    /**
     * Gets the name of the contingent node.
     * @return the name of the contingent node.
     */
    public String getContingentNodeName() {
        return _contingentNodeName;
    }


    /**
     * This method returns a string which can be used to identify
     * the escalator enactment in management services, built
     * with the enactment type <pre>ESCALATOR</pre>.
     */
    public String getIdentifier() {
        return buildDescriptorString(TYPE);
    }

    
    /**
     * Gets the WM identifier of the latest enactment of the contingent node.
     * @return the string identifying the contingent enactment
     */
    public String getContingentEnactmentId() {
        return _contingentEnactmentId;
    }


    /**
     * Gets the WM identifier of the escalated task where one exists.
     * If no such task exists, this method returns null.
     * @return the string identifying the relevant NodeEnactment
     */
    public String getEscalatedEnactmentId() {
        return _escalatedEnactmentId;
    }

    
    /**
     * Returns the time at which the escalator enactment was created.
     * @return creation date.
     */
    public Date getCreationDate() {
        return _creationDate;
    }

   
    /**
     * Returns the actor id of the escalator enactment.
     * @return the id of an actor.
     */
     public String getActor() {
         return _actor;
     }
     

     /**
      * Returns whether the escalated enactment is completed,
      * cancelled or skipped.
      */
     public boolean isEscalatedEnactmentCompleted() {
         return _escalatedEnactmentCompleted;
     }
     
     
     /**
      * Returns the description of the escalated enactment.
      */
     public String getEscalatedEnactmentDescription() {
         return _escalatedEnactmentDescription;
     }
    
}
