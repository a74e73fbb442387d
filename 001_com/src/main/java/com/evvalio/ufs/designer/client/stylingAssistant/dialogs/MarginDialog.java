/*
 * Builds the Swing form for editing a control's margins: one combined value plus left, right, top
 * and bottom, each made by the property control factory and seeded from a map of initial values
 * keyed by label text. The static createPanel does the layout and is also used by the
 * padding-and-margin dialog. This dialog's own content panel only wraps it with a dialog border
 * and asks for both axes. The static getPropertyValues reads the same five properties back under
 * the same label keys, so its result can serve as the initial-values map of a later dialog.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class MarginDialog extends BaseDialog {
	

	public MarginDialog(MarginStyleProperties marginProperties, String title, boolean isUnderlyingControlLinked, Map<String, String> initialProperties) {
		super(marginProperties, title, isUnderlyingControlLinked, initialProperties);
	}



	/**
	 * The panel uses a single growing cell, and passing true for both flags means all five margin
	 * controls appear.
	 */
	protected JComponent createContentPanel() {
		FormLayout layout = new FormLayout(
		"pref:grow",
		"pref");
		
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();
		
		pb.add(createPanel(this.factory, (MarginStyleProperties)this.underlyingProps, this.getInitialProps(), true, true), cc.xy(1,1)); 
		
		return pb.getPanel();
	}



	/**
	 * The grid has two pairs of a pref column and a growing column (1 with 3, and 5 with 7),
	 * separated by a 15dlu gap, and a row pair is appended for each enabled axis. With both flags
	 * true, "All Margins" fills row 1, horizontal adds rows 2–3 with left and right on row 3, and
	 * vertical adds rows 4–5 with top and bottom on row 5. With only vertical, row 1 stays an
	 * empty pref row and top and bottom land on row 3.
	 */
	public static JComponent createPanel(PropertyControlFactory factory, MarginStyleProperties properties, Map<String,String> initialProperties, boolean vertical, boolean horizontal){
		FormLayout layout = new FormLayout(
		"pref, 3dlu, pref:grow, 15dlu, pref, 3dlu, pref:grow",
		"pref");
		
		PanelBuilder pb = new PanelBuilder(layout);

		String allInit = BaseDialog.getInitialValue(initialProperties, "All Margins:");
		String leftInit = BaseDialog.getInitialValue(initialProperties, "Left Margin:");
		String rightInit = BaseDialog.getInitialValue(initialProperties, "Right Margin:");
		String topInit = BaseDialog.getInitialValue(initialProperties, "Top Margin:");
		String bottomInit = BaseDialog.getInitialValue(initialProperties, "Bottom Margin:");
		
		int row = 1;
		// The combined control is added only when both axes are enabled.
		if (vertical && horizontal){
			addRow(pb, factory.createMarginPropertyControl(properties, "allMargin", "All Margins:", allInit), 1, row );
		}
		
		if (horizontal){
			// The spacer and content rows must exist before addRow targets the new index, and row
			// steps by 2 to pass over the spacer.
			pb.appendRow("3dlu");
			pb.appendRow("pref");
			row += 2;
			addRow(pb, factory.createMarginPropertyControl(properties,"leftMargin", "Left Margin:",leftInit), 1, row  );
			addRow(pb, factory.createMarginPropertyControl(properties,"rightMargin", "Right Margin:", rightInit), 5, row  );
		}

		if (vertical){
			pb.appendRow("3dlu");
			pb.appendRow("pref");
			row +=2;
			addRow(pb, factory.createMarginPropertyControl(properties,"topMargin", "Top Margin:", topInit),1,row );
			addRow(pb, factory.createMarginPropertyControl(properties,"bottomMargin", "Bottom Margin:", bottomInit), 5, row );
		}
		return pb.getPanel();
	}

	
	
	 
	/**
	 * Each key is the label string that createPanel looks up, paired with the property name it
	 * hands to the factory.
	 */
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties){
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("All Margins:", getPropertyValue(underlyingProperties, "allMargin"));
		properties.put("Left Margin:", getPropertyValue(underlyingProperties, "leftMargin"));
		properties.put("Right Margin:", getPropertyValue(underlyingProperties, "rightMargin"));
		properties.put("Top Margin:", getPropertyValue(underlyingProperties, "topMargin"));
		properties.put("Bottom Margin:", getPropertyValue(underlyingProperties, "bottomMargin"));
		return properties;
	}



	/**
	 * This help page is shared with the padding dialog and the combined padding-and-margin dialog.
	 */
	@Override
	protected String getHelpPage() {
		return "doc/Styling_Properties_PaddingMargin.htm";
	}

	

}
