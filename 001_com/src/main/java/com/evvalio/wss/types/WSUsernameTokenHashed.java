/*
 * Exposes the hashed-password username, password, enabled flag and index of a shared WSSecurity
 * object as a token; each accessor delegates straight to that object, so edits are seen by every
 * holder of the same WSSecurity.
 */
package com.evvalio.wss.types;

import com.evvalio.wss.WSSecurity;

public class WSUsernameTokenHashed extends WSSecurityToken
{
	public static final String USER_TOKEN_HASHED_PASSWORD = "User Token - Hashed Text";
	public WSUsernameTokenHashed(WSSecurity wss)
	{
		super(wss,USER_TOKEN_HASHED_PASSWORD,1);		
	}
	public void setUsername(String username)
	{
		wsSecurity.setWSSHPUsername(username);
	}
	public String getUsername()
	{
		return wsSecurity.getWSSHPUsername();
	}
	public void setPassword(String password)
	{
		wsSecurity.setWSSHPPassword(password);
	}
	public String getPassword()
	{
		return wsSecurity.getWSSHPPassword();
	}
	public void setEnabled(boolean enabled)
	{
		wsSecurity.setHashedUsertokenEnabled(enabled);
	}
	public boolean isEnabled()
	{
		return wsSecurity.isHashedUserTokenEnabled();
	}
	public void setIndex(int which)
	{
		wsSecurity.setHPTokenIndex(which);
	}
	public int getIndex()
	{
		return wsSecurity.getHPTokenIndex();
	}
	/**
	 * Credentials become empty strings rather than null, and the enabled flag and index are left
	 * unchanged.
	 */
	public void clear()
	{
		setUsername("");
		setPassword("");
	}
}
