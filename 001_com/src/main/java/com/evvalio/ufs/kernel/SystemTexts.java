/*
 * Keeps system texts in a map keyed by the decimal string of each text number, and picks a text's
 * first non-empty translation from an ordered list of languages.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.texts.SystemText;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This object stores the system texts needed at runtime, keyed by text id.
 *
 */
public class SystemTexts extends UFSObject implements Serializable {

    private HashMap<String, SystemText> systemTexts;

    public SystemTexts() {
        systemTexts = new HashMap<String, SystemText>();

        // Seeds one SystemText per number in SYSTEM_TEXT_NUMBERS, so every listed id is present
        // before any texts are set.
        for (int i = 0; i < SystemText.SYSTEM_TEXT_NUMBERS.length; i++) {
            String textId = String.valueOf(SystemText.SYSTEM_TEXT_NUMBERS[i]);
            setSystemText(new SystemText(textId));
        }
    }

    public Entity makeEntity() {
        return _makeEntity();
    }

    public static Entity _makeEntity() {
        return new Entity(null, "ET_SYSTEM_TEXTS");
    }

    /**
     * Replaces the whole map, so ids seeded by the constructor remain only if the new map contains
     * them.
     */
    public void setTexts(HashMap<String, SystemText> texts) {
        systemTexts = texts;
    }

    /**
     * Returns the live map rather than a copy; changes through it affect this object.
     */
    public HashMap<String, SystemText> getInnerMap() {
        return systemTexts;
    }


    public SystemText getText(String textId) {
        return systemTexts.get(textId);

    }

    /**
     * An existing entry with the same text id is replaced.
     */
    public void setSystemText(SystemText text) {
        systemTexts.put(text.getTextId(), text);
    }

    /**
     * Tries the languages in order and returns the first non-empty text; with languages {"fr",
     * "en"} and an empty French text, the English one is returned. An unknown id, or no non-empty
     * text in any listed language, gives "".
     */
    public String getSystemText(int textId, String[] languages) throws FormException {
        SystemText text = getText(String.valueOf(textId));
        if (text == null) {
            // Non existant text - return an empty string
            return "";
        } else {
            // Iterate over the languages checking for a non empty string value
            for (String lang : languages) {
                String langText = text.getLanguageText(lang);
                if (!StringUtil.isStringNullOrEmpty(langText)) {
                    return langText;
                }
            }
            return "";
        }
    }
}
