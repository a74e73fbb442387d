/*
 * Builds a Swing dialog for testing one web service adapter of an XML resource. It reads the
 * adapter's URL, SOAP action and SOAP version, and the schema of its request and header documents.
 * From these it generates a sample SOAP envelope that the user edits. On submit, the edited text
 * goes to the server as a WebServiceCommand, and the reply is shown pretty-printed. The full
 * constructor must run in order: store the security and addressing settings, then
 * preInitialisePanel builds the widgets and fills the caches and request text, and only then
 * initialise packs the dialog.
 */
package com.evvalio.wsgui.test;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.server.WebServiceCommand;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.ws.WSAdapterProp;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.ws.Constants;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xml.SchemaTextSet;
import com.evvalio.xml.XMLException;
import com.evvalio.xml.XMLUtil;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsSchemaField;
import com.evvalio.xml.XsUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Document;

/**
 * Dialog to test a Web service connector.
 */
public class WebServiceTestDialog extends ButtonDialog
{
	protected Editor	requestDocument;
	protected Editor	responseDocument;
	private JButton		submit;
	protected JComboBox		selectOperation;
	/**
	 * Keyed by the operation name, which is the adapter id (or "default"); loadResource puts only
	 * one entry in each of these three caches.
	 */
	protected HashMap<String,XMLDocument>	operationsXMLCache;
	protected HashMap<String,XsSchema>	operationSchemaCache;
	/**
	 * Header documents per operation, kept in the adapter's configured order; documents not found
	 * in the resource are left out.
	 */
	protected HashMap<String,ArrayList<XMLDocument>> operationsXMLHeaderCache;

	protected WSSecurity	wss;
	protected JTextField	url;

	private static final String	SUBMIT_ACTION				= "Submit";

	private static final String	REQUEST_LABEL				= "Request";

	private static final String	RESPONSE_LABEL				= "Response";

	private static final String	TITLE						= "Web Service Test - ";

	/**
	 * The request editor's text colour is set to red in preInitialisePanel, matching the colour
	 * named here.
	 */
	private static final String	DESCRIPTION					= "Edit the request document, the elements highlighted in <font color='red'>"
																	+ "red"
																	+ "</font> with appropriate values. "
																	+ "Press the submit button to test.<br>";

	private static final String	SELECT_OPERATION_LABEL		= "Select operation";

	private static final String	TARGET_URL_LABEL			= "Target URL";

	/**
	 * SOAP envelope fragments used to build the request.
	 */
	private static final String SOAP_1_1_HEADER  	= "<soap-env:Envelope xmlns:soap-env=\"" 
														+ Constants.SOAP11_ENV_URI + "\">";
	private static final String SOAP_HEADER_OPEN	= "<soap-env:Header>";
	private static final String SOAP_HEADER_CLOSE	= "</soap-env:Header>";	
	private static final String SOAP_BODY_OPEN		= "<soap-env:Body>";
	private static final String SOAP_ENVELOPE_CLOSE = "</soap-env:Body></soap-env:Envelope>";
	private static final String SOAP_1_2_HEADER	 	= "<soap-env:Envelope xmlns:soap-env=\"" 
													+ Constants.SOAP12_ENV_URI + "\">";	
	
	private XMLResourceProp resourceProp;
	private String adapterId;
	private String urlText;
	/**
	 * Filled by loadResource from the adapter properties; getSOAPAction returns it unchanged.
	 */
	protected String soapAction;
	protected boolean isSOAP12;
	
	private WSAddressing wsAddressing;

	/**
	 * Constructor.
	 * 
	 * @throws FormException
	 */
	public WebServiceTestDialog(String sourceId, XMLResourceProp resourceProp, String adapterId, WSSecurity wss, WSAddressing wsAddressing)
			throws FormException
	{
		// Stores the security and addressing settings first, because preInitialisePanel needs
		// resourceProp and adapterId to be set before it runs.
		this(wss, wsAddressing);
		this.resourceProp = resourceProp;
		this.adapterId = adapterId;
		preInitialisePanel();
		initialise();
	}
	
	/**
	 * Constructor that only stores the security and addressing settings.
	 */
	public WebServiceTestDialog(WSSecurity wss, WSAddressing wsAddressing)
	{
		// The two-argument constructor alone builds no widgets and leaves soapVersion null, so a
		// caller must set up the panel itself.
		super(false);
		this.wss = wss;
		this.wsAddressing = wsAddressing;
	}

