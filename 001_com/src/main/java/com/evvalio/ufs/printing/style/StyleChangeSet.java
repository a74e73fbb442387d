package com.evvalio.ufs.printing.style;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A class for holding style differences that can be merged onto another style
 */
public class StyleChangeSet extends Style {

	/**
	 * Attribute names, in the order they were added. A name added twice appears twice, but the
	 * stored value is the latest one.
	 */
	private ArrayList _changeSet = new ArrayList();

	/**
	 * Add to change set
	 * 
	 * @param attributeIdentifier
	 *        Name of attribute to change
	 * @param attributeValue
	 *        New value for attribute
	 */
	public void addToChangeSet(String attributeIdentifier, Object attributeValue) {
		_changeSet.add(attributeIdentifier);
		setAttributeValue(attributeIdentifier, attributeValue);
	}

	/** Get merged style */
	public Style getMergedStyle(Style styleToMergeWith) {
		// The input style is deep copied, so it is left unchanged. Only the listed attributes are
		// overwritten.
		Style mergedStyle = styleToMergeWith.getDeepCopy();
		Iterator iter = _changeSet.iterator();
		while (iter.hasNext()) {
			String attrName = (String) iter.next();
			mergedStyle.setAttributeValue(attrName, getAttributeValue(attrName));
		}
		return mergedStyle;
	}

	/** Getter for change set attribute names */
	public Collection getChangedAttributeNames() {
		// This returns the live list, not a copy; changes made through it alter the set.
		return _changeSet;
	}

	/** Overridden toString method */
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append("-- Style ------------------------\n");
		// Only changed attributes are listed, not every attribute of the style.
		Iterator iter = _changeSet.iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			str.append("  " + key + ": " + getAttributeValue(key) + "\n");
		}
		return str.toString();
	}

	/** Test for empty. @return boolean - true if empty */
	public boolean isEmpty() {
		return _changeSet.isEmpty();
	}

	/** Test if attribute name is in set */
	public boolean contains(String attrName) {
		return _changeSet.contains(attrName);
	}

}
