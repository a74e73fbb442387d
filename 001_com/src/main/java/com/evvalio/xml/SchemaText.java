/*
 * Holds a named block of schema text plus a built-in flag, with the name and text kept as the key
 * and value of NameValuePairImpl.
 */
package com.evvalio.xml;

import com.evvalio.common.NameValuePairImpl;
import com.evvalio.common.StringUtil;

public class SchemaText extends NameValuePairImpl
{
	private boolean builtIn;
	
	public SchemaText(String key, String value, boolean builtIn)
	{
		super(key, value);
		this.builtIn = builtIn;
	}

	public String getText()
	{
		return getValue();
	}
	
	public void setText(String text)
	{
		setValue(text);
	}
	
	public boolean isBuiltIn()
	{
		return builtIn;
	}

	public void setBuiltIn(boolean builtIn)
	{
		this.builtIn = builtIn;
	}
	
	/**
	 * Equality ignores the name: the same built-in flag and the same text are enough.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof SchemaText))
		{
			return false;
		}
		SchemaText text = (SchemaText)obj;
		if (text.isBuiltIn() != this.isBuiltIn())
		{
			return false;
		}
		if ( !StringUtil.areStringsEqual(text.getText(), this.getText()))
		{
			return false;
		}
		return true;
	}
}
