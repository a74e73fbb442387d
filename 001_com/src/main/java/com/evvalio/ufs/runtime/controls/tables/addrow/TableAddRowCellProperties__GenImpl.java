/*
 * Exposes the add-row cell's 10 background, padding and alignment values. Each getter forwards to
 * ControlPropertiesSource.getEBValue with the offset stored by init and a fixed local index from 0
 * to 9, ordered alphabetically by getter name. init must run before getControl, which reads the
 * stored field, while the value getters fetch the source through ControlUtil instead.
 */
package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties for the add row cell of the table.
 **/
public class TableAddRowCellProperties__GenImpl
    implements TableAddRowCellProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        // A null source is stored as it is and only surfaces later, as a NullPointerException from
        // getControl.
        _controlPropertiesSource = source;
        // Passed unchanged as the first argument of every getEBValue call; for example, getHAlign
        // with offset 26 calls getEBValue(26, 6).
        _nestedIndexOffset = nestedIndexOffset;
    }

    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    public EBValue getAllPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBackgroundColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getBackgroundImage(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    public EBValue getBackgroundImagePosition(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public EBValue getBackgroundImageRepeat(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public EBValue getBottomPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    /**
     * HAlign is the only value declared on TableAddRowCellProperties itself, and it takes index 6
     * by name order, between the padding entries.
     */
    public EBValue getHAlign(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getLeftPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public EBValue getRightPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    public EBValue getTopPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    /**
     * Matches the indices 0 through 9 used above. Together with the 26 of
     * AddRowButtonProperties__GenImpl, it makes up the 36 reported by
     * TableControlAddRowProperties__GenImpl.
     */
    public short getPropertyCount(){
        return 10;
    }

    /**
     * Every value getter resolves the source here, through ControlUtil, rather than reading the
     * field set by init.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

}
