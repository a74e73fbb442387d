/*
 * Declares the text control's property view: the common control and text property sets, plus the
 * text itself as a Txt value that supports neither property sets nor components.
 */
package com.evvalio.ufs.runtime.controls.texts;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.runtime.controls.properties.TextCtrlProperties;
import com.evvalio.ufs.texts.Txt;

public interface TextControlProperties extends CtrlProperties, TextCtrlProperties
{
	@EBProperty(supportPropertySet=false,supportComponent=false)
	EBValue<Txt> getText();
}
