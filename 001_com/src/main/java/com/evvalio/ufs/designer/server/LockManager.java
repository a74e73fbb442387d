package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is a shared object that is distributed across many
 * threads.  Therefore the methods are synchronized just to make sure bad things 
 * do not happen.
 */
public class LockManager
{
	/**
	 * Keyed by elementType + elementName joined with no separator. Values are Lock objects.
	 */
	private HashMap lockTable = new HashMap();

	/**
	 * Release all of the locks owned by a particular user.
	 * @param user the user who needs to release all their locks
	 */
	public synchronized void releaseAllLocksForUser(String user)
	{
		// Ids are gathered first and removed in a second pass, because removing from lockTable
		// while iterating its values would throw ConcurrentModificationException.
		Vector lockIds = new Vector();
		for (Iterator iterator = lockTable.values().iterator(); iterator.hasNext();)
		{
			Lock lock = (Lock)iterator.next();
			// Owners are compared ignoring case, so "Fred" and "FRED" count as the same user. A
			// null user matches nothing, because equalsIgnoreCase(null) returns false.
			if (lock.getOwner().equalsIgnoreCase(user))
			{
				String lockId = lock.getElementType() + lock.getElementName();
				lockIds.add(lockId);
			}
		}
		for (Enumeration enumeration = lockIds.elements(); enumeration.hasMoreElements();)
		{
			String functionId = (String)enumeration.nextElement();
			lockTable.remove(functionId);
		}
	}

	/**
	 * Release the lock specified by the element type and name
	 */
	public synchronized void releaseLock(String elementType, String elementName)
	{
		// This must build the key exactly as takeOutLock does, or the lock stays in the table.
		// Removing a key that is absent does nothing.
		String lockId = elementType + elementName;
		lockTable.remove(lockId);
	}

	/**
	 * Take out an exclusive lock for a particular user. If the user already has the lock,
	 * This method will silently succeed.  If another user has the lock, then a LockException
	 * will be thrown.
	 * @param elementType the type of the element to be locked
	 * @param elementName the name of the element to be locked
	 * @param user the user taking out the lock
	 * @throws LockException thrown when another user has the lock.
	 */
	public synchronized void takeOutLock(String elementType, String elementName, String user) throws LockException
	{
		// With a null or empty user, no lock is recorded and nothing is thrown, so the caller
		// proceeds as if it held the lock.
		if (user == null || user.length() == 0)
		{
			return;
		}
		String lockId = elementType + elementName;
		Lock lock = (Lock)lockTable.get(lockId);
		if (lock == null)
		{
			Lock newLock = new Lock(elementType, elementName, user);
			lockTable.put(lockId, newLock);
		}
		else if (!lock.getOwner().equalsIgnoreCase(user))
		{  //someone else has the lock!
			throw new LockException(lock.getOwner());
		}
	}

	/**
	 * Returns a new array of the locks present at the time of the call. Changing the array does
	 * not change the table.
	 */
	public synchronized Lock[] getLocks()
	{
		Collection l = lockTable.values();
		return (Lock[]) l.toArray(new Lock[l.size()]);
	}
	
	/**
	 * Uses the same case-insensitive owner match as releaseAllLocksForUser. Returns an empty array
	 * when nothing matches.
	 */
	public synchronized Lock[] getLocksForUser(String user)
	{
		ArrayList<Lock> v = new ArrayList<Lock>();
		for (Iterator e = lockTable.values().iterator(); e.hasNext();)
		{
			Lock lock = (Lock)e.next();
			if (lock.getOwner().equalsIgnoreCase(user))
			{
				v.add(lock);
			}
		}
		return v.toArray(new Lock[v.size()]);
	}
	
	public static String getUniqueUserString(HeadlessUserState userState)
	{
		// All batch-mode states get the same fixed owner string "BATCH", so they share each
		// other's locks.
		if (FormUserState.isBatchMode(userState))
		{
			return "BATCH";
		}
		else
		{
			return EbaseFormSession.createUniqueSessionId();
		}
	}

}
