/*
 * Gives the repeating table's property interface a concrete form that holds no property values
 * itself. Each getter forwards to a ControlPropertiesSource, passing the stored nested index
 * offset and a fixed slot number. Plain values come from getEBValue with slots 0 through 75.
 * Grouped sub-property objects come from getNestedValue, using their own slot numbers, and are
 * cast to the interface the getter declares. init must run first, because it supplies both the
 * source object and the offset that every lookup passes along. Two instances given the same source
 * but different offsets pass different offsets into every lookup.
 */
package com.evvalio.ufs.runtime.controls.repeating;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationRowProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNavigationStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNumbersStyleProperties;

/**
 * The class keeps only two fields. All property data stays in the source, and each getter asks the
 * source again on every call, so a result reflects what the source holds at that moment rather
 * than anything captured when init ran.
 */
public class RepeatingTableControlProperties__GenImpl implements RepeatingTableControlProperties
{
  /**
   * Set only by init. getControlPropertiesSource and getControl read this field directly, while
   * the property getters reach the source through the helper below instead.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed unchanged as the first argument of every getEBValue and getNestedValue call. It stays
   * zero, the Java default for a short field, until init runs.
   */
  private short _nestedIndexOffset;

  /**
   * Every EBValue getter and nested getter goes through this helper instead of the field. Lookups
   * are therefore routed through ControlUtil.getControlPropertiesSource_required with this object
   * as the argument. The result is not stored, so that call is repeated for each getter
   * invocation.
   */
  private ControlPropertiesSource _controlPropertiesSource()
  {
    return ControlUtil.getControlPropertiesSource_required( this );
  }


  /**
   * Returns the raw field, which is null until init has been called. It does not go through the
   * helper the property getters use.
   */
  @Override
  public ControlPropertiesSource getControlPropertiesSource()
  {
    return _controlPropertiesSource;
  }


  /**
   * Returns the offset stored by init, or zero before init.
   */
  @Override
  public short getNestedIndexOffset()
  {
    return _nestedIndexOffset;
  }

