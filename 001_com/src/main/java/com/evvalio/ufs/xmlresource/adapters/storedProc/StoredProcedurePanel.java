/*
 * Swing designer panel for editing the stored procedure adapter's settings. getMainContentPanel
 * wraps createSPPanel, which lays out a description, a datasource combo filled with the designer's
 * database names, a procedure name field, request and response document combos and the debug
 * checkbox. load copies stored properties into these widgets with docListener disabled, so filling
 * them is not taken as a user edit. save writes the widget values back as a new property map for
 * the adapter. After an XSD import, the first two imported document names become the request and
 * response documents.
 */
package com.evvalio.ufs.xmlresource.adapters.storedProc;

import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.evvalio.xmlgui.importing.ImportXSDWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

//~--- classes ----------------------------------------------------------------

public class StoredProcedurePanel extends XMLAdapterPanel implements AdapterPanelInterface
{

  private static final String TITLE = "Stored Procedure Adapter Configuration";
  private static final String DESCRIPTION = "Use the Stored Procedure Adapter to write and read XML from a database.\r\n" + "Select the configured database.\r\n" + "Enter name of stored procedure to call e.g my_stored_procedure.\r\n" + "Executes stored procedure <stored_procedure_name>(request_clob IN, response_clob OUT, int_error_status OUT).\r\n" + "The name of the stored procedure must allow parameters - XML Clob INPUT, XML Clob OUTPUT and INT OUTPUT.\r\n\r\n" + "The Stored Procedure Adapter supports the FPL command CALL.\r\n";
  private static final String REQUEST_DOCUMENT = "Request Document:";
  private static final String RESPONSE_DOCUMENT = "Response Document:";
  private JComboBox jdbc;
  private JTextField query;
  private static final String JDBC_LABEL = "Datasource Name:";
  private static final String SP_LABEL = "Stored Procedure Name:";

  //~--- methods --------------------------------------------------------------

