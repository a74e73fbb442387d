/*
 * Builds the descriptor for an optimised escalator enactment. It copies the enactment's identity
 * and state into the base descriptor, then fills in the due date, creation time, actor and
 * escalated task name. It also adds a text description and the identifiers and completion of the
 * escalated and contingent enactments, resolving descriptors through OptimisedTaskList.
 */
package com.evvalio.ufs.workflow.server.optimisations;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.Escalator;

import java.sql.SQLException;

public class OptimisedEscalatorEnactmentDescriptorImpl extends EscalatorEnactmentDescriptorImpl
{

  public OptimisedEscalatorEnactmentDescriptorImpl(OptimisedEscalatorEnactment enactment, IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException, WorkflowManagementException
  {
    super(enactment.getProcessName(),
          enactment.getProcessVersion(),
          enactment.getJobSequence(),
          enactment.getSequence(),
          enactment.getNode().getName(),
          enactment.getSubJobProcessName(),
          enactment.getSubJobProcessVersion(),
          enactment.getSubJobSequence(),
          enactment.getState());
    // Must run before the reads below, since the escalated task name and the contingent node
    // depend on nodes that completeNodes resolves.
    enactment.completeNodes();
    _dueDate = enactment.getDueDateFromWorkItem();
    _creationDate = enactment.getCreationTime();
    _actor = enactment.getActorId();
    _escalatedTaskName = enactment.getEscalatedTaskName(proxy);
    Escalator node = (Escalator)enactment.getNode();
    NodeEnactment escalatedEnactment = enactment.getEscalatedNodeEnactment();
    OptimisedWorkflowTextProvider textProvider = new OptimisedWorkflowTextProvider();

    TextItemId textItemId = enactment.makeTextItemId();
    // The escalator's own text item is tried first; the escalated enactment's text is used only
    // when that gives null.
    _escalatedEnactmentDescription = textProvider.getText(textItemId, _processName, _processVersion, _jobSequence, proxy, language);
    if (escalatedEnactment != null)
    {
      if (_escalatedEnactmentDescription == null)
      {
        textItemId = escalatedEnactment.makeTextItemId();
        _escalatedEnactmentDescription = textProvider.getText(textItemId, _processName, _processVersion, _jobSequence, proxy, language);
      }
      NodeEnactmentDescriptorImpl enactmentDescriptor = OptimisedTaskList.getEnactmentDescriptor(escalatedEnactment, proxy, language);
      _escalatedEnactmentId = enactmentDescriptor.getIdentifier();
      State state = escalatedEnactment.getState();
      // The escalated enactment counts as finished when its state is Completed, Cancelled or
      // Skipped.
      _escalatedEnactmentCompleted = State.Completed.equals(state) || State.Cancelled.equals(state) || State.Skipped.equals(state);
    }
    _contingentNodeName = node.getContingent().getName();
    NodeEnactment contingentEnactment = enactment.getContingentNodeEnactment();
    if (contingentEnactment != null)
    {
      // When there is no contingent enactment, the contingent enactment identifier is left unset.
      _contingentEnactmentId = OptimisedTaskList.getEnactmentDescriptor(contingentEnactment, proxy, language).getIdentifier();
    }
  }
}
