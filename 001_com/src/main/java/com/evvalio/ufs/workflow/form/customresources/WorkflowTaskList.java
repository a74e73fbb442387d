/*
 * Turns workflow tasks into form data, either as a table of rows or as single-field values for one
 * task. fetchTable reads the filter fields, asks the workflow manager for matching tasks through
 * getTaskList, optionally sorts them with TaskListComparator, and writes one row per task. execute
 * routes the FETCH command to performFetch, which looks up one task by its node ID and sets the
 * matching form fields. Both paths fill only the output fields the request declares, and both turn
 * database timestamps into UTC longs through getTimestampAdjustedToUtc.
 */
package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.DateTimeUtil;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.ProcessException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Class to provide the ability to display workflow task lists.
 */
public class WorkflowTaskList extends AbstractWorkflowList {
    /**
     * Names of the form fields that carry filter values into fetchTable; each is read through
     * getFilterFieldValue with the request.
     */
    private static final String TASK_ID_FILTER_FIELD_NAME = "TASK_ID_FILTER_FIELD_NAME";
    private static final String JOB_ID_FILTER_FIELD_NAME = "JOB_ID_FILTER_FIELD_NAME";
    private static final String TASK_PROCESS_FILTER_FIELD_NAME = "TASK_PROCESS_FILTER_FIELD_NAME";
    private static final String TASK_ACTOR_FILTER_FIELD_NAME = "TASK_ACTOR_FILTER_FIELD_NAME";
    private static final String TASK_ASSIGNABLE_TO_ACTOR_FILTER_FIELD_NAME = "TASK_ASSIGNABLE_TO_ACTOR_FILTER_FIELD_NAME";
    private static final String TASK_VISIBLE_TO_ACTOR_FILTER_FIELD_NAME = "TASK_VISIBLE_TO_ACTOR_FILTER_FIELD_NAME";
    private static final String TASK_VISIBLE_TO_POOL_FILTER_FIELD_NAME = "TASK_VISIBLE_TO_POOL_FILTER_FIELD_NAME";
    private static final String TASK_ASSIGNABLE_TO_ROLE_FILTER_FIELD_NAME = "TASK_ASSIGNABLE_TO_ROLE_FILTER_FIELD_NAME";
    private static final String TASK_UNASSIGNED_FILTER_FIELD_NAME = "TASK_UNASSIGNED_FILTER_FIELD_NAME";
    private static final String TASK_WAITING_FILTER_FIELD_NAME = "TASK_WAITING_FILTER_FIELD_NAME";
    private static final String TASK_ACTIVE_FILTER_FIELD_NAME = "TASK_ACTIVE_FILTER_FIELD_NAME";
    private static final String TASK_PAUSED_FILTER_FIELD_NAME = "TASK_PAUSED_FILTER_FIELD_NAME";
    private static final String TASK_COMPLETED_FILTER_FIELD_NAME = "TASK_COMPLETED_FILTER_FIELD_NAME";
    private static final String TASK_CANCELLED_FILTER_FIELD_NAME = "TASK_CANCELLED_FILTER_FIELD_NAME";
    private static final String TASK_FAILED_FILTER_FIELD_NAME = "TASK_FAILED_FILTER_FIELD_NAME";
    private static final String TASK_SKIPPED_FILTER_FIELD_NAME = "TASK_SKIPPED_FILTER_FIELD_NAME";
    private static final String TASK_CLASS_FILTER_FIELD_NAME = "TASK_CLASS_FILTER_FIELD_NAME";
    /**
     * Filter field names handed to the parent class through getParamNames; the order here differs
     * from the order of the constants above, with the task class field listed third.
     */
    private static final String[] PARAM_NAMES = new String[]{
        TASK_ID_FILTER_FIELD_NAME,
        JOB_ID_FILTER_FIELD_NAME,
        TASK_CLASS_FILTER_FIELD_NAME,
        TASK_PROCESS_FILTER_FIELD_NAME,
        TASK_ACTOR_FILTER_FIELD_NAME,
        TASK_ASSIGNABLE_TO_ACTOR_FILTER_FIELD_NAME,
        TASK_VISIBLE_TO_ACTOR_FILTER_FIELD_NAME,
        TASK_VISIBLE_TO_POOL_FILTER_FIELD_NAME,
        TASK_ASSIGNABLE_TO_ROLE_FILTER_FIELD_NAME,
        TASK_UNASSIGNED_FILTER_FIELD_NAME,
        TASK_WAITING_FILTER_FIELD_NAME,
        TASK_ACTIVE_FILTER_FIELD_NAME,
        TASK_PAUSED_FILTER_FIELD_NAME,
        TASK_COMPLETED_FILTER_FIELD_NAME,
        TASK_CANCELLED_FILTER_FIELD_NAME,
        TASK_FAILED_FILTER_FIELD_NAME,
        TASK_SKIPPED_FILTER_FIELD_NAME,
    };

