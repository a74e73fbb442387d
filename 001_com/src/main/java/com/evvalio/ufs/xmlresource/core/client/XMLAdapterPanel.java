/*
 * Base for designer panels that edit one adapter of an XML resource. initialise stores the
 * resource properties, the adapter config and the observable, and creates the shared document
 * listener. It then builds a toolbar above the title and the subclass's main content. Because
 * getMainContentPanel is called from initialise, subclasses build their widgets there and may use
 * properties, adapterConfig and docListener, but not adapterID, which load sets later. Helpers
 * create document combos, a debug checkbox wired to the listener, and import actions that run an
 * XSD or WSDL wizard and then notify observers.
 */
package com.evvalio.ufs.xmlresource.core.client;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.actions.HelpAction;
import com.evvalio.ufs.bindings.shared.BindingResourceProp;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.resource.AdapterPanelInterface;
import com.evvalio.ufs.xmlresource.adapters.SourceChangedDocumentListener;
import com.evvalio.ufs.xmlresource.core.client.importing.XMLResourceWSDLImporter;
import com.evvalio.ufs.xmlresource.core.client.importing.XMLResourceXSDImporter;
import com.evvalio.ufs.xmlresource.core.client.ui.DocumentCombo;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourceObservable;
import com.evvalio.ufs.xmlresource.core.client.ui.XMLResourcePanel;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.evvalio.xmlgui.importing.ImportWizard;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public abstract class XMLAdapterPanel extends JPanel implements AdapterPanelInterface
{
  private static final String IMPORT_XSD_ACTION  = "Import XSD";
  private static final String IMPORT_WSDL_ACTION = "Import WSDL";
  private static final String DEBUG              = "Debug:";

  /**
   * Subclasses decide what each index means; the array stays null until makeDocumentCombos runs.
   */
  protected DocumentCombo[] docCombos;

  protected Observable               observable;
  /**
   * One listener is shared by the combos, the debug checkbox and any subclass editors, so all of
   * them report changes through the same observable.
   */
  protected SourceChangedDocumentListener docListener;

  protected XMLResourceProp properties;
  protected AdapterConfig    adapterConfig;
  protected String           adapterID;

  protected JCheckBox debug;

  public void initialise(BindingResourceProp properties, AdapterConfig adapterConfig, Observable observable)
  {
    // The casts here and below require an XMLResourceProp and an XMLResourceObservable; any other
    // type throws ClassCastException.
    this.properties = (XMLResourceProp) properties;
    this.adapterConfig = adapterConfig;
    this.observable = observable;
    // Must be created before getMainContentPanel runs below, because subclasses attach this
    // listener to the widgets they build there.
    this.docListener = new SourceChangedDocumentListener((XMLResourceObservable) observable);

    JPanel wrapper = new JPanel(new BorderLayout());
    wrapper.add(createTitlePanel(getTitle()), BorderLayout.NORTH);
    wrapper.add(getMainContentPanel(), BorderLayout.CENTER);


    // The toolbar takes its preferred height, a 3dlu gap follows, and the title and content row
    // grows to fill the rest.
    FormLayout mainLayout = new FormLayout("fill:0dlu:grow", "pref, 3dlu, fill:0dlu:grow");
    PanelBuilder pb = new PanelBuilder(mainLayout);
    CellConstraints cc = new CellConstraints();
    pb.add(makeToolBar(), cc.xy(1, 1));
    pb.add(wrapper, cc.xy(1, 3));

    setLayout(new BorderLayout());
    add(pb.getPanel(), BorderLayout.CENTER);
  }

  protected abstract String getTitle();

  protected abstract JPanel getMainContentPanel();

  protected abstract String getHelpPage();


  private JPanel makeToolBar()
  {
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    // The subclass hook runs before help is added, so the help button always ends up last on the
    // toolbar.
    addToolbarActions(toolBar);

    toolBar.add(helpAction);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.GRAY));
    panel.add(toolBar, BorderLayout.WEST);
    return panel;
  }


  /**
   * As a field initialiser, this is set before initialise can call makeToolBar, so it is never
   * null when it is added to the toolbar.
   */
  Action helpAction = new HelpAction()
  {
    protected KeyStroke getAccelerator()
    {
      return null;
    }

    protected String getTooltip()
    {
      return "Adapter Help";
    }

    public void actionPerformed(ActionEvent e)
    {
      // Opens the subclass's own help page through the designer applet's main menu.
      DesignerApplet.APPLET.getMainMenu().linkToDoc(XMLAdapterPanel.this.getHelpPage());
    }
  };

  /**
   * Empty by default; subclasses add actions such as the import actions built below.
   */
  protected void addToolbarActions(JToolBar toolBar)
  {

  }


  /**
   * Creates one combo for each document name in the adapter config.
   */
  protected void makeDocumentCombos()
  {
    String[] docNames = adapterConfig.getDocNames();
    makeDocumentCombos(docNames.length);
  }


  protected void makeDocumentCombos(int count)
  {
    docCombos = new DocumentCombo[count];

    for (int i = 0; i < count; i++)
    {
      docCombos[i] = new DocumentCombo();
      docCombos[i].setNoDocItem("<none>");
      docCombos[i].addItemListener(docListener);
      docCombos[i].load(properties, true);
    }
  }


  /**
   * Throws NullPointerException if no combos have been made yet.
   */
  protected void selectFirstComboItems()
  {
    for (int i = 0; i < docCombos.length; i++)
    {
      DocumentCombo docCombo = docCombos[i];
      SwingUtil.selectFirstComboItemIfNoneSelected(docCombo);
    }
  }


  protected JPanel createTitlePanel(String titleStr)
  {
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref");
    PanelBuilder builder = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    JLabel title = new JLabel(titleStr);
    title.setFont(XMLResourcePanel.getHeaderFont());
    builder.add(title, cc.xy(2, 1));

    return builder.getPanel();
  }


  protected Action makeXSDImportAction()
  {
    return makeImportAction(XMLResourceXSDImporter.class, IMPORT_XSD_ACTION, "images/Import24.gif");
  }


  protected Action makeWSDLImportAction()
  {
    return makeImportAction(XMLResourceWSDLImporter.class, IMPORT_WSDL_ACTION, "images/Import24.gif");
  }


  /**
   * importerWiz is only compared with the XSD importer class; any other class produces the WSDL
   * importer.
   */
  private Action makeImportAction(final Class importerWiz, final String action, final String icon)
  {
    Action importAction = new BaseAction()
    {
      protected String getImageFile()
      {
        return icon;
      }


      protected String getItemText()
      {
        return action;
      }


      protected String getTooltip()
      {
        return action;
      }


      public void actionPerformed(ActionEvent e)
      {
        // If the resource already has content, the user must confirm its replacement; declining
        // returns before any wizard is created.
        if (properties.contains(true, true, true, true))
        {
          if (!DesignerHelper.displayConfirmationMessage(null, "Warning - all existing settings will be replaced.   Do you want to continue?"))
          {
            return;
          }
        }

        ImportWizard importer;

        if (importerWiz == XMLResourceXSDImporter.class)
        {
          importer = new XMLResourceXSDImporter(adapterConfig, properties, adapterID);
        }
        else
        {
          importer = new XMLResourceWSDLImporter(adapterConfig, properties, adapterID);
        }

        // A doWizard result of 0 is treated as completion; only then does the hook run, followed
        // by a major-change notification to observers.
        if (importer.doWizard() == 0)
        {
          importFinished(importer);
          ((XMLResourceObservable) observable).notifyMajorChanges();
        }
      }
    };
    return importAction;
  }


  /**
   * Called before notifyMajorChanges, so an override can adjust state before observers react.
   */
  protected void importFinished(ImportWizard importer)
  {
    //Override to handle anything after import
  }


  protected void initialiseDebugCheckbox()
  {
    debug = new JCheckBox(DEBUG);
    // Puts the label text to the left of the box; the item listener means each toggle is reported
    // as a change.
    debug.setHorizontalTextPosition(SwingConstants.LEFT);
    debug.addItemListener(docListener);
  }


}
