package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.process.Task;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * System activity with no columns beyond the parent's five. Its go method only records its id in a
 * system property.
 */
public class JavaActivityVersion extends SystemActivityVersion {
    /**
     * Create Activity Version based on given constraints.
     * 
     * @param id
     * @param activity
     */
    public JavaActivityVersion(String id, Activity activity) {
        super(id, activity);
    }

    /**
     * Load from resultset
     * 
     * @param id
     * @param rs
     * @throws PersistenceException
     */
    public JavaActivityVersion(String id, ResultSet rs, IUFSServletContextProxy servlet) throws PersistenceException {
        super(id);
        load(rs, servlet);
    }

    /**
     * Execute this task
     * 
     * @param job
     * @param nodeActivation
     */
    public void go(Job job, NodeEnactment nodeActivation) {
        String result = System.getProperty("JavaActivityResult");
        // The id is appended to the JVM-wide JavaActivityResult property, so runs in one JVM
        // accumulate. If the property is unset, the concatenation starts with the text "null".
        System.setProperty("JavaActivityResult", result + _id);
    }

    /**
     * Opens a Job and therefore the first (and only) node in the activity.
     * 
     * @param workStream
     * @param task The task that initiated the openJob.
     * @param jobId The jobID if known.
     * @param AREAId The AREA calling the operation.
     * @param servlet HttpServlet Servlet used to call persistence layer.
     * @returns NodeEnactment
     * @throws SQLException if a persistence error occurs
     */
    public NodeEnactment openJob(WorkStream workStream, Task task, String jobId, String AREAId, IUFSServletContextProxy servlet) throws PersistenceException, SQLException {
        // Only a system task enactment is built; the job id and AREA id go to the audit record
        // alone.
        NodeEnactment nodeEnactment = new SystemTaskEnactment(workStream, task, servlet);
        Audit.NodeOpened(nodeEnactment, jobId, AREAId, servlet);
        return nodeEnactment;
    }

    /**
     * Get a comma delmeted list of column names specific to this activity.
     * 
     * @returns String The list of column names
     */
    public String getAttributeColumnNames() {
        // Only the parent's five columns are used; this type stores nothing extra.
        return "activity_id, version, completions, e_state, class";
    }
}
