/*
 * Logs the start or resumption of an event fired by one control, identified by its uid; for field
 * controls the field's current value is added to the log line.
 */
package com.evvalio.ufs.runtime.eventScriptOwners;

import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

public class ControlEventScriptOwner implements EventScriptOwner {
    /**
     * Only the uid is kept, and the control is looked up again in the context's form on each call.
     */
    private String controlUid;

    public ControlEventScriptOwner(String controlUid) {
        this.controlUid = controlUid;
    }

    public RuntimeControl getRuntimeControl(EventScriptContext context) {
        // The context's runtime wrapper must be a RuntimeFormWrapper, or this cast fails.
        RuntimeFormWrapper form = (RuntimeFormWrapper) context.getRuntimeWrapper();
        return form.findRuntimeControlByUid(controlUid);
    }

    public void logEventExecuting(EventScriptContext ctx) {
        Control control = getRuntimeControl(ctx).getControl();

        StringBuilder sb = new StringBuilder();
        sb.append(ctx.isResuming() ? "Resuming " : "Running ");
        String description = control.getEventSupporter().fullDescription(ctx.getEventType());
        sb.append(description);

        // For a field control the line reads, for example, "Running <description>, value=<field
        // wrapper text>".
        if (control instanceof BaseFieldControl) {
            sb.append(", value=");
            sb.append(ctx.getUserState().getRuntimeWrapper().getFieldWrapper(((BaseFieldControl) control).getFieldId()));
        }

        ELogger.log(Level.INFO, sb.toString(), true);
    }

}
