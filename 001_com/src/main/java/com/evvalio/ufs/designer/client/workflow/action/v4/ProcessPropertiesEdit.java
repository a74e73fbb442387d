/*
 * Undoable edits to single properties of a process version: its owner, description and
 * expressions, and its error recovery process. Each nested class only maps getValue and setValue
 * onto one getter and setter pair. ProcessVersionPropertyEdit finds the process version and
 * supplies the edit machinery, and ProcessPropertiesEdit itself is a named compound edit for
 * grouping such changes.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

public class ProcessPropertiesEdit extends EbaseCompoundEdit {
    public ProcessPropertiesEdit(String name) {
        super(name);
    }
    
    public static class SetProcessOwnerEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            return pv.getProcessOwner();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            // Every setter here casts the value to String, so callers must pass a String or null.
            pv.setProcessOwner((String)value);
        }
    }
    
    public static class SetProcessDescriptionEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            // The description is stored per language. Both read and write use the current user's
            // language id from the applet, so an edit touches only that language's text.
            return pv.getDescription(DesignerFunctionFrame.applet.getUserLanguageId());
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            // If the user's language id changed between reading and writing, the value would go to
            // a different language entry than the one read.
            pv.setDescription((String)value, DesignerFunctionFrame.applet.getUserLanguageId());
        }
    }
    
    public static class SetAssignmentExpressionEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            return pv.getAssignmentExpression();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            // The expression is handed to the process version unchanged.
            pv.setAssignmentExpression((String)value);
        }
    }
    
    public static class SetSecurityExpressionEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            return pv.getSecurityExpression();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            pv.setSecurityExpression((String)value);
        }
    }
    
    public static class SetErrorRecoveryProcessEdit extends ProcessVersionPropertyEdit {
        protected Object getValue(ProcessVersion pv) {
            return pv.getErrorRecoveryProcess();
        }
        
        protected void setValue(ProcessVersion pv, Object value) {
            // The recovery process is held as a String value on the process version.
            pv.setErrorRecoveryProcess((String)value);
        }
    }
}
