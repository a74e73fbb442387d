/*
 * Gathers the generic control, hyperlink and message property views for a field control and adds a
 * nested group of HTML element properties for its editor input.
 */
package com.evvalio.ufs.runtime.controls.fields;

import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.NestedControlProperties;
import com.evvalio.ufs.runtime.controls.messages.MessageProperties;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;

public interface BaseFieldControlProperties extends
    CtrlProperties, BaseFieldHyperlinkProperties, MessageProperties
{
    String editorPropertiesName = "Editor Input";

    @HtmlElementProps(editorPropertiesName)
    @NestedControlProperties
    HtmlElementProperties getEditorHtmlElementProperties();


}
