/*
 * Exposes the workflow engine's external API through a single shared manager. Each public
 * operation validates its arguments and runs a block inside protect, so the work executes in a
 * workflow transaction: its own, or the caller's if one is already open. The block checks the
 * caller's right through the configured SecurityHandler and then acts on jobs, task enactments,
 * processes or escalators. Nested accessor classes parse string descriptor ids into descriptors
 * and lazily load the persistent enactment or job behind them. Initialise must run before Instance
 * hands out the manager, because every operation reads the static proxy and handlers it sets.
 */
package com.evvalio.ufs.workflow.server.external;

import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.kernel.WorkflowTransactionManager;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.security.Function;
import com.evvalio.ufs.workflow.security.SecurityHandler;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.enactment.DecisionEnactment;
import com.evvalio.ufs.workflow.server.enactment.DecisionEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.InvalidCompletionException;
import com.evvalio.ufs.workflow.server.enactment.InvalidPostException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.PauseEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.WorkQueue;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedEscalatorList;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedJobsList;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedProcessAttributeList;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedSecurityExpressionProvider;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedTaskList;
import com.evvalio.ufs.workflow.server.optimisations.WorkflowCache;
import com.evvalio.ufs.workflow.server.process.ProcessDescriptor;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;
import com.evvalio.ufs.workflow.server.process.activity.ScriptFailedException;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds no instance fields. Every operation reads the static proxy and handlers, so the one
 * instance created below is only the handle that Instance returns. Anonymous blocks reach back
 * into it through WorkflowManager.this to reuse the filtered query methods inside their own
 * transaction.
 */
public class WorkflowManager implements WorkflowManagement, Constants {

    /**
     * A unit of work with no result, passed to protect. Its throws clause lists every checked
     * exception a void block may raise, and protect has a matching catch that turns each one into
     * PersistenceException or WorkflowManagementException. A block that starts throwing a new
     * checked type needs that type added here and a catch added in protect.
     */
    private interface Transactionable {

        void go()
                throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException,
                ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, ResourceManagementException,
                InvalidStateTransitionException, InvalidCompletionException, WorkflowSecurityException,
                ProcessStructureException, EnactmentInitialisationException, InvalidPostException, ScriptFailedException;

    }

    /**
     * Same contract for blocks that return a value; protect hands back whatever go returns, and
     * callers cast it to the API's return type. This list leaves out InvalidPostException and
     * ScriptFailedException, so result-returning blocks cannot raise them and the result variant
     * of protect has no catch for them.
     */
    private interface TransactionableResult {

        Object go()
                throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException,
                SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException,
                InvalidStateTransitionException, ProcessStructureException, ResourceManagementException,
                InvalidCompletionException, WorkflowSecurityException, EnactmentInitialisationException;

    }

    /**
     * Servlet-context proxy shared by every operation and accessor. It is null until Initialise
     * runs, and Instance uses that null to refuse service. It is passed to transaction creation,
     * to enactment and job loading, and to each state change.
     */
    private static IUFSServletContextProxy _Proxy = null;
    /**
     * Assignment handler taken from the setup properties. It is consulted for candidate actors and
     * for the actor and role assignability tests in the filtered task and escalator queries.
     */
    private static AssignmentHandler _assignments = null;
    /**
     * Security handler taken from the setup properties. Operations call checkAllowable on it
     * before acting, and list queries call isVisibleTo to drop entries the caller may not see.
     */
    private static SecurityHandler _security = null;

    /**
     * Created eagerly when the class loads but unusable until Initialise supplies the proxy. The
     * private constructor keeps this the only instance.
     */
    private static WorkflowManager _Instance = null;
    static {
        _Instance = new WorkflowManager();
    }

    /**
     * A job descriptor that can also load the Job it names. It works only from the process name,
     * version and sequence fields inherited from JobDescriptorImpl. The loaded Job is cached in
     * the instance, so repeated getJob calls on one accessor read the store once.
     */
    private static class JobAccessor extends JobDescriptorImpl {

        /**
         * The cached Job, filled by load on first use and kept for the life of this accessor.
         */
        private Job _job = null;

        private static final String INVALID_DESCRIPTOR = "Invalid Job Descriptor Id: ";

        public JobAccessor(String processName, int processVersion, int jobSequence) {
            super(processName, processVersion, jobSequence);
        }

        /**
         * Copies the three identifying values out of any JobDescriptor, so a plain descriptor from
         * a client becomes one that can load its Job.
         */
        public JobAccessor(JobDescriptor descriptor) {
            super(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getSequence());
        }

        /**
         * Parses the id with JobDescriptorImpl.ForName and rewraps the values in a JobAccessor.
         * The declared return type is JobDescriptorImpl, but the object is always a JobAccessor,
         * which is why getTasks can cast the result back.
         */
        public static JobDescriptorImpl ForName(String descriptorId)
                throws WorkflowManagementException {
            JobDescriptorImpl jdi = JobDescriptorImpl.ForName(descriptorId);
            return new JobAccessor(jdi.getProcessName(), jdi.getProcessVersion(), jdi.getSequence());
        }

        /**
         * Builds the Job through the proxy only while the cache is empty. An SQLException while
         * reading is rethrown as PersistenceException; the field then stays null, so a later call
         * tries again.
         */
        private void load(IUFSServletContextProxy proxy)
                throws PersistenceException {
            try {
                if (_job == null) {
                    _job = new Job(_processName, _processVersion, _jobSequence, proxy);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Denoted task enactment object not found", e);
            }
        }

        /**
         * Returns the Job, loading it in the caller's transaction when one is active. Otherwise it
         * opens a workflow transaction for the load alone and commits it. Any failure rolls back
         * and surfaces as PersistenceException, unless the rollback itself fails, which becomes
         * WorkflowManagementException. Every caller in this class runs inside a protect block, so
         * in practice the first branch is taken.
         */
        private Job getJob()
                throws WorkflowManagementException, PersistenceException {
            if (TransactionManager.IsTransactionActive()) {
                load(_Proxy);
                return _job;
            } else {
                try {
                    WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                    load(_Proxy);
                    TransactionManager.commitTransaction();
                    return _job;
                } catch (Exception e) {
                    try {
                        TransactionManager.rollbackTransaction();
                    } catch (FormTransactionException t) {
                        throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                    }
                    throw new PersistenceException("Denoted task enactment object not found", e);
                }
            }
        }

    }

    /**
     * A system-task enactment descriptor that can parse its string form and load the
     * SystemTaskEnactment it names. Unlike the other accessors it is package-visible rather than
     * private.
     */
    static class SystemTaskEnactmentAccessorImpl extends SystemTaskEnactmentDescriptorImpl {

        private SystemTaskEnactment _nodeEnactment = null;

        private static final String INVALID_DESCRIPTOR = "Invalid System Task Enactment Descriptor Id: ";

        /**
         * Field-by-field constructor used by the copy constructor below. The superclass takes the
         * description before the activity id and the state, which is why the arguments are
         * reordered on the way through.
         */
        private SystemTaskEnactmentAccessorImpl(
                String processName, int processVersion, int jobSequence, int nodeEnactmentSequence,
                String taskName, State state, String activityId, String taskDescription,
                String subJobProcessName, int subJobProcessVersion, int subJobSequence) {
            super(
                    processName, processVersion, jobSequence, nodeEnactmentSequence, taskName, taskDescription,
                    activityId, state, subJobProcessName, subJobProcessVersion, subJobSequence);
        }

        /**
         * Copies every field of an existing descriptor, so a client-supplied descriptor can load
         * its enactment.
         */
        public SystemTaskEnactmentAccessorImpl(SystemTaskEnactmentDescriptor descriptor) {
            this(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getJobSequence(), 
            		descriptor.getNodeEnactmentSequence(), descriptor.getNodeName(), descriptor.getState(),
                    descriptor.getActivityId(), descriptor.getDescription(), descriptor.getSubJobProcessName(),
                    descriptor.getSubJobProcessVersion(), descriptor.getSubJobSequence());
        }

        /**
         * Builds the descriptor from an already loaded enactment; ForName passes a null language
         * here.
         */
        public SystemTaskEnactmentAccessorImpl(SystemTaskEnactment enactment, IUFSServletContextProxy proxy, String language)
                throws SQLException, PersistenceException {
            super(enactment, proxy, language);
        }

        /**
         * Parses ids of the form SYSTEMTASK:process:version:job:enactment. For example,
         * SYSTEMTASK:Billing:2:40:7 gives process Billing, version 2, job 40 and enactment 7, and
         * that enactment is then loaded. A different first token returns null, which lets
         * makeDescriptor try the next kind. Too few tokens, or more than five, throw
         * WorkflowManagementException. A non-numeric number raises NumberFormatException.
         * StringTokenizer skips empty tokens, so doubled colons count as one.
         */
        public static SystemTaskEnactmentAccessorImpl ForName(String descriptorId)
                throws WorkflowManagementException, PersistenceException, SQLException {
            StringTokenizer tokens = new StringTokenizer(descriptorId, ":");
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String type = tokens.nextToken();
            if (!type.equals("SYSTEMTASK")) {
                return null;
            }
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String processName = tokens.nextToken();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int processVersion = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int jobSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int nodeEnactmentSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            // The enactment is fetched through the static lookup reached via
            // InteractiveTaskEnactment and then cast. A stored enactment of another kind therefore
            // fails here with ClassCastException instead of producing null.
            SystemTaskEnactment enactment = (SystemTaskEnactment)InteractiveTaskEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, nodeEnactmentSequence, _Proxy);
            return new SystemTaskEnactmentAccessorImpl(enactment, _Proxy, null);
        }

