package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.scripts.ScriptContext;

import java.io.Serializable;

/**
 * The root node of a script.
 */
public class Root extends Node implements Serializable {

	private boolean isGlobalScript; // if true then this is a global script else it is a local (form,page,field) level script

	public Root(String actionScriptId, boolean isGlobalScript) {
		super(actionScriptId);
		this.isGlobalScript = isGlobalScript;
	}

	public void execute(RunnableContext ctx) throws FormException {
		
		// run script
		if (!ctx.isResuming()) {
			//Only create local script data stack if not resuming
			((ScriptContext) ctx).pushLocalScriptDataStack();
		}
		
		try {
			super.execute(ctx);			
		} finally {
			if (!ctx.isSuspending() ) {
				//don't pop the stack if we are suspending.
				((ScriptContext) ctx).popLocalScriptFieldStack();
			}
		}
	}

	public boolean isGlobalScript() {
		return isGlobalScript;
	}

	//Add an artificial script node as the first node
	protected void addDummyScriptNode() {
		
		if (trueStatements.size() > 0) {
			Executable firstNode = trueStatements.get(0);
			if (!(firstNode instanceof ScriptCommandTextNode)) {
				trueStatements.add(0, new ScriptCommandTextNode(actionScriptId));
			}
		}		
	}	
}
