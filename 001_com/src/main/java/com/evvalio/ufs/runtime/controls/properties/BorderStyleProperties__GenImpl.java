/*
 * Implements the border group as a view over a ControlPropertiesSource. init stores the source and
 * nested offset, and each getter resolves its value through ControlUtil with that offset and a
 * fixed index. The eight indices run alphabetically by getter name, from BorderColor at 0 to
 * TopBorderWidth at 7.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class BorderStyleProperties__GenImpl implements BorderStyleProperties
{
    private ControlPropertiesSource _controlPropertiesSource;
    private short _nestedIndexOffset;

    /**
     * Every value getter goes through this lookup rather than the field set by init.
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    public ControlPropertiesSource getControlPropertiesSource()
    {
        return _controlPropertiesSource;
    }

    public short getNestedIndexOffset()
    {
        return _nestedIndexOffset;
    }

    public EBValue getBorderColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    public EBValue getBorderRadius()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    public EBValue getBorderStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    public EBValue getBorderWidth()
    {
        // Index 3 here, even though getBorderWidth is declared first in the interface.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    public EBValue getBottomBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
    }

    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
    }

    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
    }

    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }

    /**
     * Does no validation, so a null source only fails later, when getControl dereferences it.
     */
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
    {
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Eight slots, matching indices 0 to 7.
     */
    public short getPropertyCount()
    {
        return (short)8;
    }
}