        /**
         * Loads the enactment and then its associates, once; later calls reuse the cached object.
         * SQL errors become PersistenceException, and the cache then stays empty.
         */
        private void load(IUFSServletContextProxy proxy)
                throws PersistenceException, PersistenceException {
            try {
                if (_nodeEnactment == null) {
                    _nodeEnactment = (SystemTaskEnactment)NodeEnactment.GetNodeEnactmentInstance(_processName, _processVersion, _jobSequence, _nodeEnactmentSequence, proxy);
                    _nodeEnactment.loadAssociates(proxy);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Denoted task enactment object not found", e);
            }
        }

        /**
         * Same transaction handling as JobAccessor.getJob. It joins the active transaction, or
         * else wraps the load in a short transaction of its own and commits it before returning.
         */
        private NodeEnactment getEnactment()
                throws PersistenceException, WorkflowManagementException {
            if (TransactionManager.IsTransactionActive()) {
                load(_Proxy);
                return _nodeEnactment;
            } else {
                try {
                    WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                    load(_Proxy);
                    TransactionManager.commitTransaction();
                    return _nodeEnactment;
                } catch (Exception e) {
                    try {
                        TransactionManager.rollbackTransaction();
                    } catch (FormTransactionException t) {
                        throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                    }
                    throw new PersistenceException("Denoted task enactment object not found", e);
                }
            }
        }

    }

    /**
     * A decision enactment descriptor with the same parse-and-load behaviour, for ids whose first
     * token is DECISION. It carries the decision's script text and takes no language.
     */
    private static class DecisionEnactmentAccessorImpl extends DecisionEnactmentDescriptorImpl {

        private DecisionEnactment _nodeEnactment = null;

        private static final String INVALID_DESCRIPTOR = "Invalid Decision Enactment Descriptor Id: ";

        private DecisionEnactmentAccessorImpl(
                String processName, int processVersion, int jobSequence, int nodeEnactmentSequence,
                String scriptText, String nodeName, State state, String description,
                String subJobProcessName, int subJobProcessVersion, int subJobSequence) {
            super(
                    processName, processVersion, jobSequence, nodeEnactmentSequence, scriptText, nodeName, state,
                    description, subJobProcessName, subJobProcessVersion, subJobSequence);
        }

        /**
         * Copies every field, script text included, from a client's decision descriptor.
         */
        public DecisionEnactmentAccessorImpl(DecisionEnactmentDescriptor descriptor) {
            this(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getJobSequence(), 
            		descriptor.getNodeEnactmentSequence(), descriptor.getScriptText(), descriptor.getNodeName(), 
            		descriptor.getState(), descriptor.getDescription(), descriptor.getSubJobProcessName(),
                    descriptor.getSubJobProcessVersion(), descriptor.getSubJobSequence());
        }

        /**
         * Builds from a loaded decision enactment; unlike the task accessors it has no language
         * parameter.
         */
        public DecisionEnactmentAccessorImpl(DecisionEnactment enactment, IUFSServletContextProxy proxy)
                throws SQLException, PersistenceException {
            super(enactment, proxy);
        }

        /**
         * Accepts DECISION:process:version:job:enactment. For example, DECISION:Intake:1:12:3
         * gives process Intake, version 1, job 12 and enactment 3. Any other first token returns
         * null. makeDescriptor calls this parser first, so every id passes through it. Missing or
         * extra tokens throw WorkflowManagementException.
         */
        public static DecisionEnactmentAccessorImpl ForName(String descriptorId)
                throws WorkflowManagementException, PersistenceException, SQLException {
            StringTokenizer tokens = new StringTokenizer(descriptorId, ":");
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String type = tokens.nextToken();
            if (!type.equals("DECISION")) {
                return null;
            }
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String processName = tokens.nextToken();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int processVersion = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int jobSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int nodeEnactmentSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            DecisionEnactment enactment = (DecisionEnactment)InteractiveTaskEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, nodeEnactmentSequence, _Proxy);
            return new DecisionEnactmentAccessorImpl(enactment, _Proxy);
        }

        /**
         * Same lazy load as the system-task accessor, with the result cast to DecisionEnactment.
         */
        private void load(IUFSServletContextProxy proxy)
                throws PersistenceException, PersistenceException {
            try {
                if (_nodeEnactment == null) {
                    _nodeEnactment = (DecisionEnactment)NodeEnactment.GetNodeEnactmentInstance(_processName, _processVersion, _jobSequence, _nodeEnactmentSequence, proxy);
                    _nodeEnactment.loadAssociates(proxy);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Denoted task enactment object not found", e);
            }
        }

        /**
         * Joins the active transaction or wraps the load in its own committed transaction, as the
         * other accessors do.
         */
        private NodeEnactment getEnactment()
                throws PersistenceException, WorkflowManagementException {
            if (TransactionManager.IsTransactionActive()) {
                load(_Proxy);
                return _nodeEnactment;
            } else {
                try {
                    WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                    load(_Proxy);
                    TransactionManager.commitTransaction();
                    return _nodeEnactment;
                } catch (Exception e) {
                    try {
                        TransactionManager.rollbackTransaction();
                    } catch (FormTransactionException t) {
                        throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                    }
                    throw new PersistenceException("Denoted task enactment object not found", e);
                }
            }
        }

    }

    /**
     * Descriptor for interactive task enactments, carrying priority, assignment mode, dates, actor
     * and actor pools. Most task operations in the API go through it.
     */
    private static class InteractiveTaskEnactmentAccessorImpl extends InteractiveTaskEnactmentDescriptorImpl {

        private InteractiveTaskEnactment _nodeEnactment = null;

        private static final String INVALID_DESCRIPTOR = "Invalid Task Enactment Descriptor Id: ";

        /**
         * Field-by-field constructor; the arguments reach the superclass in the same order they
         * arrive.
         */
        private InteractiveTaskEnactmentAccessorImpl(
                String processName, int processVersion, int jobSequence, int nodeEnactmentSequence,
                String taskName, State state, int priority, String description, int assignmentMode,
                Date creationDate, Date modificationDate, String actor, Collection actorPools,
                String subJobProcessName, int subJobProcessVersion, int subJobSequence) {
            super(
                    processName, processVersion, jobSequence, nodeEnactmentSequence, taskName, state,
                    priority, description, assignmentMode, creationDate, modificationDate, actor, 
                    actorPools, subJobProcessName, subJobProcessVersion, subJobSequence);
        }

        /**
         * Copies all sixteen values from the client's descriptor. Operations then act on the
         * enactment it identifies, while fields such as the description come from the client's
         * object rather than from the store.
         */
        public InteractiveTaskEnactmentAccessorImpl(InteractiveTaskEnactmentDescriptor descriptor) {
            this(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getJobSequence(), 
            		descriptor.getNodeEnactmentSequence(), descriptor.getNodeName(), descriptor.getState(),
                    descriptor.getPriority(), descriptor.getDescription(), descriptor.getAssignmentMode(),
                    descriptor.getCreationDate(), descriptor.getModificationDate(), descriptor.getActorId(), 
                    descriptor.getPooledActorIds(), descriptor.getSubJobProcessName(), descriptor.getSubJobProcessVersion(),
                    descriptor.getSubJobSequence());
        }

        /**
         * Builds from a loaded enactment, resolving text for the given language. The superclass
         * may raise ResourceManagementException.
         */
        public InteractiveTaskEnactmentAccessorImpl(InteractiveTaskEnactment enactment, IUFSServletContextProxy proxy, String language)
                throws SQLException, PersistenceException, ResourceManagementException {
            super(enactment, proxy, language);
        }

        /**
         * Parses with no language, so the descriptor text is built with a null language.
         */
        public static InteractiveTaskEnactmentAccessorImpl ForName(String descriptorId)
                throws WorkflowManagementException, PersistenceException, SQLException, ResourceManagementException {
            return ForName(descriptorId, (String)null);
        }

        /**
         * Accepts TASK:process:version:job:enactment. For example, TASK:Expenses:3:17:5 is
         * enactment 5 of job 17 of version 3 of Expenses. A different leading token returns null;
         * callers that pass the result straight to a descriptor overload then fail that overload's
         * null check with the ill-formed-parameters error. The language is used only to build the
         * descriptor.
         */
        public static InteractiveTaskEnactmentAccessorImpl ForName(String descriptorId, String language)
                throws WorkflowManagementException, PersistenceException, SQLException, ResourceManagementException {
            StringTokenizer tokens = new StringTokenizer(descriptorId, ":");
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String type = tokens.nextToken();
            if (!type.equals("TASK")) {
                return null;
            }
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            String processName = tokens.nextToken();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int processVersion = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int jobSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (!tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            int nodeEnactmentSequence = Integer.valueOf(tokens.nextToken()).intValue();
            if (tokens.hasMoreTokens()) throw new WorkflowManagementException(INVALID_DESCRIPTOR + descriptorId);
            InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)InteractiveTaskEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, nodeEnactmentSequence, _Proxy);
            return new InteractiveTaskEnactmentAccessorImpl(enactment, _Proxy, language);
        }

        /**
         * Loads the interactive enactment and its associates, once, and keeps them cached for this
         * accessor.
         */
        private void load(IUFSServletContextProxy proxy)
                throws PersistenceException, PersistenceException {
            try {
                if (_nodeEnactment == null) {
                    _nodeEnactment = (InteractiveTaskEnactment)NodeEnactment.GetNodeEnactmentInstance(_processName, _processVersion, _jobSequence, _nodeEnactmentSequence, proxy);
                    _nodeEnactment.loadAssociates(proxy);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Denoted task enactment object not found", e);
            }
        }

        /**
         * Joins the active transaction or uses a short transaction of its own. Inside protect
         * blocks the cached enactment is returned on every call after the first.
         */
        private NodeEnactment getEnactment()
                throws PersistenceException, WorkflowManagementException {
            if (TransactionManager.IsTransactionActive()) {
                load(_Proxy);
                return _nodeEnactment;
            } else {
                try {
                    WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                    load(_Proxy);
                    TransactionManager.commitTransaction();
                    return _nodeEnactment;
                } catch (Exception e) {
                    try {
                        TransactionManager.rollbackTransaction();
                    } catch (FormTransactionException t) {
                        throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                    }
                    throw new PersistenceException("Denoted task enactment object not found", e);
                }
            }
        }

    }

    /**
     * Private, so the static instance stays the only one.
     */
    private WorkflowManager() {
    }

