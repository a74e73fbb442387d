/*
 * Adds a single HTML text property, an EBValue of Txt, to the common control properties, and marks
 * it as supporting neither property sets nor components.
 */
package com.evvalio.ufs.runtime.controls.html;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.ertc.EBProperty;
import com.evvalio.ufs.runtime.controls.properties.EBValue;
import com.evvalio.ufs.texts.Txt;

@SuppressWarnings("all")
public interface HTMLControlProperties extends CtrlProperties {
  @EBProperty(supportPropertySet = false, supportComponent = false)
  public EBValue<Txt> getHtmlText();
}
