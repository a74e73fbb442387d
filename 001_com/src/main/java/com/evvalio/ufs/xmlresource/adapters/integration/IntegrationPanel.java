/*
 * Builds the designer form for an integration resource: an operation name, a debug checkbox, and
 * request and response sections that each pair a document combo with a headers panel. Index 0 of
 * docCombos and headers is the request and index 1 the response, and load and save map them to
 * IntegrationAdapterProp's request and response entries. The target namespace has no widget, so
 * load keeps it in tns and save writes it back unchanged. docListener is disabled while load fills
 * the widgets, so those changes are not reported as edits.
 */
package com.evvalio.ufs.xmlresource.adapters.integration;

import com.evvalio.common.ArrayUtil;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.xmlresource.adapters.ws.HeadersDocumentPanel;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDUserData;
import com.evvalio.xmlgui.importing.ImportXSDWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class IntegrationPanel extends XMLAdapterPanel {

    private static final String INTEGRATION_TEXT="Integration Resource";
    private static final String INTEGRATION_TEXT_CONFIG="Integration Resource Configuration";
    private JTextField operationName;
    private static final String OPERATION_NAME_LABEL="Operation Name:";
    /**
     * Carries the target namespace from load to save so that saving keeps it; it is set back to
     * null each time the panel is rebuilt.
     */
    private String tns;
    private HeadersDocumentPanel headers[];

    public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable menuActions) {
        super.initialise(properties, adapterConfig, menuActions);
    }

    protected String getHelpPage() {
        return "doc/working_with_integration_resources.htm";
    }

    protected void addToolbarActions(JToolBar toolBar) {
        toolBar.add(makeXSDImportAction());
    }

    protected JPanel getMainContentPanel() {
        JPanel iPanel = createIntegrationPanel();
        iPanel.doLayout();

        // The outer form puts a 5dlu margin around the integration panel.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(iPanel, cc.xy(2, 2));

        return builder.getPanel();
    }

    protected String getTitle() {
        return INTEGRATION_TEXT;
    }


    public JPanel createIntegrationPanel() {
        tns = null;
        FormLayout layout = new FormLayout("5dlu, fill:pref:grow, 5dlu", "5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // The two combos, the headers array and the debug checkbox must exist before the
        // sub-panels are built, because createHeaderBodyPanel fills headers[index] and uses
        // docCombos[index], and makeOperationNamePanel places debug.
        makeDocumentCombos(2); // 2 documents
        headers = new HeadersDocumentPanel[2];
        initialiseDebugCheckbox();

        JPanel operationPanel = makeOperationNamePanel();
        JPanel documentsPanel = createDocumentsPanel();

        pb.add(operationPanel,cc.xy(2,2));
        pb.add(documentsPanel,cc.xy(2,4));

        return pb.getPanel();
    }

    private JPanel createDocumentsPanel() {

        // The request section goes in row 2 and the response in row 4, both in the single growing
        // column.
        FormLayout layout = new FormLayout("5dlu, fill:pref:grow, 5dlu", "5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);

        pb.setBorder(BorderFactory.createTitledBorder("Documents"));

        CellConstraints cc = new CellConstraints();

        JPanel requestDocument = createHeaderBodyPanel("Request",0);
        JPanel responseDocument = createHeaderBodyPanel("Response",1);

        pb.add(requestDocument,cc.xy(2,2));
        pb.add(responseDocument,cc.xy(2,4));

        return pb.getPanel();
    }

    public void load(String adapterID) {
        this.adapterID = adapterID;
        docListener.setDisabled(true);
        HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
        IntegrationAdapterProp prop = new IntegrationAdapterProp(adapterProps);

        docCombos[0].setSelectedDocID(prop.getRequestDocument());
        docCombos[1].setSelectedDocID(prop.getResponseDocument());
        headers[0].setHeaders(prop.getRequestHeaders());
        headers[1].setHeaders(prop.getResponseHeaders());
        operationName.setText(prop.getOperationName());
        debug.setSelected(prop.getDebug());
        tns = prop.getTargetNamespace();
        docListener.setDisabled(false);

    }

    public boolean save() {
       return save(docCombos[0].getSelectedDocID(), docCombos[1].getSelectedDocID(),
                   headers[0].getHeaders(), headers[1].getHeaders(), operationName.getText(), debug.isSelected(), tns);
    }

    /**
     * Builds a new property set from scratch, so the adapter's whole map is replaced and any key
     * not set here is dropped.
     */
    private boolean save(String request, String response, String[] reqHeaders, String[] respHeaders, String operationName, boolean debug, String tns) {

        IntegrationAdapterProp prop = new IntegrationAdapterProp();
        prop.setRequestDocument(request);
        prop.setResponseDocument(response);
        // Null or empty header arrays are not stored, so those keys stay absent rather than being
        // set to an empty list.
        if(!ArrayUtil.isNullOrEmpty(reqHeaders))
        prop.setRequestHeaders(reqHeaders);
        if(!ArrayUtil.isNullOrEmpty(respHeaders))
        prop.setResponseHeaders(respHeaders);
        prop.setOperationName(operationName);
        prop.setDebug(debug);
        prop.setTargetNamespace(tns);

        properties.getAdapter(adapterID).setProperties(prop.getProperties());
        return true;
    }

    private JPanel createHeaderBodyPanel(String title, int index) {
        HeadersDocumentPanel headerPanel = new HeadersDocumentPanel(title + " Headers", properties);
        // Header edits are reported to the same docListener as the other fields.
        headerPanel.addSourceChangeListener(docListener);
        // Stores the panel so that load and save can reach it by the same index as its combo.
        headers[index] = headerPanel;
        // In the inner layout the label sits in column 2 and the combo in the growing column 4, on
        // a single row.
        FormLayout docLayout = new FormLayout("3dlu, pref, 3dlu, pref:grow, 3dlu", "pref");
        PanelBuilder docBuilder = new PanelBuilder(docLayout);
        CellConstraints cc = new CellConstraints();
        docBuilder.setBorder(BorderFactory.createTitledBorder(title + " Document"));
        docBuilder.addLabel("Select Document:", cc.xy(2, 1));
        docBuilder.add(docCombos[index], cc.xy(4, 1));
        JPanel docPanel = docBuilder.getPanel();

        FormLayout layout = new FormLayout("pref, 5dlu, pref", "default");
        PanelBuilder builder = new PanelBuilder(layout);
        // The document box fills its cell and the headers panel sits 5dlu to its right.
        builder.add(docPanel, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
        builder.add(headerPanel, cc.xy(3, 1));
        return builder.getPanel();
    }

    protected void importFinished(ImportWizard importer) {
        ImportXSDUserData userData = ImportXSDWizard.getXSDUserData(importer);
        String docs[] = userData.getAllDocumentNames();
        // Expects at least two imported document names: the first becomes the request and the
        // second the response, no headers, operation name or namespace are passed, and debug is
        // off.
        save(docs[0], docs[1], null, null, null,false, null);

    }

    private JPanel makeOperationNamePanel() {

        operationName = new JTextField();
        operationName.getDocument().addDocumentListener(docListener);

        // Column 2 holds the label, column 4 the growing text field and column 6 the debug
        // checkbox, all in row 2.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu", "5dlu, pref, 5dlu, pref, 5dlu");

        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel(OPERATION_NAME_LABEL,cc.xy(2, 2));
        builder.add(operationName,cc.xy(4,2));
        builder.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));

        builder.setBorder(BorderFactory.createTitledBorder(INTEGRATION_TEXT_CONFIG));

        return builder.getPanel();
    }
}
