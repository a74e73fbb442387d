/*
 * Contract for an object that uses texts: it lists its text references, creates or deletes the
 * texts it owns, and can repoint a reference to another numeric text id.
 */
package com.evvalio.ufs.texts;

import java.util.List;

public interface TextContainer
{

  public List<TextReference> buildUsedTextIdList();
  public void createNewTexts();
  public void deleteOwnedElementTexts();
  public TextReference getTextReference(int index);
  public void changeTextReference(TextReference oldTextReference, int textId);
  public String getTextContainerId();
  public String getTextContainerTypeName();
  public boolean isLinkedComponent();
}
