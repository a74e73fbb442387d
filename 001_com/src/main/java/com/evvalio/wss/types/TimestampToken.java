/*
 * Exposes the timestamp timeout, precision, enabled flag and index held by a shared WSSecurity
 * object as a token; each getter and setter reads or writes straight through to that object, so
 * changes made here are seen by every holder of the same WSSecurity.
 */
package com.evvalio.wss.types;

import com.evvalio.wss.WSSecurity;

public class TimestampToken extends WSSecurityToken
{
	public static final String WSS_TIMEOUT = "WSS Timestamp";
	public TimestampToken(WSSecurity wss)
	{
		super(wss,WSS_TIMEOUT,2);		
	}
	public void setTimestamp(int timeout)
	{
		wsSecurity.setWSSTimestamp(timeout);
	}
	public int  getTimestamp()
	{
		return wsSecurity.getWSSTimestamp();
	}
	public void setPrecision(boolean precision)
	{
		wsSecurity.setWSSTimestampPrecision(precision);
	}
	public boolean isPrecision()
	{
		return wsSecurity.getWSSTimestampPrecision();
	}
	public void setEnabled(boolean enabled)
	{
		wsSecurity.setTimestampUsertokenEnabled(enabled);
	}
	public boolean isEnabled()
	{
		return wsSecurity.isTimestampUserTokenEnabled();
	}
	public void setIndex(int which)
	{
		wsSecurity.setTimestampTokenIndex(which);
	}
	public int getIndex()
	{
		return wsSecurity.getTimestampTokenIndex();
	}
	/**
	 * Resets only the timeout and precision; the enabled flag and index stay as they are.
	 */
	public void clear()
	{
		setTimestamp(0);
		setPrecision(false);
	}
}
