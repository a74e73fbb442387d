package com.evvalio.cssgui;

/**
 * Methods that must be supported by all CSS property controls.
 */
public interface CSSControl
{
   // Returns the name of this control.
   public String getPropertyName();
   // Returns the descriptive name of this control.
   public String getDescriptiveName();
   // Specifies the value for this control.
   public void setPropertyValue (String expressionText);
   // Returns the value for this control.
   public String getPropertyValue();
   /**
    * Turns editing of this control's value on or off, for example when there are no declarations
    * to edit.
    */
   public void setEditorEnabled (boolean enabled);
    
}
