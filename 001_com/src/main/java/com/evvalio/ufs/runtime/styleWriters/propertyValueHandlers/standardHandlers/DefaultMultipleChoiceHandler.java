package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.standardHandlers;

import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.MultiplePropertyValueHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base for properties with a fixed set of choices: subclass constructors register each user choice
 * with a display label and a CSS value, and constructCssStyle turns a stored choice into one
 * "name:value;" declaration. Because the map keeps insertion order, getUserValues lists the
 * choices in the order they were added.
 */
public class DefaultMultipleChoiceHandler implements MultiplePropertyValueHandler {
    /**
     * Keyed by user choice; adding the same choice again replaces its item but keeps its first
     * position in the order.
     */
    private Map<String, MultiChoiceCSSItem> choices = new LinkedHashMap<String, MultiChoiceCSSItem>();
    private String cssPropertyName;

    protected DefaultMultipleChoiceHandler(String cssPropertyName) {
        this.cssPropertyName = cssPropertyName;
    }

    public String[] getUserValues() {
        return choices.keySet().toArray(new String[choices.size()]);
    }

    public String getCSSValueForUserChoice(String userValue) {
        MultiChoiceCSSItem item = choices.get(userValue);
        return item == null? null: item.getCssPropertyValue();
    }

    public String getDisplayForUserChoice(String userValue) {
        MultiChoiceCSSItem item = choices.get(userValue);
        return item == null? null: item.getDisplay();
    }

    /**
     * This form uses the choice itself as its display label.
     */
    protected void addValue(String userChoice, String cssValue) {
        this.choices.put(userChoice, new MultiChoiceCSSItem(userChoice, userChoice, cssValue));
    }

    protected void addValue(String userChoice, String display, String cssValue) {
        this.choices.put(userChoice, new MultiChoiceCSSItem(userChoice, display, cssValue));
    }

    public String constructCssStyle(String propertyValue) {
        String cssPropertyValue = getCSSValueForUserChoice(propertyValue);
        // Unregistered choices (the lookup gives null) and choices mapped to "" both produce "".
        if ( cssPropertyValue != null && ! cssPropertyValue.equals("") ) {
            return new StringBuffer().append(cssPropertyName).append(":").append(cssPropertyValue).append(";").toString();
        } else {
            return "";
        }
    }

}
