/*
 * Builds the styling assistant's simple property panel as a two-column form, with labels on the
 * left and editor components on the right. Each static createPanel overload starts with a Text row
 * and then adds Background and Border rows. It then adds one of three last sections: horizontal
 * alignment, padding and margin, or padding. Every section is skipped when its properties argument
 * is null. The add helpers share one PanelBuilder and CellConstraints and pass a row counter
 * along, so each new section lands below the last. The instance side builds an advanced-properties
 * table holding a single style-and-class entry for the selected control.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyTablePanel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.types.LayoutStyleAndClassProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.CtrlProperties;
import com.evvalio.ufs.runtime.controls.properties.BackgroundStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.BorderStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.ControlProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingAndMarginStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.PaddingStyleProperties;
import com.evvalio.ufs.runtime.controls.properties.TextStyleProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Panel for a selected control that takes the base panel's model, control, title and grid
 * description, and adds an advanced-properties tab showing the control's CSS class and style.
 */
public class SimpleControlPropertyPanel extends BaseControlPropertyPanel {

	public SimpleControlPropertyPanel(final AssistantModel assistantModel, final AssistantControl selectedControl, final String title, final String gridDescription) {

		super(assistantModel, selectedControl, title, gridDescription);
		initialise();
	}
	
	/**
	 * Creates a panel with text, background, border and horizontal alignment rows; the padding and margin
	 * arguments are not used.
	 */
	public static JComponent createPanel(final PropertyControlFactory helper, final TextStyleProperties textStyles,
			final BackgroundStyleProperties bgStyles, final BorderStyleProperties borderStyles, 
			final PaddingAndMarginStyleProperties paddingAndMarginStyles, boolean verticalPaddingOnly, boolean verticalMarginOnly,
			final ControlProperties controlProperties) {

			PanelBuilder pb = createPanelBuilder();
			CellConstraints cc = new CellConstraints();
			// Row is the number of the last form row that got a section. Starting at 1 makes the
			// first section added after Text land on row 3: with Text present, addRows appends a
			// spacer and a content row (rows 2 and 3); without it, addRows appends three rows. In
			// both cases row becomes 3.
			int row = 1;
			
			addText(helper, textStyles, pb, cc);
			row = addBackground(helper, bgStyles, pb, cc, row);
			row = addBorder(helper, borderStyles, pb, cc, row);
			row = addHAlign(helper, controlProperties, pb, cc, row);

			return pb.getPanel();
		}
	
	/**
	 * Same as the overload above, but ends with a combined padding-and-margin row. The two
	 * vertical flags go to the factory unchanged.
	 */
	public static JComponent createPanel(final PropertyControlFactory helper, final TextStyleProperties textStyles,
			final BackgroundStyleProperties bgStyles, final BorderStyleProperties borderStyles, 
			final PaddingAndMarginStyleProperties paddingAndMarginStyles, boolean verticalPaddingOnly, boolean verticalMarginOnly) {

			PanelBuilder pb = createPanelBuilder();
			CellConstraints cc = new CellConstraints();
			int row = 1;
			
			addText(helper, textStyles, pb, cc);
			row = addBackground(helper, bgStyles, pb, cc, row);
			row = addBorder(helper, borderStyles, pb, cc, row);
			row = addSpace(helper, paddingAndMarginStyles, verticalPaddingOnly, verticalMarginOnly, pb, cc, row);

			return pb.getPanel();
		}
	
	/**
	 * Variant that ends with a padding-only row. Its padding properties type differs from the
	 * padding-and-margin overload.
	 */
	public static JComponent createPanel(final PropertyControlFactory helper, final TextStyleProperties textStyles,
			final BackgroundStyleProperties bgStyles, final BorderStyleProperties borderStyles, 
			final PaddingStyleProperties paddingStyles, boolean verticalPaddingOnly) {

			PanelBuilder pb = createPanelBuilder();
			CellConstraints cc = new CellConstraints();
			int row = 1;
			
			addText(helper, textStyles, pb, cc);
			row = addBackground(helper, bgStyles, pb, cc, row);
			row = addBorder(helper, borderStyles, pb, cc, row);
			row = addPadding(helper, paddingStyles, verticalPaddingOnly, pb, cc, row);

			return pb.getPanel();
		}
	
	private static PanelBuilder createPanelBuilder() {
		// Column 1 holds the label panels at preferred width, column 2 is a 3dlu gap, and column 3
		// holds the editors, at least 70dlu wide and taking any extra width. Rows start empty and
		// are appended as each section is added.
		FormLayout layout = new FormLayout( "pref, 3dlu, max(70dlu;pref):grow", "");
		return new PanelBuilder(layout);
	}

