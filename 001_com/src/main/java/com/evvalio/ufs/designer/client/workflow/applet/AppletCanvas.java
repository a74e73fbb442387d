/*
 * Shows a workflow process diagram for one job inside a JobStatusApplet and refreshes its node
 * states from the server. The three-argument initCanvas binds the canvas to its applet and job
 * descriptor and attaches the right-click handler; goToNodeURL and getApplet depend on that
 * binding. refreshStatusFromServer sends the current model and a job descriptor to the server and
 * installs the model that comes back.
 */
package com.evvalio.ufs.designer.client.workflow.applet;

import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.view.WorkflowView;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

public class AppletCanvas extends WFCanvas {
   private WorkflowManagement.JobDescriptor _jobDescriptor;
   private JobStatusApplet _applet;

   public AppletCanvas(WorkflowView view, TransferFocusManager focusManager) {
      super(view, focusManager);
   }

   public void initCanvas(JobStatusApplet applet, PageModel model, WorkflowManagement.JobDescriptor jobDescriptor) {
      super.initCanvas(model);
      _applet = applet;
      _jobDescriptor = jobDescriptor;
      // Only this overload registers the popup handler, so a canvas set up with the one-argument
      // initCanvas gets no right-click menus.
      addMouseListener(new RightClickInteractor(this));
   }

   /**
    * Sets no applet or job descriptor, so goToNodeURL needs the three-argument overload to have
    * run first.
    */
   public void initCanvas(PageModel model) {
      super.initCanvas(model);
   }

   /**
    * The applet builds and opens the details page for the node.
    */
   public void goToNodeURL(String nodeDesc) {
      _applet.goToNodeURL(nodeDesc);
   }

   public JobStatusApplet getApplet() {
      return _applet;
   }

   public WorkflowManagement.JobDescriptor getJobDescriptor() {
      return _jobDescriptor;
   }

   public void setJobDescriptor(WorkflowManagement.JobDescriptor jobDescriptor) {
      this._jobDescriptor = jobDescriptor;
   }

   /**
    * Refresh JobStatus information
    **/
   public WFProcessModel updateNodeStatesForProcessModelFromServer(WFProcessModel processModel, WorkflowManagement.JobDescriptor jobId) throws Exception {
      // The session id comes from ServerCommander, and the model and job travel as command
      // parameters. A WFProcessModel reply is returned, an ExceptionWrapper reply has its wrapped
      // exception rethrown, and any other reply, null included, gives null.
      WFProcessCommand clientCommand = new WFProcessCommand(ServerCommander.Instance().getSessionId());
      clientCommand.addParameter("COMMAND_UPDATE_NODE_STATES", processModel);
      clientCommand.addParameter("PARAM_FOR_JOB_ID", jobId);
      Object result = ServerCommander.Instance().callServer(clientCommand);
      if (result instanceof WFProcessModel) {
         return (WFProcessModel) result;
      } else if (result instanceof ExceptionWrapper) {
         throw ((ExceptionWrapper) result).exception;
      } else {
         return null;
      }
   }

   public void refreshStatusFromServer(JobDescriptorImpl jobDesc) throws Exception {
      // When the server answers with neither a model nor an exception, setPageModel receives null.
      WFProcessModel updatedModel = updateNodeStatesForProcessModelFromServer((WFProcessModel) getModel(), jobDesc);
      setPageModel(updatedModel);
   }
}
