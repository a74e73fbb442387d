/*
 * Lets subclasses describe the editable properties of one source object as rows in an
 * EditPropertiesView table, grouped by name. The view picks a loader for the selected object,
 * calls setPropertiesView, then init, then loadProperties, in that order, and calls
 * setControlState after the rows exist. During loadProperties a subclass calls addGroup and the
 * addEditRow overloads. Each overload fills in defaults and funnels into the view's
 * addPropertyRow. Every EditPropertyTableRow keeps a reference back to this loader. Each time the
 * row reads, writes or validates a value, it calls initialiseEdit on a freshly built edit object,
 * so the loader is what binds the edit to the source object.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.gui.tables.PropertyTableModel;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;

/**
 * Title: EditPropertiesLoader
 * <p/>
 * Description: handles loading (and re-loading) properties and groups into the
 * associated EditPropertiesView.
 */
public abstract class EditPropertiesLoader {

   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType TEXT = PropertyTableRow.EditorType.EDITOR_TYPE_TEXT;
   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType CHECK = PropertyTableRow.EditorType.EDITOR_TYPE_CHECK;
   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType COMBO = PropertyTableRow.EditorType.EDITOR_TYPE_COMBO;
   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType COMBO_EDIT = PropertyTableRow.EditorType.EDITOR_TYPE_COMBO_EDIT;
   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType POPUP = PropertyTableRow.EditorType.EDITOR_TYPE_POPUP;
   /** <c>PropertyTableRow.EditorType</c> controlling an editable field*/
   protected static final PropertyTableRow.EditorType HYPERLINK = PropertyTableRow.EditorType.EDITOR_TYPE_HYPERLINK;
   
   /** <c>PropertyTableRow.ValueType</c> for a text entry field */
   protected static final PropertyTableRow.ValueType STRING = PropertyTableRow.ValueType.VALUE_TYPE_STRING;
   /** <c>PropertyTableRow.ValueType</c> for an uppercase text entry field */
   protected static final PropertyTableRow.ValueType UPPERCASE_STRING = PropertyTableRow.ValueType.VALUE_TYPE_UPPERCASE_STRING;
   /** <c>PropertyTableRow.ValueType</c> for an object */
   protected static final PropertyTableRow.ValueType OBJECT = PropertyTableRow.ValueType.VALUE_TYPE_OBJECT;
   /** <c>PropertyTableRow.ValueType</c> for a boolean value */
   protected static final PropertyTableRow.ValueType BOOLEAN = PropertyTableRow.ValueType.VALUE_TYPE_BOOLEAN;
   /** <c>PropertyTableRow.ValueType</c> for an integer value */
   protected static final PropertyTableRow.ValueType INTEGER = PropertyTableRow.ValueType.VALUE_TYPE_INTEGER;
   
   /** <c>PropertyTableRow.EditorType</c> controlling an editable popup field*/

   protected static final PropertyTableRow.EditorType EDITABLE_POPUP = PropertyTableRow.EditorType.EDITOR_EDITABLE_TYPE_POPUP;

   /** reference to the EditPropertiesView that is using this loader */
   protected EditPropertiesView propertiesView = null;

   /**
    * The object whose properties are shown, set by init and handed out by getSrcObject.
    */
   protected Object object = null;

   /**
    * Called by EditPropertyTableRow.makeEdit for every edit it creates, with the value being set,
    * or null when the row only reads its current value; the subclass must point the edit at the
    * source object and value here.
    */
   protected abstract void initialiseEdit(SetPropertyEdit edit, Object value);


   /**
    * Loads properties for an object
    */
   public abstract void loadProperties();

   /**
    * Must run before any row or group is added, because addGroup, removeGroup, addEditRow and
    * getTableModel all dereference propertiesView, as do the row constructors through
    * loader.propertiesView.
    */
   public void setPropertiesView(EditPropertiesView propertiesView) {
      this.propertiesView = propertiesView;
   }

   /**
    * Only records the object; the rows are built later by loadProperties.
    */
   public void init(Object object) {
      this.object = object;
   }

   /**
    * Called by the view after loadProperties, and again whenever a row created with
    * resetStateOnChange changes value, so it must tolerate repeated calls.
    */
   public abstract void setControlState();

