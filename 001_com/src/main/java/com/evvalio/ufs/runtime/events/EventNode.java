package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.EventSupporter;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.EventScriptOwner;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.validation.Event;
import com.evvalio.ufs.validation.Root;

import java.util.ArrayList;

import org.apache.log4j.Level;

/**
 * Runs the action scripts of one event for one owner (form, page, control and so on), in the order
 * the event lists them.
 */
public class EventNode extends SuspendableContainerExecutable {
    private EventScriptOwner eventScriptOwner;
    private char eventType;
	private String componentPrefix;

	/**
     * Builds the node containing the scripts for a context level : form, page, field etc.
     * 
     * @param runtime - The runtime form for the fired event.
     * @param scriptOwner - An indication of the context level : form, page, etc. which has the fired event.
     * @param eventsSupporter - Supporter of events for the context level : form, page, etc.
     * @param eventType - The type of event.
     *	@param componentPrefix - The component prefix to be used during script action resolution
     * @return An <code>EventNode</code> holding one script node per action script of the event,
     *         or null if there is no event of the given type.
     * @throws FormException If a script node cannot be built.
     */
    public static EventNode makeNodeFromEvent(RuntimeHeadless runtime, 
    											EventScriptOwner scriptOwner, 
    											EventSupporter eventsSupporter, 
    											char eventType,
												String componentPrefix) 
													throws FormException {

        Event event = eventsSupporter.getEventForEventType(eventType);
        if (event == null) return null;

        EventNode eventNode = new EventNode(scriptOwner, eventType, componentPrefix);

        ArrayList<String> actionScriptNames = event.getActionScriptNames();
        for(String scriptName : actionScriptNames){
            // Script names are resolved when the node is built, not when it runs.
            Root rootNode = runtime.getScript(scriptName);
            ScriptNode scriptnode = new EventScriptNode(rootNode);
            eventNode.addChild(scriptnode);
        }
        return eventNode;
    }

    private EventNode(EventScriptOwner eventScriptOwner, char eventType, String componentPrefix) throws FormException {
        this.eventScriptOwner = eventScriptOwner;
        this.eventType = eventType;
	    this.componentPrefix = componentPrefix;
    }

    @Override
    public void execute(RunnableContext ctx) throws FormException {
		// Owner, event type and component prefix go onto the context before the log call and
		// before any script runs, because both read them from the context.
		EventScriptContext context = (EventScriptContext) ctx;
		context.setEventScriptOwner(eventScriptOwner);
	    context.setEventType(eventType);
		context.setComponentPrefix(componentPrefix);
        eventScriptOwner.logEventExecuting(context);

        super.execute(ctx);
    }

    private static class EventScriptNode extends ScriptNode {
        public EventScriptNode(Root scriptRootNode) throws FormException {
            super(scriptRootNode);
        }

        @Override
        public void execute(RunnableContext ctx) throws FormException {
            EventScriptContext context = (EventScriptContext)ctx;
            // Set for each script, since one event can mix global and non-global scripts.
            context.setIsGlobalScript(scriptRootNode.isGlobalScript());

            if(ctx.isResuming()){
                ELogger.log(Level.INFO, "Resuming script " + scriptRootNode.getActionScriptId(), true);
            } else{
                ELogger.log(Level.INFO, "Executing script " + scriptRootNode.getActionScriptId(), true);
            }
            super.execute(ctx);
        }
    }
}
