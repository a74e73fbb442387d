/*
 * Groups the property edits of a table field as nested subclasses of SetFieldPropertyEdit. Each
 * one supplies getValue to read the current property from a field, setValue to write a new one,
 * and a short description of the property. The table name edit also checks the new name before it
 * is set. The resource edit works on ResourceNameHolder values, whose equals and hashCode compare
 * both strings, so two holders with the same resource and repeating field count as the same value.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.EditPropertyException;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.idManager.AssistantManager;

/**
 * Undoable change of a table field property: the table name, the column prefix and the
 * resource with its repeating field.
 */
public abstract class SetTableFieldPropertyEdit extends SetFieldPropertyEdit {

   /**
    * Casts the inherited field, so an edit of a field that is not a TableField fails here with
    * ClassCastException.
    */
   protected TableField getTableField() {
      return (TableField) field;
   }

   public static class SetTableNameEdit extends SetTableFieldPropertyEdit {

      public SetTableNameEdit() {
         // Accepts only a string as the new name, and the true flag below rules out the empty
         // string.
         setMustBeString();
         setMustNotBeEmptyString(true);
      }

      protected int getNotifyType() {
         return 13;
      }

      protected Object getValue(FormField field) {
         return field.getFieldName();
      }

      /**
       * The runtime table is renamed along with the field, so the page can still be rendered.
       */
      protected void setValue(FormField field, Object value) {
         // The old name is kept before the rename because the runtime table is looked up by it.
         // The new name is then read back from the field rather than taken from value.
         String oldName = field.getFieldName();
         FieldNameUtility.renameField(field, (String) value, false);
         // Only a component model holds a runtime form; under any other model only the field
         // itself is renamed.
         if (editor.getModel() instanceof ComponentModel) {
            ((ComponentModel) editor.getModel()).getRuntimeForm().renameRuntimeTableField(oldName, field.getFieldName());
         }
      }

      public void validate() throws EditPropertyException {
         // The inherited checks run first, then the field assistant of the field's root component
         // checks the new name, given the current name as well.
         super.validate();
         try {
            AssistantManager asisMan = DesignerState.inst().getIdManager().getFieldAssistant(field.getRootComponent(), true, false, false);
            asisMan.validateName((String) value, field.getFieldName(), false);
         } catch (FormException e) {
            // A FormException from the name check is wrapped so the edit reports it as an
            // EditPropertyException.
            throw new EditPropertyException(e);
         }
      }

      String getPropertyDescription() {
         return "table name";
      }
   }

   public static class SetTablePrefixEdit extends SetTableFieldPropertyEdit {

      public SetTablePrefixEdit() {
         // Unlike the table name, the prefix may be an empty string; only the type is checked.
         setMustBeString();
      }

      protected Object getValue(FormField field) {
         return ((TableField) field).getTableColumnPrefix();
      }

      protected void setValue(FormField field, Object value) {
         ((TableField) field).setTableColumnPrefix((String) value);
      }

      String getPropertyDescription() {
         return "column prefix";
      }
   }

   /**
    * The value is a ResourceNameHolder. Setting it replaces the table's resource and the mapping
    * of its repeating field for the component the table belongs to.
    */
   public static class SetTableResourceEdit extends SetTableFieldPropertyEdit {

      protected Object getValue(FormField field) {
         TableField table = (TableField) field;
         String sourceId = table.getSourceId();
         return new ResourceNameHolder(sourceId, sourceId == null ? null : table.getMappedResourceFieldName(sourceId));
      }

      protected void setValue(FormField field, Object value) {
         TableField table = (TableField) field;
         ResourceNameHolder holder = (ResourceNameHolder) value;
         String componentId = table.getRootComponent().getId();
         String oldSourceId = table.getSourceId();
         // The mapping of the old source is removed first, so it is not left behind when the
         // source changes or is cleared.
         if (oldSourceId != null) {
            table.removeMapping(oldSourceId, componentId);
         }
         table.setSource(holder.getResourceName(), componentId);
         // A mapping is added only when both names are non-empty. For example, holder (R, null)
         // sets source R with no repeating field mapped.
         if (!StringUtil.isStringNullOrEmpty(holder.getResourceName())
               && !StringUtil.isStringNullOrEmpty(holder.getRepeatingFieldName())) {
            table.addMapping(holder.getResourceName(), holder.getRepeatingFieldName(), componentId);
         }
      }

      String getPropertyDescription() {
         return "resource";
      }
   }

   /**
    * A resource id with the name of its repeating field.
    */
   public static class ResourceNameHolder {
      private String resourceName;
      private String repeatingFieldName;

      public ResourceNameHolder(String resourceName, String repeatingFieldName) {
         this.resourceName = resourceName;
         this.repeatingFieldName = repeatingFieldName;
      }

      public String getResourceName() {
         return resourceName;
      }

      public String getRepeatingFieldName() {
         return repeatingFieldName;
      }

      public boolean equals(Object obj) {
         if (!(obj instanceof ResourceNameHolder)) {
            return false;
         }
         ResourceNameHolder other = (ResourceNameHolder) obj;
         return StringUtil.areStringsEqual(resourceName, other.resourceName)
               && StringUtil.areStringsEqual(repeatingFieldName, other.repeatingFieldName);
      }

      public int hashCode() {
         // A null part counts as 0, so a holder with both names null hashes to 0.
         return (resourceName == null ? 0 : resourceName.hashCode()) * 31
               + (repeatingFieldName == null ? 0 : repeatingFieldName.hashCode());
      }

      public String toString() {
         return resourceName == null ? "<none>" : repeatingFieldName == null ? resourceName : resourceName + " - " + repeatingFieldName;
      }
   }
}
