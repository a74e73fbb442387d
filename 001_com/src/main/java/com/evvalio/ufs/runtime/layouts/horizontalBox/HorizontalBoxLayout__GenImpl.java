package com.evvalio.ufs.runtime.layouts.horizontalBox;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Each property getter reads one fixed slot from the properties source, at this layout's nested
 * index offset. The slots run from 0 to 8 in getter order. The slot numbers and getPropertyCount
 * must stay in step.
 */
public class HorizontalBoxLayout__GenImpl
    extends HorizontalBoxLayout
{

    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Returns the control properties source for this control.
     * 
     * @return the control properties source for this control.
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Getters fetch the source through ControlUtil rather than the field.
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    public ControlPropertiesSource getControlPropertiesSource()
    {
        // Returns null until init has been called.
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset()
    {
        return _nestedIndexOffset;
    }

    /**
     * @see HorizontalBoxLayout#getCellHAlign()
     */
    @Override
    public EBValue getCellHAlign()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 0);
    }

    /**
     * @see HorizontalBoxLayout#getCellVAlign()
     */
    @Override
    public EBValue getCellVAlign()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 1);
    }

    /**
     * @see HorizontalBoxLayout#getHAlign()
     */
    @Override
    public EBValue getHAlign()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 2);
    }

    /**
     * @see HorizontalBoxLayout#getLayoutClass()
     */
    @Override
    public EBValue getLayoutClass()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 3);
    }

    /**
     * @see HorizontalBoxLayout#getLayoutStyle()
     */
    @Override
    public EBValue getLayoutStyle()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 4);
    }

    /**
     * @see HorizontalBoxLayout#getSpacerSize()
     */
    @Override
    public EBValue getSpacerSize()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 5);
    }

    /**
     * @see HorizontalBoxLayout#getTableClass()
     */
    @Override
    public EBValue getTableClass()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 6);
    }

    /**
     * @see HorizontalBoxLayout#getTableStyle()
     */
    @Override
    public EBValue getTableStyle()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 7);
    }

    /**
     * @see HorizontalBoxLayout#getVAlign()
     */
    @Override
    public EBValue getVAlign()
    {
        return _controlPropertiesSource().
            getEBValue(_nestedIndexOffset, (short) 8);
    }

    /**
     * Returns the control of the control properties source of this layout.
     * 
     * @return the control of the control properties source of this layout.
     */
    public Control getControl()
    {
        // Reads the field directly, so init must be called first.
        return _controlPropertiesSource.getControl();
    }

    /**
     * Initialize this layout.
     * 
     * @param sourceParam
     *            the control properties source used to retrieve the data for
     *            this control.
     * @param nestedIndexOffsetParam
     *            the offset into an array of nested indexes.
     */
    public void init(final ControlPropertiesSource sourceParam,
        final short nestedIndexOffsetParam)
    {
        _controlPropertiesSource = sourceParam;
        _nestedIndexOffset = nestedIndexOffsetParam;
    }

    public short getPropertyCount()
    {
        // Equals the number of slots, 0 to 8, read by the getters above.
        return (short) 9;
    }
}