	/**
	 * Initialise panel.
	 */
	@Override
	protected void initialise()
	{
		super.initialise();
		// Assumes the inherited initialise has already created buttonPanel; the other three
		// standard buttons are switched off.
		buttonPanel.addStandardButtons(true, false, false, false, this);
		packAndSetMinimumSize();
		positionRelativeToOwner();
	}

	/**
	 * Pre-initialise panel.
	 * 
	 * @throws FormException
	 */
	protected void preInitialisePanel() throws FormException
	{

		url = new JTextField();
		url.setEditable(false);
		submit = new JButton(SUBMIT_ACTION);
		submit.addActionListener(new SubmitURLAction());
		selectOperation = new JComboBox<>();
		selectOperation.addActionListener(new SelectOperationAction());
		operationsXMLCache = new HashMap<>();
		operationSchemaCache = new HashMap<>();
		operationsXMLHeaderCache = new HashMap<>();

		requestDocument = new Editor();
		requestDocument.showStatusBar(false);
		requestDocument.showLineNumbers(false);

		requestDocument.registerBuiltinSyntaxes();
		// Both editors use the built-in "XML2" syntax; the response editor is read-only, while the
		// request editor stays editable for the user's values.
		requestDocument.useRegisteredSyntax("XML2");
		requestDocument.getEditorPane().setCaretPosition(0);
		requestDocument.getEditorPane().setForeground(Color.RED);
		requestDocument.setPreferredSize(new Dimension(500, 200));

		responseDocument = new Editor();
		responseDocument.showStatusBar(false);
		responseDocument.showLineNumbers(false);
		responseDocument.registerBuiltinSyntaxes();
		responseDocument.useRegisteredSyntax("XML2");
		responseDocument.setEditable(false);
		responseDocument.getEditorPane().setCaretPosition(0);
		responseDocument.setPreferredSize(new Dimension(500, 200));
		// Order matters: loadResource fills the caches, urlText and the combo model that
		// loadRequestXML reads, and it may replace adapterId before the title is built.
		loadResource();
		loadRequestXML();
		setURLString();

		setTitle(getDialoglTitle());
	}

	/**
	 * Create panel content.
	 * 
	 * @return Panel.
	 */
	@Override
	protected JComponent createContentPanel()
	{
		// DRAW THE LAYOUT
		FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu, pref, 5dlu",
				"5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 3dlu, pref:grow, 5dlu, pref, 5dlu, pref, 3dlu, pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		pb.addLabel(new HTMLText(DESCRIPTION).toHTML(), cc.xyw(2, 2, 5));
		pb.addLabel(SELECT_OPERATION_LABEL, cc.xy(2, 4));
		pb.add(selectOperation, cc.xy(4, 4));

		pb.addLabel(TARGET_URL_LABEL, cc.xy(2, 6));
		pb.add(url, cc.xy(4, 6));
		pb.addLabel(REQUEST_LABEL, cc.xyw(2, 8, 5));
		pb.add(new JScrollPane(requestDocument), cc.xyw(2, 10, 5));
		pb.add(submit, cc.xy(6, 12));
		pb.addLabel(RESPONSE_LABEL, cc.xyw(2, 14, 5));
		pb.add(new JScrollPane(responseDocument), cc.xyw(2, 16, 5));
		return pb.getPanel();
	}

