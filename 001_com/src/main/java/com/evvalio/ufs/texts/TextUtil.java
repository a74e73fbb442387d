package com.evvalio.ufs.texts;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.AssistantManager;
import com.evvalio.ufs.kernel.idManager.IdManager;

/**
 * General utilities to help with text processing
 */
public class TextUtil {

   public static void updateLocalTextInDefaultLanguage(ComponentTextsManager textManager, TextReference textRef, String text) {
      // The designer user's language stands in for the default language, so DesignerApplet.APPLET
      // must be set.
      textManager.updateLocalText(textRef, text, DesignerApplet.APPLET.getUserLanguageId());
   }

   /**
    * If the text is a string of only whitespace (no guarantee about what type of whitespace - can be tab, newline, etc.),
    * change it to an empty string, otherwise leave it unchanged.
    */
   public static String adjustTextWhitespace(String txt) {
      // Null passes through, only all-whitespace input becomes "", and any other text keeps its
      // leading and trailing spaces.
      if (txt == null)
         return txt;
      if (txt.trim().length() == 0)
         txt = "";
      return txt;
   }

   /**
    * Trim the two texts (if not null) of any leading or trailing whitespace and then compares them, taking into account
    * that null = "".
    */
   public static boolean hasTextChanged(String text1, String text2) {
      // Only end whitespace is ignored: null, "" and "  " all count as equal, and so do " a" and
      // "a ".
      if (text1 != null)
         text1 = text1.trim();
      if (text2 != null)
         text2 = text2.trim();
      if (text1 == null) { // null = ""; so check if text2 is also ""
         if (text2 == null || text2.length() == 0) {
            return false;
         } else {
            return true;
         }
      } else { // text1 not null
         if (text2 == null) { // null = ""
            if (text1.length() == 0) {
               return false;
            } else {
               return true;
            }
         } else { // neither is null
            return !text1.equals(text2);
         }
      }
   }

   // helper to create new blank local text reference
   public static TextReference createLocalTextReference(StandaloneUFSComponent component, TextContainer owner) {

      IdManager manager = new IdManager(SystemConfigInstance.getInstance(), null);
      // The new name comes from the component's text assistant; a fresh IdManager is built on each
      // call.
      AssistantManager assisManager = manager.getComponentTextAssistant(component, null);
      TextReference textRef = new TextReference(assisManager.generateNewName(), "Local", owner);

      ComponentTextsManager textsManager = component.getComponentTextsManager();
      // Without a texts manager the reference is returned with no database record behind it.
      if (textsManager != null) {
         textsManager.createEmptyLocalText(textRef); // create the text record in the database now
      }

      return textRef;
   }
}
