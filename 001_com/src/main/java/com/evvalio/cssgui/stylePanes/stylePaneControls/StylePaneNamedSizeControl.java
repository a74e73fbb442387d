package com.evvalio.cssgui.stylePanes.stylePaneControls;

import com.evvalio.common.StringUtil;
import com.evvalio.cssgui.DeclarationsPanel;
import com.evvalio.cssgui.controls.NamedSizeControl;

/**
 * A named size control that can be used by a style editor pane.
 *
 * @see NamedSizeControl
 */
public class StylePaneNamedSizeControl extends NamedSizeControl
{
   /**
    * Creates a control for setting sizes, both named and specified as a number with units.
    *
    * @param propertyName    The name of the property that this control will set the value of.
    * @param descriptiveName The string that is displayed next to the control to describe it.
    * @param allowRawNumbers Indicates whether numbers without units are allowed.
    * @param keywordSizes    The list of named sizes.
    * @param unitSizes       The list of unit names.
    */
   @SuppressWarnings("SameParameterValue")
   public StylePaneNamedSizeControl(String propertyName, String descriptiveName,
                                    boolean allowRawNumbers, String[] keywordSizes, String[] unitSizes)
   {
      // The final constructor argument is always null for style pane controls.
      super(propertyName, descriptiveName, allowRawNumbers, keywordSizes, unitSizes, null);
   }

   /**
    * Called when the size value is changed. Calls
    * <code>declarationsPanel.propertyChanged</code> if any change has been made.
    */
   @Override
   protected void sizeValueChanged()
   {
      DeclarationsPanel declarationsPanel = DeclarationsPanel.findOwningDeclarationsPanel(this);

      // Nothing is reported while the control has no owning DeclarationsPanel or while
      // listenerDisabled is set.
      if (declarationsPanel != null && !this.listenerDisabled)
      {
         String sizeValue = this.getSizeValue();

         // The change is reported only when the value differs from the last one reported.
         if (!StringUtil.areStringsEqual(sizeValue, this.getOldSizeValue()))
         {
            // Unlike the combo and colour controls, this passes null as the source and always
            // false as the flag.
            declarationsPanel.propertyChanged(this.getPropertyName(), this.getDescriptiveName(), sizeValue,
               false, null);
            // The old value is updated only after notifying, by reading the size value again.
            this.setOldSizeValue(this.getSizeValue());
         }
      }
   }
}
