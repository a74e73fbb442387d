/*
 * Exposes a button panel's settings as typed getters over a ControlPropertiesSource, holding no
 * property values itself. init records a source and a nested index offset. Each value getter gets
 * a source through the private helper and asks it for the slot keyed by that offset and a fixed
 * literal index. Each nested getter asks for a sub-object (per-button properties, HTML element
 * properties or layout cell properties) and casts it to its interface. getControl reads the stored
 * field directly, so init has to run before it is called.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

//-------------------------------------------------------------------------------------------------
// Generated Property Base
//-------------------------------------------------------------------------------------------------

public class LegacyButtonPanelProperties__GenImpl 
  implements LegacyButtonPanelProperties 
{
  
  /**
   * Set by init and read directly only by getControlPropertiesSource and getControl; the property
   * getters look their source up through the private helper instead.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed as the first argument of every getEBValue and getNestedValue call, so two instances
   * with different offsets ask the source for different keys even for the same property index.
   */
  private short _nestedIndexOffset;

  //-------------------------------------------------------------------------------------------------
  // Property Source Access
  //-------------------------------------------------------------------------------------------------
  private ControlPropertiesSource _controlPropertiesSource()
  {
    // Asks ControlUtil for the source that belongs to this object, passing this rather than
    // reading the field; every property getter below goes through here, so the getters rely on
    // that lookup, not directly on what init stored.
    return ControlUtil.getControlPropertiesSource_required(this);
  }
  public ControlPropertiesSource getControlPropertiesSource()
  {
    // Returns the field as init left it, which is null if init has not run yet.
    return _controlPropertiesSource;
  }
  public short getNestedIndexOffset()
  {
    // Zero until init runs, since a short field defaults to 0.
    return _nestedIndexOffset;
  }

  //-------------------------------------------------------------------------------------------------
  // Generated Properties
  //-------------------------------------------------------------------------------------------------
  public EBValue getAllMargin()
  {
    // Value slots are numbered 0 to 55 in alphabetical order of the getter names; each index is a
    // literal, so reordering or renaming the methods does not renumber anything.
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
  }
  public EBValue getBackgroundColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
  }
  public EBValue getBackgroundImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
  }
  public EBValue getBackgroundImagePosition()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
  }
  public EBValue getBackgroundImageRepeat()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
  }
  public EBValue getBorderColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
  }
  public EBValue getBorderRadius()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
  }
  public EBValue getBorderStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
  }
  public EBValue getBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
  }
  public EBValue getBottomBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
  }
  public EBValue getBottomMargin()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
  }
  public EBValue getCssClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
  }
  public EBValue getErrorMsgClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
  }
  public EBValue getErrorMsgStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
  }
  public EBValue getFinishClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
  }
  /**
   * Each of the Finish, Next, Prev, Restore and Save buttons has four panel-level slots (class,
   * display-as-image, image URL, style) spread through the alphabetical numbering: Finish uses 14
   * to 17, Next 25 to 28, Prev 29 to 32, Restore 34 to 37 and Save 40 to 43.
   */
  public EBValue getFinishDisplayAsImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
  }
  public EBValue getFinishImageUrl()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
  }
  public EBValue getFinishStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
  }
  public EBValue getInheritMsg()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
  }
  public EBValue getLeftBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
  }
  public EBValue getLeftMargin()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
  }
  public EBValue getLineHeight()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
  }
  public EBValue getLocalMsg()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
  }
  public EBValue getMsgControls()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
  }
  public EBValue getNewLine()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
  }
  public EBValue getNextClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
  }
  public EBValue getNextDisplayAsImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
  }
  public EBValue getNextImageUrl()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
  }
  public EBValue getNextStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
  }
  public EBValue getPrevClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
  }
  public EBValue getPrevDisplayAsImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
  }
  public EBValue getPrevImageUrl()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
  }
  public EBValue getPrevStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
  }
  public EBValue getPropertySet()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
  }
  public EBValue getRestoreClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
  }
  public EBValue getRestoreDisplayAsImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
  }
  public EBValue getRestoreImageUrl()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)36);
  }
  public EBValue getRestoreStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)37);
  }
  public EBValue getRightBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)38);
  }
  public EBValue getRightMargin()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)39);
  }
  public EBValue getSaveClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)40);
  }
  public EBValue getSaveDisplayAsImage()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)41);
  }
  public EBValue getSaveImageUrl()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)42);
  }
  public EBValue getSaveStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)43);
  }
  public EBValue getStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)44);
  }
  public EBValue getTextBold()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)45);
  }
  public EBValue getTextColor()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)46);
  }
  public EBValue getTextDecoration()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)47);
  }
  public EBValue getTextFont()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)48);
  }
  public EBValue getTextItalic()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)49);
  }
  public EBValue getTextSize()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)50);
  }
  public EBValue getTopBorderWidth()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)51);
  }
  public EBValue getTopMargin()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)52);
  }
  public EBValue getWarningMsgClass()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)53);
  }
  public EBValue getWarningMsgStyle()
  {
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)54);
  }
  public EBValue getWidth()
  {
    // Last value slot, index 55, which makes 56 value getters in this class.
    return  _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)55);
  }

  public LegacyButtonProperties getFinish()
  {
    // Nested objects use an index space separate from the value slots, so index 0 here is the
    // Finish button's properties, not AllMargin. The cast throws ClassCastException if the source
    // holds another type at that slot.
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
  }
  public HtmlElementProperties getFinishHtmlElementProperties()
  {
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
  }
  public LegacyButtonProperties getGlobal()
  {
    // Global has the same LegacyButtonProperties type as the per-button entries, so it offers the
    // same background, text, padding and border getters.
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
  }
  public LayoutCellProperties getLayoutCellProperties()
  {
    // Index 3 is the only nested slot typed as LayoutCellProperties.
    return  (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
  }
  public LegacyButtonProperties getNext()
  {
    // Nested indexes go on at 16 after 3; each is a literal passed straight to getNestedValue, so
    // changing one changes which slot the source returns.
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)16);
  }
  public HtmlElementProperties getNextHtmlElementProperties()
  {
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)17);
  }
  public LegacyButtonProperties getPrevious()
  {
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)18);
  }
  public HtmlElementProperties getPreviousHtmlElementProperties()
  {
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)19);
  }
  public LegacyButtonProperties getRestore()
  {
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)20);
  }
  public HtmlElementProperties getRestoreHtmlElementProperties()
  {
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)21);
  }
  public HtmlElementProperties getRootHtmlElementProperties()
  {
    // The root HTML element properties sit between the Restore and Save entries, which follows the
    // alphabetical order of the getter names.
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)22);
  }
  public LegacyButtonProperties getSave()
  {
    return  (LegacyButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)23);
  }
  public HtmlElementProperties getSaveHtmlElementProperties()
  {
    return  (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)24);
  }


  public Control getControl()
  {
    // Reads the stored field directly, unlike the property getters, so calling this before init
    // throws NullPointerException.
    return _controlPropertiesSource.getControl();
  }

  //-------------------------------------------------------------------------------------------------
  // Initialization
  //-------------------------------------------------------------------------------------------------
  public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
  {
    // Stores both values without any checks; a later call replaces them, and getters called after
    // that use the new offset.
    _controlPropertiesSource = controlPropertiesSource;
    _nestedIndexOffset = nestedIndexOffset;
  }

  //-------------------------------------------------------------------------------------------------
  // Property Info
  //-------------------------------------------------------------------------------------------------
  public short getPropertyCount()
  {
    // A literal count, not computed from the getters declared here, so adding or removing a getter
    // leaves it unchanged unless this line is edited.
    return 305;
  }
}
