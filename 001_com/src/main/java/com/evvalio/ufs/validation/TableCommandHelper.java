package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.Iterator;

import org.apache.log4j.Logger;

/************************************************************************************************************
 * Helper class to assist executing Table related commands on either loopat nodes or table repeat nodes.
 */
public class TableCommandHelper {
    private final static Logger log = Logger.getLogger(TableCommandHelper.class);

    /*****************************************************************************************
     * Looks up the call stack until it finds a LoopAtNode parent and returns its tablewrapper.
     * If it can't find one and the context is an event script context, returns the table wrapper
     * of the owning control's table or repeating parent table. Otherwise returns null.
     * @param context the script context to search
     * @return TableFieldWrapper
     */
    public static RuntimeTableFieldWrapperInterface getTableFieldWrapper(ScriptContext context) {
        try {
            // A LoopAtNode anywhere on the call stack takes precedence, so a script inside a loop
            // uses the loop's table even when the owning control belongs to a different table.
            final LoopAtNode loopNode = findLoopAtNode(context);
            if (loopNode != null) return loopNode.getTableFieldWrapper(context);

            if (!(context instanceof EventScriptContext)) return null;

            return findRuntimeTableWrapper((EventScriptContext) context);
        } catch (FormException e) {
            log.warn("Could not find a runtime table field wrapper at the loop node", e);
            return null;
        }
    }

    /**
     * Returns null when the owner is not a control. A column resolves to its parent table. Any
     * other control falls back to its repeating parent table.
     */
    private static RuntimeTableFieldWrapper findRuntimeTableWrapper(EventScriptContext context) {
        EventScriptOwner owner = context.getEventScriptOwner();
        if (owner instanceof ControlEventScriptOwner) {
            RuntimeControl runtimeControl = ((ControlEventScriptOwner) owner).getRuntimeControl(context);
            if (runtimeControl instanceof TableRuntimeControl) {
                return ((TableRuntimeControl)runtimeControl).getTableWrapper(context.getUserState());
            } else if (runtimeControl instanceof TableColumnRuntimeControl) {
                TableRuntimeControl tableControl = ((TableColumnRuntimeControl) runtimeControl).getTableControl();
                return tableControl.getTableWrapper(context.getUserState());
            } else {
                return runtimeControl.getRepeatingParentTableWrapper(context.getUserState());
            }
        }
        return null;
    }

    /**
     * Walks the call stack in iterator order and returns the first LoopAtNode found, or null if
     * there is none.
     */
    private static LoopAtNode findLoopAtNode(ScriptContext context) {
        final Iterator<Executable> it = context.getCallStack();
        while (it.hasNext()) {
            final Executable exec = it.next();
            if (exec instanceof LoopAtNode) {
                return (LoopAtNode) exec;
            }
        }
        return null;
    }


}
