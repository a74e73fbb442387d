/*
 * Contract for a translatable text identified by a string id. It holds one LanguageText per
 * language, readable per language or by iterating all of them, and can be moved between systems by
 * writing it to and reading it from a TransportProcessor, alongside a language-independent flag.
 */
package com.evvalio.ufs.texts;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.controls.FormFragment;

import java.util.Iterator;

public interface Text
{

  public static final String LANGUAGE_INDEPENDENT = "EBASE";

  public static final String NAMESPACE_LOCAL = "Local";
  public static final String NAMESPACE_SHARED = "Shared";
  public static final String NAMESPACE_SYSTEM = "System";
  
  public static final int LENGTH_TEXTS = 1000000;
  public static final String ELEMENT_TEXT = "text";
  public static final String ELEMENT_TEXTID = "textId";

  /**
   *  The maximum length of a text id
   */
  public static final int MAXIMUM_TEXT_ID_LENGTH = 255;

  public String getLanguageText(String language);

  public void setLanguageText(String languageId, String text);

  public Iterator getLanguageTextsIterator();

  public boolean isLinkedComponent();

  public String getTextId();

  public void setTextId(String textId);

  public void addLanguageText(LanguageText item);

  public boolean languageTextsExist();

  public void exportComponent(TransportProcessor tp) throws FormException;

  public void importComponent(TransportProcessor tp) throws FormException;

  public boolean isLanguageIndependent();

  public void setLanguageIndependent(boolean languageIndependent);

  public void copyToFormFragment(FormFragment formFragment);
}