	private static int addPadding(final PropertyControlFactory helper, final PaddingStyleProperties paddingStyles, boolean verticalPaddingOnly, 
			PanelBuilder pb, CellConstraints cc, int row) {
		
		if (paddingStyles != null) {
			
			addRows(pb);
			// Moving on by two matches the spacer and content rows that addRows appends once the
			// form already has rows. The other section helpers follow the same pattern, so the
			// returned row is always the content row just filled.
			row += 2;
			
			PropertyPanelControl borderPopup = helper.createPaddingDialogPopupControl(paddingStyles, "Padding:");
			pb.add(borderPopup.createLabelPanel(), cc.xy(1, row));
			pb.add(borderPopup.createComponent(), cc.xy(3, row));
		}
		
		return row;
	}
	
	private static int addSpace(final PropertyControlFactory helper, final PaddingAndMarginStyleProperties paddingAndMarginStyles, boolean verticalPaddingOnly, boolean verticalMarginOnly, 
			PanelBuilder pb, CellConstraints cc, int row) {
		
		if (paddingAndMarginStyles != null) {
			
			addRows(pb);
			row += 2;
			
			PropertyPanelControl borderPopup = helper.createPaddingAndMarginDialogPopupControl(paddingAndMarginStyles, "Padding & Margin:", verticalPaddingOnly, verticalMarginOnly);
			pb.add(borderPopup.createLabelPanel(), cc.xy(1, row));
			pb.add(borderPopup.createComponent(), cc.xy(3, row));
		}
		
		return row;
	}

	private static int addHAlign(final PropertyControlFactory helper, final ControlProperties controlProperties, 
			PanelBuilder pb, CellConstraints cc, int row) {
		
		if (controlProperties != null) {
			
			addRows(pb);
			row += 2;
			
			// Binds the "hAlign" property to a combo whose choices and values come from
			// HorizontalAlignHandler.
			PropertyPanelControl align = helper.createComboPropertyControl(controlProperties, "hAlign", "Alignment:", null, new HorizontalAlignHandler());
			pb.add(align.createLabelPanel(), cc.xy(1, row));
			pb.add(align.createComponent(), cc.xy(3, row));
		}
		
		return row;
	}

	private static int addBorder(final PropertyControlFactory helper, final BorderStyleProperties borderStyles, 
			PanelBuilder pb, CellConstraints cc, int row) {
		
		if (borderStyles != null) {
			
			addRows(pb);
			row += 2;
			
			PropertyPanelControl borderPopup = helper.createBorderDialogPopupControl(borderStyles, "Border:");
			pb.add(borderPopup.createLabelPanel(), cc.xy(1, row));
			pb.add(borderPopup.createComponent(), cc.xy(3, row));
		}
		
		return row;
	}

	private static int addBackground(final PropertyControlFactory helper, final BackgroundStyleProperties bgStyles, 
			PanelBuilder pb, CellConstraints cc, int row) {
		
		if (bgStyles != null) {
			
			addRows(pb);
			row += 2;
			
			PropertyPanelControl backgroundPopup = helper.createBackgroundDialogPopupControl(bgStyles, "Background:");
			pb.add(backgroundPopup.createLabelPanel(), cc.xy(1, row));
			pb.add(backgroundPopup.createComponent(), cc.xy(3, row));
		}
		
		
		return row;
	}

	private static void addText(final PropertyControlFactory helper, final TextStyleProperties textStyles,
			PanelBuilder pb, CellConstraints cc) {
		
		if (textStyles != null) {
			
			// Text is always placed on row 1 and does not advance the row counter. It must
			// therefore be added before any other section, while the form still has no rows.
			pb.appendRow("pref");
			
			PropertyPanelControl textPopup = helper.createTextDialogPopupControl(textStyles, "Text:");
			pb.add(textPopup.createLabelPanel(), cc.xy(1, 1));
			pb.add(textPopup.createComponent(), cc.xy(3, 1));
		}
	}
	
	/**
	 * Adds one pref row for a section. A 3dlu spacer goes before it unless the panel is still
	 * empty; then two empty pref rows go before it instead, so the section lands on row 3 as the
	 * caller expects and the first section has no leading gap.
	 */
	private static void addRows(PanelBuilder pb) {
		if (pb.getRowCount() > 0) {
			//add spacer row
			pb.appendRow("3dlu");
		} else {
			pb.appendRow("pref");
			pb.appendRow("pref");
		}
		
		pb.appendRow("pref");
	}
	
	@Override
	protected JComponent createAdvancedPropertiesPanel() {
		// Reads the CtrlProperties of the control wrapped by the selected assistant control. Its
		// CSS class and style feed the single advanced property.
		final CtrlProperties controlProperties = getControl().getControl().getControlProperties();
		
		final Collection<AdvancedProperty> advancedProperties = new ArrayList<AdvancedProperty>();
		
		advancedProperties.add(new LayoutStyleAndClassProperty(getModel(), getControl(), "Style", "Style", controlProperties.getCssClass(), controlProperties.getStyle()));
		// The TreeMap holds one group, keyed by this panel's item name, which the table panel
		// shows as the only category.
		final Map<String, Collection<AdvancedProperty>> props = new TreeMap<String, Collection<AdvancedProperty>>();
		props.put(getItemName(), advancedProperties);
		
		return new AdvancedPropertyTablePanel(getModel(), props, getControl());
	}
}
