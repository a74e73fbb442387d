/*
 * Writes workflow audit events as rows of the workflow_history table and reads them back as Audit
 * objects. Each static event method (jobs, node enactments, tasks, processes) formats a message
 * and a source text, builds an Audit at the user-visible level and saves it through
 * PersistenceHelper with the servlet context proxy. The instance methods supply the table name,
 * column list, key and insert parameter bindings, load SQL and row mapping that the persistence
 * interfaces ask for. A row's key is process name, process version, job sequence, node enactment
 * sequence and logged time. The static query methods open their own connection, bind parameters in
 * the same order as the SQL fragments they append, and close the statement and connection in
 * finally blocks.
 */
package com.evvalio.ufs.workflow.server.auditing;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentLoadable;
import com.evvalio.ufs.utility.PersistentSaveable;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.Constants;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.Fallible;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.enactment.SystemTaskEnactment;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.WorkflowProcess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * One instance stands for one history row; it can be built from event data through the public
 * constructors or from a result set row through the private one.
 */
public class Audit
    implements PersistentLoadable, PersistentSaveable, Constants, AuditConstants, Serializable,
               com.evvalio.ufs.workflow.server.external.Audit
{
    /**
     * User-visible audit level.
     */
    public static final int LEVEL_USER_VISIBLE = 0;

    /**
     * More detailed audit level than the user-visible one.
     */
    public static final int LEVEL_DETAILED = 1;

    /**
     * First key column; bound as a string in both bindKeys and populateInsertStmt.
     */
    String _processName = null;
    private int _processVersion = 0;
    /**
     * Stays -1 only until a constructor or populate sets it.
     */
    private int _jobSequence = -1;
    /**
     * Keeps -1 for records made through the first constructor, which covers job-level and
     * process-level records; only the second constructor and populate replace it.
     */
    private int _nodeEnactmentSequence = -1;
    /**
     * Creation time in milliseconds since the epoch, taken when the object is built; it is the
     * fifth key column, so it is what tells apart records that share the other four key values.
     */
    private long _logged = new Date().getTime();
    private String _message = null;
    private String _source = null;
    private int _level = 0;
    private String _reason = null;
    /**
     * A non-null caller passed to a constructor replaces this default, while populate copies the
     * column as it is, null included.
     */
    private String _caller = "Unknown";
    
    /**
     * Not one of the persisted columns; only FilteredAuditRecords fills it, from the node
     * enactment joined to the row.
     */
    private String _nodeDescriptorIdentifier;

    public static final String TABLE_NAME = "workflow_history";
    private static final String COLUMN_NAME_LOGGED = "logged";
    private static final String COLUMN_NAME_SOURCE = "source";
    private static final String COLUMN_NAME_TEXT = "message";
    /**
     * The level column is named alevel; the USER_VISIBLE and LEVEL_QUALIFICATION filters use that
     * same name.
     */
    private static final String COLUMN_NAME_LEVEL = "alevel";
    private static final String COLUMN_NAME_REASON = "reason";
    private static final String COLUMN_NAME_CALLER = "caller";

    /**
     * Column order here must match the ten bind positions in populateInsertStmt, from process_name
     * at 1 to caller at 10; reordering one without the other stores values in the wrong columns.
     */
    private static final String AUDIT_ATTRIBUTES = "process_name" + ", " +
            "process_version" + ", " +
            "job_sequence" + ", " +
            "node_enactment_sequence" + ", " +
            COLUMN_NAME_LOGGED + ", " +
            COLUMN_NAME_SOURCE + ", " +
            COLUMN_NAME_TEXT + ", " +
            COLUMN_NAME_LEVEL + ", " +
            COLUMN_NAME_REASON + ", " +
            COLUMN_NAME_CALLER;

    /**
     * Five placeholders whose order matches bindKeys: name at offset+1, version at offset+2, job
     * at offset+3, node at offset+4, logged at offset+5.
     */
    private static final String PRIMARY_KEY_QUALIFICATION =
            "process_name" + " = ? " +
            " and " + "process_version" + " = ? " +
            " and " + "job_sequence" + " = ? " +
            " and " + "node_enactment_sequence" + " = ? " +
            " and " + COLUMN_NAME_LOGGED + " = ? ";

    /**
     * Evaluates to "alevel = 0", so the trail it selects holds only LEVEL_USER_VISIBLE rows.
     */
    private static final String USER_VISIBLE =
            COLUMN_NAME_LEVEL + " = " + LEVEL_USER_VISIBLE;

    /**
     * Three placeholders for one job, filled in the same order by bindJobKeys.
     */
    private static final String JOB_QUALIFICATION =
            "process_name" + " = ? " +
            " and " + "process_version" + " = ? " +
            " and " + "job_sequence" + " = ? ";

    /**
     * Ascending order by logged, which returns the trail oldest first.
     */
    private static final String LOGGED_ORDER =
            " order by " + COLUMN_NAME_LOGGED;
    /**
     * SQL used for loading a Audit object from the db.
     */
    private static final String LOAD_SQL =
            "select * from " + TABLE_NAME + " where " + PRIMARY_KEY_QUALIFICATION;

    /**
     * For example name "orders", version 2, job 7, node 3 gives "orders(2) 7(3) at " followed by
     * the formatted date.
     */
    private static final String IDENTIFIER_FORMAT = "{0}({1}) {2}({3}) at {4}";

    /**
     * Position of logged among the five key placeholders, the same place as offset + 5 in
     * bindKeys.
     */
    private static final int LOGGED_POSITION = 5; //the stmt position of the logged param

    /**
     * The like patterns below are bound with a percent sign on each side in FilteredAuditRecords,
     * so they match substrings.
     */
    private static final String PROCESS_NAME_QUALIFICATION = "process_name like ? ";
    private static final String PROCESS_VERSION_QUALIFICATION = "process_version = ? ";
    private static final String JOB_SEQUENCE_QUALIFICATION = "job_sequence = ? ";
    private static final String NODE_SEQUENCE_QUALIFICATION = "node_enactment_sequence = ? ";
    /**
     * Uses less-than-or-equal, so a filter level of 1 returns rows at levels 0 and 1, while 0
     * returns only user-visible rows.
     */
    private static final String LEVEL_QUALIFICATION = "alevel <= ? ";
    private static final String CALLER_QUALIFICATION = "caller like ? ";
    private static final String REASON_QUALIFICATION = "reason like ? ";
    private static final String SOURCE_QUALIFICATION = "source like ? ";
    private static final String LOGGED_BEFORE_QUALIFICATION = "logged < ? ";
    private static final String LOGGED_AFTER_QUALIFICATION = "logged > ? ";
    /**
     * Excludes rows whose message is SQL null; this condition starts the where clause in
     * FilteredAuditRecords.
     */
    private static final String MESSAGE_QUALIFICATION = "message is not null ";
    private static final String HISTORY_ALIAS = "h";
    private static final String NODE_ALIAS = "n";
    /**
     * The history and node enactment tables share the key column names, so these prefixes qualify
     * the key conditions to the history side of the join.
     */
    private static final String HISTORY_PREFIX = "h.";
    private static final String NODE_PREFIX = "n.";

    /**
     * @param processName The process name
     * @param processVersion The process version
     * @param sequence The job sequence
     * @param level The level, one of LEVEL_USER_VISIBLE or LEVEL_DETAILED
     * @param sourceString A string that identifies the source of the audit trail (e.g. A component
     * or task)
     * @param message The message (in plain text language) describing the event or audit information
     * @param reason Why the event was caused (in plain text language)
     * @param caller Who or what is logging the message
     */
    public Audit(String processName, int processVersion, int sequence, int level,
                 String sourceString, String message, String reason, String caller)
    {
        super();
        _processName = processName;
        _processVersion = processVersion;
        _jobSequence = sequence;
        _message = message;
        _source = sourceString;
        _level = level;
        _reason = reason;

        // A null caller keeps the field default "Unknown".
        if (caller != null)
        {
            _caller = caller;
        }
    }

    /**
     * Same as the first constructor but also sets the node enactment sequence, which ties the
     * record to a single enactment; the node-level event methods use this one.
     */
    public Audit(String processName, int processVersion, int sequence, int enactmentSequence, int level,
                 String sourceString, String message, String reason, String caller)
    {
        super();
        _processName = processName;
        _processVersion = processVersion;
        _jobSequence = sequence;
        _nodeEnactmentSequence = enactmentSequence;
        _message = message;
        _source = sourceString;
        _level = level;
        _reason = reason;

        if (caller != null)
        {
            _caller = caller;
        }
    }

    /**
     * Construct a new Audit from populated ResultSet.
     * @param rs The ResultSet positioned at the row we want to populate from
     * @throws SQLException
     */
    private Audit(ResultSet rs) throws SQLException
    {
        // Used by the query methods to turn the current row of a result set into an object.
        populate(rs);
    }

    /**
     * Name of the audit table.
     */
    public String getTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Get the columns that are persisted.
     */
    public String getAttributeColumnNames()
    {
        return AUDIT_ATTRIBUTES;
    }

    /**
     * The proxy is not needed to read a row, so this delegates to the single-argument form.
     */
    public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException
    {
        populate(rs);
    }

    /**
     * Populates this persistent object from the supplied result set.
     * @param rs
     * @throws SQLException
     */
    public void populate(ResultSet rs) throws SQLException
    {
        // Columns are read by name, so the same code works on a plain history row and on the wider
        // row from the joined query in FilteredAuditRecords.
        _processName = rs.getString("process_name");
        _processVersion = rs.getInt("process_version");
        _jobSequence = rs.getInt("job_sequence");
        _nodeEnactmentSequence = rs.getInt("node_enactment_sequence");

        // The message is read as a character stream; a null stream means the column is SQL null
        // and the message stays null.
        Reader r = rs.getCharacterStream(COLUMN_NAME_TEXT);

        if (r == null)
        {
            _message = null;
        }
        else
        {
            BufferedReader rdr = new BufferedReader(r);
            StringBuffer buf = new StringBuffer();
            // Reads 4096 characters at a time and appends each chunk until read returns -1, so
            // messages of any length are read in full.
            char[] c = new char[4096];

            int len = 0;

            try
            {
                while ((len = rdr.read(c)) != -1)
                {
                    buf.append(c, 0, len);
                }
            }
            catch (IOException ioe)
            {
                // Wraps the read failure as an SQLException so populate keeps its declared
                // exceptions; only the message text is carried over.
                throw new SQLException(ioe.getMessage());
            }

            _message = buf.toString();
        }

        // Logged is read back as the stored millisecond value, replacing the creation time set by
        // the field initialiser.
        _logged = rs.getLong(COLUMN_NAME_LOGGED);
        _source = rs.getString(COLUMN_NAME_SOURCE);
        _level = rs.getInt(COLUMN_NAME_LEVEL);
        _reason = rs.getString(COLUMN_NAME_REASON);
        // May set the caller to null if the column is null, unlike the constructors.
        _caller = rs.getString(COLUMN_NAME_CALLER);
    }

    /**
     * Get the SQL to load an instance of this object from the database.
     */
    public String getLoadSQL()
    {
        // LOAD_SQL selects every column of the row matching the five key placeholders, which
        // bindKeys fills.
        return LOAD_SQL;
    }

    /**
     * @return a readable identifier string for this audit record
     */
    public Object getIdentifier()
    {
        // MessageFormat renders the integers with the default locale's number format, so a job
        // sequence of 1234 may show as "1,234".
        String id = MessageFormat.format(IDENTIFIER_FORMAT, new Object[]
        {
            _processName, new Integer(_processVersion), new Integer(_jobSequence),
            new Integer(_nodeEnactmentSequence), new Date(_logged)
        });

        return id;
    }

    /**
     * The offset lets a caller place the key after other parameters; offset 0 fills positions 1 to
     * 5 as LOAD_SQL needs, and offset 3 would fill 4 to 8.
     */
    public void bindKeys(int offset, PreparedStatement stmt) throws SQLException
    {
        stmt.setString(offset + 1, _processName);
        stmt.setInt(offset + 2, _processVersion);
        stmt.setInt(offset + 3, _jobSequence);
        stmt.setInt(offset + 4, _nodeEnactmentSequence);
        stmt.setLong(offset + 5, _logged);
    }

    /**
     * Binds all ten columns in AUDIT_ATTRIBUTES order and returns the next free position, which is
     * 11.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException
    {
        int pos = 1;

        stmt.setString(pos++, _processName);
        stmt.setInt(pos++, _processVersion);
        stmt.setInt(pos++, _jobSequence);
        stmt.setInt(pos++, _nodeEnactmentSequence);
        stmt.setLong(pos++, _logged);
        stmt.setString(pos++, _source);

        if (_message != null)
        {
            // A non-null message is bound as a character stream with its length so long text goes
            // into the column without a single string parameter.
            stmt.setCharacterStream(pos++, new BufferedReader(new StringReader(_message)), _message.length());
        }
        else
        {
            // A null message is written as SQL null of type VARCHAR, which FilteredAuditRecords
            // later filters out with MESSAGE_QUALIFICATION.
            stmt.setNull(pos++, Types.VARCHAR);
        }

        stmt.setInt(pos++, _level);
        // A null reason is stored as an empty string, so a record read back has "" where the
        // original had null.
        stmt.setString(pos++, _reason == null ? "" : _reason);
        stmt.setString(pos++, _caller);

        // Returns 11, one past the caller column.
        return pos;
    }

    public void save(Connection con) throws PersistenceException
    {
        // Saves on a connection the caller supplies.
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, con);
    }

    private void save(IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Saves through the proxy; the static event methods all use this form.
        PersistenceHelper.Instance().save(this, proxy);
    }

    /**
     * Records a node-level event but uses the job's source text rather than the node's, so the
     * source names only the job and process.
     */
    public static void Reexecute(NodeEnactment systemTaskEnactment, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        Audit record = new Audit(systemTaskEnactment.getProcessName(),
                                 systemTaskEnactment.getProcessVersion(), systemTaskEnactment.getJobSequence(),
                                 systemTaskEnactment.getSequence(), LEVEL_USER_VISIBLE,
                                 GetJobSourceIdentifier(systemTaskEnactment.getJob()), "Failed system task re-executed", reason,
                                 caller);
        record.save(proxy);
    }

    public static void ForceCompletion(NodeEnactment enactment, String reason,
                                       String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        Audit record = new Audit(enactment.getProcessName(),
                                 enactment.getProcessVersion(), enactment.getJobSequence(),
                                 enactment.getSequence(), LEVEL_USER_VISIBLE,
                                 GetJobSourceIdentifier(enactment.getJob()), "Failed system task forcefully completed", reason,
                                 caller);
        record.save(proxy);
    }

    public static void JobOpening(ProcessVersion processVersion, int sequence, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // Builds the same source text as GetJobSourceIdentifier, but from the process version and
        // sequence arguments instead of a Job object.
        String jobSourceId = MessageFormat.format("Job {0} in process {1}/{2}", new Object[]
        {
            new Integer(sequence), processVersion.getName(), new Integer(processVersion.getVersion())
        });
        // Uses the first constructor, so the node enactment sequence stays -1.
        Audit record = new Audit(processVersion.getName(), processVersion.getVersion(), sequence, LEVEL_USER_VISIBLE, jobSourceId, "Opening new job", reason, caller);
        record.save(proxy);
    }

    public static void JobOpened(Job job, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        UserLevelJobRecord(job, "New job opened", reason, caller, proxy);
    }

    public static void JobCancelled(Job job, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        UserLevelJobRecord(job, "Job cancelled", reason, caller, proxy);
    }

    public static void SettingProcessAttributeValue(Job job, String attributeName, Object value, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // A null value is passed as null and MessageFormat prints it as "null"; any other value is
        // shown through toString.
        String message = MessageFormat.format("Setting process attribute {0} = {1}", new Object[]
        {
            attributeName,
            (value == null ? value
             : value.toString())
        });
        UserLevelJobRecord(job, message, reason, caller, proxy);
    }

    public static void SettingTaskOutParamValue(NodeEnactment enactment, String attributeName, Object value, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // Same formatting as SettingProcessAttributeValue, but recorded against the enactment
        // rather than the job.
        String message = MessageFormat.format("Setting task output parameter {0} = {1}", new Object[]
        {
            attributeName,
            (value == null ? value
             : value.toString())
        });
        UserLevelNodeRecord(enactment, message, reason, caller, proxy);
    }

    public static void JobFinished(Job job, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        UserLevelJobRecord(job, "Job completed", reason, caller, proxy);
    }

    public static void SubJobReturningToParent(Job job, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        UserLevelJobRecord(job, "Sub-job returning to parent", reason, caller, proxy);
    }

    public static void JobOwnerSet(Job job, String newOwner, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        String message = MessageFormat.format("Job owner set to {0}", new Object[]
        {
            newOwner
        });
        UserLevelJobRecord(job, message, reason, caller, proxy);
    }

    public static void JobOwnerUnset(Job job, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        UserLevelJobRecord(job, "Job owner unset", reason, caller, proxy);
    }

    public static void NodeOpened(NodeEnactment enactment, String reason,
                                  String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Enactment queued for processing", reason, caller, proxy);
    }

    public static void NodeInitialised(NodeEnactment enactment, String reason,
                                       String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Interactive enactment initialised", reason, caller, proxy);
    }

    public static void NodeExecuting(NodeEnactment enactment, String reason,
                                     String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Executing enactment", reason, caller, proxy);
    }

    public static void AssignableAssigned(Assignable assignable, String actorId,
                                          String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = MessageFormat.format("Assignable assigned to {0}", new Object[]
        {
            actorId
        });
        // The assignable is cast to NodeEnactment, so an Assignable that is not one fails with a
        // ClassCastException before anything is saved.
        UserLevelNodeRecord((NodeEnactment)assignable, message, reason, caller, proxy);
    }

    public static void TaskOpened(InteractiveTaskEnactment enactment, String reason,
                                  String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task opened", reason, caller, proxy);
    }

    public static void AssignableUnassigned(Assignable assignable, String reason,
                                            String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Same cast as AssignableAssigned.
        UserLevelNodeRecord((NodeEnactment)assignable, "Assignable unassigned", reason, caller, proxy);
    }

    public static void TaskSetPooledActors(InteractiveTaskEnactment enactment,
                                           List pooledActors, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Joins the actor ids with ", " and no trailing separator; each element is cast to String,
        // and an empty list leaves just "Task set pooled actors: ".
        StringBuffer message = new StringBuffer("Task set pooled actors: ");
        Iterator iterator = pooledActors.iterator();

        while (iterator.hasNext())
        {
            String s = (String)iterator.next();
            message.append(s);

            if (iterator.hasNext())
            {
                message.append(", ");
            }
        }

        UserLevelNodeRecord(enactment, message.toString(), reason, caller, proxy);
    }

    public static void EscalatorSetPooledActors(EscalatorEnactment enactment,
                                           List pooledActors, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Same joining as TaskSetPooledActors, with an escalator prefix.
        StringBuffer message = new StringBuffer("Escalator set pooled actors: ");
        Iterator iterator = pooledActors.iterator();

        while (iterator.hasNext())
        {
            String s = (String)iterator.next();
            message.append(s);

            if (iterator.hasNext())
            {
                message.append(", ");
            }
        }

        UserLevelNodeRecord(enactment, message.toString(), reason, caller, proxy);
    }

    public static void ForcingTaskAssignment(InteractiveTaskEnactment enactment,
                                             String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Forcing task assignment for testing", reason, caller, proxy);
    }

    public static void TaskClearPooledActors(InteractiveTaskEnactment enactment,
                                             String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task pooled actors list cleared", reason, caller, proxy);
    }

    public static void TaskCancelled(InteractiveTaskEnactment enactment,
                                     String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task cancelled", reason, caller, proxy);
    }

    public static void TaskPaused(InteractiveTaskEnactment enactment,
                                  String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task paused", reason, caller, proxy);
    }

    public static void TaskUnpaused(InteractiveTaskEnactment enactment,
                                    String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task unpaused", reason, caller, proxy);
    }

    public static void TaskRestarted(InteractiveTaskEnactment enactment,
                                     String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task restarted", reason, caller, proxy);
    }

    public static void TaskWaited(InteractiveTaskEnactment enactment,
                                  String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Task moved to state 'waiting'", reason, caller, proxy);
    }

    public static void TaskPrioritySet(InteractiveTaskEnactment enactment,
                                       int prioroity, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        //Look up the priority value in the priority lookup list, and use the label in any audit
        String listName = proxy.getWorkflowOptions().getPriorityMappingListName();
        // Stays null unless a label lookup completes, which sends control to the numeric fallback
        // below.
        String message = null;
        if (listName != null)
        {
            try
            {
                // Looks up the static list named by the workflow options; a FormException from
                // here or the language lookup is logged and ends the lookup.
                StaticList priorityMapping = proxy.getElementFactory().getStaticList(listName);
                String language = proxy.getFormEngine().getLanguages().getDefaultLanguage();
                // With no default language the label is not looked up and the numeric form is
                // used.
                if (language != null)
                {
                    String priorityString = null;
                    for (Iterator iter = priorityMapping.getAllDisplayValues().iterator(); iter.hasNext();)
                    {
                        SelectValue selectValue = (SelectValue)iter.next();
                        // Matches the priority against the returned value as text in the default
                        // language; for example priority 2 matches the entry whose returned value
                        // is "2".
                        if (selectValue.getReturnedValue().equals("" + prioroity) && language.equals(selectValue.getLanguage()))
                        {
                            priorityString = selectValue.getDisplayValue();
                            break;
                        }
                    }
                    // When no entry matches, priorityString is still null and MessageFormat writes
                    // "null" in place of the label.
                    message = MessageFormat.format("Task priority set to {0}", new Object[] {priorityString});
                }
            }
            catch (FormException e)
            {
                //Report the error in the log file and carry on with the numeric priority
                ELogger.log(NoLevel.NO_LEVEL, "Failed to load static list " + listName + " from element factory: " + e.getMessage(), false);
            }
        }

        //If the static list display value could not be used, fall back to the numeric priority
        if (message == null)
        {
            // Used when there is no list name, no default language or a lookup failure; priority 2
            // gives "Task priority set to 2".
            message = MessageFormat.format("Task priority set to {0}", new Object[] {"" + prioroity});
        }

        UserLevelNodeRecord(enactment, message, reason, caller, proxy);
    }

    public static void EnactmentDone(NodeEnactment enactment, String reason,
                                     String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = null;

        // System task enactments report their state in the message; any other enactment gets the
        // fixed text.
        if (enactment instanceof SystemTaskEnactment)
        {
            message = MessageFormat.format("System enactment completed with status {0}", new Object[]
            {
                ((SystemTaskEnactment)enactment).getState().toString()
            });
        }
        else
        {
            message = "Enactment completed";
        }

        UserLevelNodeRecord(enactment, message, reason, caller, proxy);
    }

    public static void InteractiveTaskFailedDuringInitialisation(
            NodeEnactment enactment, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        UserLevelNodeRecord(enactment, "Interactive enactment failed during initialisation", reason, caller, proxy);
    }

    public static void InteractiveTaskCompleted(InteractiveTaskEnactment enactment, String completionState, String reason,
                                                String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = MessageFormat.format("Interactive enactment completed with completion state {0}", new Object[]
        {
            completionState
        });
        UserLevelNodeRecord(enactment, message, reason, caller, proxy);
    }

    public static void TaskFailed(NodeEnactment enactment, String reason,
                                  String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Only enactments that implement Fallible are recorded; for any other type nothing is
        // saved.
        if (enactment instanceof Fallible)
        {
            UserLevelNodeRecord(enactment, "Task failed", reason, caller, proxy);
        }
    }

    public static void ErrorRecoveryTaskFailed(NodeEnactment enactment,
                                               String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        // Same Fallible check as TaskFailed.
        if (enactment instanceof Fallible)
        {
            UserLevelNodeRecord(enactment, "Error recovery task failed", reason, caller, proxy);
        }
    }

    public static void DecisionNextStep(NodeEnactment enactment, String nextStep,
                                        String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = MessageFormat.format("Decision next step is {0}", new Object[]
        {
            nextStep
        });
        UserLevelNodeRecord(enactment, message, reason, caller, proxy);
    }

    public static void ProcessQuiesced(WorkflowProcess process, String reason,
                                       String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = MessageFormat.format("Process {0} quiesced", new Object[]
        {
            process.getName()
        });
        // Eight arguments select the first constructor, so job sequence is 0, level 0 is
        // LEVEL_USER_VISIBLE and the node sequence stays -1; the version is -1 when no version has
        // been released.
        Audit audit = new Audit(process.getName(),
                                (process.getLatestReleasedVersion() == null ? -1 : process.getLatestReleasedVersion().getVersion()), 0, 0,
                                GetProcessSourceIdentifier(process), message, reason, caller);
        audit.save(proxy);
    }

    public static void ProcessActivated(WorkflowProcess process, String reason,
                                         String caller, IUFSServletContextProxy proxy) throws PersistenceException
    {
        String message = MessageFormat.format("Process {0} activated", new Object[]
        {
            process.getName()
        });
        // Same argument layout as ProcessQuiesced.
        Audit audit = new Audit(process.getName(),
                                (process.getLatestReleasedVersion() == null ? -1 : process.getLatestReleasedVersion().getVersion()), 0, 0,
                                GetProcessSourceIdentifier(process), message, reason, caller);
        audit.save(proxy);
    }

    /**
     * Helper method for when we need to insert an audit record for a given node action.
     * @param enactment
     * @param message
     * @param reason
     * @param caller
     * @param proxy
     */
    private static void UserLevelNodeRecord(NodeEnactment enactment, String message, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // Uses the second constructor so the record carries the enactment's own sequence along
        // with its job key.
        Audit audit = new Audit(enactment.getProcessName(),
                                enactment.getProcessVersion(), enactment.getJobSequence(),
                                enactment.getSequence(), LEVEL_USER_VISIBLE,
                                GetNodeSourceIdentifier(enactment), message, reason, caller);
        audit.save(proxy);
    }

    /**
     * Helper method for when we need to insert an audit record for a given job action.
     * @param job
     * @param message
     * @param reason
     * @param caller
     * @param proxy
     */
    private static void UserLevelJobRecord(Job job, String message, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // Uses the first constructor, leaving the node enactment sequence at -1 for job-level
        // records.
        Audit record = new Audit(job.getProcessName(),
                                 job.getProcessVersion(), job.getSequence(), LEVEL_USER_VISIBLE,
                                 GetJobSourceIdentifier(job), message, reason, caller);
        record.save(proxy);
    }

    private static String GetProcessSourceIdentifier(WorkflowProcess process)
    {
        // For example a process named "orders" gives "Process orders".
        return MessageFormat.format("Process {0}", new Object[]
        {
            process.getName()
        });
    }

    private static String GetJobSourceIdentifier(Job job)
    {
        // For example job 12 of process "orders" version 3 gives "Job 12 in process orders/3".
        return MessageFormat.format("Job {0} in process {1}/{2}", new Object[]
        {
            new Integer(job.getSequence()), job.getProcessName(),
            new Integer(job.getProcessVersion())
        });
    }

    private static String GetNodeSourceIdentifier(NodeEnactment enactment)
    {
        String nodeName = enactment.getNode().getName();

        // A name that is null, empty or only whitespace is left out of the text, so the type
        // display name stands alone.
        if ((nodeName == null) || (nodeName.trim().length() <= 0))
        {
            // For example a type display name "Decision", enactment 5 of job 12 in "orders"/3
            // gives "Decision enactment 5 for Job 12 in process orders/3".
            return MessageFormat.format("{0} enactment {1} for Job {2} in process {3}/{4}",
                                        new Object[]
                                        {
                                            enactment.getTypeDisplayName(),
                                            new Integer(enactment.getSequence()), new Integer(enactment.getJobSequence()),
                                            enactment.getProcessName(), new Integer(enactment.getProcessVersion())
                                        });
        }
        else
        {
            // With a node name "Approve" the same example gives "Decision Approve enactment 5 for
            // Job 12 in process orders/3".
            return MessageFormat.format("{0} {1} enactment {2} for Job {3} in process {4}/{5}",
                                        new Object[]
                                        {
                                            enactment.getTypeDisplayName(),
                                            nodeName, new Integer(enactment.getSequence()), new Integer(enactment.getJobSequence()),
                                            enactment.getProcessName(), new Integer(enactment.getProcessVersion())
                                        });
        }
    }

    public String getProcessName()
    {
        return _processName;
    }

    public int getProcessVersion()
    {
        return _processVersion;
    }

    public int getJobSequence()
    {
        return _jobSequence;
    }

    public int getNodeEnactmentSequence()
    {
        return _nodeEnactmentSequence;
    }

    public long getLogged()
    {
        return _logged;
    }

    public String getSource()
    {
        return _source;
    }

    public String getMessage()
    {
        return _message;
    }

    public String getReason()
    {
        return _reason;
    }

    public String getCaller()
    {
        return _caller;
    }

    public int getLevel()
    {
        return _level;
    }

    /**
     * Remove the entire audit trail for a list of jobs.
     * @param jobs
     * @throws PersistenceException
     */
    public static void ClearAuditTrail(List jobs, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        // Each element is cast to a JobDescriptor and deleted on its own connection; the first
        // failure ends the loop after the jobs before it have already had their delete run.
        Iterator iterator = jobs.iterator();

        while (iterator.hasNext())
        {
            WorkflowManagement.JobDescriptor jobDescriptor = (WorkflowManagement.JobDescriptor)iterator.next();
            ClearAuditTrail(jobDescriptor, proxy);
        }
    }

    /**
     * Remove the entire audit trail for a particular job.
     * @param job
     * @throws PersistenceException
     */
    public static void ClearAuditTrail(WorkflowManagement.JobDescriptor job, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        Connection con = null;
        PreparedStatement ps = null;

        try
        {
            // Deletes every row of the job at all levels, both job-level and node-level.
            String deleteSQL = "delete from " + TABLE_NAME + " where " + JOB_QUALIFICATION;
            con = PersistenceHelper.Instance().getConnection(proxy);
            ps = con.prepareStatement(deleteSQL);
            int pos = 1;
            // Binds process name, version and job sequence at positions 1 to 3 for the
            // JOB_QUALIFICATION placeholders.
            pos = bindJobKeys(ps, job, pos);
            ps.executeUpdate();
        }
        catch (SQLException e)
        {
            throw new PersistenceException("Fatal JDBC error: ", e);
        }
        finally
        {
            // Close failures are rethrown as PersistenceException; if the delete has already
            // thrown, the exception from finally replaces it.
            try
            {
                if (ps != null)
                {
                    ps.close();
                }

                if (con != null)
                {
                    con.close();
                }
            }
            catch (SQLException e)
            {
                throw new PersistenceException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Binds three values from pos onward and returns the next free position, so pos 1 returns 4.
     */
    private static int bindJobKeys(PreparedStatement ps, WorkflowManagement.JobDescriptor job, int pos)
            throws SQLException
    {
        ps.setString(pos++, job.getProcessName());
        ps.setInt(pos++, job.getProcessVersion());
        ps.setInt(pos++, job.getSequence());

        return pos;
    }

    public static List GetUserVisibleAuditTrail(List jobs, IUFSServletContextProxy proxy)
            throws PersistenceException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try
        {
            // An empty list returns before any connection is opened, which also avoids building
            // the empty group " (  ) ".
            if (jobs.isEmpty())
            {
                return new ArrayList();
            }

            String selectSQL = "select * from " + TABLE_NAME + " where " + USER_VISIBLE +
                               " and ";
            selectSQL += " ( ";

            // One bracketed job group per job joined by "or"; two jobs give " ( ( key ) or ( key )
            // ) " with six placeholders.
            for (int i = 0; i < jobs.size(); i++)
            {
                selectSQL += " ( " + JOB_QUALIFICATION + " ) ";

                if ((i + 1) < jobs.size())
                {
                    selectSQL += " or ";
                }
            }

            // The user-visible test applies to the whole group of jobs because the groups are
            // wrapped in one pair of brackets.
            selectSQL += " ) " + LOGGED_ORDER;
            con = PersistenceHelper.Instance().getConnection(proxy);
            ps = con.prepareStatement(selectSQL);

            int pos = 1;
            Iterator iterator = jobs.iterator();

            // Jobs are bound in the same order as the groups, so job i, counting from 0, fills
            // positions 3i+1 to 3i+3.
            while (iterator.hasNext())
            {
                WorkflowManagement.JobDescriptor job = (WorkflowManagement.JobDescriptor)iterator.next();
                pos = bindJobKeys(ps, job, pos);
            }

            rs = ps.executeQuery();

            List result = new ArrayList();

            while (rs.next())
            {
                // Rows come in logged order across all the listed jobs, merged into one list.
                Audit audit = new Audit(rs);
                result.add(audit);
            }

            return result;
        }
        catch (SQLException e)
        {
            throw new PersistenceException("Fatal JDBC error: ", e);
        }
        finally
        {
            // Errors while closing are ignored here, unlike ClearAuditTrail, so the result or the
            // original exception goes back unchanged.
            try
            {
                if (rs != null)
                {
                    rs.close();
                }
            }
            catch (Exception e)
            {}

            try
            {
                if (ps != null)
                {
                    ps.close();
                }
            }
            catch (Exception e)
            {}

            try
            {
                if (con != null)
                {
                    con.close();
                }
            }
            catch (Exception e)
            {}
        }
    }
    
    public void setNodeDescriptorIdentifier(String nodeDescriptorIdentifier)
    {
        _nodeDescriptorIdentifier = nodeDescriptorIdentifier;
    }
    
    public String getNodeDescriptorIdentifier()
    {
        return _nodeDescriptorIdentifier;
    }
    
    public WorkflowManagement.JobDescriptor getJobDescriptor()
    {
        // Returns a new descriptor on each call, built from the record's process name, version and
        // job sequence.
        return new JobDescriptorImpl(_processName, _processVersion, _jobSequence);
    }
    
    /**
     * Query for 'filtered' audit records.
     * Any of the filter parameters may be null, in which case it does
     * not restrict the query.
     * 
     * @param processName
     * @param jobId
     * @param taskId
     * @param level
     * @param auditCaller
     * @param reason
     * @param source
     * @param loggedBefore
     * @param loggedAfter
     * @param maxRecords
     * @param proxy
     * @return
     * @throws SQLException
     * @throws PersistenceException
     * @throws SetupPropertiesException
     * @throws ResourceManagementException 
     */
    public static List FilteredAuditRecords(String processName, WorkflowManagement.JobDescriptor 
            jobId, NodeEnactmentDescriptorImpl taskId, Integer level, 
            String auditCaller, String reason, String source, Date loggedBefore, 
            Date loggedAfter, int maxRecords, IUFSServletContextProxy proxy) 
            throws SQLException, PersistenceException, 
            SetupPropertiesException, ResourceManagementException
    {
        // The left outer join keeps history rows that have no matching enactment, such as
        // job-level rows with node sequence -1; for them the enactment columns, including class,
        // come back null.
        List result = new ArrayList();
        StringBuffer allRecordsQuery = new StringBuffer("select * from " +
                TABLE_NAME + " h left outer join " + "workflow_nodeenactment" + " n " +
                "on h.process_name = n.process_name " +
                "and h.process_version = n.process_version " +
                "and h.job_sequence = n.job_sequence " + 
                "and h.node_enactment_sequence = n.node_enactment_sequence");
        allRecordsQuery.append(" where " + MESSAGE_QUALIFICATION); //only records that have a message
        
        // Both tables share the key column names, so the history columns need the table alias
        
        if (processName != null || jobId != null || taskId != null)
        {
            allRecordsQuery.append(" and " + HISTORY_PREFIX + PROCESS_NAME_QUALIFICATION);
        }
        
        // Version and job sequence come from either the job or the task descriptor, so both add
        // the same two conditions.
        if (jobId != null || taskId != null)
        {
            allRecordsQuery.append(" and " + HISTORY_PREFIX + PROCESS_VERSION_QUALIFICATION);
            allRecordsQuery.append(" and " + HISTORY_PREFIX + JOB_SEQUENCE_QUALIFICATION);
        }
        
        if (taskId != null)
        {
            allRecordsQuery.append(" and " + HISTORY_PREFIX + NODE_SEQUENCE_QUALIFICATION);
        }
        
        // The remaining filters are added only when their argument is non-null; the binding code
        // below must test the same arguments in the same order.
        if (level != null)
            allRecordsQuery.append(" and " + LEVEL_QUALIFICATION);
        
        if (auditCaller != null)
            allRecordsQuery.append(" and " + CALLER_QUALIFICATION);
        
        if (reason != null)
            allRecordsQuery.append(" and " + REASON_QUALIFICATION);
        
        if (source != null)
            allRecordsQuery.append(" and " + SOURCE_QUALIFICATION);
        
        if (loggedBefore != null)
            allRecordsQuery.append(" and " + LOGGED_BEFORE_QUALIFICATION);
        
        if (loggedAfter != null)
            allRecordsQuery.append(" and " + LOGGED_AFTER_QUALIFICATION);
        
        Connection con = null;
        PreparedStatement finder = null;
        ResultSet rs = null;
        
        try
        {
            con = PersistenceHelper.Instance().getConnection(proxy);
            finder = con.prepareStatement(allRecordsQuery.toString());
            // Parameters are bound in exactly the order the conditions were appended; any change
            // to one list must be mirrored in the other.
            int pos = 1;

            if (processName != null || jobId != null || taskId != null)
            {
                // The job descriptor wins over the task descriptor, which wins over processName,
                // so processName is ignored whenever a job or task is given.
                String procName = jobId != null ? jobId.getProcessName() : (taskId != null ? taskId.getProcessName() : processName);
                // Wrapped in percent signs, so "ord" matches both "orders" and "reorder" even when
                // a full job key is supplied.
                finder.setString(pos++, "%" + procName + "%");
            }

            if (jobId != null || taskId != null)
            {
                // When no job is given the task descriptor supplies both the version and the job
                // sequence.
                int procVersion = jobId != null ? jobId.getProcessVersion() : taskId.getProcessVersion();
                int jobSeq = jobId != null ? jobId.getSequence() : taskId.getJobSequence();
                finder.setInt(pos++, procVersion);
                finder.setInt(pos++, jobSeq);
            }
            
            if (taskId != null)
            {
                finder.setInt(pos++, taskId.getNodeEnactmentSequence());
            }
            
            if (level != null)
                finder.setInt(pos++, level.intValue());
            
            if (auditCaller != null)
                finder.setString(pos++, "%" + auditCaller + "%");
            if (reason != null)
                finder.setString(pos++, "%" + reason + "%");
            if (source != null)
                finder.setString(pos++, "%" + source + "%");
            // Dates are compared as millisecond values with strict inequalities, so a record
            // logged exactly at a bound is excluded.
            if (loggedBefore != null)
                finder.setLong(pos++, loggedBefore.getTime());
            if (loggedAfter != null)
                finder.setLong(pos++, loggedAfter.getTime());
            rs = finder.executeQuery();
            //Cache the constructors we come across in a map to avoid 
            //having to reflect every time we remap an object
            HashMap constructorMap = new HashMap();
            
            // A negative maxRecords means no limit and zero returns an empty list; with maxRecords
            // 2 the loop stops after two records even if more rows match.
            for (int recordCount = 0; rs.next() && (maxRecords < 0 || recordCount < maxRecords); recordCount++)
            {
                Audit record = new Audit(rs);
                
                // Read from the joined enactment row; null when the history row has no matching
                // enactment.
                String className = rs.getString("class");

                // Retrieve the node descriptor data for this particular record
                if (record.getNodeEnactmentSequence() > 0 && className != null)
                {
                    try
                    {
                        Constructor c = (Constructor)constructorMap.get(className);
                        if (c == null)
                        {
                            Class clss = Class.forName(className);
                            // The enactment class must declare a constructor taking a String,
                            // three Integers, a ResultSet and a Connection; otherwise
                            // NoSuchMethodException ends the whole query.
                            c = clss.getDeclaredConstructor(new Class[]
                            {String.class, Integer.class, Integer.class, Integer.class, ResultSet.class,  Connection.class});
                            constructorMap.put(className, c);
                        }                                                   
                        // The constructor gets the result set on the current row and the open
                        // connection; if it moved the cursor the loop would skip or misread rows.
                        NodeEnactment node = (NodeEnactment)c.newInstance(new Object[]{record.getProcessName(), new Integer(record.getProcessVersion()), new Integer(record.getJobSequence()), new Integer(record.getNodeEnactmentSequence()), rs, con});
                        record.setNodeDescriptorIdentifier(node.getDescriptorIdentifier());
                    }
                    catch (ClassNotFoundException e)
                    {
                        // Each reflection failure is logged and wrapped in a
                        // WorkflowRuntimeException, which ends the query after the finally block
                        // closes the resources.
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
                    }
                    catch (NoSuchMethodException e)
                    {
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
                    }
                    catch (InstantiationException e)
                    {
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
                    }
                    catch (IllegalAccessException e)
                    {
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
                    }
                    catch (InvocationTargetException e)
                    {
                        ELogger.log(Level.ERROR, e.getMessage(), false);
                        throw new WorkflowRuntimeException("Fatal reflection error: ", e);
                    }
                }
                result.add(record);
            }
        }
        finally
        {
            // Close errors here are thrown as SQLException, which this method declares, unlike
            // GetUserVisibleAuditTrail where they are ignored.
            if (rs != null)
                rs.close();
            if (finder != null)
                finder.close();
            if (con != null)
                con.close();
        }
        return result;
    }
}
