/*
 * Builds the designer form for the HTTP adapter: a description, a URL field, one document combo
 * and the debug checkbox, and maps them to and from HttpXMLAdapterProp. load copies the stored
 * properties into the widgets, and save writes them back by replacing the adapter's property map.
 * docListener is switched off while widgets are built or filled, so those programmatic changes are
 * not reported to it, and is switched on again afterwards.
 */
package com.evvalio.ufs.xmlresource.adapters.http;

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

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class HttpXMLPanel extends XMLAdapterPanel implements AdapterPanelInterface {

    private JTextField url;

    private static final String URL = "Target URL:";
    private static final String DOC = "Document:";
    private static final String BORDER_TITLE = "Http Target URL";
    private static final String DESCRIPTION =
        "Use the Http Adapter to read or write XML from a URL.\r\n" +
        "\r\nEnter the URL of the location to read the XML from or write the XML to.\r\nSelect the document to read or write from the URL.\r\n" +
        "\r\n" +
        "The Http Adapter supports FPL commands READ and WRITE\r\n";

    public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable menuActions) {
        super.initialise(properties, adapterConfig, menuActions);
        // createHttpPanel leaves docListener disabled, so it is turned back on once the base
        // initialisation returns.
        docListener.setDisabled(false);
    }

    protected void addToolbarActions(JToolBar toolBar) {
        toolBar.add(makeXSDImportAction());

    }

    protected String getHelpPage() {
        return "doc/xmlresourceadapters.htm#_Toc178151741";
    }

    protected JPanel getMainContentPanel() {

        JPanel httpPanel = createHttpPanel();
        httpPanel.doLayout();

        // Wraps the form in a 5dlu margin on each side; the middle column grows with the panel.
        FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        builder.add(httpPanel, cc.xy(2, 2));

        return builder.getPanel();

    }

    private JPanel createHttpPanel() {
        docListener.setDisabled(true);

        url = new JTextField();
        url.getDocument().addDocumentListener(docListener);

        makeDocumentCombos();
        JPanel comboWrap = new JPanel(new BorderLayout());
        // BorderLayout.WEST keeps the combo at its preferred width instead of stretching it across
        // the growing column.
        comboWrap.add(docCombos[0], BorderLayout.WEST);

        initialiseDebugCheckbox();

        JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
        desc.setText(DESCRIPTION);

        // Column 2 holds the labels, column 4 the growing inputs and column 6 the debug checkbox;
        // rows 2, 4 and 6 hold the description, the URL and the document.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 10dlu, pref, 5dlu", "5dlu, p, 5dlu, p, 3dlu, p, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);

        pb.setBorder(new TitledBorder(BORDER_TITLE));

        CellConstraints cc = new CellConstraints();
        // The description spans columns 2 to 4, which leaves column 6 of the same row for the
        // checkbox, aligned to the top of that row.
        pb.add(desc, cc.xyw(2, 2, 3));
        pb.addLabel(URL, cc.xy(2, 4));
        pb.add(url, cc.xy(4, 4));
        pb.addLabel(DOC, cc.xy(2, 6));
        pb.add(comboWrap, cc.xy(4, 6));
        pb.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));

        return pb.getPanel();
    }

    protected String getTitle() {
        return BORDER_TITLE;
    }

    public void load(String adapterID) {
        this.adapterID = adapterID;
        // Disabling the listener keeps the setText and selection calls below from being reported
        // as edits.
        docListener.setDisabled(true);

        HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
        HttpXMLAdapterProp prop = new HttpXMLAdapterProp(adapterProps);
        url.setText(prop.getURL());
        docCombos[0].setSelectedDocID(prop.getDocument());
        debug.setSelected(prop.getDebug());
        docListener.setDisabled(false);
    }

    public boolean save() {
        return save(url.getText(), docCombos[0].getSelectedDocID(), debug.isSelected());
    }

    /**
     * A fresh property map replaces the adapter's whole map, so any key not set here is dropped.
     */
    public boolean save(String url, String document, boolean debug) {
        HttpXMLAdapterProp prop = new HttpXMLAdapterProp(new HashMap());
        prop.setURL(url);
        prop.setDocument(document);
        prop.setDebug(debug);
        properties.getAdapter(adapterID).setProperties(prop.getProperties());
        return true;
    }

    protected void importFinished(ImportWizard importer) {

        String docNames[] = ImportXSDWizard.getXSDUserData(importer).getAllDocumentNames();
        // Stores the first imported document with no URL and debug off; the import must yield at
        // least one document name, or docNames[0] throws.
        save(null, docNames[0], false);

    }

}
