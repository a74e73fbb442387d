/*
 * Groups undoable edits to a process version's input and output parameter lists.
 * ProcessParametersEdit is a named compound edit, and its two nested edits read and write the job
 * context's parameter lists, with ProcessVersionPropertyEdit supplying the process version.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

import java.util.List;

public class ProcessParametersEdit extends EbaseCompoundEdit {
    public ProcessParametersEdit(String name) {
        super(name);
    }
    
    public static class SetInParamsEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            // The getter returns parameter names, and the setter writes a whole list back.
            return pv.getJobContext().getInParameterNames();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            // The value must be a List, or this cast fails.
            pv.getJobContext().setInParameters((List) value);
        }
    }
    
    public static class SetOutParamsEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            return pv.getJobContext().getOutParameterNames();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            pv.getJobContext().setOutParameters((List) value);
        }
    }
}
