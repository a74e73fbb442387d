package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.DummyHttpServletRequest;
import com.evvalio.ufs.utility.PersistenceConstants;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;

import welteren.HttpRegister;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/*
 * Master class for driving the worklow engine.
 */
public class WorkQueue implements PersistenceConstants {

    /** The work queue singleton */
    private static WorkQueue _Instance = new WorkQueue();
    /** The thread running on the server that executes the work queue. */
    private WorkThread _processor = null;
    /** The server context */
    private IUFSServletContextProxy _proxy = null;
    /** Flag to control the execution of _processor */
    private volatile boolean _runThread = true;
    /** Current size of the work queue */
    private int _qSize = 0;

    static private final String THREAD_NAME = "WfMS Queue Processor";
    static private final String WORKQUEUE_UNINITIALISED = "WorkQueue uninitialised";
    /**
     * Retry back-off for the worker thread. After a failure it doubles while at or below
     * SLEEP_TIME_MAX (102400 ms), so it runs 100, 200, ... 102400 and tops out at 204800 ms.
     */
    static private final int SLEEP_TIME_DEFAULT = 100; // milliseconds
    static private final int SLEEP_TIME_MAX = 100 * 1024;
    static private final int SLEEP_TIME_MULTIPLIER = 2;
    static private final String STEP_FAILURE_REASON = "Exception in step: ";
    static private final String LOOP_FAILURE_REASON = "Exception in loop: ";

    private WorkQueue() {
    }

    /**
     * Without the licensed feature no thread is created, and kick and stop then do nothing.
     */
    public void start(IUFSServletContextProxy proxy) {
        // the queue processor only runs when product feature 4 is licensed
        if (proxy.getLicenceManager().isProductFeatureLicensed(4)) {
            _proxy = proxy;
            _qSize = 0;
            _processor = new WorkThread(THREAD_NAME);
            _processor.start();
        }
    }

    /**
     * Returns only once the worker's run method sets _runThread back to true on exit. Until then
     * this method keeps polling every 50 ms.
     */
    public void stop() throws SQLException {
        if (_processor != null) {
            _runThread = false;
            // Interrupting cuts the worker's sleep short so it sees the cleared flag without
            // waiting out a long back-off.
            this.kick(); // will cause the thread to complete
            while (_runThread == false) {
                try {
                    Thread.sleep(50); // milliseconds
                } catch (InterruptedException e) {
                }
            }
            _processor = null;
        }
    }

    public static WorkQueue Instance() {
        return _Instance;
    }

    /**
     * To be called if there is work that the engine can do, prompting the engine to take action
     */
    public void kick() {
        // The interrupt only shortens the worker's sleep so it polls the queue sooner. Items are
        // still taken from WorkItem.Top, not passed in.
        if (_processor != null) _processor.interrupt();
    }

