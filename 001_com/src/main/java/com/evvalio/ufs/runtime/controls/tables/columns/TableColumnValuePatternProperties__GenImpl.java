/*
 * Exposes 12 text and padding values for table column values. Each getter forwards to
 * ControlPropertiesSource.getEBValue with the offset stored by init and a local index from 0 to
 * 11, in alphabetical order of name. The class declares no values of its own, only those from
 * TextStyleProperties and PaddingStyleProperties. init must come before getControl, which reads
 * the field directly.
 */
package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties for the table column values
 **/
public class TableColumnValuePatternProperties__GenImpl
    implements TableColumnValuePatternProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        // Null is not rejected here; it shows up later as a NullPointerException in getControl.
        _controlPropertiesSource = source;
        // Every getter uses this offset as the first argument of getEBValue; for example,
        // getTextSize with offset 25 calls getEBValue(25, 10).
        _nestedIndexOffset = nestedIndexOffset;
    }

    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    public EBValue getAllPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBottomPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getLeftPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    /**
     * LineHeight sits at index 3, between padding entries, because the indices follow name order
     * rather than interface grouping.
     */
    public EBValue getLineHeight(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public EBValue getRightPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public EBValue getTextBold(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    public EBValue getTextColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getTextDecoration(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public EBValue getTextFont(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    public EBValue getTextItalic(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    public EBValue getTextSize(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
    }

    public EBValue getTopPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    public short getPropertyCount(){
        // Counts the indices 0 through 11. It also equals the difference between the 37 reported
        // by TableColumnHeaderProperties__GenImpl and that class's own 25 values.
        return 12;
    }

    /**
     * Resolves the source through ControlUtil with this object on every value read, instead of
     * using the field set by init.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

}
