/*
 * Builds the Button tab of the button column styling assistant. createPropertiesPanel stacks two
 * sections in a padded JGoodies form: a width row for the button, and a striped table. Each row of
 * that table pairs a control for the normal button properties with one for the striped button
 * properties. All property controls come from a single PropertyControlFactory bound to this panel.
 * They read and edit the ButtonColumnProperties of the control being styled.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.buttons.ButtonColumnProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class ButtonPropertyPanel extends BaseControlPropertyPanel
{
	public ButtonPropertyPanel( AssistantModel model, AssistantControl control, String itemName, String propertiesTitle )
	{
		super( model, control, itemName, propertiesTitle );
		initialise();
	}

	protected JComponent createPropertiesPanel()
	{
		final PropertyControlFactory factory = new PropertyControlFactory( this );
		// The cast assumes the styled control holds ButtonColumnProperties; any other properties
		// type throws ClassCastException here.
		ButtonColumnProperties props = (ButtonColumnProperties) getControl().getControl().getControlProperties();
		// The columns are 5dlu margins around a growing centre column. The rows place the button
		// section at row 1 and the table at row 3, each followed by a 5dlu gap.
		FormLayout layout = new FormLayout( "5dlu, pref:grow, 5dlu", "pref, 5dlu, pref, 5dlu" );
		PanelBuilder pb = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();

		pb.add( createButtonProperties( factory, props ), cc.xy( 2, 1 ) );
		pb.add( createTable( factory, props ), cc.xy( 2, 3 ) );

		return pb.getPanel();
	}

	private JComponent createButtonProperties( PropertyControlFactory factory, ButtonColumnProperties props )
	{
		// The label sits in column 1 and the editor in column 3, past a 3dlu gap; the editor
		// column is at least 70dlu wide and takes any extra width.
		FormLayout layout = new FormLayout( "pref, 3dlu, max(70dlu;pref):grow", "pref" );
		PanelBuilder pb = new PanelBuilder( layout );
		CellConstraints cc = new CellConstraints();

		// The width control is bound to the "buttonWidth" property; the trailing null is passed on
		// to the factory unchanged.
		PropertyPanelControl width = factory.createSizedPropertyControl( props, "buttonWidth", "Width:", null );
		pb.add( width.createLabelPanel(), cc.xy( 1, 1 ) );
		pb.add( width.createComponent(), cc.xy( 3, 1 ) );

		return pb.getPanel();
	}

	private JComponent createTable( PropertyControlFactory factory, ButtonColumnProperties props )
	{
		// Text, background, border and padding each follow the same three steps: add a pref row,
		// fill it with a label, a normal-button control and a striped-button control, then add a
		// spacer. Padding is last and gets no spacer.
		PanelBuilder pb = AssistantUtil.createColumnStripeTable();
		AssistantUtil.addRow( pb, "pref" );
		AssistantUtil.addRowToColumnStripeTable( pb, "Text:",
				factory.createTextDialogPopupControl( props.getButtonProperties(), "Text:" ),
				factory.createTextDialogPopupControl( props.getStripedButtonProperties(), "Stripe Text:" ) );
		AssistantUtil.addRowSpacer( pb );

		AssistantUtil.addRow( pb, "pref" );
		AssistantUtil.addRowToColumnStripeTable( pb, "Background:",
				factory.createBackgroundDialogPopupControl( props.getButtonProperties(), "Background:" ),
				factory.createBackgroundDialogPopupControl( props.getStripedButtonProperties(), "Stripe Background:" ) );
		AssistantUtil.addRowSpacer( pb );

		AssistantUtil.addRow( pb, "pref" );
		AssistantUtil.addRowToColumnStripeTable( pb, "Border:",
				factory.createBorderDialogPopupControl( props.getButtonProperties(), "Border:" ),
				factory.createBorderDialogPopupControl( props.getStripedButtonProperties(), "Stripe Border:" ) );
		AssistantUtil.addRowSpacer( pb );

		AssistantUtil.addRow( pb, "pref" );
		AssistantUtil.addRowToColumnStripeTable( pb, "Padding:",
				factory.createPaddingDialogPopupControl( props.getButtonProperties(), "Padding:" ),
				factory.createPaddingDialogPopupControl( props.getStripedButtonProperties(), "Stripe Padding:" ) );

		// The headings are added only after all four property rows are in place.
		AssistantUtil.createColumnStripeTableHeadings( pb );

		return pb.getPanel();
	}

	/**
	 * Returning false tells the base panel that this tab has no advanced properties section.
	 */
	protected boolean hasAdvancedPropertiesPanel()
	{
		return false;
	}
}
