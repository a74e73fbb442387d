/*
 * Exposes the column header's 25 style values and its nested value pattern properties by
 * forwarding to a ControlPropertiesSource with the offset stored by init. The style getters call
 * getEBValue with local indices 0 to 24, in alphabetical order of name. getValuePatternProperties
 * calls getNestedValue with index 0 and casts the result. init must run first, since getControl
 * and getControlPropertiesSource read the stored field, while the other getters resolve the source
 * through ControlUtil.
 */
package com.evvalio.ufs.runtime.controls.tables.columns;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties for the table column header
 **/
public class TableColumnHeaderProperties__GenImpl
    implements TableColumnHeaderProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        // Stored without a null check, so getControl fails with a NullPointerException if the
        // source is null.
        _controlPropertiesSource = source;
        // The same offset is the first argument both to getEBValue and to getNestedValue.
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Reads the field rather than going through ControlUtil, so init must have run before this is
     * called.
     */
    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    /**
     * Indices 0 to 24 match AddRowButtonProperties__GenImpl exactly, because both combine the same
     * four style interfaces with HAlign; only that class's Width at index 25 has no counterpart
     * here.
     */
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

    public EBValue getBorderColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    public EBValue getBorderRadius(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getBorderStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public EBValue getBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
    }

    public EBValue getBottomBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
    }

    public EBValue getBottomPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
    }

    /**
     * HAlign is declared on TableColumnHeaderProperties itself and takes index 11 by name order.
     */
    public EBValue getHAlign(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
    }

    public EBValue getLeftBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
    }

    public EBValue getLeftPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
    }

    public EBValue getLineHeight(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
    }

    public EBValue getRightBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
    }

    public EBValue getRightPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
    }

    public EBValue getTextBold(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
    }

    public EBValue getTextColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
    }

    public EBValue getTextDecoration(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
    }

    public EBValue getTextFont(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
    }

    public EBValue getTextItalic(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
    }

    public EBValue getTextSize(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
    }

    public EBValue getTopBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
    }

    public EBValue getTopPadding(){
        // Index 24 is the last EB value here. The nested value pattern properties are reached
        // through getNestedValue and are not part of this range.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    /**
     * Index 0 here goes to getNestedValue, which is a different call from the getEBValue used with
     * index 0 by getAllPadding. The cast requires the source to return a
     * TableColumnValuePatternProperties for this slot; any other object causes a
     * ClassCastException.
     */
    public com.evvalio.ufs.runtime.controls.tables.columns.TableColumnValuePatternProperties getValuePatternProperties(){
        return (com.evvalio.ufs.runtime.controls.tables.columns.TableColumnValuePatternProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
    }

    /**
     * 37 is the 25 EB values of this class (indices 0 to 24) plus the 12 reported by
     * TableColumnValuePatternProperties__GenImpl.
     */
    public short getPropertyCount(){
        return 37;
    }

    /**
     * Both the value getters and the nested getter go through this helper, which hands this object
     * to ControlUtil.getControlPropertiesSource_required.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    /**
     * Written only by init, and null until then.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

}
