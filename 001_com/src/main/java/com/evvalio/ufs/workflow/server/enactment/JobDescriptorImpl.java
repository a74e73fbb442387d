/*
 * Describes a workflow job by its key of process name, process version and job sequence, plus
 * optional details: dates, owner, opener, parent job key, description and completion flag. A full
 * descriptor is built from a live Job, with any substitution placeholders in the process
 * description filled from the job's context; a key-only descriptor is built either directly or by
 * parsing a string identifier. getIdentifier and ForName share the same colon-separated JOB
 * format, and equals and hashCode depend only on the three key fields.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;

public class JobDescriptorImpl
    implements WorkflowManagement.JobDescriptor, Serializable, Constants
{

    public JobDescriptorImpl(Job job, String language, String caller, IUFSServletContextProxy proxy)
        throws SQLException, InvalidAssignmentException, PersistenceException, InvalidStateTransitionException, SetupPropertiesException, ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, 
            ProcessStructureException
    {
        // The full constructor runs first, so _description holds the raw process description in
        // the requested language before any substitution below.
        this(job.getProcessName(), job.getProcessVersion(), job.getSequence(), job.getCreationTime(), job.getModifiedTime(), job.getDynamicallyEvaluatedOwner(caller, proxy), job.getOpener(), job.getParentProcessName(), job.getParentProcessVersion(), job.getParentJobSequence(), job.getProcess(proxy).getDescription(language), job.isFinished());
        if(ComponentTextsManager.containsSubstitutionStrings(_description))
        {
            JobContext jobContext = job.getJobContext();
            // The job context may not be loaded yet; loading it along with the field values fills
            // it before the texts manager needs it.
            if(jobContext == null)
            {
                job.loadJobContextAndFieldValues(proxy);
                jobContext = job.getJobContext();
            }
            ComponentTextsManager textsManager = new ComponentTextsManager(jobContext);
            try
            {
                // A substitution failure is rethrown as PersistenceException carrying only the
                // message, not the original exception.
                _description = textsManager.replaceVariablesInText(job.getUserState(), _description, null, false);
            }
            catch(InvalidSubstitutionException e)
            {
                throw new PersistenceException(e.getMessage());
            }
        }
    }

    /**
     * Key-only descriptor: dates, owner, opener, parent name and description stay null, the parent
     * numbers stay 0 and completed stays false.
     */
    public JobDescriptorImpl(String processName, int processVersion, int jobSequence)
    {
        _processName = processName;
        _processVersion = processVersion;
        _jobSequence = jobSequence;
    }

    public JobDescriptorImpl(String processName, int processVersion, int jobSequence, Date creationDate, Date modificationDate, String owner, String opener, String parentProcessName, int parentProcessVersion, 
            int parentJobSequence, String description, boolean completed)
    {
        _processName = processName;
        _processVersion = processVersion;
        _jobSequence = jobSequence;
        _creationDate = creationDate;
        _modificationDate = modificationDate;
        _owner = owner;
        _opener = opener;
        _parentProcessName = parentProcessName;
        _parentProcessVersion = parentProcessVersion;
        _parentJobSequence = parentJobSequence;
        _description = description;
        _completed = completed;
    }

    /**
     * Parses exactly four colon-separated tokens, the first being JOB; for example JOB:Orders:3:42
     * gives process Orders, version 3, sequence 42. Fewer or more tokens throw
     * WorkflowManagementException, while a non-numeric version or sequence throws
     * NumberFormatException from Integer.valueOf instead. StringTokenizer skips empty tokens, so a
     * process name containing a colon cannot be parsed back.
     */
    public static JobDescriptorImpl ForName(String descriptorId)
        throws WorkflowManagementException
    {
        StringTokenizer tokens = new StringTokenizer(descriptorId, ":");
        if(!tokens.hasMoreTokens())
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        String type = tokens.nextToken();
        if(!type.equals("JOB"))
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        if(!tokens.hasMoreTokens())
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        String processName = tokens.nextToken();
        if(!tokens.hasMoreTokens())
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        int processVersion = Integer.valueOf(tokens.nextToken()).intValue();
        if(!tokens.hasMoreTokens())
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        int jobSequence = Integer.valueOf(tokens.nextToken()).intValue();
        if(tokens.hasMoreTokens())
            throw new WorkflowManagementException("Invalid Job Descriptor Id: " + descriptorId);
        return new JobDescriptorImpl(processName, processVersion, jobSequence);
    }

    public String getProcessName()
    {
        return _processName;
    }

    public int getProcessVersion()
    {
        return _processVersion;
    }

    public int getSequence()
    {
        return _jobSequence;
    }

    public boolean equals(Object other)
    {
        // Any JobDescriptor implementation with the same process name, version and sequence counts
        // as equal; the other's process name must not be null, since equals is called on it.
        if((other instanceof WorkflowManagement.JobDescriptor) && ((WorkflowManagement.JobDescriptor)other).getProcessName().equals(_processName) && ((WorkflowManagement.JobDescriptor)other).getProcessVersion() == _processVersion && ((WorkflowManagement.JobDescriptor)other).getSequence() == _jobSequence)
            return true;
        else
            return false;
    }

    public int hashCode()
    {
        // Combines the same three fields used by equals with a multiplier of 31; for example a
        // null name, version 2 and sequence 5 give 31 * (31 * 0 + 2) + 5 = 67.
        int result = _processName == null ? 0 : _processName.hashCode();
        result = 31 * result + _processVersion;
        result = 31 * result + _jobSequence;
        return result;
    }

    public String getIdentifier()
    {
        // Produces the form ForName parses, for example JOB:Orders:3:42; a null process name is
        // written as the text null.
        StringBuffer buffer = new StringBuffer("JOB");
        buffer.append(":");
        buffer.append(_processName);
        buffer.append(":");
        buffer.append(_processVersion);
        buffer.append(":");
        buffer.append(_jobSequence);
        return buffer.toString();
    }

    public Date getCreationDate()
    {
        return _creationDate;
    }

    public Date getModificationDate()
    {
        return _modificationDate;
    }

    public String getOwner()
    {
        return _owner;
    }

    public String getOpener()
    {
        return _opener;
    }

    public String getParentProcessName()
    {
        return _parentProcessName;
    }

    public int getParentProcessVersion()
    {
        return _parentProcessVersion;
    }

    public int getParentJobSequence()
    {
        return _parentJobSequence;
    }

    public String getDescription()
    {
        return _description;
    }

    public boolean isCompleted()
    {
        return _completed;
    }

    /**
     * The only setter, letting the description be replaced after construction.
     */
    public void setDescription(String description)
    {
        _description = description;
    }

    public static String getJobDescriptorId(String processName, int processVersion, int jobSequence)
    {
        // Builds a throwaway key-only descriptor just to reuse the format of getIdentifier.
        return (new JobDescriptorImpl(processName, processVersion, jobSequence)).getIdentifier();
    }

    protected String _processName;
    protected int _processVersion;
    protected int _jobSequence;
    protected Date _creationDate;
    protected Date _modificationDate;
    protected String _owner;
    protected String _opener;
    protected String _parentProcessName;
    protected int _parentProcessVersion;
    protected int _parentJobSequence;
    protected String _description;
    protected boolean _completed;
    protected static final String TYPE = "JOB";
    /**
     * Same prefix as the literal in every ForName error message.
     */
    private static final String INVALID_DESCRIPTOR = "Invalid Job Descriptor Id: ";
}
