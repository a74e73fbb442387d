/*
 * Script context for event scripts that adds the owning object, a component prefix, a
 * one-character event type and a global-script flag to ScriptContext. All of these are set through
 * setters after construction.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.scripts.ScriptContext;

public class EventScriptContext extends ScriptContext 
{
	private EventScriptOwner eventScriptOwner;
	private String componentPrefix;
	private char eventType;
	private boolean isGlobalScript; 
	
	public EventScriptContext(HeadlessUserState userState) {
		super(userState);
	}

	public EventScriptOwner getEventScriptOwner() {
		return eventScriptOwner;
	}

	public void setEventScriptOwner(EventScriptOwner eventScriptOwner) {
		this.eventScriptOwner = eventScriptOwner;
	}

	public boolean isComponent() 
	{
		// Any non-null prefix, even an empty one, makes this report true.
		return (componentPrefix != null);
	}

	public String getComponentPrefix() {
		return componentPrefix;
	}

	public void setComponentPrefix(String componentPrefix) {
		this.componentPrefix = componentPrefix;
	}

	public char getEventType() {
		return eventType;
	}

	public void setEventType(char eventCode) {
		this.eventType = eventCode;
	}
	
	public void setIsGlobalScript( boolean isGlobalScript ) {
		this.isGlobalScript = isGlobalScript;
	}
	
	public boolean isGlobalScript() {
		return isGlobalScript;
	}
}
