/*
 * Property accessor for plain image controls that implements ImageControlProperties. Like the
 * column variant, each getter sends this object's nestedIndexOffset and a fixed local index to the
 * ControlPropertiesSource found through ControlUtil, with plain values from getEBValue and groups
 * from getNestedValue. The index tables differ between the two classes: the image URL is slot 15
 * here but slot 27 in ImageColumnProperties__GenImpl. A local index is therefore only valid for
 * the accessor class that defines it.
 */
package com.evvalio.ufs.runtime.controls.images;

import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.ControlUtil;
import com.evvalio.ufs.runtime.controls.messages.MessageStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlPropertiesSource;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.runtime.controls.properties.LayoutCellProperties;

public class ImageControlProperties__GenImpl
	implements com.evvalio.ufs.runtime.controls.images.ImageControlProperties
{
    
    // internal properties
	private ControlPropertiesSource __controlPropertiesSource;
	/**
	 * Offset passed with each local index so the source can find this group's slots; it stays 0
	 * until init runs.
	 */
	private short nestedIndexOffset; 
		
	// direct properties
		
	public EBValue getAllMargin ()
	{
		// Direct slots run from 0 to 32 in alphabetical order of the getter names, 33 getters in
		// all.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 0);
	}

	public EBValue getAlternativeText ()
	{
		// Alternative text is slot 1 here because this class has no AllPadding or background
		// properties ahead of it by name.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 1);
	}

	public EBValue getBorderColor ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 2);
	}

	public EBValue getBorderRadius ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 3);
	}

	public EBValue getBorderStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 4);
	}

	public EBValue getBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 5);
	}

	public EBValue getBottomBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 6);
	}

	public EBValue getBottomMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 7);
	}

	public EBValue getCssClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 8);
	}

	public EBValue getDisplayAsHyperlink ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 9);
	}

	public EBValue getErrorMsgClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 10);
	}

	public EBValue getErrorMsgStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 11);
	}

	public EBValue getHyperlinkTarget ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 12);
	}

	public EBValue getHyperlinkURL ()
	{
		// With an offset of 5, this asks the source for offset 5 and local index 13 to get the
		// hyperlink URL.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 13);
	}

	public EBValue getImageHeight ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 14);
	}

	public EBValue getImageURL ()
	{
		// The image URL read and rewritten by BaseImageControl.clone comes from slot 15 of the
		// source for this accessor.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 15);
	}

	public EBValue getImageWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 16);
	}

	public EBValue getInheritMsg ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 17);
	}

	public EBValue getLeftBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 18);
	}

	public EBValue getLeftMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 19);
	}

	public EBValue getLocalMsg ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 20);
	}

	public EBValue getMouseOverText ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 21);
	}

	public EBValue getMsgControls ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 22);
	}

	public EBValue getNewLine ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 23);
	}

	public EBValue getPropertySet ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 24);
	}

	public EBValue getRightBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 25);
	}

	public EBValue getRightMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 26);
	}

	public EBValue getSkipValidation ()
	{
		// The raw EBValue returned here still satisfies the interface's EBValue<Boolean>
		// signature, as raw return types do in Java.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 27);
	}

	public EBValue getStyle ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 28);
	}

	public EBValue getTopBorderWidth ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 29);
	}

	public EBValue getTopMargin ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 30);
	}

	public EBValue getWarningMsgClass ()
	{
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 31);
	}

	public EBValue getWarningMsgStyle ()
	{
		// Slot 32 is the last direct slot; the nested slots below use their own numbering starting
		// at 0.
		return this._controlPropertiesSource().getEBValue (this.nestedIndexOffset, (short) 32);
	}

	// nested properties

	public MessageStyleProperties getErrorMessageStyle ()
	{
		// The group is cast to MessageStyleProperties, so a slot holding another type throws
		// ClassCastException.
		return (MessageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 0);
	}

	public LayoutCellProperties getLayoutCellProperties ()
	{
		return (LayoutCellProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 1);
	}

	public HtmlElementProperties getRootHtmlElementProperties ()
	{
		// Nested indexes jump from 1 to 14. The getters ask only for slots 0, 1, 14 and 15.
		return (HtmlElementProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 14);
	}

	public MessageStyleProperties getWarningMessageStyle ()
	{
		return (MessageStyleProperties) this._controlPropertiesSource().getNestedValue (this.nestedIndexOffset, (short) 15);
	}

	public Control getControl ()
	{
		// Uses the stored field, so init must have run first or this throws NullPointerException.
		return this.getControlPropertiesSource().getControl();
	}

	public short getNestedIndexOffset ()
	{
		return this.nestedIndexOffset;
	}

	public ControlPropertiesSource getControlPropertiesSource ()
	{
		return this.__controlPropertiesSource;
	}

	public void init (ControlPropertiesSource controlPropertiesSource, short nestedIndexOffset)
	{
		// Both the source and the offset are replaced on every call to init.
		this.__controlPropertiesSource = controlPropertiesSource;
		this.nestedIndexOffset = nestedIndexOffset;
	}

	public short getPropertyCount ()
	{
		// Returns the constant 173, not a count worked out from the 33 direct and 4 nested getters
		// here.
		return (short) 173;
	}
	
	private ControlPropertiesSource _controlPropertiesSource ()
	{
		// Each value getter calls this lookup on every access instead of reading the field set by
		// init.
		return ControlUtil.getControlPropertiesSource_required (this);
	}

}
