/*
 * One executable line of a script, which is either a return, a loop break, or command text handed
 * to the command processor each time it runs. The return and break flags take priority over the
 * text. They act only by setting exit state on the context, which enclosing containers then check
 * so they can unwind.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.Command;
import com.evvalio.ufs.validation.CommandProcessor;
import com.evvalio.ufs.validation.Node;

import java.io.Serializable;

import org.apache.log4j.Level;

public class CommandTextNode implements Executable, Cloneable, Serializable {
    private String commandText;
    private String actionScriptId;
    private boolean breakFlag = false;
    private boolean returnFlag = false;
    /**
     * Stays -1 until setLineNumber is called, and is passed to every Command built from this node.
     */
    private int lineNumber = -1;

    public CommandTextNode(String commandText, String actionScriptId) {
        this.commandText = commandText;
        this.actionScriptId = actionScriptId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setBreakFlag(boolean breakFlag) {
        this.breakFlag = breakFlag;
    }

    public boolean isReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(boolean returnFlag) {
        this.returnFlag = returnFlag;
    }

    /**
     * Returns a shallow copy of this node.
     *
     * @param newParent Not used.
     * @return A copy of this node, or null if cloning fails.
     */
    public Object clone(Node newParent) {
        try {
            CommandTextNode clone = (CommandTextNode) super.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            String msg = "Error cloning script command  " + e.getMessage();
            ELogger.log(Level.ERROR, msg, false);
            return null;
        }
    }


    public void execute(RunnableContext ctx) throws FormException {
        // A return ends execution with cause "RETURN", no exit plan and no error; ScriptNode
        // clears that exit, so only the current script stops.
        if(returnFlag){
            ELogger.log(Level.INFO, "Returning from script", true);
            ctx.terminateExecution("RETURN", null, false);
            return;
        }

        // Outside any loop, breakLoop changes nothing and returns false, so the break is skipped
        // without a log line; either way the command text is not run.
        if(breakFlag){
            if(ctx.breakLoop()) {
                ELogger.log(Level.INFO, "Breaking loop", true);
            }
            return;
        }

        // A new Command is built on every run, and the context must also be a ScriptContext or
        // these casts fail.
        Command command = new Command(commandText, actionScriptId);
        command.setScriptContext((ScriptContext) ctx);
        command.setLineNumber(lineNumber);
        CommandProcessor cp = new CommandProcessor((ScriptContext)ctx, command, actionScriptId);

        cp.process();
    }
}
