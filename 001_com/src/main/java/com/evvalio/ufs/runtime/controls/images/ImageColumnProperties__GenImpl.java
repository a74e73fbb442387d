/*
 * Property accessor for image columns that implements ImageColumnProperties. It stores no values
 * itself. Each getter passes this object's nestedIndexOffset and a fixed local index to the
 * ControlPropertiesSource that ControlUtil finds for it. Plain values come from getEBValue and
 * grouped values from getNestedValue. In both groups the local indexes follow the alphabetical
 * order of the getter names. init must run before getControl or getControlPropertiesSource are
 * used, because those two read the stored source field directly.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.AllStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class ImageColumnProperties__GenImpl
	implements com.evvalio.ufs.runtime.controls.images.ImageColumnProperties
{
    
    // internal properties
	private ControlPropertiesSource __controlPropertiesSource;
	/**
	 * Offset of this property group inside its source. It is passed unchanged with every local
	 * index, so one source can serve several nested groups.
	 */
	private short nestedIndexOffset; 
		
	// direct properties
		
	public EBValue getAllMargin ()
	{
		// Direct indexes run from 0 to 56, one per getter, and are a separate numbering from the
		// nested indexes further down.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 0);
	}

	public EBValue getAllPadding ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 1);
	}

	public EBValue getAlternativeText ()
	{
		// The getters return the raw EBValue type. This still satisfies the generic interface
		// signatures, such as EBValue<Txt> for this alternative text.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 2);
	}

	public EBValue getBackgroundColor ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 3);
	}

	public EBValue getBackgroundImage ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 4);
	}

	public EBValue getBackgroundImagePosition ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 5);
	}

	public EBValue getBackgroundImageRepeat ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 6);
	}

	public EBValue getBorderColor ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 7);
	}

	public EBValue getBorderRadius ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 8);
	}

	public EBValue getBorderStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 9);
	}

	public EBValue getBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 10);
	}

	public EBValue getBottomBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 11);
	}

	public EBValue getBottomMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 12);
	}

	public EBValue getBottomPadding ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 13);
	}

	public EBValue getColumnCellClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 14);
	}

	public EBValue getColumnCellStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 15);
	}

	public EBValue getColumnDataClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 16);
	}

	public EBValue getColumnDataStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 17);
	}

	public EBValue getCssClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 18);
	}

	public EBValue getDisplayAsHyperlink ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 19);
	}

	public EBValue getErrorMsgClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 20);
	}

	public EBValue getErrorMsgStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 21);
	}

	public EBValue getHAlign ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 22);
	}

	public EBValue getHeaderText ()
	{
		// Slot 23 holds the header text declared in ImageColumnProperties. It sits between
		// getHAlign and getHyperlinkTarget by name order.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 23);
	}

	public EBValue getHyperlinkTarget ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 24);
	}

	public EBValue getHyperlinkURL ()
	{
		// The hyperlink URL at slot 25 is the value BaseImageControl.clone reads and rewrites when
		// a prefix is given.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 25);
	}

	public EBValue getImageHeight ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 26);
	}

	public EBValue getImageURL ()
	{
		// With an offset of 10, this asks the source for offset 10 and local index 27. The source
		// maps that pair to the stored image URL.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 27);
	}

	public EBValue getImageWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 28);
	}

	public EBValue getInheritMsg ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 29);
	}

	public EBValue getLeftBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 30);
	}

	public EBValue getLeftMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 31);
	}

	public EBValue getLeftPadding ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 32);
	}

	public EBValue getLineHeight ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 33);
	}

	public EBValue getLocalMsg ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 34);
	}

	public EBValue getMouseOverText ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 35);
	}

	public EBValue getMsgControls ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 36);
	}

	public EBValue getNewLine ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 37);
	}

	public EBValue getPropertySet ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 38);
	}

	public EBValue getRightBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 39);
	}

	public EBValue getRightMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 40);
	}

	public EBValue getRightPadding ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 41);
	}

	public EBValue getSkipValidation ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 42);
	}

	public EBValue getStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 43);
	}

	public EBValue getTextBold ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 44);
	}

	public EBValue getTextColor ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 45);
	}

	public EBValue getTextDecoration ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 46);
	}

	public EBValue getTextFont ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 47);
	}

	public EBValue getTextItalic ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 48);
	}

	public EBValue getTextSize ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 49);
	}

	public EBValue getTopBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 50);
	}

	public EBValue getTopMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 51);
	}

	public EBValue getTopPadding ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 52);
	}

	public EBValue getVAlign ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 53);
	}

	public EBValue getWarningMsgClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 54);
	}

	public EBValue getWarningMsgStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 55);
	}

	public EBValue getWidth ()
	{
		// Width, the last direct slot at 56, is the value ImageColumnControl reads and writes as
		// the column width.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 56);
	}

	// nested properties

	public AllStyleProperties getColumnHeaderProperties ()
	{
		// Nested groups use their own index space starting at 0. The result is cast to the
		// declared group type, so a slot holding another type throws ClassCastException.
		return (AllStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 0);
	}

	public MessageStyleProperties getErrorMessageStyle ()
	{
		return (MessageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 1);
	}

	public HtmlElementProperties getImageHtmlElementProperties ()
	{
		// Slot 2 is the HTML element group that the interface labels with imagePropertiesName.
		return (HtmlElementProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 2);
	}

	public ImageStyleProperties getImageProperties ()
	{
		return (ImageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 3);
	}

	public LayoutCellProperties getLayoutCellProperties ()
	{
		return (LayoutCellProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 4);
	}

	public HtmlElementProperties getRootHtmlElementProperties ()
	{
		// Nested indexes jump from 4 here to 17. The getters ask only for slots 0 to 4 and 17 to
		// 20.
		return (HtmlElementProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 17);
	}

	public AllStyleProperties getStripeProperties ()
	{
		return (AllStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 18);
	}

	public ImageStyleProperties getStripedImageProperties ()
	{
		// The striped image style set uses slot 19, separate from the plain image style set at
		// slot 3.
		return (ImageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 19);
	}

	public MessageStyleProperties getWarningMessageStyle ()
	{
		return (MessageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 20);
	}

	public Control getControl ()
	{
		// Reads the stored source field rather than the ControlUtil lookup, so it fails with
		// NullPointerException if init has not been called.
		return this.getControlPropertiesSource().getControl();
	}

	public short getNestedIndexOffset ()
	{
		// Returns the offset set by init; before init it is 0.
		return this.nestedIndexOffset;
	}

	public ControlPropertiesSource getControlPropertiesSource ()
	{
		return this.__controlPropertiesSource;
	}

	public void init (ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
	{
		// Both values are replaced on every call, so calling init again moves this accessor to
		// another source or offset.
		this.__controlPropertiesSource = controlPropertiesSource;
		this.nestedIndexOffset = nestedIndexOffset;
	}

	public short getPropertyCount ()
	{
		// Returns the constant 286, not a count worked out from the 57 direct and 9 nested getters
		// in this class.
		return (short) 286;
	}
	
	private ControlPropertiesSource _controlPropertiesSource ()
	{
		// Every value getter goes through this lookup, which passes this accessor itself to
		// ControlUtil.
		return ControlUtil.getControlPropertiesSource_required (this);
	}

}
