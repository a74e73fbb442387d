package com.evvalio.xml;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
* A object representing a type QName of a field, or a type QName of a type of another field.
*
* <p>A type path may have one QName, (i.e. under most cases) in order to refer to a single global type.
* It may have more than one QName, in order to refer to anonymously-defined types nested within global elements.
*
*/
public class XsTypeIdentifier implements Comparable
{
	public static final int COMPLEX_TYPE = 0;
	public static final int GLOBAL_ELEMENT = 1;
	public static final int GLOBAL_ATTRIBUTE = GLOBAL_ELEMENT;  // global attributes are wrapped like global elements
	/**
	 * Index 0 is the zero char, so complex type paths print no prefix and are parsed without one.
	 */
	private static char[] PREFIX = new char[]{0, '#', '~'};
		
	private int startType;  //Index into PREFIX, e.g. 0 (complex type) or 1 (global element)
	private ArrayList path = new ArrayList();
	
	public XsTypeIdentifier()
	{
		startType = COMPLEX_TYPE;
	}

	public static XsTypeIdentifier makeTypePath(QName qn, int type)
	{
		XsTypeIdentifier typeId = new XsTypeIdentifier();
		typeId.setStartType(type);
		typeId.addTail(qn);
		return typeId;
	}
	
	public void setStartType(int i) { startType = i; }

	public int getStartType() { return startType; }
	
	private static int typeFromPrefix(char prefix)
	{
		for (int i = 0; i < PREFIX.length; i++)
		{
			if (prefix == PREFIX[i])
				return i;
		}
		// An unknown first character falls back to COMPLEX_TYPE and stays part of the first name.
		return COMPLEX_TYPE;
	}
	
	public String toString() { return toString(true); }
	
	public String toString(boolean showStartType)
	{
		StringBuffer b = new StringBuffer();
		// Example: a GLOBAL_ELEMENT path with two names prints as # then both names joined by /. A
		// COMPLEX_TYPE path has no leading character.
		if (showStartType && PREFIX[startType] != 0)
			b.append(PREFIX[startType]);
		for (int i = 0; i < path.size(); i++)
		{
			QName qName = (QName)path.get(i);
			if (qName == null)
				b.append("null");
			else
				b.append(XMLUtil.QNameToString(qName));
			if (i < path.size() - 1)
				b.append('/');
		}
		return b.toString();
	}
	
	public void parse(String s)
	{
		// An empty string throws here, because charAt(0) is read first.
		startType = typeFromPrefix(s.charAt(0));
		if (startType != COMPLEX_TYPE)
			s = s.substring(1);
		path.clear();
		
		//Replace forward slashes inside braces (i.e. in namespaces) with backwards slashes
		//to prevent the string split from breaking the QName value.
		s = StringUtil.replaceInside(s, '/', '\\', '{', '}');
		// Example: {urn/ns}a/b splits into two names only because the slash inside the braces was
		// swapped out first.
		String[] qns = s.split("/");
		for (int i = 0; i < qns.length; i++)
		{
			//Replace all references to '\' with '/' within each qname (there will only be one.)
			qns[i] = StringUtil.replaceInside(qns[i], '\\', '/', '{', '}');
			addTail(XMLUtil.QNameParse(qns[i]));
		}
	}
	
	public static XsTypeIdentifier _parse(String s)
	{
		XsTypeIdentifier qn = new XsTypeIdentifier();
		qn.parse(s);
		return qn;
	}
	
	public void addHead(QName qname)
	{
		// Puts the name first, making it the outermost step of the path.
		path.add(0, qname);
	}

	public void addTail(QName qname)
	{
		path.add(qname);
	}
	
	/**
	 * An index past the end returns null instead of throwing; a negative index still throws.
	 */
	public QName getQName(int i) { return (i < path.size() ? (QName)path.get(i) : null); }
	
	public int size() { return path.size(); }

	public QName[] toArray() { return (QName[])path.toArray(new QName[0]); }
	
	/**
	 * Paths are ordered name by name, and a path that is a prefix of another sorts first.
	 * startType is not compared, so a global element and a complex type with the same names
	 * compare equal.
	 */
	public int compareTo(Object o) 
	{
		if (this == o) return 0;
		XsTypeIdentifier other = (XsTypeIdentifier)o;
		for (int i = 0;; i++)
		{
			boolean endOfPath1 = (i == path.size());
			boolean endOfPath2 = (i == other.path.size());
			if (endOfPath1 && endOfPath2) return 0;
			if (endOfPath1) return -1;
			if (endOfPath2) return 1;			
			QName qNameOne = (QName)path.get(i);			
			QName qNameTwo = (QName)other.path.get(i);
			int comp = XMLUtil.compareQNames(qNameOne, qNameTwo);
			if (comp != 0) return comp;
		}
	}
}
