package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;
import com.ibm.icu.impl.ICUResourceBundle;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Ids pass through ICU's ULocale, so their string form follows ICU's normalised locale names.
 */
public class LanguageUtil {

	/**
	 * Static method returning array of languageIds
	 * 
	 * @return list of languageIds
	 */
	public static String[] getCommonLanguageIds() {
		// The ids come from ICU's installed locale data in the set's iteration order, so callers
		// needing a stable order must sort them.
		Set locales = ICUResourceBundle.getAvailableLocaleNameSet();
		return (String[]) locales.toArray(new String[0]);
	}

	/**
	 * Static method returning languageId for given Locale
	 * 
	 * @param locale
	 *            to determine languageId for
	 * @return languageId for the Locale
	 */
	public static String getLanguageId(Locale locale) {
		ULocale yuloc = ULocale.forLocale(locale);
		return yuloc.toString();
	}

	/**
	 * Static method returning java.util.Locale for given languageId String
	 * 
	 * @param languageId
	 *            String to determine Locale for
	 * @return java.util.Locale
	 */
	public static Locale getLocale(String languageId) {
		ULocale yuloc = new ULocale(languageId);
		return yuloc.toLocale();
	}

	/**
	 * Static method returning if two languageIds are equivalent by comparing their ULocale string forms. If languageIds are not recognised then they are
	 * compared as if they were valid.
	 * 
	 * @param languageId1
	 *            first String to determine equivalency against
	 * @param languageId2
	 *            second String to determine equivalency against
	 * @return boolean , true if the Strings are equivalent
	 */
	public static boolean languageIdsAreEquivalent(String languageId1, String languageId2) {
		// Both ids are normalised by ULocale first, so forms ICU maps to the same string, such as
		// differing letter case, count as equal.
		ULocale one = new ULocale(languageId1);
		ULocale two = new ULocale(languageId2);
		return one.toString().equals(two.toString());
	}

	/**
	 * Static method returning a description of a languageId. Description is in locale of current JVM.
	 * 
	 * @param languageId
	 *            to determine description of
	 * @return description String
	 */
	public static String getLanguageDescription(String languageId) {
		// The name is rendered in the JVM default display locale, not in the language being
		// described.
		return new ULocale(languageId).getDisplayName();
	}

	/**
	 * Static method returning a java language, country or extension string in standard format e.g. "en_US".
	 * 
	 * @param languageId
	 *            String to get correctly formatted - case insensitive
	 */
	public static String formatLanguageIdCorrectly(String languageId) {
		return new ULocale(languageId).toString();
	}

	/**
	 * Static method returning language of default Locale for the JVM
	 * 
	 * @return default language and country e.g. "en".
	 */
	public static String getDefaultLanguageId_javaSystem() {
		// Follows ICU's default locale, which can include a country, e.g. "en_US", not only the
		// language.
		return ULocale.getDefault().toString();
	}

	/**
	 * Static method to return a list of languages to search in order for a given languageId.
	 * 
	 * @param languageId
	 *            String
	 * @return List of languageIds used to search for "the best" value to return, in order of preference.
	 */
	public static List<String> getFallbackLanguages(String languageId) {

		ULocale locale = new ULocale(languageId);

		// Add the requested locale and each of the fallback locales
		List<String> ids = new ArrayList<String>();
		// Example: "en_US" gives ["en_US", "en"]. The loop ends when getFallback returns null
		// after the root locale, whose empty id is not added.
		while (locale != null) {
			String id = locale.toString();
			if (!(StringUtil.isStringNullOrEmpty(id))) {
				ids.add(id);
			}
			// Get the next preferred fallback locale
			locale = locale.getFallback();
		}

		return ids;
	}

}
