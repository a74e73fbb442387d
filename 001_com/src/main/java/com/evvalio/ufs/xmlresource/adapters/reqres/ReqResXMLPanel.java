/*
 * Designer panel for the HTTP request/response adapter: a target URL field, two document combos
 * built by makeComboPanel, and a debug checkbox. load fills them from the adapter's stored
 * properties, and save writes them back as a fresh property map. docListener stays disabled while
 * components are created or filled. ParamXMLPanel reuses makeComboPanel for its own combos.
 */
package com.evvalio.ufs.xmlresource.adapters.reqres;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ReqResXMLPanel extends XMLAdapterPanel implements AdapterPanelInterface
{
	public static final String TARGET_URL= "Target URL:";
	public static final String REQUEST_DOCUMENT = "Request Document:";
	public static final String RESPONSE_DOCUMENT = "Response Document:";
	public static final String BORDER_TITLE = "HTTP Request Response Parameters";

	private static final String DESCRIPTION =
				 "Use the Http Request Response Adapter to send an XML request via a http stream.\r\n\r\n"
				 + "Enter the URL of the location to call.\r\n"
			 + "Select the request document (outgoing document) .\r\n"
				 + "Select the response document (incoming document).\r\n"
				 + "The Http Request Response Adapter supports the FPL command CALL.\r\n";

	private JTextField url;

	public void initialise(
			 BindingResourceProp properties,
			 AdapterConfig adapterConfig,
			 Observable observable)
	{
		super.initialise(properties, adapterConfig,observable);

		// createReqResPanel leaves docListener disabled, so it is re-enabled here after base
		// initialisation.
		docListener.setDisabled(false);
	}

	protected String getHelpPage()
	{
		return "doc/xmlresourceadapters.htm#_Toc178151742";
  	}

	protected void addToolbarActions(JToolBar toolBar)
	{
		// only import xsd wizard
		toolBar.add(makeXSDImportAction());
	}

	protected JPanel getMainContentPanel()
	{
		JPanel httpPanel = createReqResPanel();
		httpPanel.doLayout();

		// Wraps the request/response panel in a centre cell with 5dlu margins that grows with the
		// width.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(httpPanel, cc.xy(2, 2));
		return builder.getPanel();
	}


	protected String getTitle()
	{
		return "HTTP Request Response Parameters";
	}

	private JPanel createReqResPanel()
	{
		docListener.setDisabled(true);

		// create text fields
		url = new JTextField();
		url.getDocument().addDocumentListener(docListener);

		// create the common document and debug components
		JPanel comboPanel = makeComboPanel();  //makes both from 0,1
		initialiseDebugCheckbox();

      // create description
		JTextArea desc = SwingUtil.makeReadOnlyTextArea(this,false,false);
		desc.setText(DESCRIPTION);

		// layout components
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu", "5dlu, p, 3dlu, p, 3dlu, p, 5dlu");
		// Labels go in column 2, growing fields in column 4 and the debug checkbox in column 6;
		// rows 2, 4 and 6 hold the description, URL and document combos.
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createTitledBorder(BORDER_TITLE));
		CellConstraints cc = new CellConstraints();
		// The description spans columns 2 to 4, leaving column 6 on the same row for the
		// top-aligned checkbox.
		pb.add(desc, cc.xyw(2, 2, 3));
		pb.addLabel(TARGET_URL, cc.xy(2, 4));
		pb.add(url, cc.xy(4, 4));
		pb.add(comboPanel,cc.xyw(2, 6, 3));

		pb.add(debug, cc.xy(6,2, CellConstraints.DEFAULT,CellConstraints.TOP));

		return pb.getPanel();
	}

	/**
	 * Builds the two document combos with makeDocumentCombos(2) and places them in a two-by-two
	 * grid: index 0 is labelled as the request document and index 1 as the response document. load
	 * and save in both panels rely on this order.
	 */
	protected JPanel makeComboPanel()
	{
		// 2 documents required
		makeDocumentCombos(2);
		FormLayout layout = new FormLayout("pref, 5dlu, pref","pref, 5dlu, pref");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		builder.addLabel(REQUEST_DOCUMENT,cc.xy(1,1));
		builder.add(docCombos[0],cc.xy(3,1));

		builder.addLabel(RESPONSE_DOCUMENT,cc.xy(1,3));
		builder.add(docCombos[1],cc.xy(3,3));
		return builder.getPanel();
	}

	public void load(String adapterID)
	{
		this.adapterID = adapterID;

		docListener.setDisabled(true);

		// get hashmap of properties
		HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
		// Typed view over the stored map; the getters below read the URL, documents and debug flag
		// from it.
		ReqResXMLAdapterProp prop = new ReqResXMLAdapterProp(adapterProps);

		// set GUI components
		url.setText(prop.getURL());
		docCombos[0].setSelectedDocID(prop.getRequestDocument());
		docCombos[1].setSelectedDocID(prop.getResponseDocument());
		debug.setSelected(prop.getDebug());
		// Re-enabled only after every component is set, so filling the fields is not reported to
		// the listener.
		docListener.setDisabled(false);
	}

	public boolean save()
	{
		return save(url.getText(), docCombos[0].getSelectedDocID(),
			docCombos[1].getSelectedDocID(),debug.isSelected());
	}

	public boolean save(String url, String reqDoc, String respDoc, boolean debug)
	{
		// A new map holds just the URL, both document IDs and the debug flag, and it is passed
		// whole to the adapter; the method always returns true.
		ReqResXMLAdapterProp prop = new ReqResXMLAdapterProp(new HashMap());

		prop.setURL(url);
		prop.setRequestDocument(reqDoc);
		prop.setResponseDocument(respDoc);
		prop.setDebug(debug);

		properties.getAdapter(adapterID).setProperties(prop.getProperties());
		return true;
	}

	// this will be invoked by calling import
	protected void importFinished(ImportWizard importer)
	{
		// The request and response documents come from the first two imported names, so the import
		// must yield at least two; the URL is saved as null and debug as false.
		String[] docNames = ImportXSDWizard.getXSDUserData(importer).getAllDocumentNames();
		// set the request and response documents
		save(null,docNames[0],docNames[1],false);
	}
}
