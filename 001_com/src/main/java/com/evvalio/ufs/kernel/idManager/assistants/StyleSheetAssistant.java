/*
 * Names and validates style sheets against an array of existing names given at construction,
 * generating new names from the "STYLE_SHEET" prefix. The set of names is rebuilt from the array
 * on each call, so duplicates in the array collapse to one entry.
 */
package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

import java.util.HashSet;

/**
 * Assistant used to manage style sheets.
 */
public class StyleSheetAssistant extends AbstractAssistant {

    // Names of existing Style sheets.
    String[] existingStyleSheetNames;

    public StyleSheetAssistant(IdManager manager, String[] existingStyleSheetNames) {
        super(manager, "STYLE_SHEET");
        this.existingStyleSheetNames = existingStyleSheetNames;
    }

    @Override
    void validateName(String newName) throws FormException {
        // Names are limited to StyleSheet.MAXIMUM_NAME_LENGTH, must be upper case and not all
        // digits, and may not contain "__".
        validateName(newName, StyleSheet.MAXIMUM_NAME_LENGTH, false, false, false, false, "Style sheet name");
    }

    @Override
    HashSet<String> getExistingNames() {
        // A null array makes the loop below throw NullPointerException.
        HashSet<String> names = new HashSet<String>();

        // Add all existing style sheet names.
        for (String name : existingStyleSheetNames) {
            names.add(name);
        }
        return names;
    }
}
