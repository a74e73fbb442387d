/*
 * Exposes a horizontal menu's property values by delegating every read to a
 * ControlPropertiesSource, passing a fixed slot number for each property. init must run first to
 * store the source and the nested offset that the lookups use. Scalar properties are read with
 * getEBValue using slots 0 to 139, and grouped sub-property objects are read with getNestedValue
 * and cast to their interface type. Nothing is cached or stored here beyond the source and the
 * offset, so each getter call hits the source again and reflects its current content.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/** interface com.evvalio.ufs.runtime.controls.menus.HorizontalMenuProperties */
public class HorizontalMenuProperties__GenImpl
  implements HorizontalMenuProperties
{
  /**
   * Set only by init and read directly by getControlPropertiesSource and getControl; it stays null
   * until init runs, so getControl before init throws a NullPointerException.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed unchanged as the first argument of every getEBValue and getNestedValue call, so one
   * class can serve a menu whose properties sit at different positions in a shared source; before
   * init it holds Java's default of 0.
   */
  private short _nestedIndexOffset;

  /**
   * Every property getter resolves the source through ControlUtil on each call instead of reading
   * _controlPropertiesSource, so property reads depend on what getControlPropertiesSource_required
   * returns for this object, while getControlPropertiesSource and getControl depend only on the
   * field set by init.
   */
  private ControlPropertiesSource _controlPropertiesSource()
  {
    return ControlUtil.getControlPropertiesSource_required(this);
  }

  /**
   * Returns exactly what init stored, without going through the ControlUtil lookup the property
   * getters use; null before init.
   */
  public ControlPropertiesSource getControlPropertiesSource()
  {
    return _controlPropertiesSource;
  }

  /**
   * Returns the offset given to init, which every lookup in this class passes on, so callers can
   * see where this object's properties begin in the source.
   */
  public short getNestedIndexOffset()
  {
    return _nestedIndexOffset;
  }

  /**
   * Slot numbers follow the alphabetical order of the getter names, starting here at 0 with
   * AllMargin and ending at 139 with Width, so a slot can be checked by its getter's position in
   * that order. Each literal is cast to short to match the short offset passed alongside it.
   */
  public EBValue getAllMargin()
  {
    // For example, after init(source, 12) this call becomes getEBValue(12, 0); how the source
    // combines offset and slot is up to the source.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
  }

  public EBValue getAllPadding()
  {
    // AllPadding is slot 1, one after AllMargin; the individual side values sit elsewhere in the
    // alphabetical run, e.g. BottomPadding 12, LeftPadding 55, RightPadding 64 and TopPadding 136.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
  }

  public EBValue getBackgroundColor()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
  }

  public EBValue getBackgroundImage()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
  }

  public EBValue getBackgroundImagePosition()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
  }

  public EBValue getBackgroundImageRepeat()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
  }

  public EBValue getBorderColor()
  {
    // Border properties take slots 6 to 9 (color, radius, style, width), while the per-side widths
    // are scattered alphabetically: bottom 10, left 53, right 62, top 114.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
  }

  public EBValue getBorderRadius()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
  }

  public EBValue getBorderStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
  }

  public EBValue getBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
  }

  public EBValue getBottomBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
  }

  public EBValue getBottomMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
  }

  public EBValue getBottomPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
  }

  /**
   * Slots 13 to 15 cover the CSS class and the error message class and style; the matching warning
   * message class and style sit at 137 and 138, near the end of the order.
   */
  public EBValue getCssClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
  }

  public EBValue getErrorMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
  }

  public EBValue getErrorMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
  }

  /**
   * The FourthLevel group fills the twenty slots 16 to 35, in the same suffix order every level
   * group uses: Class, HoverStyle, HoverTextStyle, the ten Leaf variants, SelectedClass,
   * SelectedStyle, SelectedTextClass, SelectedTextStyle, Style, TextClass, TextStyle.
   */
  public EBValue getFourthLevelClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
  }

  public EBValue getFourthLevelHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
  }

  public EBValue getFourthLevelHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
  }

  /**
   * Leaf variants run from LeafClass to LeafTextStyle, so within the FourthLevel group they take
   * 19 to 28, the block of ten between the hover entries and the selected entries.
   */
  public EBValue getFourthLevelLeafClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
  }

  public EBValue getFourthLevelLeafHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
  }

  public EBValue getFourthLevelLeafHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
  }

  public EBValue getFourthLevelLeafSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
  }

  public EBValue getFourthLevelLeafSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
  }

  public EBValue getFourthLevelLeafSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
  }

  public EBValue getFourthLevelLeafSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
  }

  public EBValue getFourthLevelLeafStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
  }

  public EBValue getFourthLevelLeafTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
  }

  public EBValue getFourthLevelLeafTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
  }

  public EBValue getFourthLevelSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
  }

  public EBValue getFourthLevelSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
  }

  public EBValue getFourthLevelSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
  }

  public EBValue getFourthLevelSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
  }

  public EBValue getFourthLevelStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
  }

  public EBValue getFourthLevelTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
  }

  public EBValue getFourthLevelTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
  }

  public EBValue getGapBetweenItems()
  {
    // GapBetweenItems at 36 sits directly after the FourthLevel block, which ends at 35 with
    // FourthLevelTextStyle.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
  }

  public EBValue getHoverStyle()
  {
    // The unprefixed hover, item, leaf, selected and text properties are not stored as one block;
    // alphabetical order spreads them out: HoverStyle 37, HoverTextStyle 38, ItemClass 40,
    // ItemStyle 41, LeafClass to LeafTextStyle 43 to 52, SelectedClass to SelectedTextStyle 85 to
    // 88, Style 91, TextClass 92, TextStyle 93.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
  }

  public EBValue getHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
  }

  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
  }

  public EBValue getItemClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
  }

  public EBValue getItemStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
  }

  public EBValue getLayoutType()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
  }

  public EBValue getLeafClass()
  {
    // The ten unprefixed leaf properties take 43 to 52, the same relative order as the Leaf
    // variants inside each level group.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 43);
  }

  public EBValue getLeafHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 44);
  }

  public EBValue getLeafHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 45);
  }

  public EBValue getLeafSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 46);
  }

  public EBValue getLeafSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 47);
  }

  public EBValue getLeafSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 48);
  }

  public EBValue getLeafSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 49);
  }

  public EBValue getLeafStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 50);
  }

  public EBValue getLeafTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 51);
  }

  public EBValue getLeafTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 52);
  }

  public EBValue getLeftBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 53);
  }

  public EBValue getLeftMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 54);
  }

  public EBValue getLeftPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 55);
  }

  public EBValue getLocalMsg()
  {
    // LocalMsg, MarkParentsAsSelected, MsgControls, Name and NewLine take the consecutive slots 56
    // to 60; nothing here checks that a getter's slot matches its name, so a wrong number silently
    // returns a neighbouring property.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 56);
  }

  public EBValue getMarkParentsAsSelected()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 57);
  }

  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 58);
  }

  public EBValue getName()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 59);
  }

  public EBValue getNewLine()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 60);
  }

  public EBValue getPropertySet()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 61);
  }

  public EBValue getRightBorderWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 62);
  }

  public EBValue getRightMargin()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 63);
  }

  public EBValue getRightPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 64);
  }

  public EBValue getSecondLevelClass()
  {
    // The SecondLevel group takes 65 to 84, twenty slots with the same suffix order as FourthLevel
    // at 16 to 35; an entry's slot is its group's start plus its position in that order, e.g.
    // SecondLevelSelectedClass is 65 + 13 = 78.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 65);
  }

  public EBValue getSecondLevelHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 66);
  }

  public EBValue getSecondLevelHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 67);
  }

  public EBValue getSecondLevelLeafClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 68);
  }

  public EBValue getSecondLevelLeafHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 69);
  }

  public EBValue getSecondLevelLeafHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 70);
  }

  public EBValue getSecondLevelLeafSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 71);
  }

  public EBValue getSecondLevelLeafSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 72);
  }

  public EBValue getSecondLevelLeafSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 73);
  }

  public EBValue getSecondLevelLeafSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 74);
  }

  public EBValue getSecondLevelLeafStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 75);
  }

  public EBValue getSecondLevelLeafTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 76);
  }

  public EBValue getSecondLevelLeafTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 77);
  }

  public EBValue getSecondLevelSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 78);
  }

  public EBValue getSecondLevelSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 79);
  }

  public EBValue getSecondLevelSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 80);
  }

  public EBValue getSecondLevelSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 81);
  }

  public EBValue getSecondLevelStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 82);
  }

  public EBValue getSecondLevelTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 83);
  }

  public EBValue getSecondLevelTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 84);
  }

  public EBValue getSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 85);
  }

  public EBValue getSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 86);
  }

  public EBValue getSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 87);
  }

  public EBValue getSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 88);
  }

  public EBValue getShareable()
  {
    // Shareable 89 and SkipValidation 90 come between the unprefixed selected properties at 85 to
    // 88 and Style at 91.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 89);
  }

  public EBValue getSkipValidation()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 90);
  }

  public EBValue getStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 91);
  }

  public EBValue getTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 92);
  }

  public EBValue getTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 93);
  }

  public EBValue getThirdLevelClass()
  {
    // The ThirdLevel group takes 94 to 113; ThirdLevelLeafClass is 94 + 3 = 97, the fourth entry
    // in the suffix order.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 94);
  }

  public EBValue getThirdLevelHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 95);
  }

  public EBValue getThirdLevelHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 96);
  }

  public EBValue getThirdLevelLeafClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 97);
  }

  public EBValue getThirdLevelLeafHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 98);
  }

  public EBValue getThirdLevelLeafHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 99);
  }

  public EBValue getThirdLevelLeafSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 100);
  }

  public EBValue getThirdLevelLeafSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 101);
  }

  public EBValue getThirdLevelLeafSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 102);
  }

  public EBValue getThirdLevelLeafSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 103);
  }

  public EBValue getThirdLevelLeafStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 104);
  }

  public EBValue getThirdLevelLeafTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 105);
  }

  public EBValue getThirdLevelLeafTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 106);
  }

  public EBValue getThirdLevelSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 107);
  }

  public EBValue getThirdLevelSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 108);
  }

  public EBValue getThirdLevelSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 109);
  }

  public EBValue getThirdLevelSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 110);
  }

  public EBValue getThirdLevelStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 111);
  }

  public EBValue getThirdLevelTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 112);
  }

  public EBValue getThirdLevelTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 113);
  }

  public EBValue getTopBorderWidth()
  {
    // TopBorderWidth at 114 falls between the ThirdLevel and TopLevel groups because "TopB" sorts
    // before "TopL".
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 114);
  }

  public EBValue getTopLevelClass()
  {
    // The TopLevel group takes 115 to 134; TopLevelTextStyle is 115 + 19 = 134, the last of its
    // twenty entries.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 115);
  }

  public EBValue getTopLevelHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 116);
  }

  public EBValue getTopLevelHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 117);
  }

  public EBValue getTopLevelLeafClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 118);
  }

  public EBValue getTopLevelLeafHoverStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 119);
  }

  public EBValue getTopLevelLeafHoverTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 120);
  }

  public EBValue getTopLevelLeafSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 121);
  }

  public EBValue getTopLevelLeafSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 122);
  }

  public EBValue getTopLevelLeafSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 123);
  }

  public EBValue getTopLevelLeafSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 124);
  }

  public EBValue getTopLevelLeafStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 125);
  }

  public EBValue getTopLevelLeafTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 126);
  }

  public EBValue getTopLevelLeafTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 127);
  }

  public EBValue getTopLevelSelectedClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 128);
  }

  public EBValue getTopLevelSelectedStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 129);
  }

  public EBValue getTopLevelSelectedTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 130);
  }

  public EBValue getTopLevelSelectedTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 131);
  }

  public EBValue getTopLevelStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 132);
  }

  public EBValue getTopLevelTextClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 133);
  }

  public EBValue getTopLevelTextStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 134);
  }

  public EBValue getTopMargin()
  {
    // TopMargin 135 and TopPadding 136 follow the TopLevel group alphabetically; the scalar slots
    // end at Width, 139, giving 140 values read through getEBValue.
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 135);
  }

  public EBValue getTopPadding()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 136);
  }

  public EBValue getWarningMsgClass()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 137);
  }

  public EBValue getWarningMsgStyle()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 138);
  }

  public EBValue getWidth()
  {
    return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 139);
  }

  public MessageStyleProperties getErrorMessageStyle()
  {
    // Grouped properties go through getNestedValue, a different method from getEBValue, so slot 0
    // here is not the AllMargin lookup. The cast to MessageStyleProperties throws
    // ClassCastException if the source returns another type; a null result passes through the cast
    // unchanged.
    return ((MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0));
  }

  public MenuLevelProperties getGlobalLevel()
  {
    // GlobalLevel, SubMenu and TopLevel all return MenuLevelProperties from slots 1, 36 and 43, so
    // the three share one interface and differ only by slot; the level-specific scalar getters
    // above are separate slots in getEBValue.
    return ((MenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1));
  }

  public LayoutCellProperties getLayoutCellProperties()
  {
    // The nested slots used here are 0, 1, 8, 21, 35, 36, 43 and 50, not consecutive, so the next
    // slot cannot be found by counting the getters; each number has to be kept as written.
    return ((LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 8));
  }

  public LayoutProperties getLayoutProperties()
  {
    // Slot 21 is cast to LayoutProperties, an interface from the parent controls package, unlike
    // the other nested getters whose types come from this package or the properties and messages
    // packages.
    return ((LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 21));
  }

  public HtmlElementProperties getRootHtmlElementProperties()
  {
    // Slot 35 supplies the HtmlElementProperties for the root element; it sits next to SubMenu at
    // 36, so a change to either number risks swapping the two lookups.
    return ((HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 35));
  }

  public MenuLevelProperties getSubMenu()
  {
    // SubMenu and TopLevel return the same type, so a swapped slot number would still pass the
    // cast and quietly return the other level's properties.
    return ((MenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 36));
  }

  public MenuLevelProperties getTopLevel()
  {
    // TopLevel at 43 also returns MenuLevelProperties; getTopLevelClass and the other TopLevel
    // scalar getters read separate getEBValue slots, not this nested object.
    return ((MenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 43));
  }

  public MessageStyleProperties getWarningMessageStyle()
  {
    // WarningMessageStyle at 50 is the highest nested slot used here and has the same type as
    // ErrorMessageStyle at 0.
    return ((MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 50));
  }

  public Control getControl()
  {
    // Reads the field directly rather than using _controlPropertiesSource(), so this returns the
    // control of the source passed to init even if ControlUtil would resolve a different source
    // for this object.
    return _controlPropertiesSource.getControl();
  }

  /**
   * Must run before any getter: it sets both the source used by getControl and
   * getControlPropertiesSource and the offset used by every slot lookup. Calling it again replaces
   * both, and later reads use the new values.
   */
  public void init(ControlPropertiesSource source, short nestedIndexOffset)
  {
    _controlPropertiesSource = source;
    // No range check is made on the offset; any short value, including a negative one, is stored
    // and passed on to the source as given.
    _nestedIndexOffset = nestedIndexOffset;
  }

  public short getPropertyCount()
  {
    // Returns a fixed literal instead of counting anything at runtime, so the result does not
    // depend on init, the offset or the source, and differs from the 140 scalar getters plus 8
    // nested getters that this class defines.
    return 557;
  }
}
