/*
 * Declares the settings of a table control on top of the shared table settings it inherits from
 * CommonTableProperties. These cover header, information and trailer texts, insert, delete and
 * select flags, sorting and scrolling icons, widths, PDF paging flags, nested style groups, class
 * and style string pairs, and the HTML element settings of the add-row button. As in the parent
 * interface, plain settings are EBValue getters marked @EBProperty, and grouped settings are
 * nested objects marked @NestedControlProperties. The add-row HTML group is tied to the
 * addRowPropertiesName constant through its @HtmlElementProps annotation.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.ufs.runtime.controls.ContainerProperties;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.tables.addrow.TableControlAddRowProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableColumnHeaderProperties;
import com.evvalio.ufs.runtime.controls.tables.columns.TableSortProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableCellStyleProperties;
import com.evvalio.ufs.runtime.controls.tables.content.TableRowStyleProperties;
import com.evvalio.ufs.texts.Txt;

/**
 * This is the java interface for the properties of a TableControl.
 */
public interface TableControlProperties extends CommonTableProperties, ContainerProperties
{

   public static final String addRowPropertiesName = "Add Row Button";

   /**
    * The three texts are Txt values rather than Strings and, like getFilterExpression, opt out of
    * component and property-set support.
    */
   @EBProperty(supportComponent = false, supportPropertySet = false)
   public EBValue<Txt> getTableHeaderText();

   @EBProperty(supportComponent = false, supportPropertySet = false)
   public EBValue<Txt> getTableInfoText();

   @EBProperty(supportComponent = false, supportPropertySet = false)
   public EBValue<Txt> getTableTrailerText();

   @EBProperty()
   public EBValue<String> getWidth();

   @EBProperty()
   public EBValue<Boolean> getInsertable();

   @EBProperty()
   public EBValue<Boolean> getDeletable();

   /**
    * Each of the deletable and selectable flags has a matching width setting, a nested cell style
    * group, and cell and data class/style pairs further down.
    */
   @EBProperty()
   public EBValue<Boolean> getSelectable();

   @EBProperty()
   public EBValue<Boolean> getShowColumnHeaders();

   @EBProperty()
   public EBValue<String> getSortAscendingIcon();

   @EBProperty()
   public EBValue<String> getSortDescendingIcon();

   @EBProperty()
   public EBValue<String> getUnsortedIcon();

   /**
    * These are the horizontal scroll icons; the vertical and top/bottom scroll icons come from
    * CommonTableProperties.
    */
   @EBProperty()
   public EBValue<String> getScrollLeftIcon();

   @EBProperty()
   public EBValue<String> getScrollRightIcon();

   @EBProperty()
   public EBValue<String> getStripeColor();

   /**
    * Kept as Strings, like getWidth, not as numbers.
    */
   @EBProperty()
   public EBValue<String> getSelectableWidth();

   @EBProperty()
   public EBValue<String> getDeletableWidth();

   @EBProperty()
   public EBValue<Boolean> getShowTableHeadersOverPDFPages();

   @EBProperty()
   public EBValue<Boolean> getStartNewRowOnNextPage();

   // NESTED PROPERTY SETS.

   @NestedControlProperties
   public TableSortProperties getTableSortProperties();

   @NestedControlProperties
   public TableControlStyleProperties getTableStyleProperties();

   /**
    * One TableControlTextProperties type styles all three text areas, matching the header,
    * information and trailer texts above.
    */
   @NestedControlProperties
   public TableControlTextProperties getHeaderStyleProperties();

   @NestedControlProperties
   public TableControlTextProperties getInformationStyleProperties();

   @NestedControlProperties
   public TableControlTextProperties getTrailerStyleProperties();

   @NestedControlProperties
   public TableControlAddRowProperties getAddRowStyleProperties();

   @NestedControlProperties
   public TableColumnHeaderProperties getColumnHeaderStyleProperties();

   @NestedControlProperties
   public TableRowStyleProperties getTableRowStyleProperties();

   /**
    * TableCellStyleProperties is reused for ordinary cells and for the select and delete columns,
    * so all three take the same settings.
    */
   @NestedControlProperties
   public TableCellStyleProperties getTableCellStyleProperties();

   @NestedControlProperties
   public TableCellStyleProperties getTableSelectStyleProperties();

   @NestedControlProperties
   public TableCellStyleProperties getTableDeleteStyleProperties();

   // DYNAMIC STYLE PROPERTIES

   @EBProperty()
   public EBValue<String> getHeaderClass();

   @EBProperty()
   public EBValue<String> getHeaderStyle();

   /**
    * Every part in this section has a Class getter followed by a matching Style getter, both plain
    * Strings.
    */
   @EBProperty()
   public EBValue<String> getPatternTextClass();

   @EBProperty()
   public EBValue<String> getPatternTextStyle();

   @EBProperty()
   public EBValue<String> getInfoClass();

   @EBProperty()
   public EBValue<String> getInfoStyle();

   @EBProperty()
   public EBValue<String> getTrailerClass();

   @EBProperty()
   public EBValue<String> getTrailerStyle();

   @EBProperty()
   public EBValue<String> getColumnHeadingClass();

   @EBProperty()
   public EBValue<String> getColumnHeadingStyle();

   @EBProperty()
   public EBValue<String> getAddRowClass();

   @EBProperty()
   public EBValue<String> getAddRowStyle();

   /**
    * The add-row button has one class/style pair for the row and one for its cell, beside its
    * nested style group and its HTML element group.
    */
   @EBProperty()
   public EBValue<String> getAddRowCellClass();

   @EBProperty()
   public EBValue<String> getAddRowCellStyle();

   @EBProperty()
   public EBValue<String> getTableClass();

   @EBProperty()
   public EBValue<String> getTableStyle();

   @EBProperty()
   public EBValue<String> getTableGridClass();

   @EBProperty()
   public EBValue<String> getTableGridStyle();

   @EBProperty()
   public EBValue<String> getTableRowCellClass();

   @EBProperty()
   public EBValue<String> getTableRowCellStyle();

   @EBProperty()
   public EBValue<String> getTableRowDataClass();

   @EBProperty()
   public EBValue<String> getTableRowDataStyle();

   @EBProperty()
   public EBValue<String> getSelectableCellClass();

   @EBProperty()
   public EBValue<String> getSelectableCellStyle();

   @EBProperty()
   public EBValue<String> getSelectableDataClass();

   @EBProperty()
   public EBValue<String> getSelectableDataStyle();

   @EBProperty()
   public EBValue<String> getDeletableCellClass();

   @EBProperty()
   public EBValue<String> getDeletableCellStyle();

   @EBProperty()
   public EBValue<String> getDeletableDataClass();

   @EBProperty()
   public EBValue<String> getDeletableDataStyle();

   /**
    * The sort and page-scroll pairs close the list; the add-row HTML settings follow as a nested
    * group named by addRowPropertiesName.
    */
   @EBProperty()
   public EBValue<String> getTableSortClass();

   @EBProperty()
   public EBValue<String> getTableSortStyle();

   @EBProperty()
   public EBValue<String> getTablePageScrollClass();

   @EBProperty()
   public EBValue<String> getTablePageScrollStyle();

   // HTML PROPERTIES

   @HtmlElementProps(addRowPropertiesName)
   @NestedControlProperties
   public HtmlElementProperties getAddRowHtmlElementProperties();
}
