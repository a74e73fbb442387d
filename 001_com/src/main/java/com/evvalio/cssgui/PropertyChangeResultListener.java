/*
 * Told whether a property value just entered passed the syntax check.
 */
package com.evvalio.cssgui;

public interface PropertyChangeResultListener
{
   public void notifyPropertyValid (boolean isValid);
}