    /**
     * Run the work thread in a loop until the work queue is empty. Used by the client to ensure the process is completed.
     * 
     * @param reason the reason recorded for the enactments.
     * @param caller the caller recorded for the enactments.
     * @param proxy the current server context
     * @throws SQLException
     * @throws PersistenceException
     * @throws InvalidAssignmentException
     * @throws SetupPropertiesException
     * @throws ProcessAttributeException
     * @throws ProcessStructureException
     */
    public void loop(String reason, String caller, IUFSServletContextProxy proxy)
            throws SQLException, PersistenceException, InvalidAssignmentException,
                    SetupPropertiesException, ProcessAttributeException, ResourceManagementException,
                    ProcessStructureException, EnactmentInitialisationException {
        
        // Drains the queue on the caller's thread, one item per transaction, until WorkItem.Top
        // returns null. A failed item is logged and handled without ending the loop, unless no
        // Fallible enactment could be marked failed: its item would then head the queue for ever.
        boolean loop = true;
        _proxy = proxy;
        while (loop) {
            NodeEnactment node = null;
            try {
                TransactionManager.createNewTransaction(_proxy, false);
                WorkItem top = WorkItem.Top(_proxy);
                if (top != null) {
                    node = top.getNodeEnactment(_proxy);
                    node.doit(false, reason, caller, _proxy);
                    top.delete(proxy);
                } else {
                    loop = false;
                }

                TransactionManager.commitTransaction();
                if (node != null) removed();
            } catch (Exception e) {
                NodeEnactment erroredNode = node;
                // This exception carries the enactment that failed, which may be set even when
                // node is still null because getNodeEnactment threw.
                if (e instanceof EnactmentInitialisationException) {
                    erroredNode = ((EnactmentInitialisationException) e).getSourceEnactment();
                }
                if (erroredNode != null) {
                    ELogger.log(NoLevel.NO_LEVEL,
                            "Failed while enacting node: " + erroredNode.getIdentifier() + " of type "
                                    + erroredNode.getClass().getName() + ": " + e.getMessage(), false);
                } else {
                    ELogger.log(NoLevel.NO_LEVEL,
                            "Failed while enacting node:  unknown: " + e.getMessage(), false);
                }
                try {
                    // roll back transaction quietly
                    if (e instanceof EnactmentInitialisationException) {
                        TransactionManager.commitTransaction();
                    } else {
                        TransactionManager.rollbackTransaction();
                    }
                    // now update node status in a separate transaction
                    setNodeFailed(erroredNode, false, LOOP_FAILURE_REASON + e.getMessage(),
                            caller, e);
                } catch (FormTransactionException e1) {
                    ELogger.log(NoLevel.NO_LEVEL, "Fatal transaction error: " + e1.getMessage(),
                            false);
                }
                if (!(erroredNode instanceof Fallible)) loop = false;
            }
        }
    }

    /**
     * Run one step of the work thread.
     * 
     * @param proxy the current sever context.
     * @param jobId the job to be stepped.
     * @param reason the reason recorded for the enactment.
     * @param caller the caller recorded for the enactment.
     */
    public WorkItem step(
            IUFSServletContextProxy proxy,
            WorkflowManagement.JobDescriptor jobId,
            String reason,
            String caller)
            throws Exception {
        _proxy = proxy;
        WorkItem top = null;
        NodeEnactment node = null;
        try {
            TransactionManager.createNewTransaction(_proxy);
            // Unlike loop, this takes the next item for one job only and runs it in step mode.
            top = WorkItem.TopStep(_proxy, jobId);
            if (top != null) {
                node = top.getNodeEnactment(_proxy);
                node.doit(true, reason, caller, _proxy);
                top.delete(proxy);
            }
            TransactionManager.commitTransaction();
            if (node != null) removed(); // since we deleted one from the q
        } catch (Exception e) {
            NodeEnactment erroredNode = node;
            if (e instanceof EnactmentInitialisationException) {
                erroredNode = ((EnactmentInitialisationException) e).getSourceEnactment();
            }
            ELogger.log(NoLevel.NO_LEVEL,
                    "Failed while enacting node: " + e.getClass().getName() + " - " + e.getMessage(), false);
            e.printStackTrace();
            // The exception is attached to the returned item so the caller can see why the step
            // failed.
            if (top != null) top.setResultantException(e);
            try {
                // roll back transaction quietly
                if (e instanceof EnactmentInitialisationException) {
                    TransactionManager.commitTransaction();

                    // After an initialisation failure the item returned is the job's next
                    // interactive one, not the one that failed.
                    top = WorkItem.TopStepInteractive(_proxy, jobId);
                } else {
                    TransactionManager.rollbackTransaction();
                }
                // now update node status in a separate transaction
                setNodeFailed(erroredNode, true, STEP_FAILURE_REASON + e.getMessage(), caller, e);
            } catch (FormTransactionException e1) {
                ELogger.log(NoLevel.NO_LEVEL, "Fatal transaction error: " + e1.getMessage(), false);
            }
        }
        // Null when the job had no pending step.
        return top;
    }

