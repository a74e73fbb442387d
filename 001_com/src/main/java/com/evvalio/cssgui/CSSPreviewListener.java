/*
 * Receives style text to show each time the edited declarations are previewed.
 */
package com.evvalio.cssgui;

public interface CSSPreviewListener
{
   public void preview (String cssStyleClassDefinition);
}
