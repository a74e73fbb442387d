/*
 * Resolves layout cell groups by id for one control. init stores the source and the nested index
 * offset. getLayoutCell turns the id into a nested offset through ControlUtil and asks the source
 * for the nested value at that pair.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class LayoutCellProperties__GenImpl extends LayoutCellProperties
{
    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /*****************
     * Getters and Setters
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

    @Override
    public LayoutCell getLayoutCell(String key)
    {
        // A null id gives null, as does an id that ControlUtil maps to -1, so unknown layouts
        // yield null instead of an exception.
        if (key == null)
            return null;
        short nestedLayoutCellOffset = ControlUtil.getNestedLayoutCellOffset(key);
        if (nestedLayoutCellOffset == -1 )
        {
            return null;
        }
        return (LayoutCell)_controlPropertiesSource().getNestedValue(_nestedIndexOffset, nestedLayoutCellOffset);
    }

    public Control getControl()
    {
        return _controlPropertiesSource.getControl();
    }

    /*****************
     * Maintain/Initialize Instance Id's
     */
    public void init(ControlPropertiesSource source, short nestedIndexOffset)
    {
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }

    /*****************
     * Meta Data
     */

    public short getPropertyCount()
    {
        // Reported as 75 slots, although the class declares no EBValue getters of its own.
        return 75;
    }
}
