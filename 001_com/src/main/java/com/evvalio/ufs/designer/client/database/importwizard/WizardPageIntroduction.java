/*
 * Builds the opening page of the database import wizard: a bold title, a short explanation and a
 * separator stacked in one column. The explanation depends on the wizard's mode, with wording for
 * replacing a database resource, for replacing a stored procedure resource, or for the general
 * create-or-replace case when neither editor flag is set. Each sentence is its own label, and the
 * two sentences about reading column data are shared by all three variants.
 */
package com.evvalio.ufs.designer.client.database.importwizard;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class WizardPageIntroduction extends AbstractDatabaseImportWizardPage {

    /**
     * Kept with its concrete wizard type so the editor mode can be asked for; it is set before
     * createPanel is called.
     */
    private DatabaseImportWizard wizard;

    public final static String ENTRY_TITLE = "Database Schema Wizard";
    /**
     * PAGE_INFO_1 to 3 are the general text, 11 and 12 the database resource text, 21 and 22 the
     * stored procedure text, and 4 and 5 the closing lines used in every variant.
     */
    private final static String PAGE_INFO_1 = "This wizard allows you to create or replace Database Resources and Stored Procedure";
    private final static String PAGE_INFO_2 = "Resources by reading schema information from the database. The wizard will guide you";
    private final static String PAGE_INFO_3 = "through the steps to navigate to the tables, views or stored procedures you want to access.";
    private final static String PAGE_INFO_11 = "This wizard allows you to replace a Database Resource by reading schema information from the database.";
    private final static String PAGE_INFO_12 = "The wizard will guide you through the steps to navigate to the table or view you want to access.";
    private final static String PAGE_INFO_21 = "This wizard allows you to replace a Stored Procedure Resource by reading schema information from the database.";
    private final static String PAGE_INFO_22 = "The wizard will guide you through the steps to navigate to the stored procedure you want to access.";
    private final static String PAGE_INFO_4 = "Schema data on columns - names, types, lengths etc - will be read automatically and used to";
    private final static String PAGE_INFO_5 = "populate resource fields within the created resource(s).";

    public WizardPageIntroduction(DatabaseImportWizard wizard) {
        super(wizard);
        this.wizard = wizard;
        createPanel();
    }

    @Override
    protected Component createMainContentPanel() {
        // Content goes only in the even rows, with 10dlu gaps in the odd rows between and around
        // it.
        FormLayout layout = new FormLayout("pref", "10dlu, pref, 10dlu, pref, 10dlu, pref, 10dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        pb.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        CellConstraints cc = new CellConstraints();

        // Row counter: 2 * i++ places items in rows 2, 4 and 6, so title, text and separator land
        // in the three pref rows and i ends at 4.
        int i = 1;

        JLabel title = new JLabel(ENTRY_TITLE);
        // Made bold first, then resized to 14 points; deriveFont returns a new font each time, so
        // the label's starting font is not changed.
        title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont((float) 14.0));
        pb.add(title, cc.xy(1, 2 * i++));

        // Database resource mode is tested before stored procedure mode, so if both flags were set
        // the database text would be shown.
        if (wizard.isDatabaseResourceEditor()) {
            pb.add(createDatabaseResourceContent(), cc.xy(1, 2 * i++));
        } else if (wizard.isStoredProcedureEditor()) {
            pb.add(createStoredProcedureResourceContent(), cc.xy(1, 2 * i++));
        } else {
            pb.add(createDatabaseConnectionContent(), cc.xy(1, 2 * i++));
        }

        // A separator with no title closes the page below the text.
        pb.addSeparator(null, cc.xy(1, 2 * i++));

        return pb.getPanel();
    }


    private Component createDatabaseResourceContent() {
        // Row 3 is an empty 5dlu gap between the mode-specific sentences and the shared
        // column-data sentences, which is why the labels skip from row 2 to row 4.
        FormLayout layout = new FormLayout("pref", "pref, pref, 5dlu, pref, pref ");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.addLabel(new HTMLText(PAGE_INFO_11).toHTML(), cc.xy(1, 1));
        pb.addLabel(new HTMLText(PAGE_INFO_12).toHTML(), cc.xy(1, 2));
        pb.addLabel(new HTMLText(PAGE_INFO_4).toHTML(), cc.xy(1, 4));
        pb.addLabel(new HTMLText(PAGE_INFO_5).toHTML(), cc.xy(1, 5));

        return pb.getPanel();
    }

    private Component createStoredProcedureResourceContent() {
        FormLayout layout = new FormLayout("pref", "pref, pref, 5dlu, pref, pref ");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        pb.addLabel(new HTMLText(PAGE_INFO_21).toHTML(), cc.xy(1, 1));
        pb.addLabel(new HTMLText(PAGE_INFO_22).toHTML(), cc.xy(1, 2));
        pb.addLabel(new HTMLText(PAGE_INFO_4).toHTML(), cc.xy(1, 4));
        pb.addLabel(new HTMLText(PAGE_INFO_5).toHTML(), cc.xy(1, 5));

        return pb.getPanel();
    }

    private Component createDatabaseConnectionContent() {
        // One extra row for the third general sentence moves the gap to row 4 and the shared
        // sentences to rows 5 and 6.
        FormLayout layout = new FormLayout("pref", "pref, pref, pref, 5dlu, pref, pref ");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();


        pb.addLabel(new HTMLText(PAGE_INFO_1).toHTML(), cc.xy(1, 1));
        pb.addLabel(new HTMLText(PAGE_INFO_2).toHTML(), cc.xy(1, 2));
        pb.addLabel(new HTMLText(PAGE_INFO_3).toHTML(), cc.xy(1, 3));
        pb.addLabel(new HTMLText(PAGE_INFO_4).toHTML(), cc.xy(1, 5));
        pb.addLabel(new HTMLText(PAGE_INFO_5).toHTML(), cc.xy(1, 6));

        return pb.getPanel();
    }
}
