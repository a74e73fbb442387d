/*
 * Builds the preview for styling a table column. After the base form configures the page, the
 * styled control is moved from the page root into a table control, and a matching table field is
 * registered on the form. That table is cloned from the nearest table ancestor of the original
 * control, or from a new table with column headers when there is none. The clone has insert,
 * delete, select, paging and info features turned off and its header, info and trailer texts
 * cleared. createStylingAssistantControls repeats the same root, table, column nesting in the
 * assistant model, and reads the table control that configureControls sets.
 */
package com.evvalio.ufs.designer.client.stylingProperties;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.TableFieldPlugin;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableControlProperties;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.texts.ComponentTextsManager;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.TextUtil;

public abstract class ColumnPropertyForm extends AssistantPropertiesForm
{
  /**
   * One fixed id serves as both the table field's id and the field id set on the table control,
   * which links the two.
   */
  private static final int TABLE_FIELD_ID = 1;
  /**
   * Used as both the field name and the table column prefix of the preview table field.
   */
  private static final String TABLE_FIELD_NAME = "Table";

  /**
   * Assistant node for the styled column, added as a child of tableAssistantControl.
   */
  AssistantControl control;
  AssistantControl tableAssistantControl;
  private TableField tableField;
  /**
   * The cloned table on the preview page; stays null if configureControls has not run or
   * createTableControl threw.
   */
  private TableFieldControl tableControl;

  public ColumnPropertyForm (PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
  {
    super (presentationTemplate, originalControl, previewHeight, stylingChanges);
  }

  protected void configureControls (Page page, Control stylee)
  {
    try
    {
      super.configureControls (page, stylee);
      // Once the table control exists, the stylee is detached from the root and re-added under the
      // table control below, so it appears only once, as a column of that table.
      tableControl = createTableControl (page);
      page.getRootControl ().removeChildControl (stylee);
      tableField = createTableField (tableControl);
      tableControl.addChildControl (stylee);
    }
    catch (FormException fe)
    {
      // Because the error is caught here, a failure in createTableControl leaves tableControl and
      // tableField null and the stylee still on the root control.
      DesignerHelper.displayErrorMessage (null, fe.getMessage ());
    }
  }

  protected void createStylingAssistantControls (Control stylee)
  {
    control = new AssistantControl (stylee, getModel ().getControls ());
    // Reads tableControl, so configureControls must have run first; otherwise the table node is
    // built around null.
    tableAssistantControl = new AssistantControl (tableControl, getModel ().getControls ());
    // The table node hangs off the assistant root and the column node off the table node, matching
    // the page tree built in configureControls.
    getModel ().getControls ().getRootControl ().addChild (tableAssistantControl);
    tableAssistantControl.addChild (control);
  }

  /**
   * Registers a new table field with the form's field lists and binds the given table control to
   * it through the shared fixed id.
   */
  private TableField createTableField (final TableFieldControl table)
  {
    TableField tableField = new TableField (TABLE_FIELD_ID, getForm (), true);
    tableField.setFieldName (TABLE_FIELD_NAME);
    tableField.setTableColumnPrefix (TABLE_FIELD_NAME);
    getForm ().addFieldToLists (tableField);
    table.setFieldId (TABLE_FIELD_ID);
    return tableField;
  }

  /**
   * The settings below are written to the clone, while the header, info and trailer texts are read
   * from the original table's properties.
   */
  private TableFieldControl createTableControl (Page page) throws FormException
  {
    TableFieldControl originalTable = findOriginalTableControl (getOriginalControl ().getParentControl ());
    // No table ancestor, for example a column whose parents reach the root without a
    // TableFieldControl, so a new table is created with column headers switched on.
    if (originalTable == null)
    {
      originalTable = createContainerControl (new TableFieldPlugin (), TableFieldControl.class, page);
      EBValueUtil.setToLocalValue (originalTable.getControlProperties ().getShowColumnHeaders (), true);
    }
    TableControlProperties originalTableProperties = originalTable.getControlProperties ();
    TableFieldControl clonedTable = (TableFieldControl) originalTable.cloneControl (false);
    // The clone is attached to the page root; the stylee is added under it later in
    // configureControls.
    page.getRootControl ().addChildControl (clonedTable);

    TableControlProperties clonedTableProperties = clonedTable.getControlProperties ();
    EBValueUtil.setToLocalValue (clonedTableProperties.getInsertable (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getDeletable (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getSelectable (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getNavigationDisplay (), "");
    EBValueUtil.setToLocalValue (clonedTableProperties.getIncludePageNumbers (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getDisplayInfoPrefix (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getShowInfoMessage (), false);
    EBValueUtil.setToLocalValue (clonedTableProperties.getDisplayScrollTopBottomIcons (), true);
    EBValueUtil.setToLocalValue (clonedTableProperties.getShowInactiveScrollIcons (), false);
    // With these values the preview allows no result pages and shows five rows.
    EBValueUtil.setToLocalValue (clonedTableProperties.getMaxNumberOfResultPages (), 0);
    EBValueUtil.setToLocalValue (clonedTableProperties.getNumVisibleRows (), 5);

    ComponentTextsManager textManager = clonedTable.getTextManager ();
    // Each text reference taken from the original table gets a null default-language local text in
    // the clone's text manager, which blanks the header, info and trailer in the preview.
    TextReference header = EBValueUtil.getTextReferenceRuntimeForAllUsers (originalTableProperties.getTableHeaderText ());
    TextUtil.updateLocalTextInDefaultLanguage (textManager, header, null);
    TextReference info = EBValueUtil.getTextReferenceRuntimeForAllUsers (originalTableProperties.getTableInfoText ());
    TextUtil.updateLocalTextInDefaultLanguage (textManager, info, null);
    TextReference trailer = EBValueUtil.getTextReferenceRuntimeForAllUsers (originalTableProperties.getTableTrailerText ());
    TextUtil.updateLocalTextInDefaultLanguage (textManager, trailer, null);
    return clonedTable;
  }

  /**
   * Walks up the parent chain recursively and returns the first TableFieldControl it meets, the
   * given control included. For example, column to container to table returns the table; reaching
   * a null parent returns null.
   */
  private TableFieldControl findOriginalTableControl (Control parent)
  {
    if (parent != null)
    {
      if (parent instanceof TableFieldControl)
        return (TableFieldControl) parent;
      else
        return findOriginalTableControl (parent.getParentControl ());
    }
    else
      return null;
  }

  /**
   * Null before configureControls runs, or after it failed.
   */
  protected TableField getTableField ()
  {
    return tableField;
  }

  protected AssistantControl getControl ()
  {
    return control;
  }

  protected AssistantControl getTableControl ()
  {
    return tableAssistantControl;
  }

}
