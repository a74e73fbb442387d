package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.MultiplePropertyValueHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Choice handler with no CSS property name: constructCssStyle returns the display text registered
 * for a choice as the style itself, so whatever was registered is written out unchanged.
 */
public class RawMultipleChoiceHandler implements MultiplePropertyValueHandler {
    private Map<String, MultiChoiceItem> choices = new LinkedHashMap<String, MultiChoiceItem>();

    public RawMultipleChoiceHandler() {
    }

    public String[] getUserValues() {
        return choices.keySet().toArray(new String[choices.size()]);
    }

    public String getDisplayForUserChoice(String userValue) {
        // A null choice returns null at once; an unregistered choice also gives null, so
        // constructCssStyle hands null back to its caller rather than "".
        if ( userValue == null ) {
            return null;
        } else {
            MultiChoiceItem item = choices.get(userValue);
            return item == null? null: item.getDisplay();
        }
    }

    protected void addValue(String userChoice, String display) {
        this.choices.put(userChoice, new MultiChoiceItem(userChoice, display));
    }

    public String constructCssStyle(String propertyValue) {
        return getDisplayForUserChoice(propertyValue);
    }

}
