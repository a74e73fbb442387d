package com.evvalio.ufs.texts;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Description:  A shared text holding its translations keyed by language ID.
 */

public class SharedText implements FormattedText, Serializable, Cloneable{
  private String textId;
  private boolean languageIndependent;
  // contained translations keyed by language ID
  private HashMap<String,LanguageText> languageTexts;
  private String format;

  /**
   * Maximum length of stored texts
   */
  public static final int LENGTH_TEXTS = 200000;
  private static final String
    ELEMENT_FORMAT="format";

  public SharedText() {}

  /**
   * Constructs and initializes a text item
   * @param textId - id to be assigned to the inner language texts
   * @param languageIndependent - flag indicating if the text is language independent
   */
  public SharedText(String textId, boolean languageIndependent){
    this.textId = textId;
    this.languageIndependent = languageIndependent;
  }

  /**
   * True only for a language-independent text that has no language texts yet.
   */
  boolean bypassSave(){
    if(( !languageTextsExist() ) &&
       ( isLanguageIndependent() )) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Adds a text to the hashmap keyed by language
   * @param item - LanguageText to add
   */
  public void addLanguageText(LanguageText item){
    // Language-independent texts are all stored under the single key "EBASE", whatever the item's
    // language. getLanguageText reads the same key, so the flag must not change between storing
    // and reading. setLanguageText and removeLanguageText use the same key.
    String languageId = isLanguageIndependent() ? "EBASE" : item.getLanguageId();
    getLanguageTexts().put(languageId,item);
  }
  /**
   * Accessor for the Text id.
   * @return A String representing the Text id.
   */
  public String getTextId()
  {
    return textId;
  }

  /**
   * Mutator for the Text id.
   * @param textId
   */
  public void setTextId(String textId){
    this.textId = textId;
  }
  /**
   * Gets the language text for the specified language
   * @param language - the language code we want
   * @return the associated text for the specified language
   */
  public String getLanguageText(String language){
    // Reads the "EBASE" key when language independent, matching addLanguageText.
    String languageLookup = isLanguageIndependent() ? "EBASE" : language;
    LanguageText item = getLanguageTexts().get(languageLookup);
    if( item == null ) return null;
    return item.getText();
  }
  /**
   * Convenience method that should be used to determine if there are any
   * language specific texts associated with this object
   * @return true if there are language texts, otherwise false
   */
  public boolean languageTextsExist(){
    return (getLanguageTexts().size() > 0 ) ? true : false;
  }
  /**
   * Gets the value of the languageTexts property for this object,
   * creating it if needed.
   * @return the map with contained translations keyed by language ID
   */
  HashMap<String,LanguageText> getLanguageTexts(){
    if( languageTexts == null ) languageTexts = new HashMap<String,LanguageText>();
    return languageTexts;
  }
  /**
   * Sets the text to a particular language code, creates LanguageText of not there
   * already. If the text is NULL, this will cause a removal of the LanguageText from
   * the HashMap.
   * @param languageId - language code
   * @param text - text in the language specified
   */
  public void setLanguageText(String languageId, String text){
    // A non-null text always replaces the stored LanguageText with a new one. A null text removes
    // that language.
    String languageKey = isLanguageIndependent() ? "EBASE" : languageId;
    if( text != null ) {
      LanguageText item = new LanguageText(languageId,text);
      getLanguageTexts().put(languageKey,item);
    } else {
      getLanguageTexts().remove(languageKey);
    }
  }
  /**
   * Allows for copying of as set of LanguageText objects into this Text object
   * @param languageTexts - the map of LanguageText objects keyed by languageId
   */
  public void setLanguageTexts(HashMap<String,LanguageText> languageTexts){
    // Stores the given map itself, not a copy. Null is allowed and is recreated empty on next
    // access.
    this.languageTexts = languageTexts;
  }
  /**
   * Returns an iterator so that the user can access all the contained LanguageText objects
   * @return iterator over the contained LanguageText objects
   */
  public Iterator<LanguageText> getLanguageTextsIterator(){
    return getLanguageTexts().values().iterator();
  }
  public boolean isLinkedComponent() {
    return false;
  }
  /**
   * Removes the language text from the hashmap for this language if contained
   * @param lang - language to be removed.
   */
  public void removeLanguageText(String lang){
    getLanguageTexts().remove(isLanguageIndependent() ? "EBASE" : lang);
  }
  /**
   * returns number of language texts
   */
  public int getNoLanguageTexts(){
    return getLanguageTexts().size();
  }
  /**
   * Exports the format of this text
   */
  public void exportComponent (TransportProcessor transportProcessor) {
    // Only the format is written. The ID and language texts are not part of this element.
    transportProcessor.addNewElement (ELEMENT_FORMAT,
        format);
  }

/**
 * Imports the format of this text
 */
  public void importComponent (TransportProcessor transportProcessor)

  throws FormException
  {
    // The element is optional, so format may become null.
    format = transportProcessor.getValueOfOptionalElement(ELEMENT_FORMAT);
  }

  public boolean isLanguageIndependent() {
    return languageIndependent;
  }

  public void setLanguageIndependent(boolean languageIndependent) {
    this.languageIndependent = languageIndependent;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void copyToFormFragment(FormFragment formFragment) {
    try {
      // Object.clone is shallow: the clone shares this text's languageTexts map, so edits to the
      // fragment's copy show here too.
      SharedText textClone = (SharedText)super.clone();
      formFragment.addText(textClone);
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      // Cannot occur, because this class implements Cloneable. It is rethrown unchecked.
      throw new RuntimeException(e);
    }

  }

}
