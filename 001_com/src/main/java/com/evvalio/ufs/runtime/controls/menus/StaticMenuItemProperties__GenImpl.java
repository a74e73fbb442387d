/*
 * Implements StaticMenuItemProperties as a thin view over a ControlPropertiesSource and holds no
 * property values itself. Each getter turns a fixed short index into a lookup on the source.
 * Scalar properties come back as EBValue objects from getEBValue. Grouped properties such as
 * states, layout and message styles come back from getNestedValue and are cast to their interface.
 * Every lookup also passes the nested index offset recorded by init, and nothing is cached, so
 * each call goes back to the source. The EBProperty flags and defaults declared on the interface
 * are not consulted anywhere in this class.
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

public class StaticMenuItemProperties__GenImpl implements StaticMenuItemProperties {
	/**
	 * Set only by init and read directly only by getControlPropertiesSource and getControl.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed as the first argument of every lookup, and zero until init sets it.
	 */
	private short _nestedIndexOffset;

	/**
	 * Every getter uses this helper rather than the field, handing this object to ControlUtil to
	 * obtain the source.
	 */
	private ControlPropertiesSource _controlPropertiesSource() {
		return ControlUtil.getControlPropertiesSource_required(this);
	}

	public ControlPropertiesSource getControlPropertiesSource() {
		return _controlPropertiesSource;
	}

	public short getNestedIndexOffset() {
		return _nestedIndexOffset;
	}

	public short getPropertyCount() {
		// Returns a fixed count that is not computed from the getters declared here.
		return 322;
	}

	public Control getControl() {
		// This reads the field directly, so init must have run first; before that the field is
		// null and the call throws NullPointerException.
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset) {
		// Only stores both values and performs no lookup, so a wrong offset shows up later, in the
		// getters.
		_controlPropertiesSource = controlPropertiesSource;
		_nestedIndexOffset = nestedIndexOffset;
	}

	/**
	 * Scalar lookups use indexes 0 to 37, each exactly once and in alphabetical order of the
	 * property names, so AllMargin is 0 and WarningMsgStyle is 37. A number means something only
	 * together with the method it is passed to: 32 is the text for getEBValue but the unselected
	 * state for getNestedValue.
	 */
	public EBValue getText() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}

	public EBValue getImageURL() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	public EBValue getImageMouseOverText() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	public EBValue getImageAltText() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	public EBValue getImageStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	public EBValue getImageClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	public EBValue getEnabled() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	public EBValue getTextImageGap() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}

	public EBValue getImagePosition() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	public MenuStateProperties getAllState() {
		// Nested indexes also rise in alphabetical order of the names but are not contiguous; for
		// example, LayoutCellProperties is 3 and LayoutProperties is 16. The cast throws
		// ClassCastException if the source holds another type at that index.
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 0);
	}

	public MenuStateProperties getUnselectedState() {
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 32);
	}

	public MenuStateProperties getSelectedState() {
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 31);
	}

	public MenuStateProperties getHoverState() {
		return (MenuStateProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 2);
	}

	public MessageStyleProperties getErrorMessageStyle() {
		// This getter and those after it are not declared in StaticMenuItemProperties itself, but
		// they follow the same two lookup patterns as the getters above.
		return (MessageStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 1);
	}

	public LayoutProperties getLayoutProperties() {
		return (LayoutProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 16);
	}

	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}

	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}

	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 33);
	}

	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	public EBValue getLeftMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}

	public EBValue getRightMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}

	public EBValue getTopMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}

	public EBValue getBottomMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	public EBValue getAllMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	public EBValue getItemName() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}

	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}

	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	public EBValue getBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	public EBValue getBorderColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	public EBValue getBorderStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	public EBValue getTopBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}

	public EBValue getBottomBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	public EBValue getLeftBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}

	public EBValue getRightBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}

	public EBValue getBorderRadius() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	public EBValue getImageWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}

	public EBValue getImageHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}

	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}

	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}

	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}

	public EBValue getName() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}

	public EBValue getPropertySet() {
		// The property set is looked up like any other scalar, and no supportPropertySet flag from
		// the interface is checked here.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}

	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}

	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource()
				.getNestedValue(_nestedIndexOffset, (short) 30);
	}
}