    /**
     * Output column names. fetchTable and performFetch compare them with
     * resourceRequest.getFieldNames(), so a value is written only when the form declares a field
     * with exactly this name.
     */
    private static final String JOB_ID = "JOB_ID";
    private static final String PROCESS_NAME = "PROCESS_NAME";
    private static final String PROCESS_VERSION = "PROCESS_VERSION";
    private static final String JOB_SEQUENCE = "JOB_SEQUENCE";
    private static final String TASK_NAME = "TASK_NAME";
    private static final String TASK_PRIORITY = "TASK_PRIORITY";
    private static final String TASK_ID = "TASK_ID";
    private static final String TASK_DESCRIPTION = "TASK_DESCRIPTION";
    private static final String STATE = "STATE";
    private static final String CREATION_DATE = "CREATION_DATE";
    private static final String MODIFICATION_DATE = "MODIFICATION_DATE";
    private static final String ACTOR = "ACTOR";
    private static final String POOLED_ACTORS = "POOLED_ACTORS";

    /**
     * Implementation of fetch.
     *
     * @see com.evvalio.ufs.mapping.CustomisableResource
     *      ebasemustuse required_fields = "" ebasemustuse input_fields =
     *      "TASK_CLASS_FILTER_FIELD_NAME,TASK_ID_FILTER_FIELD_NAME,JOB_ID_FILTER_FIELD_NAME,TASK_PROCESS_FILTER_FIELD_NAME,
     *      TASK_ACTOR_FILTER_FIELD_NAME,TASK_ASSIGNABLE_TO_ROLE_FILTER_FIELD_NAME ,
     *      TASK_ASSIGNABLE_TO_ACTOR_FILTER_FIELD_NAME,TASK_VISIBLE_TO_ACTOR_FILTER_FIELD_NAME,TASK_VISIBLE_TO_POOL_FILTER_FIELD_NAME,
     *      TASK_UNASSIGNED_FILTER_FIELD_NAME,TASK_WAITING_FILTER_FIELD_NAME,TASK_ACTIVE_FILTER_FIELD_NAME,TASK_PAUSED_FILTER_FIELD_NAME ,
     *      TASK_COMPLETED_FILTER_FIELD_NAME,TASK_CANCELLED_FILTER_FIELD_NAME,TASK_FAILED_FILTER_FIELD_NAME,TASK_SKIPPED_FILTER_FIELD_NAME" ebasemustuse
     *      output_fields = "JOB_ID,PROCESS_NAME,PROCESS_VERSION,JOB_SEQUENCE,TASK_NAME,TASK_PRIORITY,
     *      TASK_ID,TASK_DESCRIPTION,STATE,CREATION_DATE,MODIFICATION_DATE,ACTOR,POOLED_ACTORS"
     */
    @Override
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        // The request must also be an EbaseInternalResourceRequestInterface, or this cast throws
        // ClassCastException; getTaskList makes the same cast.
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
        // 5 is the Workflow Client product feature
        if ( !internalRequestInterface.getFormEngine().getProxy().getLicenceManager()
            .isProductFeatureLicensed(5) ) {
            // When the feature is unlicensed the method returns before setTableData, so the table
            // is left as it was rather than emptied.
            ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
            return;
        }

        // String filters are passed through unchanged, so an absent filter simply stays whatever
        // getFilterFieldValue returned for it.
        String taskId = getFilterFieldValue(TASK_ID_FILTER_FIELD_NAME, resourceRequest);
        String jobId = getFilterFieldValue(JOB_ID_FILTER_FIELD_NAME, resourceRequest);
        String taskClass = getFilterFieldValue(TASK_CLASS_FILTER_FIELD_NAME, resourceRequest);
        String processName = getFilterFieldValue(TASK_PROCESS_FILTER_FIELD_NAME, resourceRequest);
        String actorId = getFilterFieldValue(TASK_ACTOR_FILTER_FIELD_NAME, resourceRequest);
        String assignableToActor = getFilterFieldValue(TASK_ASSIGNABLE_TO_ACTOR_FILTER_FIELD_NAME, resourceRequest);
        String assignableToRole = getFilterFieldValue(TASK_ASSIGNABLE_TO_ROLE_FILTER_FIELD_NAME, resourceRequest);

