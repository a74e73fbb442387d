/*
 * Designer panel for the Log Adapter, where the user picks the one document to log.
 * getMainContentPanel builds the form, and its call to makeDocumentCombos(1) creates docCombos[0].
 * load and save both use that combo, so the form must be built before either runs. load sets
 * adapterID and selects the stored document ID with docListener disabled. save writes the chosen
 * ID as the adapter's only property.
 */
package com.evvalio.ufs.xmlresource.adapters.log;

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
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class LogPanel extends XMLAdapterPanel implements AdapterPanelInterface
{
  private static String DESCRIPTION =
  "Select the document to be logged.\r\n\r\n" +
  "The Log Adapter supports the FPL command CALL\r\n";

  private static String TITLE = "Log Adapter";

  public void initialise(BindingResourceProp properties, 
                         AdapterConfig propertyTypes,
                         Observable observable)
  {
    super.initialise(properties, propertyTypes, observable);
  }
  
  protected String getHelpPage()
  {
    return "doc/xmlresourceadapters.htm#_Toc178151745";
  }  

  protected JPanel getMainContentPanel()
  {
    // The titled log panel goes into a single growing column with 5dlu margins.
    JPanel copyPanel = createLogPanel();
    copyPanel.doLayout();

    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    builder.add(copyPanel, cc.xy(2, 2));
    return builder.getPanel();
  }

  protected String getTitle()
  {
    return TITLE;
  }

  private JPanel createLogPanel()
  {
    // Creates exactly one combo, so only index 0 of docCombos is valid in this class.
    makeDocumentCombos(1);
    // A BorderLayout West slot keeps the combo at its preferred width instead of filling the
    // growing column.
    JPanel comboWrap = new JPanel(new BorderLayout());
    comboWrap.add(docCombos[0], "West");

    JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
    desc.setText(DESCRIPTION);

    FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "5dlu, p, 5dlu, p, 5dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(BorderFactory.createTitledBorder(TITLE));
    CellConstraints cc = new CellConstraints();
    // The description spans columns 2 to 4, above the Document label and combo on row 4.
    builder.add(desc, cc.xyw(2, 2, 3));

    builder.addLabel("Document:", cc.xy(2, 4));
    builder.add(comboWrap, cc.xy(4, 4));
    return builder.getPanel();
  }

  public void load(String adapterID)
  {
    // adapterID is kept so that save later writes to the same adapter.
    this.adapterID = adapterID;
    docListener.setDisabled(true);
    HashMap adapterProps = properties.getAdapter(adapterID).getProperties();
    LogAdapterProp prop = new LogAdapterProp(adapterProps);
    docCombos[0].setSelectedDocID(prop.getDocument());
    // Called after the stored ID is applied, while docListener is still disabled.
    super.selectFirstComboItems();
    docListener.setDisabled(false);
  }

  public boolean save()
  {
    return save(docCombos[0].getSelectedDocID());
  }

  private boolean save(String docName)
  {
    // Built from an empty map, so the saved properties hold only the DOCUMENT entry. This method
    // always returns true.
    LogAdapterProp prop = new LogAdapterProp(new HashMap());
    prop.setDocument(docName);
    properties.getAdapter(adapterID).setProperties(prop.getProperties());
    return true;
  }
}
