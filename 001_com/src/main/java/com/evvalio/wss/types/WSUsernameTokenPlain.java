/*
 * Exposes the plain-password username, password, enabled flag and index of a shared WSSecurity
 * object as a token; each accessor delegates straight to that object, so edits are seen by every
 * holder of the same WSSecurity.
 */
package com.evvalio.wss.types;

import com.evvalio.wss.WSSecurity;

public class WSUsernameTokenPlain extends WSSecurityToken
{
	public static final String USER_TOKEN_PLAIN_PASSWORD = "User Token - Plain Text";
	public WSUsernameTokenPlain(WSSecurity wss)
	{
		super(wss,USER_TOKEN_PLAIN_PASSWORD,0);		
	}
	public void setUsername(String username)
	{
		wsSecurity.setWSSPPUsername(username);
	}
	public String getUsername()
	{
		return wsSecurity.getWSSPPUsername();
	}
	public void setPassword(String password)
	{
		wsSecurity.setWSSPPPassword(password);
	}
	public String getPassword()
	{
		return wsSecurity.getWSSPPPassword();
	}
	public void setEnabled(boolean enabled)
	{
		wsSecurity.setPlainUserTokenEnabled(enabled);
	}
	public boolean isEnabled()
	{
		return wsSecurity.isPlainUserTokenEnabled();
	}
	public void setIndex(int which)
	{
		wsSecurity.setPPTokenIndex(which);
	}
	public int getIndex()
	{
		return wsSecurity.getPPTokenIndex();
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