   /**
    * add a group of properties
    * @param groupName    String name of the group
    */
   protected void addGroup(String groupName) {
      // Goes through the live table model, so it needs propertiesView and its table to exist
      // already.
      getTableModel().addGroup(groupName);
   }

   /**
    * remove a group of properties
    * @param groupName    String name of the group
    */
   protected void removeGroup(String groupName) {
      getTableModel().removeGroup(groupName);
   }

   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Enum property) {
      // Defaults all three change flags to false, so a change to this row neither reloads,
      // refreshes nor resets control state.
      return addEditRow(group, name, editorType, valueType, dropDownOptions, property, false, false, false);
   }

   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Class<? extends SetPropertyEdit> clx,
                                             Enum property) {
      return addEditRow(group, name, editorType, valueType, dropDownOptions, clx, property, false, false, false);
   }

   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Enum property,
                                             boolean reloadOnChange,
                                             boolean refreshValuesOnChange,
                                             boolean resetStateOnChange) {
      // Without an explicit edit class, rows use SetPropertyOfControlEdit, which receives the
      // property enum when it is created.
      return addEditRow(group, name, editorType, valueType, dropDownOptions, SetPropertyOfControlEdit.class, property, reloadOnChange, refreshValuesOnChange, resetStateOnChange);
   }

   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Class<? extends SetPropertyEdit> clx,
                                             Enum property,
                                             boolean reloadOnChange,
                                             boolean refreshValuesOnChange,
                                             boolean resetStateOnChange) {
      // The row is given this loader so that its later edits are initialised through
      // initialiseEdit.
      EditPropertyTableRow row = new EditPropertyTableRow(this, name, editorType, valueType, dropDownOptions, clx, property, reloadOnChange, refreshValuesOnChange, resetStateOnChange);
      // The cast holds because the generic overload returns the very row it was given.
      return (EditPropertyTableRow) addEditRow(group, row);
   }


   /**
    * These overloads leave the row's property null, so if the edit class is a SetPropertyForEdit,
    * makeEdit yields no edit and the row reads null and never writes.
    */
   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Class<? extends SetPropertyEdit> clx) {
      return addEditRow(group, name, editorType, valueType, dropDownOptions, clx, false, false, false);
   }

   protected EditPropertyTableRow addEditRow(String group, String name,
                                             PropertyTableRow.EditorType editorType,
                                             PropertyTableRow.ValueType valueType,
                                             IdValuePair[] dropDownOptions,
                                             Class<? extends SetPropertyEdit> clx,
                                             boolean reloadOnChange,
                                             boolean refreshValuesOnChange,
                                             boolean resetStateOnChange) {
      EditPropertyTableRow row = new EditPropertyTableRow(this, name, editorType, valueType, dropDownOptions, clx, reloadOnChange, refreshValuesOnChange, resetStateOnChange);
      return (EditPropertyTableRow) addEditRow(group, row);
   }

   protected PropertyTableRow addEditRow(String group, PropertyTableRow row) {
      // Same body as addPropertyRow; both simply hand the row to the view under the named group.
      propertiesView.addPropertyRow(group, row);
      return row;
   }

   protected PropertyTableRow addPropertyRow(String group, PropertyTableRow row) {
      propertiesView.addPropertyRow(group, row);
      return row;
   }


   /**
    * Reaches the model through the view's table, so it fails if setPropertiesView has not been
    * called.
    */
   public PropertyTableModel getTableModel() {
      return propertiesView.getTable().getTableModel();
   }



   public EditPropertiesView propertiesView() {
      return propertiesView;
   }

   /**
    * Defaults to false, and EditPropertyTableRow.canOverrideValue needs this to be true, so
    * override menus appear only where a subclass returns true here.
    */
   public boolean overrideLocalValueUnsupported() {
      return false;
   }

   /**
    * Defaults to false; while false, no row of this loader offers the override icon or menu.
    */
   public boolean isPropertySetLinked() {
      return false;
   }

   /**
    * Passed by the override menu into SetAttributeOverrideEdit as the object being edited.
    */
   public Object getSrcObject() {
      return object;
   }


}
