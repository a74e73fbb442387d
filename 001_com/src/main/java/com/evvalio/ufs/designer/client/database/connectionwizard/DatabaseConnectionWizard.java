/*
 * A modal, four-page wizard that collects the details of a new pooled database connection. The
 * constructor registers the pages in a fixed chain (name, database type, URL parameters, summary,
 * then finish) and shows the dialog at once, so callers read the results after construction
 * returns. The type page's driver class, the URL page's host and credentials, and the chosen
 * DatabaseType are combined by buildDatabaseProperties. completeDatabaseProperties then copies the
 * type and the summary page's property list onto a Database. It can also ask the server whether a
 * JDBC driver class is present.
 */
package com.evvalio.ufs.designer.client.database.connectionwizard;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;
import com.evvalio.ufs.designer.client.database.types.DatabaseType;
import com.evvalio.ufs.designer.client.wizard.Wizard;
import com.evvalio.ufs.designer.client.wizard.WizardPanelDescriptor;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;

import java.util.ArrayList;

public class DatabaseConnectionWizard extends Wizard
{
    private DatabaseEditor editor;
    /**
     * True only when an editor was passed in; the standalone action passes null, which makes this
     * false.
     */
    private boolean inDatabaseEditor;
    private WizardPageDatabaseConnectionName namePage;
    private WizardPageDatabaseType databaseTypePage;
    private WizardPageUrlProperties urlPropsPage;

    private WizardPagePropertiesSummary summaryPage;

    /**
     * Null until setDatabaseType is called. Building the properties, filling in a Database and the
     * driver info dialog all dereference it, so a type must be chosen first.
     */
    private DatabaseType type;

    /**
     * These identifiers both register the pages and link them through next and back, so each value
     * must match exactly across the add*Page methods.
     */
    private static final String CONNECTION_NAME_PAGE_IDENTIFIER = "Connection Name";
    private static final String DATABASE_TYPE_PAGE_IDENTIFIER = "Database Type";
    private static final String URL_PROPS_PAGE_IDENTIFIER = "Url Props";
    private static final String SUMMARY_IDENTIFIER = "Summary";

    public DatabaseConnectionWizard(DatabaseEditor editor)
    {
        this.editor = editor;
        this.inDatabaseEditor = editor != null;
        initialiseWizard();
    }

    protected void initialiseWizard()
    {
        // The pages are registered before the first page is selected, because setCurrentPanel
        // looks its identifier up among the registered panels.
        this.getDialog().setTitle("Database Connection Wizard");

        // register wizard pages
        addConnectionNamePage();
        addDatabaseTypePage();
        addUrlPropertiesPage();
        addSummaryPage();

        // set up first page
        setCurrentPanel(CONNECTION_NAME_PAGE_IDENTIFIER);

        // show dialog
        SwingUtil.packAndSetMinimumSize(getDialog());
        // The dialog is packed before it is positioned so that centring uses its final size.
        // showModalDialog is the last step, so every page is in place before it appears.
        getDialog().setLocationRelativeTo(getOwner());
        showModalDialog();
    }

    protected void addConnectionNamePage()
    {
        namePage = new WizardPageDatabaseConnectionName(this);
        namePage.setPanelDescriptorIdentifier(CONNECTION_NAME_PAGE_IDENTIFIER);
        namePage.setNextPageIdentifier(DATABASE_TYPE_PAGE_IDENTIFIER);
        registerWizardPanel(CONNECTION_NAME_PAGE_IDENTIFIER, namePage);
    }

    protected void addDatabaseTypePage()
    {
        databaseTypePage = new WizardPageDatabaseType(this);
        databaseTypePage.setPanelDescriptorIdentifier(DATABASE_TYPE_PAGE_IDENTIFIER);
        databaseTypePage.setBackPageIdentifier(CONNECTION_NAME_PAGE_IDENTIFIER);
        databaseTypePage.setNextPageIdentifier(URL_PROPS_PAGE_IDENTIFIER);
        registerWizardPanel(DATABASE_TYPE_PAGE_IDENTIFIER, databaseTypePage);
    }

    protected void addUrlPropertiesPage()
    {
        urlPropsPage = new WizardPageUrlProperties(this);
        urlPropsPage.setPanelDescriptorIdentifier(URL_PROPS_PAGE_IDENTIFIER);
        urlPropsPage.setBackPageIdentifier(DATABASE_TYPE_PAGE_IDENTIFIER);
        urlPropsPage.setNextPageIdentifier(SUMMARY_IDENTIFIER);
        registerWizardPanel(URL_PROPS_PAGE_IDENTIFIER, urlPropsPage);
    }

