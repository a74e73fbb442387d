/*
 * Builds the Box tab: a Border grid on top, and Padding and Margin grids side by side below, each
 * built as its own nested JGoodies form panel. The border grid has a row of style, width and
 * colour controls for all sides, one row per side, and a collapse combo. Padding and margin each
 * have an all-sides control plus one per side. Every control is registered with the base class
 * under its property name as it is created, so values pushed by name reach it.
 */
package com.evvalio.cssgui.stylePanes;

import com.evvalio.css.CSSConstants;
import com.evvalio.css.CSSDef;
import com.evvalio.cssgui.CSSControl;
import com.evvalio.cssgui.CSSStyleEditorPane;
import com.evvalio.cssgui.controls.CSSComboBox;
import com.evvalio.cssgui.controls.ColourControl;
import com.evvalio.cssgui.controls.NamedSizeControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneColourControl;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneCssComboBox;
import com.evvalio.cssgui.stylePanes.stylePaneControls.StylePaneNamedSizeControl;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class BoxPropertiesPane extends AbstractCSSStyleEditorPane implements CSSStyleEditorPane 
{		
	public BoxPropertiesPane()
	{
		super("Box");
		content.setLayout(new BorderLayout());
		buildPanel();
	}
	
	
	private void buildPanel()
	{
		CSSDef cssDef=CSSDef.getSingleton();
		
		// The top and bottom panels are built first, which registers their controls, and are then
		// stacked with a 13dlu gap between them.
		JPanel top = buildTopPanel(cssDef);
		JPanel bottom = buildBottomPanel(cssDef);

		FormLayout leftLayout=new FormLayout(
				"pref", // columns
				"pref, 13dlu, pref"); // rows
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		
		panelBuilder.setDefaultDialogBorder();
		CellConstraints cc=new CellConstraints();
		panelBuilder.add(top, cc.xy(1,1));
		panelBuilder.add(bottom, cc.xy(1,3));
				
		content.add(panelBuilder.getPanel(), BorderLayout.CENTER);
	}
	

	private JPanel buildTopPanel(CSSDef cssDef)
	{
		JPanel borders = makeBorderPanel(cssDef);
		
		FormLayout leftLayout=new FormLayout(
				"pref", // columns
				"pref, 3dlu, pref"); // rows
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		
		CellConstraints cc=new CellConstraints();
		panelBuilder.addLabel("Border", cc.xy(1,1));
		panelBuilder.add(borders, cc.xy(1,3));
		
		return panelBuilder.getPanel();		
	}
	
	
	private JPanel buildBottomPanel(CSSDef cssDef)
	{
		JPanel padding = makePaddingPanel(cssDef);
		JPanel margin = makeMarginPanel(cssDef);
		
		// Padding goes in column 1 and margin in column 3, with a 13dlu gap column between them.
		FormLayout leftLayout=new FormLayout(
				"pref, 13dlu, pref", // columns
				"pref, 3dlu, pref"); // rows
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		
		CellConstraints cc=new CellConstraints();
		panelBuilder.addLabel("Padding", cc.xy(1,1));
		panelBuilder.addLabel("Margin", cc.xy(3,1));
		panelBuilder.add(padding, cc.xy(1,3));
		panelBuilder.add(margin, cc.xy(3,3));
		
		return panelBuilder.getPanel();
	}
	

	private JPanel makeBorderPanel(CSSDef cssDef)
	{
		// Column 1 holds the side labels, and columns 3, 5 and 7 hold style, width and colour. The
		// odd rows 1 to 13 carry the header, the all-sides row, the four side rows and collapse.
		FormLayout leftLayout=new FormLayout("pref, 3dlu, pref, 3dlu, pref, 3dlu, pref", 
											 "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		CellConstraints cc=new CellConstraints();
		panelBuilder.addLabel("style:", cc.xy(3, 1));
		panelBuilder.addLabel("width:", cc.xy(5, 1));
		panelBuilder.addLabel("color:", cc.xy(7, 1));
		
		panelBuilder.addLabel("all:", cc.xy(1,3));
		panelBuilder.addLabel("top:", cc.xy(1,5));
		panelBuilder.addLabel("right:", cc.xy(1,7));
		panelBuilder.addLabel("bottom:", cc.xy(1,9));
		panelBuilder.addLabel("left:", cc.xy(1,11));
		
		// The description is spliced between "Border" and the attribute, so " top " gives "Border
		// top style", and the single space for the all-sides row gives "Border style".
		makeBorderControls(cssDef, " ", "border-style", "border-width", "border-color", panelBuilder, cc, 3);
		makeBorderControls(cssDef, " top ", "border-top-style", "border-top-width", "border-top-color", panelBuilder, cc, 5);
		makeBorderControls(cssDef, " right ", "border-right-style", "border-right-width", "border-right-color", panelBuilder, cc, 7);
		makeBorderControls(cssDef, " bottom ", "border-bottom-style", "border-bottom-width", "border-bottom-color", panelBuilder, cc, 9);
		makeBorderControls(cssDef, " left ", "border-left-style", "border-left-width", "border-left-color", panelBuilder, cc, 11);
		
		// Collapse goes through the label-and-control overload below, which places its label in
		// column 1 and its combo in column 3 of row 13.
		CSSComboBox borderCollapse = new StylePaneCssComboBox("border-collapse", "Border collapse", cssDef.findProperty("border-collapse").getValues(), false, true);
		addControl(borderCollapse, panelBuilder, "collapse:", 13);
		
		return panelBuilder.getPanel();
	}
	

	private void makeBorderControls(CSSDef cssDef, String description, String style, String width, String color, 
									PanelBuilder panelBuilder, CellConstraints cc, int row)
	{
		// Every style combo shares the border-style choice list and every width control the
		// border-width list, whichever side it edits. Width units come from
		// CSSConstants.LENGTH_UNTS.
		CSSComboBox styleCtrl = new StylePaneCssComboBox(style, "Border"+description+"style", cssDef.findProperty("border-style").getValues(), false, true);
		NamedSizeControl widthCtrl = new StylePaneNamedSizeControl(width, "Border"+description+"width", false, cssDef.findProperty("border-width").getValues(), CSSConstants.LENGTH_UNTS);
		ColourControl colorCtrl = new StylePaneColourControl(color, "Border"+description+"color", this);
		
		// Registered with the base class before being placed, so values pushed by property name
		// reach these controls.
		addControl(styleCtrl);
		addControl(widthCtrl);
		addControl(colorCtrl);
		
		panelBuilder.add(styleCtrl, cc.xy(3,row));
		panelBuilder.add(widthCtrl, cc.xy(5,row));
		panelBuilder.add(colorCtrl, cc.xy(7,row));
	}

	
	private JPanel makePaddingPanel(CSSDef cssDef)
	{
		FormLayout leftLayout=new FormLayout("pref, 3dlu, pref", 
											 "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		CellConstraints cc=new CellConstraints();
		
		// All five controls share the value list of the padding property and the units from
		// CSSConstants.SIZE_UNITS, whichever side they edit.
		NamedSizeControl all = new StylePaneNamedSizeControl("padding", "Padding", false, cssDef.findProperty("padding").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl top = new StylePaneNamedSizeControl("padding-top", "Padding top", false, cssDef.findProperty("padding").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl right = new StylePaneNamedSizeControl("padding-right", "Padding right", false, cssDef.findProperty("padding").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl bottom = new StylePaneNamedSizeControl("padding-bottom", "Padding bottom", false, cssDef.findProperty("padding").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl left = new StylePaneNamedSizeControl("padding-left", "Padding left", false, cssDef.findProperty("padding").getValues(), CSSConstants.SIZE_UNITS);
		
		addControl(all);
		addControl(top);
		addControl(right);
		addControl(bottom);
		addControl(left);
		
		// Labels go in column 1 and controls in column 3 on the odd rows 1 to 9, matching the
		// five-row layout above.
		panelBuilder.addLabel("all:", cc.xy(1,1));
		panelBuilder.addLabel("top:", cc.xy(1,3));
		panelBuilder.addLabel("right:", cc.xy(1,5));
		panelBuilder.addLabel("bottom:", cc.xy(1,7));
		panelBuilder.addLabel("left:", cc.xy(1,9));
		
		panelBuilder.add(all, cc.xy(3,1));
		panelBuilder.add(top, cc.xy(3,3));
		panelBuilder.add(right, cc.xy(3,5));
		panelBuilder.add(bottom, cc.xy(3,7));
		panelBuilder.add(left, cc.xy(3,9));
				
		return panelBuilder.getPanel();
	}
	
	
	private JPanel makeMarginPanel(CSSDef cssDef)
	{
		FormLayout leftLayout=new FormLayout("pref, 3dlu, pref", 
											 "pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");
		PanelBuilder panelBuilder=new PanelBuilder(leftLayout);
		CellConstraints cc=new CellConstraints();
		
		// Same layout as padding, with every side using the value list of the margin property.
		NamedSizeControl all = new StylePaneNamedSizeControl("margin", "Margin", false, cssDef.findProperty("margin").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl top = new StylePaneNamedSizeControl("margin-top", "Margin top", false, cssDef.findProperty("margin").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl right = new StylePaneNamedSizeControl("margin-right", "Margin right", false, cssDef.findProperty("margin").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl bottom = new StylePaneNamedSizeControl("margin-bottom", "Margin bottom", false, cssDef.findProperty("margin").getValues(), CSSConstants.SIZE_UNITS);
		NamedSizeControl left = new StylePaneNamedSizeControl("margin-left", "Margin left", false, cssDef.findProperty("margin").getValues(), CSSConstants.SIZE_UNITS);
		
		addControl(all);
		addControl(top);
		addControl(right);
		addControl(bottom);
		addControl(left);
		
		panelBuilder.addLabel("all:", cc.xy(1,1));
		panelBuilder.addLabel("top:", cc.xy(1,3));
		panelBuilder.addLabel("right:", cc.xy(1,5));
		panelBuilder.addLabel("bottom:", cc.xy(1,7));
		panelBuilder.addLabel("left:", cc.xy(1,9));
		
		panelBuilder.add(all, cc.xy(3,1));
		panelBuilder.add(top, cc.xy(3,3));
		panelBuilder.add(right, cc.xy(3,5));
		panelBuilder.add(bottom, cc.xy(3,7));
		panelBuilder.add(left, cc.xy(3,9));
				
		return panelBuilder.getPanel();
	}
	

	
	
	
	/**
	 * Overload of the base addControl that also puts a label in column 1 and the control, cast to
	 * JComponent, in column 3 of the given row.
	 */
	public void addControl(CSSControl control, PanelBuilder panelBuilder, String text, int yrow)
	{
		super.addControl(control);

		panelBuilder.addLabel(text, new CellConstraints(1, yrow));
		panelBuilder.add((JComponent)control, new CellConstraints(3, yrow));
	}
	

}
