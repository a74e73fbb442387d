/*
 * Implements the HTML element property group by resolving each property to an EBValue held by a
 * shared ControlPropertiesSource. init must run first to store the source and this group's nested
 * index offset. Each getter then asks the source for the value at that offset plus a fixed local
 * index from 0 to 4, numbered in alphabetical order of the getter names, and getPropertyCount
 * reports those five slots.
 */
package com.evvalio.ufs.runtime.controls.properties;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;

public class HtmlElementProperties__GenImpl implements HtmlElementProperties
{
    private ControlPropertiesSource _controlPropertiesSource;

    private short _nestedIndexOffset;

    /*****************
     * Getters and Setters
     */
    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Resolves the source through ControlUtil on each call instead of reading the field,
        // unlike getControl below.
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
    public EBValue getClassLocator()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
    }

    @Override
    public EBValue getCustomAttributes()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
    }

    @Override
    public EBValue getHtmlEventHandlers()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
    }

    @Override
    public EBValue getIdLocator()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
    }

    @Override
    public EBValue getJQueryEventHandlers()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
    }

    public Control getControl()
    {
        // Reads the field set by init, so init must have run before this call.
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
        // Must match the number of local indexes used above, 0 through 4.
        return 5;
    }
}
