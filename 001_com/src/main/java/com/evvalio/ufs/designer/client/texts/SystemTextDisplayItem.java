/*
 * Table row for one system text in one language, filed under the "System" namespace; sorting
 * compares ids as numbers.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.texts.TextReference;

public class SystemTextDisplayItem extends DesignerFormText
{
	public SystemTextDisplayItem(String textIdIn, String languageIn, String textIn, String descriptionIn)
	{
		super(new TextReference(textIdIn, "System"), languageIn, textIn, descriptionIn, false, false);
	}

	/**
	 * Ids are parsed as integers, so "9" sorts before "10"; a non-numeric id throws
	 * NumberFormatException.
	 */
	public int compareTo(Object textIn)
	{
		SystemTextDisplayItem item = (SystemTextDisplayItem) textIn;
		Integer otherId = new Integer(item.getTextId());
		Integer ownId = new Integer(getTextId());
		return ownId.compareTo(otherId);
	}

	public boolean isEditable()
	{
		return true;
	}
}