        // Every yes/no filter is true only for the exact string "Y"; "y", "yes" or null all count
        // as false.
        String val = getFilterFieldValue(TASK_UNASSIGNED_FILTER_FIELD_NAME, resourceRequest);
        boolean unassigned = "Y".equals(val);

        // Unlike the other flags, this one defaults to true and is switched off only by the exact
        // value "N", so a blank or missing field still includes the actor's own tasks.
        boolean includeUserTasks = true;
        val = getFilterFieldValue(TASK_VISIBLE_TO_ACTOR_FILTER_FIELD_NAME, resourceRequest);
        if ( "N".equals(val) ) {
            includeUserTasks = false;
        }

        val = getFilterFieldValue(TASK_VISIBLE_TO_POOL_FILTER_FIELD_NAME, resourceRequest);
        boolean includePooledTasks = "Y".equals(val);

        //Filter of task state
        val = getFilterFieldValue(TASK_WAITING_FILTER_FIELD_NAME, resourceRequest);
        // All seven state flags are passed separately to getFilteredTasks, so their combined
        // meaning is decided by the workflow manager.
        boolean waiting = "Y".equals(val);

        val = getFilterFieldValue(TASK_ACTIVE_FILTER_FIELD_NAME, resourceRequest);
        boolean active = "Y".equals(val);

        val = getFilterFieldValue(TASK_PAUSED_FILTER_FIELD_NAME, resourceRequest);
        boolean paused = "Y".equals(val);

        val = getFilterFieldValue(TASK_COMPLETED_FILTER_FIELD_NAME, resourceRequest);
        boolean completed = "Y".equals(val);

        val = getFilterFieldValue(TASK_CANCELLED_FILTER_FIELD_NAME, resourceRequest);
        boolean cancelled = "Y".equals(val);

        val = getFilterFieldValue(TASK_FAILED_FILTER_FIELD_NAME, resourceRequest);
        boolean failed = "Y".equals(val);

        val = getFilterFieldValue(TASK_SKIPPED_FILTER_FIELD_NAME, resourceRequest);
        boolean skipped = "Y".equals(val);

        // The task ID and class filters are passed in a different order here than they are read,
        // matching the parameter order of getTaskList.
        List taskList = getTaskList(resourceRequest, taskClass, taskId, jobId, processName, actorId,
            assignableToActor, includeUserTasks, includePooledTasks, assignableToRole, unassigned,
            waiting, active, paused, completed, cancelled, failed, skipped);

        // The list keeps the manager's order unless an assignable-to actor is given. In that case
        // TaskListComparator puts tasks held by that actor first, then unassigned tasks, then
        // tasks held by others.
        if ( !StringUtil.isStringNullOrEmpty(assignableToActor) ) {
            Collections.sort(taskList, new TaskListComparator(assignableToActor));
        }

