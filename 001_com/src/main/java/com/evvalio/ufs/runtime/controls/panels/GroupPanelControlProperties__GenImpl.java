/*
 * Serves the group panel's properties from a ControlPropertiesSource in two index spaces. Plain
 * values come from getEBValue with the stored nested offset and a slot from 0 to 42, ordered
 * alphabetically by getter name. Grouped sub-properties come from getNestedValue with their own
 * slot numbers and are cast to the interface each getter returns. GroupPanelControl reaches this
 * class through getControlProperties, for example reading GrpId34 at slot 20, ContentHeight at 12
 * and Width at 42. init stores the source and offset that getControl and
 * getControlPropertiesSource read.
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

public class GroupPanelControlProperties__GenImpl
implements GroupPanelControlProperties {
	
	/**
	 * Null until init runs; getControl fails with NullPointerException if called before init.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * Passed unchanged as the first argument of every value and nested lookup.
	 */
	private short _nestedIndexOffset;
	
	/**
	 * Each property getter resolves the source through ControlUtil for this object instead of
	 * using the field, so reads do not rely on init having stored it.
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

	/**
	 * Slot 0 of the plain value space, which runs alphabetically to getWidth at 42. The source
	 * must use the same numbering, so a slot here cannot be renumbered on its own.
	 */
	public EBValue getAllMargin() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)0);
	}

	public EBValue getBackgroundColor() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)1);
	}

	public EBValue getBackgroundImage() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)2);
	}

	public EBValue getBackgroundImagePosition() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)3);
	}

	public EBValue getBackgroundImageRepeat() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)4);
	}

	public EBValue getBorderColor() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)5);
	}

	public EBValue getBorderRadius() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)6);
	}

	public EBValue getBorderStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)7);
	}

	public EBValue getBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)8);
	}

	public EBValue getBottomBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)9);
	}

	public EBValue getBottomMargin() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)10);
	}

	public EBValue getContentClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)11);
	}

	/**
	 * Slot 12 is the value GroupPanelControl.adjustContentsHeight writes.
	 */
	public EBValue getContentHeight() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)12);
	}

	public EBValue getContentStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)13);
	}

	public EBValue getCssClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)14);
	}

	public EBValue getErrorMsgClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)15);
	}

	public EBValue getErrorMsgStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)16);
	}

	/**
	 * Slots 17 to 20 hold the four properties added by GroupPanelControlProperties;
	 * GroupPanelControl reads slot 20 through getGrpId34 for its legacy group id.
	 */
	public EBValue getGroupHeaderText() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)17);
	}

	public EBValue getGroupInfoText() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)18);
	}

	public EBValue getGroupTrailerText() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)19);
	}

	public EBValue getGrpId34() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)20);
	}

	public EBValue getHeaderClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)21);
	}

	public EBValue getHeaderStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)22);
	}

	public EBValue getInfoClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)23);
	}

	public EBValue getInfoStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)24);
	}

	public EBValue getInheritMsg() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)25);
	}

	public EBValue getLayoutType() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)26);
	}

	public EBValue getLeftBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)27);
	}

	public EBValue getLeftMargin() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)28);
	}

	public EBValue getLocalMsg() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)29);
	}

	public EBValue getMsgControls() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)30);
	}

	public EBValue getNewLine() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)31);
	}

	public EBValue getPropertySet() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)32);
	}

	public EBValue getRightBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)33);
	}

	public EBValue getRightMargin() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)34);
	}

	public EBValue getStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)35);
	}

	public EBValue getTopBorderWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)36);
	}

	public EBValue getTopMargin() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)37);
	}

	public EBValue getTrailerClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)38);
	}

	public EBValue getTrailerStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)39);
	}

	public EBValue getWarningMsgClass() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)40);
	}

	public EBValue getWarningMsgStyle() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)41);
	}

	/**
	 * Slot 42, the last plain value, is what adjustWidth and the 100% default for new controls
	 * write.
	 */
	public EBValue getWidth() {
		return _controlPropertiesSource().getEBValue(
			_nestedIndexOffset, (short)42);
	}

	/**
	 * Nested lookups use their own numbering, separate from the plain values, so slot 0 here is
	 * not AllMargin. Each result is cast to the getter's interface, and an object of another type
	 * makes the cast throw ClassCastException.
	 */
	public PaddingStyleProperties getContentPadding() {
		return (PaddingStyleProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)0);
	}

	public TextStyleProperties getContentText() {
		return (TextStyleProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)1);
	}

	public MessageStyleProperties getErrorMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)2);
	}

	/**
	 * Header, info and trailer blocks are typed as GroupAndPageTextProperties, the interface whose
	 * 25 values GroupAndPageTextProperties__GenImpl reads at slots 0 to 24 from its own offset.
	 */
	public GroupAndPageTextProperties getHeaderProperties() {
		return (GroupAndPageTextProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)3);
	}

	public GroupAndPageTextProperties getInfoProperties() {
		return (GroupAndPageTextProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)4);
	}

	public LayoutCellProperties getLayoutCellProperties() {
		return (LayoutCellProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)5);
	}

	/**
	 * The nested slots skip from 5 to 18 and then use 32, 33 and 34. They are not consecutive and
	 * cannot be derived from a getter's position in the list.
	 */
	public LayoutProperties getLayoutProperties() {
		return (LayoutProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)18);
	}

	public HtmlElementProperties getRootHtmlElementProperties() {
		return (HtmlElementProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)32);
	}

	public GroupAndPageTextProperties getTrailerProperties() {
		return (GroupAndPageTextProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)33);
	}

	public MessageStyleProperties getWarningMessageStyle() {
		return (MessageStyleProperties) _controlPropertiesSource().
			getNestedValue(_nestedIndexOffset, (short)34);
	}

	public Control getControl() {
		return _controlPropertiesSource.getControl();
	}

	public void init(ControlPropertiesSource source, short nestedIndexOffset) {
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}

	/**
	 * A fixed constant, not computed from the 43 plain slots or the nested slots declared here.
	 */
	public short getPropertyCount() {
		return 370;
	}
}
