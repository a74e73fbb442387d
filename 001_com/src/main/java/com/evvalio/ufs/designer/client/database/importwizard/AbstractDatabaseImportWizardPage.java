package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * An abstract base class for a wizard page within the database import
 * process.
 */
public abstract class AbstractDatabaseImportWizardPage extends WizardPanelDescriptor
{
    protected DatabaseImportWizard importWizard;

    public AbstractDatabaseImportWizardPage( DatabaseImportWizard importWizard )
    {
        this.importWizard = importWizard;
    }

    /**
     * Populate the wizard panel component.
     */
    protected void createPanel()
    {
        // Three columns: the icon in column 1 and the page content in column 3, with a zero-width
        // gap between them. Both are sized to their preferred width.
        FormLayout layout = new FormLayout(
            "pref, 0dlu, pref",
            "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(createImagePanel(), cc.xy(1,1,"center, top"));
        // This calls the abstract createMainContentPanel. The base constructor never calls
        // createPanel, so each subclass calls it once its own fields are set.
        pb.add(createMainContentPanel(), cc.xy(3,1,"left, top"));
        setPanelComponent(pb.getPanel());
    }

    /**
     * Subclasses must implement to create the main content panel.
     */
    protected abstract Component createMainContentPanel();

    /**
     * Create the image panel for the wizard page.
     */
    private Component createImagePanel()
    {
        ImageIcon icon = DesignerIconFactory.Instance().getLargeWizardIcon();
        JLabel image = new JLabel(icon, JLabel.LEFT);
        // Puts a 5dlu horizontal and 1dlu vertical margin around the icon, which sits in the
        // centre cell (2,2).
        FormLayout layout = new FormLayout(
            "5dlu, pref, 5dlu",
            "1dlu, pref, 1dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(image, cc.xy(2,2));
        return pb.getPanel();
    }
}
