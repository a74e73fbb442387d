/*
 * Carries one lock request from the designer to the server. One of the two setter methods fills
 * the shared parameter map. Then execute checks for the remove key first and releases one lock
 * through the proxy's lock manager, or returns all current locks.
 */
package com.evvalio.ufs.designer.server;

public class LockCommand extends ClientCommand
{
	public static String CMD_GET_RUNTIME_LOCKS = "GET_RUNTIME_LOCKS";
	public static String CMD_REMOVE_RUNTIME_LOCK = "REMOVE_RUNTIME_LOCK";
	public static String TYPE = "TYPE";

	public void getRuntimeLocks()
	{
		// Clearing first ensures only one request key is present when execute runs.
		parameters.clear();
		parameters.put(CMD_GET_RUNTIME_LOCKS, Boolean.TRUE);
	}
	public void removeRuntimeLock(String lockId, String lockType)
	{
		parameters.clear();
		addParameter(CMD_REMOVE_RUNTIME_LOCK, lockId);
		addParameter(TYPE, lockType);
	}

	public LockCommand(String user)
	{
		super(user);
	}

	public Object execute()
	{
		if (parameters.containsKey(CMD_REMOVE_RUNTIME_LOCK))
		{
			String id = (String)parameters.get(CMD_REMOVE_RUNTIME_LOCK);
			String type = (String)parameters.get(TYPE);
			// The type goes first, matching the lock manager's key order of element type followed
			// by element name.
			parms.getProxy().getLockManager().releaseLock(type, id);
			return null;
		}
		else if (parameters.containsKey(CMD_GET_RUNTIME_LOCKS))
		{
			return parms.getProxy().getLockManager().getLocks();
		}		
		return null;
	}


}
