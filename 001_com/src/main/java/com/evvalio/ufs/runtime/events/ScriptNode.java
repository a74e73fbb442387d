/*
 * Wraps one script's root node so it runs as a suspendable container, and after the run clears an
 * exit whose cause is the "RETURN" marker, so a return ends only this script.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.validation.Root;

public class ScriptNode extends SuspendableContainerExecutable {
    protected Root scriptRootNode;

	public ScriptNode(Root scriptRootNode) throws FormException {
        this.scriptRootNode = scriptRootNode;
        addChild(scriptRootNode);
    }

    @Override
    public void execute(RunnableContext ctx) throws FormException {
        super.execute(ctx);

        if(ctx.getExitCause() == "RETURN") {
            ctx.clearExiting();
        }

    }
}
