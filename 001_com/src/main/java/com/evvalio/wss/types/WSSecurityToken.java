package com.evvalio.wss.types;

import com.evvalio.wss.WSSecurity;

/**
 * A WS-Security token kept in a WSSecurity: whether it is sent, its position among the tokens
 * and its settings. Type codes: 0 username/plain password, 1 username/hashed password, 2 timestamp.
 */
public abstract class WSSecurityToken extends WSSecuritySelection
{
	protected WSSecurity wsSecurity;

	public WSSecurityToken(WSSecurity wsSecurity, String name, int type)
	{
		super(name, type);
		this.wsSecurity = wsSecurity;
	}

	public abstract boolean isEnabled();

	public abstract void setEnabled(boolean enabled);

	public abstract int getIndex();

	public abstract void setIndex(int index);

	public abstract void clear();
}
