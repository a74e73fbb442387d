/*
 * Implements GridCellProperties by forwarding every getter to a ControlPropertiesSource instead of
 * holding values itself. init stores the source and a nested index offset. Each simple property
 * getter then calls getEBValue with that offset plus a fixed slot number; the slots run from 0 to
 * 37 in alphabetical order of the property names. Each grouped property set comes from
 * getNestedValue with its own slot number. The slot number is the only link between a getter and
 * its stored value, so changing one makes that getter read a different property.
 */
package com.evvalio.ufs.runtime.controls.grids;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class GridCellProperties__GenImpl implements GridCellProperties {

    /**
     * Set by init and returned unchanged by getControlPropertiesSource. getControl uses it
     * directly, and it stays null until init runs.
     */
    private ControlPropertiesSource _controlPropertiesSource;

    /**
     * Passed with every lookup together with the per-property slot number. It is 0 until init
     * runs.
     */
    private short _nestedIndexOffset;

    /**
     * Property getters get their source through ControlUtil.getControlPropertiesSource_required
     * called with this object, not from the stored field. Only getControl reads the field
     * directly.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    @Override
    public ControlPropertiesSource getControlPropertiesSource() {
        return _controlPropertiesSource;
    }

    @Override
    public short getNestedIndexOffset() {
        // Returns the offset given to init, or 0 if init has not run.
        return _nestedIndexOffset;
    }

    @Override
    public EBValue getAllPadding() {
        // Slot 0 is the first simple property. Each getter below uses the next number, ending at
        // 37 for getWarningMsgStyle.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)0);
    }

    @Override
    public EBValue getBackgroundColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)1);
    }

    @Override
    public EBValue getBackgroundImage() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)2);
    }

    @Override
    public EBValue getBackgroundImagePosition() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)3);
    }

    @Override
    public EBValue getBackgroundImageRepeat() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)4);
    }

    @Override
    public EBValue getBorderColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)5);
    }

    @Override
    public EBValue getBorderRadius() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)6);
    }

    @Override
    public EBValue getBorderStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)7);
    }

    @Override
    public EBValue getBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)8);
    }

    @Override
    public EBValue getBottomBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)9);
    }

    @Override
    public EBValue getBottomPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)10);
    }

    @Override
    public EBValue getCssClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)11);
    }

    @Override
    public EBValue getErrorMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)12);
    }

    @Override
    public EBValue getErrorMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)13);
    }

    @Override
    public EBValue getHeight() {
        // Slot 14 backs the cell height declared in GridCellProperties.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)14);
    }

    @Override
    public EBValue getInheritMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)15);
    }

    @Override
    public EBValue getLayoutType() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)16);
    }

    @Override
    public EBValue getLeftBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)17);
    }

    @Override
    public EBValue getLeftPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)18);
    }

    @Override
    public EBValue getLineHeight() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)19);
    }

    @Override
    public EBValue getLocalMsg() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)20);
    }

    @Override
    public EBValue getMsgControls() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)21);
    }

    @Override
    public EBValue getNewLine() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)22);
    }

    @Override
    public EBValue getPropertySet() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)23);
    }

    @Override
    public EBValue getRightBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)24);
    }

    @Override
    public EBValue getRightPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)25);
    }

    @Override
    public EBValue getStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)26);
    }

    @Override
    public EBValue getTextBold() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)27);
    }

    @Override
    public EBValue getTextColor() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)28);
    }

    @Override
    public EBValue getTextDecoration() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)29);
    }

    @Override
    public EBValue getTextFont() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)30);
    }

    @Override
    public EBValue getTextItalic() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)31);
    }

    @Override
    public EBValue getTextSize() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)32);
    }

    @Override
    public EBValue getTopBorderWidth() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)33);
    }

    @Override
    public EBValue getTopPadding() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)34);
    }

    @Override
    public EBValue getVAlign() {
        // Slot 35 backs the vertical alignment declared in GridCellProperties.
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)35);
    }

    @Override
    public EBValue getWarningMsgClass() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)36);
    }

    @Override
    public EBValue getWarningMsgStyle() {
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset,(short)37);
    }

    @Override
    public MessageStyleProperties getErrorMessageStyle() {
        // Grouped property sets use getNestedValue, whose slot numbers here are 0, 1, 14, 28 and
        // 29. They are counted apart from the getEBValue slots, as the reuse of 14 shows. Each
        // result is cast to the expected interface, so a source holding another type causes a
        // ClassCastException.
        return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)0);
    }

    @Override
    public LayoutCellProperties getLayoutCellProperties() {
        return (LayoutCellProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)1);
    }

    @Override
    public LayoutProperties getLayoutProperties() {
        // Nested slot 14 returns the layout settings, while getEBValue slot 14 returns the height.
        return (LayoutProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)14);
    }

    @Override
    public HtmlElementProperties getRootHtmlElementProperties() {
        return (HtmlElementProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)28);
    }

    @Override
    public MessageStyleProperties getWarningMessageStyle() {
        return (MessageStyleProperties)_controlPropertiesSource().getNestedValue(_nestedIndexOffset,(short)29);
    }

    @Override
    public Control getControl() {
        // Unlike the property getters, this reads the field set by init, so it throws
        // NullPointerException if init has not run.
        return _controlPropertiesSource.getControl();
    }

    @Override
    public void init(ControlPropertiesSource _controlPropertiesSource, short _nestedIndexOffset) {
        this._controlPropertiesSource = _controlPropertiesSource;
        this._nestedIndexOffset = _nestedIndexOffset;
    }

    @Override
    public short getPropertyCount() {
        // Returns a fixed count that does not depend on the source or offset passed to init.
        return 278;
    }

}
