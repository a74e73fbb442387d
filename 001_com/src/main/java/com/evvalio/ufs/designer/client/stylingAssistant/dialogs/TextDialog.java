/*
 * Builds the Swing form for text styling: bold, italic, font family, size, colour, decoration
 * lines and line height, each made by the property control factory against the same underlying
 * properties. The weight, style and decoration combos take their choices from shared handler
 * singletons, and the font combo takes CSSUtil's list of font families. Initial values are looked
 * up by label text, and the static getPropertyValues returns the current values under those same
 * labels.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.css.CSSUtil;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.DecorationHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontStyleHandler;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.textProperties.FontWeightHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class TextDialog extends BaseDialog {
	
	
	/**
	 * Null goes to the base constructor as the initial-values map; the label lookups in
	 * createContentPanel go through the base class's instance getInitialValue.
	 */
	public TextDialog(ControlProperties underlyingTextProperties, String title, boolean isUnderlyingControlLinked) {
		super(underlyingTextProperties, title, isUnderlyingControlLinked, null);
	}


	protected JComponent createContentPanel() {
		// Seven pref rows at odd indices 1 to 13 sit between 3dlu spacer rows, and the calls below
		// target them in order: bold at 1, italic at 3, font at 5, size at 7, color at 9, lines at
		// 11 and line height at 13.
		FormLayout layout = new FormLayout(
		"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref:grow",
		"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		
		PanelBuilder pb = new PanelBuilder(layout);

		pb.setDefaultDialogBorder();
		

		// These keys are the same strings, trailing colon included, that getPropertyValues writes,
		// so a map from it can supply the initial values.
		String boldInit = getInitialValue("Bold:");
		String italicInit = getInitialValue("Italic:");
		String fontInit = getInitialValue("Font:");  
		String colourInit = getInitialValue("Color:");
		String sizeInit = getInitialValue("Size:");
		String lineheightInit = getInitialValue("Line Height:");
		String decorationInit = getInitialValue("Lines:");
		
	
		
			// Each call passes 5 as its last argument; the screen order differs from the order in
			// which the initial values are read above.
			addRowWithSpan(pb, this.factory.createComboPropertyControl(this.underlyingProps,"textBold", "Bold:", boldInit, FontWeightHandler.singleton),1, 5);
			addRowWithSpan(pb, this.factory.createComboPropertyControl(this.underlyingProps,"textItalic", "Italic:", italicInit, FontStyleHandler.singleton), 3, 5);
			// The font combo gets its choices from CSSUtil rather than from a handler singleton,
			// and takes an extra true flag.
			addRowWithSpan(pb, this.factory.createComboPropertyControl(this.underlyingProps,"textFont", "Font:", fontInit, CSSUtil.getListOfFontFamilies(), true), 5, 5);
			addRowWithSpan(pb, this.factory.createSizedPropertyControl(this.underlyingProps,"textSize", "Size:", sizeInit), 7, 5);
			addRowWithSpan(pb, this.factory.createColourPropertyControl(this.underlyingProps,"textColor", "Color:", colourInit), 9, 5);
			addRowWithSpan(pb, this.factory.createComboPropertyControl(this.underlyingProps,"textDecoration", "Lines:", decorationInit, DecorationHandler.singleton), 11, 5);
			addRowWithSpan(pb, this.factory.createSizedPropertyControl(this.underlyingProps, "lineHeight", "Line Height:", lineheightInit), 13, 5);
	
		
		return pb.getPanel();
	}
	
	/**
	 * There is one entry per control, seven in all, using the same property names as
	 * createContentPanel.
	 */
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties){
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("Font:",getPropertyValue(underlyingProperties, "textFont") );
		properties.put("Color:", getPropertyValue(underlyingProperties, "textColor"));
		properties.put("Bold:", getPropertyValue(underlyingProperties, "textBold"));
		properties.put("Italic:", getPropertyValue(underlyingProperties, "textItalic"));
		properties.put("Size:", getPropertyValue(underlyingProperties, "textSize"));
		properties.put("Lines:", getPropertyValue(underlyingProperties, "textDecoration"));
		properties.put("Line Height:", getPropertyValue(underlyingProperties, "lineHeight"));
		return properties;
	}


	/**
	 * Text styling has its own help page, separate from the one shared by the padding and margin
	 * dialogs.
	 */
	@Override
	protected String getHelpPage() {
		return "doc/Styling_Properties_Texts.htm";
	}

}