	/**
	 * Loads the corresponding xml documents for the service connector.
	 * 
	 * @throws FormException
	 */
	protected void loadResource() throws FormException
	{
		Vector<String> operations = new Vector<>();
		try
		{
			SchemaTextSet schemas = resourceProp.getCombinedUserAndAutoGeneratedSchemaTextSet(true);
			XsSchema selectedSchema = XsUtil.loadSchema(schemas);

			HashMap properties = resourceProp.getAdapter(adapterId).getProperties();
			WSAdapterProp adapterProp = new WSAdapterProp(properties);
			urlText = adapterProp.getTargetURL();
			soapAction = adapterProp.getSOAPAction();
			isSOAP12 = isSoap12(adapterProp.getSoapVersion());
			// Stores the envelope namespace URI, not the WSDL binding URI; invokeWebService sends
			// this value to the server as SOAP_VERSION.
			soapVersion = (isSOAP12 ? Constants.SOAP12_ENV_URI : Constants.SOAP11_ENV_URI);
			String requestDocumentName = adapterProp.getRequestDocument();
			XMLDocument request = (XMLDocument) resourceProp.getDocument(requestDocumentName);

			// The adapter lookup above has already used the original id; only the cache key, the
			// combo entry and the title fall back to "default".
			if (StringUtil.isStringNullOrEmpty(adapterId))
			{
				adapterId = "default";
			}

			String[] requestHeadersNames = adapterProp.getRequestHeaders();

			// With no header names configured, no header entry is cached, and
			// getHeaderSchemaFields then returns an empty array.
			if ((requestHeadersNames != null) && (requestHeadersNames.length > 0))
			{
				ArrayList<XMLDocument> headers = new ArrayList<>();
				for (int i = 0; i < requestHeadersNames.length; i++)
				{
					String headerName = requestHeadersNames[i];
					XMLDocument headerDocument = (XMLDocument) resourceProp.getDocument(headerName);
					if (headerDocument != null)
					{
						headers.add(headerDocument);
					}
				}

				operationsXMLHeaderCache.put(adapterId, headers);
			}

			// The request document may be null if the name is not found; loadRequestXML then
			// leaves the editor untouched.
			operationsXMLCache.put(adapterId, request);
			operationSchemaCache.put(adapterId, selectedSchema);
			operations.add(adapterId);
		}
		catch (Exception e)
		{
			// Any failure while reading the resource or adapter becomes a FormException, so the
			// combo model is never set and the constructor fails.
			throw new FormException(e);
		}

		selectOperation.setModel(new DefaultComboBoxModel<String>(operations));
	}

	/**
	 * Return the title of the dialog.
	 * 
	 * @return Dialog title.
	 */
	protected String getDialoglTitle()
	{
		return TITLE + adapterId;
	}

	/**
	 * Sets the text of the URL address.
	 */
	protected void setURLString()
	{
		url.setText(urlText);
	}

	/**
	 * Loads the SOAP xml request.
	 */
	private void loadRequestXML()
	{
		// Reads the selected combo entry, so it depends on loadResource having installed the
		// model.
		String operationName = (String) selectOperation.getSelectedItem();
		if (StringUtil.isStringNullOrEmpty(operationName) == false)
		{
			XMLDocument document = operationsXMLCache.get(operationName);
			if(document == null) return;
			
			XsSchema schema = operationSchemaCache.get(operationName);
			XsSchemaField xmlField = XsUtil.findDocumentElement(schema, document.getRootFieldQName());
			XsSchemaField[] headers = getHeaderSchemaFields(operationName, schema);
			String xml;

			// If the root element is not in the schema, no request text is generated and the
			// editor keeps its current text.
			if (xmlField != null)
			{
				xml = generateRequestXML(xmlField, headers);
				requestDocument.setText(xml);
			}
		}
	}
	
	/**
	 * Returns one entry per cached header document, in the same order; an entry is null when its
	 * root element is not found in the schema.
	 */
	private XsSchemaField[] getHeaderSchemaFields(String operationName, XsSchema schema)
	{
		XsSchemaField[] schemaHeaders;
		ArrayList headerDocuments = (ArrayList)operationsXMLHeaderCache.get(operationName);
		if((headerDocuments != null) && (headerDocuments.size() > 0))
		{
			schemaHeaders = new XsSchemaField[headerDocuments.size()];
			for (int i = 0; i < headerDocuments.size(); i++)
			{
				XMLDocument headerDocument = (XMLDocument)headerDocuments.get(i);
				schemaHeaders[i] = XsUtil.findDocumentElement(schema, headerDocument.getRootFieldQName());
			}
		}
		else
		{
			schemaHeaders = new XsSchemaField[0];
		}
		return schemaHeaders;
	}

