package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;

/**
 * The properties for the add row
 **/
public class TableControlAddRowProperties__GenImpl
    implements TableControlAddRowProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }

    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    public AddRowButtonProperties getAddRowButtonProperties(){
        // Nested index 0 is the button. The cast throws ClassCastException if the source holds
        // another type in this slot.
        return (com.evvalio.ufs.runtime.controls.tables.addrow.AddRowButtonProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
    }

    public TableAddRowCellProperties getAddRowCellProperties(){
        // Nested index 1 is the cell. Its order must match the one the source uses when it fills
        // the nested slots.
        return (com.evvalio.ufs.runtime.controls.tables.addrow.TableAddRowCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    public short getPropertyCount(){
        // This object holds no values of its own. 36 is the button's 26 cells plus the cell's 10.
        return 36;
    }

    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

}
