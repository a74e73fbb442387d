/*
 * Hands out regional formatters for a field input type and language, caching them so each thread
 * reuses one formatter per language and kind. A ThreadLocal gives every thread its own
 * RegionalFormatters, which maps language ids to a RegionalFormatterSet. The set creates each kind
 * of formatter lazily on first request. An input type matching none of the six kinds yields null.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.utility.RegionalDateFormatter;
import com.evvalio.ufs.utility.RegionalDateTimeFormatter;
import com.evvalio.ufs.utility.RegionalFormatter;
import com.evvalio.ufs.utility.RegionalNumberFormatter;
import com.evvalio.ufs.utility.RegionalTimeFormatter;

import java.util.HashMap;

/**
 * Factory and caching class for RegionalFormatters. It keeps a ThreadLocal of formatters
 * for each language, and then a set of each of the
 * available types of formatter.
 *
 */
public class SystemValueFormatter {
    /**
     * Because the cache is thread-local, formatters are not shared between threads, so no locking
     * is used around the maps or the lazy creation.
     */
    private static ThreadLocalFormatters formatters = new ThreadLocalFormatters();

    public static RegionalFormatter getFormatter(String inputFormat, String languageId) {
        return ((RegionalFormatters) formatters.get()).getRegionalFormatter(inputFormat, languageId);
    }

    private static class ThreadLocalFormatters extends ThreadLocal {
        /**
         * Called on a thread's first get, giving that thread an empty cache.
         */
        protected RegionalFormatters initialValue() {
            return new RegionalFormatters();
        }
    }

    private static class RegionalFormatters {
        HashMap formatters;

        RegionalFormatters() {
            formatters = new HashMap();
        }

        /**
         * Creates and records a set the first time a language id is seen; a null language id is a
         * valid HashMap key and gets its own set.
         */
        RegionalFormatter getRegionalFormatter(String inputFormat, String languageId) {
            RegionalFormatterSet types = (RegionalFormatterSet) formatters.get(languageId);
            if (types == null) {
                types = new RegionalFormatterSet();
                formatters.put(languageId, types);
            }
            return types.getRegionalFormatter(inputFormat, languageId);
        }
    }

    private static class RegionalFormatterSet {
        RegionalNumberFormatter integerFormatter;
        RegionalNumberFormatter numberFormatter;
        RegionalNumberFormatter currencyFormatter;
        RegionalDateFormatter dateFormatter;
        RegionalTimeFormatter timeFormatter;
        RegionalDateTimeFormatter dateTimeFormatter;

        /**
         * Checks the input type against each kind in a fixed order and returns the first match, so
         * a type accepted by more than one FieldInputTypes test gets the earlier formatter.
         * Integer, number and currency each keep a separate RegionalNumberFormatter, although they
         * are built the same way.
         */
        RegionalFormatter getRegionalFormatter(String inputFormat, String languageId) {
            if (FieldInputTypes.isInteger(inputFormat)) {
                if (integerFormatter == null)
                    integerFormatter = new RegionalNumberFormatter(languageId);
                return integerFormatter;
            } else if (FieldInputTypes.isNumber(inputFormat)) {
                if (numberFormatter == null)
                    numberFormatter = new RegionalNumberFormatter(languageId);
                return numberFormatter;
            } else if (FieldInputTypes.isCurrency(inputFormat)) {
                if (currencyFormatter == null)
                    currencyFormatter = new RegionalNumberFormatter(languageId);
                return currencyFormatter;
            } else if (FieldInputTypes.isDate(inputFormat)) {
                if (dateFormatter == null)
                    dateFormatter = new RegionalDateFormatter(languageId);
                return dateFormatter;
            } else if (FieldInputTypes.isDateTime(inputFormat)) {
                if (dateTimeFormatter == null)
                    dateTimeFormatter = new RegionalDateTimeFormatter(languageId);
                return dateTimeFormatter;
            } else if (FieldInputTypes.isTime(inputFormat)) {
                if (timeFormatter == null)
                    timeFormatter = new RegionalTimeFormatter(languageId);
                return timeFormatter;
            } else
                return null;
        }

    }
}
