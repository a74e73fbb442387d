/*
 * Exposes the table sort's 10 border, width and height values. Each getter forwards to
 * ControlPropertiesSource.getEBValue with the offset stored by init and a local index from 0 to 9,
 * in alphabetical order of name. init must run before getControl, which reads the stored field,
 * while the value getters resolve the source through ControlUtil.
 */
package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties for the table sort
 **/
public class TableSortProperties__GenImpl
    implements TableSortProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        // Stored without any check, so a null source makes getControl throw a
        // NullPointerException.
        _controlPropertiesSource = source;
        // Passed as the first argument of every getEBValue call; for example, getHeight with
        // offset 12 calls getEBValue(12, 5).
        _nestedIndexOffset = nestedIndexOffset;
    }

    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    public EBValue getBorderColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBorderRadius(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getBorderStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    public EBValue getBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public EBValue getBottomBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    /**
     * Height at index 5 and Width at index 9 are declared on TableSortProperties, but they sit
     * among the border values by name order.
     */
    public EBValue getHeight(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    public EBValue getLeftBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getRightBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public EBValue getTopBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    public EBValue getWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    public short getPropertyCount(){
        // Matches the indices 0 through 9: the eight border getters plus height and width.
        return 10;
    }

    /**
     * Used by every value getter in place of the stored field, passing this object to ControlUtil.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

}
