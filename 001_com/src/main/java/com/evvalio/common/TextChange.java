package com.evvalio.common;

/**
 * Helper class to describe text change data.
 */
public class TextChange
{
	public enum Type
	{
		DELETE, REPLACE, INSERT
	}
	
	private Type type;
	private TextRange range;
	private String text;
	
	public TextChange(Type type, TextRange range)
	{
		this(type, range, null);
	}

	/**
	 * Text is used for INSERT and REPLACE; the two-argument form leaves it null for DELETE
	 * changes.
	 */
	public TextChange(Type type, TextRange range, String text)
	{
		this.type = type;
		this.range = range;
		this.text = text;
	}
	
	/**
	 * @return the type of this change
	 */
	public Type getType()
	{
		return type;
	}

	/**
	 * @return the range to act on
	 */
	public TextRange getRange()
	{
		return range;
	}
	
	/**
	 * @return the text to replace or insert
	 */
	public String getText()
	{
		return text;
	}
}
