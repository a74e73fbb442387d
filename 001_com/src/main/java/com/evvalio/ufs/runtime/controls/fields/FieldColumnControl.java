/*
 * Represents a field shown as a table column: width is read and written through the width EBValue
 * of its column properties, and copying is allowed only together with the owning table.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

public class FieldColumnControl extends BaseFieldControl
                                implements ColumnControl
{

    //--------------------------------------------------------------
    @Override
    public FieldColumnProperties getControlProperties()
    {
       return (FieldColumnProperties)super.getControlProperties();
    }

    //--------------------------------------------------------------
    
    @Override
    public String getColumnWidth()
    {
       // Returns the runtime value of the width setting and passes null to getRuntimeValue.
       return getControlProperties().getWidth().getRuntimeValue(null);
    }

    @Override
    public void setColumnWidth(String width)
    {
        // Stores the width as a local value on the width EBValue instead of the control's property
        // map.
        EBValueUtil.setToLocalValue(getControlProperties().getWidth(), width);
    }
    
    //--------------------------------------------------------------

    @Override
    public boolean isCopyable(Control[] selection)
    {
        // A column is copyable only when its owning table control is also in the selection, so a
        // column picked on its own is not copied.
        TableFieldControl tfc = TableFieldControl.getOwnerTableControl(this);
        return ArrayUtil.contains(selection, tfc);
    }
}
