/*
 * Builds the designer property rows for a table column field control. It relabels the field name
 * row as "Column Name" and, when overrideLocalValueUnsupported() holds, adds a "Sortable"
 * checkbox; otherwise it drops the field-specific group. That checkbox is enabled only for
 * editable columns that are not button fields.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn;

import com.evvalio.ufs.designer.client.pageDesign.controls.field.field.FieldControlPropertiesLoader;
import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertyTableRow;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnProperties;

public class FieldColumnControlPropertiesLoader extends FieldControlPropertiesLoader
{
    /**
     * Created only in initialiseFieldSpecificProperties when overrideLocalValueUnsupported() is
     * true, so every later use sits behind the same check.
     */
    private ControlPropertyTableRow sortableRow;

    @Override
    protected String createControlGroupName()
    {
        return "Table Column Control";
    }


    @Override
    public void loadProperties()
    {
        super.loadProperties();
    }
    

    @Override
    protected void initialiseFieldName(String group)
    {
        this.fieldName = addFieldNameHyperlinkRow("Column Name", group);
    }


    @SuppressWarnings("boxing")
    @Override
    protected void initialiseFieldSpecificProperties(String group)
    {
      if(overrideLocalValueUnsupported())
      {
        FieldColumnProperties props = (FieldColumnProperties) getControlProperties();
        // The checkbox starts from the column's current sortable value held in its
        // FieldColumnProperties.
        sortableRow = addControlPropertyRow(group, "Sortable", CHECK, BOOLEAN, null,  props.getSortable(), false, false, true);
      }
      else
      {
        removeGroup(group);
      }
    }


    @Override
    protected void setControlSpecificControlState(BaseFieldControl control)
    {
      boolean editable = !isLinkedOrReadonly(control);
      // A column whose field is a button field keeps the checkbox disabled even when the control
      // itself is editable.
      boolean isLegacyButton = control.getFieldOrTable().isButtonField();

      if(overrideLocalValueUnsupported())
      {
        sortableRow.setEnabled(editable && !isLegacyButton); 
      }
    }
}
