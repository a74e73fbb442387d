package com.evvalio.cssgui.stylePanes.stylePaneControls;

import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ComboBoxWithSpecialIItem;

import javax.swing.text.JTextComponent;

/**
 * Class that extends CSSComboBox to work in the context of a style pane.
 *
 * @see CSSComboBox
 */
public class StylePaneCssComboBox extends CSSComboBox
{
   /**
    * Creates a combo box for selecting from a list of properties.
    *
    * @param propertyName    The property name that the combo box is constructed for.
    * @param descriptiveName A description of the property.
    * @param properties      The list of properties to list.
    * @param editable        Indicates whether the combo box acts like a textfield (the value can be edited).
    * @param addEmptyItem    Indicates that an empty item should be added to the list.
    */
   @SuppressWarnings("SameParameterValue")
   public StylePaneCssComboBox(String propertyName, String descriptiveName, Object[] properties,
                               boolean editable, boolean addEmptyItem)
   {
      super(propertyName, descriptiveName, properties, editable, addEmptyItem);
   }

   /**
    * Called when the user changes a property via the combobox.
    *
    * @param type The type of change that triggered this action.
    */
   @Override
   protected void selectionChanged(ComboBoxWithSpecialIItem.ChangeType type)
   {
      DeclarationsPanel declarationsPanel = DeclarationsPanel.findOwningDeclarationsPanel(this);

      // Nothing is reported while the combo has no owning DeclarationsPanel or while
      // disableListener is set.
      if (declarationsPanel != null && !this.disableListener)
      {
         // Typing reports the raw editor text on every edit with the flag true. This path leaves
         // the previous value untouched.
         if (type == ComboBoxWithSpecialIItem.ChangeType.DOC_CHANGE)
         {
            JTextComponent editor = (JTextComponent)this.getEditor().getEditorComponent();
            String newValue = editor.getText();

            declarationsPanel.propertyChanged(this.getPropertyName(), this.getDescriptiveName(), newValue, true, this);
         } else
         {
            String propertyValue = this.getPropertyValue();
            // getPropertyValue must not return null. A null previous value counts as a change.
            boolean changed = !propertyValue.equals(this.getPreviousValue());

            // The new value is recorded before notifying, so reselecting the same item does not
            // report again.
            this.setPreviousValue(propertyValue);
            if (changed)
            {
               declarationsPanel.propertyChanged(this.getPropertyName(), this.getDescriptiveName(), propertyValue, false, this);
            }
         }
      }
   }
}