        // The request's declared field names decide which cells each row gets; output names the
        // form does not declare are never looked up.
        Collection fieldNames = resourceRequest.getFieldNames();
        TableDataInterface tdi = resourceRequest.createNewTableData();
        Iterator tasks = taskList.iterator();
        while ( tasks.hasNext() ) {
            NodeEnactmentDescriptorImpl desc = (NodeEnactmentDescriptorImpl) tasks.next();
            TableRow row = tdi.createNewRow();
            Iterator fields = fieldNames.iterator();
            while ( fields.hasNext() ) {
                // Starts null for each field so that a name matching neither chain below adds no
                // cell to the row.
                Object obj = null;
                String fieldName = (String) fields.next();

                if ( fieldName.equals(JOB_ID) ) {
                    obj = desc.getJobDescriptor().getIdentifier();
                } else if ( fieldName.equals(PROCESS_NAME) ) {
                    obj = desc.getProcessName();
                } else if ( fieldName.equals(TASK_ID) ) {
                    obj = desc.getIdentifier();
                } else if ( fieldName.equals(STATE) ) {
                    obj = desc.getState().toString();
                } else if ( fieldName.equals(PROCESS_VERSION) ) {
                    // Version and sequence are wrapped in Integer objects because row cells hold
                    // objects.
                    obj = new Integer(desc.getProcessVersion());
                } else if ( fieldName.equals(JOB_SEQUENCE) ) {
                    obj = new Integer(desc.getJobSequence());
                } else if ( fieldName.equals(TASK_NAME) ) {
                    obj = desc.getNodeName();
                } else if ( fieldName.equals(TASK_DESCRIPTION) ) {
                    obj = desc.getDescription();
                }

                // Priority, dates and actor fields exist only on interactive task descriptors; for
                // other tasks these columns are left out of the row.
                if ( desc instanceof WorkflowManagement.InteractiveTaskEnactmentDescriptor ) {
                    WorkflowManagement.InteractiveTaskEnactmentDescriptor itDesc = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) desc;
                    if ( fieldName.equals(TASK_PRIORITY) ) {
                        obj = new Integer(itDesc.getPriority());
                    } else if ( fieldName.equals(CREATION_DATE) ) {
                        obj = getTimestampAdjustedToUtc(itDesc.getCreationDate());
                    } else if ( fieldName.equals(MODIFICATION_DATE) ) {
                        obj = getTimestampAdjustedToUtc(itDesc.getModificationDate());
                    } else if ( fieldName.equals(ACTOR) ) {
                        obj = itDesc.getActorId();
                    } else if ( fieldName.equals(POOLED_ACTORS) ) {
                        // Joins the pooled actor IDs with ", " and skips empty strings. Example:
                        // ["anna", "", "ben"] gives "anna, ben". If every ID is empty, or the
                        // collection is empty, result stays null and no cell is added.
                        Collection pooledActors = itDesc.getPooledActorIds();
                        String result = null;
                        Iterator it = pooledActors.iterator();
                        boolean first = true;
                        while ( it.hasNext() ) {
                            String act = (String) it.next();
                            if ( act.length() > 0 ) {
                                if ( first ) {
                                    result = act;
                                    first = false;
                                } else {
                                    result += ", " + act;
                                }
                            }
                        }
                        obj = result;
                    }
                }
                // Null values are left out instead of being stored as empty cells, so a missing
                // description or actor shows up as an absent cell.
                if ( obj != null ) {
                    row.addCell(fieldName, obj);
                }
            }
            tdi.addRow(row);
        }
        // The finished table replaces the data for tableId in a single call, after every row has
        // been built.
        resourceRequest.setTableData(tableId, tdi);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Overridden in order to support fetching task information by node ID.
     */
    @Override
    public String execute(ResourceRequestInterface resourceRequest, String command) throws ProcessException {
        // Only "FETCH" is handled here; any other command, including one that differs only in
        // case, goes to the parent implementation.
        if ( command.equals("FETCH") ) {
            return performFetch(resourceRequest);
        }
        return super.execute(resourceRequest, command);
    }

    /**
     * Handles fetching details of a task.  Expects a field called NODE_ID to be defined.  This
     * should be set to the node ID of the task to fetch. If not found, an EMPTY response is returned.
     *
     * @param resourceRequest The resource request.
     *
     * @return OK if successful, EMPTY if not found or NODE_ID is missing, READ_ERROR if the fetch failed
     */
    private String performFetch(ResourceRequestInterface resourceRequest) {
        // A missing NODE_ID field returns EMPTY rather than READ_ERROR, so callers cannot tell it
        // apart from a node that was not found.
        String nodeId = null;
        try {
            // The field value is cast straight to String; a field holding any other type throws
            // ClassCastException, which the FormException handlers below do not catch.
            nodeId = (String) resourceRequest.getFieldValue("NODE_ID");
        }
        catch (FormException e) {
            ELogger.log(NoLevel.NO_LEVEL,
                "Form field NODE_ID not found. This must be defined in order to fetch the node's details.",
                false);
            return "EMPTY";
        }

        try {
            // The node ID is used as the task ID filter and every other filter is null or false.
            // This includes includeActorTasks, which fetchTable defaults to true.
            List tasks = getTaskList(resourceRequest, null, nodeId, null, null, null, null,
                false, false, null, false, false, false, false, false, false, false, false);
            // Only the first descriptor returned is used; any further matches are ignored.
            if ( tasks.size() <= 0 ) {
                return "EMPTY";
            } else {
                NodeEnactmentDescriptorImpl nodeEnactmentDesc = (NodeEnactmentDescriptorImpl) tasks.get(0);
                Collection fieldNames = resourceRequest.getFieldNames();

                setTaskFieldValue(JOB_ID, nodeEnactmentDesc.getJobDescriptor().getIdentifier(),
                    fieldNames, resourceRequest);
                setTaskFieldValue(PROCESS_NAME, nodeEnactmentDesc.getProcessName(), fieldNames,
                    resourceRequest);
                setTaskFieldValue(PROCESS_VERSION, new Integer(nodeEnactmentDesc.getProcessVersion()),
                    fieldNames, resourceRequest);
                setTaskFieldValue(JOB_SEQUENCE, new Integer(nodeEnactmentDesc.getJobSequence()),
                    fieldNames, resourceRequest);
                setTaskFieldValue(TASK_NAME, nodeEnactmentDesc.getNodeName(), fieldNames,
                    resourceRequest);
                setTaskFieldValue(STATE, nodeEnactmentDesc.getState().toString(), fieldNames,
                    resourceRequest);
                setTaskFieldValue(TASK_DESCRIPTION, nodeEnactmentDesc.getDescription(), fieldNames,
                    resourceRequest);
                // As in fetchTable, priority, dates and actors are set only for interactive task
                // descriptors; other fields keep whatever values they had.
                if ( nodeEnactmentDesc instanceof WorkflowManagement.InteractiveTaskEnactmentDescriptor ) {
                    WorkflowManagement.InteractiveTaskEnactmentDescriptor itDesc = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) nodeEnactmentDesc;
                    setTaskFieldValue(TASK_PRIORITY, new Integer(itDesc.getPriority()), fieldNames,
                        resourceRequest);
                    Object creationDate = getTimestampAdjustedToUtc(itDesc.getCreationDate());
                    setTaskFieldValue(CREATION_DATE, creationDate, fieldNames,
                        resourceRequest);
                    Object modificationDate = getTimestampAdjustedToUtc(itDesc.getModificationDate());
                    setTaskFieldValue(MODIFICATION_DATE, modificationDate, fieldNames,
                        resourceRequest);
                    setTaskFieldValue(ACTOR, itDesc.getActorId(), fieldNames, resourceRequest);
                    // Here the pooled actor IDs are passed as the raw collection, whereas
                    // fetchTable joins them into one comma-separated string.
                    setTaskFieldValue(POOLED_ACTORS, itDesc.getPooledActorIds(), fieldNames,
                        resourceRequest);
                }
                return "OK";
            }
        }
        catch (FormException e) {
            ELogger.log(NoLevel.NO_LEVEL,
                "Failed to fetch details for node " + nodeId + ": " + e.getMessage(), false);
            return "READ_ERROR";
        }
    }

    private void setTaskFieldValue(String fieldName,
        Object fieldValue,
        Collection fieldNames,
        ResourceRequestInterface resourceRequest)
        throws FormException
    {
        // Fields the form does not declare are skipped silently, so a form needs to define only
        // the outputs it uses.
        if ( fieldNames.contains(fieldName) ) {
            resourceRequest.setFieldValue(fieldName, fieldValue);
        }
    }

    @Override
    public Collection getCommandNames() {
        // FETCH is the only name returned; commands of the parent class are not added to this
        // list.
        ArrayList names = new ArrayList();
        names.add("FETCH");
        return names;
    }

    private List getTaskList(ResourceRequestInterface resourceRequest,
        String taskClass,
        String taskId,
        String jobId,
        String processName,
        String actorId,
        String assignableToActor,
        boolean includeActorTasks,
        boolean includePooledTasks,
        String assignableToRole,
        boolean unassigned,
        boolean waiting,
        boolean active,
        boolean paused,
        boolean completed,
        boolean cancelled,
        boolean failed,
        boolean skipped)
        throws FormException
    {
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
        // The language ID of the current user's runtime wrapper is passed to the manager along
        // with the filters.
        RuntimeHeadlessWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper();
        // The caller's ID is taken from SecurityUtil rather than from the request, and
        // getFilteredTasks receives it as its last argument.
        String callerId = SecurityUtil.getUserId();
        WorkflowManagement mgr = getWorkflowManager();
        String errorMsg = "Error getting task list from workflow system";
        try {
            // The list comes back from the manager unchanged; fetchTable may then sort it in
            // place.
            List tasks = mgr.getFilteredTasks(taskClass, taskId, jobId, processName, actorId, assignableToActor,
                includeActorTasks, includePooledTasks, assignableToRole, unassigned, waiting, active, paused,
                completed, cancelled, failed, skipped, wrapper.getUsersLanguageId(), callerId);

            return tasks;
        } catch (PersistenceException e) {
            // All four workflow exceptions are handed to fail with the same message, so the
            // message alone does not show which kind occurred.
            fail(e, errorMsg);
        } catch (WorkflowManagementException e) {
            fail(e, errorMsg);
        } catch (ConcurrentUpdateException e) {
            fail(e, errorMsg);
        } catch (WorkflowSecurityException e) {
            fail(e, errorMsg);
        }

        // Reached only if fail returns normally for the caught exception.
        return null;
    }

    @Override
    protected String[] getParamNames() {
        // Returns the shared static array itself, not a copy.
        return PARAM_NAMES;
    }

    /**
     * Returns the specified date as UTC, if it is a database 'Timestamp'.
     */
    private Object getTimestampAdjustedToUtc(Date date) {
        // Only Timestamp values are converted; the result is a Long from
        // DateTimeUtil.getUtcValueFromTimestamp, so the cell type for the same column can be Long
        // or Date.
        if ( date instanceof Timestamp ) {
            long l = DateTimeUtil.getUtcValueFromTimestamp((Timestamp) date);

            return new Long(l);
        }

        // Plain Date values and null come back unchanged; a null date then adds no cell in
        // fetchTable.
        return date;
    }

    /**
     * Orders tasks for one actor ID, compared ignoring case. Tasks held by that actor come first,
     * then tasks with no actor, then tasks held by anyone else; ties are broken by ascending
     * priority and then by earlier creation date.
     */
    private class TaskListComparator implements Comparator {
        private String actorId;

        public TaskListComparator(String actorId) {
            this.actorId = actorId;
        }

        /**
         * Returns 0 when either object is not an interactive descriptor, so such tasks keep their
         * relative position in Collections.sort, which is stable.
         */
        public int compare(Object obj1, Object obj2) {

            if ( obj1 instanceof WorkflowManagement.InteractiveTaskEnactmentDescriptor
                && obj2 instanceof WorkflowManagement.InteractiveTaskEnactmentDescriptor )
            {
                WorkflowManagement.InteractiveTaskEnactmentDescriptor task1 = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) obj1;
                WorkflowManagement.InteractiveTaskEnactmentDescriptor task2 = (WorkflowManagement.InteractiveTaskEnactmentDescriptor) obj2;

                String t1actor = task1.getActorId();
                String t2actor = task2.getActorId();

                // A task with an empty or null actor sorts after one held by actorId (compared
                // ignoring case).
                if ( StringUtil.isStringNullOrEmpty(t1actor)
                    && t2actor != null
                    && t2actor.equalsIgnoreCase(actorId) )
                {
                    return 1;
                }

                // Mirror of the check above: a task held by actorId sorts before one with no
                // actor.
                if ( StringUtil.isStringNullOrEmpty(t2actor)
                    && t1actor != null
                    && t1actor.equalsIgnoreCase(actorId) )
                {
                    return -1;
                }

                // A task held by actorId, or with no actor, sorts before one held by a different
                // actor. Example with actorId "bob": "BOB" vs "alice" gives -1, and "" vs "alice"
                // also gives -1.
                if ( ( StringUtil.isStringNullOrEmpty(t1actor) || t1actor.equalsIgnoreCase(actorId) )
                    && ( !StringUtil.isStringNullOrEmpty(t2actor) && !t2actor.equalsIgnoreCase(actorId) ) )
                {
                    return -1;
                }

                // Mirror of the previous rule: a task held by someone other than actorId sorts
                // after one that is unassigned or held by actorId.
                if ( !StringUtil.isStringNullOrEmpty(t1actor)
                    && !t1actor.equalsIgnoreCase(actorId)
                    && ( StringUtil.isStringNullOrEmpty(t2actor) ||
                    t2actor.equalsIgnoreCase(actorId) ) )
                {
                    return 1;
                }

                // Reached only when both tasks are in the same group. Example: two unassigned
                // tasks with priorities 5 and 2 compare as 5 against 2, giving a positive result,
                // so the priority 2 task comes first.
                if ( task1.getPriority() != task2.getPriority() ) {
                    return ( new Integer(task1.getPriority()) ).compareTo(new Integer(task2.getPriority()));
                }

                // Earlier creation dates first; a task with no creation date sorts after one with a
                // date.
                if ( task1.getCreationDate() != null && task2.getCreationDate() != null ) {
                    return task1.getCreationDate().compareTo(task2.getCreationDate());
                }
                // Exactly one creation date is null here, and the task with the null date sorts
                // after the one that has a date.
                if ( task1.getCreationDate() != task2.getCreationDate() ) {
                    return task1.getCreationDate() == null ? 1 : -1;
                }
            }
            // Two tasks with equal priority and no creation dates compare as equal.
            return 0;
        }

    }

}
