/*
 * Wizard page where the user either names a new integration adapter or picks an existing one to
 * modify, choosing between the two with a pair of radio buttons. The constructor builds the
 * controls and then calls createPanel, which adds them to the layout through
 * createMainContentPanel, createAdapterPanel and createAdapterNamePanel. Each display reloads the
 * existing adapters from the wizard's shared ExportFormUserData and sets the mode. Moving forward
 * after the resource selection changed stores the chosen adapter and its document names back
 * there. Each mode change rechecks Next, which needs a name in new-adapter mode.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.AdapterConfig;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class ExportAdapterPanel
        extends CreateIntegrationWizardPanel
        implements ActionListener
    {
    protected JTextField adapterName;
    /**
     * Holds only the first configuration whose id is INTEGRATION; its selected item supplies the
     * id and document names used in aboutToHidePanel.
     */
    protected JComboBox adapters;
    
    //	Constants for the Adapter Name Panel
    protected static final String ADAPTER_NAME_LABEL_1 = "Adapter Name";
    protected static final String ADAPTER_NAME_LABEL_2 = "e.g. getClientDetailsById";
    protected static final String NEW_ADAPTER_NAME_LABEL = "New Adapter:";
    protected static final String MODIFY_ADAPTER_NAME_LABEL = "Modify Adapter Name:";
    protected static final String SELECT_ADAPTER_LABEL = "Select Adapter";
    
    //	Radio buttons
    protected JRadioButton newAdapter;
    protected JRadioButton modifyAdapter;
    protected JComboBox existingAdapters;
    
    protected String tns;
    protected ResourceConfig resourceConfig;
    
    private static final String TITLE = "Properties";
    
    public ExportAdapterPanel (
            	AdapterConfig[]adapters, ResourceConfig resourceConfig, String tns)
        {
        // The controls must exist before createPanel runs, since the layout methods it triggers
        // add them to the form.
        initialiseRadioButtonsAndCombos(adapters);
        this.tns = tns;
        this.resourceConfig = resourceConfig;
        createPanel();
        }
    
    protected Component createMainContentPanel ()
        {

//		Create a label for the Title
        JLabel title = new JLabel(TITLE);
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14.0f));

//		Create the layout for the Wizard panel 
        FormLayout layout = new FormLayout
