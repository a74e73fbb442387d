/*
 * Exposes the Add Row button's 26 style values by forwarding each getter to a
 * ControlPropertiesSource, together with the offset stored by init and a fixed local index. init
 * must run first, because getControl and getControlPropertiesSource read the stored field. The
 * value getters instead look up the source again through ControlUtil, passing this object. The
 * local indices run from 0 to 25 in alphabetical order of getter name. They mix values inherited
 * from the background, text, border and padding interfaces with the two that
 * AddRowButtonProperties declares itself.
 */
package com.evvalio.ufs.runtime.controls.tables.addrow;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * The properties of the "Add Row" button control.
 **/
public class AddRowButtonProperties__GenImpl
    implements AddRowButtonProperties
{
    /**
     * Binds this properties object to its source and offset.
     *
     * @param source          The control properties source (e.g. ERTC)
     * @param nestedIndexOffset The offset of the first memory cell related to this nested properties
     *                        POJO.
     **/
    public void init(ControlPropertiesSource source, short nestedIndexOffset){
        // The source is stored without any check, so a null source makes getControl throw a
        // NullPointerException when it is called.
        _controlPropertiesSource = source;
        // The offset is passed unchanged as the first argument of every getEBValue call below; for
        // example, getWidth on an object initialised with offset 40 calls getEBValue(40, 25).
        _nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Reads the field directly rather than going through ControlUtil, so calling this before init
     * throws a NullPointerException.
     */
    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    /**
     * The constant indices follow alphabetical position. Adding a getter in the middle would mean
     * renumbering every later index and raising the value returned by getPropertyCount.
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
     * HAlign at index 11 and Width at index 25 are declared on AddRowButtonProperties itself, but
     * they sit among the inherited values by name order rather than at the end.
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
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
    }

    /**
     * Index 25 is the highest one used here, one less than the count of 26.
     */
    public EBValue getWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
    }

    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    /**
     * Equals the number of distinct getEBValue indices used above, 0 through 25.
     * TableControlAddRowProperties__GenImpl reports 36, which is this 26 plus the 10 of
     * TableAddRowCellProperties__GenImpl.
     */
    public short getPropertyCount(){
        return 26;
    }

    /**
     * Each value getter uses this helper instead of the stored field and hands this object to
     * ControlUtil.getControlPropertiesSource_required.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    /**
     * Written only by init, and read by getControl and getControlPropertiesSource.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Holds 0 until init sets it.
     */
    private short _nestedIndexOffset;

}
