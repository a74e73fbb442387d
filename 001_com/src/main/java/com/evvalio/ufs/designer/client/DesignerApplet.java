/*
 * Starts the designer client and then serves as its central controller. main creates the one
 * instance on the Swing event thread. start reads the server address, fetches the server
 * properties, applies the look and feel, and opens the sign-on window with this object as its
 * listener. signedOnSuccess then records the session in DesignerState and builds the main window,
 * whose menu, toolbar, tree, docked panes and desktop are reached through the getters here.
 * Session, user and preferences live in the DesignerState singleton, and this class only forwards
 * to it. Change notices go out either through Observable or through the ChangePropagator
 * subscriptions.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.DesignerStartup;
import com.evvalio.common.gui.MainFrameSingleton;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.docking.DockingUtil;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityTree;
import com.evvalio.ufs.designer.client.entities.entityTypes.GettingStartedEntityType;
import com.evvalio.ufs.designer.client.flyingsaucer.XHTMLRender;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferencesDialog;
import com.evvalio.ufs.designer.client.references.ReferencesTabbedPane;
import com.evvalio.ufs.designer.client.signon.SignonFrame;
import com.evvalio.ufs.designer.client.signon.SignonListener;
import com.evvalio.ufs.designer.server.PreSignonCommand;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.ServerProperties;
import com.evvalio.ufs.designer.server.TemplateCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.InstallationPreferences;
import com.evvalio.ufs.kernel.Language;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;

/**
 * Start class and controller of the designer client. main reads the server settings (system
 * properties ServerHost, ServerPort and ServerWebapp), asks the server for its properties and shows
 * the sign-on window; once signed on it builds the main window: menu, toolbar, entity tree,
 * references, tutorial and the desktop of editor frames. The one instance is APPLET.
 */
public class DesignerApplet extends Observable implements SignonListener, IServerCommanderClient
{
    /**
     * Set by the constructor, so each new instance replaces it; other classes such as RenameAction
     * reach the main frame through it.
     */
    public static DesignerApplet APPLET;

    /**
     * Assigned in applyUIPreferences after the look and feel and font overrides, so the bold font
     * derives from the final Label.font; it is null until start has run.
     */
    public static Font boldFont;

    /**
     * Screen width in pixels, read once in applyUIPreferences; zero before start.
     */
    public static int screenWidth;

    /**
     * Null until buildMainFrame runs after a successful sign-on, so error dialogs shown before
     * that pass a null parent.
     */
    private JFrame mainFrame;
    /**
     * Non-null only between start and a successful sign-on; signedOnSuccess disposes and clears
     * it.
     */
    private SignonFrame signonFrame;
    private DesignerDesktop desktop;
    private DesignerMainMenu mainMenu;
    private DesignerToolbar designerToolbar;
    private EntityTree tree;
    private ReferencesTabbedPane referencesTabPane;
    private XHTMLRender tutorialPane;
    /**
     * Created in buildMainFrame; the show and hide methods for the references and tutorial panes
     * need it, so they may only be called once the main window exists.
     */
    private TreeDockingManager dockingManager;
    private ScriptAssistant scriptAssistant;
    /**
     * Only stored and returned here, starting as true.
     */
    private boolean displayScriptAssistant = true;
    /**
     * Lazily filled by getInstallationPreferences.
     */
    private InstallationPreferences installationPreferences;
    /**
     * Holds the subscriber and context pairs used by subscribeForChange, unsubscribeForChange and
     * publishChange.
     */
    private ChangePropagator changePropagator = new ChangePropagator();

