/*
 * Binds an empty layout cell property group to a ControlPropertiesSource and a nested index
 * offset. It has no property getters, so it only exposes the source, the offset and the control,
 * and it reports a property count of zero. init must set the source before getControl is called.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class LayoutCell__GenImpl implements LayoutCell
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
        // Zero because this group declares no EB properties.
        return 0;
    }
}