	/**
	 * Example: SOAP 1.1 with two headers, the second null, gives Envelope, Header holding the
	 * first header's sample, Header close, Body holding the request sample, then the closing tags.
	 * Parsing and re-writing the string turns it into a formatted document; on a parse error a
	 * message is shown and null is returned.
	 */
	protected String generateRequestXML(XsSchemaField xmlField, XsSchemaField[] headers)
	{
		Document request;
		StringBuffer soapCall = new StringBuffer();
		if(isSOAP12)
		{
			soapCall.append(SOAP_1_2_HEADER);
		}
		else
		{
			soapCall.append(SOAP_1_1_HEADER);
		}
		
		// The Header element is written only when there is at least one header field, but it can
		// still end up empty if every field is null.
		if(headers.length > 0)
		{
			soapCall.append(SOAP_HEADER_OPEN);
			for (int i = 0; i < headers.length; i++)
			{
				if (headers[i] != null)
				{
					soapCall.append(headers[i].getSampleXML(true));
				}
			}
			soapCall.append(SOAP_HEADER_CLOSE);
		}
		
		soapCall.append(SOAP_BODY_OPEN);
		soapCall.append(xmlField.getSampleXML(true));
		soapCall.append(SOAP_ENVELOPE_CLOSE);
		try
		{
			request = XMLUtil.readFromString(soapCall.toString());
			return XMLUtil.writeToString(request, false);
		}
		catch (Exception e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return null;
		}
	}

	/**
	 * Invokes the web service and get the response.
	 */
	private void callService()
	{
		Object response = null;

		setWaitCursor();
		try
		{
			response = invokeWebService();

			// Only a String reply is shown; any other reply leaves the response editor as it was.
			if (response instanceof String)
			{
				Document responseDoc = XMLUtil.readFromString((String) response);
				responseDocument.setText(XMLUtil.writeToString(responseDoc, false));
			}
		}
		catch (XMLException xmle)
		{
			// The parse here failed, so the raw reply text is shown unformatted; the cast holds
			// because the parse is only reached for a String.
			if (response != null)
			{
				responseDocument.setText((String) response);
			}
			else
			{
				DesignerHelper.displayErrorMessage(null, xmle.getMessage());
			}
		}
		catch (Exception e)
		{
			DesignerHelper.displayErrorMessage(null, e.getMessage());
		}
		finally
		{
			// Restores the cursor on every path, including errors.
			setDefaultCursor();
		}
	}

	protected Object invokeWebService()
	{
		// Sends what is on screen: the edited request text and the URL field, not the cached
		// values.
		WebServiceCommand command = new WebServiceCommand(ServerCommander.Instance().getSessionId());
		command.addParameter("TEST_WEB_SERVICE", "");
		command.addParameter("DOCUMENT", requestDocument.getText());
		command.addParameter("SOAP_ACTION", getSOAPAction());
		command.addParameter("TARGET_URL", url.getText());
		command.addParameter("WSS", wss);		
		command.addParameter("WS_DESIGNER_USER", getDesignerUser());
		command.addParameter("SOAP_VERSION", soapVersion);

		// WS_ADDRESSING is added only when addressing settings were given, whereas WSS is always
		// added, even if null.
		if (wsAddressing != null)
		{
			command.addParameter("WS_ADDRESSING", wsAddressing);
		}
		
		return ServerCommander.Instance().callServer(command);
	}

	protected String getSOAPAction()
	{
		return soapAction;
	}

	/**
	 * Operation selection action.
	 */
	private class SelectOperationAction implements ActionListener
	{
		/**
		 * Fired when an operation is selected; reloads the request document.
		 * 
		 * @param e
		 *            Associated action event object.
		 */
		public void actionPerformed(ActionEvent e)
		{
			requestDocument.setText("");
			responseDocument.setText("");
			loadRequestXML();
		}
	}

	/**
	 * Submit button action.
	 */
	private class SubmitURLAction implements ActionListener
	{
		/**
		 * Fired when the submit button is pressed.
		 * 
		 * @param e
		 *            Associated action event object.
		 */
		public void actionPerformed(ActionEvent e)
		{
			callService();
		}
	}
	
	/**
	 * Compares against the WSDL SOAP 1.2 binding URI; any value not equal to it counts as SOAP
	 * 1.1.
	 */
	protected boolean isSoap12(String soapVersion)
	{
		return StringUtil.areStringsEqual(soapVersion, Constants.WSDL_SOAP12_URI);
	}

	/**
	 * Protected hook sent as WS_DESIGNER_USER; this class always sends an empty user.
	 */
	protected String getDesignerUser()
	{
		return "";
	}
	
	/**
	 * Envelope namespace URI chosen in loadResource; it stays null until loadResource runs.
	 */
	protected String soapVersion;
}
