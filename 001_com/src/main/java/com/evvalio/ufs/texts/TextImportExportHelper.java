package com.evvalio.ufs.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.Iterator;

/**
 * Writes a Text as a text element carrying a textId attribute, a languageIndependent flag and one
 * languageText child per language, and reads the same layout back.
 */
public class TextImportExportHelper
{
  private Text text;

  private static final String ELEMENT_TEXT = Text.ELEMENT_TEXT;
  private static final String ELEMENT_TEXTID = Text.ELEMENT_TEXTID;
  private static final String ELEMENT_LANGUAGETEXTS = "languageTexts";
  private static final String ELEMENT_LANGUAGETEXT = "languageText";
  private static final String ELEMENT_LANGUAGEID = "languageId";
  private static final String ELEMENT_TEXTCONTENT = "content";
  private static final String ELEMENT_LANGUAGE_INDEPENDENT = "languageIndependent";

  public TextImportExportHelper(Text text)
  {
    this.text = text;
  }

  public void exportItem(TransportProcessor tp) throws FormException
  {
    // export the text id
    tp.addNewElementAndRename(ELEMENT_TEXT, ELEMENT_TEXTID, text.getTextId(), true);
    // The component's own content goes inside the text element, after the id and before the flag.
    // importItem reads it first, right after entering the element.
    text.exportComponent(tp);
    // Written as Y or N. On import anything but "Y", including a missing element, counts as false.
    tp.addNewElement(ELEMENT_LANGUAGE_INDEPENDENT, text.isLanguageIndependent()?"Y":"N");
    // now export the languagetexts
    tp.addNewElement(ELEMENT_LANGUAGETEXTS, true);
    LanguageText lt;
    for(Iterator iter = text.getLanguageTextsIterator(); iter.hasNext();)
    {
      lt = (LanguageText)iter.next();
      tp.addNewElementAndRename(ELEMENT_LANGUAGETEXT, true);
      tp.addNewElement(ELEMENT_LANGUAGEID, lt.getLanguageId());
      tp.addNewElement(ELEMENT_TEXTCONTENT, lt.getText());
      // the move up one level removes the languageText element from the parent stack
      tp.moveUpOneLevel(ELEMENT_LANGUAGETEXT);
    }

    // finaly go back up towards the parent, in 2 easy moves
    tp.moveUpOneLevel(ELEMENT_LANGUAGETEXTS);
    // finally remove the text from the stack to anchor the pointer back at the parent
    tp.moveUpOneLevel(ELEMENT_TEXT);
  } // end exportItem()

  /**
   * Each move into a child is balanced by a move up, so the pointer ends where it started. For
   * SystemText, a non-numeric textId attribute makes setTextId throw NumberFormatException.
   */
  public void importItem(TransportProcessor tp, IUFSServletContextProxy proxy, TransportSelectionItem tsItem) throws FormException
  {
    tp.moveToChildAndRename(ELEMENT_TEXT);
    // import the component
    text.importComponent(tp);
    // import the textid
    text.setTextId(tp.getValueOfAttribute(ELEMENT_TEXTID));
    // import the language independent attribute
    String langInd = tp.getValueOfOptionalElement(ELEMENT_LANGUAGE_INDEPENDENT);
                            // for previous formats where language independent was not possible
    text.setLanguageIndependent(StringUtil.areStringsEqual("Y", langInd));
    // import the languagetexts
    tp.moveToChild(ELEMENT_LANGUAGETEXTS); // moves to the languagetexts element
    // Every child of languageTexts is read as a languageText. The count is taken once, before the
    // loop starts moving the pointer.
    int langCount = tp.getChildrenCount();
    for(int i=0; i<langCount; i++)
    {
      // move into the languageText element that is the current child of languagetexts
      tp.moveToChildAndRename(ELEMENT_LANGUAGETEXT);
      String lang = tp.getValueOfElement(ELEMENT_LANGUAGEID);
      String t = tp.getValueOfElement(ELEMENT_TEXTCONTENT);
      // In SystemText a repeated language id replaces the earlier entry.
      text.addLanguageText(new LanguageText(lang, t));
      tp.moveUpOneLevel();
    }
    // finally remove the elements from the stack to move back to the main text element
    tp.moveUpOneLevel();
    tp.moveUpOneLevel();
  } // end importItem()
}
