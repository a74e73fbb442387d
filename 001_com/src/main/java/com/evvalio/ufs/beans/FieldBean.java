/*
 * Wraps one script field value so page templates can read its name, input type, display type,
 * length limit and values as plain bean properties. Display type and maximum length come from the
 * form field, which is reachable only when the underlying script field is a RuntimeField;
 * otherwise they fall back to null and -1. Value reads go through getStringValue, which turns null
 * or empty into "" and rethrows FormException unchecked, so callers never see checked exceptions.
 * Beans sort by name.
 */
package com.evvalio.ufs.beans;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.ScriptFieldValue;

public class FieldBean implements Comparable 
{
	private String name;
	private ScriptFieldValue scriptField;
	
	public FieldBean(String name, ScriptFieldValue scriptField)
	{
		this.scriptField = scriptField;
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return scriptField.getScriptField().getScriptFieldInputType().getTypeID();
	}
	
	public String getPresentationType() 
	{
		FormField formField = getFormField();
		return formField == null ? null : formField.getDisplayType();
	}

	/**
	 * Returns the same result as getPresentationType under a lowercase property name.
	 */
	public String getPresentationtype()
	{
		return getPresentationType();
	}
	
	/**
	 * Yields -1 when the script field is not a RuntimeField.
	 */
	public int getMaximumLength()
	{
		FormField formField = getFormField();
		return formField == null ? -1 : formField.getFieldMaxLength();
	}
	
	public int getMaximumlength()
	{
		return getMaximumLength();
	}
	
	/**
	 * Counts characters of the unformatted value, so an empty or null value gives 0.
	 */
	public int getValueLength()
	{
		return getUnformattedValue().length();
	};

	public int getValuelength()
	{
		return getUnformattedValue().length();
	};
	
	private String getStringValue(boolean presentation)
	{
		try
		{
			String val = scriptField.getScriptFieldPresentationValue(presentation);
			return StringUtil.isStringNullOrEmpty(val) ? "" : val;
		}
		catch (FormException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * A numeric resource value such as 12.7 becomes the Integer 12, truncated by intValue; any
	 * other value falls back to the unformatted string.
	 */
	public Object getIntValue()
	{
		try
		{
			Object val = scriptField.getScriptFieldResourceValue();
			if(val instanceof Number)
			{
				return ((Number)val).intValue();
			}
			return getStringValue(false);
		}
		catch (FormException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	public String getFormattedValue()
	{
		return getStringValue(true);
	}

	public String getFormattedvalue()
	{
		return getFormattedValue();
	}
	
	public String getUnformattedValue()
	{
		return getStringValue(false);
	}
	
	public String getUnformattedvalue()
	{
		return getUnformattedValue();
	}
	
	/**
	 * Orders by name only; a non-FieldBean argument causes a ClassCastException from the cast.
	 */
	public int compareTo(Object field)
	{
		return getName().compareTo(((FieldBean)field).getName());
	}	
	
	public boolean isButton()
	{
		// The match is exact and case-sensitive, so "button" is not a button.
		String presType = getPresentationType();
		return presType != null && presType.equals("BUTTON");
	}

	public boolean getIsbutton()
	{
		return isButton();
	}
	
	public String toString()
	{
		return getStringValue(false);
	}
	
	private FormField getFormField()
	{
		ScriptField sf = scriptField.getScriptField();
		if(sf instanceof RuntimeField)
		{
			return ((RuntimeField) sf).getFormField();
		}
		return null;
	}
}
