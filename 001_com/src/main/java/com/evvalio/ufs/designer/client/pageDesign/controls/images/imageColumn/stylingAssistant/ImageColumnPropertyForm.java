/*
 * Builds the styling assistant form for an image column on top of the controls created by the
 * generic column form. It registers a column cell panel and a column header panel on the table
 * control, and an image panel on the column control. Panels are registered and later found by
 * string key. The form opens on the "tableColumn" panel both initially and for the page, so that
 * key must match in the registration and in both lookups.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.imageColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.CellPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.HeaderPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.ColumnPropertyForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImageColumnPropertyForm extends ColumnPropertyForm
{
	public ImageColumnPropertyForm( PresentationTemplate presentationTemplate,
									Control originalControl,
									int newOddColumnsHeight,
									AssistantStateChanges styleChanges )
		throws PageContentsException
	{
		super( presentationTemplate, originalControl, newOddColumnsHeight, styleChanges );
	}

	protected void createStylingAssistantControls( Control stylee )
	{
		// The base call runs first, before any panel is attached to the table control or the
		// column control.
		super.createStylingAssistantControls( stylee );
		AssistantControl tableControl = getTableControl();

		tableControl.addControlPropertyPanel( "tableColumn",
											  new CellPropertyPanel( getModel(),
											  						 getControl(),
																	 "Column",
																	 "Column Properties" ) );

        tableControl.addControlPropertyPanel( "tableColumnHeader",
        									  new HeaderPropertyPanel( getModel(),
        											                   getControl(),
        											                   "Column Header",
        											                   "Column Header Properties" ) );

        // The two panels above are registered on the table control even though they are built
        // around getControl(). The image panel is registered on the column control that it edits.
        AssistantControl control = getControl();
		control.addControlPropertyPanel( "Image",
							             new ImageColumnPropertyPanel( getModel(),
							            		 					   getControl(),
							            		 					   "Image",
							            		 					   "Image Properties" ) );
	}

	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		// Finds the cell panel by the same key used in createStylingAssistantControls. If that key
		// changes there, it must change here too.
		return getTableControl().getControlPropertyPanel( "tableColumn" );
	}

	protected BaseControlPropertyPanel createControlPropertyPanelForPage( AssistantControl newControl )
	{
		// The page-level panel is the same column cell panel. The new control argument is not
		// consulted.
		return getInitialControlPropertyPanel();
	}
}
