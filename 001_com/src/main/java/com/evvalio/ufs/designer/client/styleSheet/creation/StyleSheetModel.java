/*
 * Holds editable copies of a style sheet's text, external flag and external URL, taken from the
 * entity at construction; the setters change only these copies until endEdit writes them back.
 */
package com.evvalio.ufs.designer.client.styleSheet.creation;

import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.ufs.kernel.presentation.StyleSheet;

public class StyleSheetModel implements AbstractModel
{
	private final StyleSheet styleSheet;
	private String styleSheetText;
	private boolean external;
	private String externalUrl;
	
	public StyleSheetModel(StyleSheetEditor editor, StyleSheet styleSheet)
	{
		this.styleSheet = styleSheet;
		styleSheetText = styleSheet.getStyleSheetText();
		external = styleSheet.isExternal();
		externalUrl = styleSheet.getExternalUrl();
	}

	public void endEdit()
	{
		// The external flag decides which value survives: external keeps the URL and clears the
		// text, while internal keeps the text and clears the URL, so the entity never receives
		// both.
		styleSheet.setExternalUrl(external ? externalUrl : null);
		styleSheet.setStyleSheetText(external ? null : styleSheetText);
	}
	
	public String getStyleSheetText() {return styleSheetText;}
	
	public void setStyleSheetText(String styleSheetText) {this.styleSheetText = styleSheetText;}
	
	public boolean isExternal() {return external;}
	
	public void setExternal(boolean external) {this.external = external;}
	
	public String getExternalUrl() {return externalUrl;}
	
	public void setExternalUrl(String externalUrl) {this.externalUrl = externalUrl;}
}
