/*
 * Builds the General tab for an integration service form. It shows the form's id and unique id,
 * offers a business view choice, lists the integration resources the server reports for that view,
 * and holds a yes/no choice for optimistic locking. The combo is filled and preselected from the
 * form before the read-only resource list is first loaded. After that, each change in the combo
 * reloads the list through an item listener. The owning dialog reads the results back through
 * getBusinessViewId and isOptimisticLocking.
 */
package com.evvalio.ufs.designer.client.integration;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.DrillDownMouseListener;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.server.BusinessViewCommand;
import com.evvalio.ufs.kernel.Form;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Responsible for configuring an integration service's general details
 * as defined by the Component Properties dialog.
 */


public class IntegrationGeneralPanel extends JPanel
{
  //Gui Objects
  private JLabel componentName;
  private JLabel uniqueId;

  private JComboBox businessView;
  private JList webServiceResources;
  private ComponentEditor editor;
  private JDialog dialog;
  private JRadioButton optimisticLockingYes;
  private JRadioButton optimisticLockingNo;

  private static final String WEB_SERVICE = "Web Services Integration Resource:";
  private static final String ADVANCED_OPTIONS_TITLE = "Advanced Options";
  private static final String OPTIMISTICLOCKING = "Optimistic Locking:";  
  private static final String SERVICE_NAME = "Service Name:";
  private static final String FORM_UID = "Unique Id";
  private static final String BUSINESS_VIEW = "Business View:";


  /**
   * The editor's component must be a Form, because initialise casts it. The dialog is only handed
   * on to the drill-down listener on the business view combo.
   */
  public IntegrationGeneralPanel(ComponentEditor editor, JDialog dialog)
  {
    super( new BorderLayout() );
    this.editor = editor;
    this.dialog = dialog;
    initialise();
      
  }

  protected void initialise()
  {
    // Throws ClassCastException if the editor holds any component other than a Form.
    Form form = (Form)editor.getComponent();
    componentName = new JLabel(form.getId());
    uniqueId = new JLabel(Integer.toString(form.getFormUID()));

//Initialise combos. 
    this.businessView = new JComboBox();

    this.webServiceResources = new JList()
    {
      //Selection is disabled, the list is for display only
      public void setSelectedIndex(int index) {}
      public void setSelectedIndices (int[] indices) {}
      public void setSelectedValue(Object anObject, boolean shouldScroll) {}
      public void setSelectionInterval(int anchor, int lead) {}
    };
    // Must be a DefaultListModel, because buildIntegrationResources casts the model to that type
    // before clearing and filling it.
    this.webServiceResources.setModel(new DefaultListModel());

    //Build combo contents from server
    buildBusinessViewCombo(this.businessView);
    // Runs after the combo is built so the list matches the preselected view. When the form has no
    // view, the first added item "None" stays selected and the list is left empty.
    this.buildIntegrationResources(this.webServiceResources, (String)this.businessView.getSelectedItem());

    JScrollPane scroll = new JScrollPane(webServiceResources);

    JPanel advanced = buildAdvancedOptionsPanel(form);

//Lay out the general details

    FormLayout layout = new FormLayout (
    "5dlu, pref, 5dlu, pref:grow, 5dlu",
    "5dlu, pref, 3dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu, pref, 5dlu");

    // Create the panel builder and the components to be used
    PanelBuilder pb = new PanelBuilder(layout);

    CellConstraints cc = new CellConstraints();
    pb.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

    // The label texts come from overridable getters, so a subclass can rename them. Content sits
    // in even rows 2 to 10, and the odd rows are spacing.
    pb.addLabel(getComponentName(), cc.xy(2, 2));
    pb.add(this.componentName, cc.xy(4, 2));

    pb.addLabel(FORM_UID, cc.xy(2, 4));
    pb.add(uniqueId, cc.xy(4, 4));

    pb.addLabel(BUSINESS_VIEW, cc.xy(2,6));
    pb.add(this.businessView, cc.xy(4,6));
	
    // Left and top alignment keeps this label level with the top of the taller scrolling list
    // beside it.
    pb.addLabel(this.getWebServicesName(), cc.xy(2,8, CellConstraints.LEFT, CellConstraints.TOP));
    pb.add(scroll, cc.xy(4,8));
	 
    // Spans the three columns 2 to 4, so the advanced panel stretches under both the label and the
    // value columns.
    pb.add(advanced, cc.xyw(2,10,3));
    
    
    // The outer layout adds a 10dlu margin on every side, and the inner panel fills the growing
    // centre cell.
    FormLayout outter = new FormLayout (
    "10dlu, pref:grow, 10dlu",
    "10dlu, pref:grow, 10dlu");
    
    PanelBuilder pb2 = new PanelBuilder(outter);
    pb2.add(pb.getPanel(), cc.xy(2,2, CellConstraints.FILL, CellConstraints.FILL));
    
    
    this.add(pb2.getPanel(),BorderLayout.CENTER);
    
     
    
  }

 protected String getComponentName()
{
  return SERVICE_NAME;
}


  protected String getWebServicesName()
  {
    return WEB_SERVICE;
  }

