package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.ufs.xmlresource.core.shared.XMLResourceField;

import java.util.ArrayList;

/**
 * The resource fields attached to one node of a document's structure tree (kept as the node's
 * user object).
 */
public class TrackingFields
{
	private ArrayList<XMLResourceField> fields = new ArrayList<XMLResourceField>();

	public void addField(XMLResourceField field)
	{
		fields.add(field);
	}

	/**
	 * Removes those of the given fields that are attached here; true if any was.
	 */
	public boolean removeFields(XMLResourceField[] removed)
	{
		boolean changed = false;
		for (int i = 0; i < removed.length; i++)
			changed |= fields.remove(removed[i]);
		return changed;
	}

	public XMLResourceField[] getFields()
	{
		return fields.toArray(new XMLResourceField[fields.size()]);
	}
}
