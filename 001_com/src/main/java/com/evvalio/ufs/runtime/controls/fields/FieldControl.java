/*
 * Adds field-specific defaults to the default control that the base class builds. It sets the
 * display flags, the vertical alignment, and the info popup's window and text styling as local
 * values.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public class FieldControl
  extends BaseFieldControl
{
  @Override
  public FieldProperties getControlProperties()
  {
    // Narrows the base result; the cast throws ClassCastException if the properties object is not
    // a FieldProperties.
    return (FieldProperties) super.getControlProperties();
  }

  @Override
  protected void createDefaultProperties(Control defaultControl) {
    // The base defaults are applied first, so the values below override any that the superclass
    // set for the same properties.
    super.createDefaultProperties(defaultControl);
    FieldProperties control_props = (FieldProperties) defaultControl.getControlProperties();
    EBValueUtil.setToLocalValue(control_props.getDisplayEditor(), true);
    EBValueUtil.setToLocalValue(control_props.getDisplayInfoText(), true);
    EBValueUtil.setToLocalValue(control_props.getDisplayLabelText(), true);
    EBValueUtil.setToLocalValue(control_props.getVAlign(), "Top");
    // The popup opens 200px from the left and the top in a 600px by 175px window; only the scroll
    // bar is on, while toolbar, menu bar, location, status bar and resizing are off.
    InfoPopupProperties popup_props = control_props.getInfoProperties().getPopupWindowProperties();
    EBValueUtil.setToLocalValue(popup_props.getScrollBar(), true);
    EBValueUtil.setToLocalValue(popup_props.getToolBar(), false);
    EBValueUtil.setToLocalValue(popup_props.getMenuBar(), false);
    EBValueUtil.setToLocalValue(popup_props.getLocation(), false);
    EBValueUtil.setToLocalValue(popup_props.getStatusBar(), false);
    EBValueUtil.setToLocalValue(popup_props.getResizable(), false);
    EBValueUtil.setToLocalValue(popup_props.getLeftPosition(), "200px");
    EBValueUtil.setToLocalValue(popup_props.getTopPosition(), "200px");
    EBValueUtil.setToLocalValue(popup_props.getWidth(), "600px");
    EBValueUtil.setToLocalValue(popup_props.getHeight(), "175px");
    TextStyleProperties tsp = control_props.getInfoProperties().getPopupTextProperties();
    EBValueUtil.setToLocalValue(tsp.getTextFont(), "\"Arial\",\"Verdana\",\"Helvetica\",\"sans-serif\"");
    EBValueUtil.setToLocalValue(tsp.getTextSize(), "0.8em");
  }

}
