/*
 * Converts a Language to and from one XML element through the TransportProcessor cursor.
 * exportItem opens a Language element carrying its Id attribute, writes the child values and then
 * steps back up. importItem descends into that element, reads the same names and steps back up.
 * Both methods therefore leave the cursor at the level where they started.
 */
package com.evvalio.ufs.kernel.migration;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Language;
import com.evvalio.ufs.migration.TransportProcessor;

public class LanguageMigration {

    // XML element definitions for the language tags
    final static String ELEMENT_LANGUAGE = "Language";
    final static String ATTR_LANGUAGE_ID = "Id";
    final static String ELEMENT_LANGUAGE_FORMATTING = "FormatId";
    final static String ELEMENT_LANGUAGE_TEXT = "Text";
    final static String ELEMENT_LANGUAGE_STANDARD_TEXT = "StandardText";
    final static String ELEMENT_LANGUAGE_ENABLED = "Enabled";
    final static String ELEMENT_ENCODING = "Encoding";

    /*
    * Method to export the data to the XML object
    */
    public static void exportItem(Language language, TransportProcessor tp)  throws FormException {
        // The element stays current, so the children written below nest inside it until
        // moveUpOneLevel returns to the parent.
        tp.addNewElement(ELEMENT_LANGUAGE, ATTR_LANGUAGE_ID, language.getLanguageId(), true);

        // FormatId is written only when a formatting language is in use, and import reads it with
        // the optional lookup, so its absence is accepted.
        if (language.useFormattingLanguage()) {
            tp.addNewElement(ELEMENT_LANGUAGE_FORMATTING, language.getFormattingLanguage());
        }

        tp.addNewElement(ELEMENT_LANGUAGE_TEXT, language.getLanguageText());
        // Flags are stored as "true" or "false" and read back with Boolean.valueOf, which turns
        // any other text into false.
        tp.addNewElement(ELEMENT_LANGUAGE_STANDARD_TEXT, String.valueOf(language.useStandardLanguageText()));
        tp.addNewElement(ELEMENT_LANGUAGE_ENABLED, String.valueOf(language.isEnabled()));

        // A null encoding leaves the element out entirely.
        if (language.getCharacterEncoding() != null) {
            tp.addNewElement(ELEMENT_ENCODING, language.getCharacterEncoding());
        }

        tp.moveUpOneLevel();
    }


    /*
     * Method to import the data from the XML object
     */
    public static void importItem(Language language, TransportProcessor tp)  throws FormException {
        // Import expects the cursor at the parent of the Language element.
        tp.moveToChild(ELEMENT_LANGUAGE);

        language.setLanguageId(tp.getValueOfAttribute(ATTR_LANGUAGE_ID));
        language.setFormattingLanguage(tp.getValueOfOptionalElement(ELEMENT_LANGUAGE_FORMATTING));
        language.setLanguageText(tp.getValueOfElement(ELEMENT_LANGUAGE_TEXT));
        language.setUseStandardLangText(Boolean.valueOf(tp.getValueOfElement(ELEMENT_LANGUAGE_STANDARD_TEXT)));
        language.setEnabled(Boolean.valueOf(tp.getValueOfElement(ELEMENT_LANGUAGE_ENABLED)));
        language.setCharacterEncoding(tp.getValueOfOptionalElement(ELEMENT_ENCODING));

        tp.moveUpOneLevel();    // Pop (.)
    }
}
