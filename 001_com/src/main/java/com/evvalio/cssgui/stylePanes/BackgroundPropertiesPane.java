/*
 * Builds the Background tab: controls for background colour, image, repeat, attachment and
 * position, laid out as label and control pairs in a two-column form. Each control is registered
 * with the base class under its property name, so values pushed by name reach it, and is placed on
 * the form in the same call.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.css.CSSDef;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneColourControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneCssComboBox;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class BackgroundPropertiesPane extends AbstractCSSStyleEditorPane implements CSSStyleEditorPane 
{		
	public BackgroundPropertiesPane()
	{
		super("Background");
		content.setLayout(new BorderLayout());
		buildPanel();
	}
	
	
	private void buildPanel()
	{
		// Each combo box takes its choice list from the definition of its own property, so
		// findProperty must find a definition for every name used here.
		CSSDef cssDef=CSSDef.getSingleton();
		
		ColourControl backgroundColor = new StylePaneColourControl("background-color", "Background color", this);
		CSSComboBox backgroundImage = new StylePaneCssComboBox("background-image", "Background image", cssDef.findProperty("background-image").getValues(), true, true);
		CSSComboBox backgroundRepeat = new StylePaneCssComboBox("background-repeat", "Background repeat", cssDef.findProperty("background-repeat").getValues(), false, true);
		CSSComboBox backgroundAttachment = new StylePaneCssComboBox("background-attachment", "Background attachment", cssDef.findProperty("background-attachment").getValues(), false, true);
		CSSComboBox backgroundPosition = new StylePaneCssComboBox("background-position", "Background poistion", cssDef.findProperty("background-position").getValues(), false, true);

		// Odd rows hold controls and even rows are 3dlu gaps, so the five controls sit in rows 1,
		// 3, 5, 7 and 9, and row 11 stays empty.
		FormLayout leftLayout=new FormLayout("pref, 3dlu, pref", // columns
			"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref"); // rows
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		panelBuilder.setDefaultDialogBorder();

		addControl(backgroundColor, "Background color:", panelBuilder, 1);
		addControl(backgroundImage, "Background image:", panelBuilder, 3);
		addControl(backgroundRepeat, "Background repeat:", panelBuilder, 5);
		addControl(backgroundAttachment, "Background attachment:", panelBuilder, 7);
		addControl(backgroundPosition, "Background position:", panelBuilder, 9);

		content.add(panelBuilder.getPanel(), BorderLayout.CENTER);
	}
	

	
	/**
	 * Puts the label in column 1 and the control in column 3, with column 2 as the gap. The
	 * control must also be a JComponent to be placed.
	 */
	public void addControl(CSSControl control, String txt, PanelBuilder panelBuilder, int yrow)
	{
		super.addControl(control);
		panelBuilder.addLabel(txt, new CellConstraints(1, yrow));
		panelBuilder.add((JComponent)control, new CellConstraints(3, yrow));
	}
	
	
}