    /**
     * Test whether a node is fallible and, if so, put it in a failed state and delete the WorkItem.
     */
    private void setNodeFailed(
            NodeEnactment enactment,
            boolean stepMode,
            String reason,
            String source,
            Exception e)
            throws FormTransactionException, PersistenceException, SQLException,
                    InvalidAssignmentException, SetupPropertiesException,
                    ProcessAttributeException, ProcessStructureException,
                    ResourceManagementException, EnactmentInitialisationException {
        // Nothing is recorded for a null or non-Fallible enactment. For a Fallible one, fail is
        // always called, but its WorkItem is deleted only if it is already Failed or the error was
        // a ProcessStructureException.
        if (enactment != null && enactment instanceof Fallible) {
            // Delete the corresponding WorkItem in its own transaction if the node has failed
            // or the error is a process structure exception.
            if (enactment.getState().equals(com.evvalio.ufs.workflow.server.enactment.state.State.Failed)
                    || e instanceof ProcessStructureException) {
                Connection con = null;
                try {
                    TransactionManager.createNewTransaction(_proxy, stepMode);
                    WorkItem item = WorkItem.GetInstance(enactment, _proxy);
                    PersistenceHelper helper = PersistenceHelper.Instance();
                    con = helper.getConnection(_proxy);

                    helper.delete(item, con);
                    TransactionManager.commitTransaction();
                    removed();
                } catch (PersistenceException pe) {
                    ELogger.log(NoLevel.NO_LEVEL,
                            "Failed while deleting workitem record after an error: "
                                    + pe.getClass().getName() + pe.getMessage(), false);
                    TransactionManager.rollbackTransactionIgnoreErrors();
                    throw pe;
                } finally {
                    try {
                        // A failure to close the connection rolls back and is rethrown as a
                        // PersistenceException.
                        if (con != null) con.close();
                    } catch (SQLException sqle) {
                        TransactionManager.rollbackTransactionIgnoreErrors();
                        throw new PersistenceException("Fatal JDBC error: ", sqle);
                    }
                }
            }
            try {
                TransactionManager.createNewTransaction(_proxy, stepMode);
                // The commit in finally runs even if fail throws, so whatever fail wrote before
                // the error is kept.
                enactment.fail(reason, source, _proxy, stepMode);
            } finally {
                TransactionManager.commitTransaction();
            }
        }
    }

    /**
     * 
     * @param proxy the current server context
     * @param jobId
     * @return object identifying details of next item on the queue - null if none
     */
    public WorkItem hasMoreSteps(
            IUFSServletContextProxy proxy,
            WorkflowManagement.JobDescriptor jobId)
            throws SQLException, PersistenceException {
        _proxy = proxy;
        WorkItem top = null;
        // Joins the caller's transaction when one is active. Otherwise it uses its own, and on a
        // transaction error logs and returns null.
        if (TransactionManager.IsTransactionActive()) {
            top = checkTopStep(jobId);
        } else {
            try {
                TransactionManager.createNewTransaction(_proxy);
                top = checkTopStep(jobId);
                TransactionManager.commitTransaction();
            } catch (FormTransactionException e) {
                ELogger.log(NoLevel.NO_LEVEL,
                        "Failed while fetching next node in work queue: " + e.getMessage(), false);
                e.printStackTrace();
                TransactionManager.rollbackTransactionIgnoreErrors();
            }
        }
        return top;
    }

    private WorkItem checkTopStep(WorkflowManagement.JobDescriptor jobId) throws SQLException, PersistenceException {
        return WorkItem.CheckTopStep(_proxy, jobId);
    }

    /**
     * Fetch a list of WorkItems for a given job.
     */
    public List allAvailableWorkitemsForJob(IUFSServletContextProxy proxy, Job job)
            throws SQLException {
        return WorkItem.AvailableForJob(proxy, job);
    }

    /**
     * The in-memory count of queued items, kept alongside the database queue. Both must be empty
     * for isFinished to hold.
     */
    public synchronized void added() {
        ++_qSize;
    }

    private synchronized void removed() {
        --_qSize;
    }

    public boolean isFinished() throws SQLException {
        return (_qSize == 0) && WorkItem.Top(_proxy) == null;
    }

