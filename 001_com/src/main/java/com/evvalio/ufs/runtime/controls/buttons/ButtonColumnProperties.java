/*
 * Combines column styling, button settings and message settings into the property set of a button
 * column. It adds two nested editor style sets, one of them striped, plus its own button width and
 * header text.
 */
package com.evvalio.ufs.runtime.controls.buttons;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.ColumnStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;
import com.evvalio.ufs.texts.Txt;

public interface ButtonColumnProperties extends CtrlProperties, ColumnStyleProperties, ButtonProperties, MessageProperties {

	public static final String buttonPropertiesName = "Button";

	@NestedControlProperties()
	public ButtonColumnEditorProperties getButtonProperties();

	@NestedControlProperties()
	public ButtonColumnEditorProperties getStripedButtonProperties();

	@EBProperty
	public EBValue < String > getButtonWidth();

	/**
	 * The header text is a Txt and opts out of both property sets and components.
	 */
	@EBProperty( supportPropertySet = false, supportComponent = false )
   public EBValue < Txt >    getHeaderText();

	@HtmlElementProps(value = "Button")
	@NestedControlProperties()
	public HtmlElementProperties getButtonHtmlElementProperties();

}
