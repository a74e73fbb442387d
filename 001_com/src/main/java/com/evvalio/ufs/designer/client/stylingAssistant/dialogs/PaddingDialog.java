/*
 * Builds the Swing form for editing a control's padding: a combined "All Sides" value plus left,
 * right, top and bottom, each a sized control made by the property control factory and seeded from
 * initial values keyed by label text. Two flags choose which axes appear. They are stored on the
 * instance and read when the content panel is built, so both constructors call the base
 * setupDialog themselves after the fields are set, while the overridden setupDialog does nothing.
 * The static createPanel holds the layout and is reused by the padding-and-margin dialog, and
 * getPropertyValues reads the five properties back under the same labels.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

public class PaddingDialog extends BaseDialog {
	/**
	 * Java runs these initialisers only after the super constructor returns, so any code the base
	 * constructor reaches still sees false in both fields.
	 */
	private boolean vertical = true;
	private boolean horizontal = true;
	
	/**
	 * This constructor keeps the default true flags, so all five padding controls are shown.
	 */
	public PaddingDialog(PaddingStyleProperties properties, String title, boolean isUnderlyingControlLinked, Map<String, String> initialProperties) {
		super(properties, title, isUnderlyingControlLinked, initialProperties);
		// Setup runs here, after the field initialisers; the overridden setupDialog that the base
		// constructor reaches is empty.
		super.setupDialog(properties, title, isUnderlyingControlLinked, initialProperties);
	}

	public PaddingDialog(PaddingStyleProperties properties, String title,
			boolean isUnderlyingControlLinked, Map<String, String> initialProperties, boolean vertical, boolean horizontal) {
		super(properties, title, isUnderlyingControlLinked, initialProperties);
		// Both flags are assigned before the explicit setup call below, because createContentPanel
		// reads them.
		this.vertical = vertical;
		this.horizontal = horizontal;
		super.setupDialog(properties, title, isUnderlyingControlLinked, initialProperties);
	}
	
	/**
	 * Leaving this empty means that setup during base construction, while the flags are unset,
	 * builds nothing; the real setup comes from each constructor's super.setupDialog call.
	 */
	@Override
	protected void setupDialog(ControlProperties underlyingProperties,
			String title, boolean areUnderlyingPropertiesLinked,
			Map<String, String> initialProperties) {
		//lets please not do anything here. it will bad wrong and ugly. as no fields are initialised
	}
	
	
	@Override
	protected JComponent createContentPanel() {
		FormLayout layout = new FormLayout(
		"pref:grow",
		"pref");
		
		PanelBuilder pb = new PanelBuilder(layout);
		
		pb.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();
		
		pb.add(createPanel(this.factory, (PaddingStyleProperties)this.underlyingProps, this.getInitialProps(), vertical, horizontal), cc.xy(1,1)); 
		
		return pb.getPanel();
	}



	/**
	 * This is the same seven-column grid as the margin panel, but the controls are sized controls.
	 * Example: with vertical true and horizontal false, row 1 stays empty, row becomes 3, and top
	 * and bottom padding are placed on row 3 next to the appended 3dlu spacer on row 2.
	 */
	public static JComponent createPanel(PropertyControlFactory factory, PaddingStyleProperties properties, Map<String,String> initialProperties, boolean vertical, boolean horizontal){
		FormLayout layout = new FormLayout(
				"pref, 3dlu, pref:grow, 15dlu, pref, 3dlu, pref:grow",
				"pref");
				
		PanelBuilder pb = new PanelBuilder(layout);

		String allInit = BaseDialog.getInitialValue(initialProperties, "All Sides:");
		String leftInit = BaseDialog.getInitialValue(initialProperties, "Left Padding:");
		String rightInit = BaseDialog.getInitialValue(initialProperties, "Right Padding:");
		String topInit = BaseDialog.getInitialValue(initialProperties, "Top Padding:");
		String bottomInit = BaseDialog.getInitialValue(initialProperties, "Bottom Padding:");
		
		int row = 1;
		if (vertical && horizontal){
			addRow(pb, factory.createSizedPropertyControl(properties,"allPadding", "All Sides:", allInit), 1, row);
		}
		
		if (horizontal){
			pb.appendRow("3dlu");
			pb.appendRow("pref");
			row +=2;
			addRow(pb, factory.createSizedPropertyControl(properties,"leftPadding", "Left Padding:", leftInit), 1, row );
			addRow(pb, factory.createSizedPropertyControl(properties,"rightPadding", "Right Padding:", rightInit), 5, row);
		}

		if (vertical){
			// Incrementing before appending gives the same index as the horizontal branch, because
			// addRow runs only once both new rows exist.
			row +=2;
			pb.appendRow("3dlu");
			pb.appendRow("pref");
			addRow(pb, factory.createSizedPropertyControl(properties,"topPadding", "Top Padding:", topInit), 1, row );
			addRow(pb, factory.createSizedPropertyControl(properties,"bottomPadding", "Bottom Padding:", bottomInit), 5, row);
		}
		return pb.getPanel();
		
		
	}
	
	/**
	 * The label keys match createPanel's lookups, so the result can be fed back as
	 * initialProperties. None of them clash with the margin keys ("All Sides:" against "All
	 * Margins:"), so the padding-and-margin dialog can merge both maps without loss.
	 */
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties){
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("All Sides:", getPropertyValue(underlyingProperties, "allPadding"));
		properties.put("Left Padding:", getPropertyValue(underlyingProperties, "leftPadding"));
		properties.put("Right Padding:", getPropertyValue(underlyingProperties, "rightPadding"));
		properties.put("Top Padding:", getPropertyValue(underlyingProperties, "topPadding"));
		properties.put("Bottom Padding:", getPropertyValue(underlyingProperties, "bottomPadding"));
		return properties;
	}

	

	/**
	 * This is the same help page the margin dialogs return.
	 */
	@Override
	protected String getHelpPage() {
		return "doc/Styling_Properties_PaddingMargin.htm";
	}

	

}
