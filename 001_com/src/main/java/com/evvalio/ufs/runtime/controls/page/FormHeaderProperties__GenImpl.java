/*
 * Serves a form header's property values through index lookups on a shared
 * ControlPropertiesSource, covering padding, background, text and alignment settings. init records
 * the source and nested index offset. Each getter then resolves the source through ControlUtil and
 * asks it for the EBValue at that offset and a fixed local index from 0 to 17. Indices follow the
 * alphabetical order of the getter names, and this class has no nested group getters.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

/**
 * Implementation class for the FormHeader generated properties interface.
 *
 * All property values are read via the control properties framework.
 *
 */
public class FormHeaderProperties__GenImpl implements FormHeaderProperties
{
    /**
     * Assigned only in init; getControl and getControlPropertiesSource read it directly, so both
     * depend on init having run.
     */
    private ControlPropertiesSource _controlPropertiesSource;

    /**
     * Offset passed as the first argument of every lookup; zero until init sets it.
     */
    private short _nestedIndexOffset;

    // -----------------------------------------------------------------------------
    // Helper method for getting the ControlPropertiesSource of this properties node
    // -----------------------------------------------------------------------------    

    private ControlPropertiesSource _controlPropertiesSource()
    {
        // The getters use this helper, which passes this node to ControlUtil, rather than the
        // field; how a missing source is handled is left to ControlUtil.
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    ///////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////

    public ControlPropertiesSource getControlPropertiesSource()
    {
        return _controlPropertiesSource;
    }
    
    public short getNestedIndexOffset()
    {
        return _nestedIndexOffset;
    }
    
    ///////////////////////////
    // PROPERTY VALUE ACCESSOR METHODS
    ///////////////////////////

    public EBValue getAllPadding()
    {
        // Index 0, the first of 18 value slots; the constant 0 plus position is cast to short to
        // match the lookup's parameter type.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+0));
    }

    public EBValue getBackgroundColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+1));
    }

    public EBValue getBackgroundImage()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+2));
    }

    public EBValue getBackgroundImagePosition()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+3));
    }

    public EBValue getBackgroundImageRepeat()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+4));
    }

    public EBValue getBottomPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+5));
    }

    public EBValue getHAlign()
    {
        // Alphabetical numbering puts getHAlign at 6, between getBottomPadding at 5 and
        // getLeftPadding at 7.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+6));
    }

    public EBValue getLeftPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+7));
    }

    public EBValue getLineHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+8));
    }

    public EBValue getPageContentsGap()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+9));
    }

    public EBValue getRightPadding()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+10));
    }

    public EBValue getTextBold()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+11));
    }

    public EBValue getTextColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+12));
    }

    public EBValue getTextDecoration()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+13));
    }

    public EBValue getTextFont()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+14));
    }

    public EBValue getTextItalic()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+15));
    }

    public EBValue getTextSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+16));
    }

    public EBValue getTopPadding()
    {
        // Last index, 17, so the indices 0 to 17 cover all 18 getters with one slot each.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+17));
    }

    ///////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////

    public Control getControl()
    {
        // Uses the field directly, so calling it before init throws a NullPointerException.
        return _controlPropertiesSource.getControl();
    }
    
    /**
     * Replaces both the source and the offset on each call, without checking either argument.
     */
    public void init( ControlPropertiesSource source, short nestedIndexOffset )
    {
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }
    
    public short getPropertyCount()
    {
        // 18, matching the getters above, which use indices 0 to 17.
        return 18;
    }
    
}
