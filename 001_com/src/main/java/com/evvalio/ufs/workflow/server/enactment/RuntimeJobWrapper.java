/*
 * Exposes a running workflow job to headless script evaluation and adds access to fields of the
 * parent job. Field names prefixed with PARENT. are resolved by loading the parent job and
 * repeating the lookup on its wrapper, so each prefix climbs one level. Fields found this way are
 * wrapped so that a script assigning to them also saves the parent job's process attributes. Other
 * lookups fall through to the base headless wrapper unchanged.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.process.JobContext;
import lombok.SneakyThrows;

import java.sql.SQLException;

public class RuntimeJobWrapper extends RuntimeHeadlessWrapper {
    public RuntimeJobWrapper(RuntimeJob runtime, HeadlessUserState userState) {
        super(runtime, userState);
    }

    /**
     * Narrows the runtime held by the base wrapper to the RuntimeJob type that this class's
     * constructor takes.
     */
    public RuntimeJob getRuntimeJob() {
        return (RuntimeJob) this.getRuntimeHeadless();
    }

    public WorkflowUserState getUserState() {
        return (WorkflowUserState) super.getUserState();
    }

    public JobContext getDesignedJob() {
        return this.getRuntimeJob().getJobContext();
    }

    /**
     * The lookup starts on this job rather than a parent, so a field found here is returned
     * unwrapped.
     */
    public ScriptFieldValue findScriptField(ScriptContext scriptContext, String fieldName) {
        return this.findScriptField(scriptContext, fieldName, false);
    }

    @SneakyThrows
    private ScriptFieldValue findScriptField(ScriptContext scriptContext, String fieldName, boolean isParentProcess) {
        // The prefix test ignores case, so "parent.total" also matches. A name like
        // "PARENT.PARENT.total" recurses twice and reaches "total" on the grandparent.
        if (fieldName != null && fieldName.toUpperCase().startsWith("PARENT.")) {
            RuntimeJobWrapper parent = this.getParent();
            // Remove "PARENT." from fieldname and look up field on parent user state
            fieldName = fieldName.substring("PARENT.".length());
            return parent.findScriptField(scriptContext, fieldName, true);
        } else {
            ScriptFieldValue p = super.findScriptField(scriptContext, fieldName);
            // Only fields reached through a PARENT. prefix are wrapped. A null result, or a field
            // of the current job, is returned as is.
            if (p != null && isParentProcess) {
                // RuntimeJobWrapper.this here is the parent's wrapper, because the call arrived
                // through parent.findScriptField. The save therefore writes the parent job's
                // attributes, and it runs after the value has been set.
                p = new ScriptFieldValue(p.getHeadlessWrapper(), p.getScriptField()) {
                    @Override
                    public void setScriptFieldValueFromScript(String scriptValue) throws FormException {
                        super.setScriptFieldValueFromScript(scriptValue);
                        // when modifying the parent, save the attributes
                        RuntimeJobWrapper.this.getRuntimeJob().getJobContext().getJob()
                                .saveProcessAttributes(RuntimeJobWrapper.this.getUserState().getFormEngine().getProxy());
                    }
                };
            }
            return p;
        }
    }

    /**
     * Loads a new Job for the parent from its stored process name, version and job sequence on
     * every call. The parent's user state then gets this job's current node enactment, and the
     * parent's runtime wrapper is returned.
     */
    private RuntimeJobWrapper getParent() {
        Job _job = getDesignedJob().getJob();
        Exception failure = null;
        try {
            Job parentJob = new Job(_job.getParentProcessName(), _job.getParentProcessVersion(), _job.getParentJobSequence(), _job.getUserState().getFormEngine().getProxy());
            WorkflowUserState parentUserState = parentJob.getUserState();
            // The parent's user state is pointed at the node enactment executing in this job, not
            // one of its own.
            parentUserState.setNodeEnactment(this.getUserState().getNodeEnactment());
            return (RuntimeJobWrapper) parentUserState.getRuntimeWrapper();
        } catch (PersistenceException e) {
            ELogger.log(NoLevel.NO_LEVEL, "Failed loading parent job for job " + _job.getIdentifier() + ": " + e.getMessage(), false);
            failure = e;
        } catch (SQLException e) {
            ELogger.log(NoLevel.NO_LEVEL, "Failed loading parent job for job " + _job.getIdentifier() + ": " + e.getMessage(), false);
            failure = e;
        }
        // Load failures are logged and passed to the caller with their cause.
        throw new IllegalStateException("Failed loading parent job for job " + _job.getIdentifier(), failure);
    }
}