  public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable observable) {
    // Turns docListener back on; createSPPanel leaves it disabled after building the widgets.
    super.initialise(properties, adapterConfig, observable);
    docListener.setDisabled(false);
  }

  protected String getHelpPage() {
    return "doc/xmlresourceadapters.htm#_Toc178151748";
  }
  
  protected String getTitle()
  {
    return "Stored Procedure Adapter";
  }

  //~--- get methods ----------------------------------------------------------

  /**
   * Create the Main Panel for the XML Panel, this is the combination panel and it's label.
   * @return 
   */
  @Override
  protected JPanel getMainContentPanel()
  {

    JPanel spPanel = createSPPanel();
    spPanel.doLayout();

    // Main Panel
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
    PanelBuilder builder = new PanelBuilder(layout);

    CellConstraints cc = new CellConstraints();
    builder.add(spPanel, cc.xy(2, 2));
    return builder.getPanel();
  }

  private JPanel createSPPanel()
  {

    // Disabled while listeners are attached and widgets are filled; this method does not re-enable
    // it.
    docListener.setDisabled(true);
    // A non-editable text area shows the multi-line description and takes a label's font and the
    // panel background so it reads like a label.
    JTextArea label = new JTextArea(DESCRIPTION);
    label.setEditable(false);
    label.setFont((new JLabel()).getFont());
    label.setForeground(Color.BLACK);
    label.setBackground(this.getBackground());

    query = new JTextField();
    query.getDocument().addDocumentListener(docListener);

    String[] databaseNames = DesignerState.inst().entityTypes().getDatabaseEntityType().getDatabaseNames();
    // The combo offers only the database names the designer knows, which are the names execute
    // later resolves.
    jdbc = new JComboBox(databaseNames);
    jdbc.addItemListener(docListener);

    initialiseDebugCheckbox();

    JPanel comboPanel = makeComboPanel();

    // Column 2 holds labels, column 4 the inputs, and column 6 the debug checkbox; rows 2, 4, 6
    // and 8 hold the description, datasource, procedure name and document combos.
    FormLayout layout = new FormLayout("5dlu, pref, 3dlu, pref:grow, 10dlu, pref, 5dlu", 
                                       "5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu, pref, 5dlu");
    PanelBuilder pb = new PanelBuilder(layout);

    pb.setBorder(BorderFactory.createTitledBorder(TITLE));

    CellConstraints cc = new CellConstraints();
    pb.add(label, cc.xyw(2, 2, 3));
    pb.addLabel(JDBC_LABEL, cc.xy(2, 4, CellConstraints.LEFT, CellConstraints.TOP));
    pb.add(jdbc, cc.xy(4, 4, CellConstraints.LEFT, CellConstraints.DEFAULT));
    pb.addLabel(SP_LABEL, cc.xy(2, 6, CellConstraints.LEFT, CellConstraints.TOP));
    pb.add(query, cc.xy(4, 6));
    pb.add(comboPanel, cc.xyw(2, 8, 3));

    pb.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));

    return pb.getPanel();
  }

  protected JPanel makeComboPanel()
  {

    // Creates two combos: index 0 is the request document and index 1 the response document, the
    // same indices load and save use.
    makeDocumentCombos(2);

    // for Request and Response Documents
    FormLayout layout = new FormLayout("pref, 5dlu, default", "pref, 5dlu, pref");
    PanelBuilder builder = new PanelBuilder(layout);

    CellConstraints cc = new CellConstraints();
    builder.addLabel(REQUEST_DOCUMENT, cc.xy(1, 1));
    builder.add(docCombos[0], cc.xy(3, 1));

    builder.addLabel(RESPONSE_DOCUMENT, cc.xy(1, 3));
    builder.add(docCombos[1], cc.xy(3, 3));
    return builder.getPanel();
  }

  //~--- methods --------------------------------------------------------------

  public void load(String adapterID)
  {
    // The id is kept so that save writes back to the same adapter entry.
    this.adapterID = adapterID;
    docListener.setDisabled(true);
    HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
    StoredProcedureProp prop = new StoredProcedureProp(adapterProps);
    // With a non-editable combo, a stored name that is not in the list leaves the current
    // selection unchanged.
    jdbc.setSelectedItem(prop.getJdbcConnection());
    query.setText(prop.getStoredProcedure());
    docCombos[0].setSelectedDocID(prop.getRequestDocument());
    docCombos[1].setSelectedDocID(prop.getResponseDocument());
    debug.setSelected(prop.getDebug());
    docListener.setDisabled(false);
  }

  public boolean save()
  {
    // Collects the current widget values; the selected combo item is cast to String.
    return save((String) jdbc.getSelectedItem(), query.getText(), docCombos[0].getSelectedDocID(),
        docCombos[1].getSelectedDocID(), debug.isSelected());
  }

  public boolean save(String jdbcCon, String proc, String reqDoc, String respDoc, boolean debug)
  {

    // Starts from an empty map rather than the loaded one, so the saved properties hold only the
    // values set below.
    StoredProcedureProp prop = new StoredProcedureProp(new HashMap());
    prop.setJdbcConnection(jdbcCon);
    prop.setStoredProcedure(proc);
    prop.setRequestDocument(reqDoc);
    prop.setResponseDocument(respDoc);
    prop.setDebug(debug);

    properties.getAdapter(adapterID).setProperties(prop.getProperties());

    // Returns true in every case; null or empty values are stored as given.
    return true;
  }

  protected void importFinished(ImportWizard importer) {
    String[] docNames = ImportXSDWizard.getXSDUserData(importer).getAllDocumentNames();
    // Needs at least two imported document names; the datasource and procedure are saved as null
    // and debug as false.
    save(null, null, docNames[0], docNames[1], false);  	
  }

  protected void addToolbarActions(JToolBar toolBar) {
    // The XSD import is the only toolbar action this panel adds.
    toolBar.add(makeXSDImportAction());
  }
}
