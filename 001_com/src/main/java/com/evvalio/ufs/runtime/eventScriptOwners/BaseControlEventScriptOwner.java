/*
 * Logs the start or resumption of an event's scripts, with the event text supplied by each
 * subclass through getEventDescription and the verb chosen from the context's resuming flag.
 */
package com.evvalio.ufs.runtime.eventScriptOwners;

import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

public abstract class BaseControlEventScriptOwner implements EventScriptOwner {
    public abstract String getEventDescription(EventScriptContext rhi);

    public void logEventExecuting(EventScriptContext ctx) {
        String txt = getEventDescription(ctx);
        if (ctx.isResuming()) {
            ELogger.log(Level.INFO, "Resuming " + txt, true);
        } else {
			ELogger.log(Level.INFO, "Running " + txt, true);
		}
    }
}
