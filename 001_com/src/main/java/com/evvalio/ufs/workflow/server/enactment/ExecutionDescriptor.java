/*
 * Gathers, once at construction, a serializable snapshot of what an interactive task needs to run:
 * its enactment descriptor identifier, localized task description, activity type display name,
 * startup parameters, out parameters, completions, and in parameter values read from the job's
 * process attributes. Every value comes from the enactment, its task node and the activity version
 * bound to that task, and the getters only return what was stored.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExecutionDescriptor implements Serializable
{

    /**
     * Order matters: the enactment descriptor is requested with the language as passed, possibly
     * null, and only afterwards is a null language replaced by the form engine's default for the
     * task description. An SQLException from that request is rethrown as PersistenceException with
     * the original as cause.
     */
    public ExecutionDescriptor(InteractiveTaskEnactment enactment, IUFSServletContextProxy proxy, String language)
        throws PersistenceException, SetupPropertiesException, ResourceManagementException
    {
        _taskEnactmentDescriptor = null;
        _activityType = null;
        _description = null;
        _startups = new HashMap();
        _ins = new HashMap();
        _outs = new ArrayList();
        _completions = new ArrayList();
        Task task = (Task)enactment.getNode();
        try
        {
            _taskEnactmentDescriptor = ((WorkflowManagement.InteractiveTaskEnactmentDescriptor)enactment.getEnactmentDescriptor(proxy, language)).getIdentifier();
        }
        catch(SQLException e)
        {
            throw new PersistenceException(e.getMessage(), e);
        }
        InteractiveActivityVersion interactiveVersion = (InteractiveActivityVersion)task.getBoundActivityVersion(proxy);
        if(language == null)
            language = proxy.getFormEngine().getLanguages().getDefaultLanguage();
        _description = task.getDescription(language);
        // Startups, outs and completions are copied into this object's own collections, but the
        // getters hand those same collections to callers, so a caller's changes show up here.
        _startups.putAll(interactiveVersion.getStartups());
        _outs.addAll(interactiveVersion.getOuts());
        _completions.addAll(interactiveVersion.getCompletions());
        InteractiveActivityVersion activityVersion = (InteractiveActivityVersion)task.getBoundActivityVersion(proxy);
        _activityType = activityVersion.getActivityType().getDisplayName();
        Job job = enactment.getJob();
        // Only in parameters mapped to a process attribute get an entry, so an unmapped one is
        // absent from the map. If reading the attribute fails, the error is logged and the name is
        // stored with a null value, so callers must tell a missing key from a null value.
        for(Iterator iterator = interactiveVersion.getIns().iterator(); iterator.hasNext();)
        {
            String inParamName = (String)iterator.next();
            java.lang.Object value = null;
            String processAttrName = ((Task)enactment.getNode()).getProcessAttrForInParam(inParamName);
            if(processAttrName != null)
                try
                {
                    value = job.getProcessAttributeValue(processAttrName);
                    _ins.put(inParamName, value);
                }
                catch(ProcessAttributeException e)
                {
                    ELogger.log(NoLevel.NO_LEVEL, "Failed to populate in parameter: " + e.getMessage(), false);
                    _ins.put(inParamName, null);
                }
        }

    }

    public String getDescription()
    {
        return _description;
    }

    public String getActivityType()
    {
        return _activityType;
    }

    public Map getStartupParameters()
    {
        return _startups;
    }

    public Map getInParameters()
    {
        return _ins;
    }

    public List getOutParameters()
    {
        return _outs;
    }

    public List getCompletions()
    {
        return _completions;
    }

    public String getTaskEnactmentDescriptor()
    {
        return _taskEnactmentDescriptor;
    }

    String _taskEnactmentDescriptor;
    String _activityType;
    String _description;
    Map _startups;
    Map _ins;
    List _outs;
    List _completions;
}