    /**
     * Stores the proxy, pulls the assignment and security handlers from its setup properties, and
     * then initialises the workflow cache. It must run before Instance is used. Calling it again
     * replaces the shared proxy and handlers for every caller.
     */
    public static void Initialise(IUFSServletContextProxy proxy)
            throws SetupPropertiesException {
        _Proxy = proxy;
        _assignments = proxy.getUfsProps().getAssignmentHandler();
        _security = proxy.getUfsProps().getSecurityHandler();
        WorkflowCache.Initialise(proxy);
    }

    /**
     * Checks only the proxy: before Initialise it throws WorkflowManagementException, and
     * afterwards it returns the shared instance.
     */
    public static WorkflowManagement Instance()
            throws WorkflowManagementException {
        if (_Proxy == null) throw new WorkflowManagementException("WorkflowManager uninitialised");
        return _Instance;
    }

    // Runs the block in a new workflow transaction unless one is already active, mapping failures to API exceptions.
    private void protect(Transactionable block)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        // Outer branch: this call owns the transaction, so it commits on success and rolls back on
        // failure. Inner branch: a transaction is already open, as when a string overload's block
        // calls the descriptor overload. There exceptions are only translated, and commit or
        // rollback is left to whoever opened the transaction.
        if (!TransactionManager.IsTransactionActive()) {
            // Set only after commit returns, so the finally clause can tell a completed call from
            // one that threw anything. That includes unchecked exceptions and the four API
            // exception types that pass through without being caught.
            boolean committed = false;
            try {
                WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                block.go();
                TransactionManager.commitTransaction();
                committed = true;
            } catch (SQLException e) {
                // Each mapped failure rolls back explicitly before translating. If that rollback
                // fails, the rollback failure is reported instead of the original cause.
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new PersistenceException("SQL Exception generated by embedded code: " + e.getMessage(), e);
            } catch (FormTransactionException e) {
                TransactionManager.rollbackTransactionIgnoreErrors();
                throw new WorkflowManagementException("Transaction manager exception: " + e.getMessage(), e);
            } catch (ProcessAttributeException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Process attribute exception: " + e.getMessage(), e);
            } catch (SetupPropertiesException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Setup properties exception: " + e.getMessage(), e);                
            } catch (InvalidAssignmentException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Invalid assignment: " + e.getMessage(), e);
            } catch (InvalidPostException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Invalid post: " + e.getMessage(), e);                
            } catch (ScriptFailedException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Script execution error: " + e.getMessage(), e);                
            } catch (ResourceManagementException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Error in processing resource management: " + e.getMessage(), e);
            } catch (InvalidStateTransitionException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Invalid state transition: " + e.getMessage(), e);
            } catch (InvalidCompletionException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Attempt to set completion to state to non-permitted string: " + e.getMessage(), e);
            } catch (ProcessStructureException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("The process is not structured correctly: " + e.getMessage(), e);
            } catch (EnactmentInitialisationException e) {
                throw new WorkflowManagementException("Failed to complete initialisation for enactment: " + e.getMessage(), e);
            } finally {
                // Clean-up for every path that did not reach the commit, unchecked exceptions
                // included. Whether a second rollback is tried after an explicit one depends on
                // what IsTransactionActive reports.
                if (!committed && TransactionManager.IsTransactionActive()) TransactionManager.rollbackTransactionIgnoreErrors();
            }
        } else {
            // Same mapping as above without any rollback. The exception unwinds to the enclosing
            // protect, whose finally clause rolls back the whole unit, so nested API calls succeed
            // or fail together.
            try {
                block.go();
            } catch (SQLException e) {
                throw new PersistenceException("SQL Exception generated by embedded code: " + e.getMessage(), e);
            } catch (ProcessAttributeException e) {
                throw new WorkflowManagementException("Process attribute exception: " + e.getMessage(), e);
            } catch (SetupPropertiesException e) {
                throw new WorkflowManagementException("Setup properties exception: " + e.getMessage(), e);                
            } catch (InvalidAssignmentException e) {
                throw new WorkflowManagementException("Invalid assignment: " + e.getMessage(), e);
            } catch (InvalidPostException e) {
                throw new WorkflowManagementException("Invalid post: " + e.getMessage(), e);                
            } catch (ScriptFailedException e) {
                throw new WorkflowManagementException("Script execution error: " + e.getMessage(), e);                
            } catch (ResourceManagementException e) {
                throw new WorkflowManagementException("Error in processing resource management: " + e.getMessage(), e);
            } catch (InvalidStateTransitionException e) {
                throw new WorkflowManagementException("Invalid state transition: " + e.getMessage(), e);
            } catch (InvalidCompletionException e) {
                throw new WorkflowManagementException("Attempt to set completion to state to non-permitted string: " + e.getMessage(), e);
            } catch (ProcessStructureException e) {
                throw new WorkflowManagementException("The process is not structured correctly: " + e.getMessage(), e);
            } catch (EnactmentInitialisationException e) {
                throw new WorkflowManagementException("Failed to complete initialisation for enactment: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Result-returning twin of the void protect, with the same rules on who owns the transaction.
     * The value from go is returned only after a successful commit, or straight away when the
     * transaction is joined. In the owning branch most translated messages carry fixed text with
     * the cause attached; the joined branch appends the cause's message.
     */
    private Object protect(TransactionableResult block)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        if (!TransactionManager.IsTransactionActive()) {
            boolean committed = false;
            try {
                WorkflowTransactionManager.createNewWorkflowTransaction(_Proxy);
                Object result = block.go();
                TransactionManager.commitTransaction();
                committed = true;
                return result;
            } catch (SQLException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new PersistenceException("SQL Exception generated by embedded code: ", e);
            } catch (FormTransactionException e) {
                // Raised while starting or committing the transaction; the rollback here ignores
                // errors so the transaction failure is what gets reported.
                TransactionManager.rollbackTransactionIgnoreErrors();
                throw new WorkflowManagementException("Transaction manager exception", e);
            } catch (SetupPropertiesException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Setup properties exception", e);                
            } catch (ProcessAttributeException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Process attribute exception", e);
            } catch (InvalidAssignmentException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Invalid assignment", e);
            } catch (InvalidStateTransitionException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Invalid state transition", e);
            } catch (ProcessStructureException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("The process is not structured correctly", e);
            } catch (ResourceManagementException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Error in processing resource management", e);
            } catch (InvalidCompletionException e) {
                try {
                    TransactionManager.rollbackTransaction();
                } catch (FormTransactionException t) {
                    throw new WorkflowManagementException("Cannot rollback transaction manager", t);
                }
                throw new WorkflowManagementException("Attempt to set completion to state to non-permitted string", e);
            } catch (EnactmentInitialisationException e) {
                throw new WorkflowManagementException("Failed to complete initialisation for enactment: " + e.getMessage(), e);
            } finally {
                // Rolls back any transaction left open by a path that never committed, whatever
                // was thrown.
                if (!committed && TransactionManager.IsTransactionActive()) TransactionManager.rollbackTransactionIgnoreErrors();
            }
        } else {
            // Joined transaction: returns the block's value directly and only translates failures,
            // leaving rollback to the enclosing owner.
            try {
                return block.go();
            } catch (SQLException e) {
                throw new PersistenceException("SQL Exception generated by embedded code: " + e.getMessage(), e);
            } catch (SetupPropertiesException e) {
                throw new WorkflowManagementException("Setup properties exception: " + e.getMessage(), e);                
            } catch (ProcessAttributeException e) {
                throw new WorkflowManagementException("Process attribute exception: " + e.getMessage(), e);
            } catch (InvalidAssignmentException e) {
                throw new WorkflowManagementException("Invalid assignment: " + e.getMessage(), e);
            } catch (InvalidStateTransitionException e) {
                throw new WorkflowManagementException("Invalid state transition: " + e.getMessage(), e);
            } catch (ProcessStructureException e) {
                throw new WorkflowManagementException("The process is not structured correctly: " + e.getMessage(), e);
            } catch (ResourceManagementException e) {
                throw new WorkflowManagementException("Error in processing resource management: " + e.getMessage(), e);
            } catch (InvalidCompletionException e) {
                throw new WorkflowManagementException("Attempt to set completion to state to non-permitted string: " + e.getMessage(), e);
            } catch (EnactmentInitialisationException e) {
                throw new WorkflowManagementException("Failed to complete initialisation for enactment: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Rejects ill-formed arguments before any transaction opens. For example, check(false,
     * "assign") throws WorkflowManagementException with the message Parameters to API method
     * assign are ill formed. The method name is used only in that message.
     */
    private void check(boolean condition, String method)
            throws WorkflowManagementException {
        if (!condition) throw new WorkflowManagementException(MessageFormat.format("Parameters to API method {0} are ill formed", method));
    }

    /**
     * Lists interactive tasks open to an actor through getFilteredTasks, with actor tasks included
     * and pooled tasks excluded. With unassigned true, only the unassigned state flag is passed;
     * with false, the waiting, active and paused flags are passed instead. The caller needs
     * GetTasksForActor here and also GetTasks, which getFilteredTasks checks inside the same
     * transaction.
     */
    public List getTasksForActor(final String actor, final boolean unassigned, final String language, final String caller)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        check((actor != null) && (language != null) && (caller != null), "getTasksForActor");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowSecurityException, ConcurrentUpdateException, WorkflowManagementException {
                _security.checkAllowable(Function.GetTasksForActor, null, caller);
                return WorkflowManager.this.getFilteredTasks(InteractiveTaskEnactment.class.getName(), null, null, null, null, actor, true, false, null, unassigned, !unassigned, !unassigned, !unassigned, false, false, false, false, language, caller);				
            }
        });
    }

    /**
     * Same actor filter with every state flag passed as false. Which states come back depends on
     * how OptimisedTaskList treats that all-false case.
     */
    public List getTasksForActor(final String actor, final String language, final String caller)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        check((actor != null) && (language != null) && (caller != null), "getTasksForActor");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowSecurityException, ConcurrentUpdateException, WorkflowManagementException {
                _security.checkAllowable(Function.GetTasksForActor, null, caller);
                return WorkflowManager.this.getFilteredTasks(InteractiveTaskEnactment.class.getName(), null, null, null, null, actor, true, false, null, false, false, false, false, false, false, false, false, language, caller);
            }
        });
    }