//		col1
        ("pref:grow",
//		row1	row2	row3	row4	row5	row6	row7	row8
        "pref, 	5dlu, 	pref, 	2dlu, 	pref, 	10dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        pb.add(title, cc.xy(1, 1));
        pb.addSeparator(null, cc.xy(1, 5));
        
        pb.add(createAdapterPanel(), cc.xy(1, 7));
        
        return pb.getPanel();
        }
    
    /**
     * Hook for subclasses giving the text at the top of the adapter box; it is empty here.
     */
    protected String createDescriptionText ()
        {
        return "";
        }
    
    protected Component createAdapterPanel ()
        {
        FormLayout layout = new FormLayout
//		col1
        ("pref:grow",
//		row1
        "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        pb.add(createAdapterNamePanel(), cc.xy(1, 1));
        return pb.getPanel();
        }
    
    protected JPanel createAdapterNamePanel ()
        {

//		Create the layout for the Adapter Panel
        FormLayout layout = new FormLayout
//		col1	col2	col3	col4		col5
        ("5dlu, 	pref, 	5dlu, 	pref:grow, 	5dlu",
//		row1	row2	row3 row4 row5	row6	row7 row8
        "5dlu, 	pref, 	5dlu, pref, 1dlu, 	pref, 	5dlu, 	pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        
        JLabel descriptionLabel = new JLabel(new HTMLText(createDescriptionText()).toHTML());
        JLabel helpNotesLabel = new JLabel(new HTMLText(ADAPTER_NAME_LABEL_2).toHTML());
        
        pb.add(descriptionLabel, cc.xyw(2, 2, 3));
        pb.add(newAdapter, cc.xy(2, 4));
        pb.add(adapterName, cc.xy(4, 4));
        pb.add(modifyAdapter, cc.xy(2, 6));
        pb.add(existingAdapters, cc.xy(4, 6));
        pb.add(helpNotesLabel, cc.xyw(2, 8, 3));
        
        pb.setBorder(BorderFactory.createTitledBorder(ADAPTER_NAME_LABEL_1));
        
        return pb.getPanel();
        }
    
    public String getTargetNamespace ()
        {
        return tns;
        }
    
    public boolean aboutToHidePanel ()
        {
//		Nothing to do when finish or cancel is pressed or the user goes back
        int code = getWizard().getReturnCode();
        ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
        if (code == 1 ||
                code == 2 ||
                getWizard().backButtonPressed())
            ;
        else
            {
//			Otherwise we want to know whether the selection has changed
            if (userData.hasResourceSelectionChanged())
                {
                AdapterConfig config = (AdapterConfig) adapters.getSelectedItem();
                ExportAdapter adapter = null;
                // In new mode a fresh adapter is built from the config id, the typed name and the
                // target namespace; in modify mode the adapter selected in the combo is reused as
                // is.
                if (newAdapter.isSelected())
                    adapter = new ExportAdapter(
                            config.getId(), adapterName.getText(), getTargetNamespace(), null, false);
                else
                    adapter = (ExportAdapter) existingAdapters.getSelectedItem();
                userData.setCurrentAdapter(adapter);
                String[] docs = config.getDocNames();
                // The document names come from the adapter config, not from the chosen adapter.
                userData.setTabbedDocumentNames(docs, adapter);
                
                }
            }
        return true;
        }
    
    /**
     * Lets a caller react to each edit of the adapter name text.
     */
    public void registerTextListener (DocumentListener listener)
        {
        adapterName.getDocument().addDocumentListener(listener);
        }
    
    public void aboutToDisplayPanel ()
        {
        ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
        ExportAdapter[] adapters = userData.getAdapters();
        // Rebuilt on each display so the list follows the latest user data. This must come before
        // setNewAdapterEnabled, which enables the modify radio from the item count.
        existingAdapters.setModel(new DefaultComboBoxModel(adapters));
        
        // A new resource starts in new-adapter mode; otherwise existing-adapter mode is chosen.
        setNewAdapterEnabled(userData.isNewResource());
        
        if (adapters.length > 0)
            {
            // The first existing adapter becomes the current one by default; with none, the
            // current adapter is left as it was.
            userData.setCurrentAdapter(adapters[0]);
            }
        
        setNextButtonEnabled();
        }
    
    /**
     * Initialise any radio buttons and combos
     *
     */
    private void initialiseRadioButtonsAndCombos (AdapterConfig[] adapterConfigs)
        {
        existingAdapters = new JComboBox();
        existingAdapters.setEnabled(false);
        existingAdapters.setEditable(false);
        
        newAdapter = new JRadioButton(NEW_ADAPTER_NAME_LABEL, true);
        modifyAdapter = new JRadioButton(MODIFY_ADAPTER_NAME_LABEL);
        
        newAdapter.addActionListener(this);
        modifyAdapter.addActionListener(this);
        
        // The group keeps the two radios mutually exclusive, with the new one selected at first.
        ButtonGroup bg = new ButtonGroup();
        bg.add(newAdapter);
        bg.add(modifyAdapter);
        
        adapterName = new JTextField();
        
        //	Only the integration adapter is offered in this panel
        for (int i = 0; i < adapterConfigs.length; i++)
            {
            // The loop stops at the first match, so a later config with the same id is ignored.
            if (adapterConfigs[i].getId().equals("INTEGRATION"))
                {
                adapters = new JComboBox (new AdapterConfig[]{adapterConfigs[i]});
                break;
                }
            }
        }

    public void actionPerformed (ActionEvent e)
        {
        String command = e.getActionCommand();
        // A Swing button with no action command set reports its text, so the new radio is
        // recognised by its label. Any other command, here the modify radio, switches to existing
        // mode.
        if (StringUtil.areStringsEqual(command, ExportAdapterPanel.NEW_ADAPTER_NAME_LABEL))
            setNewAdapterEnabled(true);
        else
            setNewAdapterEnabled(false);
        setNextButtonEnabled();
        }

    /**
     * Enables or disables the fields to match if the user wants to create
     * a new adapter or pick an existing adapter name
     * @param enabled true for a new adapter, false for an existing one
     */
    private void setNewAdapterEnabled (boolean enabled)
        {
        
        // Both radios stay enabled, so the user can switch between the two modes by clicking;
        // the modify radio only while there is an existing adapter to pick.
        adapterName.setEnabled(enabled);
        newAdapter.setEnabled(true);
        // The name field and the combo are always in opposite states. Selection is also set
        // explicitly, since aboutToDisplayPanel calls this without a click.
        existingAdapters.setEnabled(!enabled);
        modifyAdapter.setEnabled(existingAdapters.getItemCount() > 0);
        newAdapter.setSelected(enabled);
        modifyAdapter.setSelected(!enabled);
        
        }
    
    private void setNextButtonEnabled ()
        {
        boolean validate = true;
        // In modify mode Next is always enabled; in new mode an empty or null name disables it.
        if (newAdapter.isSelected())
            {
            String aName = adapterName.getText();
            validate = !StringUtil.isStringNullOrEmpty(aName);
            }
        getWizard().setNextFinishButtonEnabled(validate);
        }
    }
