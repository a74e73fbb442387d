/*
 * Gives a vertical menu control typed read access to its configuration without storing any values
 * itself. init records a ControlPropertiesSource and a short offset. Each plain getter then
 * resolves the source through ControlUtil and passes the offset plus its own fixed index to
 * getEBValue. Each nested getter passes the offset plus a fixed index to getNestedValue and casts
 * the result to its declared properties type. getControl, getControlPropertiesSource and
 * getNestedIndexOffset read the stored fields directly, so those three depend on init having run
 * first. Every lookup is repeated on each call, and nothing is cached here.
 */
package com.evvalio.ufs.runtime.controls.menus;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

/**
 * The state is only the source reference and the offset, and every property is a lookup keyed by
 * that offset and a literal index. There are 150 EBValue getters, numbered 0 through 149, and 11
 * nested getters on a separate numbering. In both sets the indices rise in the alphabetical order
 * of the getter names.
 */
public class VerticalMenuProperties__GenImpl
implements VerticalMenuProperties
{
    /**
     * Set only by init. It is read directly by getControlPropertiesSource and getControl. The
     * plain and nested getters never read it; they go through the private helper of the same name
     * instead. Until init runs it holds null, so getControl would throw NullPointerException.
     */
    private ControlPropertiesSource _controlPropertiesSource;
    /**
     * Passed unchanged as the first argument of every getEBValue and getNestedValue call, so all
     * lookups through one instance use the same offset. As a Java field it starts at 0 until init
     * assigns it.
     */
    private short _nestedIndexOffset;

    /**
     * Despite sharing the field's name, this helper does not consult the field. It asks
     * ControlUtil for the source, passing this object, and returns whatever that call yields. It
     * runs again on every getter call, so a plain or nested getter never reuses an earlier lookup.
     */
    private ControlPropertiesSource _controlPropertiesSource(){
        return ControlUtil.getControlPropertiesSource_required(this);
    }

    @Override
    public ControlPropertiesSource getControlPropertiesSource(){
        return _controlPropertiesSource;
    }

    @Override
    public short getNestedIndexOffset(){
        return _nestedIndexOffset;
    }

    /**
     * Index 0 starts the run of plain values. Each getter pairs the instance offset with one
     * literal index, and that literal is the only link between the getter and its stored value.
     * Editing the number makes the getter return a different property with no compile error, since
     * every index is just a short.
     */
    @Override
    public EBValue getAllMargin(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
    }

    /**
     * The all-sides values at 0 and 1 are apart from the per-side values because indices follow
     * name order rather than meaning. Bottom border, margin and padding are 12 to 14, and left is
     * 56 to 58. Right is 66 to 68. Top is split: border width at 122, margin and padding at 145
     * and 146.
     */
    @Override
    public EBValue getAllPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
    }

    /**
     * The six background values occupy indices 2 through 7 in a row, ending with
     * getBackgroundStyle at 7.
     */
    @Override
    public EBValue getBackgroundClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
    }

    @Override
    public EBValue getBackgroundColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
    }

    @Override
    public EBValue getBackgroundImage(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
    }

    @Override
    public EBValue getBackgroundImagePosition(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
    }

    @Override
    public EBValue getBackgroundImageRepeat(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
    }

    @Override
    public EBValue getBackgroundStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
    }

    /**
     * Border color, radius, style and width follow at 8 through 11. The per-side border widths are
     * elsewhere, at 12, 56, 66 and 122.
     */
    @Override
    public EBValue getBorderColor(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
    }

    @Override
    public EBValue getBorderRadius(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
    }

    @Override
    public EBValue getBorderStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
    }

    @Override
    public EBValue getBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
    }

    @Override
    public EBValue getBottomBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
    }

    @Override
    public EBValue getBottomMargin(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
    }

    @Override
    public EBValue getBottomPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
    }

    @Override
    public EBValue getCssClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
    }

    /**
     * The error message class and style at 16 and 17 are plain values. They match the warning
     * message class and style at 147 and 148. They are separate from getErrorMessageStyle and
     * getWarningMessageStyle, which read nested objects at nested indices 0 and 89.
     */
    @Override
    public EBValue getErrorMsgClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
    }

    @Override
    public EBValue getErrorMsgStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
    }

    /**
     * The fourth-level names fill 22 consecutive indices, 18 through 39. The second, third and top
     * levels repeat the same 22-name pattern at 69 to 90, 100 to 121 and 123 to 144, so a suffix
     * sits at the same distance from each block start.
     */
    @Override
    public EBValue getFourthLevelBackgroundClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
    }

    @Override
    public EBValue getFourthLevelBackgroundStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
    }

    @Override
    public EBValue getFourthLevelClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
    }

    @Override
    public EBValue getFourthLevelHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
    }

    @Override
    public EBValue getFourthLevelHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
    }

    /**
     * Worked example of the shared pattern: the leaf class is the block start plus 5, giving 18 +
     * 5 = 23 here. The same rule gives 74 for the second level, 105 for the third and 128 for the
     * top level.
     */
    @Override
    public EBValue getFourthLevelLeafClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
    }

    @Override
    public EBValue getFourthLevelLeafHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
    }

    @Override
    public EBValue getFourthLevelLeafHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
    }

    @Override
    public EBValue getFourthLevelLeafSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
    }

    @Override
    public EBValue getFourthLevelLeafSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
    }

    @Override
    public EBValue getFourthLevelLeafSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
    }

    @Override
    public EBValue getFourthLevelLeafSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
    }

    /**
     * The leaf style at 30 is the block start plus 12. The second-level leaf style at 81 = 69 + 12
     * and the top-level leaf style at 135 = 123 + 12 follow the same rule.
     */
    @Override
    public EBValue getFourthLevelLeafStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
    }

    @Override
    public EBValue getFourthLevelLeafTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
    }

    @Override
    public EBValue getFourthLevelLeafTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
    }

    @Override
    public EBValue getFourthLevelSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
    }

    @Override
    public EBValue getFourthLevelSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
    }

    @Override
    public EBValue getFourthLevelSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
    }

    @Override
    public EBValue getFourthLevelSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
    }

    /**
     * The fourth-level style at 37 is 18 + 19, and the third-level style at 119 = 100 + 19 matches
     * it. Both sit just before the two text entries that close each 22-slot block.
     */
    @Override
    public EBValue getFourthLevelStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
    }

    @Override
    public EBValue getFourthLevelTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
    }

    @Override
    public EBValue getFourthLevelTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
    }

    /**
     * The unprefixed forms of the per-level names are not one block. Hover is at 40 and 41, item
     * at 43 and 44, leaf at 46 to 55, selected at 91 to 94 and text at 98 and 99, because they
     * sort among unrelated names such as getInheritMsg and getName.
     */
    @Override
    public EBValue getHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
    }

    @Override
    public EBValue getHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
    }

    @Override
    public EBValue getInheritMsg(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
    }

    @Override
    public EBValue getItemClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 43);
    }

    @Override
    public EBValue getItemStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 44);
    }

    /**
     * A plain value at 45, unrelated to the nested getLayoutProperties and
     * getLayoutCellProperties, which use nested indices 44 and 31 on the other numbering.
     */
    @Override
    public EBValue getLayoutType(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 45);
    }

    /**
     * The ten leaf values at 46 through 55 follow the same suffix order as the leaf part of each
     * level block. For example, the leaf selected class is 46 + 3 = 49, and the second-level leaf
     * selected class is 74 + 3 = 77.
     */
    @Override
    public EBValue getLeafClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 46);
    }

    @Override
    public EBValue getLeafHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 47);
    }

    @Override
    public EBValue getLeafHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 48);
    }

    @Override
    public EBValue getLeafSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 49);
    }

    @Override
    public EBValue getLeafSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 50);
    }

    @Override
    public EBValue getLeafSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 51);
    }

    @Override
    public EBValue getLeafSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 52);
    }

    @Override
    public EBValue getLeafStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 53);
    }

    @Override
    public EBValue getLeafTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 54);
    }

    @Override
    public EBValue getLeafTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 55);
    }

    @Override
    public EBValue getLeftBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 56);
    }

    @Override
    public EBValue getLeftMargin(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 57);
    }

    @Override
    public EBValue getLeftPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 58);
    }

    @Override
    public EBValue getLocalMsg(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 59);
    }

    @Override
    public EBValue getMarkParentsAsSelected(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 60);
    }

    @Override
    public EBValue getMsgControls(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 61);
    }

    /**
     * The name is read from the source on each call like any other plain value, so it keeps no
     * copy that could drift from the source.
     */
    @Override
    public EBValue getName(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 62);
    }

    @Override
    public EBValue getNewLine(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 63);
    }

    /**
     * Read like any other plain value. This class does not use it to limit which level getters may
     * be called, and each level getter reads its nested slot regardless of this value.
     */
    @Override
    public EBValue getNumberOfLevels(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 64);
    }

    @Override
    public EBValue getPropertySet(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 65);
    }

    @Override
    public EBValue getRightBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 66);
    }

    @Override
    public EBValue getRightMargin(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 67);
    }

    @Override
    public EBValue getRightPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 68);
    }

    /**
     * The second-level block starts at 69 and ends with the text style at 90. The selected group
     * inside it is 84 to 87, the same distance from the start as 33 to 36 in the fourth-level
     * block.
     */
    @Override
    public EBValue getSecondLevelBackgroundClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 69);
    }

    @Override
    public EBValue getSecondLevelBackgroundStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 70);
    }

    @Override
    public EBValue getSecondLevelClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 71);
    }

    @Override
    public EBValue getSecondLevelHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 72);
    }

    @Override
    public EBValue getSecondLevelHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 73);
    }

    @Override
    public EBValue getSecondLevelLeafClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 74);
    }

    @Override
    public EBValue getSecondLevelLeafHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 75);
    }

    @Override
    public EBValue getSecondLevelLeafHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 76);
    }

    @Override
    public EBValue getSecondLevelLeafSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 77);
    }

    @Override
    public EBValue getSecondLevelLeafSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 78);
    }

    @Override
    public EBValue getSecondLevelLeafSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 79);
    }

    @Override
    public EBValue getSecondLevelLeafSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 80);
    }

    @Override
    public EBValue getSecondLevelLeafStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 81);
    }

    @Override
    public EBValue getSecondLevelLeafTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 82);
    }

    @Override
    public EBValue getSecondLevelLeafTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 83);
    }

    @Override
    public EBValue getSecondLevelSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 84);
    }

    @Override
    public EBValue getSecondLevelSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 85);
    }

    @Override
    public EBValue getSecondLevelSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 86);
    }

    @Override
    public EBValue getSecondLevelSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 87);
    }

    @Override
    public EBValue getSecondLevelStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 88);
    }

    @Override
    public EBValue getSecondLevelTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 89);
    }

    @Override
    public EBValue getSecondLevelTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 90);
    }

    /**
     * The unprefixed selected values at 91 to 94 sit right after the second-level block and just
     * before getShareable at 95.
     */
    @Override
    public EBValue getSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 91);
    }

    @Override
    public EBValue getSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 92);
    }

    @Override
    public EBValue getSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 93);
    }

    @Override
    public EBValue getSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 94);
    }

    @Override
    public EBValue getShareable(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 95);
    }

    @Override
    public EBValue getSkipValidation(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 96);
    }

    @Override
    public EBValue getStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 97);
    }

    @Override
    public EBValue getTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 98);
    }

    @Override
    public EBValue getTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 99);
    }

    /**
     * The third-level block starts at 100, after getTextStyle at 99, and ends at 121.
     */
    @Override
    public EBValue getThirdLevelBackgroundClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 100);
    }

    @Override
    public EBValue getThirdLevelBackgroundStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 101);
    }

    @Override
    public EBValue getThirdLevelClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 102);
    }

    @Override
    public EBValue getThirdLevelHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 103);
    }

    @Override
    public EBValue getThirdLevelHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 104);
    }

    @Override
    public EBValue getThirdLevelLeafClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 105);
    }

    @Override
    public EBValue getThirdLevelLeafHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 106);
    }

    @Override
    public EBValue getThirdLevelLeafHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 107);
    }

    @Override
    public EBValue getThirdLevelLeafSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 108);
    }

    @Override
    public EBValue getThirdLevelLeafSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 109);
    }

    @Override
    public EBValue getThirdLevelLeafSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 110);
    }

    @Override
    public EBValue getThirdLevelLeafSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 111);
    }

    @Override
    public EBValue getThirdLevelLeafStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 112);
    }

    @Override
    public EBValue getThirdLevelLeafTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 113);
    }

    @Override
    public EBValue getThirdLevelLeafTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 114);
    }

    @Override
    public EBValue getThirdLevelSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 115);
    }

    @Override
    public EBValue getThirdLevelSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 116);
    }

    @Override
    public EBValue getThirdLevelSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 117);
    }

    @Override
    public EBValue getThirdLevelSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 118);
    }

    @Override
    public EBValue getThirdLevelStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 119);
    }

    @Override
    public EBValue getThirdLevelTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 120);
    }

    @Override
    public EBValue getThirdLevelTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 121);
    }

    /**
     * Top border width sorts just before the top-level names. That is why the top-level block
     * starts at 123 rather than 122, while the top margin and padding come after it at 145 and
     * 146.
     */
    @Override
    public EBValue getTopBorderWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 122);
    }

    /**
     * The top-level block runs from 123 through 144. It is the last of the four 22-slot level
     * blocks.
     */
    @Override
    public EBValue getTopLevelBackgroundClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 123);
    }

    @Override
    public EBValue getTopLevelBackgroundStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 124);
    }

    @Override
    public EBValue getTopLevelClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 125);
    }

    @Override
    public EBValue getTopLevelHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 126);
    }

    @Override
    public EBValue getTopLevelHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 127);
    }

    @Override
    public EBValue getTopLevelLeafClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 128);
    }

    @Override
    public EBValue getTopLevelLeafHoverStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 129);
    }

    @Override
    public EBValue getTopLevelLeafHoverTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 130);
    }

    @Override
    public EBValue getTopLevelLeafSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 131);
    }

    @Override
    public EBValue getTopLevelLeafSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 132);
    }

    @Override
    public EBValue getTopLevelLeafSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 133);
    }

    @Override
    public EBValue getTopLevelLeafSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 134);
    }

    @Override
    public EBValue getTopLevelLeafStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 135);
    }

    @Override
    public EBValue getTopLevelLeafTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 136);
    }

    @Override
    public EBValue getTopLevelLeafTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 137);
    }

    @Override
    public EBValue getTopLevelSelectedClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 138);
    }

    @Override
    public EBValue getTopLevelSelectedStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 139);
    }

    @Override
    public EBValue getTopLevelSelectedTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 140);
    }

    @Override
    public EBValue getTopLevelSelectedTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 141);
    }

    @Override
    public EBValue getTopLevelStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 142);
    }

    @Override
    public EBValue getTopLevelTextClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 143);
    }

    @Override
    public EBValue getTopLevelTextStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 144);
    }

    @Override
    public EBValue getTopMargin(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 145);
    }

    @Override
    public EBValue getTopPadding(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 146);
    }

    @Override
    public EBValue getWarningMsgClass(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 147);
    }

    @Override
    public EBValue getWarningMsgStyle(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 148);
    }

    /**
     * Index 149 is the highest plain index. Each of 0 through 149 is used by exactly one getter in
     * this class.
     */
    @Override
    public EBValue getWidth(){
        return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 149);
    }

    /**
     * Nested getters use getNestedValue and a second, independent numbering. Nested index 0 here
     * is unrelated to plain index 0 used by getAllMargin. The result is cast to the declared type,
     * so a different object type at that slot throws ClassCastException at the cast, while a null
     * result passes through unchanged.
     */
    @Override
    public MessageStyleProperties getErrorMessageStyle(){
        return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
    }

    /**
     * Nested indices are not consecutive: 0, 1, 11, 21, 31, 44, 58, 59, 69, 79, 89. Gaps between
     * neighbours are 1, 10, 13 or 14, so a neighbour's index cannot be found by adding one, and
     * each literal has to stay exactly as written.
     */
    @Override
    public VerticalMenuLevelProperties getFirstLevel(){
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
    }

    @Override
    public VerticalMenuLevelProperties getFourthLevel(){
        // Ten after the first level at 1, and the same cast rule applies as for every
        // VerticalMenuLevelProperties getter.
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 11);
    }

    @Override
    public VerticalMenuLevelProperties getGlobalLevel(){
        // Comes at 21, ten after the fourth level. It uses the same level type as the numbered
        // levels, so the cast alone cannot tell a global slot from a numbered one.
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 21);
    }

    @Override
    public LayoutCellProperties getLayoutCellProperties(){
        // Nested index 31; the layout properties getter after it is 13 further on, at 44.
        return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 31);
    }

    @Override
    public LayoutProperties getLayoutProperties(){
        return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 44);
    }

    @Override
    public HtmlElementProperties getRootHtmlElementProperties(){
        // Nested index 58 is 14 after the layout properties at 44. It is the only getter here that
        // returns HtmlElementProperties.
        return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 58);
    }

    @Override
    public VerticalMenuLevelProperties getSecondLevel(){
        // Index 59 directly follows the root element properties at 58, the only neighbouring pair
        // one apart besides 0 and 1.
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 59);
    }

    @Override
    public VerticalMenuLevelProperties getSubLevel(){
        // The sub level has its own slot at 69, separate from the four numbered levels and the
        // global level, and is cast to the same level type.
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 69);
    }

    @Override
    public VerticalMenuLevelProperties getThirdLevel(){
        return (VerticalMenuLevelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 79);
    }

    @Override
    public MessageStyleProperties getWarningMessageStyle(){
        // Nested index 89 is the highest nested index. Like the error style at 0, it is cast to
        // MessageStyleProperties.
        return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 89);
    }

    /**
     * Uses the stored field rather than the ControlUtil helper. Before init the field is null, and
     * this throws NullPointerException instead of returning.
     */
    @Override
    public Control getControl(){
        return _controlPropertiesSource.getControl();
    }

    /**
     * Overwrites both fields without checks. Calling it again changes the offset used by every
     * later lookup, and it rebinds the source returned by getControl and
     * getControlPropertiesSource. A null source is accepted here and only fails later, in
     * getControl.
     */
    @Override
    public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset){
        this._controlPropertiesSource = controlPropertiesSource;
        this._nestedIndexOffset = nestedIndexOffset;
    }

    /**
     * Returns the fixed literal 858. Nothing in this class derives it from the getters, so adding
     * or removing a getter leaves it unchanged unless this literal is edited too.
     */
    @Override
    public short getPropertyCount(){
        return 858;
    }
}
