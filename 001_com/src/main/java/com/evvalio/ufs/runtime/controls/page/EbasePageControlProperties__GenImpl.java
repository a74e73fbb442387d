/*
 * Gives typed, read-only access to a page control's settings by turning each getter into an index
 * lookup on a shared ControlPropertiesSource. init stores the source and this node's nested index
 * offset. Each value getter then asks the source for an EBValue at that offset plus a fixed local
 * index. Each nested getter instead asks for a nested value at an index from a separate numbering,
 * and casts it to the group's interface. Nothing is cached here, so every call goes back to the
 * source. Within each numbering, local indices follow the alphabetical order of the getter names.
 */
package com.evvalio.ufs.runtime.controls.page;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

/**
 * Implementation class for the EbasePageControl generated properties interface.
 *
 * All property values are read via the control properties framework.
 *
 */
public class EbasePageControlProperties__GenImpl implements EbasePageControlProperties
{
    /**
     * Source that holds the stored values; assigned only in init and never reassigned in this
     * class.
     */
    private ControlPropertiesSource _controlPropertiesSource;

    /**
     * Offset given to init and passed unchanged as the first argument of every getEBValue and
     * getNestedValue call; nothing here alters it after init.
     */
    private short _nestedIndexOffset;

    // -----------------------------------------------------------------------------
    // Helper method for getting the ControlPropertiesSource of this properties node
    // -----------------------------------------------------------------------------    

    private ControlPropertiesSource _controlPropertiesSource()
    {
        // Value and nested getters get their source through this helper, which hands this node to
        // ControlUtil instead of reading the field. What happens when no source can be found is
        // decided in ControlUtil, not here.
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    ///////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////

    public ControlPropertiesSource getControlPropertiesSource()
    {
        return _controlPropertiesSource;
    }
    
    /**
     * Exposes the offset stored by init; before init it is zero, the default for a short field.
     */
    public short getNestedIndexOffset()
    {
        return _nestedIndexOffset;
    }
    
    ///////////////////////////
    // PROPERTY VALUE ACCESSOR METHODS
    ///////////////////////////

    public EBValue getAlignment()
    {
        // Each value getter passes the offset and a constant local index, written as 0 plus the
        // position and cast to short to match the lookup's parameter type. Here the index is 0,
        // the first of 46 value slots numbered 0 to 45.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+0));
    }

    public EBValue getBackgroundColor()
    {
        // Index 1; value getters differ only in this constant, so swapping two constants would
        // swap which stored values the two getters return, with no error.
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

    public EBValue getBorderColor()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+5));
    }

    public EBValue getBorderRadius()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+6));
    }

    public EBValue getBorderStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+7));
    }

    public EBValue getBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+8));
    }

    public EBValue getBottomBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+9));
    }

    public EBValue getContentClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+10));
    }

    public EBValue getContentStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+11));
    }

    public EBValue getContentsHeight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+12));
    }

    public EBValue getCssClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+13));
    }

    public EBValue getErrorMsgClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+14));
    }

    public EBValue getErrorMsgStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+15));
    }

    public EBValue getFormPanelWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+16));
    }

    public EBValue getInheritMsg()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+17));
    }

    public EBValue getJSPBottom()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+18));
    }

    public EBValue getJSPLeft()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+19));
    }

    public EBValue getJSPLeftWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+20));
    }

    public EBValue getJSPRight()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+21));
    }

    public EBValue getJSPRightWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+22));
    }

    public EBValue getJSPTop()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+23));
    }

    public EBValue getLayoutType()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+24));
    }

    public EBValue getLeftBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+25));
    }

    public EBValue getLocalMsg()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+26));
    }

    public EBValue getMsgControls()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+27));
    }

    public EBValue getNewLine()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+28));
    }

    public EBValue getPdfBorder()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+29));
    }

    public EBValue getPdfFooterMarginTextClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+30));
    }

    public EBValue getPdfFooterMarginTextStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+31));
    }

    public EBValue getPdfFooterText()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+32));
    }

    public EBValue getPdfHeaderMarginTextClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+33));
    }

    public EBValue getPdfHeaderMarginTextStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+34));
    }

    public EBValue getPdfHeaderText()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+35));
    }

    public EBValue getPdfMargin()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+36));
    }

    public EBValue getPdfOrientation()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+37));
    }

    public EBValue getPdfPageSize()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+38));
    }

    public EBValue getPropertySet()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+39));
    }

    public EBValue getRightBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+40));
    }

    public EBValue getStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+41));
    }

    public EBValue getTopBorderWidth()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+42));
    }

    public EBValue getWarningMsgClass()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+43));
    }

    public EBValue getWarningMsgStyle()
    {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+44));
    }

    public EBValue getWidth()
    {
        // Last value index, 45; with getAlignment at 0, the 46 value getters each use a different
        // index from 0 to 45.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)(0+45));
    }

    ///////////////////////////
    // NESTED PROPERTY GETTER METHODS
    ///////////////////////////

    public BackgroundStyleProperties getContentsBackgroundProperties()
    {
        // Nested getters use a second index space passed to getNestedValue, so nested index 0 is
        // unrelated to value index 0 used by getAlignment. The result is cast to the group
        // interface, which throws ClassCastException if the source holds another type, while a
        // null result passes through the cast.
        return (BackgroundStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+0));
    }

    public BorderStyleProperties getContentsBorderProperties()
    {
        return (BorderStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+1));
    }

    public TextStyleProperties getContentsTextProperties()
    {
        return (TextStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+2));
    }

    public MessageStyleProperties getErrorMessageStyle()
    {
        return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+3));
    }

    public FormHeaderProperties getFormHeaderProperties()
    {
        return (FormHeaderProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+4));
    }

    public LayoutCellProperties getLayoutCellProperties()
    {
        return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+5));
    }

    public LayoutProperties getLayoutProperties()
    {
        // Nested indices are not contiguous: they run 0 to 5, then this getter uses 18, and the
        // last three use 32, 33 and 34.
        return (LayoutProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+18));
    }

    public PDFPageStyleProperties getPDFPageStyleProperties()
    {
        return (PDFPageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+32));
    }

    public HtmlElementProperties getRootHtmlElementProperties()
    {
        return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+33));
    }

    public MessageStyleProperties getWarningMessageStyle()
    {
        // Last nested index, 34; there are ten nested getters in all.
        return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)(0+34));
    }

    ///////////////////////////
    // FRAMEWORK METHODS
    ///////////////////////////

    public Control getControl()
    {
        // Reads the field set by init directly rather than going through the ControlUtil helper,
        // so calling it before init throws a NullPointerException.
        return _controlPropertiesSource.getControl();
    }
    
    /**
     * Has to run before the getters: it records the source and offset that getControl,
     * getControlPropertiesSource and getNestedIndexOffset return. Calling it again replaces both
     * values, and neither argument is checked.
     */
    public void init( ControlPropertiesSource source, short nestedIndexOffset )
    {
        _controlPropertiesSource = source;
        _nestedIndexOffset = nestedIndexOffset;
    }
    
    public short getPropertyCount()
    {
        // Returns the constant 345, whatever the offset or source.
        return 345;
    }
    
}
