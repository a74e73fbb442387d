package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.FormUserState;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of form states. popForm and peekForm return null when the stack is empty, unlike pop and
 * peek, which throw EmptyStackException.
 */
public class FormStack extends Stack<FormUserState>
{
	public FormStack()
	{
	}

	public void pushForm(FormUserState formUserState)
	{
		super.push(formUserState);
	}

	public FormUserState popForm()
	{
		if (!super.empty())
		{
			return super.pop();
		} else
		{
			return null;
		}
	}

	public FormUserState peekForm()
	{
		if (!super.empty())
		{
			return super.peek();
		} else
		{
			return null;
		}
	}

	/**
	 * Empties the stack
	 */
	public void purgeStack()
	{
		super.clear();
	}

	/*
	   Removes every form above the requested form, so that the requested form
	   ends up at the top of the stack. If the requested form is not on the
	   stack, the stack is left unchanged.
	 */
	public void shuffleFormToTopOfStack(FormUserState requestedForm)
	{
		boolean found = false;
		// Iteration runs from bottom to top, and matching is by identity, not equals. For example,
		// with [A, B, C] and C on top, shuffling B leaves [A, B].
		for (Iterator iter = super.iterator(); iter.hasNext();)
		{
			FormUserState f = (FormUserState) iter.next();
			if (found)
			{
				// Removing through the iterator avoids a ConcurrentModificationException.
				iter.remove();
			} else if (f == requestedForm)
			{
				found = true;
			}
		}
	}
}
