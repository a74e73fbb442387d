/*
 * Keeps schema texts keyed by name in a HashMap and merges sets, optionally renaming entries whose
 * names clash. Constructors and getSchemaMap copy the map, but the SchemaText objects inside are
 * shared between the copies.
 */
package com.evvalio.xml;

import com.evvalio.common.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SchemaTextSet
{
	private Map schemaTexts = null;
	
	public SchemaTextSet()
	{
		schemaTexts = new HashMap();
	}
	
	public SchemaTextSet(Map schemaMap)
	{
		schemaTexts = new HashMap(schemaMap);
	}
	
	public void clearAllSchemas()
	{
		schemaTexts = new HashMap();
	}
	
	public Map getSchemaMap()
	{
		return new HashMap(schemaTexts);
	}
	
	public int schemaCount()
	{
		return schemaTexts.size();
	}
	
	public String[] getSchemaKeys()
	{
		return (String[])schemaTexts.keySet().toArray(new String[0]);
	}
	
	public SchemaText getSchemaText(String key)
	{
		return (SchemaText)schemaTexts.get(key);
	}
	
	public void combine(SchemaTextSet other,boolean findUniqueName)
	{
		Set keys = other.schemaTexts.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			String key = (String)iterator.next();
			SchemaText st = (SchemaText)other.schemaTexts.get(key);
			// Copying first keeps the renaming in setSchemaText from changing the name of the
			// object still held by other.
			if (findUniqueName)
			{
				st = new SchemaText(st.getName(), st.getText(), st.isBuiltIn());
			}
			setSchemaText(st,findUniqueName);
		}
	}
	
	/**
	 * When two sets both hold "a", the second is passed through makeUniqueName against the keys
	 * already present rather than overwriting the first.
	 */
	public static SchemaTextSet combine(SchemaTextSet[] sets)
	{
		SchemaTextSet comset = new SchemaTextSet();
		for (int i = 0; i < sets.length; i++)
		{
			comset.combine(sets[i],true);
		}
		return comset;
	}

	/**
	 * Returns the key actually used; without findUniqueName an entry with the same name is
	 * replaced.
	 */
	public String setSchemaText(SchemaText schemaText,boolean findUniqueName)
	{
		if (findUniqueName)
		{
			String[] others = getSchemaKeys();
			String name = schemaText.getName();
			name = StringUtil.makeUniqueName(name,others,true);
			schemaText.setName(name);
		}
		schemaTexts.put(schemaText.getName(),schemaText);
		return schemaText.getName();
	}

	public SchemaText removeSchema(String key)
	{
		return (SchemaText)schemaTexts.remove(key);
	}
	
	/**
	 * oldName must be present, otherwise setName is called on null; an entry already under newName
	 * is overwritten.
	 */
	public void renameSchema(String oldName,String newName)
	{
		SchemaText t = removeSchema(oldName);
		t.setName(newName);
		setSchemaText(t,false);
	}

	/**
	 * True if any text contains any search string; an empty toFind gives false, while an empty
	 * search string matches any entry.
	 */
	public boolean findText(String[] toFind)
	{
		Set keys = schemaTexts.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			String key = (String)iterator.next();
			SchemaText st = (SchemaText)schemaTexts.get(key);
			String text = st.getText();
			for (int i = 0; i < toFind.length; i++)
			{
				if (text.indexOf(toFind[i]) != -1)
				{
					return true;
				}
			}
		}
		return false;
	}
}
