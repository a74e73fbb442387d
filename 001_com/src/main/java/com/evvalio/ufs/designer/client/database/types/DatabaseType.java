package com.evvalio.ufs.designer.client.database.types;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.DialogWaitCursor;
import com.evvalio.common.gui.components.JLinkButton;
import com.evvalio.ufs.designer.client.BrowserLauncher;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.designer.client.database.connectionwizard.DatabaseConnectionWizard;
import com.evvalio.ufs.designer.client.database.connectionwizard.DatabaseNameSelectionDialog;
import com.evvalio.ufs.designer.client.database.connectionwizard.WizardPageUrlProperties;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.DatabaseProperty;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Base for each supported database type. It names the driver, builds JDBC URLs, and supplies the
 * driver help panel and Find.. behaviour for the connection wizard.
 */
public abstract class DatabaseType
{
    public static final String DRIVER_INFO_HEADER = "How to locate the driver file";
    public static final String UNKNOWN_DRIVER_1 = "Driver class <b>{0}</b> is not recognised. Please download the JDBC driver file containing";
    public static final String UNKNOWN_DRIVER_2 = "this class.";
    public static final String FIND = "Find..";

    /**
     * Get the instructional text for the Database Name field
     *
     * @return
     */
    public abstract String getDatabaseIdInfoText();

