/*
 * Designer panel for the HTTP parameter adapter. It lays out text fields for the target URL and
 * the parameter name above the inherited request/response document combos and debug checkbox. load
 * copies the adapter's stored properties into these components, and save writes them back as a new
 * property map. docListener is switched off while the fields are built or filled and switched on
 * again afterwards, so text set by code is not passed to it.
 */
package com.evvalio.ufs.xmlresource.adapters.param;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.adapters.reqres.ReqResXMLPanel;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class ParamXMLPanel extends ReqResXMLPanel implements AdapterPanelInterface
{
   private final static String URL_LABEL = "Target URL:";
   private final static String PARAM_LABEL = "Parameter Name:";
   private final static String TITLE_BORDER = "HTTP Parameter Adapter";
	/**
	 * Read-only help text placed across the top row of the panel, beside the debug checkbox.
	 */
	private static final String DESCRIPTION =
				 "Use the Http Parameter Adapter to send an XML request via http using a parameter."
			 + " e.g http://myxmllocation.com/xml?xmlvalue=<myxml><xmlData....</xmlData></myxml>.\r\n\r\n"
				 + "Enter the URL of the location to call.\r\n"
			 + "Enter the parameter name on which the XML data will be associated with.\r\n"
			 + "Select the request document (outgoing document attached to the parameter) .\r\n"
				 + "Select the response document (incoming document, Note that XML is read from Http Stream and not as a parameter).\r\n"
				 + "\r\nThe Http Parameter Adapter supports the FPL command CALL.\r\n";

  /**
   * Created in createParamPanel, and read by load and save, so the panel must be built before
   * either of those is called.
   */
  private JTextField url;
  private JTextField param;


	public void initialise(
			 BindingResourceProp properties,
			 AdapterConfig adapterConfig,
			 Observable observable)
	{
		super.initialise(properties, adapterConfig,observable);

		// createParamPanel disables the listener and does not re-enable it, so it is switched back
		// on here after the base initialisation.
		docListener.setDisabled(false);
	}


	protected void addToolbarActions(JToolBar toolBar)
	{
		// only import xsd wizard
		toolBar.add(makeXSDImportAction());
	}

	protected JPanel getMainContentPanel()
	{
		JPanel paramPanel = createParamPanel();
		paramPanel.doLayout();

		// Three columns and three rows with 5dlu margins; the parameter panel sits in the centre
		// cell and grows with the width.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		builder.add(paramPanel, cc.xy(2, 2));
		return builder.getPanel();
	}



   private JPanel createParamPanel()
   {
      docListener.setDisabled(true);

      // create text fields
      url = new JTextField();
      url.getDocument().addDocumentListener(docListener);

		param = new JTextField();
      param.getDocument().addDocumentListener(docListener);

      // create the common document and debug components
      JPanel comboPanel = makeComboPanel();  //super makes both from 0,1
      // Creates the inherited debug checkbox, which must exist before it is placed in the layout
      // below.
      initialiseDebugCheckbox();

      // create description
		JTextArea desc = SwingUtil.makeReadOnlyTextArea(this,false,false);
		desc.setText(DESCRIPTION);

      // layout components
      FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu", "5dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 5dlu");
      // Column 2 holds labels, column 4 the growing fields and column 6 the debug checkbox; rows
      // 2, 4, 6 and 8 hold the description, URL, parameter name and document combos, with 3dlu
      // gaps between them.
      PanelBuilder pb = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();
      pb.setBorder(new TitledBorder(TITLE_BORDER));
      // Spans columns 2 to 4, so column 6 of the same row stays free for the checkbox.
      pb.add(desc, cc.xyw(2, 2, 3));

      pb.addLabel(URL_LABEL, cc.xy(2, 4));
      pb.add(url, cc.xy(4, 4));

      pb.addLabel(PARAM_LABEL, cc.xy(2, 6));
      pb.add(param, cc.xy(4, 6));

      pb.add(comboPanel,cc.xyw(2, 8, 3));

	  // Top-aligned so the checkbox lines up with the first line of the description.
	  pb.add(debug, cc.xy(6,2, CellConstraints.DEFAULT,CellConstraints.TOP));

      return pb.getPanel();
   }

   protected String getHelpPage()
   {
      return "doc/xmlresourceadapters.htm#_Toc178151743";
   }

   protected String getTitle()
   {
      return "HTTP Request Response Parameters";
   }

   public void load(String adapterID)
   {
      this.adapterID = adapterID;

      docListener.setDisabled(true);

      // get hashmap of properties
      HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
      ParamXMLAdapterProp prop = new ParamXMLAdapterProp(adapterProps);

      // set GUI components
      url.setText(prop.getURL());
      param.setText(prop.getParameterName());
      // Combo 0 is the request document and combo 1 the response document, matching the labels set
      // by makeComboPanel.
      docCombos[0].setSelectedDocID(prop.getRequestDocument());
      docCombos[1].setSelectedDocID(prop.getResponseDocument());
      debug.setSelected(prop.getDebug());
      docListener.setDisabled(false);
   }

   public boolean save()
   {
      return save(url.getText(), param.getText(), docCombos[0].getSelectedDocID(),
			docCombos[1].getSelectedDocID(),debug.isSelected());
   }

   public boolean save(String url, String param, String reqDoc, String respDoc, boolean debug)
   {
	  // The map handed to setProperties holds only these five values, built fresh rather than from
	  // the stored map; the method always returns true.
	  ParamXMLAdapterProp prop = new ParamXMLAdapterProp(new HashMap());

	  prop.setURL(url);
		prop.setParameterName(param);
	  prop.setRequestDocument(reqDoc);
	  prop.setResponseDocument(respDoc);
	  prop.setDebug(debug);

	  properties.getAdapter(adapterID).setProperties(prop.getProperties());
	  return true;
   }

	// this will be invoked by calling import
	protected void importFinished(ImportWizard importer)
	{
		// The first two imported document names become the request and response documents. save is
		// passed null for the URL and parameter name and false for debug, so those stored values
		// are replaced as well.
		String[] docNames = ImportXSDWizard.getXSDUserData(importer).getAllDocumentNames();
		// set the request and response documents
		save(null,null,docNames[0],docNames[1],false);
	}
}
