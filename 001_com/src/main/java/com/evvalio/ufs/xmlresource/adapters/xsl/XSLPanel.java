/*
 * Designer panel for editing an XSL adapter: two document combos pick the source and destination,
 * an XML-highlighting editor holds the XSL text, and a checkbox sets debug. The superclass
 * initialise builds the layout through getMainContentPanel, which creates all these widgets. load
 * then fills them from the adapter's stored properties with the shared document listener disabled,
 * and save writes a new property set back. A Browse button replaces the editor text with the
 * contents of a chosen file.
 */
package com.evvalio.ufs.xmlresource.adapters.xsl;

import com.evvalio.common.FileUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.core.client.XMLAdapterPanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class XSLPanel extends XMLAdapterPanel implements AdapterPanelInterface, ActionListener
{
  private Editor xsl;

  private static String DESCRIPTION = "The entered XSL will be used to transform the selected source document.\r\n\r\n"
      + "The XSL Adapter supports the FPL command CALL.\r\n";

  private static String TITLE  = "XSL Transform adapter";
  private static String BROWSE = "Browse...";


  public void initialise(BindingResourceProp propertiesInit, AdapterConfig adapterConfig, Observable observableInit)
  {

    super.initialise(propertiesInit, adapterConfig, observableInit);
  }


  protected String getHelpPage()
  {
    return "doc/xmlresourceadapters.htm#_Toc178151746";
  }


  protected JPanel getMainContentPanel()
  {
    // One growing column; row 2 holds the parameters panel and row 4 the XSL editor panel, which
    // stretches to fill the remaining height.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, p, 3dlu, fill:p:grow, 5dlu");
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    // This call must come before createXSLPanel, because it creates the xsl editor that
    // createXSLPanel adds to its layout.
    builder.add(createXSLParametersPanel(), cc.xy(2, 2));
    builder.add(createXSLPanel(), cc.xy(2, 4));
    JPanel panel = builder.getPanel();
    panel.doLayout();
    return panel;
  }


  protected String getTitle()
  {
    return TITLE;
  }


  private JPanel createXSLParametersPanel()
  {
    this.xsl = new Editor();
    xsl.registerBuiltinSyntaxes();
    xsl.useRegisteredSyntax("XML2");
    // Editing the XSL text notifies the same listener the combos and debug checkbox use, so text
    // edits are tracked like other changes.
    xsl.getDocument().addDocumentListener(docListener);

    JTextArea desc = SwingUtil.makeReadOnlyTextArea(this, false, false);
    desc.setText(DESCRIPTION);

    // Exactly two combos: index 0 is the source and index 1 the destination, and load and save
    // depend on these positions.
    makeDocumentCombos(2);

    // Creates the debug checkbox, which is placed top-right beside the description at column 6,
    // row 2.
    initialiseDebugCheckbox();

    FormLayout layout = new FormLayout("5dlu, pref, 3dlu, fill:0dlu:grow, 10dlu, pref, 5dlu",
        "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, 5dlu");

    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(BorderFactory.createTitledBorder("XSLT"));

    CellConstraints cc = new CellConstraints();

    builder.add(desc, cc.xyw(2, 2, 3));

    builder.addLabel("Source Document:", cc.xy(2, 4));
    // LEFT alignment keeps each combo at its preferred width instead of stretching across the
    // growing column.
    builder.add(docCombos[0], cc.xy(4, 4, CellConstraints.LEFT, CellConstraints.DEFAULT));

    builder.addLabel("Destination Document:", cc.xy(2, 6));
    builder.add(docCombos[1], cc.xy(4, 6, CellConstraints.LEFT, CellConstraints.DEFAULT));

    builder.add(debug, cc.xy(6, 2, CellConstraints.DEFAULT, CellConstraints.TOP));


    return builder.getPanel();
  }


  private JPanel createXSLPanel()
  {
    JButton openButton = new JButton(BROWSE);
    openButton.addActionListener(this);
    ButtonPanel buttons = new ButtonPanel(0, 2);
    buttons.addButton(openButton);

    FormLayout layout = new FormLayout("5dlu, fill:0dlu:grow, 5dlu", "fill:p:grow, 5dlu, p");
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setBorder(BorderFactory.createTitledBorder("XSLT Text"));
    CellConstraints cc = new CellConstraints();
    builder.add(xsl, cc.xy(2, 1));
    builder.add(openButton, cc.xy(2, 3, CellConstraints.RIGHT, CellConstraints.DEFAULT));
    return builder.getPanel();
  }


  /**
   * adapterID is stored first because save later uses it to find the adapter whose properties it
   * replaces.
   */
  public void load(String adapterID)
  {
    this.adapterID = adapterID;

    // Turned off while fields are filled from stored values and turned back on at the end, so
    // loading is not reported as an edit.
    docListener.setDisabled(true);

    HashMap adapterProps = properties.getAdapter(adapterID).getProperties();

    XSLAdapterProp prop = new XSLAdapterProp(adapterProps);

    docCombos[0].setSelectedDocID(prop.getSourceDocument());
    docCombos[1].setSelectedDocID(prop.getDestinationDocument());

    debug.setSelected(prop.getDebug());

    // Runs after the stored IDs are applied, so only combos still without a selection default to
    // their first item.
    selectFirstComboItems();

    xsl.setText(prop.getXSL());

    docListener.setDisabled(false);
  }


  public boolean save()
  {
    return save(
        docCombos[0].getSelectedDocID(),
        docCombos[1].getSelectedDocID(),
        xsl.getText(),
        debug.isSelected());
  }


  /**
   * A fresh map is built, so the adapter's whole property map is replaced by one holding just
   * these four values; the result is always true.
   */
  private boolean save(String srcDocumentName, String destDocumentName, String xslTxt, boolean debug)
  {
    XSLAdapterProp prop = new XSLAdapterProp(new HashMap());
    prop.setSourceDocument(srcDocumentName);
    prop.setDestinationDocument(destDocumentName);
    prop.setXSL(xslTxt);
    prop.setDebug(debug);

    properties.getAdapter(adapterID).setProperties(prop.getProperties());

    return true;
  }


  private void setEditorText(String text)
  {
    xsl.setText(text);
    // Moving the caret to 0 shows the top of a newly loaded file rather than its end.
    xsl.getEditorPane().setCaretPosition(0);
    xsl.getEditorPane().requestFocus();
  }


  public void actionPerformed(ActionEvent e)
  {
    // JButton uses its label as the default action command, so this matches the Browse button that
    // registered this listener.
    if (e.getActionCommand().equals(BROWSE))
    {
      String path = SwingUtil.displayFileChooserDialogForURL(this, null);
      // When the chooser returns null, the editor is left unchanged.
      if (path != null)
      {
        try
        {
          setEditorText(FileUtil.readEntireFile(path));
        }
        catch (Exception ex)
        {
          // A read failure is shown in a dialog and leaves the current editor text in place.
          JOptionPane.showMessageDialog(this, "Error reading XSL file - " + ex.getMessage(),
              "Error reading XSL file", JOptionPane.ERROR_MESSAGE);
        }

      }
    }
  }
}
