/*
 * Bounded last-in-first-out store of actions backed by a linked list. Pushes go to the tail, pop
 * and peek read the tail, and the head is dropped once twenty entries are held. Reading from an
 * empty store raises EmptyStackException.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class ActionStack {
    private LinkedList _stack = new LinkedList();
    private static final int UNDO_STACK_SIZE = 20;

public ActionStack() {
    super();
}
/**
 * Pushes an action, dropping the oldest one once the stack is full.
 */
public void push( Object action ) {
    // With 20 entries held, pushing a 21st first removes the oldest, so the size stays at 20. Null
    // actions are accepted.
    if(_stack.size() >= UNDO_STACK_SIZE) {
        _stack.removeFirst();
    }
    _stack.add(action);
}
/**
 * 
 * @return Object
 * @exception EmptyStackException If stack is empty
 */
public Object pop() throws EmptyStackException {
    try {
        // LinkedList reports an empty list with NoSuchElementException, which is converted here.
        return _stack.removeLast();
    } catch (NoSuchElementException nsee) {
        throw new EmptyStackException();
    }
}

public boolean isEmpty() {
    return _stack.isEmpty();
}
/**
 * 
 * @return Object
 * @exception EmptyStackException If stack is empty
 */
public Object peek() throws EmptyStackException {
    try {
        // Same conversion as pop, but the entry stays on the stack.
        return _stack.getLast();
    } catch (NoSuchElementException nsee) {
        throw new EmptyStackException();
    }
}

public void clear() {
    _stack.clear();
}
    public String toString() {
        StringBuffer str = new StringBuffer();
        if(!isEmpty()){
            int index = 0;
            // Lists entries oldest first, one line each, with index 0 at the head. A chained
            // undoable is tagged " (chain)", and a null entry prints a warning line.
            for(Iterator iter = _stack.iterator();iter.hasNext();index++){
                Object action = iter.next();

                if(action != null){
                    //preface string with index in list...
                    str.append(index);

                    if(action instanceof Undoable) {
                        if(((Undoable)action).isChainNextUndoable()) {
                            str.append(" (chain)");
                        }
                    }
                    str.append(" - "+action.toString()+"\n");

                }else{
                    str.append("NULL ACTION!\n");
                }
            }

        }else{
            str.append("stack empty\n");
        }
        return str.toString();
    }
}
