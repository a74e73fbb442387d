/*
 * Builds the hyperlink styling dialog as a titled panel with two parts, stacked one above the
 * other. The top part is a global section whose text, background, border and padding-and-margin
 * controls are bound to the whole HyperlinkProperties. The bottom part is a four-column table that
 * gives each link state (hover, visited, linked, active) its own text, background and border
 * control. All controls come from the inherited factory and are fed from underlyingProps, which
 * createContentPanel casts before building either part. The static getPropertyValues is what the
 * matching factory class delegates to.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.field.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.dialogs.BaseDialog;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.hyperlink.HyperlinkProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Dialog whose content replaces the generic BaseDialog panel; the constructor passes everything to
 * BaseDialog unchanged.
 */
public class BaseFieldHyperlinkDialog extends BaseDialog {
	
	public BaseFieldHyperlinkDialog(
			ControlProperties underlyingProperties, 
			String title,
			boolean areUnderlyingPropertiesLinked, 
			Map<String, String> initialProperties) {
		
		super(underlyingProperties, title, areUnderlyingPropertiesLinked, initialProperties);
	}
	
	@Override
	protected JComponent createContentPanel() {
		// The cast throws ClassCastException unless the properties handed to the constructor are
		// HyperlinkProperties.
		HyperlinkProperties props = (HyperlinkProperties)underlyingProps;
		
		// Column 2 takes all spare width between two 5dlu gutters. Rows 1 and 3 hold the global
		// panel and the table, with an 8dlu gap between them and 5dlu below.
		FormLayout layout = new FormLayout (
				"5dlu, pref:grow, 5dlu", // columns
				"pref, 8dlu, pref, 5dlu");// rows
		PanelBuilder pb = new PanelBuilder(layout);
		Border border = new TitledBorder("Hyperlink Properties");
		pb.setBorder(border);
		
		CellConstraints cc = new CellConstraints();
		
		// Both parts use the same factory and the same props, so the global controls and the
		// per-state controls edit one HyperlinkProperties object.
		pb.add(createGlobalPanel (factory, props), cc.xy (2, 1));
		pb.add (createTable (factory, props), cc.xy (2, 3));
		
		return pb.getPanel();
	}

	/**
	 * Each table row is declared with addRow and then filled with a label plus one control per
	 * state, in the order hover, visited, linked, active. Each control is built from that state's
	 * text style object.
	 */
	private JComponent createTable(PropertyControlFactory factory, HyperlinkProperties props) {
		PanelBuilder pb = AssistantUtil.createFourColumnTable();
		
		// Text
		AssistantUtil.addRow(pb, "pref");
		AssistantUtil.addRowToFourColumnTable(
			pb,
			"Text:",
			factory.createTextDialogPopupControl(props.getHoverTextStyle(), "Hover Text:"),
			factory.createTextDialogPopupControl(props.getVisitedTextStyle(), "Visited Text:"),
			factory.createTextDialogPopupControl(props.getLinkedTextStyle(), "Linked Text:"),
			factory.createTextDialogPopupControl(props.getActiveTextStyle(), "Active Text:")
		);
		// Spacers go only between rows, so the border row has none after it.
		AssistantUtil.addRowSpacer(pb);
		
		// Background...
		AssistantUtil.addRow(pb, "pref");
		AssistantUtil.addRowToFourColumnTable(
			pb, 
			"Background:", 
			factory.createBackgroundDialogPopupControl(props.getHoverTextStyle(), "Hover Background:"),
			factory.createBackgroundDialogPopupControl(props.getVisitedTextStyle(), "Visited Background:"),
			factory.createBackgroundDialogPopupControl(props.getLinkedTextStyle(), "Linked Background:"),
			factory.createBackgroundDialogPopupControl(props.getActiveTextStyle(), "Active Background:")
		);
		AssistantUtil.addRowSpacer(pb);
		
		// Border...
		AssistantUtil.addRow(pb, "pref");
		AssistantUtil.addRowToFourColumnTable(
				pb, 
				"Border:", 
				factory.createBorderDialogPopupControl(props.getHoverTextStyle(), "Hover Border:"),
				factory.createBorderDialogPopupControl(props.getVisitedTextStyle(), "Visited Border:"),
				factory.createBorderDialogPopupControl(props.getLinkedTextStyle(), "Linked Border:"),
				factory.createBorderDialogPopupControl(props.getActiveTextStyle(), "Active Border:")
		);
		// The headings must list the states in the same order as the controls in each row, or
		// columns would be labelled wrongly.
		AssistantUtil.createFourColumnTableHeadings(pb, "Properties", "Hover", "Visited", "Linked", "Active");
		
		return pb.getPanel();
	}

	private JComponent createGlobalPanel(PropertyControlFactory factory, HyperlinkProperties props) {
		// Odd rows carry a label in column 1 and its editor in column 3, with 3dlu gaps between
		// rows. The editor column is at least 70dlu wide and grows.
		FormLayout layout = new FormLayout(
				"pref, 3dlu, max(70dlu;pref):grow", // columns
				"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref");// rows
		PanelBuilder panelBuilder = new PanelBuilder (layout);
		
		CellConstraints cc = new CellConstraints();
		
		// Text Interface...
		PropertyPanelControl text =
			factory.createTextDialogPopupControl(props, "Text:");
		// Each PropertyPanelControl yields its own label panel and editor component, which are
		// placed in the same layout row.
		panelBuilder.add(text.createLabelPanel(), cc.xy(1, 1));
		panelBuilder.add(text.createComponent(), cc.xy(3, 1));
		
		// Background Interface...
		PropertyPanelControl backgroundColour =
			factory.createBackgroundDialogPopupControl(props, "Background:");
		panelBuilder.add(backgroundColour.createLabelPanel(), cc.xy(1, 3));
		panelBuilder.add(backgroundColour.createComponent(), cc.xy(3, 3));
		
		// Border Interface...
		PropertyPanelControl border =
			factory.createBorderDialogPopupControl(props, "Border:");
		panelBuilder.add(border.createLabelPanel(), cc.xy(1, 5));
		panelBuilder.add(border.createComponent(), cc.xy(3, 5));
		
		// Padding and Margin Interface...
		PropertyPanelControl pAndM =
			factory.createPaddingAndMarginDialogPopupControl(props, "Padding & Margin:", false, false);
		panelBuilder.add(pAndM.createLabelPanel(), cc.xy(1, 7));
		panelBuilder.add(pAndM.createComponent(), cc.xy(3, 7));
		
		return panelBuilder.getPanel();
	}

	/**
	 * Always returns a new, empty map, whatever properties are passed.
	 */
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties) {
		Map<String, String> properties = 
			new HashMap<String, String> ();
		return properties;
	}
}
