package com.evvalio.ufs.utility;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SelectValue;
import com.evvalio.ufs.kernel.StaticList;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class ListHelper {

    /**
     * Prepare the display value list in the given language.
     * @param staticList
     * @param language
     * @return
     */
    public static ArrayList<SelectValue> prepareDisplayValues(StaticList staticList, String language) {
        ArrayList<SelectValue> displayValues = new ArrayList<SelectValue>();
        Enumeration e = staticList.getAllDisplayValues().elements();
        while (e.hasMoreElements()) {
            SelectValue sv = (SelectValue) e.nextElement();
            // The language must match exactly, case included, unlike findValue which ignores case.
            if (sv.getLanguage().equals(language)) {
                // Clones are returned so callers can change them without altering the static list.
                displayValues.add((SelectValue) sv.clone());
            }
        }
        Collections.sort(displayValues);
        return displayValues;
    }

    /**
     * This is used to convert the select values of the static list for the given field if the field has a regional formatter.
     * @param fieldWrapper
     * @param selectValue
     * @return
     * @throws FormValueConversionException
     */
    public static SelectValue regionaliseValue(RuntimeFormFieldWrapper fieldWrapper, SelectValue selectValue) throws FormValueConversionException {
        SelectValue clone = (SelectValue) selectValue.clone();

        // With no formatter the clone comes back unchanged.
        RegionalFormatter format = fieldWrapper.getFormatter(fieldWrapper.getRuntimeHeadlessWrapper().getUserState(), false);
        if (format != null) {
            SystemValue value = fieldWrapper.createSystemValueObject();
            value.setValueFromScript(clone.getReturnedValue());
            clone.setReturnedValue(value.getPresentationValue(format));
            // Compares the original, unformatted values: only a display text that was the bare
            // returned value gets the formatted form too; distinct labels are kept.
            if (StringUtil.areStringsEqual(selectValue.getDisplayValue(), selectValue.getReturnedValue())) {
                clone.setDisplayValue(value.getPresentationValue(format));
            }
        }

        return clone;
    }

    /**
     * Get a sorted ArrayList of regionalised SelectValues for a static list, taking for each returned value the select value in the first matching language.
     * @param staticList
     * @return
     * @throws FormException
     */
    public static ArrayList<SelectValue> getStaticListDisplayValues(RuntimeFormFieldWrapper fieldWrapper, StaticList staticList, String[] languages) throws FormException {
        // A returned value shared by several languages appears once here, so each value yields at
        // most one entry.
        HashSet uniqueValues = getStaticListUniqueSelectValues(staticList);
        ArrayList<SelectValue> values = new ArrayList<SelectValue>();
        Iterator iter = uniqueValues.iterator();
        while (iter.hasNext()) {
            String rv = (String) iter.next();
            SelectValue selectValue = findValue(staticList.getAllDisplayValues(), rv, languages);
            // Values with no entry in any of the given languages are dropped, not shown in some
            // other language.
            if (selectValue != null) {
                values.add(regionaliseValue(fieldWrapper, (SelectValue) selectValue.clone()));
            }
        }
        // Sorted because HashSet iteration order is arbitrary.
        Collections.sort(values);
        return values;
    }

    /**
     * Return the select values (by their returned values) for a static list as a HashSet.
     * @param staticList
     * @return
     */
    public static HashSet getStaticListUniqueSelectValues(StaticList staticList) {
        // Create a hashset of the returned values from the list
        HashSet uniqueValues = new HashSet();
        Vector allDisplayValues = staticList.getAllDisplayValues();
        for (int i = 0; i < allDisplayValues.size(); i++) {
            SelectValue selectValue = (SelectValue) allDisplayValues.elementAt(i);
            String rv = selectValue.getReturnedValue();
            uniqueValues.add(rv);
        }
        return uniqueValues;
    }

    /**
     * This method finds the select value for a given returned value. The select value language must match one of the languages specified in the languages array. The array is searched from beginning
     * to end to give the first language in the array precedence.
     * @param values
     * @param returnValue
     * @param languages
     * @return
     */
    public static SelectValue findValue(Vector values, String returnValue, String[] languages) {
        // Search through the array of languages in order (i.e. give
        // precedence to those at the front of the array)
        for (int i = 0; i < languages.length; i++) {
            // Precedence comes from this outer loop: a match in languages[0] wins even if a
            // languages[1] match comes earlier in the vector. An empty array always returns null.
            String lang = languages[i];

            // Search through array of select values looking for select value with
            // specified language and specified returned value
            for (int j = 0; j < values.size(); j++) {
                SelectValue selectValue = (SelectValue) values.elementAt(j);
                // Language is matched ignoring case, the returned value exactly.
                if (selectValue.getLanguage().equalsIgnoreCase(lang) && selectValue.getReturnedValue().equals(returnValue)) {
                    return selectValue;
                }
            }
        }

        // We haven't found the select value required
        return null;
    }

}