    protected void addSummaryPage()
    {
        summaryPage = new WizardPagePropertiesSummary(this);
        summaryPage.setPanelDescriptorIdentifier(SUMMARY_IDENTIFIER);
        summaryPage.setBackPageIdentifier(URL_PROPS_PAGE_IDENTIFIER);
        // The summary page's next identifier is FINISH, so moving on from it ends the wizard
        // instead of showing another page.
        summaryPage.setNextPageIdentifier(WizardPanelDescriptor.FINISH);
        registerWizardPanel(SUMMARY_IDENTIFIER, summaryPage);
    }

    public DatabaseEditor getEditor()
    {
        return editor;
    }

    public void cancel()
    {
        close(CANCEL_RETURN_CODE);
    }

    /**
     * Sends the driver class name to the server under the VALIDATE_JDBC_DRIVER parameter, in a
     * DatabaseCommand tagged with the current session id, and casts the reply to a Boolean.
     */
    public boolean validateJdbcDriverClassExistsOnServer(String driver)
    {
        DatabaseCommand clientCommand =
                new DatabaseCommand(ServerCommander.Instance().getSessionId());
        clientCommand.addParameter("VALIDATE_JDBC_DRIVER", driver);
        return (Boolean) ServerCommander.Instance().callServer(clientCommand);
    }

    public boolean isInDatabaseEditor()
    {
        return inDatabaseEditor;
    }

    public DatabaseType getDatabaseType()
    {
        return type;
    }

    /**
     * Returns the summary page's list, which may hold values the user changed in its table.
     * buildDatabaseProperties, by contrast, always builds fresh defaults.
     */
    public ArrayList<DatabaseProperty> getDatabaseProperties()
    {
        return summaryPage.getDatabaseProperties();
    }

    /**
     * Builds the default properties in a fixed order. The url comes from the chosen type's
     * buildJdbcUrl, using the host name and database id; the pool sizes are 2 and 20, written as
     * "2" and "20"; checkLevel is "1"; and preparedStatementCache is "0".
     */
    public ArrayList<DatabaseProperty> buildDatabaseProperties()
    {
        ArrayList<DatabaseProperty> props = new ArrayList<DatabaseProperty>();

        props.add(new DatabaseProperty("factory", "com.ebase.jndi.DataSourceFactory"));
        props.add(new DatabaseProperty("driverClassName", getDriverClassName()));
        props.add(new DatabaseProperty("url", type.buildJdbcUrl(urlPropsPage.getHostName(),
                urlPropsPage.getDatabaseId())));
        props.add(new DatabaseProperty("username", urlPropsPage.getUserName()));
        props.add(new DatabaseProperty("password", urlPropsPage.getPassword()));
        props.add(new DatabaseProperty("min", String
                .valueOf(DatabaseConnectionWizardConstants.DEFAULT_MINIMUM_CONNECTION_POOL_SIZE)));
        props.add(new DatabaseProperty("max", String
                .valueOf(DatabaseConnectionWizardConstants.DEFAULT_MAXIMUM_CONNECTION_POOL_SIZE)));
        props.add(new DatabaseProperty("checkLevel",
                DatabaseConnectionWizardConstants.DEFAULT_CHECK_LEVEL));
        props.add(new DatabaseProperty("validationQuery", type.getDefaultValidationQuery()));
        props.add(new DatabaseProperty("preparedStatementCache", "0"));

        return props;
    }

    public String getConnectionName()
    {
        // The name is upper-cased, so "sales" becomes "SALES". Callers use this one value for both
        // the Database and its entity name, so the two stay the same.
        return namePage.getDatabaseConnectionName().toUpperCase();
    }

    public String getDriverClassName()
    {
        return databaseTypePage.getDriverClassName();
    }

    /**
     * The connection type is fixed as pooled dynamic. The properties come from the summary page,
     * so any edits made there are what get saved.
     */
    public void completeDatabaseProperties(Database database)
    {
        database.setConnectionType(Database.CONNECTION_TYPE_POOLED_DYNAMIC);
        database.setDatabaseType(type.getTypeName());
        database.setProperties(getDatabaseProperties());
    }

    public void setDatabaseType(DatabaseType type)
    {
        this.type = type;
    }
}