    /**
     * Waits until the work queue is empty, giving up after about 20 seconds so that the caller is not trapped if
     * the _processor thread has died.
     * 
     * @throws SQLException
     */
    public void runToCompletion() throws SQLException {

        // Times are whole seconds, so the loop below gives up somewhere between 20 and 22 seconds,
        // with no sign to the caller that work remains.
        long t0 = System.currentTimeMillis() / 1000;
        while (!isFinished()) {
            Thread.yield();

            try {
                Thread.sleep(SLEEP_TIME_DEFAULT);
                long t1 = System.currentTimeMillis() / 1000;
                int safetyValveSeconds = 20;
                if ((t1 - t0) > safetyValveSeconds) break;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Service-side thread that loops and locks the top node in the work queue. Processes that node then deletes the
     * associated work queue object.
     */
    class WorkThread extends Thread {
        private int _sleepTime = SLEEP_TIME_DEFAULT;
        private static final String RUN_REASON = "Workthread running";
        private static final String RUN_FAILURE_REASON = "Exception in run: ";
        private static final String RUN_CALLER = "WorkThread";
        private static final String DEADLOCK = "deadlock";

        public WorkThread(String name) {
            super(name);
        }

        public void run() {

            // Registers a dummy request so that code reading the current request from
            // HttpRegister on this thread does not fail with null pointer errors.

            DummyHttpServletRequest dummyRequest = new DummyHttpServletRequest();
            HttpRegister.setValues(dummyRequest, null);

            // Ends when stop clears _runThread, checked once per pass.
            while (_runThread) {
                NodeEnactment node = null;
                try {
                    yield();
                    try {
                        sleep(_sleepTime);
                    } catch (InterruptedException e) {
                    } // no worries
                    TransactionManager.createNewTransaction(_proxy, false);
                    // The back-off resets only once a new transaction has been opened, so repeated
                    // failures there keep it growing.
                    _sleepTime = SLEEP_TIME_DEFAULT;
                    WorkItem top = WorkItem.Top(_proxy);
                    if (top != null) {
                        node = top.getNodeEnactment(_proxy);
                        node.doit(false, RUN_REASON, RUN_CALLER, _proxy);
                        top.delete(_proxy);
                        // Only the worker thread reports the deletion back to the enactment. loop
                        // and step do not.
                        node.workitemDeleted(_proxy);
                    }
                    TransactionManager.commitTransaction();
                    if (node != null) removed(); // since we deleted one from the q
                } catch (Exception e) {
                    e.printStackTrace();
                    NodeEnactment erroredNode = node;
                    if (e instanceof EnactmentInitialisationException) {
                        erroredNode = ((EnactmentInitialisationException) e).getSourceEnactment();
                    }
                    if (erroredNode != null) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Failed while enacting node: " + erroredNode.getIdentifier() + " of type "
                                        + erroredNode.getClass().getName() + ": " + e.getMessage(), false);
                    } else {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Failed while enacting node:  unknown: " + e.getMessage(), false);
                    }
                    // Slows polling after each failure so a repeatedly failing item is not retried
                    // at full speed.
                    if (_sleepTime <= SLEEP_TIME_MAX) _sleepTime *= SLEEP_TIME_MULTIPLIER;
                    try {
                        // roll back transaction quietly
                        if (e instanceof EnactmentInitialisationException) {
                            TransactionManager.commitTransaction();
                        } else {
                            TransactionManager.rollbackTransaction();
                        }
                        // now update node status in a separate transaction
                        setNodeFailed(erroredNode, false, RUN_FAILURE_REASON + e.getMessage(),
                                RUN_CALLER, e);
                    } catch (FormTransactionException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (PersistenceException e1) {
                        ELogger.log(NoLevel.NO_LEVEL, "Fatal JDBC error: " + e1.getMessage(),
                                false);
                    } catch (SQLException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (InvalidAssignmentException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (SetupPropertiesException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (ProcessAttributeException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (ResourceManagementException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (ProcessStructureException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    } catch (EnactmentInitialisationException e1) {
                        ELogger.log(NoLevel.NO_LEVEL,
                                "Fatal transaction error: " + e1.getMessage(), false);
                    }
                }
            }
            // Setting the flag back to true is the signal stop waits for, and leaves the queue
            // ready for a later start.
            _runThread = true;
        }
    }
}
