package com.evvalio.cssgui.stylePanes.stylePaneControls;

import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;

import javax.swing.text.JTextComponent;

/**
 * A color control that can be used by a style editor pane.
 */
public class StylePaneColourControl extends ColourControl
{
   /**
    * Creates a control for setting colours.
    *
    * @param propertyName    The name of the property that this control will set the value of.
    * @param descriptiveName The string that is displayed next to the control to describe it.
    * @param editorPane      The style editor pane that owns this control.
    */
   @SuppressWarnings("SameParameterValue")
   public StylePaneColourControl(String propertyName, String descriptiveName,
                                 CSSStyleEditorPane editorPane)
   {
      super(propertyName, descriptiveName, editorPane);
   }

   /**
    * Called when the user changes the color chosen in the combo.
    *
    * @param type The type of change that triggered this action.
    */
   @Override
   protected void selectionChanged(ComboBoxWithSpecialIItem.ChangeType type)
   {
      DeclarationsPanel declarationsPanel = DeclarationsPanel.findOwningDeclarationsPanel(this);

      // Nothing is reported while the control has no owning DeclarationsPanel or while
      // listenerDisabled is set.
      if (declarationsPanel != null && !this.listenerDisabled)
      {
         // Typing reports the raw editor text on every edit with the flag true. This path neither
         // compares against nor updates previousColour.
         if (type == ComboBoxWithSpecialIItem.ChangeType.DOC_CHANGE)
         {
            JTextComponent editor = (JTextComponent)this.colorCombo.getEditor().getEditorComponent();
            String newValue = editor.getText();
            declarationsPanel.propertyChanged(this.propertyName, this.descriptiveName, newValue, true, this);
         } else
         {
            String color = this.getColourTxt();
            // getColourTxt must not return null. Because previousColour is recorded on every
            // non-typing change, reselecting the same colour fires nothing.
            boolean changed = !color.equals(this.previousColour);
            this.previousColour = color;
            if (changed)
            {
               this.refreshButtonColour();
               this.updateRecentColours(color);
               // The button swatch and recent colours are only refreshed when the colour actually
               // differs.
               declarationsPanel.propertyChanged(this.propertyName, this.descriptiveName, color, false, this);
            }
         }
      }
   }
}
