/*
 * Builds the wizard page where the user picks which tables, views and stored procedures to import,
 * with one tab per kind the wizard supports. Each time the page is shown, the schema is read
 * through the wizard, the tabs are rebuilt from its name lists, and the tab pane is re-wrapped
 * into the main panel. On moving next, the ticked items from every tab are gathered into one list,
 * checked, and handed back to the wizard.
 */
package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerTexts;
import com.evvalio.ufs.designer.client.database.schema.SelectionPanel;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class WizardPageElementSelection extends AbstractDatabaseImportWizardPage {
    private JTabbedPane tabPane;
    private SelectionPanel tablesPanel;
    private SelectionPanel viewsPanel;
    private SelectionPanel spsPanel;

    private JPanel mainPanel;

    /**
     * Each kind constant both picks the tab title from DesignerTexts.DATABASE_IMPORT_TYPE and tags
     * the kind passed to addSelections, so the two uses must stay in step.
     */
    public static final int TABLES = 0;
    public static final int VIEWS = 1;
    public static final int STORED_PROCEDURES = 2;

    public WizardPageElementSelection(DatabaseImportWizard wizard) {
        super(wizard);
        createPanel();
    }

    /**
     * Removing every tab first means repeated visits never stack duplicates; tables are built
     * before views because the views panel registers the tables panel as a listener.
     */
    protected void initialise() {
        tabPane.removeAll();
        importWizard.isSingleItemImport();
        if (importWizard.supportsTables()) {
            tabPane.addTab(DesignerTexts.DATABASE_IMPORT_TYPE[TABLES], buildTablesPanel());
            tabPane.addTab(DesignerTexts.DATABASE_IMPORT_TYPE[VIEWS], buildViewsPanel());
        }
        if (importWizard.supportsStoredProcedures()) {
            tabPane.addTab(DesignerTexts.DATABASE_IMPORT_TYPE[STORED_PROCEDURES], buildSpsPanel());
        }
    }

    private Component buildTablesPanel() {
        // Kept in a field so processSelection can read its choices later.
        tablesPanel = new SelectionPanel("Select table(s) to import", importWizard.getDip().getTableNames(), importWizard);

        FormLayout layout = new FormLayout("3dlu, pref:grow, 3dlu", "5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(tablesPanel, cc.xy(2, 2));
        return pb.getPanel();
    }

    private Component buildViewsPanel() {
        viewsPanel = new SelectionPanel("Select view(s) to import", importWizard.getDip().getViewNames(), importWizard);
        // Relies on buildTablesPanel having just run in this initialise pass, so the current
        // tables panel is the one registered.
        viewsPanel.addSelectionListener(tablesPanel);

        FormLayout layout = new FormLayout("3dlu, pref:grow, 3dlu", "5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(viewsPanel, cc.xy(2, 2));
        return pb.getPanel();
    }

    private Component buildSpsPanel() {
        spsPanel = new SelectionPanel("Select stored procedure(s) and function(s) to import", importWizard.getDip().getSpNames(), importWizard);

        // tablesPanel is null when no tables tab has been built, so registration is skipped.
        if (tablesPanel != null) {
            spsPanel.addSelectionListener(tablesPanel);
        }

        FormLayout layout = new FormLayout("3dlu, pref:grow, 3dlu", "5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(spsPanel, cc.xy(2, 2));
        return pb.getPanel();
    }

    private Component createDynamicContentPanel() {

        // Clearing first leaves exactly one wrapper around the tab pane; mainPanel must already
        // exist, which createMainContentPanel ensures.
        mainPanel.removeAll();
        
        FormLayout layout = new FormLayout("5dlu, 400dlu, 5dlu", "5dlu, 250dlu, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(tabPane, cc.xy(2, 2));
        mainPanel.add(pb.getPanel());
        return mainPanel;
    }

    @Override
    protected Component createMainContentPanel() {
        mainPanel = new JPanel();
        tabPane = new JTabbedPane();
        return createDynamicContentPanel();
    }

    /**
     * Gathers choices in tab order, tables then views then stored procedures, using the same
     * support checks as initialise so only panels built there are read.
     */
    private ArrayList<DatabaseResourceHolder> processSelection() {
        ArrayList<DatabaseResourceHolder> selections = new ArrayList<DatabaseResourceHolder>();

        if (importWizard.supportsTables()) {
            tablesPanel.addSelections(selections, importWizard.getDatabase(), importWizard.getDip(), TABLES);
            viewsPanel.addSelections(selections, importWizard.getDatabase(), importWizard.getDip(), VIEWS);
        }
        if (importWizard.supportsStoredProcedures()) {
            spsPanel.addSelections(selections, importWizard.getDatabase(), importWizard.getDip(), STORED_PROCEDURES);
        }
        return selections;
    }

    @Override
    public void aboutToDisplayPanel() {
        // The schema is read first so initialise builds the tabs from current name lists.
        importWizard.importSchema2();
        initialise();
        createDynamicContentPanel();
    }

    @Override
    public boolean aboutToGoNext() {

        // Process selections
        ArrayList<DatabaseResourceHolder> selections = processSelection();

        // Validate selections
        if (validatePanel(selections)) {
            // The list reaches the wizard only when it passes validation.
            importWizard.setSelectedImportItems(selections);
            return true;
        } else {
            return false;
        }
    }

    private boolean validatePanel(ArrayList<DatabaseResourceHolder> selections) {
        // Example: in single-item mode, one table plus one view gives size 2, so the second check
        // fails; with nothing ticked the first check fails in either mode.
        if (selections.size() == 0) {
            DesignerHelper.displayErrorMessage(null, "Please select at least one item");
            return false;
        }

        if (importWizard.isSingleItemImport()) {
            if (selections.size() > 1) {
                DesignerHelper.displayErrorMessage(null, "Please select just one item");
                return false;
            }
        }
        return true;
    }
}
