/*
 * Exposes a table control's configuration as typed getters over a shared ControlPropertiesSource,
 * and stores no property values itself. After init supplies the source and a short offset, each
 * scalar getter asks the source for an EBValue by passing that offset plus its own fixed slot
 * number. Each nested getter asks getNestedValue for a sub-object and casts it to the expected
 * properties type. Nothing is cached, so every call goes back to the source and reflects its
 * current state. init must run before getControl, which reads the stored field directly.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableControlAddRowProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnHeaderProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableSortProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableCellStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableRowStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationBarStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.NavigationRowProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNavigationStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.navigation.PageNumbersStyleProperties;

/**
 * Implements TableControlProperties by mapping every accessor to a numbered slot. A getter's
 * result depends only on the offset and the number it passes, so renaming a getter changes
 * nothing, while changing its number makes it return a different stored property.
 */
public class TableControlProperties__GenImpl implements TableControlProperties {

  /**
   * Set only by init and null until then. getControlPropertiesSource and getControl read it
   * directly, while the property getters resolve their source through ControlUtil instead.
   */
  private ControlPropertiesSource _controlPropertiesSource;
  /**
   * Passed unchanged as the first argument to every getEBValue and getNestedValue call, alongside
   * the slot number. As a short it holds -32768 to 32767, and it defaults to 0 before init runs.
   */
  private short _nestedIndexOffset;


  /**
   * Looks up the source through ControlUtil with this object rather than returning the field.
   * Every property getter calls it afresh, so no lookup result is kept between calls.
   */
  private ControlPropertiesSource _controlPropertiesSource() {
    return ControlUtil.getControlPropertiesSource_required( this );
  }

  /**
   * Returns the field exactly as init stored it, or null if init has not run.
   */
  public ControlPropertiesSource getControlPropertiesSource() {
    return _controlPropertiesSource;
  }
  /**
   * Returns the offset stored by init, or 0 before init.
   */
  public short getNestedIndexOffset() {
    return _nestedIndexOffset;
  }

  /**
   * Dereferences the field directly, so calling this before init throws NullPointerException. The
   * Control returned is whatever the source reports.
   */
  public Control getControl() {
    return _controlPropertiesSource.getControl();
  }
  
