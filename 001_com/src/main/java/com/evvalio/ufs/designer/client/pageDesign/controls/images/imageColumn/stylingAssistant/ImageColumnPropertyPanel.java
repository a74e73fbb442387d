/*
 * Shows an image column's image settings as a property panel with a single row. The row holds one
 * image picker for the normal image and one for the striped image. Both image style property sets
 * are read from the column control's properties, which must be ImageColumnProperties. Each set is
 * handed to a control factory built on this panel. No advanced properties panel is offered.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantUtil;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.runtime.controls.images.ImageColumnProperties;
import com.evvalio.ufs.runtime.controls.properties.ImageStyleProperties;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComponent;

public class ImageColumnPropertyPanel extends BaseControlPropertyPanel
{
	public ImageColumnPropertyPanel( AssistantModel assistantModel,
								 	 AssistantControl tableControl,
								 	 String controlItemName,
								 	 String displayName )
	{
		super( assistantModel, tableControl, controlItemName, displayName );
		// initialise runs last in the constructor, after the base constructor has received the
		// model, control and names.
		initialise();
	}

	protected JComponent createPropertiesPanel()
	{
		PropertyControlFactory propertyControlFactory = new PropertyControlFactory( this );

		// This cast throws ClassCastException if the wrapped control's properties are not
		// ImageColumnProperties.
		ImageColumnProperties imageColumnProperties = (ImageColumnProperties)getControl().getControl().getControlProperties();

		// There is one growing content column between two 5dlu margins. Of the four rows, only row
		// 3 is filled: row 1 stays empty above an 8dlu gap, and a 5dlu margin sits below.
		FormLayout formLayout = new FormLayout( "5dlu, pref:grow, 5dlu",
												"pref, 8dlu, pref, 5dlu" );

		PanelBuilder builder = new PanelBuilder( formLayout );
		CellConstraints cc = new CellConstraints();

		// cc.xy(2, 3) places the stripe table in the growing middle column and the third row.
		builder.add( createTable( propertyControlFactory,
								  imageColumnProperties.getImageProperties(),
								  imageColumnProperties.getStripedImageProperties() ), cc.xy( 2, 3 ) );

		return builder.getPanel();
	}

	public JComponent createTable( PropertyControlFactory propertyControlFactory,
								   ImageStyleProperties imageProperties,
								   ImageStyleProperties stripedImageProperties )
	{
		// Builds a two-value stripe table. A "pref" row is added, then one labelled row whose
		// first picker edits the normal image and whose second edits the striped image. The
		// headings are added last, after the row.
		PanelBuilder imagePanelBuilder = AssistantUtil.createColumnStripeTable();

		AssistantUtil.addRow( imagePanelBuilder, "pref" );

        AssistantUtil.addRowToColumnStripeTable( imagePanelBuilder,
        		"Image:",
        		propertyControlFactory.createImageDialogPopupControl( imageProperties, "Image:" ),
        		propertyControlFactory.createImageDialogPopupControl( stripedImageProperties, "Stripe Image:" ) );

        AssistantUtil.createColumnStripeTableHeadings( imagePanelBuilder );

		JComponent panel = imagePanelBuilder.getPanel();

		return panel;
	}

	protected boolean hasAdvancedPropertiesPanel()
	{
		return false;
	}
}