  /**
   * Within this class the slot number is the only thing that tells one plain property from
   * another. Each of 0 to 75 is used exactly once, so two getters given the same number would read
   * the same value.
   */
  @Override
  public EBValue getAllMargin()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)0);
  }

  @Override
  public EBValue getAllPadding()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)1);
  }

  @Override
  public EBValue getBackgroundColor()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)2);
  }

  @Override
  public EBValue getBackgroundImage()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)3);
  }

  @Override
  public EBValue getBackgroundImagePosition()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)4);
  }

  @Override
  public EBValue getBackgroundImageRepeat()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)5);
  }

  /**
   * For example, after init(source, 4) this getter asks the source for getEBValue(4, 6); the
   * offset and the slot reach the source as separate arguments.
   */
  @Override
  public EBValue getBorderColor()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)6);
  }

  @Override
  public EBValue getBorderRadius()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)7);
  }

  @Override
  public EBValue getBorderStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)8);
  }

  @Override
  public EBValue getBorderWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)9);
  }

  /**
   * The per-side border width getters use their own slots beside getBorderWidth at slot 9. Nothing
   * here combines them, so each getter returns only the value at its own slot.
   */
  @Override
  public EBValue getBottomBorderWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)10);
  }

  @Override
  public EBValue getBottomMargin()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)11);
  }

  @Override
  public EBValue getBottomPadding()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)12);
  }

  @Override
  public EBValue getCssClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)13);
  }

  @Override
  public EBValue getCurrentPageClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)14);
  }

  @Override
  public EBValue getCurrentPageStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)15);
  }

  @Override
  public EBValue getDisplayInfoPrefix()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)16);
  }

  @Override
  public EBValue getDisplayScrollTopBottomIcons()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)17);
  }

  @Override
  public EBValue getErrorMsgClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)18);
  }

  @Override
  public EBValue getErrorMsgStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)19);
  }

  @Override
  public EBValue getFilterExpression()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)20);
  }

  @Override
  public EBValue getInactiveNavigationClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)21);
  }

  @Override
  public EBValue getInactiveNavigationStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)22);
  }

  @Override
  public EBValue getInactiveScrollDownIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)23);
  }

  @Override
  public EBValue getInactiveScrollToBottomIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)24);
  }

  @Override
  public EBValue getInactiveScrollToTopIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)25);
  }

  @Override
  public EBValue getInactiveScrollUpIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)26);
  }

  @Override
  public EBValue getIncludePageNumbers()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)27);
  }

  @Override
  public EBValue getInfoPrefixClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)28);
  }

  @Override
  public EBValue getInfoPrefixStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)29);
  }

  @Override
  public EBValue getInheritMsg()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)30);
  }

  /**
   * Slot 31 here is a plain value read through getEBValue. The nested LayoutProperties object is
   * fetched separately through getNestedValue with slot 16. The two lookup methods number their
   * slots independently, as slot 0 is used both by getAllMargin and by
   * getActivePageNumberProperties.
   */
  @Override
  public EBValue getLayoutType()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)31);
  }

  @Override
  public EBValue getLeftBorderWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)32);
  }

  @Override
  public EBValue getLeftMargin()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)33);
  }

  @Override
  public EBValue getLeftPadding()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)34);
  }

  @Override
  public EBValue getLineHeight()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)35);
  }

  @Override
  public EBValue getLocalMsg()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)36);
  }

  @Override
  public EBValue getMaxNumberOfResultPages()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)37);
  }

  @Override
  public EBValue getMsgControls()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)38);
  }

  @Override
  public EBValue getNavigationAlignBottom()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)39);
  }

  @Override
  public EBValue getNavigationAlignTop()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)40);
  }

  @Override
  public EBValue getNavigationBarClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)41);
  }

  @Override
  public EBValue getNavigationBarStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)42);
  }

  @Override
  public EBValue getNavigationClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)43);
  }

  @Override
  public EBValue getNavigationDisplay()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)44);
  }

  @Override
  public EBValue getNavigationStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)45);
  }

  @Override
  public EBValue getNewLine()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)46);
  }

  @Override
  public EBValue getNumVisibleRows()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)47);
  }

  @Override
  public EBValue getPageNumbersClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)48);
  }

  @Override
  public EBValue getPageNumbersStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)49);
  }

  @Override
  public EBValue getPropertySet()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)50);
  }

  @Override
  public EBValue getRightBorderWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)51);
  }

  @Override
  public EBValue getRightMargin()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)52);
  }

  @Override
  public EBValue getRightPadding()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)53);
  }

  @Override
  public EBValue getRowInformationClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)54);
  }

  @Override
  public EBValue getRowInformationStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)55);
  }

  @Override
  public EBValue getScrollDownIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)56);
  }

  @Override
  public EBValue getScrollToBottomIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)57);
  }

  @Override
  public EBValue getScrollToTopIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)58);
  }

  @Override
  public EBValue getScrollUpIcon()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)59);
  }

  @Override
  public EBValue getShowInactiveScrollIcons()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)60);
  }

  @Override
  public EBValue getShowInfoMessage()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)61);
  }

  @Override
  public EBValue getStartNewRowOnNextPage()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)62);
  }

  @Override
  public EBValue getStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)63);
  }

  @Override
  public EBValue getTextBold()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)64);
  }

  @Override
  public EBValue getTextColor()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)65);
  }

  @Override
  public EBValue getTextDecoration()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)66);
  }

  @Override
  public EBValue getTextFont()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)67);
  }

  @Override
  public EBValue getTextItalic()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)68);
  }

  @Override
  public EBValue getTextSize()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)69);
  }

  @Override
  public EBValue getTopBorderWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)70);
  }

  @Override
  public EBValue getTopMargin()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)71);
  }

  @Override
  public EBValue getTopPadding()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)72);
  }

  @Override
  public EBValue getWarningMsgClass()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)73);
  }

  @Override
  public EBValue getWarningMsgStyle()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)74);
  }

  /**
   * Slot 75 is the highest plain-value slot, which makes 76 EBValue getters in this class.
   */
  @Override
  public EBValue getWidth()
  {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short)75);
  }

  /**
   * The nested getters call getNestedValue and cast its result. If the source holds an object of
   * another type at that slot, the cast throws ClassCastException. A null result passes through
   * the cast unchanged.
   */
  @Override
  public PageNumbersStyleProperties getActivePageNumberProperties()
  {
    return (PageNumbersStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)0 );
  }

  @Override
  public MessageStyleProperties getErrorMessageStyle()
  {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)1 );
  }

  /**
   * This getter declares the same PageNumbersStyleProperties type as slot 0 but reads slot 2, so
   * the two getters return whatever the source keeps at each slot separately.
   */
  @Override
  public PageNumbersStyleProperties getInactivePageNumberProperties()
  {
    return (PageNumbersStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)2 );
  }

  @Override
  public LayoutCellProperties getLayoutCellProperties()
  {
    return (LayoutCellProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)3 );
  }

  /**
   * Nested slots jump from 3 to 16 here; no getter in this class reads nested slots 4 through 15.
   */
  @Override
  public LayoutProperties getLayoutProperties()
  {
    return (LayoutProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)16 );
  }

  /**
   * Nested slots 30 to 36 follow in sequence from here, and no getter in this class reads 17
   * through 29.
   */
  @Override
  public NavigationBarStyleProperties getNavigationStyleProperties()
  {
    return (NavigationBarStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)30 );
  }

  @Override
  public PageNavigationStyleProperties getPageNavigationInactiveProperties()
  {
    return (PageNavigationStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)31 );
  }

  @Override
  public PageNavigationStyleProperties getPageNavigationProperties()
  {
    return (PageNavigationStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)32 );
  }

  /**
   * As with every nested getter, the cast type must match what the source holds at slot 33.
   */
  @Override
  public HtmlElementProperties getRootHtmlElementProperties()
  {
    return (HtmlElementProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)33 );
  }

  @Override
  public NavigationRowProperties getRowInformationProperties()
  {
    return (NavigationRowProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)34 );
  }

  @Override
  public NavigationRowProperties getRowPrefixProperties()
  {
    return (NavigationRowProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)35 );
  }

  @Override
  public MessageStyleProperties getWarningMessageStyle()
  {
    return (MessageStyleProperties)_controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short)36 );
  }

  /**
   * Reads the field directly rather than through the helper, so calling this before init throws
   * NullPointerException.
   */
  @Override
  public Control getControl()
  {
    return _controlPropertiesSource.getControl();
  }

  /**
   * Stores both values with no checks, so a null source or a negative offset is accepted as given.
   * Calling init again replaces both values, which redirects every later getter call to the new
   * source and offset.
   */
  @Override
  public void init( ControlPropertiesSource source, short nestedIndexOffset )
  {
    _controlPropertiesSource = source;
    _nestedIndexOffset = nestedIndexOffset;
  }

  /**
   * Returns a fixed constant that depends on neither init, the source nor the offset.
   */
  @Override
  public short getPropertyCount()
  {
    return (short)485;
  }
}
