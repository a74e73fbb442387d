package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;

import java.util.Collection;

/**
 * Interface exposing the ability for a text user to record itself
 * with its text providers.
 *
 */
public interface RelativeTextUser {

   /**
    * Only dynamic "relative text" primitives will need to implement this method.
    * @param relativeTextsLoader interface that dynamic primitives call into to do the loading.
    */
   public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader);

   /**
    * Implementers use this language to pick which of their texts apply.
    */
   public void setOperatingLanguage(String language);

   /**
    * Implementers without relative texts may return an empty collection.
    */
   public Collection<RelativeTextItem> getAllRelativeTextItems();

   public Collection<TextUser> getTextUsersFor(TextProvider provider);
}
