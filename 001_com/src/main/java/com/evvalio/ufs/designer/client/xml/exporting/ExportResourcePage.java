/*
 * Wizard page where the user either types a name for a new resource or picks an existing one to
 * modify, and stores that choice in the wizard's shared export user data when Next is pressed. The
 * two radio buttons switch which input is enabled. Every action marks the selection as changed, so
 * the hide handler checks and stores the choice again. Choosing an existing resource fetches it
 * from the server for editing, records a lock with the wizard and copies its adapters and
 * documents into the user data. Back, cancel or close releases the lock for the resource name held
 * in the user data.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.bindings.shared.Document;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.xmlresource.core.shared.XMLDocument;
import com.evvalio.ufs.xmlresource.core.shared.XMLResourceProp;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Acts as the action listener for both radio buttons and the resource combo box.
 */
public class ExportResourcePage extends CreateIntegrationWizardPanel implements ActionListener {
    
    private static final String RESOURCE_NAME_LABEL_1 = "Enter the <b>Resource Name</b> or select a <b>Resource </b>to modify. ";
    private static final String RESOURCE_NAME_LABEL_2 = "A pre-exisiting resource cannot be renamed.";
    private static final String NEW_RESOURCE_NAME_LABEL = "New Resource:";
    private static final String MODIFY_RESOURCE_NAME_LABEL = "Modify Resource:";
    private static final String RESOURCE_NAME_TITLE = "Resource Name";
    
    private JTextField newResourceName;
    private JComboBox modifyResourceName;
    private JRadioButton newResourceRadio;
    private JRadioButton modifyResourceRadio;
    
    /**
     * Its id is used to build every entity key for fetching and unlocking resources, and its
     * primary adapter configs supply adapter ids.
     */
    protected ResourceConfig resourceConfig;
    protected DesignerApplet applet;
    protected String tns;
    private String businessViewId;
    
    //==========================================================================
    public ExportResourcePage(String businessViewId, ResourceConfig resourceConfig, DesignerApplet applet, String tns) {        
        // All fields are assigned before createPanel runs, so the page-building methods can read
        // them.
        this.resourceConfig = resourceConfig; 
        this.applet = applet;
        this.tns = tns;
        this.businessViewId = businessViewId;
        createPanel();
    }
    
    //==========================================================================
    protected Component createMainContentPanel() {
        ExportResourceInfoPanel titlePanel = createInfoAndTitlePanel();
        JLabel title = new JLabel(titlePanel.getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));
        
        // Row 1 holds the title, row 3 the info panel, row 5 a separator and row 7 the resource
        // name panel; the other rows are fixed gaps.
        FormLayout layout = new FormLayout("pref:grow", "pref, 5dlu, pref, 2dlu, pref, 10dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        pb.add(title, cc.xy(1,1));
        pb.add(titlePanel, cc.xy(1, 3));
        pb.addSeparator(null, cc.xy(1, 5));
        pb.add(createResourceNamePanel(), cc.xy(1, 7));
        
        return pb.getPanel();
    }
    
    //==========================================================================
    private JPanel createResourceNamePanel() {
        Vector<String> resources = getResourcesFromServer(businessViewId);
        
        // Column 2 holds the radio buttons and column 4 their inputs, on rows 2 and 4.
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu", "5dlu, pref, 3dlu, pref, 10dlu, pref, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        newResourceName = new JTextField();
        modifyResourceName = new JComboBox(resources);
        // Starts disabled because the new-resource radio below is created selected.
        modifyResourceName.setEnabled(false);
        modifyResourceName.setEditable(false);
        // A combo selection fires an action whose command matches neither radio label, so it only
        // sets the changed flag and refreshes the Next button.
        modifyResourceName.addActionListener(this);
        
        newResourceRadio = new JRadioButton(NEW_RESOURCE_NAME_LABEL, true);
        modifyResourceRadio = new JRadioButton(MODIFY_RESOURCE_NAME_LABEL);
        newResourceRadio.addActionListener(this);
        modifyResourceRadio.addActionListener(this);
        
        ButtonGroup group = new ButtonGroup();
        group.add(newResourceRadio);
        group.add(modifyResourceRadio);
        pb.setBorder(BorderFactory.createTitledBorder(RESOURCE_NAME_TITLE));
        pb.add(newResourceRadio, cc.xy(2,2));
        pb.add(newResourceName, cc.xy(4,2));
        pb.add(modifyResourceRadio, cc.xy(2,4));
        pb.add(modifyResourceName, cc.xy(4,4));
        
        return pb.getPanel();
    }
    
    //==========================================================================
    public void registerTextListener(DocumentListener listener) {
        // Only works after createResourceNamePanel has created the text field; before that
        // newResourceName is null.
        newResourceName.getDocument().addDocumentListener(listener);        
    }
    
