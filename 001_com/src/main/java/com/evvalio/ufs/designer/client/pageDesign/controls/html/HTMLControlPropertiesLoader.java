/*
 * Loads the HTML control's rows in the component properties panel. It adds an HTML Text group with
 * a popup text row only when local value overriding is unsupported, and enables that row according
 * to whether the control is linked or read-only.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.html;

import com.evvalio.ufs.designer.client.pageDesign.editors.ControlPropertiesLoader;
import com.evvalio.ufs.runtime.controls.html.HTMLControlProperties;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

public class HTMLControlPropertiesLoader extends ControlPropertiesLoader
{
	private static final String HTML_TEXT_GROUP = "HTML Text";
	protected HTMLTextPropertyRow htmlTextRow;

	public void loadProperties()
	{
		super.loadProperties();

		// when the local value cannot be overridden, add an explicit HTML text property
		if (overrideLocalValueUnsupported())
		{
			HTMLControlProperties controlProperties = (HTMLControlProperties) getControlProperties();
			addGroup(HTML_TEXT_GROUP);
			htmlTextRow = new HTMLTextPropertyRow(componentPropertiesView(), HTML_TEXT_GROUP,
					EBValueUtil.getTextRefId(controlProperties.getHtmlText()), getControl(), getControl(),
					20);
			addPropertyRow(HTML_TEXT_GROUP, htmlTextRow);
		}
	}

	protected boolean supportsDisplayOnly()
	{
		// HTML controls do not support display-only mode
		return false;
	}

	public void setControlState()
	{
		super.setControlState();
		// This is the same test as in loadProperties, the only place htmlTextRow is created, so
		// loadProperties must run first or the row is null.
		if (overrideLocalValueUnsupported())
		{
			boolean enabled = !isLinkedOrReadonly(getControl());
			htmlTextRow.setEnabled(enabled);
		}
	}
}
