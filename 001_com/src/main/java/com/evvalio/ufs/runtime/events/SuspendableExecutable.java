/*
 * Runs a list of executables in order, so that a suspended run can later continue from the child
 * that suspended.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.FormException;

import java.util.List;

public abstract class SuspendableExecutable implements Executable {

    protected void execute(RunnableContext ctx, List<? extends Executable> executables, boolean retainExecutables) throws FormException{
        int index = 0;
        if(ctx.isResuming()) {
            // Positions come off the stack in the reverse of the order they were pushed, so the
            // outermost container pops first; with retention, the index was pushed after the list,
            // so it pops before the list.
            index = ctx.popSuspendedInt();

            if(retainExecutables) {
                executables = (List<? extends Executable>)ctx.popSuspendedState();
            }

        }

        if(executables != null) {
            for(; index < executables.size(); index++) {
                Executable executable = executables.get(index);

                // On suspension the current index is saved, not the next one, so resuming
                // re-enters the child that suspended.
                ctx.execute(executable);

                if(ctx.isSuspending()) {
                    if(retainExecutables) {
                        ctx.pushSuspendedState(executables);
                    }
                    ctx.pushSuspendedState(index);
                }

                if(ctx.isExiting()) {
                    return;
                }

                if(ctx.isResuming()) {
                    ctx.stopResumingIfStackEmpty();
                }
            }
        }
    }
}
