package com.evvalio.wss.types;

/**
 * A security type offered in the designer's security dialogs: its display name (also the name of
 * its card) and its type code.
 */
public class WSSecuritySelection
{
	private String name;
	private int type;

	public WSSecuritySelection(String name, int type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public String toString()
	{
		return name;
	}
}
