/*
 * Implements TabSetProperties by forwarding every getter to a properties source. Plain values come
 * from getEBValue, using the stored offset and a slot from 0 to 48. Slots follow the alphabetical
 * order of the getter names, counting the tab set's own properties and inherited ones together.
 * Nested groups such as tab states, the content panel, message styles and layout come from
 * getNestedValue and are cast to the group's interface. init supplies the source and offset.
 * getControl and getControlPropertiesSource read the stored source, while the getters reach it
 * through ControlUtil.
 */
package com.evvalio.ufs.runtime.controls.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.tab.tab.TabAllStateProperties;

public class TabSetProperties__GenImpl implements TabSetProperties{
	
	/**
	 * Stored by init and returned as is by getControlPropertiesSource. It is null until init, so
	 * getControl throws NullPointerException if called earlier.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Zero until init, and the first argument of every getEBValue and getNestedValue call.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * Each getter resolves the source here through ControlUtil, passing this object, rather than
	 * reading the field.
	 */
	private ControlPropertiesSource _controlPropertiesSource() {
		return ControlUtil.getControlPropertiesSource_required(this);
	}

	@Override
	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}

	@Override
	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}
	

	/**
	 * Slot 0. Value slots follow the alphabetical order of all getter names, inherited ones
	 * included, so CssClass is 2 and Width is 48. A property added in between moves every later
	 * slot. The raw EBValue return type is accepted by Java as an override of the generic
	 * declarations, with an unchecked warning.
	 */
	@Override
	public EBValue getAllMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public EBValue getBottomMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}
	@Override
	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}
	@Override
	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}
	/**
	 * Slot 5, the height that TabSetControl.adjustContentsHeight writes with the parent's height.
	 */
	@Override
	public EBValue getHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}
	@Override
	public EBValue getHoverTextStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}
	@Override
	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}
	@Override
	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}
	@Override
	public EBValue getLeftHoverTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}
	@Override
	public EBValue getLeftMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}
	@Override
	public EBValue getLeftSelectedTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}
	@Override
	public EBValue getLeftTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}
	@Override
	public EBValue getLineHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}
	@Override
	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}
	@Override
	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}
	@Override
	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}
	/**
	 * Slot 17 holds the click event id as a property value, separate from the onClickEventId field
	 * kept on TabSetControl.
	 */
	@Override
	public EBValue getOnClickEventId() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}
	@Override
	public EBValue getPanelClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}
	@Override
	public EBValue getPanelStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}
	/**
	 * Slot 20. This getter is not declared in TabSetProperties itself but comes from one of the
	 * interfaces it extends.
	 */
	@Override
	public EBValue getPropertySet() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}
	@Override
	public EBValue getRightHoverTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}
	@Override
	public EBValue getRightMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}
	@Override
	public EBValue getRightSelectedTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}
	@Override
	public EBValue getRightTabImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}
	@Override
	public EBValue getSelectedTextStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}
	@Override
	public EBValue getSkipValidation() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}
	@Override
	public EBValue getSpaceBetweenTabs() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}
	@Override
	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}
	@Override
	public EBValue getTabAllColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}
	@Override
	public EBValue getTabBorderColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}
	@Override
	public EBValue getTabColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}
	/**
	 * Slot 32, which TabSetControl.createDefaultProperties sets to "Rounded".
	 */
	@Override
	public EBValue getTabCornerType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}
	@Override
	public EBValue getTabHeaderClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}
	@Override
	public EBValue getTabHeaderStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}
	@Override
	public EBValue getTabHoverColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}
	@Override
	public EBValue getTabSelectedColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}
	@Override
	public EBValue getTabWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}
	@Override
	public EBValue getTextBold() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
	}
	@Override
	public EBValue getTextColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 39);
	}
	@Override
	public EBValue getTextDecoration() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 40);
	}
	@Override
	public EBValue getTextFont() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 41);
	}
	@Override
	public EBValue getTextItalic() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 42);
	}
	@Override
	public EBValue getTextSize() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 43);
	}
	@Override
	public EBValue getTopMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 44);
	}
	@Override
	public EBValue getUnselectedTextStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 45);
	}
	@Override
	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 46);
	}
	@Override
	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 47);
	}
	/**
	 * Slot 48 is the last value slot, making 49 in all. TabSetControl sets it to "Fill" by default
	 * and writes the parent's width into it in adjustWidth.
	 */
	@Override
	public EBValue getWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 48);
	}

	/**
	 * Nested slots are numbered separately from value slots and passed to getNestedValue. The
	 * returned object is cast to the group's interface, so a wrong slot throws ClassCastException.
	 * AllState, at 0, is where the default tab padding is written.
	 */
	@Override
	public TabAllStateProperties getAllState() {
		return (TabAllStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public TabSetContentPanelProperties getContentPanel() {
		return (TabSetContentPanelProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public MessageStyleProperties getErrorMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
	}
	@Override
	public TabStateProperties getHoverState() {
		return (TabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
	}
	/**
	 * Nested slots are not consecutive: LayoutCellProperties is 4, but LayoutProperties is 17 and
	 * RootHtmlElementProperties is 31. Slots therefore cannot be worked out by counting the
	 * getters and must be kept as the source numbers them.
	 */
	@Override
	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 4);
	}
	@Override
	public LayoutProperties getLayoutProperties() {
		return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 17);
	}
	@Override
	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 31);
	}
	@Override
	public TabStateProperties getSelectedState() {
		return (TabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 32);
	}
	@Override
	public TabStateProperties getUnselectedState() {
		return (TabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 33);
	}
	/**
	 * Slot 34, the highest nested slot used here.
	 */
	@Override
	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 34);
	}

	/**
	 * Reads the stored field directly, unlike the value getters.
	 */
	@Override
	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

    /**
     * Sets the source and offset together; a later call replaces both.
     */
    @Override
	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}
	
	/**
	 * Reports 339, far more than the 49 value slots (0 to 48) and ten nested groups read here, so
	 * it is not the number of getters in this class.
	 */
	@Override
	public short getPropertyCount() {
		return 339;
	}
	
}