  private JPanel buildAdvancedOptionsPanel(Form form)
  {
    ButtonGroup optimisticLockingGroup = new ButtonGroup();
    JLabel optimisticLockingLabel = new JLabel(OPTIMISTICLOCKING);

    // Index 0 of the shared choices is used as "yes" and index 1 as "no". The button group keeps
    // exactly one of them selected, and the first selection mirrors the form's setting.
    this.optimisticLockingYes = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[0]);
    optimisticLockingGroup.add(this.optimisticLockingYes);
    this.optimisticLockingNo = new JRadioButton(DesignerTexts.YES_NO_CHOICES_GUI[1]);
    optimisticLockingGroup.add(this.optimisticLockingNo);

    if (form.isOptimisticLocking())
      this.optimisticLockingYes.setSelected(true);
    else
      this.optimisticLockingNo.setSelected(true);

    FormLayout layout = new FormLayout (
    "5dlu, pref, 3dlu, pref, 3dlu, pref, 5dlu",
    "pref");

    // Create the panel builder and the components to be used
    PanelBuilder pb = new PanelBuilder(layout);

    CellConstraints cc1 = new CellConstraints();

    pb.add(optimisticLockingLabel,    cc1.xy(2, 1));
    pb.add(this.optimisticLockingYes, cc1.xy(4, 1));
    pb.add(this.optimisticLockingNo,  cc1.xy(6, 1));

    JPanel p1 = pb.getPanel();
    p1.setBorder(new TitledBorder(ADVANCED_OPTIONS_TITLE));
    return p1;
  }

  private void buildBusinessViewCombo(JComboBox businessViewCombo)
  {
    // The combo ends up holding "None" first, followed by the business view names in the order the
    // entity type returns them.
    String[] businessViews = DesignerState.inst().entityTypes().getBusinessViewEntityType().getBusinessViewNames();
    populateCombo(businessViews, businessViewCombo);
    String selected = this.editor.getComponent().getBusinessViewId();

    // For a non-editable JComboBox, setSelectedItem ignores a value that is not in its items. So
    // an unknown stored id, like a null or empty one, leaves "None" selected.
    if (!StringUtil.isStringNullOrEmpty(selected))
    {
      businessViewCombo.setSelectedItem(selected);
    }

    // The listener is attached after preselection, so setting the stored view does not fire an
    // extra server request. initialise loads the list explicitly instead.
    businessViewCombo.addItemListener(new BusinessViewListener());
    businessViewCombo.addMouseListener(new DrillDownMouseListener(this.editor.getFunctionFrame(),
      "ET_BUSINESS_VIEW", this.dialog, false));
  }

  private void buildIntegrationResources(JList wsResources, String selected)
  {
    // The list is cleared first so that switching views never adds to the previous entries. "None"
    // skips the server call and leaves the list empty.
    DefaultListModel model = (DefaultListModel)wsResources.getModel();
    model.clear();
    if (!StringUtil.areStringsEqual(selected,"None"))
    {
      Vector<String> candidates  = getCandidateIntegrationResourcesFromServer(selected);
      for (String bvName : candidates)
      {
        model.addElement(bvName);
      }
    }
  }

  /**
   * "None" is always the first entry. getBusinessViewId maps it back to null.
   */
  private void populateCombo(String[] items, JComboBox combo)
  {
    combo.addItem("None");
    for (int i = 0; i < items.length; i++)
    {
      combo.addItem(items[i]);
    }
  }

  private class BusinessViewListener implements ItemListener
  {
    /**
     * Swing sends a DESELECTED event for the old item and then a SELECTED event for the new one.
     * The list is therefore rebuilt twice and ends up showing the newly selected view's resources.
     */
    public void itemStateChanged(ItemEvent e)
    {
      String item = (String)e.getItem();
  
      buildIntegrationResources(IntegrationGeneralPanel.this.webServiceResources, item);
    }
  }

  /**
    * Retrieves candidate integration resources from the server.
    */
  public Vector<String> getCandidateIntegrationResourcesFromServer(String businessViewId)
  {
    // Prepare
    BusinessViewCommand clientCommand = new BusinessViewCommand(ServerCommander.Instance().getSessionId());
    // Only the view id is sent with this request, and the reply is cast to a vector of resource
    // names.
    clientCommand.addParameter("GET_INTEGRATION_RESOURCES", businessViewId);

    return (Vector<String>)ServerCommander.Instance().callServer(clientCommand);
  }

  /**
   *  Method to retrieve the business view Id.
   * 
   *
   * @return The business view identifier.  Return null if no view is chosen.
   */
  
  public String getBusinessViewId()
  {
	  // Returns null both for the "None" sentinel and when nothing is selected. Any other value is
	  // the view name as shown.
	  String value = (String)this.businessView.getSelectedItem();
	
	  if(value != null && value.equals("None"))
	  {
		  return null;
	  }
	
	  return value;
	
  }

  public boolean isOptimisticLocking()
  {
    // Because the group always holds one selected button, "no" being selected yields false.
    return this.optimisticLockingYes.isSelected();
  }

}