    public static void main(String[] args)
    {
        // Defers startup to the event thread, so every Swing component is created there.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                new DesignerApplet().start();
            }
        });
    }

    public DesignerApplet()
    {
        APPLET = this;
    }

    /**
     * Connects to the server named by the system properties and shows the sign-on window.
     */
    public void start()
    {
        DesignerStartup.isDesigner = true;

        // The host has no default, while the port defaults to 80 and the webapp to "ufs"; a
        // non-numeric port makes parseInt throw before any connection is tried.
        String host = System.getProperty(DesignerConstants.SERVER_HOST);
        int port = Integer.parseInt(System.getProperty(DesignerConstants.SERVER_PORT, "80"));
        String webapp = System.getProperty(DesignerConstants.SERVER_WEBAPP, "ufs");
        DesignerState.inst().setHost(host, port, webapp);
        ServerProperties serverProperties;
        try
        {
            // The commander must be initialised before the first command; the pre-sign-on command
            // carries a null session because none exists yet.
            ServerCommander.Instance().init(host, port, webapp, this);
            PreSignonCommand command = new PreSignonCommand(null);
            command.addParameter("GET_SERVERDATA", "");
            serverProperties = (ServerProperties) ServerCommander.Instance().callServer2(command);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            // Without server properties the client cannot go on, so it exits with status 1; the
            // return only satisfies definite assignment of serverProperties.
            System.exit(1);
            return;
        }
        DesignerState.inst().setServerProperties(serverProperties);
        // Applied before the sign-on window is built, so that window already uses the chosen look
        // and feel and fonts.
        applyUIPreferences(getDesignerPreferences());

        signonFrame = new SignonFrame(serverProperties);
        signonFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // Registering this object means signedOnSuccess is the callback that continues startup.
        signonFrame.getSignonPanel().setSignonListener(this);
    }

    /**
     * Sets the look and feel and the font the user chose in the preferences.
     */
    private void applyUIPreferences(DesignerPreferences preferences)
    {
        try
        {
            // A null class keeps the current look and feel; a failure to set it is printed and
            // startup carries on.
            if (preferences.getLookAndFeelClass() != null)
                UIManager.setLookAndFeel(preferences.getLookAndFeelClass());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (preferences.isOverrideDefaultFont())
            SwingUtil.setUIManagerFonts(new FontUIResource(preferences.getFontName(), Font.PLAIN, preferences.getFontSize()));
        // jide-oss looks its UI defaults up with this class loader (the JDK 8 caller lookup it falls back on is gone)
        UIManager.put("ClassLoader", DesignerApplet.class.getClassLoader());
        // Set last, after the font changes above, so the derived bold font reflects them.
        screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        boldFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD);
    }

    public void signedOnSuccess(String sessionId, String user, String password)
    {
        // The sign-on is stored first because the registration and refresh calls below run against
        // this session.
        DesignerState.inst().setSignOn(sessionId, user, password);
        try
        {
            DesignerState.inst().registerThisSession();
            DesignerState.inst().connected();
            DesignerState.inst().entityTypes().refreshResourceEntityTypes();
        }
        catch (IOException e)
        {
            // On failure the sign-on window is left open and the main window is not built.
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return;
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(null, e.getMessage());
            return;
        }
        // The sign-on window is disposed only after all three steps succeed.
        signonFrame.dispose();
        signonFrame = null;
        buildMainFrame();
    }

    /**
     * Builds and shows the main window.
     */
    private void buildMainFrame()
    {
        // The title needs the server properties and user id, both stored before this point.
        mainFrame = new JFrame("Designer - " + getServerProperties().getSystemName() + " - " + getUserId());
        mainFrame.setIconImage(DesignerIconFactory.Instance().getImageIcon("images/logo.gif").getImage());
        // The frame is registered before the panes below are created.
        MainFrameSingleton.setMainFrame(mainFrame);
        DockingUtil.addJideLookAndFeelProperties();

        desktop = new DesignerDesktop(this);
        designerToolbar = new DesignerToolbar();
        tree = new EntityTree();
        referencesTabPane = new ReferencesTabbedPane();
        tutorialPane = new XHTMLRender(DesignerState.inst().getTutorialUserAgent());
        mainMenu = new DesignerMainMenu(this);
        mainFrame.setJMenuBar(mainMenu);

        JPanel workspace = new JPanel(new BorderLayout());
        mainFrame.getContentPane().add(designerToolbar, BorderLayout.NORTH);
        mainFrame.getContentPane().add(workspace, BorderLayout.CENTER);
        dockingManager = new TreeDockingManager(workspace);
        dockingManager.addDockingFrames(tree, referencesTabPane, tutorialPane, desktop);
        // The references and tutorial panes start hidden; showReferencesPanel and
        // setTutorialVisible bring them back.
        dockingManager.hideReferences();
        dockingManager.hideTutorial();

        // Closing the window is routed through shutDown, which can leave the window open when
        // closing the frames is refused.
        mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainFrame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                shutDown();
            }
        });
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The window gets nine tenths of the screen and is centred, e.g. 1920x1080 gives 1728x972;
        // the maximised preference then overrides this size.
        mainFrame.setSize(screen.width * 9 / 10, screen.height * 9 / 10);
        mainFrame.setLocationRelativeTo(null);
        if (getDesignerPreferences().isWindowMaximised())
            mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        mainFrame.setVisible(true);
        // The welcome page opens only after the frame is visible.
        if (getDesignerPreferences().isShowWelcomePageAtStartup())
            loadGettingStarted();
    }

    public JFrame getMainFrame()
    {
        return mainFrame;
    }

    public DesignerDesktop getDesktop()
    {
        return desktop;
    }

    public DesignerMainMenu getMainMenu()
    {
        return mainMenu;
    }

    public DesignerToolbar getDesignerToolbar()
    {
        return designerToolbar;
    }

    public EntityTree getDesginerTree()
    {
        return tree;
    }

    public ReferencesTabbedPane getReferencesTabPane()
    {
        // Getting the pane also makes it visible and ticks the menu item, so it must not be called
        // before the main window exists.
        showReferencesPanel();
        return referencesTabPane;
    }

    public void showReferencesPanel()
    {
        dockingManager.makeReferencesPanelVisible();
        // The menu check state is kept in step with the pane's visibility here and in
        // hideReferences.
        mainMenu.setShowReferences(true);
    }

    public void hideReferences()
    {
        dockingManager.hideReferences();
        mainMenu.setShowReferences(false);
    }

    /**
     * Shows the tutorial pane with the given page.
     */
    public void setTutorialVisible(String url)
    {
        // The page is loaded before the pane is shown.
        tutorialPane.setNewURL(url);
        dockingManager.makeTutorialVisible();
    }

    /**
     * Opens the Getting Started page in the desktop.
     */
    public void loadGettingStarted()
    {
        Entity entity = GettingStartedEntityType.makeEntity("Getting Started");
        try
        {
            // The entity type is looked up from the entity and opens its own frame; a server
            // failure is reported against the main frame.
            DesignerState.inst().entityTypes().getTypeForEntity(entity).displayFrame(entity);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(mainFrame, e.getMessage());
        }
    }

    /**
     * Reloads the entity tree from the server, keeping its open nodes.
     */
    public void refreshTreeView()
    {
        try
        {
            tree.reloadTree(true, true);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(mainFrame, e.getMessage());
        }
    }

    public Icon getUFSIcon()
    {
        return DesignerIconFactory.Instance().getImageIcon("images/logo.gif");
    }

    public ScriptAssistant getScriptAssistant()
    {
        // Created on first use with the main frame as owner; a call before the main window exists
        // gets a null owner.
        if (scriptAssistant == null)
            scriptAssistant = new ScriptAssistant(mainFrame);
        return scriptAssistant;
    }

    public boolean isDisplayScriptAssistant()
    {
        return displayScriptAssistant;
    }

    public void setDisplayScriptAssistant(boolean display)
    {
        displayScriptAssistant = display;
    }

    public void showPreferencesDialog()
    {
        // A new dialog is built on each call, with the designer and repository preferences.
        new DesignerPreferencesDialog(getDesignerPreferences(), DesignerState.inst().getRepositoryPreferences()).showModal();
    }

    /**
     * Closes every frame (asking to save), signs off and ends the program; does nothing when a
     * frame refuses to close.
     */
    public void shutDown()
    {
        // Before the main window exists desktop is null, so no frames are closed and sign-off
        // follows directly.
        if (desktop != null && desktop.closeAllFrames(true) == 1)
            return;
        try
        {
            // Sign-off failures are only printed, and the program still exits with status 0.
            ServerCall.signOff(getSessionId());
            DesignerState.inst().unregisterThisSession();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.exit(0);
    }

    /**
     * Signs on again with the current user, keeping the session id; called when the server has
     * dropped the session.
     */
    public void resignOn()
    {
        // The session id travels as a parameter rather than in the command constructor, along with
        // the password stored at sign-on.
        SecurityCommand command = new SecurityCommand(null);
        command.addParameter("RESIGNON", getUserId());
        command.addParameter("PASSWORD", DesignerState.inst().getPassword());
        command.addParameter("SESSION", getSessionId());
        try
        {
            ServerCommander.Instance().callServer2(command);
        }
        catch (ServerRequestException e)
        {
            DesignerHelper.displayErrorMessage(mainFrame, e.getMessage());
        }
    }

    /**
     * Asks the server whether the user may use the named object of the given security type.
     */
    public boolean isAuthorised(String type, String name)
    {
        SecurityCommand command = new SecurityCommand(getSessionId());
        command.addParameter("CHECK_AUTHORISATION", "");
        command.addParameter("TYPE", type);
        command.addParameter("NAME", name);
        // Any non-null reply counts as authorised, and a null reply as refused.
        return ServerCommander.Instance().callServer(command) != null;
    }

    public String getSessionId()
    {
        return DesignerState.inst().getSessionId();
    }

    public String getUserId()
    {
        return DesignerState.inst().getUserId();
    }

    public ServerProperties getServerProperties()
    {
        return DesignerState.inst().getServerProperties();
    }

    public DesignerPreferences getDesignerPreferences()
    {
        return DesignerState.inst().getDesignerPreferences();
    }

    /**
     * The server's installation preferences, fetched once.
     */
    public InstallationPreferences getInstallationPreferences()
    {
        // The result is cached once it is non-null; a null reply leaves the field empty, so the
        // next call asks the server again.
        if (installationPreferences == null)
        {
            TemplateCommand command = new TemplateCommand(getSessionId());
            command.addParameter("GET_INSTALLATION_PREFERENCES", "");
            installationPreferences = (InstallationPreferences) ServerCommander.Instance().callServer(command);
        }
        return installationPreferences;
    }

    public String getUserLanguageId()
    {
        return DesignerState.inst().getUserLanguageId();
    }

    public String getUserLanguageText()
    {
        return DesignerState.inst().getUserLanguageText();
    }

    public Vector<Language> getEnabledLanguages()
    {
        return DesignerState.inst().getEnabledLanguages();
    }

    /**
     * The names of the static lists in the entity tree.
     */
    public NamedVector getStaticLists()
    {
        // Built fresh on each call from the entity store's nodes of type ET_STATIC_LIST, under the
        // name "Static lists".
        return new NamedVector("Static lists", EntityStoreTreeNode.getEntityNamesFromNodes(
                DesignerState.inst().entityStore().getEntityNodesForType("ET_STATIC_LIST")));
    }

    public String getJavaVersion()
    {
        return System.getProperty("java.version");
    }

    /**
     * Tells this designer's observers of a change.
     */
    public void notifyChanged(com.evvalio.ufs.designer.client.pageDesign.Change change)
    {
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers(change);
    }

    public void subscribeForChange(Changeable context, ChangeSubscriber subscriber)
    {
        // The propagator takes the subscriber before the context, the reverse of this method's
        // parameter order.
        changePropagator.subscribe(subscriber, context);
    }

    public void unsubscribeForChange(Changeable context, ChangeSubscriber subscriber)
    {
        changePropagator.unsubscribe(subscriber, context);
    }

    public void publishChange(Changeable context, ChangePublisher publisher)
    {
        changePropagator.publish(publisher, context);
    }
}
