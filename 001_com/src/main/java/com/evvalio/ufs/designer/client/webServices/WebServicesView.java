/*
 * Shows a WebServiceEditor's web services as an editable table, with a toolbar, a popup menu and
 * keyboard bindings that all share the same Action objects. Each action looks up its service in
 * editor.getWebServices() by the table's selected row index. After the editor adds or removes a
 * service, the view fires a full table refresh. setActionStates runs on each selection change,
 * popup check and data refresh. It keeps only add enabled when nothing is selected, and disables
 * every action when the editor is read-only. Test, operations and WSDL also require editor.verify
 * to accept the selected service before they open anything.
 */
package com.evvalio.ufs.designer.client.webServices;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.ufs.designer.client.ComboTableCellRenderer;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.integration.IntegrationServiceTestDialog;
import com.evvalio.ufs.designer.client.ws.WSDLPanel;
import com.evvalio.ufs.designer.client.ws.WebServiceOperationsDialog;
import com.evvalio.ufs.integration.IntegrationService;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.xmlresource.adapters.ws.SOAPVersionCombo;
import com.evvalio.wss.WSSecurity;
import com.evvalio.wss.WSSecurityDialog;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class WebServicesView extends JPanel
{
  private static final String ADD_WEB_SERVICE = "Add web service";
  private static final String REMOVE_WEB_SERVICE = "Remove web service";
  private static final String WSS_TITLE = "WS-Security configuration";
  private static final String WEB_SERVICES_TITLE = "Web Services";
  private static final String TEST_WEB_SERVICE = "Test web service";
  private static final String VIEW_OPERATIONS = "View operations";
  private static final String GENERATE_WSDL = "Generate WSDL";

  private JTable webServicesTable;
  private WebServiceTableModel webServicesTableModel;
  private JScrollPane wsScrollpane;
  /**
   * Owns the web service list and the read-only flag, and provides the candidate forms and the
   * server lookups used by the actions.
   */
  private WebServiceEditor editor;

  public WebServicesView(WebServiceEditor editor) {
    super(new BorderLayout());
    this.editor = editor;
    // The Action fields are ready at this point because Java runs field initialisers after super()
    // and before the rest of the constructor body, and initialise reads them.
    initialise();
  }
 
  private void initialise() {
    webServicesTableModel = new WebServiceTableModel(editor);
    webServicesTable = new JTable(webServicesTableModel);
    // Several rows may be selected, but the actions read getSelectedRow, which returns the lowest
    // selected index, so each action affects a single service.
    webServicesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    webServicesTable.getSelectionModel().addListSelectionListener(
        new ListSelectionListener(){
           public void valueChanged(ListSelectionEvent e) {  
             setActionStates();
           }
        }
    );

    ComboTableCellRenderer renderer = new ComboTableCellRenderer();
    // Column 1 edits the form id through a combo of the editor's candidate forms;
    // getCandidateForms is called only once, when the view is built.
    JComboBox forms = new JComboBox(editor.getCandidateForms());
    forms.setRenderer(renderer);
    TableCellEditor displayTypeEditor = new DefaultCellEditor(forms);
    webServicesTable.addMouseListener(new WebServicesTableMouseListener());
    TableColumn formIdCol = webServicesTable.getColumnModel().getColumn(1);
    formIdCol.setCellRenderer(renderer);
    formIdCol.setCellEditor(displayTypeEditor);
    
    ComboTableCellRenderer soapVersionRenderer = new ComboTableCellRenderer();
    SOAPVersionCombo soapVersions = new SOAPVersionCombo();
    soapVersions.setRenderer(renderer);
    TableCellEditor soapVersionTypeEditor = new DefaultCellEditor(soapVersions);
    webServicesTable.addMouseListener(new WebServicesTableMouseListener());
    // Column 3 edits the SOAP version through a SOAPVersionCombo.
    TableColumn soapVersionCol = webServicesTable.getColumnModel().getColumn(3);
    soapVersionCol.setCellRenderer(soapVersionRenderer);
    soapVersionCol.setCellEditor(soapVersionTypeEditor);
  


    // Narrows columns 2 and 3 to a preferred 50 pixels so the other columns get the spare width.
    setColumnWidths(webServicesTable);
    wsScrollpane = new JScrollPane(webServicesTable);
    
    // Puts a 5dlu margin on every side; row 2 holds the toolbar at its preferred height and row 3
    // holds the table, which takes the remaining height.
    FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu",
        "5dlu, pref, pref:grow, 5dlu");

    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    
    pb.add(buildWebServicesToolbar(), cc.xy(2, 2));
    pb.add(wsScrollpane, cc.xy(2, 3, CellConstraints.FILL, CellConstraints.FILL));
    JPanel p = pb.getPanel() ;

    p.setBorder(BorderFactory.createTitledBorder(WEB_SERVICES_TITLE));
    
    add(p, BorderLayout.CENTER);
    
    // No row is selected yet, so only add starts enabled, and only if the editor is not read-only.
    setActionStates();
  }

  private JToolBar buildWebServicesToolbar() {
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    toolbar.add(addRowButton);
    toolbar.add(removeRowButton);
    toolbar.add(securityButton);
    toolbar.add(testWebServiceButton);
    toolbar.add(viewOperationsButton);
    toolbar.add(generateWSDLButton);

    return toolbar;
  }



  private void setColumnWidths(JTable table) {
    table.getColumnModel().getColumn(2).setPreferredWidth(50);
    table.getColumnModel().getColumn(3).setPreferredWidth(50);
  }

  /**
   * A full data-changed event makes JTable clear its selection, so the button states are
   * recomputed afterwards rather than left from the old selection.
   */
  public void dataChanged() {
    webServicesTableModel.fireTableDataChanged();
    setActionStates();
  }


  public void stopEdits() {
    DesignerFunctionFrame.stopTableEdit(webServicesTable);
  }

  /**
   * Passes each of the six actions to the editor, which registers them as keyboard actions on
   * comp.
   */
  public void registerKeyboardActions(JComponent comp) {
    editor.registerKeyboardAction(comp, addRowButton);
    editor.registerKeyboardAction(comp, removeRowButton);
    editor.registerKeyboardAction(comp, securityButton);
    editor.registerKeyboardAction(comp, testWebServiceButton);
    editor.registerKeyboardAction(comp, viewOperationsButton);
    editor.registerKeyboardAction(comp, generateWSDLButton);
  }

  /**
   * Add depends only on the read-only flag; every other action also needs at least one selected
   * row.
   */
  public void setActionStates() {
    addRowButton.setEnabled(!editor.isReadOnly());
    removeRowButton.setEnabled(!editor.isReadOnly() && webServicesTable.getSelectedRowCount() > 0);
    securityButton.setEnabled(!editor.isReadOnly() && webServicesTable.getSelectedRowCount() > 0);
    testWebServiceButton.setEnabled(!editor.isReadOnly() && webServicesTable.getSelectedRowCount() > 0);
    viewOperationsButton.setEnabled(!editor.isReadOnly() && webServicesTable.getSelectedRowCount() > 0);
    generateWSDLButton.setEnabled(!editor.isReadOnly() && webServicesTable.getSelectedRowCount() > 0);
  }

  /**
   * Built again for each popup and has no add item. JMenuItem(Action) follows the action's enabled
   * state, so the items mirror setActionStates.
   */
  public JPopupMenu buildPopupMenu() {
    JPopupMenu menu = new JPopupMenu();
    JMenuItem removeItem = new JMenuItem(removeRowButton);
    JMenuItem securityItem = new JMenuItem(securityButton);
    JMenuItem testItem = new JMenuItem(testWebServiceButton);
    JMenuItem viewItem = new JMenuItem(viewOperationsButton);
    JMenuItem wsdlItem = new JMenuItem(generateWSDLButton);
    menu.add(removeItem);
    menu.add(securityItem);
    menu.add(testItem);
    menu.add(viewItem);
    menu.add(wsdlItem);
    return menu;
  }

  /**
   * The editor makes the new service, then a full refresh makes the new row appear in the table.
   */
  public void addRow() {
    editor.addWebService();
    webServicesTableModel.fireTableDataChanged();
  }

  /**
   * Fetches the service's form from the server by its form id. A null service, a failed verify or
   * a null form ends the method without opening a dialog. A FormException from building or showing
   * the test dialog is reported in an error box titled "Test web service".
   */
  private void testWebService() {
   IntegrationService ws = editor.getWebServices().get(webServicesTable.getSelectedRow());
   if ( ws != null && editor.verify(ws)) {
     Form form = editor.getFormFromServer(ws.getFormId());
     try {
       if (form!=null) {
         IntegrationServiceTestDialog dlg = new IntegrationServiceTestDialog(form, ws.getWebServiceId(),false, ws.getWsSecurity(),ws.getSoapVersion());
         dlg.setVisible(true);
       }
     }
     catch (FormException fe) {
       JOptionPane.showMessageDialog(this, fe.getMessage(), TEST_WEB_SERVICE, JOptionPane.ERROR_MESSAGE);
     }
   }
  }

  /**
   * Needs two server results: the form for the service's form id, then the candidate integration
   * resources for that form's business view id. If either is null, nothing is shown.
   */
  private void viewOperations() {
    IntegrationService ws = editor.getWebServices().get(webServicesTable.getSelectedRow());
    if ( ws != null && editor.verify(ws)) {
      Form form = editor.getFormFromServer(ws.getFormId());
      if (form != null) {
        Vector<String> resources = editor.getCandiateIntegrationResourcesFromServer(form.getBusinessViewId());
        if (resources != null) {
          WebServiceOperationsDialog dialog = new WebServiceOperationsDialog(ws,resources);
          dialog.initialise();
        }
      }
    }
  }

  /**
   * Needs only a passing verify; the WSDL panel is built from the service's web service id alone.
   */
  private void generateWSDL() {
   IntegrationService ws = editor.getWebServices().get(webServicesTable.getSelectedRow());
   if ( ws != null && editor.verify(ws)) {
     WSDLPanel panel = new WSDLPanel(ws.getWebServiceId());
     panel.initialise();
   }
  }

  /**
   * The table is refreshed even when no service was found and nothing was removed.
   */
  public void removeRow()
  {
    IntegrationService ws = editor.getWebServices().get(webServicesTable.getSelectedRow());
    if (ws != null) {
      editor.removeWebService(ws);
    }
    webServicesTableModel.fireTableDataChanged();
  }

  /**
   * Fields holding the Action objects that the toolbar, popup menu and keyboard registration
   * share, so a single setEnabled call updates all three.
   */
  private Action addRowButton =
         new AddAction() {
          protected String getTooltip() {
            return ADD_WEB_SERVICE;
          }

          public void actionPerformed(ActionEvent e) {
            addRow();
          }
        };

  private Action removeRowButton =
         new DeleteAction() {
          protected String getTooltip() {
            return REMOVE_WEB_SERVICE;
          }

          public void actionPerformed(ActionEvent e) {
            removeRow();
          }
        };

  /**
   * Edits the WS-Security settings of the selected service through a modal dialog; its shortcut is
   * Ctrl+Alt+S.
   */
  private Action securityButton = new BaseAction() {
    protected KeyStroke getAccelerator() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_S,Event.ALT_MASK | Event.CTRL_MASK);
    }

    protected String getImageFile() {
      return "images/security.png";
    }

    protected String getItemText() {
      return WSS_TITLE;
    }

    protected String getTooltip() {
      return WSS_TITLE;
    }

    public void actionPerformed(ActionEvent e) {
      IntegrationService ws = editor.getWebServices().get(webServicesTable.getSelectedRow());
      // A service without settings gets a fresh WSSecurity for the dialog to edit.
      WSSecurity wss = ws.getWsSecurity()!=null?ws.getWsSecurity():new WSSecurity();
      WSSecurityDialog dialog = new WSSecurityDialog(wss);
      dialog.setTitle( WSS_TITLE + ws.getWebServiceId());
      String command = dialog.showModal();
      // Only an "OK" result copies the dialog values into wss, attaches it to the service and
      // marks the editor modified. For any other result, a freshly created WSSecurity is
      // discarded.
      if (StringUtil.areStringsEqual(command,"OK")) {//$NON-NLS-1$
        dialog.updateSecurity();
        ws.setWsSecurity(wss);
        editor.setModified(true);
      }

    }
  };

  /**
   * Runs testWebService; its shortcut is Ctrl+T.
   */
  private Action testWebServiceButton = new BaseAction() {

    protected KeyStroke getAccelerator() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_T,Event.CTRL_MASK);
    }

    protected String getImageFile() {
      return "images/Host24.gif";
    }

    protected String getItemText() {
      return TEST_WEB_SERVICE;
    }

    protected String getTooltip() {
      return "Test selected web service";
    }

    public void actionPerformed(ActionEvent e) {
      testWebService();
    }
  };

  /**
   * Runs viewOperations; its shortcut is Ctrl+O.
   */
  private Action viewOperationsButton = new BaseAction() {

    protected KeyStroke getAccelerator() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_O,Event.CTRL_MASK);
    }

    protected String getImageFile() {
      return "images/operation.gif";
    }

    protected String getItemText() {
      return VIEW_OPERATIONS;
    }

    protected String getTooltip() {
      return "View available web service operations";
    }

    public void actionPerformed(ActionEvent e) {
      viewOperations();
    }
  };

  /**
   * Runs generateWSDL; its shortcut is Ctrl+W.
   */
  private Action generateWSDLButton = new BaseAction() {

    protected KeyStroke getAccelerator() {
      return KeyStroke.getKeyStroke(KeyEvent.VK_W,Event.CTRL_MASK);
    }

    protected String getImageFile() {
      return "images/wsdl.gif";
    }

    protected String getItemText() {
      return GENERATE_WSDL;
    }

    protected String getTooltip() {
      return "Generate WSDL for selected web service ";
    }

    public void actionPerformed(ActionEvent e) {
      generateWSDL();
    }
  };  

  /**
   * Attached to the table to open the shared popup menu on a platform popup trigger. It also
   * refreshes the action states after every press, release or click.
   */
  public class WebServicesTableMouseListener implements MouseListener {

    /**
     * Called from press, release and click because platforms differ in which of these events
     * reports isPopupTrigger.
     */
    public void checkPopup(MouseEvent e) {
      if (e.isPopupTrigger()) {
        int mouseLocy = e.getY();
        boolean rowIsSelected = false;
        int mouseRow = webServicesTable.rowAtPoint(e.getPoint());
        int[] selectedRows = webServicesTable.getSelectedRows();
        for (int i = 0; i < selectedRows.length; i++) {
          if (selectedRows[i] == mouseRow) {
            rowIsSelected = true;
            break;
          }
        }
        // Right-clicking an unselected row replaces the selection with that row, so the menu acts
        // on the row under the pointer. Right-clicking a row already in a multi-row selection
        // keeps the selection.
        if (!rowIsSelected) {
          webServicesTable.setRowSelectionInterval(mouseRow, mouseRow);
        }

        buildPopupMenu().show(e.getComponent(), e.getX(),
                              mouseLocy);
      }
      // Runs for every routed mouse event, popup or not, so the button states follow selection
      // changes made with the mouse.
      setActionStates();
    }

    public void mouseClicked(MouseEvent e) {
      checkPopup(e);
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
      checkPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
      checkPopup(e);
    }

  }

}
