/*
 * Shared editor grid for one table text section (header, information or trailer), bound to
 * whichever TableControlTextProperties the owning panel passes in. A PropertyControlFactory tied
 * to that owning panel creates five controls, each shown as a label and an editor on its own row:
 * text, background, border, padding and horizontal alignment. The finished grid fills the centre
 * of this panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.texts;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.PropertyControlFactory;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.tables.TableControlTextProperties;
import com.evvalio.ufs.runtime.styleWriters.propertyValueHandlers.specificHandlers.HorizontalAlignHandler;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TableControlTextsPanel extends JPanel {

	private TableControlTextProperties tableTextsProperties;
	private BaseControlPropertyPanel propertyPanel;
	
	/**
	 * The fields must be assigned before initialise runs, because it reads both to build the
	 * controls.
	 */
	public TableControlTextsPanel( TableControlTextProperties tableTextsProperties, BaseControlPropertyPanel propertyPanel ) {
		super( new BorderLayout() );
		
		this.tableTextsProperties = tableTextsProperties;
		this.propertyPanel = propertyPanel;
		
		initialise();
	}

	private void initialise( ) {
		// The factory is given the owning property panel rather than this component, so the
		// controls it makes are tied to that panel.
		PropertyControlFactory factory = new PropertyControlFactory( propertyPanel );
	
		// Columns: 5dlu margin, label at column 2, 3dlu gap, editor at column 4 that is at least
		// 70dlu or its preferred width, whichever is larger, and grows, then 5dlu margin. Content
		// rows are 1, 3, 5, 7 and 9 with 3dlu gaps between.
		FormLayout layout = new FormLayout( 
				"5dlu, pref, 3dlu, max(70dlu;pref):grow, 5dlu",
				"pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref" );
		PanelBuilder pb = new PanelBuilder( layout );
		
		CellConstraints cc = new CellConstraints();
		
		PropertyPanelControl text = factory.createTextDialogPopupControl( tableTextsProperties, "Text:" );
		pb.add( text.createLabelPanel(), cc.xy(2, 1) );
		pb.add( text.createComponent(), cc.xy(4, 1) );
		
		PropertyPanelControl backgroundColour = factory.createBackgroundDialogPopupControl( tableTextsProperties, "Background:" );
		pb.add( backgroundColour.createLabelPanel(), cc.xy(2, 3) );
		pb.add( backgroundColour.createComponent(), cc.xy(4, 3) );
		
		PropertyPanelControl borderColour = factory.createBorderDialogPopupControl( tableTextsProperties, "Border:" );
		pb.add( borderColour.createLabelPanel(), cc.xy(2, 5) );
		pb.add( borderColour.createComponent(), cc.xy(4, 5) );
		
		PropertyPanelControl padding = factory.createPaddingDialogPopupControl( tableTextsProperties, "Padding:" );
		pb.add( padding.createLabelPanel(), cc.xy(2, 7) );
		pb.add( padding.createComponent(), cc.xy(4, 7) );
		
		// The alignment combo edits the "hAlign" property with a HorizontalAlignHandler and passes
		// null as the fourth argument.
		PropertyPanelControl align = factory.createComboPropertyControl( 
				tableTextsProperties, "hAlign", "Alignment:", null, 
				new HorizontalAlignHandler() );
		pb.add( align.createLabelPanel(), cc.xy(2, 9) );
		pb.add( align.createComponent(), cc.xy(4, 9) );
		
		add( pb.getPanel(), BorderLayout.CENTER );
	}
}
