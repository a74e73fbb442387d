/*
 * Drives FieldSubstituter with a resolver backed by a map, whose flags switch spaces in names,
 * null support and ignoring of missing fields. It checks the substituted text for plain, quoted,
 * braced, missing, null and spaced references, and for a kept substitution string.
 */
package com.evvalio.ufs.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class FieldSubstituterTest
{
	/** Resolves from a map; names missing from the map do not exist, null values are nulls. */
	private static class MapResolver implements RuntimeFieldNameResolver
	{
		/**
		 * The keys are the existing names; a key mapped to null exists but resolves to null.
		 */
		Map<String, String> values = new HashMap<String, String>();
		boolean spaces, nulls = true, ignoreMissing;
		/**
		 * Collects, in call order, the names resolved with unquoted set, so a test can see which
		 * references stood inside quotes.
		 */
		StringBuilder unquotedNames = new StringBuilder();

		public boolean doesSubstitutableFieldExist(HeadlessUserState state, String name) { return values.containsKey(name); }
		public String resolveFieldValue(HeadlessUserState state, String name, boolean unquoted)
		{
			if (unquoted) unquotedNames.append(name);
			return values.get(name);
		}
		public boolean supportsSpacesInSubstitutableFieldNames() { return spaces; }
		public boolean isNullSupportedForSubstitutableField() { return nulls; }
		public boolean ignoreMissingSubstitutableFields() { return ignoreMissing; }
		public String getSubstitutableSourceType() { return "resource"; }
		public String getSubstitutableSourceName() { return "R1"; }
	}

	@Test
	public void referencesAreReplacedAndQuotedOnesAskForUnquotedValues() throws Exception
	{
		MapResolver r = new MapResolver();
		r.values.put("NAME", "Smith");
		r.values.put("ID", "7");
		// Only the quoted reference is resolved unquoted, so just NAME is recorded; the name in
		// &&ID. ends before the dot, giving 7.
		String out = new FieldSubstituter(r, "&&").substitute("where name = '&&NAME' and id=&&ID.");
		assertEquals("where name = 'Smith' and id=7.", out);
		assertEquals("NAME", r.unquotedNames.toString());
	}

	@Test
	public void bracedReferencesOfGeneratedSqlAreReplacedWhole() throws Exception
	{
		MapResolver r = new MapResolver();
		r.values.put("NAME", "Smith");
		r.values.put("ID", "7");
		// Each brace pair marks where a name ends and is replaced along with the reference,
		// leaving 'Smith' and 7.
		String out = new FieldSubstituter(r, "&&").substitute("update T set NAME = '&&{NAME}' where ID = &&{ID}");
		assertEquals("update T set NAME = 'Smith' where ID = 7", out);
		assertEquals("NAME", r.unquotedNames.toString());
	}

	@Test(expected = InvalidSubstitutionException.class)
	public void aMissingFieldIsAnErrorUnlessIgnored() throws Exception
	{
		MapResolver r = new MapResolver();
		r.ignoreMissing = true;
		// With ignoreMissing set the unknown reference stays as written; with it cleared the same
		// text throws, as the expected exception requires.
		assertEquals("a &&NOPE b", new FieldSubstituter(r, "&&").substitute("a &&NOPE b"));
		r.ignoreMissing = false;
		new FieldSubstituter(r, "&&").substitute("a &&NOPE b");
	}

	@Test
	public void aNullValueLeavesTheReferenceOrFailsTheWholeText() throws Exception
	{
		MapResolver r = new MapResolver();
		r.values.put("EMPTY", null);
		// With nulls supported a reference to a null value is left in place; with them off,
		// substitute returns null for the whole text.
		assertEquals("x &&EMPTY", new FieldSubstituter(r, "&&").substitute("x &&EMPTY"));
		r.nulls = false;
		assertNull(new FieldSubstituter(r, "&&").substitute("x &&EMPTY"));
	}

	@Test
	public void namesWithSpacesTakeTheLongestExistingName() throws Exception
	{
		MapResolver r = new MapResolver();
		r.spaces = true;
		r.values.put("ORDER NO", "42");
		r.values.put("ORDER", "wrong");
		// Both ORDER and ORDER NO exist; the longer existing name is taken, so the text becomes
		// n=42 and the rest stays.
		assertEquals("n=42 and x", new FieldSubstituter(r, "&&").substitute("n=&&ORDER NO and x"));
		assertTrue(new FieldSubstituter(r, "&&").hasFields("&&ORDER"));
	}

	@Test
	public void keptSubstitutionStringRenamesReferences() throws Exception
	{
		MapResolver r = new MapResolver();
		r.values.put("F1", "C1_F1");
		// With the third argument true, the resolved value C1_F1 follows a kept &&, renaming the
		// reference instead of filling it.
		assertEquals("Hello &&C1_F1", new FieldSubstituter(r, "&&", true).substitute("Hello &&F1"));
	}
}
