package com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers;

/**
 * An interface to be for implemented properties that has multiple choices
 * @exclude */
public interface MultiplePropertyValueHandler extends PropertyValueHandler {
    /**
     * Handlers whose value comes from a fixed list of user choices.
     */
    String[] getUserValues();
    String getDisplayForUserChoice(String userChoice);
}
