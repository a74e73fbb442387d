package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.texts.SharedText;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds shared texts keyed by text ID.
 */
public class SharedTexts extends UFSObject implements Serializable
{
    /** From text ID to SharedText entry */
    private HashMap<String, SharedText> sharedTexts = new HashMap<String, SharedText>();

    public SharedTexts() {
    }

    public Entity makeEntity()
    {
        // Delegates to the static form so the entity can also be made without an instance.
        return _makeEntity();
    }

    public static Entity _makeEntity()
    {
        return new Entity(null, "ET_SHARED_TEXTS");
    }

    /**
     * Stores the given map itself, so later changes by the caller show here.
     */
    public void setTexts(HashMap<String, SharedText> texts ) {
        sharedTexts = texts;
    }

    /**
     * Returns the live map; changes to it change this object.
     */
    public HashMap<String, SharedText> getInnerMap() {
        return sharedTexts;
    }

    public SharedText getText( String textId ) {
        return sharedTexts.get(textId);
    }

    public void setSharedText(SharedText text){
        // Replaces any existing entry with the same text id.
        sharedTexts.put(text.getTextId(), text);
    }

    /**
     * Get a shared text in the first of the given languages that has a non-empty text
     * @param textId the text id
     * @param languages display preferences for the user, not null
     * @return the value or an empty string if none is found
     * @throws FormException
     */
    public String getSharedText(int textId, String[] languages) throws FormException {

        // The int id becomes the map key as its decimal string, so 42 looks up "42".
        SharedText text = getText(String.valueOf(textId));
        if (text != null) {
            // Languages are tried in the given order; null or empty texts are skipped. An empty
            // array or an unknown id gives "".
            for( String lang : languages ) {
                String langText = text.getLanguageText(lang);
                if (!StringUtil.isStringNullOrEmpty(langText))
                    return langText;
            }
        }
        return "";
    }
}