  /**
   * Scalar slots run from 0 to 96 with no gaps, one per getter, in alphabetical order of the
   * getter names. For example, getCssClass uses slot 6 and getWidth uses slot 96. The int literal
   * is narrowed with (short) to match the short parameter, which loses nothing for values this
   * small.
   */
  public EBValue getAddRowCellClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 0 );
  }

  public EBValue getAddRowCellStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 1 );
  }

  public EBValue getAddRowClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 2 );
  }

  public EBValue getAddRowStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 3 );
  }

  public EBValue getColumnHeadingClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 4 );
  }

  public EBValue getColumnHeadingStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 5 );
  }

  public EBValue getCssClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 6 );
  }

  public EBValue getCurrentPageClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 7 );
  }

  public EBValue getCurrentPageStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 8 );
  }

  /**
   * Slot 9 begins the deletable group: the flag here, then cell class and style at 10 and 11, data
   * class and style at 12 and 13, and width at 14.
   */
  public EBValue getDeletable() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 9 );
  }

  public EBValue getDeletableCellClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 10 );
  }

  public EBValue getDeletableCellStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 11 );
  }

  public EBValue getDeletableDataClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 12 );
  }

  public EBValue getDeletableDataStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 13 );
  }

  public EBValue getDeletableWidth() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 14 );
  }

  public EBValue getDisplayInfoPrefix() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 15 );
  }

  public EBValue getDisplayScrollTopBottomIcons() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 16 );
  }

  public EBValue getErrorMsgClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 17 );
  }

  public EBValue getErrorMsgStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 18 );
  }

  public EBValue getFilterExpression() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 19 );
  }

  public EBValue getHeaderClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 20 );
  }

  public EBValue getHeaderStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 21 );
  }

  public EBValue getInactiveNavigationClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 22 );
  }

  public EBValue getInactiveNavigationStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 23 );
  }

  /**
   * The inactive scroll icons occupy slots 24 to 27, while the active ones sit at 55 and 58 to 60.
   * Slots follow the alphabetical order of the names rather than grouping related properties
   * together.
   */
  public EBValue getInactiveScrollDownIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 24 );
  }

  public EBValue getInactiveScrollToBottomIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 25 );
  }

  public EBValue getInactiveScrollToTopIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 26 );
  }

  public EBValue getInactiveScrollUpIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 27 );
  }

  public EBValue getIncludePageNumbers() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 28 );
  }

  public EBValue getInfoClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 29 );
  }

  public EBValue getInfoPrefixClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 30 );
  }

  public EBValue getInfoPrefixStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 31 );
  }

  public EBValue getInfoStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 32 );
  }

  public EBValue getInheritMsg() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 33 );
  }

  public EBValue getInsertable() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 34 );
  }

  public EBValue getLayoutType() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 35 );
  }

  public EBValue getLocalMsg() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 36 );
  }

  /**
   * Like every scalar getter, this returns the EBValue as the source gives it. Nothing here reads,
   * checks or converts the value it holds, so interpreting it is left to the caller.
   */
  public EBValue getMaxNumberOfResultPages() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 37 );
  }

  public EBValue getMsgControls() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 38 );
  }

  public EBValue getNavigationAlignBottom() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 39 );
  }

  public EBValue getNavigationAlignTop() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 40 );
  }

  public EBValue getNavigationBarClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 41 );
  }

  public EBValue getNavigationBarStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 42 );
  }

  public EBValue getNavigationClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 43 );
  }

  public EBValue getNavigationDisplay() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 44 );
  }

  public EBValue getNavigationStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 45 );
  }

  public EBValue getNewLine() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 46 );
  }

  /**
   * Nothing here reads or bounds the row count inside the returned EBValue. A zero or negative
   * count passes straight through to whatever consumes it.
   */
  public EBValue getNumVisibleRows() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 47 );
  }

  public EBValue getPageNumbersClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 48 );
  }

  public EBValue getPageNumbersStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 49 );
  }

  public EBValue getPatternTextClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 50 );
  }

  public EBValue getPatternTextStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 51 );
  }

  public EBValue getPropertySet() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 52 );
  }

  public EBValue getRowInformationClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 53 );
  }

  public EBValue getRowInformationStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 54 );
  }

  public EBValue getScrollDownIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 55 );
  }

  public EBValue getScrollLeftIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 56 );
  }

  public EBValue getScrollRightIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 57 );
  }

  public EBValue getScrollToBottomIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 58 );
  }

  public EBValue getScrollToTopIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 59 );
  }

  public EBValue getScrollUpIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 60 );
  }

  /**
   * Slots 61 to 66 mirror the deletable group at 9 to 14, in the same order: flag, cell class,
   * cell style, data class, data style and width.
   */
  public EBValue getSelectable() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 61 );
  }

  public EBValue getSelectableCellClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 62 );
  }

  public EBValue getSelectableCellStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 63 );
  }

  public EBValue getSelectableDataClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 64 );
  }

  public EBValue getSelectableDataStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 65 );
  }

  public EBValue getSelectableWidth() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 66 );
  }

  public EBValue getShowColumnHeaders() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 67 );
  }

  public EBValue getShowInactiveScrollIcons() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 68 );
  }

  public EBValue getShowInfoMessage() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 69 );
  }

  public EBValue getShowTableHeadersOverPDFPages() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 70 );
  }

  public EBValue getSortAscendingIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 71 );
  }

  public EBValue getSortDescendingIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 72 );
  }

  public EBValue getStartNewRowOnNextPage() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 73 );
  }

  public EBValue getStripeColor() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 74 );
  }

  public EBValue getStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 75 );
  }

  public EBValue getTableClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 76 );
  }

  public EBValue getTableGridClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 77 );
  }

  public EBValue getTableGridStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 78 );
  }

  public EBValue getTableHeaderText() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 79 );
  }

  public EBValue getTableInfoText() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 80 );
  }

  public EBValue getTablePageScrollClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 81 );
  }

  public EBValue getTablePageScrollStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 82 );
  }

  public EBValue getTableRowCellClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 83 );
  }

  public EBValue getTableRowCellStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 84 );
  }

  public EBValue getTableRowDataClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 85 );
  }

  public EBValue getTableRowDataStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 86 );
  }

  public EBValue getTableSortClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 87 );
  }

  public EBValue getTableSortStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 88 );
  }

  public EBValue getTableStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 89 );
  }

  /**
   * Header and trailer follow the same shape. getTableHeaderText is at 79 and getTableTrailerText
   * at 90, with their class and style at 20 and 21 and at 91 and 92.
   */
  public EBValue getTableTrailerText() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 90 );
  }

  public EBValue getTrailerClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 91 );
  }

  public EBValue getTrailerStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 92 );
  }

  public EBValue getUnsortedIcon() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 93 );
  }

  public EBValue getWarningMsgClass() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 94 );
  }

  public EBValue getWarningMsgStyle() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 95 );
  }

  /**
   * Slot 96 is the highest scalar slot, so the 97 scalar getters use 0 to 96 exactly once each.
   */
  public EBValue getWidth() {
    return _controlPropertiesSource().getEBValue( _nestedIndexOffset, (short) 96 );
  }
    
  /**
   * Nested slots form a separate numbering passed to getNestedValue, which starts again at 0 and
   * skips values. Slots 3, 4, 6, 12 to 23 and 25 to 37 are unused here, so a nested getter's slot
   * cannot be inferred from its position in this list. The cast throws ClassCastException if the
   * source holds a different type at that slot, and it passes a null through unchanged.
   */
  public PageNumbersStyleProperties getActivePageNumberProperties() {
    return (PageNumbersStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 0 );
  }
  public HtmlElementProperties getAddRowHtmlElementProperties() {
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 1 );
  }
  public TableControlAddRowProperties getAddRowStyleProperties() {
    return (TableControlAddRowProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 2 );
  }
  public TableColumnHeaderProperties getColumnHeaderStyleProperties() {
    return (TableColumnHeaderProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 5 );
  }
  public MessageStyleProperties getErrorMessageStyle() {
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 7 );
  }
  public TableControlTextProperties getHeaderStyleProperties() {
    return (TableControlTextProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 8 );
  }
  /**
   * This has the same type as getActivePageNumberProperties at slot 0 but reads slot 9. If the two
   * numbers were swapped, the cast would still succeed and the mix-up would go unnoticed.
   */
  public PageNumbersStyleProperties getInactivePageNumberProperties() {
    return (PageNumbersStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 9 );
  }
  public TableControlTextProperties getInformationStyleProperties() {
    return (TableControlTextProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 10 );
  }
  public LayoutCellProperties getLayoutCellProperties() {
    return (LayoutCellProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 11 );
  }
  public LayoutProperties getLayoutProperties() {
    return (LayoutProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 24 );
  }
  /**
   * Slots 38 to 51 are contiguous and, like all nested slots here, follow the alphabetical order
   * of the getter names.
   */
  public NavigationBarStyleProperties getNavigationStyleProperties() {
    return (NavigationBarStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 38 );
  }
  public PageNavigationStyleProperties getPageNavigationInactiveProperties() {
    return (PageNavigationStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 39 );
  }
  public PageNavigationStyleProperties getPageNavigationProperties() {
    return (PageNavigationStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 40 );
  }
  public HtmlElementProperties getRootHtmlElementProperties() {
    return (HtmlElementProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 41 );
  }
  public NavigationRowProperties getRowInformationProperties() {
    return (NavigationRowProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 42 );
  }
  public NavigationRowProperties getRowPrefixProperties() {
    return (NavigationRowProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 43 );
  }
  /**
   * Slots 44, 45 and 47 all hold TableCellStyleProperties, read by this getter,
   * getTableDeleteStyleProperties and getTableSelectStyleProperties. Because the casts are
   * identical, only the slot number tells them apart.
   */
  public TableCellStyleProperties getTableCellStyleProperties() {
    return (TableCellStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 44 );
  }
  public TableCellStyleProperties getTableDeleteStyleProperties() {
    return (TableCellStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 45 );
  }
  public TableRowStyleProperties getTableRowStyleProperties() {
    return (TableRowStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 46 );
  }
  public TableCellStyleProperties getTableSelectStyleProperties() {
    return (TableCellStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 47 );
  }
  public TableSortProperties getTableSortProperties() {
    return (TableSortProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 48 );
  }
  /**
   * Returns the combined style interface declared alongside this class. Its background, padding,
   * text, border and margin getters are therefore all answered by the one nested object at slot
   * 49.
   */
  public TableControlStyleProperties getTableStyleProperties() {
    return (TableControlStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 49 );
  }
  public TableControlTextProperties getTrailerStyleProperties() {
    return (TableControlTextProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 50 );
  }
  /**
   * Slot 51 is the highest nested slot. Like getErrorMessageStyle at slot 7, it yields
   * MessageStyleProperties.
   */
  public MessageStyleProperties getWarningMessageStyle() {
    return (MessageStyleProperties) _controlPropertiesSource().getNestedValue( _nestedIndexOffset, (short) 51 );
  }
/**
 * Binds this instance to a source and an offset and checks neither argument, so a null source
 * surfaces later as an exception in getControl. Calling it again rebinds both. The new offset
 * applies to every later getter call, though the getters obtain their source through ControlUtil
 * rather than from this field.
 */
public void init( ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset ) {
  _controlPropertiesSource = controlPropertiesSource;
  _nestedIndexOffset = nestedIndexOffset;
}
  
/**
 * Reports a fixed count of 788 whatever the source or offset. The count is not computed from the
 * getters here.
 */
public short getPropertyCount() {
  return 788;
}

}