    /**
     * Collects the failed node enactments, keeps those visible to the caller and converts each to
     * a descriptor in the requested language. When nothing has failed, the result is an empty
     * list.
     */
    public List getFailedNodes(final String language, final String caller)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        check((language != null) && (caller != null), "getFailedNodes");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, SQLException, ResourceManagementException, SetupPropertiesException, WorkflowSecurityException, WorkflowManagementException {
                _security.checkAllowable(Function.GetFailedTasks, null, caller);
                List result = new ArrayList();
                Collection failures = NodeEnactment.GetFailedInstances(_Proxy);
                Iterator it = failures.iterator();
                while (it.hasNext()) {
                    NodeEnactment enactment = (NodeEnactment)it.next();
                    if (_security.isVisibleTo(enactment, caller)) result.add(enactment.getEnactmentDescriptor(_Proxy, language));
                }
                return result;
            }
        });
    }

    /**
     * Re-executes a failed enactment. retrieveEnactment resolves only decision and system-task
     * descriptors; any other descriptor class fails with WorkflowManagementException before the
     * security check.
     */
    public void reexecute(final FallibleEnactmentDescriptor fallibleDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((fallibleDescriptor != null) && (caller != null), "reexecute");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException, SQLException {
                NodeEnactment enactment = retrieveEnactment(fallibleDescriptor);
                // The proxy is attached only around the security check and detached before the
                // action, which receives the proxy as an explicit argument. Most enactment
                // operations in this class use the same bracket.
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Reexecute, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.reexecute(false, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Resolves the id through makeDescriptor, which tries DECISION, then SYSTEMTASK, then TASK. An
     * id of none of these kinds yields null, which the descriptor overload rejects as ill formed,
     * still inside this transaction.
     */
    public void reexecute(final String fallibleDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((fallibleDescriptor != null) && (caller != null), "reexecute");
        protect(new Transactionable() {
            public void go() throws SQLException, PersistenceException, ResourceManagementException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
                FallibleEnactmentDescriptor descriptor = makeDescriptor(fallibleDescriptor);
                reexecute(descriptor, reason, caller);
            }
        });
    }

    /**
     * Forces a failed enactment to completion, with the same resolution, the same check bracket
     * and the same descriptor limits as reexecute. Its declared exceptions include assignment,
     * process-attribute, structure and initialisation failures raised by forceCompletion, and
     * protect maps each of them.
     */
    public void forceCompletion(final FallibleEnactmentDescriptor fallibleDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((fallibleDescriptor != null) && (caller != null), "forceCompletion");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException, SQLException,
                           InvalidAssignmentException, SetupPropertiesException, ProcessAttributeException, ResourceManagementException, ProcessStructureException, 
                           EnactmentInitialisationException {
                NodeEnactment enactment = retrieveEnactment(fallibleDescriptor);
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.ForceCompletion, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.forceCompletion(false, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the id with makeDescriptor and delegates within the same transaction; an unknown id
     * kind ends in the ill-formed-parameters error.
     */
    public void forceCompletion(final String fallibleDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((fallibleDescriptor != null) && (caller != null), "forceCompletion");
        protect(new Transactionable() {
            public void go() throws SQLException, PersistenceException, ResourceManagementException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
                FallibleEnactmentDescriptor descriptor = makeDescriptor(fallibleDescriptor);
                forceCompletion(descriptor, reason, caller);
            }
        });
    }

    /**
     * Role counterpart of getTasksForActor. assignableToRole is set and no actor is given, so the
     * actor and pooled inclusion flags have no effect. It uses the same choice between the
     * unassigned flag and the waiting, active and paused flags.
     */
    public List getTasksForRole(final String role, final boolean unassigned, final String language, final String caller)
            throws WorkflowManagementException, PersistenceException, ConcurrentUpdateException, WorkflowSecurityException {
        check((role != null) && (language != null) && (caller != null), "getTasksForRole");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowSecurityException, ConcurrentUpdateException, WorkflowManagementException {
                _security.checkAllowable(Function.GetTasksForRole, null, caller);
                return WorkflowManager.this.getFilteredTasks(InteractiveTaskEnactment.class.getName(), null, null, null, null, null, false, false, role, unassigned, !unassigned, !unassigned, !unassigned, false, false, false, false, language, caller);    
            }
        });
    }

    /**
     * Parses a TASK id and delegates. The nested call joins this transaction, so parsing and
     * assignment commit together.
     */
    public void assign(final String taskEnactmentDescriptorId, final String actorId, final boolean onlyIfUnassigned, final String reason, final String caller)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((taskEnactmentDescriptorId != null) && (actorId != null) && (caller != null), "assign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptorId);
                assign(descriptor, actorId, onlyIfUnassigned, reason, caller);                
            }
        });
    }

    /**
     * Assigns the task to actorId after the Assign check. It passes false and onlyIfUnassigned to
     * setActorId, whereas forceAssign uses the overload that takes true and has no such flag.
     */
    public void assign(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String actorId, final boolean onlyIfUnassigned, final String reason, final String caller)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (actorId != null) && (caller != null), "assign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SetupPropertiesException, ResourceManagementException,
                    InvalidAssignmentException, InvalidStateTransitionException, WorkflowSecurityException, SQLException, ProcessAttributeException, ProcessStructureException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                NodeEnactment enactment = impl.getEnactment();
                // Fails with ClassCastException if the loaded enactment does not implement
                // Assignable. The value is then cast on to InteractiveTaskEnactment for
                // setActorId.
                Assignable assignable = (Assignable)enactment;
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Assign, enactment, caller);
                ((InteractiveTaskEnactment)assignable).setActorId(actorId, false, onlyIfUnassigned, reason, caller);
                // Detached only after setActorId here, so the proxy stays attached during the
                // assignment; this setActorId overload takes no proxy argument.
                enactment.setDynamicProxy(null);
            }
        });
    }

    /**
     * Parses the TASK id and delegates to the descriptor overload in the same transaction.
     */
    public void forceAssign(final String taskEnactmentDescriptorId, final String actorId, final String reason, final String caller)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((taskEnactmentDescriptorId != null) && (actorId != null) && (caller != null), "forceAssign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptorId);
                forceAssign(descriptor, actorId, reason, caller);                
            }
        });
    }

    /**
     * Same as assign, but checked against ForceAssign and calling the setActorId overload with
     * true. That overload takes neither onlyIfUnassigned nor a proxy.
     */
    public void forceAssign(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String actorId, final String reason, final String caller)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (actorId != null) && (caller != null), "forceAssign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SetupPropertiesException, ResourceManagementException,
                    InvalidAssignmentException, InvalidStateTransitionException, WorkflowSecurityException, SQLException, ProcessAttributeException, ProcessStructureException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                NodeEnactment enactment = impl.getEnactment();
                Assignable assignable = (Assignable)enactment;
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.ForceAssign, enactment, caller);
                ((InteractiveTaskEnactment)assignable).setActorId(actorId, true, reason, caller);
                enactment.setDynamicProxy(null);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void unassign(final String taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "unassign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                unassign(descriptor, reason, caller);                
            }
        });
    }

    /**
     * Clears the task's actor through the Assignable interface. The second getEnactment call
     * returns the enactment cached by the first, so the check and the unset act on the same
     * object.
     */
    public void unassign(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "unassign");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                NodeEnactment enactment = impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Unassign, enactment, caller);
                enactment.setDynamicProxy(null);
                Assignable assignable = (Assignable)impl.getEnactment();
                assignable.unsetActorId(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the id with the language, so the descriptor text is localised, then delegates to the
     * descriptor overload in the same transaction.
     */
    public ExecutionDescriptor openTask(final String taskEnactmentDescriptorId, final String language, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptorId != null) && (language != null) && (caller != null), "openTask");
        return (ExecutionDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptorId, language);
                return openTask(descriptor, language, reason, caller);                
            }
        });
    }

    /**
     * Opens the task after the OpenTask check and returns whatever ExecutionDescriptor open
     * produces. Whether the task's state allows this is left to open; an
     * InvalidStateTransitionException from it is mapped to WorkflowManagementException.
     */
    public ExecutionDescriptor openTask(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String language, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (language != null) && (caller != null), "openTask");
        return (ExecutionDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SetupPropertiesException, ResourceManagementException,
                           InvalidStateTransitionException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.OpenTask, enactment, caller);
                enactment.setDynamicProxy(null);
                return enactment.open(language, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Returns an execution descriptor only for a task in the Active state. For a task named
     * Approve that is not active, it throws WorkflowManagementException: Cannot get the descriptor
     * for enactment of task Approve as it is not in the active state.
     */
    public ExecutionDescriptor descriptorFor(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (language != null) && (caller != null), "descriptorFor");
        return (ExecutionDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowManagementException, SetupPropertiesException, ResourceManagementException, SQLException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.DescriptorFor, enactment, caller);
                enactment.setDynamicProxy(null);
                State state = enactment.getState();
                if (!state.equals(State.Active)) throw 
                    new WorkflowManagementException(MessageFormat.format("Cannot get the descriptor for enactment of task {0} as it is not in the active state", enactment.getNodeName(_Proxy))); 
                return new ExecutionDescriptor(enactment, _Proxy, language);
            }
        });
    }

    /**
     * Parses the id with the language and delegates in the same transaction.
     */
    public ExecutionDescriptor descriptorFor(final String taskEnactmentDescriptorId, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptorId != null) && (language != null) && (caller != null), "descriptorFor");
        return (ExecutionDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptorId, language);
                return descriptorFor(descriptor, language, caller);
            }
        });
    }

    /**
     * Resolves any of the three id kinds through makeDescriptor. An unrecognised kind gives null,
     * and the nested check then reports ill-formed parameters.
     */
    public State stateOf(final String enactmentDescriptor, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((enactmentDescriptor != null) && (caller != null), "stateOf");
        return (State)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                FallibleEnactmentDescriptor descriptor = makeDescriptor(enactmentDescriptor);
                return stateOf(descriptor, caller);               
            }
        });
    }

    /**
     * Dispatches on the descriptor's runtime class: decision first, then system task, and anything
     * else is treated as an interactive task. A descriptor of some other kind therefore fails with
     * ClassCastException. Every branch runs the StateOf check, with the proxy bracketed, before
     * reading the state.
     */
    public State stateOf(final FallibleEnactmentDescriptor enactmentDescriptor, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((enactmentDescriptor != null) && (caller != null), "stateOf");
        return (State)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowManagementException, WorkflowSecurityException {
                State result = null;
                if (DecisionEnactmentDescriptor.class.isAssignableFrom(enactmentDescriptor.getClass())) {
                    DecisionEnactmentAccessorImpl impl = new DecisionEnactmentAccessorImpl((DecisionEnactmentDescriptor)enactmentDescriptor);
                    DecisionEnactment enactment = (DecisionEnactment)impl.getEnactment();
                    enactment.setDynamicProxy(_Proxy);
                    _security.checkAllowable(Function.StateOf, enactment, caller);
                    enactment.setDynamicProxy(null);
                    result = enactment.getState();
                } else if (SystemTaskEnactmentDescriptor.class.isAssignableFrom(enactmentDescriptor.getClass())) {
                    SystemTaskEnactmentAccessorImpl impl = new SystemTaskEnactmentAccessorImpl((SystemTaskEnactmentDescriptor)enactmentDescriptor);
                    SystemTaskEnactment enactment = (SystemTaskEnactment)impl.getEnactment();
                    enactment.setDynamicProxy(_Proxy);
                    _security.checkAllowable(Function.StateOf, enactment, caller);
                    enactment.setDynamicProxy(null);
                    result = enactment.getState();
                } else {
                    InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl((InteractiveTaskEnactmentDescriptor)enactmentDescriptor);
                    InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                    enactment.setDynamicProxy(_Proxy);
                    _security.checkAllowable(Function.StateOf, enactment, caller);
                    enactment.setDynamicProxy(null);
                    result = enactment.getState();
                }
                return result;
            }
        });
    }
    
    /**
     * Returns the description of the latest released version in the given language. The security
     * check is made against that version object.
     */
    public String getProcessDescription(final String processName, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (language != null) && (caller != null), "getProcessDescription");
        return (String)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowSecurityException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.GetProcessDescription, version, caller);
                return version.getDescription(language);
            }
        });
    }

    /**
     * Checks the ActivateProcess right against the latest released version, then activates the
     * process object and calls update to write it back through the proxy.
     */
    public void activateProcess(final String processName, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (caller != null), "activateProcess");
        protect(new Transactionable() {
            public void go() throws PersistenceException, WorkflowSecurityException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.ActivateProcess, version, caller);
                process.activate(reason, caller, _Proxy);
                process.update(_Proxy);
            }
        });
    }

    /**
     * Mirror of activateProcess, using the QuiesceProcess right and quiesce, followed by update.
     */
    public void quiesceProcess(final String processName, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (caller != null), "quiesceProcess");
        protect(new Transactionable() {
            public void go() throws PersistenceException, WorkflowSecurityException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.QuiesceProcess, version, caller);
                process.quiesce(reason, caller, _Proxy);
                process.update(_Proxy);
            }
        });
    }

    /**
     * Checks the QuiesceProcess right, the same one quiesceProcess uses, then reinstates through
     * the static ReinstateProcess by name. The loaded process is used only to find the version for
     * the check, and no update call follows.
     */
    public void reinstateProcess(final String processName, final String reason, final String caller) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (caller != null), "reinstateProcess");
        protect(new Transactionable() {
            public void go() throws PersistenceException, WorkflowSecurityException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.QuiesceProcess, version, caller);
                WorkflowProcess.ReinstateProcess(processName, _Proxy);
            }
        });
    }

    /**
     * Asks the assignment handler for the actors that may take this task once the
     * GetCandidateActors check passes. The loaded enactment must implement Assignable.
     */
    public Collection getCandidateActors(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "getCandidateActors");
        return (Collection) protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowManagementException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                NodeEnactment enactment = impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.GetCandidateActors, enactment, caller);
                enactment.setDynamicProxy(null);
                return _assignments.getCandidateActors((Assignable)enactment);
            }
        });
    }

    /**
     * Parses the TASK id without a language and delegates in the same transaction.
     */
    public Collection getCandidateActors(final String taskEnactmentDescriptorId, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptorId != null) && (caller != null), "getCandidateActors");
        return (Collection) protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptorId);
                return getCandidateActors(descriptor, caller);                
            }
        });
    }

    /**
     * Parses the id with the language, which localises the description held in the new descriptor.
     * The descriptor overload then returns that text.
     */
    public String descriptionOf(final String taskEnactmentDescriptor, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (language != null) && (caller != null), "descriptionOf");
        return (String)protect(new TransactionableResult() {
            public Object go()
                    throws WorkflowManagementException, SQLException, PersistenceException, ResourceManagementException, WorkflowSecurityException, ConcurrentUpdateException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor, language);
                return descriptionOf(descriptor, caller);                
            }
        });
    }

    /**
     * Returns the description held by the accessor, which the copy constructor took from the
     * client's descriptor. The loaded enactment is used only for the DescriptionOf check, so a
     * descriptor built elsewhere yields its own description text.
     */
    public String descriptionOf(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "descriptionOf");
        return (String)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowManagementException, WorkflowSecurityException  {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                NodeEnactment enactment = impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.DescriptionOf, enactment, caller);
                enactment.setDynamicProxy(null);
                return impl.getDescription();
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void setWaiting(final String taskEnactmentDescriptor, final String reason, final String caller) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "setWaiting");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                setWaiting(descriptor, reason, caller);                
            }
        });
    }

    /**
     * Calls waitt on the enactment after the SetWaiting check. A transition the enactment refuses
     * surfaces as InvalidStateTransitionException, which protect maps.
     */
    public void setWaiting(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "setWaiting");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.SetWaiting, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.waitt(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void pause(final String taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "pause");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                pause(descriptor, reason, caller);                
            }
        });
    }

    /**
     * Pauses the task after the Pause check; a refused transition is mapped by protect.
     */
    public void pause(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "pause");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Pause, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.pause(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void unpause(final String taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "unpause");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                unpause(descriptor, reason, caller);                
            }
        });
    }

    /**
     * Unpauses the task after the Unpause check; a refused transition is mapped by protect.
     */
    public void unpause(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "unpause");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Unpause, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.unpause(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void cancel(final String taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "cancel");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
				cancel(descriptor, reason, caller);
            }
        });
    }

    /**
     * Cancels one task enactment after the Cancel check, passing false as the first argument.
     * Cancellation declares assignment, attribute, structure and initialisation failures, and
     * protect maps each of them.
     */
    public void cancel(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "cancel");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SetupPropertiesException, ProcessAttributeException,
                    InvalidAssignmentException, ResourceManagementException, InvalidStateTransitionException, WorkflowSecurityException, ProcessStructureException, EnactmentInitialisationException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Cancel, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.cancel(false, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the job id before any transaction opens and before the null check in the descriptor
     * overload. This overload is not wrapped in protect, so the descriptor overload opens its own
     * transaction.
     */
    public void post(String jobDescriptor, String eventId, final String reason, final String caller) 
        throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        JobDescriptor descriptor = JobAccessor.ForName(jobDescriptor);
        post(descriptor, eventId, reason, caller);
    }

    /**
     * Delivers event eventId to the job. It checks Post against the loaded Job, finds the pause
     * enactment for that event and posts it. Only the descriptor is null-checked; eventId, reason
     * and caller pass through unchecked.
     */
    public void post(final JobDescriptor jobDescriptor, final String eventId, final String reason, final String caller) 
        throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null), "post");
        protect(new Transactionable() {
            public void go() throws PersistenceException, SQLException, InvalidStateTransitionException, WorkflowManagementException, 
                        WorkflowSecurityException, InvalidPostException, InvalidAssignmentException, SetupPropertiesException, 
                        ProcessAttributeException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException, ScriptFailedException {
                JobAccessor impl = new JobAccessor(jobDescriptor);
                Job job = impl.getJob();
                // Runs before the security check, so a finished job is rejected for any caller,
                // with a message naming its identifier.
                if (job.isFinished()) {
                    throw new WorkflowManagementException("Job " + jobDescriptor.getIdentifier() + " has already finished");
                }
                _security.checkAllowable(Function.Post, job, caller);
                PauseEnactment pauseEnactment = PauseEnactment.findPauseEnactment(job, eventId, _Proxy);
                pauseEnactment.post(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Locates the job by process name, event id and attribute values instead of by descriptor. A
     * null or empty attribute map is refused as ill formed. There is no finished-job test here,
     * unlike the descriptor overload.
     */
    public void post(final String process, final Map<String, String> processAttributes, final String eventId, final String reason, final String caller) 
        throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((process != null) && (processAttributes != null) && (!processAttributes.isEmpty()), "post");
        protect(new Transactionable() {
            public void go() throws PersistenceException, SQLException, InvalidStateTransitionException, WorkflowManagementException, 
                        WorkflowSecurityException, InvalidPostException, InvalidAssignmentException, SetupPropertiesException, 
                        ProcessAttributeException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException, 
                        ScriptFailedException, ConcurrentUpdateException {
                Job job = Job.findJobByEventIdAndProcessAttributes(process, processAttributes, eventId, _Proxy);
                _security.checkAllowable(Function.Post, job, caller);
                PauseEnactment pauseEnactment = PauseEnactment.findPauseEnactment(job, eventId, _Proxy);
                pauseEnactment.post(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void setPriority(final String taskEnactmentDescriptor, final int priority, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "setPriority");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                setPriority(descriptor, priority, reason, caller);                
            }
        });
    }

    /**
     * Sets the task's priority after the SetPriority check. The int is passed through unchanged,
     * with no range test in this method.
     */
    public void setPriority(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final int priority, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (caller != null), "setPriority");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.SetPriority, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.setPriority(priority, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Opens a new job on the process after checking Open against its latest released version. It
     * returns a descriptor built from the job's process name, version and sequence. A null owner
     * selects the openJob overload without an owner. Only processName is null-checked here.
     */
    public JobDescriptor open(final String processName, final String opener, final String owner, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null), "open");
        return (JobDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, WorkflowSecurityException, 
                        EnactmentInitialisationException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                _security.checkAllowable(Function.Open, (ProcessVersion)process.getLatestReleasedVersion(), caller);
                Job job = (owner == null) ? process.openJob(_Proxy, opener, false, reason, caller) : process.openJob(_Proxy, opener, owner, false, reason, caller);
                return new JobDescriptorImpl(job.getProcessName(), job.getProcessVersion(), job.getSequence());
            }
        });
    }

    /**
     * Same as open, but first copies inParams into a Hashtable. Hashtable rejects null keys and
     * values, so a map holding either throws NullPointerException before the job opens.
     */
    public JobDescriptor open(final String processName, final String opener, final String owner, final Map inParams, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (inParams != null), "open");
        return (JobDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ProcessStructureException, ResourceManagementException, WorkflowSecurityException, 
                        EnactmentInitialisationException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                _security.checkAllowable(Function.Open, (ProcessVersion)process.getLatestReleasedVersion(), caller);
                Job job = (owner == null) ? process.openJob(_Proxy, opener, new Hashtable(inParams), false, reason, caller) : process.openJob(_Proxy, opener, owner, new Hashtable(inParams), false, reason, caller);
                return new JobDescriptorImpl(job.getProcessName(), job.getProcessVersion(), job.getSequence());
            }
        });
    }

    /**
     * Returns the in-parameter list of the latest released version after the
     * GetProcessInParameters check.
     */
    public List getProcessInParameters(final String processName, final String caller) throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((processName != null) && (caller != null), "getProcessInParameters");
        return (List)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowSecurityException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.GetProcessInParameters, version, caller);
                return version.getInParameters();
            }
        });
    }

    /**
     * Opens a job and completes its named first task with completionState, then looks for the next
     * task held by the opener. It scans the job's available work items, opens the first whose
     * actor equals opener, writes firstTaskOutParams to it, completes it with the same
     * completionState and stops. Example: for opener u1 and a next item Review held by u1, Review
     * is opened, given the out params and completed. With no match, only the first task is
     * completed.
     */
    public JobDescriptor openJobAndCompleteFirstTask(final String processName, final String opener, final String owner, final String taskName, final String completionState,
            final Map jobInParams, final Map firstTaskOutParams, final String language, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((processName != null) && (taskName != null) && (completionState != null) && (language != null), "openJobAndCompleteFirstTask");
        return (JobDescriptor)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, 
                    ProcessStructureException, ResourceManagementException, ConcurrentUpdateException, InvalidCompletionException, WorkflowSecurityException, EnactmentInitialisationException {
                WorkflowProcess process = new WorkflowProcess(processName, _Proxy);
                ProcessVersion version = (ProcessVersion)process.getLatestReleasedVersion();
                _security.checkAllowable(Function.OpenJobAndCompleteFirstTask, version, caller);
                // A null jobInParams is passed on as null; otherwise it is copied into a
                // Hashtable, which refuses null keys and values.
                Hashtable params = null;
                if (jobInParams != null) params = new Hashtable(jobInParams);
                Job job = process.openJobAndCompleteFirstTask(_Proxy, opener, owner, taskName, completionState, params, reason, caller);
                List allAvailableWorkitems = WorkQueue.Instance().allAvailableWorkitemsForJob(_Proxy, job);
                Iterator it = allAvailableWorkitems.iterator();
                while (it.hasNext()) {
                    WorkItem item = (WorkItem)it.next();
                    // Each available work item's enactment must be interactive, or this cast
                    // throws ClassCastException and the whole unit rolls back.
                    InteractiveTaskEnactment taskEnactment = (InteractiveTaskEnactment)item.getNodeEnactment(_Proxy);
                    // Compares with opener, not caller; items with no actor are skipped.
                    if (taskEnactment.getActorId() != null && taskEnactment.getActorId().equals(opener)) {
                        taskEnactment.open(language, reason, caller, _Proxy);
                        if (firstTaskOutParams != null) {
                            Iterator iterator = firstTaskOutParams.keySet().iterator();
                            while (iterator.hasNext()) {
                                String outParam = (String)iterator.next();
                                taskEnactment.setOutputParameter(outParam, firstTaskOutParams.get(outParam), reason, caller, _Proxy);
                            }
                        }
                        taskEnactment.complete(completionState, false, reason, caller, _Proxy);
                        break;
                    }
                }
                return new JobDescriptorImpl(job.getProcessName(), job.getProcessVersion(), job.getSequence());
            }
        });
    }

    /**
     * Lists unfinished jobs opened by opener, leaving out sub-jobs, through getFilteredJobs, which
     * also checks GetJobs. That method requires a language, so a null language passes this
     * method's check but fails there.
     */
    public List openedJobs(final String opener, final String caller, final String language)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((caller != null), "openedJobs");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowSecurityException, ConcurrentUpdateException, WorkflowManagementException {
                _security.checkAllowable(Function.OpenedJobs, null, caller);
                return WorkflowManager.this.getFilteredJobs(null, null, opener, null, Boolean.FALSE, null, null, null, null, null, true, false, language, caller);   
            }
        });
    }

    /**
     * Delegates with includeStepMode set to false.
     */
    public List getJobs(final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        return getJobs(false, language, caller);
    }

    /**
     * Lists unfinished jobs, sub-jobs included, passing includeStepMode through to the job query.
     */
    public List getJobs(final boolean includeStepMode, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((language != null) && (caller != null), "getJobs");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowSecurityException, ConcurrentUpdateException, WorkflowManagementException {
                _security.checkAllowable(Function.GetJobs, null, caller);
                return WorkflowManager.this.getFilteredJobs(null, null, null, null, Boolean.FALSE, null, null, null, null, null, false, includeStepMode, language, caller);
            }
        });
    }

    /**
     * Lists process descriptors matching the given filters, passing null filters to Processes
     * unchanged, and keeps those visible to the caller.
     */
    public List getProcesses(final String name, final Boolean quiescent, final String owner, final String creator, final Boolean deleted, final String caller, final String language)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((caller != null) && (language != null), "getProcesses");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, SQLException, WorkflowSecurityException {
                _security.checkAllowable(Function.GetProcesses, null, caller);
                List processDescriptors = WorkflowProcess.Processes(name, quiescent, owner, creator, deleted, _Proxy, language);
                List result = new ArrayList();
                Iterator it = processDescriptors.iterator();
                while (it.hasNext()) {
                    ProcessDescriptor process = (ProcessDescriptor)it.next();
                    if (_security.isVisibleTo(process, caller)) result.add(process);
                }
                return result;
            }
        });
    }

    /**
     * Returns the pending escalators from EscalatorEnactment in the given language without a
     * visibility filter. An ill-formed call reports itself as getExtantEscalators, and the
     * language is not checked here.
     */
    public List getPendingEscalators(final String language, final String caller)
            throws WorkflowManagementException, PersistenceException, WorkflowSecurityException, ConcurrentUpdateException {
        check((caller != null), "getExtantEscalators");
        return (List)protect(new TransactionableResult() {
            public Object go() throws WorkflowSecurityException, PersistenceException, WorkflowManagementException {
                _security.checkAllowable(Function.GetPendingEscalators, null, caller);
                return EscalatorEnactment.GetPendingEscalators(null, language, _Proxy);
            }
        });
    }

    /**
     * Delegates by identifier string, so the job id is parsed again and the string overload's
     * checks run in the same transaction.
     */
    public List getTasks(final JobDescriptor jobDescriptor, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (language != null) && (caller != null), "getTasks");
        return (List)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowManagementException, WorkflowSecurityException, ConcurrentUpdateException {
                return getTasks(jobDescriptor.getIdentifier(), language, caller);
            }
        });
    }

    /**
     * Checks GetTasks against the loaded Job, then again with no target inside getFilteredTasks.
     * That call filters by jobId, with no actor or role and every state flag false.
     */
    public List getTasks(final String jobDescriptor, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (language != null) && (caller != null), "getTasks");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
                // The cast holds because JobAccessor.ForName always builds a JobAccessor.
                JobAccessor impl = (JobAccessor)JobAccessor.ForName(jobDescriptor);
                Job job = impl.getJob();
                _security.checkAllowable(Function.GetTasks, job, caller);
                return WorkflowManager.this.getFilteredTasks(InteractiveTaskEnactment.class.getName(), null, jobDescriptor, null, null, null, false, false, null, false, false, false, false, false, false, false, false, language, caller);
            }
        });
    }

    /**
     * General task query. OptimisedTaskList applies the id, job, process, actor and state filters,
     * and this method then applies assignability and visibility. With no actor or role, every
     * returned enactment is a candidate; with either, only non-final Assignable enactments
     * qualify.
     */
    public List getFilteredTasks(final String nodeClass, final String taskId, final String jobId, final String processName, final String actorId, final String assignableToActor, final boolean includeActorTasks, final boolean includePooledTasks,
            final String assignableToRole, final boolean unassigned, final boolean waiting, final boolean active, final boolean paused, final boolean completed, final boolean cancelled, final boolean failed, final boolean skipped, final String language,
            final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((language != null) && (caller != null), "getFilteredTasks");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException, SetupPropertiesException {
                _security.checkAllowable(Function.GetTasks, null, caller);
                OptimisedTaskList optimisedTaskList = new OptimisedTaskList();
                // taskId and jobId are parsed only when given; a null filter is passed as null.
                List tasks = optimisedTaskList.filteredTaskEnactments(nodeClass, taskId == null ? null : NodeEnactmentDescriptorImpl.ForName(taskId, _Proxy), jobId == null ? null : JobAccessor.ForName(jobId), processName, actorId, unassigned, waiting, active, paused, completed, cancelled, failed, skipped, false, _Proxy);
                List result = new ArrayList();
                Iterator it = tasks.iterator();
                while (it.hasNext()) {
                    NodeEnactment nodeEnactment = (NodeEnactment)it.next();
                    boolean include = false;
                    // True when an actor or role is named. It switches from accepting everything
                    // to the assignability tests below.
                    boolean taskListRequest = assignableToActor != null || assignableToRole != null;
                    if (taskListRequest) {
                        if (nodeEnactment instanceof Assignable) {
                            State state = nodeEnactment.getState();
                            if (!state.isFinalState()) {
                                if (assignableToActor != null) {
                                    boolean isAssignableToActor = false;
                                    // A task already held by the actor counts as assignable
                                    // without asking the handler; otherwise isAssignableToActor
                                    // decides.
                                    if ((((Assignable)nodeEnactment).getActorId() != null) && (((Assignable)nodeEnactment).getActorId().equals(assignableToActor))) {
                                        isAssignableToActor = true;
                                    } else {
                                        isAssignableToActor = _assignments.isAssignableToActor((Assignable)nodeEnactment, assignableToActor, false);
                                    }
                                    if (isAssignableToActor) {
                                        // True only when the state is not unassigned and a
                                        // different actor holds the task. With assignableToActor
                                        // u1: a task held by u1 passes with includeActorTasks; an
                                        // unassigned task u1 may take also passes with
                                        // includeActorTasks; a task held by u2 that u1 could take
                                        // passes only with includePooledTasks.
                                        boolean isAssignedToAnotherActor = (!state.isUnassigned()) && (((Assignable)nodeEnactment).getActorId() != null) && (!((Assignable)nodeEnactment).getActorId().equals(assignableToActor));
                                        if (includeActorTasks && (!isAssignedToAnotherActor)) include = true;
                                        if (includePooledTasks && isAssignedToAnotherActor) include = true;
                                    }
                                }
                                // A role match includes the task on its own, even when the actor
                                // test left it out.
                                if (assignableToRole != null && _assignments.isAssignableToRole((Assignable)nodeEnactment, assignableToRole)) include = true;
                            }
                        }
                    } else if (assignableToActor == null && assignableToRole == null) {
                        // Reached only when neither actor nor role is given, since the else-if
                        // repeats the negation of taskListRequest.
                        include = true;
                    }
                    if (include) {
                        // Visibility is judged on an OptimisedSecurityExpressionProvider wrapping
                        // the enactment, and the descriptor comes from OptimisedTaskList in the
                        // caller's language.
                        OptimisedSecurityExpressionProvider sec = new OptimisedSecurityExpressionProvider(nodeEnactment, _Proxy);
                        if (_security.isVisibleTo(sec, caller)) {
                            result.add(OptimisedTaskList.getEnactmentDescriptor(nodeEnactment, _Proxy, language));
                        }
                    }
                }
                return result;
            }
        });
    }

    /**
     * Parses the job id and delegates in the same transaction.
     */
    public void cancelJob(final String jobDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (caller != null), "cancelJob");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                JobDescriptor descriptor = JobAccessor.ForName(jobDescriptor);
                cancelJob(descriptor, reason, caller);
            }
        });
    }

    /**
     * Loads the Job only for the CancelJob check, then cancels through the static Job.Cancel using
     * the descriptor's three identifying values.
     */
    public void cancelJob(final JobDescriptor jobDescriptor, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (caller != null), "cancelJob");
        protect(new Transactionable() {
            public void go() throws PersistenceException, SQLException, InvalidStateTransitionException, WorkflowManagementException, WorkflowSecurityException {
                JobAccessor impl = new JobAccessor(jobDescriptor);
                Job job = impl.getJob();
                _security.checkAllowable(Function.CancelJob, job, caller);
                Job.Cancel(jobDescriptor.getProcessName(), jobDescriptor.getProcessVersion(), jobDescriptor.getSequence(), reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void complete(final String taskEnactmentDescriptor, final String completionState, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (completionState != null) && (caller != null), "complete");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                complete(descriptor, completionState, reason, caller);                
            }
        });
    }

    /**
     * Completes the task with completionState after the Complete check. The string must be one the
     * task permits; otherwise InvalidCompletionException is raised, and protect maps it to
     * WorkflowManagementException.
     */
    public void complete(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String completionState, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (completionState != null) && (caller != null), "complete");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException,
                    ResourceManagementException, InvalidStateTransitionException, InvalidCompletionException, WorkflowSecurityException, ProcessStructureException, EnactmentInitialisationException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.Complete, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.complete(completionState, false, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Writes all out parameters and then completes, both joining this call's transaction. If
     * completion fails, the parameter writes roll back with it when this call opened the
     * transaction. Each step runs its own security check.
     */
    public void complete(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String completionState, final Map outParams, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (completionState != null) && (completionState != null) && (outParams != null) && (caller != null), "complete");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                setOutputParameters(taskEnactmentDescriptor, outParams, reason, caller);
                complete(taskEnactmentDescriptor, completionState, reason, caller);
            }
        });
    }

    /**
     * Passes the id string to both nested calls, so it is parsed once by each of them.
     */
    public void complete(final String taskEnactmentDescriptor, final String completionState, final Map outParams, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (completionState != null) && (completionState != null) && (outParams != null) && (caller != null), "complete");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                setOutputParameters(taskEnactmentDescriptor, outParams, reason, caller);
                complete(taskEnactmentDescriptor, completionState, reason, caller);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void setOutputParameter(final String taskEnactmentDescriptor, final String name, final Object value, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (name != null) && (caller != null), "setOutputParameter");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                setOutputParameter(descriptor, name, value, reason, caller);
            }
        });
    }

    /**
     * Sets one named output value after the SetOutputParameter check; this method does not
     * null-check the value.
     */
    public void setOutputParameter(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final String name, final Object value, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (name != null) && (caller != null), "setOutputParameter");
        protect(new Transactionable() {
            public void go() throws PersistenceException, WorkflowManagementException, ProcessAttributeException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.SetOutputParameter, enactment, caller);
                enactment.setDynamicProxy(null);
                enactment.setOutputParameter(name, value, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the TASK id and delegates in the same transaction.
     */
    public void setOutputParameters(final String taskEnactmentDescriptor, final Map outParams, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (outParams != null) && (caller != null), "setOutputParameters");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException {
                InteractiveTaskEnactmentDescriptor descriptor = InteractiveTaskEnactmentAccessorImpl.ForName(taskEnactmentDescriptor);
                setOutputParameters(descriptor, outParams, reason, caller);         
            }
        });
    }

    /**
     * Runs one SetOutputParameter check, then writes each entry in the map's iteration order. Keys
     * must be Strings or the cast fails. An empty map writes nothing after the check.
     */
    public void setOutputParameters(final InteractiveTaskEnactmentDescriptor taskEnactmentDescriptor, final Map outParams, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((taskEnactmentDescriptor != null) && (outParams != null) && (caller != null), "setOutputParameters");
        protect(new Transactionable() {
            public void go() throws PersistenceException, WorkflowManagementException, ProcessAttributeException, WorkflowSecurityException {
                InteractiveTaskEnactmentAccessorImpl impl = new InteractiveTaskEnactmentAccessorImpl(taskEnactmentDescriptor);
                InteractiveTaskEnactment enactment = (InteractiveTaskEnactment)impl.getEnactment();
                enactment.setDynamicProxy(_Proxy);
                _security.checkAllowable(Function.SetOutputParameter, enactment, caller);
                enactment.setDynamicProxy(null);
                Iterator iterator = outParams.keySet().iterator();
                while (iterator.hasNext()) {
                    String paramName = (String)iterator.next();
                    enactment.setOutputParameter(paramName, outParams.get(paramName), reason, caller, _Proxy);
                }
            }
        });
    }

    /**
     * Parses the job id and delegates in the same transaction.
     */
    public Object getProcessAttributeValue(final String jobDescriptor, final String name, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (name != null) && (caller != null), "getProcessAttributeValue");
        return protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                JobDescriptor descriptor = JobAccessor.ForName(jobDescriptor);
                return getProcessAttributeValue(descriptor, name, caller);
            }
        });
    }

    /**
     * Checks GetProcessAttributes against an OptimisedSecurityExpressionProvider made from the
     * descriptor, without loading the Job. It then reads one value through
     * OptimisedProcessAttributeList.
     */
    public Object getProcessAttributeValue(final JobDescriptor jobDescriptor, final String name, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (name != null) && (caller != null), "getProcessAttributeValue");
        return protect(new TransactionableResult() {
            public Object go()
                    throws WorkflowManagementException, PersistenceException, ProcessAttributeException, WorkflowSecurityException {
                OptimisedSecurityExpressionProvider sec = new OptimisedSecurityExpressionProvider(jobDescriptor, _Proxy);
                _security.checkAllowable(Function.GetProcessAttributes, sec, caller);
                OptimisedProcessAttributeList paList = new OptimisedProcessAttributeList(jobDescriptor.getProcessName(), jobDescriptor.getProcessVersion(), jobDescriptor.getSequence(), _Proxy);
                return paList.getProcessAttributeValue(name);
            }
        });
    }

    /**
     * Reads every attribute value of the job as a Map, using the same descriptor-based check. Its
     * ill-formed message names getProcessAttributes.
     */
    public Map getProcessAttributeValues(final String jobDescriptor, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (caller != null), "getProcessAttributes");
        return (Map)protect(new TransactionableResult() {
            public Object go()
                    throws WorkflowManagementException, PersistenceException, ProcessAttributeException, WorkflowSecurityException {
                JobDescriptor descriptor = JobAccessor.ForName(jobDescriptor);
                OptimisedSecurityExpressionProvider sec = new OptimisedSecurityExpressionProvider(descriptor, _Proxy);
                _security.checkAllowable(Function.GetProcessAttributes, sec, caller);
                OptimisedProcessAttributeList paList = new OptimisedProcessAttributeList(descriptor.getProcessName(), descriptor.getProcessVersion(), descriptor.getSequence(), _Proxy);
                return paList.getProcessAttributeValues();
            }
        });
    }

    /**
     * Unlike the reads, this loads the full Job for the SetProcessAttributeValue check and writes
     * through it with reason and caller.
     */
    public void setProcessAttributeValue(final JobDescriptor jobDescriptor, final String name, final Object value, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (name != null) && (caller != null), "setProcessAttributeValue");
        protect(new Transactionable() {
            public void go() throws WorkflowManagementException, PersistenceException, ProcessAttributeException, WorkflowSecurityException {
                JobAccessor impl = new JobAccessor(jobDescriptor);
                Job job = impl.getJob();
                _security.checkAllowable(Function.SetProcessAttributeValue, job, caller);
                job.setProcessAttributeValue(name, value, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Parses the job id and delegates in the same transaction.
     */
    public void setProcessAttributeValue(final String jobDescriptor, final String name, final Object value, final String reason, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((jobDescriptor != null) && (name != null) && (caller != null), "setProcessAttributeValue");
        protect(new Transactionable() {
            public void go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
                JobDescriptor descriptor = JobAccessor.ForName(jobDescriptor);
                setProcessAttributeValue(descriptor, name, value, reason, caller);
            }
        });
    }

    /**
     * Tries each parser in turn: decision, then system task, then interactive task. Each returns
     * null when the leading token is not its own, so the first match wins and an unknown kind ends
     * in null. A malformed id of a recognised kind throws from that parser.
     */
    private FallibleEnactmentDescriptor makeDescriptor(String enactmentDescriptor)
            throws SQLException, PersistenceException, ResourceManagementException, WorkflowManagementException {
        FallibleEnactmentDescriptor result = null;
        result = DecisionEnactmentAccessorImpl.ForName(enactmentDescriptor);
        if (result != null) return result;
        result = SystemTaskEnactmentAccessorImpl.ForName(enactmentDescriptor);
        if (result != null) return result;
        result = InteractiveTaskEnactmentAccessorImpl.ForName(enactmentDescriptor);
        return result;
    }

    /**
     * Loads the enactment behind a decision or system-task descriptor. For any other descriptor
     * class the result stays null, and WorkflowManagementException is thrown.
     */
    private NodeEnactment retrieveEnactment(FallibleEnactmentDescriptor fallibleDescriptor)
            throws PersistenceException, WorkflowManagementException {
        NodeEnactment result = null;
        if (DecisionEnactmentDescriptor.class.isAssignableFrom(fallibleDescriptor.getClass())) {
            DecisionEnactmentAccessorImpl accessor = new DecisionEnactmentAccessorImpl((DecisionEnactmentDescriptor)fallibleDescriptor);
            result = accessor.getEnactment();
        } else if (SystemTaskEnactmentDescriptor.class.isAssignableFrom(fallibleDescriptor.getClass())) {
            SystemTaskEnactmentAccessorImpl accessor = new SystemTaskEnactmentAccessorImpl((SystemTaskEnactmentDescriptor)fallibleDescriptor);
            result = accessor.getEnactment();
        }
        if (result == null) throw new WorkflowManagementException("Cannot access underlying enactment for failed enactment");
        return result;
    }

    /**
     * Loads the job and, after the right check, sets its owner to actorId with reason and caller.
     */
    public void setJobOwner(final JobDescriptor jobDescriptor, final String actorId, final String reason, final String caller) throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((jobDescriptor != null) && (actorId != null) && (caller != null), "setJobOwner");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException,
                                    SetupPropertiesException, ResourceManagementException, InvalidAssignmentException, InvalidStateTransitionException, WorkflowSecurityException {
                JobAccessor impl = new JobAccessor(jobDescriptor);
                Job job = impl.getJob();
                // Setting the owner takes the same right as clearing it
                _security.checkAllowable(Function.UnsetJobOwner, job, caller);
                job.setJobOwner(actorId, reason, caller, _Proxy);
            }
        });
    }

    /**
     * Loads the job and clears its owner through unsetActorId after the UnsetJobOwner check.
     */
    public void unsetJobOwner(final JobDescriptor jobDescriptor, final String reason, final String caller) throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException {
        check((jobDescriptor != null) && (caller != null), "unsetJobOwner");
        protect(new Transactionable() {
            public void go() throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, InvalidStateTransitionException, WorkflowSecurityException {
                JobAccessor impl = new JobAccessor(jobDescriptor);
                Job job = impl.getJob();
                _security.checkAllowable(Function.UnsetJobOwner, job, caller);
                job.unsetActorId(reason, caller, _Proxy);
            }
        });
    }

    /**
     * Lists unfinished jobs owned by owner, sub-jobs included, through getFilteredJobs, which
     * checks GetJobs as well.
     */
    public List getJobsForOwner(final String owner, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((owner != null) && (language != null) && (caller != null), "getJobsForOwner");
        return (List)protect(new TransactionableResult() {
            public Object go()
                    throws PersistenceException, ConcurrentUpdateException, WorkflowSecurityException, WorkflowManagementException {
                _security.checkAllowable(Function.GetJobsForOwner, null, caller);
                return WorkflowManager.this.getFilteredJobs(null, null, null, owner, Boolean.FALSE, null, null, null, null, null, false, false, language, caller);
            }
        });
    }

    /**
     * Checks GetJobs once, lets OptimisedJobsList apply the id, process, people, date and
     * attribute filters, then keeps only jobs visible to the caller. Null filters are passed
     * unchanged. finished is a Boolean, so null can be passed as well as TRUE or FALSE.
     */
    public List getFilteredJobs(final String jobId, final String process, final String opener, final String owner, final Boolean finished, final Date creationDate1, final Date creationDate2, final Date modifiedDate1, final Date modifiedDate2,
            final Map<String, String> processAttributes, final boolean ignoreSubJobs, final boolean includeStepMode, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
                check((language != null) && (caller != null), "getFilteredJobs");
        return (List) protect(new TransactionableResult() {
            public Object go() throws PersistenceException, SQLException, InvalidAssignmentException, InvalidStateTransitionException, SetupPropertiesException, ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, WorkflowSecurityException, WorkflowManagementException, ProcessStructureException {
                _security.checkAllowable(Function.GetJobs, null, caller);
                List<JobDescriptorImpl> jobs = OptimisedJobsList.FilteredJobs(jobId == null ? null : JobAccessor.ForName(jobId), process, opener, owner, finished, creationDate1, creationDate2, 
                        modifiedDate1, modifiedDate2, processAttributes, ignoreSubJobs, includeStepMode, caller, language, _Proxy);
                List<JobDescriptorImpl> result = new ArrayList<JobDescriptorImpl>();
                for (JobDescriptorImpl jobImpl :jobs) {
                    OptimisedSecurityExpressionProvider sec = new OptimisedSecurityExpressionProvider(jobImpl, _Proxy);
                    if (_security.isVisibleTo(sec, caller)) result.add(jobImpl);
                }
                return result;
            }
        });
    }

    public List getFilteredAuditRecords(final String processName, final String jobId, final String taskId, final Integer level, final String auditCaller, final String reason, final String source, final Date loggedBefore, final Date loggedAfter,
            final int maxRecords, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((language != null) && (caller != null), "getFilteredAuditRecords");
        return (List)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, SQLException, SetupPropertiesException, ResourceManagementException, WorkflowSecurityException, WorkflowManagementException {
                _security.checkAllowable(Function.GetAuditRecords, null, caller);
                // Parses the optional job and task ids and passes them, with the other filters and
                // maxRecords, to the audit query.
                List auditRecords = com.evvalio.ufs.workflow.server.auditing.Audit.FilteredAuditRecords(processName, jobId == null ? null : JobAccessor.ForName(jobId), taskId == null ? null : NodeEnactmentDescriptorImpl.ForName(taskId, _Proxy), level, auditCaller, reason, source, loggedBefore, loggedAfter, maxRecords, _Proxy);
                List result = new ArrayList();
                Iterator it = auditRecords.iterator();
                while (it.hasNext()) {
                    // Copies the records into a fresh list; each element must be an Audit or the
                    // cast fails. No visibility filter is applied beyond the GetAuditRecords
                    // check.
                    Audit audit = (Audit)it.next();
                    result.add(audit);
                }
                return result;
            }
        });
    }

    public List getFilteredPendingEscalators(final String escalatedNodeName, final String escalatedEnactment, final String contingentEnactment, final String jobDescriptor, final String processName, final String actorId, final Date dueBefore,
            final Date dueAfter, final boolean waiting, final boolean active, final boolean completed, final boolean cancelled, final boolean skipped, final String language, final String caller)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException {
        check((language != null) && (caller != null), "getFilteredPendingEscalators");
        return (List)protect(new TransactionableResult() {
            public Object go() throws PersistenceException, WorkflowManagementException, SQLException, ResourceManagementException, WorkflowSecurityException, SetupPropertiesException {
                _security.checkAllowable(Function.GetFilteredPendingEscalators, null, caller);
                OptimisedEscalatorList opt = new OptimisedEscalatorList();
                // The query receives null in place of actorId; actor filtering is done below with
                // the assignment handler instead.
                List escalators = opt.filteredEscalatorEnactments(escalatedNodeName, escalatedEnactment, contingentEnactment, jobDescriptor, processName, null, dueBefore, dueAfter, waiting, active, completed, cancelled, skipped, _Proxy);
                List result = new ArrayList();
                Iterator it = escalators.iterator();
                while (it.hasNext()) {
                    NodeEnactment nodeEnactment = (NodeEnactment)it.next();
                    boolean include = true;
                    // With actorId u1, a non-Assignable escalator is dropped, and one held by u2
                    // is dropped. One held by u1 or by nobody stays only if isAssignableToActor
                    // says u1 may take it. With no actorId, every escalator goes on to the
                    // visibility check.
                    if (actorId != null) {
                        if (nodeEnactment instanceof Assignable) {
                            String assignedActorId = ((Assignable)nodeEnactment).getActorId();
                            if (assignedActorId != null && !assignedActorId.equals(actorId)) {
                                include = false;
                            } else {
                                if (!_assignments.isAssignableToActor((Assignable)nodeEnactment, actorId, false)) include = false;
                            }
                        } else {
                            include = false;
                        }
                    }
                    if (include) {
                        OptimisedSecurityExpressionProvider sec = new OptimisedSecurityExpressionProvider(nodeEnactment, _Proxy);
                        if (_security.isVisibleTo(sec, caller)) result.add(nodeEnactment.getEnactmentDescriptor(_Proxy, language));
                    }
                }
                return result;
            }
        });
    }

}
