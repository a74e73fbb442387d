/*
 * A wizard page for choosing fields: the available-fields tree sits on the left, the >> and <<
 * buttons in the middle, the document tabs on the right, and the help text below. When the page is
 * about to show, it rebuilds both sides from the wizard's ExportFormUserData, but only if the
 * resource selection has changed. The >> button passes the tree's selected, unmarked fields to the
 * tabbed panel; << asks the tabbed panel to remove fields. After either button, redo refreshes the
 * left tree. All three parts share the single ExportFormUserData held by the wizard.
 */
package com.evvalio.ufs.designer.client.xml.exporting;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.xml.schema.FieldNode;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExportFieldsPanel extends CreateIntegrationWizardPanel implements ActionListener {
	private ExportAvailableFields fieldsPanel;
	private ExportTabbedPanePanel tabbedPanel;
	
  private static final String ADD_FIELD_BUTTON = ">>"; //$NON-NLS-1$
  private static final String REMOVE_FIELD_BUTTON = "<<"; //$NON-NLS-1$
  private static final String TITLE = "Select Integration Service Fields for Documents";
  
	public ExportFieldsPanel() {
		createPanel();
	}

	/**
	 * Builds the main panel for the wizard.
	 * @return a Component containing the contents
	 * of this wizard panel
	 */
  @Override
  protected Component createMainContentPanel() {
    // The title is drawn bold at 14 points.
    JLabel title = new JLabel(TITLE);
    title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14.0f));

    FormLayout layout = new FormLayout(
        "pref:grow",  //$NON-NLS-1$
        "pref, 2dlu, pref, 10dlu, pref:grow, 5dlu"); //$NON-NLS-1$
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();
    
    pb.add(title, cc.xy(1, 1));
    pb.addSeparator(null, cc.xy(1, 3));
    pb.add(createFieldsPanel(), cc.xy(1, 5, CellConstraints.FILL, CellConstraints.FILL));
    
    return pb.getPanel();
  }
  
  private JPanel createFieldsPanel() {
    JPanel info = new ExportFieldsInfoPanel();
    fieldsPanel = new ExportAvailableFields();
    JPanel buttonPanel = createButtonPanel();
    // The tabbed panel gets the left-hand tree, so fieldsPanel has to exist before this line.
    tabbedPanel = new ExportTabbedPanePanel(fieldsPanel.getAvailableFields());


    FormLayout layout = new FormLayout(
        "pref:grow, 2dlu, pref, 2dlu, pref:grow",  //$NON-NLS-1$
        "200dlu:grow, 5dlu, pref"); //$NON-NLS-1$
    PanelBuilder pb = new PanelBuilder(layout);
    CellConstraints cc = new CellConstraints();

    pb.setBorder(BorderFactory.createTitledBorder("Fields Selection"));
    pb.add(fieldsPanel, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
    // The button column is centred, while both side panels fill their cells.
    pb.add(buttonPanel, cc.xy(3, 1, CellConstraints.CENTER, CellConstraints.CENTER));
    pb.add(tabbedPanel, cc.xy(5, 1, CellConstraints.FILL, CellConstraints.FILL));
    pb.add(info, cc.xyw(1, 3, 5));

    return pb.getPanel();
  	
  }
  
  /**
   * This needs createFieldsPanel to have run already, since fieldsPanel is assigned there.
   */
  public void initialiseFields() {
  	ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
  	fieldsPanel.initialiseAvailableFields(userData);
  }
  
  private JPanel createButtonPanel() {
    ButtonPanel panel = new ButtonPanel(ButtonPanel.VERT, ButtonPanel.NORTH);
    panel.addButton(ADD_FIELD_BUTTON, this);
    panel.addButton(REMOVE_FIELD_BUTTON, this);
  	
    return panel;
  }

  /**
   * The action command is matched against the button captions >> and <<.
   */
  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    
    if (StringUtil.areStringsEqual(ADD_FIELD_BUTTON, command)) {
			FieldNode[] fields = fieldsPanel.getSelectedAvailableFields();
			ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard()); 
			tabbedPanel.addFields(userData, fields);
			// The left tree is refreshed so that any changes addFields made to its nodes are
			// shown.
			fieldsPanel.redo();			
    }

    if (StringUtil.areStringsEqual(REMOVE_FIELD_BUTTON, command)) {
    	ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
    	tabbedPanel.removeFields(userData);
    	fieldsPanel.redo();
    }
    
  }

	@Override
	public void aboutToDisplayPanel() {
		ExportFormUserData userData = ExportResourceWizard.getExportUserData(getWizard());
		// The flag is read once, before initialiseFields; that call ends by clearing it, and
		// initialiseTabs still runs in the same pass.
		if (userData.hasResourceSelectionChanged()) {
			initialiseFields();
			tabbedPanel.initialiseTabs(userData, userData.getTabbedDocumentNames());
		}
	}

	
}
