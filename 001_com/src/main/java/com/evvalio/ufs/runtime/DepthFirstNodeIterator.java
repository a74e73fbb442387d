/*
 * Walks a control tree in pre-order, keeping a stack of child iterators, one per level still being
 * visited. currentControl always holds the control the next call will return, so hasNext only
 * checks it for null. For example, root A with children B and C, where B has child D, yields A, B,
 * D, C.
 */
package com.evvalio.ufs.runtime;

import java.util.Iterator;
import java.util.Stack;

/**
 * Depth-first iterator over a runtime control and all of its descendants.
 * 
 * Call next(false) to skip the children of the current control.
 */
class DepthFirstNodeIterator implements Iterator<RuntimeControl>
{

	private Stack<Iterator<RuntimeControl>> iterators = new Stack<Iterator<RuntimeControl>>();
	
	private RuntimeControl currentControl;
	
	public DepthFirstNodeIterator(RuntimeControl startControl){
		this.currentControl = startControl;
	}
	
	public boolean hasNext()
	{
		return currentControl != null;
	}
	
	public RuntimeControl next()
	{
		return next(true);
	}

	protected RuntimeControl next(boolean descend)
	{
		RuntimeControl result = currentControl;
		if (descend) {
			// Descending pushes the returned control's children so they are visited next;
			// next(false) skips pushing, so that control's subtree is left out.
			Iterator<RuntimeControl> childIterator = currentControl.children.iterator();
			iterators.push(childIterator);
		}
		
		Iterator<RuntimeControl> currentIterator = iterators.peek();
		
		// Exhausted iterators are popped until one has a child left; an empty stack means the
		// whole tree has been visited.
		while (currentIterator != null && ! currentIterator.hasNext()) {
			iterators.pop();
			if(iterators.isEmpty())
			{
				currentIterator = null;
			}
			else
			{
				currentIterator = iterators.peek();
			}
		}
		
		if(currentIterator == null)
		{
			currentControl = null;
		}
		else
		{
			// This advance happens now, so the value to return next is ready before the caller
			// asks for it.
			currentControl = currentIterator.next();
		}
		
		return result;
	}


	public void remove()
	{
		throw new UnsupportedOperationException();
	}

}
