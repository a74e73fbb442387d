/*
 * Servlet whose lifecycle hooks start and stop the workflow work queue. init does nothing when the
 * context listener reported a start or upgrade failure; otherwise it starts the queue and
 * initialises WorkflowManager between starting and committing one transaction, and on any
 * exception rolls back and logs instead of failing the servlet. destroy stops the queue and
 * ignores any error.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import welteren.EbaseContextListener;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Level;

public class WorkflowWorkQueueServlet extends HttpServlet {

  @Override
  public void init() throws ServletException {
    // Skipping here keeps the queue from starting on a context that failed to initialise.
    if (EbaseContextListener.ebaseContextInitialisationFailure || EbaseContextListener.upgradeFailure) {
      return;
    }

    TransactionManager transactionManager = null;
    try {
      IUFSServletContextProxy formProxy = (IUFSServletContextProxy) getServletContext().getAttribute("Proxy");
      transactionManager = new TransactionManager(formProxy);
      // Commit is reached only when both the queue start and the manager initialisation return
      // normally.
      transactionManager.startTransaction();

      WorkQueue.Instance().start(formProxy);
      WorkflowManager.Initialise(formProxy);

      transactionManager.commit();

      ELogger.log(NoLevel.NO_LEVEL, "Workflow servlet component initialised successfully", false);
    }
    catch (Exception e) {
      // The manager is null only when getting the proxy or building the manager failed; a rollback
      // failure is swallowed so the original error is what gets logged.
      if (transactionManager != null) {
        try {
          transactionManager.rollback();
        }
        catch (FormTransactionException fe) {
        }
      }
      ELogger.log(Level.ERROR, "Error detected initialising the workflow servlet component:", false);
      // The message may be null, so it is logged only when present, while the stack trace is
      // printed either way.
      if (e.getMessage() != null) {
        ELogger.log(Level.ERROR, e.getMessage(), false);
      }
      e.printStackTrace();
    }
  }


  @Override
  public void destroy() {
    // Errors from stopping the queue are swallowed, so shutdown of the container carries on.
    super.destroy();
    try {
      ELogger.log(NoLevel.NO_LEVEL, "Workflow servlet component shutdown....", false);
      WorkQueue.Instance().stop();
      ELogger.log(NoLevel.NO_LEVEL, "Workflow servlet component shutdown successful", false);
    }
    catch (Exception e) {
    }
  }

}