    //==========================================================================   
    public boolean aboutToHidePanel() {
        ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
        int code = getWizard().getReturnCode();
        // Return codes 1 and 2 mean the wizard was cancelled or closed
        if(code == 1 || code == 2 || getWizard().backButtonPressed()) {
            releaseLock(userData.getResourceName());
            return true;
        }
        
        // Checks run only on Next, so leaving the page any other way always succeeds.
        if(getWizard().nextButtonPressed()) {
            if(newResourceRadio.isSelected() && StringUtil.isStringNullOrEmpty(newResourceName.getText())) {
                DesignerHelper.displayErrorMessage(null, "Specify a resource name");
                return false;
            }
            // If no action has set the flag, the choice stored earlier is kept and the server is
            // not asked again.
            if(userData.hasResourceSelectionChanged()) {
                String resourceName = newResourceName.getText();
                if(newResourceRadio.isSelected()) {  
                    if(doesResourceExist(resourceName)) {
                        DesignerHelper.displayErrorMessage(null, "Resource name already exists");
                        return false;
                    }
                }

                if(newResourceRadio.isSelected()) {
                    userData.setResourceName(resourceName);
                    userData.setNewResource(true);
                }
                else {
                    // This is null when the combo box is empty, which happens with the base
                    // getResourcesFromServer.
                    String modifyResource = (String)modifyResourceName.getSelectedItem();
                    if(modifyResource == null) {
                        DesignerHelper.displayErrorMessage(null, "Select a resource to modify");
                        return false;
                    }
                    // A null result means the error was already shown and Next disabled, so the
                    // page stays open.
                    CustomSource source = getResourceFromServer(modifyResource);
                    if(source == null) return false;
                    userData.setSource(resourceConfig, source);
                    userData.setResourceName(modifyResource);
                    // Runs after setSource has stored the fetched resource, since it reads the
                    // resource prop from the user data.
                    setUserDataProperties(userData);
                    userData.setNewResource(false);
                }
            }
        }
        return true;
    }
    
    //==========================================================================
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
        // Set for every action, including a combo selection, so the next Next press stores the
        // choice again.
        userData.setResourceSelectionChanged(true);
        if(StringUtil.areStringsEqual(command, NEW_RESOURCE_NAME_LABEL)) {
            setNewResourceEnabled(true);
        }
        else if(StringUtil.areStringsEqual(command, MODIFY_RESOURCE_NAME_LABEL)) {
            setNewResourceEnabled(false);
        }
        setNextButtonEnabled();
    }
    
    //==========================================================================
    private void setNewResourceEnabled(boolean enabled) {
        newResourceName.setEnabled(enabled);
        modifyResourceName.setEnabled(!enabled);    
    }

    //==========================================================================
    protected Vector<String> getResourcesFromServer(String businessViewId) {
        // The base version returns an empty list, so subclasses must override it to fill the
        // modify combo box.
        return new Vector<String>();
    }

    //==========================================================================
    private CustomSource getResourceFromServer(String resourceId) {
        try {
            // Fetches the resource for editing, keyed by resource id and resource config id.
            CustomSource source = (CustomSource)ServerCall.retrieveEntity_edit(CustomSource.makeEntity(resourceId, resourceConfig.getId()));
            // The lock is recorded only when the wizard is an ExportResourceWizard; other wizards
            // do not track it.
            if(getWizard() instanceof ExportResourceWizard) ((ExportResourceWizard)getWizard()).addLock(source.makeEntity());
            return source;
        } 
        catch(ServerRequestException e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            // Next stays disabled after a failed fetch until an action or redisplay runs
            // setNextButtonEnabled again.
            getWizard().setNextFinishButtonEnabled(false);
            return null;
        }
    }
    
    //==========================================================================
    private void releaseLock(String resourceId) {
        try {
            // Any exception is swallowed, so releasing a lock never stops the wizard from moving
            // back or closing.
            ServerCall.releaseLock(CustomSource.makeEntity(resourceId, resourceConfig.getId()));
        }
        catch(Exception e) {
            // Don't bother
        }
    }
    
    //==========================================================================
    protected void setUserDataProperties(ExportFormUserData userData) {
        XMLResourceProp prop = userData.getResourceProp();
        // Every adapter uses configs[0], so at least one primary adapter config must exist
        // whenever adapter names are present.
        AdapterConfig[] configs = resourceConfig.getPrimaryAdapterConfigs();
        String names[] = prop.getAllAdapterNames();
        
        if(names != null) {
           for(int i = 0; i < names.length; i++) {
               // Each adapter name becomes an ExportAdapter with the first config's id and this
               // page's tns.
               userData.addAdapter(new ExportAdapter(configs[0].getId(), names[i], tns, null, false));
           }
        }
        try {
            // Any exception here, such as a failed cast, shows its message and skips the remaining
            // documents, but adapters already added stay in the user data.
            Document docs[] = prop.getAllDocuments();
            for(int i=0; i < docs.length; i++) {
                //Retrieve back the contained document, 
                //which is an XMLDocument in our case
                XMLDocument doc = (XMLDocument)docs[i];              
           
                // The array index gives the document's position in the user data, so the order of
                // getAllDocuments is kept.
                userData.setDocumentDetails(i, doc.getRootFieldQName(), doc.getName(), null);
            }
        }
        catch (Exception e) {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
        }
    }
    
    //==========================================================================
    protected boolean doesResourceExist(String newResourceName) {
        // Checks the typed name against every resource name held in DesignerState.
        String resourceNames[] = DesignerState.inst().getAllResourceNames();
        return StringArrayUtil.findString(resourceNames, newResourceName, true) != -1;
    }

    //==========================================================================
    public void aboutToDisplayPanel() {
        super.aboutToDisplayPanel();
        setNextButtonEnabled();
    }

    //==========================================================================
    private void setNextButtonEnabled() {
        // In modify mode Next is always enabled, even with nothing selected; that case is caught
        // in aboutToHidePanel.
        boolean validate = true;
        
        String resName = newResourceName.getText();
        if(newResourceRadio.isSelected()) {
            // For example, an empty field with the new-resource radio selected gives false, so
            // Next is disabled.
            validate = !StringUtil.isStringNullOrEmpty(resName);
        }
        
        getWizard().setNextFinishButtonEnabled(validate);
    }
    
    //==========================================================================
    protected ExportResourceInfoPanel createInfoAndTitlePanel() {
        // Hook that subclasses can override to supply their own info panel; its title also becomes
        // the page heading.
        return new ExportResourceInfoPanel();
    }
}
