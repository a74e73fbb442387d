/*
 * Contract for an editor tab that DeclarationsPanel fills, clears and enables.
 */
package com.evvalio.cssgui;

public interface CSSStyleEditorPane
{
   public String getTitle();
   public void clearAll();
   public void setPropertyValue (String propertyName, String propertyText);
   public void setEditorEnabled (boolean enabled);
}
