/*
 * A property table row whose value lives behind undoable edit objects rather than in the row.
 * Every read, validation and write creates a new edit of the row's edit class by reflection and
 * has the loader initialise it; a read takes its old value, a validation calls its validate, and a
 * write passes it to the view's editor when it has changed. After a write, the row's flags choose
 * whether the view reloads, refreshes row values, or resets control state. For
 * DesignerAttributeValue values on loaders that allow it, clicking the right edge of the first
 * cell opens a menu that switches the value's source type through a SetAttributeOverrideEdit.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.common.IdValuePair;
import com.evvalio.common.ReflectionUtil;
import com.evvalio.common.gui.tables.PropertyTable;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.common.gui.tables.PropertyValueException;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyForEdit;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetPropertyOfControlEdit;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;
import com.evvalio.ufs.runtime.controls.value.OverrideOptions;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class EditPropertyTableRow extends PropertyTableRow implements OverridableEditRow {

   private EditPropertiesLoader loader;
   private Class<? extends SetPropertyEdit> editClass;
   private boolean reloadOnChange;
   private boolean refreshValuesOnChange;
   private boolean resetStateOnChange;
   /**
    * Passed to SetPropertyForEdit edits; when null, such edits are not created at all.
    */
   private Enum<?> property = null;

   public EditPropertyTableRow(EditPropertiesLoader loader,
                                String name,
                                EditorType editorType,
                                ValueType valueType,
                                IdValuePair[] dropDownOptions,
                                Enum property) {
      // Defaults to SetPropertyOfControlEdit with all change flags off.
      this(loader, name, editorType, valueType, dropDownOptions, SetPropertyOfControlEdit.class, property, false, false, false);
   }

   public EditPropertyTableRow(EditPropertiesLoader loader,
                               String name,
                               EditorType editorType,
                               ValueType valueType,
                               IdValuePair[] dropDownOptions,
                               Class<? extends SetPropertyOfControlEdit> editClass,
                               Enum property) {
      this(loader, name, editorType, valueType, dropDownOptions, editClass, property, false, false, false);
   }


   public EditPropertyTableRow(EditPropertiesLoader loader,
                               String name,
                               EditorType editorType,
                               ValueType valueType,
                               IdValuePair[] dropDownOptions,
                               Class<? extends SetPropertyEdit> editClass,
                               Enum property,
                               boolean reloadOnChange,
                               boolean refreshValuesOnChange,
                               boolean resetStateOnChange) {

      // The row's view is taken from the loader, so setPropertiesView must already have been
      // called on it.
      super(loader.propertiesView, name, null, editorType, valueType, dropDownOptions);
      initialise(loader, editClass, reloadOnChange, refreshValuesOnChange, resetStateOnChange, property);
   }


   public EditPropertyTableRow(EditPropertiesLoader loader,
                               String name,
                               EditorType editorType,
                               ValueType valueType,
                               IdValuePair[] dropDownOptions,
                               Class<? extends SetPropertyEdit> editClass) {
      this(loader, name, editorType, valueType, dropDownOptions, editClass, false, false, false);
   }


   public EditPropertyTableRow(EditPropertiesLoader loader,
                               String name,
                               EditorType editorType,
                               ValueType valueType,
                               IdValuePair[] dropDownOptions,
                               Class<? extends SetPropertyEdit> editClass,
                               boolean reloadOnChange,
                               boolean refreshValuesOnChange,
                               boolean resetStateOnChange) {

      super(loader.propertiesView, name, null, editorType, valueType, dropDownOptions);
      // No property enum is stored here, which disables SetPropertyForEdit edit classes for this
      // row.
      initialise(loader, editClass, reloadOnChange, refreshValuesOnChange, resetStateOnChange, null);
   }

   private void initialise(EditPropertiesLoader loader, Class<? extends SetPropertyEdit> editClass, boolean reloadOnChange, boolean refreshValuesOnChange, boolean resetStateOnChange, Enum property) {
      this.loader = loader;
      this.editClass = editClass;
      this.reloadOnChange = reloadOnChange;
      this.refreshValuesOnChange = refreshValuesOnChange;
      this.resetStateOnChange = resetStateOnChange;
      this.property = property;
   }

   /**
    * Each read builds a throwaway edit with a null new value and returns its old value, so reads
    * cost a reflective instantiation.
    */
   public Object getValue() {
      SetPropertyEdit edit = makeEdit(null);
      return edit == null ? null : edit.getOldValue();
   }

   public void setValue(Object value) {
      SetPropertyEdit edit = makeEdit(value);

      // Unchanged values produce no edit and skip valueChanged, so no reload or refresh happens.
      if (edit != null && edit.hasChanged()) {
         EditPropertiesView editView = (EditPropertiesView) propertiesView;
         editView.getEditor().performEdit(edit);
         valueChanged();
      }
   }

   /**
    * A reload takes precedence over a refresh, because reloading rebuilds the rows anyway;
    * resetting control state is separate and can follow either. With reloadOnChange and
    * resetStateOnChange both true, setControlState runs twice: once inside the reload and once
    * here.
    */
   protected void valueChanged() {
      EditPropertiesView editView = (EditPropertiesView) propertiesView;
      if (reloadOnChange) {
         editView.reloadProperties();
      } else if (refreshValuesOnChange) {
         editView.rowValuesChanged();
      }
      if (resetStateOnChange) {
         editView.setControlState();
      }
   }

   public void validate(Object value) throws PropertyValueException {
      try {
         SetPropertyEdit edit = makeEdit(value);
         if (edit != null) {
            // When no edit can be built, the value is accepted without any check.
            edit.validate();
         }
      } catch (EditPropertyException e) {
         // Converts the edit's checked failure into the table's own validation exception.
         throw new PropertyValueException(e);
      }
   }

   protected SetPropertyEdit makeEdit(Object newValue) {   
      Object edit = ReflectionUtil.intantiateClassIgnoreException(editClass);
      // Anything that is not a SetPropertyEdit, null included, yields no edit, and callers treat
      // that as no value.
      if (!(edit instanceof SetPropertyEdit)) return null;

      if (edit instanceof SetPropertyForEdit) {
         if (property == null) return null;
         ((SetPropertyForEdit)edit).setProperty(property);
      }
      // The loader binds the edit to its source object and to newValue before it is used.
      loader.initialiseEdit((SetPropertyEdit)edit, newValue);

      return (SetPropertyEdit) edit;
   }


   public void mouseClicked(JTable table, int column, MouseEvent e) {
      // Column 0 clicks go to override handling only when overriding is possible; all other clicks
      // keep the default behaviour.
      if (canOverrideValue() && column == 0) {
         overrideValueClicked(table, e);
      } else super.mouseClicked(table, column, e);
   }

   private void overrideValueClicked(JTable table, MouseEvent e) {
      Point point = e.getPoint();
      int rowIndex = table.rowAtPoint(point);
      Object obj = this.getValue();
      Rectangle rect = table.getCellRect(rowIndex, 0, false);
      // Only clicks within the icon strip at the cell's right edge open the menu; for example,
      // with the cell at x=0, a width of 150 and an icon width of 16, a click needs x greater than
      // 134.
      if (table instanceof PropertyTable && point.x > rect.x + rect.width - ((PropertyTable) table).getDefaultableIconWidth()) {
         showOverrideMenuOptions((DesignerAttributeValue) obj, e);
      }
   }

   /**
    * True only when the loader is linked to a property set, the loader returns true from
    * overrideLocalValueUnsupported, the row is enabled, and the current value is a
    * DesignerAttributeValue that is not local-only.
    */
   public boolean canOverrideValue() {
      if (!loader.isPropertySetLinked()) return false;

      Object obj = this.getValue();
      if (obj instanceof DesignerAttributeValue) {
         DesignerAttributeValue dav = (DesignerAttributeValue) obj;
         return super.isEnabled() && loader.overrideLocalValueUnsupported() && !dav.isAttributeLocalOnly();
      }
      return false;
   }

   public String getTooltipText() {
      if (canOverrideValue()) {
         DesignerAttributeValue dav = (DesignerAttributeValue) this.getValue();
         // The tooltip comes from the attribute value itself, and rows that cannot be overridden
         // have none.
         return dav.getToolTipText();
      } else return null;
   }

   public Icon getOverrideIcon() {
      if (canOverrideValue()) {
         DesignerAttributeValue dav = (DesignerAttributeValue) this.getValue();
         // Shows the 'L' option icon for local values and the 'T' icon otherwise; rows that cannot
         // be overridden always get 'L'.
         return dav.isLocalValue() ? OverrideOptions.getOptionIcon('L') : OverrideOptions.getOptionIcon('T');
      } else return OverrideOptions.getOptionIcon('L');
   }


   public Object findDropDownItem(Object id) {
      Object value = getValue();

      // For designer attribute values the given id is ignored, and the lookup uses the local value
      // or the override value, whichever is in effect.
      if (value instanceof DesignerAttributeValue) {
         DesignerAttributeValue designerValue = (DesignerAttributeValue) value;
         if (designerValue.isLocalValue()) {
            return super.findDropDownItem(designerValue.getValue());
         } else {
            return super.findDropDownItem(designerValue.getOverrideValue()) ;
         }
      } else return super.findDropDownItem(id);
   }


   private void showOverrideMenuOptions(DesignerAttributeValue value, MouseEvent e) {
      OverrideOption[] overrideOptions = value.initialiseOverrideOptions();
      JPopupMenu menu = new JPopupMenu();

      // Adds one check-box item per override option the value offers.
      for (OverrideOption option : overrideOptions) {
         addMenuItem(menu, value, option);
      }
      // display the menu to the left of the click position
      int x = e.getX() - menu.getPreferredSize().width;
      menu.show(e.getComponent(), x, e.getY());
   }

   private void addMenuItem(JPopupMenu menu, DesignerAttributeValue value, OverrideOption option) {
      // The current source type is compared with == to tick the matching option.
      boolean selected = value.getSourceType() == option.getType();
      MenuItemAction action = new MenuItemAction(value, option);
      JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
      menuItem.setSelected(selected);
      menu.add(menuItem);
   }

   private class MenuItemAction extends AbstractAction {
      private DesignerAttributeValue value;
      private OverrideOption option;

      private MenuItemAction(DesignerAttributeValue value, OverrideOption option) {
         this.option = option;
         this.value = value;
         // The option's toString is used as the menu text.
         this.putValue(NAME, option.toString());
      }

      public void actionPerformed(ActionEvent e) {
         // only perform an edit if it has changed type
         if (value.getSourceType() != option.getType()) {
            // The override change goes through the editor like any other edit, with the loader's
            // source object, this view and the row's property.
            SetAttributeOverrideEdit edit = new SetAttributeOverrideEdit(loader.propertiesView().getEditor(), value, option.getType(), loader.getSrcObject(), loader.propertiesView(), property, true);
            loader.propertiesView().getEditor().performEdit(edit);
         }
      }

      /**
       * Always enabled, whatever state the row is in.
       */
      public boolean isEnabled() {
         return true;
      }
   }
}
