/*
 * Holds one language's version of a text; the language id is set only by the constructor while the
 * text can be replaced, and clone returns a separate copy.
 */
package com.evvalio.ufs.texts;

import java.io.Serializable;

/**
 * The content of a text in one language.
 */
public class LanguageText implements Serializable, Cloneable
{
	private String languageId;
	private String text;

	public LanguageText(String languageId, String text)
	{
		this.languageId = languageId;
		this.text = text;
	}

	public String getLanguageId()
	{
		return languageId;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public Object clone()
	{
		return new LanguageText(languageId, text);
	}
}
