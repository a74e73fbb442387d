/*
 * Lets the user pick one catalog or one schema, with the int type choosing which, so one class
 * serves as two wizard pages. Construction runs the base createPanel, which calls
 * createMainContentPanel to make the list and its holder panel. Each time the page is shown,
 * initialise refills the list from the wizard's shared import parameters and preselects a value,
 * and then the content panel is rebuilt. On Next, the chosen name is written back into those same
 * parameters, where later pages and server calls read it.
 */
package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.common.StringUtil;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The wizard panel used to select a particular database or schema.
 */
public class WizardPageDatabaseAndSchemaSelection extends AbstractDatabaseImportWizardPage
{
    /**
     * Contains the term for the names being selected (catalog or schema term).
     */
    private String selectType;

    private JList namesList;
    private JPanel mainPanel;
    /**
     * Holds TYPE_DATABASE_SELECTION or TYPE_SCHEMA_SELECTION; any other value skips both switches,
     * leaving the list empty and nothing stored.
     */
    private int type;

    public static final String SELECT = "Select ";

    public static final int TYPE_DATABASE_SELECTION = 1;
    public static final int TYPE_SCHEMA_SELECTION   = 2;

    public WizardPageDatabaseAndSchemaSelection( DatabaseImportWizard wizard, int type)
    {
        super(wizard);
        this.type = type;
        createPanel();
    }

    /**
     * Populate the names list and select the current or initial value.
     */
    protected void initialise()
    {
        // A fresh model on each display discards rows from an earlier visit, so names fetched
        // again from the server are not duplicated.
        DefaultListModel listModel = new DefaultListModel();
        namesList.setModel(listModel);

        switch ( type )
        {
            // The list returned by getCatalogNames is sorted and then read again through the same
            // getter to fill the model in sorted order.
            case TYPE_DATABASE_SELECTION : Collections.sort( importWizard.getDip().getCatalogNames() );
                                           for ( String catalog : importWizard.getDip().getCatalogNames() )
                                               listModel.addElement( catalog );
                                           selectType = importWizard.getDip().getCatalogTerm();
                                           // A null or empty stored catalog means none has been
                                           // picked yet, so the initial catalog is preselected;
                                           // otherwise the earlier choice is restored when the
                                           // user comes back. The true argument scrolls the list
                                           // to the chosen row.
                                           if ( StringUtil.isStringNullOrEmpty( importWizard.getDip().getSelectedCatalog() ) )
                                                namesList.setSelectedValue( importWizard.getDip().getInitialCatalog(), true );
                                           else
                                                namesList.setSelectedValue( importWizard.getDip().getSelectedCatalog() , true);
                                           break;
            case TYPE_SCHEMA_SELECTION   : Collections.sort( importWizard.getDip().getSchemaNames() );
                                           for ( String catalog : importWizard.getDip().getSchemaNames() )
                                               listModel.addElement( catalog );
                                           selectType = importWizard.getDip().getSchemaTerm();
                                           // For schemas the default comes from getInitialUser
                                           // rather than a separate initial schema value.
                                           if ( StringUtil.isStringNullOrEmpty( importWizard.getDip().getSelectedSchema() ) )
                                                namesList.setSelectedValue( importWizard.getDip().getInitialUser(), true );
                                           else
                                                namesList.setSelectedValue( importWizard.getDip().getSelectedSchema(), true);
                                           break;
        }
        namesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
        namesList.setVisibleRowCount(20);
        // A fixed prototype sets the cell width from this string, not from the longest name.
        namesList.setPrototypeCellValue("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM");
    }

     /**
     * Create the dynamic content panel of the wizard.
     */
    private Component createDynamicContentPanel()
    {
        // Called on every display, so the old content must be cleared or a new bordered panel
        // would be added beside the previous one.
        mainPanel.removeAll();
        JScrollPane scroll = new JScrollPane( namesList );
        FormLayout layout = new FormLayout(
            "5dlu, 400dlu, 5dlu",
            "5dlu, 200dlu, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(scroll, cc.xy( 2, 2, "fill, top"));
        // The border title joins the prefix with the term read in initialise, e.g. "Select " +
        // "schema" gives "Select schema".
        pb.setBorder(BorderFactory.createTitledBorder(SELECT + selectType));

        mainPanel.add( pb.getPanel() );
        return mainPanel;
    }

    /**
     * Create the main content panel.
     */
    @Override
    protected Component createMainContentPanel()
    {
        namesList = new JList();
        mainPanel = new JPanel();
        return createDynamicContentPanel();
    }

    /**
     * Store the selected name in the import parameters.
     */
    private void processSelection()
    {
        // With no row selected this is null, and null is then stored as the selection.
        String selection = (String) namesList.getSelectedValue();
        switch( type )
        {
            case TYPE_DATABASE_SELECTION : importWizard.getDip().setSelectedCatalog( selection );
                                           break;
            case TYPE_SCHEMA_SELECTION   : importWizard.getDip().setSelectedSchema( selection );
                                           break;
        }
    }

    /**
     * Invoked when the wizard panel is about to be displayed.
     * Content is updated based on the current values of the selection.
     */
    @Override
    public void aboutToDisplayPanel()
    {
        initialise();
        // initialise must run first so the rebuilt border uses the term it just read.
        createDynamicContentPanel();
    }

    /**
     * Returns false if we should not continue.
     */
    @Override
    public boolean aboutToGoNext()
    {
        if( !validatePanel() )
            return false;

        processSelection();
        return true;
    }

    /**
     * Performs required validation on the content.
     * @return A boolean value specifying whether the validation was successful.
     */
    private boolean validatePanel()
    {
        return true;
    }
}
