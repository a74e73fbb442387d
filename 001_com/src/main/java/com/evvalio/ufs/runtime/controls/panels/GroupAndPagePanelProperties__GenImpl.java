/*
 * Implements GroupAndPagePanelProperties as a thin view over a ControlPropertiesSource: the object
 * keeps only the source and a short offset, and each getter asks the source for one entry by
 * offset plus a fixed index. The 39 single values use getEBValue with indices 0 to 38, in
 * alphabetical order of the getter names. The ten grouped settings use getNestedValue with their
 * own index series. Padding and text style are not single values here; they come back as the
 * nested ContentPadding and ContentText objects at nested indices 0 and 1. init has to be called
 * before getControl.
 */
package com.evvalio.ufs.runtime.controls.panels;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;

public class GroupAndPagePanelProperties__GenImpl implements GroupAndPagePanelProperties
{

	/**
	 * Holds the source given to init; getControlPropertiesSource and getControl read it as is, and
	 * it is null before init.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * The first argument of each lookup below; it stays zero until init sets it.
	 */
	private short _nestedIndexOffset;

	/**
	 * Every property getter reaches the source through this helper, which hands this view to
	 * ControlUtil.getControlPropertiesSource_required rather than returning the field.
	 */
	private ControlPropertiesSource _controlPropertiesSource()
	{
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

	@Override
	public EBValue getAllMargin() {
		// Value index 0. Margins stay flat in this class at indices 0, 10, 24, 30 and 33, while
		// padding has no single-value getter at all.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 0);
	}

	@Override
	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 1);
	}

	@Override
	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 2);
	}

	@Override
	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 3);
	}

	@Override
	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 4);
	}

	@Override
	public EBValue getBorderColor() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 5);
	}

	@Override
	public EBValue getBorderRadius() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 6);
	}

	@Override
	public EBValue getBorderStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 7);
	}

	@Override
	public EBValue getBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 8);
	}

	@Override
	public EBValue getBottomBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 9);
	}

	@Override
	public EBValue getBottomMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 10);
	}

	@Override
	public EBValue getContentClass() {
		// Content class, height and style sit at 11, 12 and 13 because alphabetical order places
		// them between BottomMargin at 10 and CssClass at 14.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 11);
	}

	@Override
	public EBValue getContentHeight() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 12);
	}

	@Override
	public EBValue getContentStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 13);
	}

	@Override
	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 14);
	}

	@Override
	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 15);
	}

	@Override
	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 16);
	}

	@Override
	public EBValue getHeaderClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 17);
	}

	@Override
	public EBValue getHeaderStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 18);
	}

	@Override
	public EBValue getInfoClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 19);
	}

	@Override
	public EBValue getInfoStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 20);
	}

	@Override
	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 21);
	}

	@Override
	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 22);
	}

	@Override
	public EBValue getLeftBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 23);
	}

	@Override
	public EBValue getLeftMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 24);
	}

	@Override
	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 25);
	}

	@Override
	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 26);
	}

	@Override
	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 27);
	}

	@Override
	public EBValue getPropertySet() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 28);
	}

	@Override
	public EBValue getRightBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 29);
	}

	@Override
	public EBValue getRightMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 30);
	}

	@Override
	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 31);
	}

	@Override
	public EBValue getTopBorderWidth() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 32);
	}

	@Override
	public EBValue getTopMargin() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 33);
	}

	@Override
	public EBValue getTrailerClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 34);
	}

	@Override
	public EBValue getTrailerStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 35);
	}

	@Override
	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 36);
	}

	@Override
	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 37);
	}

	@Override
	public EBValue getWidth() {
		// Index 38 is the highest value index, so 39 single values are addressed here.
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short) 38);
	}
	@Override
	public PaddingStyleProperties getContentPadding() {
		// Nested lookups use a separate numbering: index 0 here is the content padding object, not
		// the margin at value index 0, and the result is cast to PaddingStyleProperties.
		return (PaddingStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 0);
	}
	@Override
	public TextStyleProperties getContentText() {
		return (TextStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 1);
	}
	@Override
	public MessageStyleProperties getErrorMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 2);
	}
	@Override
	public GroupAndPageTextProperties getHeaderProperties() {
		// Header, info and trailer all cast to GroupAndPageTextProperties but use nested indices
		// 3, 4 and 33, so each reads its own nested entry.
		return (GroupAndPageTextProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 3);
	}
	@Override
	public GroupAndPageTextProperties getInfoProperties() {
		return (GroupAndPageTextProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 4);
	}
	@Override
	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 5);
	}
	@Override
	public LayoutProperties getLayoutProperties() {
		// Nested numbering jumps from 5 to 18 and then to 32, so an index cannot be inferred from
		// the getter's place in this list.
		return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 18);
	}
	@Override
	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 32);
	}
	@Override
	public GroupAndPageTextProperties getTrailerProperties() {
		return (GroupAndPageTextProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 33);
	}
	@Override
	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short) 34);
	}

	@Override
	public Control getControl() {
		// Reads the field rather than going through the helper, so it throws NullPointerException
		// if init has not run.
		return _controlPropertiesSource.getControl();
	}

	@Override
	public void init(ControlPropertiesSource source,
			short nestedIndexOffset) {
		// Replaces both lookup inputs without checks; every later getter passes the new offset,
		// and getControl uses the new source.
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;

	}
	@Override
	public short getPropertyCount()
	{
		// A fixed constant that evaluates to 361 + 5 = 366; it is not derived from the 39 value
		// getters or the 10 nested getters above.
		return (short) (361 + 5);
	}
	
}