    /**
     * Gets a JPanel containing information on how to find the driver file
     * for the default driver
     *
     * @return JPanel
     */
    public Component getDbSpecificDriverInfoPanel(String driverName)
    {
        // Fallback panel used when the driver class is not the one the type knows.
        JLabel header = new JLabel(DRIVER_INFO_HEADER);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        // The driver name is inserted in bold as HTML. MessageFormat treats single quotes in the
        // pattern specially, so the pattern text must avoid them.
        JLabel driver1 = new JLabel(new HTMLText(MessageFormat.format(UNKNOWN_DRIVER_1, driverName)).toHTML());
        // form layout
        FormLayout layout = new FormLayout("5dlu, pref", "pref, 5dlu, pref, pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        pb.add(header, cc.xyw(1, 1, 2));
        pb.add(driver1, cc.xy(2, 3));
        pb.addLabel(UNKNOWN_DRIVER_2, cc.xy(2, 4));
        return pb.getPanel();
    }

    /**
     * Get the driver name for this database type
     *
     * @return string string that is a full Java class package path
     *         eg. "com.ebase.jdbc.jdbc"
     */
    public abstract String getDefaultJdbcDriverName();


    /**
     * Get the type name of this database type
     *
     * @return string name of this type
     */
    public abstract String getTypeName();

    /**
     * Build a JDBC URL for the specified host and/or databaseId
     *
     * @return string URL for this host and/or database
     */
    public abstract String buildJdbcUrl(String hostName, String databaseId);

    /**
     * Get the prototype JDBC URL for this driver type, including arguments typical
     * to the most common configurations, like create="true".
     */
    public abstract String getPrototypeJdbcUrl();

    /**
     * Gets the part of the JDBC url that is sent as a parameter. For example,
     * in the following JDBC Url, the part that would be returned is
     * ";create=true": "jdbc:derby:C:\\work\\wshp\\wBank\\data\\derby\\wBank;create=true;..."
     *
     * The default implementation is to return the empty string.
     *
     * @return the JDBC Url part
     */
    public String getDefaultJdbcUrlParameterString()
    {
        // Subclasses that need URL options override this; the Derby types append their value in
        // buildJdbcUrl.
        return "";
    }

    public String getDefaultValidationQuery()
    {
        // Empty means no validation query.
        return "";
    }

    public boolean supportsHostnameInUrl()
    {
        // Types whose URL has no host override this to false.
        return true;
    }

    public boolean supportsDatabaseNameDiscovery() {
      // Types that cannot list database names from the server override this to false.
      return true;
    }

    /**
     * Get a hyperlinking button to a resource
     *
     * @param url
     * @return JComponent
     */
    protected Component getHyperlink(String url)
    {
        final String link = url;
        JLinkButton jb = new JLinkButton(link);
        jb.setBorder(BorderFactory.createEmptyBorder());
        jb.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                try
                {
                    BrowserLauncher.openURL(link, "Wizard");
                }
                catch (IOException e)
                {
                    // A failure to open the browser is shown as an error message rather than
                    // thrown.
                    DesignerHelper.displayErrorMessage(null, e.getMessage());
                }
            }
        });
        return jb;
    }

    /**
     * Make a database type from the type name
     *
     * @param databaseType
     * @return DatabaseType
     */
    static public DatabaseType makeDatabaseType(String databaseType)
    {
        // Names must match each type's getTypeName exactly, including case. A null name throws
        // NullPointerException.
        if(databaseType.equals("Apache Derby Embedded"))
        {
            return new ApacheDerbyEmbeddedDatabaseType();
        }
        if(databaseType.equals("Apache Derby Network"))
        {
            return new ApacheDerbyNetworkDatabaseType();
        }
        if(databaseType.equals("DB2"))
        {
            return new Db2DatabaseType();
        }
        if(databaseType.equals("Informix"))
        {
            return new InformixDatabaseType();
        }
        if(databaseType.equals("Ingres"))
        {
            return new IngresDatabaseType();
        }
        if(databaseType.equals("MSAccess"))
        {
            return new MSAccessDatabaseType();
        }
        if(databaseType.equals("MySQL"))
        {
            return new MysqlDatabaseType();
        }
        if(databaseType.equals("Oracle"))
        {
            return new OracleDatabaseType();
        }
        if(databaseType.equals("Postgres"))
        {
            return new PostgresDatabaseType();
        }
        if(databaseType.equals("SQL Server"))
        {
            return new SqlServerDatabaseType();
        }
        if(databaseType.equals("Sybase"))
        {
            return new SybaseDatabaseType();
        }
        // Any unmatched name, including a misspelling, gives UnknownDatabaseType rather than an
        // error.
        return new UnknownDatabaseType();
    }

    /**
     * Method to execute the finding of a database
     *
     * @param page WizardPageUrlProperties
     */
    public void findDatabase(WizardPageUrlProperties page)
    {
        // define the wizard page
        WizardPageUrlProperties wizardPageUrlProperties = page;
        // validate the panel
        if(!wizardPageUrlProperties.validatePanel(true))
        {
            // An invalid page stops here, before any connection is tried.
            return;
        }
        // instantiate the database
        Database db = createDatabaseForFind(page);
        // wait while finding ..
        DialogWaitCursor wait = new DialogWaitCursor(wizardPageUrlProperties.getWizard().getDialog());
        // The wait cursor ends in finally, so a failed connection, the early return or an
        // exception still restores it.
        wait.start();
        Vector databaseNames;
        try
        {
            if(!testConnectionForFind(db))
            {
                return;
            }
            // build the list.
            databaseNames = getCandidateDatabaseNamesFromServer(db);
        }
        finally
        {
            wait.end();
        }
        // Check the list is valid.
        if(databaseNames == null)
        {
            // A null list ends the search without showing the selection dialog.
            return;
        }
        // select the database name
        DatabaseNameSelectionDialog dia = new DatabaseNameSelectionDialog(databaseNames, wizardPageUrlProperties.getDatabaseId());
        // Modal. The page's database name changes only if the user confirms.
        dia.showModal();
        if(dia.isOk())
        {
            wizardPageUrlProperties.setDatabaseId(dia.getSelectedDatabaseName());
        }
    }

    /**
     * Method to get a list of catalogs from the server.
     *
     * @param db Database
     * @return Vector
     */
    private Vector getCandidateDatabaseNamesFromServer(Database db)
    {
        // create the database import parameters and query only for catalogs
        DatabaseImportParameters dip = new DatabaseImportParameters();
        // Only catalogs are requested; their names become the candidate database names.
        dip.setSupportsCatalogs(true);
        // The returned parameters replace the local ones, and the catalog names are read from
        // them.
        dip = DatabaseHelper.importSchema1(db, dip, true);
        return dip.getCatalogNames();
    }

    /**
     * Method to check not only that the database can be connected to
     * but also to show the info message as to why not
     *
     * @param db
     * @return boolean
     */
    private boolean testConnectionForFind(Database db)
    {
        StringBuffer message = new StringBuffer();
        if(!DatabaseHelper.testConnection(db, message))
        {
            // The reason collected in message is shown as information, not as an error.
            DesignerHelper.displayInfoMessage(null, message.toString());
            return false;
        }
        return true;
    }

    /**
     * Method to create the database object for finding the URL
     *
     * @return Database
     */
    private Database createDatabaseForFind(WizardPageUrlProperties page)
    {
        // define database object
        Database db = new Database("TEST");
        // A throwaway database named TEST, used only for this search.
        db.setConnectionType(Database.CONNECTION_TYPE_POOLED_DYNAMIC);
        db.setDatabaseType(getTypeName());
        ArrayList<DatabaseProperty> databaseProperties = new ArrayList<DatabaseProperty>();
        databaseProperties.add(new DatabaseProperty("factory", "com.ebase.jndi.DataSourceFactory"));
        databaseProperties.add(new DatabaseProperty("driverClassName", ((DatabaseConnectionWizard)page.getWizard()).getDriverClassName()));
        // add the url's property
        databaseProperties.add(new DatabaseProperty("url", buildJdbcUrl(page.getHostName(), "")));
        // add the specific user name
        String userName = page.getUserName();
        // Empty user names and passwords are left out rather than sent as empty values.
        if(!StringUtil.isStringNullOrEmpty(userName))
        {
            databaseProperties.add(new DatabaseProperty("username", userName));
        }
        // add the password
        String password = page.getPassword();
        if(!StringUtil.isStringNullOrEmpty(password))
        {
            databaseProperties.add(new DatabaseProperty("password", password));
        }
        db.setProperties(databaseProperties);
        return db;
    }

    /**
     * Create the button for finding the URL
     *
     * @return JButton
     */
    public JButton createFindButton(final WizardPageUrlProperties wizardPageUrlProperties, final JTextField databaseIdField)
    {
        final JButton findButton = new JButton(FIND);
        findButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                findDatabase(wizardPageUrlProperties);
            }
        });
        return findButton;
    }

    /**
     * Notify that a database type has been selected
     *
     * @param previousType null or the previous database type
     */
    public void notifySelected(DatabaseType previousType)
    {
        // default does nothing
    }

    /**
     * Get the schema or owner string
     *
     * @param userName
     * @return string schema or owner
     */
    public String getSchemaForImport(String userName)
    {
        // By default the schema is the user name itself. Types whose schema differs override this.
        return userName;
    }
}
