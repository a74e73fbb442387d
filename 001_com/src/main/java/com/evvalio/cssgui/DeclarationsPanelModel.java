package com.evvalio.cssgui;

import com.evvalio.common.TextChanges;
import com.evvalio.css.shallowCSSParser.Declarations;

/**
 * Changes to declarations are made through a declarations model.
 * The model provides a central place to store declarations and apply changes.
 */
public interface DeclarationsPanelModel
{
   /**
    * May return null. The panel then disables editing.
    */
   public Declarations getDeclarations();
   public void applyChanges (TextChanges changes, String descriptiveName);
   public String getDeclarationsText();

}
