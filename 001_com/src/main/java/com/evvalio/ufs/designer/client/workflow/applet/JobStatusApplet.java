/*
 * Applet that shows the live state of one workflow job. init connects ServerCommander to the
 * server the page came from and sets a vertical layout. start reads the job id and applet
 * parameters, fetches the process definition and the model of the job's process version, and
 * builds the canvas with a Refresh button on the first call; later calls only replace the model.
 * The canvas calls back into goToNodeURL to open a node's details form. destroy empties the
 * content pane and drops the canvas and pane references.
 */
package com.evvalio.ufs.designer.client.workflow.applet;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.WFProcessCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.WFProcessModel;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.security.auth.Subject;
import javax.swing.BoxLayout;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class JobStatusApplet extends JApplet {
   private Container _contentPane;
   private AppletCanvas _canvas;
   private String _nodeDetailsFormId;

   protected static final String PARAM_LANGUAGE                = "language";
   protected static final String PARAM_JOB_ID                  = "jobId";
   protected static final String PARAM_NODE_DETAILS_FORM_ID    = "nodeDetailsFormId";

   private TransferFocusManager focusManager = new TransferFocusManager();

   public JobStatusApplet() {
   }

   public void init() {
      try {
         // invokeAndWait makes createGUI finish on the event thread before init returns. Any
         // failure is only printed, so _contentPane can stay null, and then start fails when it
         // adds the canvas.
         SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
               createGUI();
            }
         });
      } catch (Exception e) {
         System.err.println("createGUI didn't successfully complete");
         e.printStackTrace();
      }
   }

   private void createGUI() {
      String serverHost = getDocumentBase().getHost() ;
      int serverPort = getDocumentBase().getPort();
      String path = getDocumentBase().getPath();
      // Example: the path "/app/status.jsp" becomes "app/status.jsp" here, and the next line takes
      // "app" as the webapp. A path with no second slash gives indexOf -1, and substring then
      // throws.
      path = path.substring(1);
      String serverWebapp = path.substring(0, path.indexOf("/"));

      System.out.println("server host = " + serverHost);
      System.out.println("server port = " + serverPort);
      System.out.println("server path = " + serverWebapp);


      try {
         // The checked exception is rethrown unchecked, so invokeAndWait reports it and init
         // catches and prints it.
         ServerCommander.Instance().init(serverHost, serverPort, serverWebapp, null);
      } catch (ServerRequestException e) {
         throw new RuntimeException(e);
      }
      _contentPane = getContentPane();
      // PAGE_AXIS stacks the scroll pane and the Refresh button top to bottom.
      _contentPane.setLayout(new BoxLayout(_contentPane, BoxLayout.PAGE_AXIS));
   }

   public void start(){
      // start can run more than once, so the parameters are read again on each call.
      String jobId = getParameter(PARAM_JOB_ID) ;
       _nodeDetailsFormId = getParameter(PARAM_NODE_DETAILS_FORM_ID);
      InitGui(jobId);
   }

   private void InitGui(String jobId) {
      try {
         // The process name and version come from the job id. A failed definition lookup leaves
         // dwp null, and that null becomes the model's owner. A null model reply makes setOwner
         // throw, and the catch below prints the error.
         JobDescriptorImpl jobDesc = JobDescriptorImpl.ForName(jobId);
         DesignerWorkflowProcess dwp = getDesignerWorkflowProcessFromServer(jobDesc.getProcessName());
         WFProcessModel processModel = getProcessModelVersionFromServer(jobDesc);
         processModel.setOwner(dwp);
         // The first start builds the canvas and the button. Each later start only swaps in the
         // freshly fetched model.
         if (_canvas == null) {
            _canvas = new AppletCanvas(null, focusManager);
            _canvas.initCanvas(this, processModel, jobDesc);
            _canvas.getGrid().setShowGrid(false);
            _contentPane.add(new JScrollPane(_canvas));
            JButton updateStatesButton = new JButton("Refresh");
            updateStatesButton.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent e) {
                  try {
                     // The button keeps the descriptor from the start call that created it. Errors
                     // are rethrown unchecked on the event thread.
                     _canvas.refreshStatusFromServer(jobDesc);
                  } catch (Exception e1) {
                     throw new RuntimeException(e1);
                  }
               }
            });
            _contentPane.add(updateStatesButton);
            // validate lays out the components that were just added, so the canvas and the button
            // appear.
            _contentPane.validate();
         } else {
            _canvas.setPageModel(processModel);
         }
      } catch (WorkflowManagementException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   public void stop(){
   }

   public void destroy(){
      cleanUp();
   }

   private void cleanUp() {
      try {
         // The components are removed on the event thread. The fields are cleared after this call
         // returns, even when it fails.
         SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
               Component[] c = _contentPane.getComponents();
               for (int i = 0; i < c.length; i++) {
                  Component component = c[i];
                  _contentPane.remove(component);
               }
            }
         });
      } catch (Exception e) {
         System.err.println("cleanUp didn't successfully complete");
      }
      _canvas = null;
      _contentPane = null;
   }

   /**
    * When the request fails, an error dialog is shown and null is returned. The definition's
    * language comes from the "language" applet parameter.
    */
   protected DesignerWorkflowProcess getDesignerWorkflowProcessFromServer(String processId) {
      DesignerWorkflowProcess dwp = null;
      try {
         dwp = (DesignerWorkflowProcess)ServerCall.retrieveEntity_readOnly( new Entity(processId, "ET_WF_PROCESS"));
         dwp.setOperatingLanguage(getUserLanguageId());
      } catch (ServerRequestException e) {
         DesignerHelper.displayErrorMessage(null, e.getMessage());
      }
      return dwp;
   }

   protected Subject geUserSubjectFromServer() {
      SecurityCommand clientCommand = new SecurityCommand(null);
      clientCommand.addParameter("GET_USER_SUBJECT", null);
      // The reply is cast straight to Subject.
      return (Subject) ServerCommander.Instance().callServer(clientCommand);
   }

   public String getUserLanguageId() {
      // Returns null when the page gives no "language" parameter. goToNodeURL then uses "EN".
      return getParameter(PARAM_LANGUAGE);
   }

   protected WFProcessModel getProcessModelVersionFromServer(JobDescriptorImpl jobDesc) throws Exception {
      String processId = jobDesc.getProcessName();
      // The process version is boxed as an Integer command parameter. The reply is handled by the
      // same rules as the node-state update.
      Integer version = new Integer(jobDesc.getProcessVersion());
      WFProcessCommand clientCommand = new WFProcessCommand(null);
      clientCommand.addParameter("COMMAND_GET_SPECIFIC_VERSION", processId);
      clientCommand.addParameter("PARAM_SPECIFIC_VERSION", version);
      clientCommand.addParameter("PARAM_FOR_JOB_ID", jobDesc);
      Object result = ServerCommander.Instance().callServer(clientCommand);
      if (result instanceof WFProcessModel) {
         return (WFProcessModel) result;
      } else if (result instanceof ExceptionWrapper) {
         throw ((ExceptionWrapper) result).exception;
      } else {
         return null;
      }
   }

    public void goToNodeURL(String nodeId) {

       URL docBase = getDocumentBase() ;

       try {
           URL userUrl = new URL("http://" + docBase.getHost() + ":" + docBase.getPort() + docBase.getPath()  +
                    "?formid=" + _nodeDetailsFormId + "&NODE_ID="+nodeId+"&LANGUAGE=" +
                    (getUserLanguageId() != null ? getUserLanguageId() : "EN")
                    );
           // The "_blank" target asks the browser to open the page in a new window.
           getAppletContext().showDocument(userUrl, "_blank");

       } catch (MalformedURLException e) {
           e.printStackTrace();
       }
    }


   /**
    * Sends the job and the boxed node id. A List reply is returned, an ExceptionWrapper reply is
    * rethrown, and any other reply gives null.
    */
   public  List getEnactmentsByNodeId(WorkflowManagement.JobDescriptor jobDesc, int nodeId) throws Exception {
      WFProcessCommand clientCommand = new WFProcessCommand(null);
      clientCommand.addParameter("COMMAND_GET_NODE_ENACTMENTS_BY_NODE_ID", jobDesc);
      clientCommand.addParameter("PARAM_NODE_ID", new Integer(nodeId));
      Object result = ServerCommander.Instance().callServer(clientCommand);
      if (result instanceof List) {
         return  (List) result;
      } else if (result instanceof ExceptionWrapper) {
         throw ((ExceptionWrapper) result).exception;
      } else {
         return null;
      }
   }
}
