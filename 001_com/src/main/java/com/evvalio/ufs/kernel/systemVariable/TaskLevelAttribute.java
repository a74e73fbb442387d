/*
 * Shared base for system variables whose names encode a task, written as $WF_, the task name, a
 * separator and a suffix. Each subclass supplies its suffix, and a caller sets the full variable
 * name through setFieldName before reading or writing the value. The lookup helpers strip the
 * prefix and suffix with extractTaskName, then ask the job's process version, the job, or a work
 * stream for the task or its latest enactment. The form engine proxy, reached through the job's
 * user state, goes with every lookup.
 */
package com.evvalio.ufs.kernel.systemVariable;

import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Task;

import java.sql.SQLException;

/**
 *  Abstract base class for system variables that expose task level attributes.
 */
public abstract class TaskLevelAttribute extends SystemField {
    /**
     * The full system variable name; it is null until setFieldName runs, and extractTaskName fails
     * with a NullPointerException if given null.
     */
    private String fieldName;

    protected static final String WF_PREFIX = "$WF_";

    protected TaskLevelAttribute() {
        super();
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * Getter for the suffix to the variable names found in the subclasses.
     * 
     * @return the suffix to the variable names.
     */
    protected abstract String getSuffix();

    /*
     * Retrieves the task defined by the system variable name.
     */
    protected Task getTask(JobContext jobContext, String systemVariableName) throws SQLException, PersistenceException {
        // Resolves the task in the job's process definition, so it finds the model task even when
        // no enactment exists; TaskPriority uses it as a fallback in that case.
        ProcessVersion procVersion = jobContext.getJob().getProcess(jobContext.getJob().getUserState().getFormEngine().getProxy());
        return (Task)procVersion.getNodeByName(extractTaskName(systemVariableName));
    }

    /**
     * The two job-wide lookups differ only in which Job method they delegate to, while
     * getLatestEnactment searches a single work stream instead.
     */
    protected InteractiveTaskEnactment latestLiveInteractiveTaskEnactment(JobContext jobContext,
            String systemVariableName) throws SQLException, PersistenceException {

        Job job = jobContext.getJob();
        return job.latestLiveInteractiveTaskEnactment(
                extractTaskName(systemVariableName), job.getUserState().getFormEngine().getProxy());
    }

    protected InteractiveTaskEnactment latestInteractiveTaskEnactment(JobContext jobContext, String systemVariableName)
    throws SQLException, PersistenceException {

        Job job = jobContext.getJob();
        return job.latestInteractiveTaskEnactment(extractTaskName(systemVariableName),
                job.getUserState().getFormEngine().getProxy());
    }

    protected InteractiveTaskEnactment getLatestEnactment(JobContext jobContext, String systemVariableName,
            WorkStream stream) throws SQLException, PersistenceException {

        return stream
        .latestEnactment(extractTaskName(systemVariableName), jobContext.getJob().getUserState().getFormEngine()
                .getProxy());
    }

    /**
     * Drops the first WF_PREFIX.length() characters without checking them, then the suffix and one
     * separator: for $WF_Approve_STATE the rest is Approve_STATE, 13 characters, minus 5 for STATE
     * and 1 for the underscore leaves 7, giving Approve. A name shorter than the prefix plus the
     * suffix plus one throws StringIndexOutOfBoundsException.
     */
    protected String extractTaskName(String fieldName) {
        String end = fieldName.substring(WF_PREFIX.length());
        return end.substring(0, (end.length() - getSuffix().length()) - 1); 
    }
}
