/*
 * Models a table bound to a table field on a form and decides which child controls it accepts.
 * Nesting, pasting and type-based creation each start from the inherited checks and then add table
 * rules. Columns and pages may only go where canContainAColumn and canContainAPage allow, and
 * field-bound children must use a column of the bound table field. The paste and type checks also
 * refuse a column that is already shown in the table. containsColumn, getPageCount and
 * getDirectColumnCount feed these checks, and getOwnerTableControl lets child pages find this
 * table. The class also stores the event, field and fop ids, sets default properties and remaps
 * ids when cloned.
 */
package com.evvalio.ufs.runtime.controls.tables;

import com.evvalio.common.ArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.kernel.ComponentHolder;
import com.evvalio.ufs.kernel.EventType;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableColumnField;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlWithFieldOrTable;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.runtime.controls.ertc.PersistedProperty;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;
import com.evvalio.ufs.texts.TextContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TableFieldControl extends CommonTableControl implements TextContainer, ControlWithFieldOrTable {

   /**
    * Id of the 'Before Table' event, as named by the EVENT_TYPE_BEFORE annotation.
    */
   private String beforeEventId;
   /**
    * Holds the 'After Table' event id, because the EVENT_TYPE_AFTER annotation maps that event to
    * this property.
    */
   private String validationEventId;

   // Event Id used for 'Add Row' event
   private String addRowEventId;
   /**
    * Stays -1 until setFieldId binds the table to a field; clone replaces it through the id map.
    */
   private int fieldId = -1;

   private String fopId;
   /**
    * Filled by clone with the source control's fopId when the clone is placed into a container.
    */
   private String srcFopId;

   /**
    * Each annotation links an event code to the property that holds its id: 'B' to beforeEventId,
    * 'A' to validationEventId and 'R' to addRowEventId.
    */
   @EventType(description = "Before Table", property = "beforeEventId", containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
   public static final char EVENT_TYPE_BEFORE = 'B';
   @EventType(description = "After Table", property = "validationEventId", containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
   public static final char EVENT_TYPE_AFTER = 'A';
   @EventType(description = "Add Row", property = "addRowEventId", containerTxt = "#getEventContainerTxt", newId = "#getNewEventId")
   public static final char EVENT_TYPE_ADD_ROW = 'R';

   public TableControlProperties getControlProperties() {
      return (TableControlProperties) super.getControlProperties();
   }

   /**
    * Writes the defaults onto the given control, not onto this one. That control must be a
    * TableFieldControl, or the cast throws ClassCastException.
    */
   protected void createDefaultProperties(Control defaultControl) {
      super.createDefaultProperties(defaultControl);
      TableFieldControl tfc = (TableFieldControl) defaultControl;
      TableControlProperties props = tfc.getControlProperties();
      // Paging and row defaults are 5 result pages and 5 visible rows, with 5% widths for the
      // selectable and deletable columns.
      EBValueUtil.setToLocalValue(props.getMaxNumberOfResultPages(), 5);
      EBValueUtil.setToLocalValue(props.getShowColumnHeaders(), true);
      EBValueUtil.setToLocalValue(props.getSortAscendingIcon(), "images/sortedAscending.gif");
      EBValueUtil.setToLocalValue(props.getSortDescendingIcon(), "images/sortedDescending.gif");
      EBValueUtil.setToLocalValue(props.getUnsortedIcon(), "images/unsorted.gif");
      EBValueUtil.setToLocalValue(props.getScrollLeftIcon(), "images/scrollLeft.gif");
      EBValueUtil.setToLocalValue(props.getScrollRightIcon(), "images/scrollRight.gif");
      EBValueUtil.setToLocalValue(props.getSelectableWidth(), "5%");
      EBValueUtil.setToLocalValue(props.getDeletableWidth(), "5%");
      EBValueUtil.setToLocalValue(props.getWidth(), "100%");
      EBValueUtil.setToLocalValue(props.getStartNewRowOnNextPage(), true);
      EBValueUtil.setToLocalValue(props.getShowTableHeadersOverPDFPages(), true);
      EBValueUtil.setToLocalValue(props.getNumVisibleRows(), 5);
   }

   @PersistedProperty
   public String getBeforeEventId() {
      return beforeEventId;
   }

   public void setBeforeEventId(String beforeEventId) {
      this.beforeEventId = beforeEventId;
   }

   @PersistedProperty
   public String getValidationEventId() {
      return validationEventId;
   }

   public void setValidationEventId(String validationEventId) {
      this.validationEventId = validationEventId;
   }

   @PersistedProperty
   public String getAddRowEventId() {
      return addRowEventId;
   }

   public void setAddRowEventId(String addRowEventId) {
      this.addRowEventId = addRowEventId;
   }

   @Override
   public boolean canNestControl(Control child, Control beforeControl, boolean ignoreShouldBeCopied) {
      // Example: a page that is already a child of this table is moved, so pageIsInTableAlready is
      // true and canContainAPage does not count the page against itself.
      return super.canNestControl(child, beforeControl, ignoreShouldBeCopied) &&
         // Columns and pages must fit the table's layout, and bound controls must use a column of this table
         (!(child instanceof ColumnControl) || canContainAColumn(beforeControl)) && (!(child instanceof TablePageControl)
            || canContainAPage(beforeControl, child.getParentControl() == this)) && (!(child instanceof ControlWithFieldOrTable)
               || getTableField().containsColumn(((ControlWithFieldOrTable) child).getFieldId()))
         && (!(child instanceof TablePageControl) || getOwnerTableControl(child) == null
            || getTableField() == getOwnerTableControl(child).getTableField());
   }

   /**
    * Uses only the inherited nesting check, with no position and ignoreShouldBeCopied set to true,
    * so the column and page layout rules here do not apply to pasting.
    */
   public boolean canPasteChildControl(Control child, FormFragment frag) {
      if (!super.canNestControl(child, null, true)) {
         return false;
      }
      // The duplicate-column lookup runs only when the fragment's component names match this
      // page's root component. Otherwise any child that passes the inherited check is accepted.
      if ((frag.componentNamesMatch(getPage().getRootComponentId())) && child instanceof ControlWithFieldOrTable) {
         // This is so that we allow paste of control if target field is on a different component
         FormField f = getPage().getRootComponent().getField(((ControlWithFieldOrTable) child).getFieldId());
         if (f instanceof TableColumnField) {
            // A duplicate is refused only when the fragment shares this page's root component and
            // the column field is found there. Otherwise the paste is allowed.
            return !containsColumn((TableColumnField) f);
         }
      }
      return true;
   }

   /**
    * Checks a control type before any instance exists, so a new page is never counted as already
    * being in the table.
    */
   @Override
   public boolean canNestControlType(ControlConfig childConfig, Control beforeControl, Object typeSpecific) {
      if (!super.canNestControlType(childConfig, beforeControl, typeSpecific)) {
         return false;
      }
      // A column offered as typeSpecific must belong to the bound table field and must not already
      // appear in the table.
      return (!childConfig.isControlClassInstanceOf(TablePageControl.class) || canContainAPage(beforeControl, false))
         && (!childConfig.isControlClassInstanceOf(ColumnControl.class) || canContainAColumn(beforeControl))
         && (!(typeSpecific instanceof TableColumnField)
            || (getTableField().containsColumn(((TableColumnField) typeSpecific).getFieldId())) && !containsColumn((TableColumnField) typeSpecific));
   }

   /**
    * Searches all descendants, including those inside pages, and matches each FieldColumnControl
    * by field id rather than by identity.
    */
   public boolean containsColumn(TableColumnField colField) {
      for (Iterator<Control> ctrlItr = getDeepIterator(); ctrlItr.hasNext(); ) {
         Control colControl = ctrlItr.next();
         if (colControl instanceof FieldColumnControl) {
            FormField field = colControl.getFieldOrTable();
            if (field.getFieldId() == colField.getFieldId()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Example: with children [Col, Page, Text], inserting before Text is refused, while appending
    * or inserting before Col is allowed.
    */
   private boolean canContainAColumn(Control beforeControl) {
      // Not allowed only when inserting before a non-column control that follows a page.
      return (beforeControl instanceof ColumnControl) || (beforeControl == null) || !(beforeControl.getPreviousSibling() instanceof TablePageControl);
   }

   /**
    * Example: children [ColA, ColB, Page1] give 1 page and 2 columns. Inserting a page before ColA
    * fails because no page comes before ColA, while appending succeeds because the last child is a
    * page. With no pages or no columns, any position is accepted.
    */
   private boolean canContainAPage(Control beforeControl, boolean pageIsInTableAlready) {
      int pageCount = getPageCount();
      int columnCount = getDirectColumnCount();
      if (pageIsInTableAlready) {
         // The page being nested is already part of the table, so don't count it
         pageCount--;
      }
      return (beforeControl instanceof TablePageControl) || pageCount == 0 || columnCount == 0
         || (beforeControl instanceof ColumnControl && beforeControl.getPreviousSibling() instanceof TablePageControl) || (beforeControl == null
            && getLastChild() instanceof TablePageControl);
   }

   /**
    * Counts immediate children only, unlike containsColumn, which searches the whole tree.
    */
   public int getDirectColumnCount() {
      int count = 0;
      for (Iterator<Control> childIt = getChildControls(); childIt.hasNext();) {
         if (childIt.next() instanceof ColumnControl) {
            count++;
         }
      }
      return count;
   }

   /**
    * Counts immediate children only, so pages nested deeper are not counted.
    */
   public int getPageCount() {
      int count = 0;
      for (Iterator<Control> childIt = getChildControls(); childIt.hasNext();) {
         if (childIt.next() instanceof TablePageControl) {
            count++;
         }
      }
      return count;
   }

   /**
    * Returns the control itself if it is a table. Otherwise it climbs at most two parents, and
    * only for TableControlChildControl instances; any other control, or a table further up, yields
    * null.
    */
   public static TableFieldControl getOwnerTableControl(Control control) {
      if (control instanceof TableFieldControl) {
         return (TableFieldControl) control;
      }
      if (control instanceof TableControlChildControl) {
         // Look for the owning table up to two levels up the parent chain
         for (int i = 0; i < 2; ++i) {
            // Stops climbing once the parent chain has ended.
            if (control != null) {
               control = control.getParentControl();
               if (control instanceof TableFieldControl) {
                  return (TableFieldControl) control;
               }
            }
         }
      }
      return null;
   }

   @PersistedProperty
   @Override
   public int getFieldId() {
      return fieldId;
   }

   public void setFieldId(int fieldId) {
      this.fieldId = fieldId;
   }

   @PersistedProperty
   public String getFopId() {
      return fopId;
   }

   public void setFopId(String fopId) {
      this.fopId = fopId;
   }

   @PersistedProperty
   public String getSrcFopId() {
      return srcFopId;
   }

   public void setSrcFopId(String srcFopId) {
      this.srcFopId = srcFopId;
   }

   /**
    * Casts the bound field, so a table bound to a non-table field throws ClassCastException here.
    */
   public TableField getTableField() {
      return (TableField) getFieldOrTable();
   }

   public Object clone(Control parent, ComponentHolder container, HashMap<Integer, Integer> oldToNewFieldIdMap, String parentComponentId, Page page) {
      TableFieldControl clone = (TableFieldControl) super.clone(parent, container, oldToNewFieldIdMap, parentComponentId, page);
      // map to the new field id
      if (oldToNewFieldIdMap != null) {
         // The map must hold this control's field id. A missing key returns null, which cannot be
         // unboxed into the int parameter and throws NullPointerException.
         clone.setFieldId(oldToNewFieldIdMap.get(getFieldId()));
      }
      // when cloned into a holder, the original's fopId becomes the clone's srcFopId
      if (container != null) {
         clone.fopId = null;
         clone.srcFopId = getFopId();
      }
      return clone;
   }

   /**
    * Get a one-line description of this control: its bound field name, if it is bound, and its control type.
    */
   public String getDescription() {
      // Example: a field named Orders yields Orders, then a space and an opening bracket, then
      // getCtrl(), then a closing bracket. An unbound or unnamed field gives ?? in place of the
      // name.
      StringBuilder sb = new StringBuilder();
      FormField field = getFieldOrTable();
      if (field != null && !StringUtil.isStringNullOrEmpty(field.getFieldName())) {
         sb.append(field.getFieldName());
      } else {
         sb.append("??");
      }
      sb.append(" (");
      sb.append(getCtrl());
      sb.append(")");
      return sb.toString();
   }

   /**
    * Lists the columns of the bound table field that no BaseFieldControl anywhere in the table
    * displays. Example: columns [A, B, C] with A and C shown returns [B].
    */
   public ArrayList<TableColumnFieldI> getColumnsNotBeingUsed() {
      TableColumnFieldI[] columns = getTableField().getTableColumns();
      for (Iterator<Control> ctrlItr = getDeepIterator(); ctrlItr.hasNext();) {
         Control ctrl = ctrlItr.next();
         if (ctrl instanceof BaseFieldControl) {
            int foundIndex = ArrayUtil.indexOf(columns, ctrl.getFieldOrTable());
            if (foundIndex != -1) {
               // Nulling the found entry marks that column as used, and the final pass skips null
               // entries.
               columns[foundIndex] = null;
            }
         }
      }
      ArrayList<TableColumnFieldI> columnsNotBeingUsed = new ArrayList<TableColumnFieldI>();
      for (TableColumnFieldI column : columns) {
         if (column != null) {
            columnsNotBeingUsed.add(column);
         }
      }
      return columnsNotBeingUsed;
   }
}
