/*
 * Base for undoable property edits on the process version of a workflow editor. set looks up the
 * process version from the editor before handing off to SetPropertyEdit. The no-argument getValue,
 * setValue and getHint then work on that stored version through the subclass hooks.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

public abstract class ProcessVersionPropertyEdit extends SetPropertyEdit {
    /**
     * Null until set runs, so the no-argument accessors depend on set being called first.
     */
    private ProcessVersion pv;
    
    protected abstract Object getValue(ProcessVersion pv);
    protected abstract void setValue(ProcessVersion pv, Object value);
    
    public void set(Object protocol, AbstractEditor editor, Object value) {
        // The editor must be a WorkflowEditor, and pv is assigned before super.set so it is in
        // place for any accessor call made there.
        pv = ((WorkflowEditor) editor).getWorkflowModel().getProcessModel().getProcessVersion();
        super.set(protocol, editor, value);
    }
    
    protected int getNotifyType() {
        return 22;
    }
    
    protected Object getValue() {
        return getValue(pv);
    }
    
    protected void setValue(Object value) {
        setValue(pv, value);
    }
    
    protected Object getHint() {
        return pv;
    }
    
    public String toString() {
        return "change process properties";
    }
}
