/*
 * Keeps keywords in a vector sorted without regard to letter case, and looks them up by string or
 * by scanning the current position of a StringToParse.
 */
package com.obtenex.jdbcado;

import com.obtenex.util.SortedVector;

class KWManager {
	/**
	 * Order and equality come from KWToken.compareTo, so "select" and "SELECT" count as the same
	 * keyword.
	 */
	protected SortedVector v = new SortedVector() {
		public int compare(Object v1, Object v2) {
			return ((KWToken) v1).compareTo((KWToken) v2);
		}
	};

	boolean add(String kw) throws KWToken.Invalid {
		return v.add(new KWToken(kw));
	}

	/**
	 * When add rejects an equal keyword, the token already stored is returned, so callers share
	 * one instance per keyword.
	 */
	KWToken addOrFind(String kw) throws KWToken.Invalid {
		KWToken result;
		KWToken k;
		synchronized (v) {
			k = new KWToken(kw);
			if (!v.add(k))
				result = find(k);
			else
				result = k;
			return result;
		}
	}

	/**
	 * A string with invalid characters yields null instead of throwing.
	 */
	KWToken find(String kw) {
		try {
			return find(new KWToken(kw));
		} catch (KWToken.Invalid e) {
			return null;
		}

	}

	KWToken find(KWToken kw) {
		return (KWToken) v.findEqual(kw);
	}

	/**
	 * A copy is passed, so the caller's str never advances.
	 */
	KWToken findAtBegin(StringToParse str) {
		return parse(new StringToParse(str));
	}

	/**
	 * Takes the whole run of letters and digits after whitespace and matches only that entire run,
	 * so "SELECTX" does not match "SELECT". On a match, str is moved past the keyword.
	 */
	KWToken parse(StringToParse str) {
		StringToParse copy = new StringToParse(str);
		KWToken rtok = null;
		copy.skipWhiteChars();
		int max = copy.length();
		int i;
		for (i = 0; i < max; ++i)
			try {
				if (!KWToken.isKWChar(copy.charAt(i)))
					break;

			} catch (IndexOutOfBoundsException e) {
			}
		if (i == 0)
			return null;
		try {
			rtok = find(copy.left(i));
			if (rtok != null) {
				str.setPosition(copy.getPosition() + i);
			}
		} catch (Exception e_) {
		}
		return rtok;
	}

	KWToken elementAt(int i) throws IndexOutOfBoundsException {
		return (KWToken) v.elementAt(i);
	}

	public String toString() {
		StringBuffer result = new StringBuffer("List of Keywords Start");
		synchronized (v) {
			try {
				for (int i = 0; i < v.size(); ++i) {
					result.append("\n  ").append(elementAt(i).kw);
				}
			} catch (Exception e) {
			}
		}

		result.append("\nList of Keywords End");
		return result.toString();
	}
}
