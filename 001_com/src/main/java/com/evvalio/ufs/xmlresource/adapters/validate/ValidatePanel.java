/*
 * Designer panel for configuring the validate adapter, with a document combo and a checkbox that
 * decides whether an invalid document raises an error. load copies the stored ValidateAdapterProp
 * values into those widgets, and save writes them back as a new property map for the adapter. Both
 * depend on getMainContentPanel having run first, since that is where generateFault and the combo
 * at docCombos[0] are created.
 */
package com.evvalio.ufs.xmlresource.adapters.validate;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ValidatePanel extends XMLAdapterPanel implements AdapterPanelInterface 
{
	private static String DESCRIPTION =		"Select the document to be validated.\r\n\r\n" +
			                                "The Validate Adapter supports the FPL command CALL.\r\n";
	private static String TITLE = "Validate Adapter";
	private static String GENERATE_FAULT_LABEL = "Generate error if document is not valid:";

	private JCheckBox		generateFault;

	@Override
	public void initialise( BindingResourceProp properties, AdapterConfig adapterConfig, Observable observable )
	{
		super.initialise( properties, adapterConfig, observable );
	}

	protected String getHelpPage()
	{
		return "doc/xmlresourceadapters.htm#_Toc178151744";
	}

	protected JPanel getMainContentPanel()
	{
		JPanel validatePanel = createValidatePanel();
		validatePanel.doLayout();

		// One growing column between 5dlu margins, holding the validate panel in cell (2, 2).
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.add(validatePanel, cc.xy(2, 2));

		return builder.getPanel();
	}

	private JPanel createValidatePanel()
	{
		// Requests a single document combo, which the rest of the panel reads at index 0.
		makeDocumentCombos(1);

		JPanel comboWrap = new JPanel( new BorderLayout( ) );
		comboWrap.add( docCombos[ 0 ], BorderLayout.WEST );

		JTextArea desc = SwingUtil.makeReadOnlyTextArea( this, false, false );
		desc.setText( DESCRIPTION );

		generateFault = new JCheckBox();
		// User changes to the checkbox are reported through the shared docListener.
		generateFault.addItemListener( docListener );

		// Labels sit in column 2 and widgets in column 4, with content rows 2, 4 and 6 separated
		// by 5dlu gaps. The description spans columns 2 to 4 through xyw(2, 2, 3).
		FormLayout layout = new FormLayout( "5dlu, pref, 5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu, p, 5dlu, p, 5dlu" );
		PanelBuilder builder = new PanelBuilder( layout );
		builder.setBorder( BorderFactory.createTitledBorder( TITLE ) );
		CellConstraints cc = new CellConstraints();

		builder.add( desc, cc.xyw( 2, 2, 3 ) );

		builder.addLabel( "Document:", cc.xy( 2, 4 ) );
		builder.add( comboWrap, cc.xy( 4, 4 ) );

		builder.addLabel( GENERATE_FAULT_LABEL, cc.xy( 2, 6 ) );
		builder.add( generateFault, cc.xy( 4, 6 ) );

		JPanel panel = builder.getPanel();
		panel.doLayout();

		return panel;
	}

	protected String getTitle()
	{
		return TITLE;
	}

	public void load( String adapterID )
	{
		this.adapterID = adapterID;

		// The listener is disabled while the widgets are filled from stored values, so those
		// programmatic changes are not treated as user edits. It is re-enabled at the end.
		docListener.setDisabled( true );

		HashMap adapterProps = properties.getAdapter( adapterID ).getProperties();
		ValidateAdapterProp prop = new ValidateAdapterProp( adapterProps );
		
		docCombos[ 0 ].setSelectedDocID( prop.getDocument() );
		generateFault.setSelected( prop.isGenerateSoapFault() );		
		
		super.selectFirstComboItems();

		docListener.setDisabled( false );
	}

	public boolean save(  )
	{
		return save
		(
			docCombos[ 0 ].getSelectedDocID(),
			generateFault.isSelected()
		);
	}


	private boolean save
	(
		String docName,
		boolean generateFault
	)
	{
		// A fresh map is built, so the saved properties hold only the document id and the fault
		// flag and replace whatever the adapter held before; the result is always true.
		ValidateAdapterProp prop = new ValidateAdapterProp( new HashMap() );
		prop.setDocument( docName );
		prop.setGenerateSoapFault( generateFault );

		this.properties.getAdapter( adapterID ).setProperties( prop.getProperties() );
		
		return true;
	}
}
