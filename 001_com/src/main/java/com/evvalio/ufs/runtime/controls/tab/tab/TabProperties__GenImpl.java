/*
 * Implements TabProperties as an index map over a ControlPropertiesSource, covering the tab's own
 * properties and the ones its parent interfaces add. init stores the source and nested offset.
 * Value getters call getEBValue with that offset and a local index from 0 to 35, while
 * nested-group getters call getNestedValue with a separate index. Value indices follow
 * alphabetical property-name order, so tab-specific entries such as ImageURL and ItemName sit
 * among the inherited ones.
 */
package com.evvalio.ufs.runtime.controls.tab.tab;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.LayoutProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;
import com.evvalio.ufs.texts.Txt;

@SuppressWarnings("unchecked")
public class TabProperties__GenImpl implements TabProperties
{
	/**
	 * The field is read only by getControl and getControlPropertiesSource; the property getters
	 * resolve the source through ControlUtil instead.
	 */
	private ControlPropertiesSource _controlPropertiesSource;
	/**
	 * The offset is passed with every local index in both getEBValue and getNestedValue calls.
	 */
	private short _nestedIndexOffset;

	/**
	 * Every property read calls this helper, so each lookup goes through ControlUtil rather than
	 * the stored field.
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

	/**
	 * AllMargin is first alphabetically and takes value index 0; WarningMsgStyle, the last name,
	 * takes 35.
	 */
	public EBValue<java.lang.String> getAllMargin() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)0);
	}

	public EBValue<java.lang.String> getBorderColor() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)1);
	}

	public EBValue<java.lang.String> getBorderRadius() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)2);
	}

	public EBValue<java.lang.String> getBorderStyle() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)3);
	}

	public EBValue<java.lang.String> getBorderWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)4);
	}

	public EBValue<java.lang.String> getBottomBorderWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)5);
	}

	public EBValue<java.lang.String> getBottomMargin() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)6);
	}

	public EBValue<java.lang.String> getCssClass() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)7);
	}

	public EBValue<java.lang.String> getErrorMsgClass() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)8);
	}

	public EBValue<java.lang.String> getErrorMsgStyle() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)9);
	}

	/**
	 * Text-valued properties such as ImageAltText, ImageMouseOverText and Text are cast to EBValue
	 * of Txt rather than String.
	 */
	public EBValue<Txt> getImageAltText() 
	{
		return (EBValue<Txt>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)10);
	}

	public EBValue<java.lang.String> getImageClass() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)11);
	}

	public EBValue<java.lang.String> getImageHeight() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)12);
	}

	public EBValue<Txt> getImageMouseOverText() 
	{
		return (EBValue<Txt>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)13);
	}

	public EBValue<java.lang.String> getImagePosition() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)14);
	}

	public EBValue<java.lang.String> getImageStyle() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)15);
	}

	/**
	 * This stored string is the value that TabControl.clone rewrites when a component name prefix
	 * is given.
	 */
	public EBValue<java.lang.String> getImageURL() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)16);
	}

	public EBValue<java.lang.String> getImageWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)17);
	}

	/**
	 * InheritMsg, LocalMsg and NewLine are the only Boolean-typed slots.
	 */
	public EBValue<java.lang.Boolean> getInheritMsg() 
	{
		return (EBValue<java.lang.Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)18);
	}

	/**
	 * Holds the name that TabControl reads, sets and deduplicates with numeric suffixes.
	 */
	public EBValue<java.lang.String> getItemName() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)19);
	}

	public EBValue<java.lang.String> getLayoutType() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)20);
	}

	public EBValue<java.lang.String> getLeftBorderWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)21);
	}

	public EBValue<java.lang.String> getLeftMargin() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)22);
	}

	public EBValue<java.lang.Boolean> getLocalMsg() 
	{
		return (EBValue<java.lang.Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)23);
	}

	/**
	 * MsgControls has no declared element type and is returned uncast.
	 */
	public EBValue getMsgControls() 
	{
		return _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)24);
	}

	public EBValue<java.lang.Boolean> getNewLine() 
	{
		return (EBValue<java.lang.Boolean>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)25);
	}

	/**
	 * PropertySet is itself a stored value at index 26, alongside the properties whose annotations
	 * control property-set support.
	 */
	public EBValue<java.lang.String> getPropertySet() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)26);
	}

	public EBValue<java.lang.String> getRightBorderWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)27);
	}

	public EBValue<java.lang.String> getRightMargin() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)28);
	}

	public EBValue<java.lang.String> getStyle() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)29);
	}

	/**
	 * Text sits at index 30, between Style and TextImageGap, where alphabetical order places it.
	 */
	public EBValue<Txt> getText() 
	{
		return (EBValue<Txt>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)30);
	}

	public EBValue<java.lang.String> getTextImageGap() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)31);
	}

	public EBValue<java.lang.String> getTopBorderWidth() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)32);
	}

	public EBValue<java.lang.String> getTopMargin() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)33);
	}

	public EBValue<java.lang.String> getWarningMsgClass() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)34);
	}

	public EBValue<java.lang.String> getWarningMsgStyle() 
	{
		return (EBValue<java.lang.String>) _controlPropertiesSource().getEBValue(_nestedIndexOffset, (short)35);
	}

	/**
	 * Nested groups use their own index sequence, starting with AllState at 0 and
	 * ErrorMessageStyle at 1.
	 */
	public IndividualTabStateProperties getAllState() 
	{
		return (IndividualTabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)0);
	}

	/**
	 * ErrorMessageStyle and WarningMessageStyle return MessageStyleProperties groups, while the
	 * four state getters return IndividualTabStateProperties.
	 */
	public MessageStyleProperties getErrorMessageStyle() 
	{
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)1);
	}

	public IndividualTabStateProperties getHoverState() 
	{
		return (IndividualTabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)2);
	}

	public LayoutCellProperties getLayoutCellProperties() 
	{
		return (LayoutCellProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)3);
	}

	/**
	 * Nested indices are not contiguous. After LayoutCellProperties at 3, the next is
	 * LayoutProperties at 16, then RootHtmlElementProperties at 30, so the indices cannot be
	 * derived by counting the getters in this class.
	 */
	public LayoutProperties getLayoutProperties() 
	{
		return (LayoutProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)16);
	}

	public HtmlElementProperties getRootHtmlElementProperties() 
	{
		return (HtmlElementProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)30);
	}

	/**
	 * SelectedState, UnselectedState and WarningMessageStyle follow at 31, 32 and 33, still in
	 * name order.
	 */
	public IndividualTabStateProperties getSelectedState() 
	{
		return (IndividualTabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)31);
	}

	public IndividualTabStateProperties getUnselectedState() 
	{
		return (IndividualTabStateProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)32);
	}

	public MessageStyleProperties getWarningMessageStyle() 
	{
		return (MessageStyleProperties) _controlPropertiesSource().getNestedValue(_nestedIndexOffset, (short)33);
	}

	/**
	 * Uses the stored field directly, so init must have run before this is called.
	 */
	public Control getControl()
	{
		return _controlPropertiesSource.getControl();
	}

	/**
	 * Sets both values that every getter combines; calling it again points this view at another
	 * source or offset.
	 */
	public void init(ControlPropertiesSource source, short nestedIndexOffset) 
	{
		_controlPropertiesSource = source;
		_nestedIndexOffset = nestedIndexOffset;
	}

	@Override
    public short getPropertyCount()
    {
        // This implementation reports a fixed count. It is far above the 36 value slots and the
        // highest nested index of 33 used here, so it is not a count of this class's getters.
        return 308;
    }
}
