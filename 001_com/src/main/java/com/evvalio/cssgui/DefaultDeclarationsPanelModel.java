/*
 * Holds declarations as raw text and parses them lazily into a cached Declarations object, which
 * any change to the text discards.
 */
package com.evvalio.cssgui;

import com.evvalio.common.StringUtil;
import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Declarations;
import com.evvalio.css.shallowCSSParser.ShallowCSSParser;

/**
 * Provides a simple, default implementation of a DeclarationsPanelModel.
 */
public class DefaultDeclarationsPanelModel implements DeclarationsPanelModel
{
   private String declarationsText;
   private Declarations cachedDeclarations;

    /**
     * Blank or missing text gives null and is not cached, so it is checked again on each call;
     * other text is parsed once until it changes.
     */
    public Declarations getDeclarations()
   {
      if (cachedDeclarations == null)
      {
         if (StringUtil.isStringNullOrEmpty (declarationsText) || StringUtil.isWhitespace (declarationsText))
            return null;
         else
            cachedDeclarations = ShallowCSSParser.parseDeclarations (declarationsText);
      }
      return cachedDeclarations;
   }

   public void applyChanges (TextChanges changes, String descriptiveName)
   {
      String newText = StringUtil.applyTextChanges (declarationsText, changes);
      setDeclarationsText (newText);
   }

   /**
    * Dropping the cache makes the next getDeclarations call parse the new text.
    */
   public void setDeclarationsText (String text)
   {
      declarationsText = text;
      cachedDeclarations = null;
   }

   public String getDeclarationsText()
   {
      return declarationsText;
   }
}
