/*
 * Reflection helpers that treat a class's public static numeric fields as a table of named integer
 * constants. Every method uses the same filter: it skips fields that are not public and static,
 * and skips fields whose value cannot be read as a Number, such as Guid fields. A field's value is
 * taken with intValue(). Values can be looked up to get names, listed, or checked, one value at a
 * time or bit by bit.
 */
package com.obtenex.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class EnumToString {
	/**
	 * Looks up the fully qualified name, e.g. "com.obtenex.oledb.enum_.ParamType.Output" for 3.
	 */
	public static String toString(Class c, int x, boolean hex) {
		return toString(c, x, hex, true);
	}

	/**
	 * Returns the name of the first listed field whose value equals x. Reflection lists fields in
	 * no fixed order, so aliases with the same value, such as Literal.Quote and QuotePrefix, may
	 * give either name.
	 */
	public static String toString(Class c, int x, boolean hex, boolean fqn) {
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				// The catch also covers a non-Number field (ClassCastException) or a null value,
				// so such fields are skipped.
				continue;
			}

			if (v != x)
				continue;
			return fqn ? (c.getName() + "." + fields[i].getName()) : fields[i]
					.getName();
		}

		// If no field matches, the number is printed, so with hex true, 2048 gives "0x800".
		return hex ? "0x" + Integer.toHexString(x) : Integer.toString(x);
	}

	/**
	 * Makes two passes: the first counts the matching fields to size the array, and the second
	 * fills it. Both passes use the same filter, so the count and the fill stay equal.
	 */
	public static int[] getValues(Class c) {
		Field[] fields = c.getDeclaredFields();

		int cc;
		cc = 0;
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			++cc;
		}

		int[] values = new int[cc];

		cc = 0;
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			values[cc++] = v;
		}
		return values;
	}

	/**
	 * Uses the same two-pass count-then-fill scheme as getValues, pairing each value with its
	 * short or fully qualified name.
	 */
	public static Pair[] getValuePairs(Class c, boolean fqn) {
		Field[] fields = c.getDeclaredFields();

		int cc;
		cc = 0;
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			++cc;
		}

		Pair[] values = new Pair[cc];

		cc = 0;
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			values[cc++] = new Pair(fqn ? (c.getName() + "." + fields[i]
					.getName()) : fields[i].getName(), v);
		}
		return values;
	}

	public static class Pair {
		public final int Value;
		public final String Name;

		Pair(String name, int value) {
			Name = name;
			Value = value;
		}
	}

	/**
	 * Short form that prints an unmatched value in decimal and a matched one with its fully
	 * qualified name.
	 */
	public static String toString(Class c, int x) {
		return toString(c, x, false);
	}

	public static boolean hasValue(Class c, int value) {
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			if (v != value)
				continue;
			return true;
		}

		return false;
	}

	/**
	 * Checks whether every set bit of value is covered by some constant, clearing each constant's
	 * bits in turn.
	 */
	public static boolean allFlagsExist(Class c, int value) {
		Field[] fields = c.getDeclaredFields();

		// A value of zero has no bits to cover, so it passes even if the class has no constants.
		if (value == 0)
			return true;

		for (int i = 0; i < fields.length; ++i) {
			// does it look like a suitable enum?
			int mod = fields[i].getModifiers();
			if (!Modifier.isStatic(mod) || !Modifier.isPublic(mod))
				continue;

			int v;
			try {
				Number n = (Number) fields[i].get(null);
				v = n.intValue();
			} catch (Throwable t) {
				continue;
			}

			// clear the bits covered by this flag
			value &= ~v;
			// Example for ColumnFlags: 0x24 loses 0x20 and 0x04 and returns true, while 0x800
			// matches no constant and falls through to false.
			if (value == 0)
				return true;
		}

		return false;
	}
}
