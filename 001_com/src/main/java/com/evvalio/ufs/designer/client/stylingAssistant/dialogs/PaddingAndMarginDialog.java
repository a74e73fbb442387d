package com.evvalio.ufs.designer.client.stylingAssistant.dialogs;

import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.MarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.TitledBorder;

/**
 * Shows padding and margin in two titled groups backed by one properties object. Left and right
 * are always shown. Top, bottom and the all-sides control appear only when the matching supports
 * flag is set.
 */
public class PaddingAndMarginDialog extends BaseDialog {
	
	/**
	 * These final fields are assigned only after super(...) returns, so anything that reads them
	 * from the base constructor sees false.
	 */
	final boolean supportsTopAndBottomPadding;
	final boolean supportsTopAndBottomMargin;
	
	
	public PaddingAndMarginDialog(PaddingAndMarginStyleProperties properties, String title,
			boolean isUnderlyingControlLinked, Map<String, String> initialProperties, boolean supportsTopAndBottomPadding,

			boolean supportsTopAndBottomMargin) {
		super(properties, title, isUnderlyingControlLinked, initialProperties);

		this.supportsTopAndBottomMargin = supportsTopAndBottomMargin;
		this.supportsTopAndBottomPadding = supportsTopAndBottomPadding;
		
		//	this is to make sure that setupDialog is called "again" since it is overridden
		// This is necessary since the subclasses needed their fields initialised before
		// calling the parent constructor which will invoke this method, and all the fields would be null.
		super.setupDialog(properties, title, isUnderlyingControlLinked, initialProperties);
	}

	
	// This method is going to be called from the super constructor, before any of the sub class fields are initialised (scary) 
	// So basically, don't put anything in here, just override the method below to do this 
	@Override
	protected void setupDialog(ControlProperties underlyingProperties,
			String title, boolean areUnderlyingPropertiesLinked,
			Map<String, String> initialProperties) {
		
	}

	protected JComponent createContentPanel() {
		FormLayout layout = new FormLayout(
		"pref:grow",
		"pref, 5dlu, pref");
		
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setDefaultDialogBorder();
		
		CellConstraints cc = new CellConstraints();
		
		// Row 2 is the 5dlu gap between the padding group and the margin group.
		pb.add(createPaddingPanel(), cc.xy(1,1));
		pb.add(createMarginPanel(), cc.xy(1,3)); 
		
		return pb.getPanel();
	}
	
	private  JComponent createPaddingPanel(){
		FormLayout layout = new FormLayout(
		// 5dlu spacing for the border
		"5dlu, pref:grow, 5dlu",
		"pref");
		
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(new TitledBorder("Padding"));
		// This cast, like the margin cast below, needs underlyingProps to be both a
		// PaddingStyleProperties and a MarginStyleProperties, or a ClassCastException is thrown.
		// Both panels read the same initial map, which works because the padding and margin labels
		// differ.
		pb.add(PaddingDialog.createPanel(factory, (PaddingStyleProperties)this.underlyingProps, this.getInitialProps(), this.supportsTopAndBottomPadding, true), new CellConstraints(2, 1));
		
		return pb.getPanel();
	}

	
	private  JComponent createMarginPanel(){
		FormLayout layout = new FormLayout(
		// 5dlu spacing for the border
		"5dlu, pref:grow, 5dlu",
		"pref");
		
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(new TitledBorder("Margin"));
		pb.add(MarginDialog.createPanel(factory, (MarginStyleProperties)this.underlyingProps, this.getInitialProps(), this.supportsTopAndBottomMargin, true), new CellConstraints(2, 1));
		
		return pb.getPanel();
	}
	
	
	/**
	 * The two label sets do not overlap ("All Sides:" vs "All Margins:"), so the second putAll
	 * only adds keys and never overwrites padding values.
	 */
	public static Map<String, String> getPropertyValues(ControlProperties underlyingProperties){
		Map<String, String> properties = new HashMap<String, String>();
		properties.putAll(PaddingDialog.getPropertyValues(underlyingProperties));
		properties.putAll(MarginDialog.getPropertyValues(underlyingProperties));
		return properties;
	}



	@Override
	protected String getHelpPage() {
		return "doc/Styling_Properties_PaddingMargin.htm";
	}

}
