/*
 * Swing editor panel for a web service adapter that builds the form, fills it from the adapter's
 * stored properties in load, and writes it back as a WSAdapterProp in save. getMainContentPanel
 * must run before load or save, because it creates the controls, the three document combos and the
 * two header panels those methods use. In docCombos, index 0 is the request, 1 the response and 2
 * the fault; in headers, 0 and 1 are request and response. WS-Security and WS-Addressing objects
 * are taken at load, edited through toolbar dialogs and passed to save. A finished WSDL import
 * writes its results straight into the stored properties.
 */
package com.evvalio.ufs.xmlresource.adapters.ws;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ws.wsaddressing.WSAddressing;
import com.evvalio.ws.wsaddressinggui.WSAddressingDialog;
import com.evvalio.wsgui.importing.ImportWSDLUserData;
import com.evvalio.wsgui.importing.ImportWSDLWizard;
import com.evvalio.wsgui.test.WebServiceTestDialog;
import com.evvalio.wss.SecurityDialog;
import com.evvalio.wss.WSSecurity;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class WSPanel extends XMLAdapterPanel implements AdapterPanelInterface
{
    private JTextField url;
    private JTextField soapAction;
    private JCheckBox errorOnFault;
    private com.evvalio.ufs.xmlresource.adapters.ws.SOAPVersionCombo soapVersion;
    private HeadersDocumentPanel[] headers;
    private JCheckBox useSessionCookie;
    private JComboBox encoding;
    private JTextField responseTimeout;

    private static final String URL_LABEL             = "Target URL:";
    private static final String SOAP_ACTION_LABEL = "SOAP Action:";
    private static final String ERR_ON_FLT_LABEL = "Treat SOAP Fault as error:";
    private static final String BORDER_TITLE = "Web Service Adapter";
    private static final String WSS_BUTTON = "Configure WSS";
    private static final String WSADDRESSING_BUTTON = "Configure WS-Addressing";
    private static final String SOAP_VERSION = "Soap Version:";
    private static final String SESSION_COOKIE = "Use Session Cookie:";
    private static final String WS_TEST_BUTTON = "Test Web Service:";
    private static final String CHARACTER_ENCODING = "Character Encoding:";
    private static final String RESPONSE_TIMEOUT = "Response Timeout:";
    /**
     * The leading null lets the combo show no encoding. Because the combo is made editable, a
     * typed name is stored as entered, since save casts the selected item to String.
     */
    private static final String[] encodingTypes = new String[] {
																null,
            													"UTF-8",
            													"UTF-16",
            													"UTF-16LE",
            													"UTF-16BE"};

    /**
     * Set only in load, so null until then; handed to the security dialog, the test dialog and
     * save.
     */
    private WSSecurity securityProfile;
    /**
     * Set only in load; handed to the addressing dialog, the test dialog and save.
     */
    private WSAddressing wsAddressing;

    public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable observable)
    {
        super.initialise(properties, adapterConfig, observable);
    }

    protected JPanel getMainContentPanel()
    {
        JPanel topPanel = createTopPanel();

        // Order matters: the three combos and the two-slot headers array must exist before
        // createDocumentsPanel, whose sub-panels read docCombos[index] and store into
        // headers[index].
        makeDocumentCombos(3);
        headers = new HeadersDocumentPanel[2];
        JPanel documentsPanel = createDocumentsPanel();

        // The outer 5dlu columns and rows pad the two stacked panels, and the 10dlu row separates
        // them.
        FormLayout layout = new FormLayout("5dlu, default:grow, 5dlu", "5dlu, default, 10dlu, default, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(topPanel, cc.xy(2, 2));
        builder.add(documentsPanel, cc.xy(2, 4));
        return builder.getPanel();
    }

  protected String getHelpPage() {
    return "doc/xmlresourcewsadapter.htm";
  }
    protected String getTitle()
    {
        return BORDER_TITLE;
    }

    private JPanel createDocumentsPanel()
    {
        // The indices passed here fix the mapping that load and save rely on: 0 request, 1
        // response, 2 fault.
        JPanel requestPanel = createHeaderBodyPanel("Request", 0);
        JPanel responsePanel = createHeaderBodyPanel("Response", 1);
        JPanel faultPanel = createFaultDocumentPanel("Fault",2);
        FormLayout layout = new FormLayout("pref", "pref, 3dlu, pref, 3dlu, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.setBorder(BorderFactory.createTitledBorder("Documents"));
        pb.add(requestPanel, cc.xy(1, 1));
        pb.add(responsePanel, cc.xy(1, 3));
        pb.add(faultPanel, cc.xy(1, 5));
        return pb.getPanel();
    }

    protected void addToolbarActions(JToolBar toolBar)
    {
        toolBar.add(makeWSDLImportAction());
        toolBar.add(makeWSSAction());
        toolBar.add(makeWSAddressingAction());
        toolBar.add(makeTestAction());
    }

    /**
     * Fills every control from the adapter's stored properties and records adapterID, which save
     * and the test action use later.
     */
    public void load(String adapterID)
    {
    		this.adapterID = adapterID;
        // Disabled while the controls are filled and re-enabled at the end, so these programmatic
        // updates are not reported through the listener.
        docListener.setDisabled(true);

        HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
        // Wraps the stored map for typed reads. Through the getters' defaults, a missing
        // error-on-fault key shows as checked and a missing session-cookie key as unchecked.
        WSAdapterProp prop = new WSAdapterProp(adapterProps);

        soapAction.setText(prop.getSOAPAction());
        url.setText(prop.getTargetURL());
        errorOnFault.setSelected(prop.isErrorOnSOAPFault());

        docCombos[0].setSelectedDocID(prop.getRequestDocument());
        docCombos[1].setSelectedDocID(prop.getResponseDocument());
        docCombos[2].setSelectedDocID(prop.getFaultDocument());
        debug.setSelected(prop.getDebug());
        headers[0].setHeaders(prop.getRequestHeaders());
        headers[1].setHeaders(prop.getResponseHeaders());
        soapVersion.setSelectedVersion(prop.getSoapVersion());
        encoding.setSelectedItem(prop.getCharacterEncoding());

        // Kept in fields rather than controls, because they are edited only through the toolbar
        // dialogs.
        securityProfile = prop.getWSSecurity();
        wsAddressing = prop.getWSAddressing();
        useSessionCookie.setSelected(prop.useSessionCookie());
        
        // A stored null timeout clears the field.
        responseTimeout.setText(prop.getResponseTimeout() != null ? String.valueOf((prop.getResponseTimeout())) : "");
        docListener.setDisabled(false);
    }

    /**
     * Validates the timeout text before anything is written. Empty text stores no timeout, "30"
     * becomes 30, and "abc" shows an error, returns focus to the field and returns false with
     * nothing saved.
     */
    public boolean save()
    {
    	Integer timeout = null;
    	
    	if(!StringUtil.isStringNullOrEmpty(responseTimeout.getText()))
    	{
            try
            {
            	timeout = new Integer(responseTimeout.getText());
            }
            catch (NumberFormatException nfe)
            {
            		DesignerHelper.displayErrorMessage(null, "Response timeout is not numeric");
            		responseTimeout.requestFocus();
            		return false;
            }
        }

        // Indices follow the order used in load: combos 0, 1 and 2 for request, response and
        // fault, and headers 0 and 1 for request and response.
        return save(soapAction.getText(), url.getText(), errorOnFault.isSelected(), 
            docCombos[0].getSelectedDocID(), docCombos[1].getSelectedDocID(), docCombos[2].getSelectedDocID(),
            headers[0].getHeaders(), headers[1].getHeaders(), securityProfile, debug.isSelected(), 
            soapVersion.getSelectedVersion(), useSessionCookie.isSelected(), wsAddressing,
            (String)encoding.getSelectedItem(),timeout);
    }

    /**
     * Builds a property set from scratch rather than editing the loaded one, hands its map to the
     * adapter with id adapterID, and always returns true. Both the form save and the WSDL import
     * use it.
     */
    private boolean save(String soapActionTxt, String urlTxt, boolean isErrorOnFault, String request, String response, String fault,
        String[] reqHeaders, String[] respHeaders, WSSecurity wss, boolean debug, String soapVersion, 
        boolean sessionCookie, WSAddressing wsAddressing,String encoding,Integer responseTimeout)
    {
        WSAdapterProp prop = new WSAdapterProp();
        prop.setSOAPAction(soapActionTxt);
        prop.setTargetURL(urlTxt);
        prop.setErrorOnSOAPFault(isErrorOnFault);
        prop.setRequestDocument(request);
        prop.setResponseDocument(response);
        prop.setFaultDocument(fault);
        // A null security or addressing object adds nothing to the map.
        prop.setWSSecurity(wss);
        prop.setWSAddressing(wsAddressing);
        prop.setDebug(debug);
        prop.setRequestHeaders(reqHeaders);
        prop.setResponseHeaders(respHeaders);
        prop.setSoapVersion(soapVersion);
        prop.setSessionCookie(sessionCookie);
        prop.setCharacterEncoding(encoding);
        prop.setResponseTimeout(responseTimeout);

        // adapterID comes from the last load, so this writes to that adapter.
        properties.getAdapter(adapterID).setProperties(prop.getProperties());

        return true;
    }

    /**
     * Takes the first name of each body document type and all names of each header type. Each body
     * lookup indexes [0], so an import with no document of that type throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void importFinished(ImportWizard importer)
    {
        ImportWSDLUserData userData = ImportWSDLWizard.getWSDLUserData(importer);

        String request = userData.getDocumentNamesByType("SOAPRequest")[0];
        String response = userData.getDocumentNamesByType("SOAPResponse")[0];
        String fault = userData.getDocumentNamesByType("SOAPFault")[0];
        String[] requestHeader = userData.getDocumentNamesByType("SOAPHeaderRequest");
        String[] responseHeader = userData.getDocumentNamesByType("SOAPHeaderResponse");
        String version = userData.getSOAPVersion();

        // Writes straight to the stored properties, not to the form. SOAP faults count as errors,
        // debug and session cookie are off, and security, addressing, encoding and timeout are
        // passed as null.
        save(userData.getSoapAction(), userData.getServiceLocation(), true, request, response, fault, 
            requestHeader, responseHeader, null, false, version, false, null,null,null);
    }

    /**
     * Toolbar action that opens the security dialog on the current securityProfile.
     */
    private Action makeWSSAction()
    {
        Action wssAction = new BaseAction()
        {
            protected String getImageFile()
            {
                return "images/security.png";
            }

                protected String getItemText()
                {
                    return WSS_BUTTON;
                }

                protected String getTooltip()
                {
                    return WSS_BUTTON;
                }

                public void actionPerformed(ActionEvent e)
                {
                    SecurityDialog dialog = new SecurityDialog(securityProfile);

                    String command = dialog.showModal();

                    // Only an OK result applies the dialog's changes and notifies observers
                    // through the shared observable; any other result does neither.
                    if (StringUtil.areStringsEqual(command, "OK"))
                    {
                        dialog.updateSecurity();
                        ((XMLResourceObservable)observable).notifyChanged();
                    }
                }
            };
            return wssAction;
        }

    /**
     * Toolbar action that opens the addressing dialog on the current wsAddressing object.
     */
    private Action makeWSAddressingAction()
    {
        Action wsAddressingAction = new BaseAction()
        {
            protected String getImageFile()
            {
                return "images/address-icon.png";
            }

            protected String getItemText()
            {
                return WSADDRESSING_BUTTON;
            }

            protected String getTooltip()
            {
                return WSADDRESSING_BUTTON;
            }

            public void actionPerformed(ActionEvent e)
            {
                WSAddressingDialog dialog = new WSAddressingDialog(wsAddressing);

                String command = dialog.showModal();

                // Only an OK result applies the dialog's changes and notifies observers; any other
                // result does neither.
                if (StringUtil.areStringsEqual(command, "OK"))
                {
                    dialog.updateWSAddressing();
                    ((XMLResourceObservable)observable).notifyChanged();
                }
            }
        };
        return wsAddressingAction;
    }

    private Action makeTestAction()
    {
        Action testAction = new BaseAction()
        {
            protected String getImageFile()
            {
                return "images/Host24.gif";
            }

            protected String getItemText()
            {
                return WS_TEST_BUTTON;
            }

            protected String getTooltip()
            {
                return WS_TEST_BUTTON;
            }

            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    // Opens the test dialog with the current adapterID and the security and
                    // addressing objects held in this panel. A FormException raised while building
                    // it is shown as an error message instead.
                    WebServiceTestDialog dlg = new WebServiceTestDialog(properties.getSourceId(), properties, adapterID, securityProfile, wsAddressing);
                    dlg.setVisible(true);
                }
                catch (FormException fe)
                {
                    DesignerHelper.displayErrorMessage(null, "Unable to open the web service test dialog: " + fe.getMessage());
                }
            }
        };
        return testAction;
    }
    /**
     * Creates the controls that load and save read, and registers docListener on each one so every
     * edit reaches the same listener. Text fields register through their documents; check boxes
     * and combos register as item listeners.
     */
    private JPanel createTopPanel()
    {
        url = new JTextField();
        url.getDocument().addDocumentListener(docListener);

        soapAction = new JTextField();
        soapAction.getDocument().addDocumentListener(docListener);

        errorOnFault = new JCheckBox();
        errorOnFault.addItemListener(docListener);

        useSessionCookie = new JCheckBox();
        useSessionCookie.addItemListener(docListener);

        soapVersion = new SOAPVersionCombo();
        soapVersion.addItemListener(docListener);
        
        // Editable, so an encoding name outside the list can be typed.
        encoding = new JComboBox(encodingTypes);
        encoding.setEditable(true);
        encoding.addItemListener(docListener);
        
        responseTimeout = new JTextField(10);
        responseTimeout.getDocument().addDocumentListener(docListener);
        
		// The debug check box is added to the layout below, so this call must come first.
		initialiseDebugCheckbox();

        // Labels go in column 2, controls in column 4 and debug in column 6. Each control sits on
        // an odd row from 1 to 13, with 3dlu gap rows between them.
        FormLayout top = new FormLayout("5dlu, left:pref, 5dlu, pref:grow, 10dlu, pref, 5dlu", 
            "p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p, 3dlu, p");
        PanelBuilder builder = new PanelBuilder(top);
	    CellConstraints cc = new CellConstraints();
	    builder.setBorder(BorderFactory.createTitledBorder("SOAP Message"));
	    builder.addLabel(URL_LABEL, cc.xy(2, 1));
	    builder.add(url, cc.xy(4, 1));
	    builder.add(debug, cc.xy(6, 1));
	    builder.addLabel(SOAP_ACTION_LABEL, cc.xy(2, 3));
	    builder.add(soapAction, cc.xy(4, 3));
        builder.addLabel(SOAP_VERSION, cc.xy(2, 5));
        // LEFT alignment keeps the combo at its preferred width instead of stretching across the
        // growing column; the encoding and timeout rows do the same.
        builder.add(soapVersion, cc.xy(4, 5, CellConstraints.LEFT, CellConstraints.DEFAULT));
        builder.addLabel(CHARACTER_ENCODING, cc.xy(2, 7));
        builder.add(encoding, cc.xy(4, 7, CellConstraints.LEFT, CellConstraints.DEFAULT));
        builder.addLabel(RESPONSE_TIMEOUT, cc.xy(2, 9));
        builder.add(responseTimeout, cc.xy(4, 9, CellConstraints.LEFT, CellConstraints.DEFAULT));
	    builder.addLabel(ERR_ON_FLT_LABEL, cc.xy(2, 11));
	    builder.add(errorOnFault, cc.xy(4, 11));
        builder.addLabel(SESSION_COOKIE, cc.xy(2, 13));
        builder.add(useSessionCookie, cc.xy(4, 13));
	    return builder.getPanel();
    }

    /**
     * Pairs the body document combo at index with a header panel for the same message, and stores
     * the header panel in headers[index] so load and save can reach it.
     */
    private JPanel createHeaderBodyPanel(String title, int index)
    {
        HeadersDocumentPanel headerPanel = new HeadersDocumentPanel(title + " Headers" , properties);
        // Header edits reach the same docListener as the other controls.
        headerPanel.addSourceChangeListener(docListener);
        headers[index] = headerPanel;

        FormLayout docLayout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "pref");
        PanelBuilder docBuilder = new PanelBuilder(docLayout);
        CellConstraints cc = new CellConstraints();
        docBuilder.setBorder(BorderFactory.createTitledBorder(title + " Body"));
        docBuilder.addLabel("Select Document:", cc.xy(2, 1));
        docBuilder.add(docCombos[index], cc.xy(4, 1));
        JPanel docPanel = docBuilder.getPanel();

        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref, 5dlu", "default");
        PanelBuilder builder = new PanelBuilder(layout);
        // FILL lets the body panel match the height of the header panel beside it.
        builder.add(docPanel, cc.xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(headerPanel, cc.xy(4, 1));
        return builder.getPanel();
    }

    /**
     * Same layout as the header/body panel but without a header list. An empty JPanel fills the
     * header column, and only docCombos[index] is used.
     */
    private JPanel createFaultDocumentPanel(String title, int index)
    {
        FormLayout docLayout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "pref");
        PanelBuilder docBuilder = new PanelBuilder(docLayout);
        CellConstraints cc = new CellConstraints();
        docBuilder.setBorder(BorderFactory.createTitledBorder(title + " Body"));
        docBuilder.addLabel("Select Document:", cc.xy(2, 1));
        docBuilder.add(docCombos[index], cc.xy(4, 1));
        JPanel docPanel = docBuilder.getPanel();

        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref, 5dlu", "default");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.add(docPanel, cc.xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(new JPanel(), cc.xy(4, 1));
        return builder.getPanel();
    }
}
