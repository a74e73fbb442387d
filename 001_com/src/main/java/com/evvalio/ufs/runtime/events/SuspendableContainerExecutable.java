/*
 * Holds an ordered list of child executables and runs them in order through the inherited
 * resumable loop, without saving the list itself when execution suspends.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.ufs.kernel.FormException;

import java.util.ArrayList;

/**
 * An <code>Executable</code> which can suspend its execution for later resumption
 */
public class SuspendableContainerExecutable extends SuspendableExecutable {
    private ArrayList<Executable> children = new ArrayList<Executable>();

    public void execute(RunnableContext ctx) throws FormException {
        execute(ctx, children, false);
    }

    public Executable getFirstChild() {
        return hasChildren() ? children.get(0) : null;
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public Executable addChild(Executable child) {
        // Null children are ignored but still returned, so a caller can pass a node that may be
        // null without checking it first.
        if(child != null) {
            children.add(child);
        }
        return child;
    }

    protected ArrayList<Executable> getChildren() {
        return children;
    }

    public void removeChildren() {
        getChildren().clear();
    }
}
