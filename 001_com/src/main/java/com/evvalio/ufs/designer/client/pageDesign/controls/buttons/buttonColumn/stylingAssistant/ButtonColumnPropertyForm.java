/*
 * Builds the styling-assistant form for a button column. After the column form creates its own
 * controls, three property panels are registered: two on the table control for the column cell and
 * the column header, and one on the column control for its buttons. The cell panel, keyed
 * "tableColumn", is used both as the first panel shown and as the panel for the page. Both lookups
 * therefore depend on createStylingAssistantControls having run first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.stylingAssistant;

import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.CellPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant.HeaderPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.ColumnPropertyForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonColumnPropertyForm extends ColumnPropertyForm
{
	public ButtonColumnPropertyForm( PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges ) throws PageContentsException
	{
		super( presentationTemplate, originalControl, previewHeight, stylingChanges );
	}

	protected void createStylingAssistantControls( Control stylee )
	{
		super.createStylingAssistantControls( stylee );

		// The keys used here are plain strings; getInitialControlPropertyPanel looks up
		// "tableColumn" later, so renaming it here breaks that lookup.
		getTableControl().addControlPropertyPanel( "tableColumn", new CellPropertyPanel( getModel(), getControl(), "Column", "Column Properties" ) );
		getTableControl().addControlPropertyPanel( "tableColumnHeader", new HeaderPropertyPanel( getModel(), getControl(), "Column Header", "Column Header Properties" ) );
		getControl().addControlPropertyPanel( "Button", new ButtonPropertyPanel( getModel(), getControl(), "Button", "Button Properties" ) );
	}

	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		return getTableControl().getControlPropertyPanel( "tableColumn" );
	}

	/**
	 * No separate page panel exists; any page-level request is answered with the column cell
	 * panel.
	 */
	protected BaseControlPropertyPanel createControlPropertyPanelForPage( AssistantControl control )
	{
		return getInitialControlPropertyPanel();
	}
}
