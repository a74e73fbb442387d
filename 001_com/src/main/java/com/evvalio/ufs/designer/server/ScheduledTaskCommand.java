/*
 * Administers scheduled tasks by acting on the first of seven parameter keys found, tested in a
 * fixed order. Listing tasks or logs, updating, deleting and reading a task's parameters all call
 * ScheduledTask methods with the session's proxy. For the two list reads, a new ScheduledTask is
 * created only to make the call. NEXT_SEQUENCE draws a value from ScheduledTaskSequence, and
 * CHECK_EXISTENCE looks up a trigger id together with a task id. Results are boxed for the client,
 * and null is returned when no known key is present.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.batch.ScheduledTask;
import com.evvalio.ufs.batch.ScheduledTaskSequence;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.InvalidClassException;

import java.util.Vector;

/**
 * Command Object for administering the scheduled tasks.
 */
public class ScheduledTaskCommand extends ClientCommand {

    public ScheduledTaskCommand(String user) {
        super(user);
    }

    public Object execute() throws FormException {
        if ( parameters.containsKey("LIST") ) {
            return listTasks();
        } else if ( parameters.containsKey("LIST_LOGS") ) {
            return listTaskLogs();
        } else if ( parameters.containsKey("UPDATE") ) {
            ScheduledTask task = (ScheduledTask) parameters.get("UPDATE");
            task.updateTask(parms.getProxy());
            // An empty string is returned as the acknowledgement for a completed update.
            return ("");
        } else if ( parameters.containsKey("NEXT_SEQUENCE") ) {
            return getNextTaskSequenceId();
        } else if ( parameters.containsKey("CHECK_EXISTENCE") ) {
            String triggerId = (String) parameters.get("CHECK_EXISTENCE");
            Long taskId = (Long) parameters.get("TASK_ID");
            long existingTaskId = ScheduledTask.doesTriggerExistInDatabase(triggerId, taskId, parms.getProxy());
            // The id found by the lookup is boxed as a Long for the client.
            return new Long(existingTaskId);
        } else if ( parameters.containsKey("GET_PARAMETERS") ) {
            ScheduledTask task = (ScheduledTask) parameters.get("GET_PARAMETERS");
            try {
            	task.readTaskParametersFromDatabase(parms.getProxy());
            } catch (InvalidClassException e) {
            	return new ExceptionWrapper(e);
            }
            // The parameters are loaded into the task by the read above, then returned from it.
            return task.getParameters();
        } else if ( parameters.containsKey("DELETE") ) {
            ScheduledTask task = (ScheduledTask) parameters.get("DELETE");
            task.deleteTask(parms.getProxy());
            return ("");
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.evvalio.ufs.designer.server.ClientCommand#getSecurityType()
     */
    String getSecurityType() {
        return ("DESIGNER_SCHEDULER_ADMINISTRATION");
    }

    private Vector listTasks() throws FormException {
        ScheduledTask task = new ScheduledTask();
        return (task.readTasksFromDatabase(parms.getProxy()));
    }

    private Vector listTaskLogs() throws FormException {
        ScheduledTask task = new ScheduledTask();
        return (task.readTaskLogsFromDatabase(parms.getProxy()));
    }

    private Integer getNextTaskSequenceId() throws FormException {
        ScheduledTaskSequence seq = new ScheduledTaskSequence(parms.getProxy());
        // Returns the value given by incrementSequence, boxed as an Integer.
        return new Integer(seq.incrementSequence());
    }
}
