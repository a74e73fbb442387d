/*
 * Drives a real designer client through its own Swing dialogs and editor frames. Each test creates
 * entities through the entity types' create actions, saves and reopens them, and checks what the
 * server stores or what the frame shows. The class-wide setup runs once and leaves one signed-on
 * DesignerApplet and one server that all tests share, so every test uses entity names of its own,
 * starting with H10. Dialogs and frames appear asynchronously, so the helpers poll for them every
 * 200 ms instead of expecting them at once.
 */
package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.bindings.BindingResource;
import com.evvalio.ufs.bindings.shared.BindingResourceSerializer;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.customresources.Graphing;
import com.evvalio.ufs.customresources.LdapPlugin;
import com.evvalio.ufs.customresources.ListToTable;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.customSource.ResourceParametersPanel;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.designer.client.database.importwizard.DatabaseImportWizard;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PrintResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StyleSheetEntityType;
import com.evvalio.ufs.designer.client.pageDesign.ControlPlugin;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.evvalio.ufs.designer.server.DesignerServerFixture;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityFolder;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.licence.LicenceException;
import com.evvalio.ufs.mapping.CSVResource;
import com.evvalio.ufs.mapping.CustomSource;
import com.evvalio.ufs.mapping.DBSource;
import com.evvalio.ufs.mapping.PDFPrintResource;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.StoredProcedureSource;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Script;
import com.evvalio.ufs.workflow.designer.model.DesignerWorkflowProcess;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.xmlresource.core.client.ui.structureTree.StructureTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The designer started behind the server's licence check: the server web app runs in an embedded
 * Jetty, a designer session is registered in the server's user cache as SecurityCommand does once
 * the licence check has passed, and the client is handed that session as SignonPanel hands it on.
 */
public class DesignerBehindLicenceTest
{
	@BeforeClass
	public static void signOnBehindLicence() throws Exception
	{
		// Assume skips every test on a headless machine, because the designer needs real windows.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The fixture returns the port it listens on. The client is pointed at that port through
		// the system properties below, which are set before the applet starts.
		int port = DesignerServerFixture.start();
		DesignerServerFixture.createUser("designer", "designer");
		final String sessionId = DesignerServerFixture.registerSession("designer");
		System.setProperty(DesignerConstants.SERVER_HOST, "127.0.0.1");
		System.setProperty(DesignerConstants.SERVER_PORT, String.valueOf(port));
		System.setProperty(DesignerConstants.SERVER_WEBAPP, "ufs");
		// The applet is created and handed the session on the event dispatch thread, and
		// invokeAndWait makes the setup finish before any test runs; the tests then read the
		// applet back from DesignerApplet.APPLET.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				new DesignerApplet().start();
				DesignerApplet.APPLET.signedOnSuccess(sessionId, "designer", "designer");
			}
		});
	}

	/**
	 * A real sign-on through SecurityCommand, with the user and password encrypted, must fail, and
	 * the refusal must reach the client as a ServerRequestException whose cause is a
	 * LicenceException.
	 */
	@Test
	public void signOnIsRefusedByTheLicence() throws Exception
	{
		SecurityCommand command = new SecurityCommand(null);
		command.addParameter("SIGNON", command.encrypt("designer"));
		command.addParameter("PASSWORD", command.encrypt("designer"));
		try
		{
			ServerCommander.Instance().callServer2(command);
			// This is reached only if the server accepted the sign-on.
			fail();
		}
		catch (ServerRequestException e)
		{
			assertTrue(e.getCause() instanceof LicenceException);
		}
	}

	@Test
	public void mainWindowOpens() throws Exception
	{
		// Each part of the main window checked here must be present, and the frame and toolbar
		// showing, once the shared setup has run.
		DesignerApplet applet = DesignerApplet.APPLET;
		assertTrue(applet.getMainFrame().isShowing());
		assertTrue(applet.getMainMenu().getMenuCount() > 0);
		assertTrue(applet.getDesignerToolbar().isShowing());
		assertTrue(applet.getDesginerTree().getRowCount() > 0);
		assertNotNull(applet.getDesktop());
	}

	@Test
	public void styleSheetOpensInItsEditor() throws Exception
	{
		// Names starting with H10 keep these entities apart from each other, because every test
		// creates into the same server.
		createFromMenu("ET_STYLE_SHEET", "H10STYLE");
		assertEditor(StyleSheetEntityType.makeEntity("H10STYLE"), "StyleSheetFunctionFrame");
	}

	@Test
	public void databaseResourceOpensInItsEditor() throws Exception
	{
		createFromMenu("ET_DATABASE_RESOURCE", "H10DBRES");
		assertEditor(DatabaseResourceEntityType.makeEntity("H10DBRES"), "DatabaseResourceFunctionFrame");
	}

	@Test
	public void printResourceOpensInItsEditor() throws Exception
	{
		createFromMenu("ET_PRINT_RESOURCE", "H10PRINT");
		assertEditor(PrintResourceEntityType.makeEntity("H10PRINT"), "PrintResourceFunctionFrame");
	}

	@Test
	public void newFormIsSavedOnTheServerAndReopens() throws Exception
	{
		createFromMenu("ET_BUSINESS_PROJECT", "H10PROJECT");
		// The form is created right after the project and is expected to belong to it.
		createFromMenu("ET_FORM", "H10FORM");
		Form form = (Form) saveAndReopen(stored("ET_FORM", "H10FORM"), "FormFunctionFrame");
		assertEquals("H10PROJECT", form.getProjectId());
		// The modifying user is the one the setup signed on as.
		assertEquals("designer", form.getModifiedByUser());
		assertEquals("EBASE_THEMES", form.getPresentationTemplateId());
	}

	@Test
	public void componentAndPresentationTemplateAreSavedAndReopen() throws Exception
	{
		createFromMenu("ET_COMPONENT", "H10COMP");
		saveAndReopen(stored("ET_COMPONENT", "H10COMP"), "ComponentFunctionFrame");
		createFromMenu("ET_PRESENTATION_TEMPLATE", "H10TEMPLATE");
		saveAndReopen(stored("ET_PRESENTATION_TEMPLATE", "H10TEMPLATE"), "PresentationTemplateFunctionFrame");
	}

	@Test
	public void xmlAndCustomResourcesAreSavedAndReopen() throws Exception
	{
		// createFromMenu has more texts than the dialog has editable fields, so the extra text,
		// File, selects the matching combo box item.
		createFromMenu("ETRES_XML", "H10XML", "File");
		CustomSource xml = (CustomSource) saveAndReopen(stored("ETRES_XML", "H10XML"), "ResourceFrame");
		// Read back through the XML resource configuration, the saved resource must have FILE as
		// the ID of its first adapter.
		assertEquals("FILE", new BindingResourceSerializer().deserialize(
		        SystemConfigInstance.getInstance().getResourceConfig("XML"), xml).getAllAdapters()[0].getAdatperID());
		// The editor's structure tree must render that first adapter node as <default>; the
		// renderer is called directly for row 0 as a leaf.
		StructureTree tree = find(DesignerApplet.APPLET.getDesktop().findFrame(stored("ETRES_XML", "H10XML")), StructureTree.class, null);
		assertEquals("<default>", ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree,
		        tree.getAdaptersNode().getChildAt(0), false, false, true, 0, false)).getText());
		// Each class is given as the custom resource's implementation when it is created, and must
		// come back unchanged after a save and a reopen.
		String[] classes = { CSVResource.class.getName(), PDFPrintResource.class.getName(), LdapPlugin.class.getName(),
		        Graphing.class.getName(), ListToTable.class.getName() };
		for (int i = 0; i < classes.length; i++)
		{
			createFromMenu("ET_CUSTOM_RESOURCE", "H10CUSTOM" + i, classes[i]);
			CustomSource custom = (CustomSource) saveAndReopen(stored("ET_CUSTOM_RESOURCE", "H10CUSTOM" + i),
			        "CustomResourceFunctionFrame");
			assertEquals(classes[i], custom.getCustomResourceImplClassName());
		}
	}

	@Test
	public void parameterOfANewNameGetsARow() throws Exception
	{
		// The resource class names no parameters (null), so any name is taken
		createFromMenu("ET_CUSTOM_RESOURCE", "H10NEWPARAM", BindingResource.class.getName());
		Entity entity = stored("ET_CUSTOM_RESOURCE", "H10NEWPARAM");
		assertEditor(entity, "CustomResourceFunctionFrame");
		final ResourceParametersPanel panel = find(DesignerApplet.APPLET.getDesktop().findFrame(entity), ResourceParametersPanel.class, null);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The panel is changed on the event dispatch thread, as Swing requires. A name not
				// yet in the table is expected as a new row at the end, so the value is read from
				// the last row's second column.
				panel.setResourceParameter("SOAP Action", "urn:order");
			}
		});
		JTable table = find(panel, JTable.class, null);
		assertEquals("urn:order", table.getValueAt(table.getRowCount() - 1, 1));
	}

	@Test
	public void scriptIsEditedUndoneAndSaved() throws Exception
	{
		createFromMenu("ET_SCRIPT", "H10SCRIPT");
		final Entity entity = stored("ET_SCRIPT", "H10SCRIPT");
		assertEditor(entity, "ActionScriptFunctionFrame");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				ScriptFunctionFrame frame = (ScriptFunctionFrame) DesignerApplet.APPLET.getDesktop().findFrame(entity);
				JTextComponent text = frame.editor.getScriptPanel().getEditor().getEditorPane();
				// The first line is typed character by character. The caret then moves to 0, and
				// the second line is typed in front of the first. A single undo is expected to
				// remove the whole of "set Y = 2;\n", which leaves only the first line to be
				// saved.
				for (char c : "set X = 1;".toCharArray())
					text.replaceSelection(String.valueOf(c));
				text.setCaretPosition(0);
				for (char c : "set Y = 2;\n".toCharArray())
					text.replaceSelection(String.valueOf(c));
				frame.editor.getUndoManager().undo();
			}
		});
		assertEquals("set X = 1;", ((Script) saveAndReopen(entity, "ActionScriptFunctionFrame")).getScriptText());
	}

	@Test
	public void connectedUsersListTheDesigner() throws Exception
	{
		// The dialog is opened with invokeLater, so this thread is free to poll for it, up to 50
		// times 200 ms, about 10 seconds.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				new ConnectedUsersInfoDialog();
			}
		});
		JDialog dialog = null;
		for (int i = 0; i < 50 && dialog == null; i++)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
				if (w instanceof ConnectedUsersInfoDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertNotNull(dialog);
		((JTabbedPane) find(dialog, JTabbedPane.class, null)).setSelectedIndex(1);
		JTable users = find(dialog, JTable.class, null);
		assertEquals(1, users.getRowCount());
		assertEquals("designer", users.getValueAt(0, 1));
		dialog.dispose();
	}

	/**
	 * A database connection of the default type ("pooled dynamic", properties as the connection
	 * wizard sets them) and a direct one to a Derby database of the test's own, each saved first
	 * with a mistaken URL: Test Connection fails with the reason, and passes once the URL is
	 * corrected. The import reads its two tables and a procedure, and the database and stored
	 * procedure resources that it makes open.
	 */
	@Test
	public void databaseConnectionsOfBothTypesImportTwoTables() throws Exception
	{
		// An in-memory Derby database lasts as long as the JVM once it has been created, so the
		// later connections reach it by the same name without create=true.
		String url = "jdbc:derby:memory:h10db;create=true";
		Connection con = DriverManager.getConnection(url);
		con.createStatement().execute("create table customers (id int, name varchar(20))");
		con.createStatement().execute("create table orders (id int, customer int)");
		// The procedure is bound to java.lang.Thread.sleep, a static method that takes a long,
		// which matches its one bigint IN parameter.
		con.createStatement().execute("create procedure h10proc(in ms bigint) language java parameter style java"
		        + " external name 'java.lang.Thread.sleep'");
		UFSElementFactory server = UFSServletContextProxy.Instance().getElementFactory();
		// Both connection types go through the same steps. The type number is part of the database
		// id, so each pass saves a connection of its own.
		for (int type : new int[] { Database.CONNECTION_TYPE_POOLED_DYNAMIC, Database.CONNECTION_TYPE_DIRECT })
		{
			// h10nodb was never created and its URL lacks create=true, so the connection test
			// fails, and its message must name that URL.
			Database database = derby("H10DB" + type, type, "jdbc:derby:memory:h10nodb");
			server.saveEntity(database.makeEntity(), database);
			StringBuffer message = new StringBuffer();
			assertFalse(DatabaseHelper.testConnection(database, message));
			assertTrue(message.toString(), message.toString().contains("memory:h10nodb"));
			database = derby("H10DB" + type, type, url);
			// A new buffer is used, because the failed test has already written its reason into
			// the old one.
			DatabaseHelper.testConnection(database, message = new StringBuffer());
			assertEquals("Connection test successful.", message.toString());
			server.saveEntity(database.makeEntity(), database);
			// APP is Derby's default schema when no user is given, and the tables above were
			// created in it.
			DatabaseImportParameters dip = DatabaseHelper.importSchema1(database, null, false);
			dip.setSelectedSchema("APP");
			DatabaseCommand command = new DatabaseCommand(ServerCommander.Instance().getSessionId());
			command.addParameter("IMPORT2", database);
			command.addParameter("IMPORT_PARMS", dip);
			command.addParameter("TYPE", "TABLE");
			// IMPORT2 asks the server for the schema's TABLE objects. Derby stores unquoted names
			// in upper case, hence CUSTOMERS and ORDERS.
			dip = (DatabaseImportParameters) ServerCommander.Instance().callServer(command);
			assertEquals(Arrays.asList("CUSTOMERS", "ORDERS"), dip.getTableNames());
			// Each row is a command name followed by what it imports: IMPORT3 takes the two tables
			// and IMPORT3A the procedure. Each selection is typed by the command it goes with.
			for (String[] imported : new String[][] { { "IMPORT3", "CUSTOMERS", "ORDERS" }, { "IMPORT3A", "H10PROC" } })
			{
				Vector<DatabaseResourceHolder> selections = new Vector<DatabaseResourceHolder>();
				for (int i = 1; i < imported.length; i++)
					selections.add(new DatabaseResourceHolder(database, dip, imported[i], imported[0].equals("IMPORT3")
					        ? DatabaseResourceHolder.TYPE_TABLE : DatabaseResourceHolder.TYPE_STORED_PROC));
				command = new DatabaseCommand(ServerCommander.Instance().getSessionId());
				command.addParameter(imported[0], database);
				command.addParameter("IMPORT_PARMS", dip);
				command.addParameter("SEL", selections);
				ServerCommander.Instance().callServer2(command);
			}
			// The imported resources are named after the table or procedure and must point at this
			// pass's connection. In the second pass they keep the same names, so they must be
			// replaced rather than left pointing at the first connection.
			assertEquals(database.getDatabaseId(), server.getDBSource("CUSTOMERS").getDatabaseId());
			assertEquals(database.getDatabaseId(), server.getDBSource("ORDERS").getDatabaseId());
			assertEquals(database.getDatabaseId(), server.getStoredProcedureSource("H10PROC").getDatabaseId());
		}
	}

	/**
	 * A resource editor's "import from the database schema": the wizard sends the one table or
	 * procedure selected, named as the editor's resource, and gets back its source with the
	 * database's fields, the procedure's IN and OUT parameters at the positions of the call.
	 */
	@Test(timeout = 60000)
	public void editorsImportOneTableOrProcedure() throws Exception
	{
		// A database of its own keeps this test apart from the tables of the other Derby test.
		Connection con = DriverManager.getConnection("jdbc:derby:memory:h10single;create=true");
		con.createStatement().execute("create table orders (id int, customer_id int)");
		con.createStatement().execute("create procedure order_count(in customer_id int, out n int) language java"
		        + " parameter style java reads sql data external name 'welteren.FormSeedRuntimeTest.orderCount'");
		Database database = derby("H10SINGLE", Database.CONNECTION_TYPE_DIRECT, "jdbc:derby:memory:h10single");
		UFSServletContextProxy.Instance().getElementFactory().saveEntity(database.makeEntity(), database);
		// the wizard past its pages: the schema chosen and the one selection named for the editor's resource
		DatabaseImportWizard wizard = new DatabaseImportWizard(null, database)
		{
			// The override keeps only the catalog and schema lookup, so the import parameters can
			// be filled in directly below.
			protected void initialiseWizard()
			{
				importCatalogsOrSchemas();
			}
		};
		wizard.getDip().setSelectedSchema("APP");
		ArrayList<DatabaseResourceHolder> selection = new ArrayList<DatabaseResourceHolder>();
		selection.add(new DatabaseResourceHolder(database, wizard.getDip(), "ORDERS", DatabaseResourceHolder.TYPE_TABLE));
		// The import-as name becomes the source's id, while the table name goes into its select
		// tables.
		selection.get(0).setImportAsName("H10DBRES");
		wizard.getDip().setTableAndViewSelections(selection);
		DBSource table = wizard.importSingleDatabaseResource();
		assertEquals("H10DBRES", table.getId());
		assertEquals("ORDERS", table.getSelectTables());
		assertEquals("[ID, CUSTOMER_ID]", ids(table.getSourceFields()));
		// The only selection is swapped for the procedure, named H10SPRES, before the stored
		// procedure import runs.
		selection.set(0, new DatabaseResourceHolder(database, wizard.getDip(), "ORDER_COUNT", DatabaseResourceHolder.TYPE_STORED_PROC));
		selection.get(0).setImportAsName("H10SPRES");
		StoredProcedureSource procedure = wizard.importSingleStoredProcedureResource();
		assertEquals("H10SPRES", procedure.getId());
		assertEquals("ORDER_COUNT", procedure.getProcedureName());
		// Derby reports the procedure's names in upper case. CUSTOMER_ID is IN at position 1 and N
		// is OUT at position 2, in the order of the declaration.
		assertEquals("[CUSTOMER_ID IN 1, N OUT 2]", ids(procedure.getSourceFields()));
	}

	/** The fields' names, with direction and position where they are parameters. */
	private static String ids(List<SourceField> fields)
	{
		List<String> ids = new ArrayList<String>();
		// A procedure's fields get IN, OUT or both appended, then their sequence; a table's fields
		// give only their name. For example, input CUSTOMER_ID at 1 gives "CUSTOMER_ID IN 1", and
		// the list prints as "[CUSTOMER_ID IN 1, N OUT 2]".
		for (SourceField field : fields)
			ids.add(field.getSourceFieldId() + (field.getSource() instanceof StoredProcedureSource
			        ? (field.isInput() ? " IN" : "") + (field.isOutput() ? " OUT" : "") + " " + field.getSourceFieldSeq() : ""));
		return ids.toString();
	}

	/**
	 * A Derby connection of that type and URL: a direct one names driver and URL, a pooled one has
	 * the properties that the connection wizard sets.
	 */
	static Database derby(String id, int type, String url)
	{
		Database database = new Database(id);
		database.setDatabaseType("Apache Derby Embedded");
		database.setConnectionType(type);
		// A direct connection needs only the driver and the URL, and returns here. The pooled
		// branch below passes them as properties instead.
		if (type == Database.CONNECTION_TYPE_DIRECT)
		{
			database.setJDBCDriver("org.apache.derby.jdbc.EmbeddedDriver");
			database.setJDBCUrl(url);
			return database;
		}
		// Each pair is added as a named property of the connection. "values 1" is a statement that
		// Derby answers with one row, which makes it usable as a validation query.
		String[][] pooled = { { "factory", "com.ebase.jndi.DataSourceFactory" },
		        { "driverClassName", "org.apache.derby.jdbc.EmbeddedDriver" }, { "url", url }, { "min", "2" },
		        { "max", "20" }, { "checkLevel", "1" }, { "validationQuery", "values 1" },
		        { "preparedStatementCache", "0" } };
		for (String[] property : pooled)
			database.addProperty(property[0], property[1]);
		return database;
	}

	/**
	 * Behind the workflow and integration feature checks: the client's tree gets the folders that
	 * EntityTreeCommand builds when those features are licensed.
	 */
	@Test
	public void workflowProcessAndIntegrationServiceAreSavedAndReopen() throws Exception
	{
		// The folders are added straight into the client's tree model on the event dispatch
		// thread. Folders that hold only other folders are given no contained type.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				DefaultTreeModel model = (DefaultTreeModel) DesignerState.inst().entityStore().getTreeModel();
				EntityStoreTreeNode root = (EntityStoreTreeNode) model.getRoot();
				EntityStoreTreeNode workflow = folder(root, "Workflow", null);
				folder(workflow, "Processes", "ET_WF_PROCESS");
				EntityStoreTreeNode activities = folder(workflow, "Activities", null);
				folder(activities, "Interactive Activities", "ET_WF_INTERACTIVE_ACTIVITY");
				folder(activities, "System Activities", "ET_WF_SYSTEM_ACTIVITY");
				EntityStoreTreeNode integration = folder(root, "Integration Server", null);
				integration.add(new EntityStoreTreeNode(new Entity(null, "ET_INTEGRATION_WEB_SERVICES")));
				EntityStoreTreeNode project = new EntityStoreTreeNode(new Entity("Integration Services", "ET_BUSINESS_PROJECT"));
				integration.add(project);
				folder(project, "Services", "ET_INTEGRATION_SERVICE");
				folder(project, "Scripts", "ET_SCRIPT");
				project.add(new EntityStoreTreeNode(new Entity("Integration Services", "ET_MESSAGES")));
				folder(integration, "Integration Resources", "ETIRES_INTEGRATION");
				// Adding children to a node directly fires no model events, so the model is told
				// once, after all the adds, that the structure under the root has changed.
				model.nodeStructureChanged(root);
			}
		});
		// The two activities are created before the process, whose task nodes refer to them by id.
		createFromMenu("ET_WF_INTERACTIVE_ACTIVITY", "H10TASK1");
		createFromMenu("ET_WF_SYSTEM_ACTIVITY", "H10TASK2");
		createFromMenu("ET_WF_PROCESS", "H10PROCESS");
		final Entity process = stored("ET_WF_PROCESS", "H10PROCESS");
		assertEditor(process, "WFProcessFunctionFrame");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				WFProcessFunctionFrame frame = (WFProcessFunctionFrame) DesignerApplet.APPLET.getDesktop().findFrame(process);
				DrawingCanvas canvas = frame.getCanvas();
				for (int i = 1; i <= 2; i++)
				{
					// Task 1 is interactive and task 2 is not, which matches the two activities.
					// Each task is added by a mouse release at y 300, with task i at x 200 * i.
					TaskNodePrimitive task = new TaskNodePrimitive(canvas.getCurrentModel(), i == 1);
					task.setActivityId("H10TASK" + i);
					new SimpleAddInteractor(canvas, task).mouseReleased(
					        new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 200 * i, 300, 1, false));
				}
			}
		});
		DesignerWorkflowProcess saved = (DesignerWorkflowProcess) saveAndReopen(process, "WFProcessFunctionFrame");
		int tasks = 0;
		for (Iterator<?> nodes = saved.getLatestProcessVersion().nodes(); nodes.hasNext();)
		{
			Object node = nodes.next();
			// A task counts only if its activity id agrees with its kind, H10TASK1 when
			// interactive and H10TASK2 otherwise, so both nodes must come back from the save with
			// their settings.
			if (node instanceof Task && ("H10TASK" + (((Task) node).isInteractive() ? 1 : 2)).equals(((Task) node).getActivityId()))
				tasks++;
		}
		assertEquals(2, tasks);
		createFromMenu("ET_INTEGRATION_SERVICE", "H10SERVICE");
		Form service = (Form) saveAndReopen(stored("ET_INTEGRATION_SERVICE", "H10SERVICE"), "IntegrationFormFunctionFrame");
		// The new integration service is expected in the Integration Services project added to the
		// tree above.
		assertEquals("Integration Services", service.getProjectId());
		createFromMenu("ETIRES_INTEGRATION", "H10INTRES");
		saveAndReopen(stored("ETIRES_INTEGRATION", "H10INTRES"), "ResourceFrame");
	}

	/**
	 * A script kept in GLOBAL only, opened for a project of its own: the server hands back the
	 * GLOBAL script, and the frame warns that changes to it affect all forms.
	 */
	@Test
	public void globalScriptOpenedForAProjectIsWarnedOf() throws Exception
	{
		// The script is saved through the server's element factory under GLOBAL only, so no copy
		// exists in the project asked for below.
		ActionScript script = new ActionScript("H10GLOBALSCRIPT", "GLOBAL");
		script.setScriptText("set X = 1;");
		UFSServletContextProxy.Instance().getElementFactory().saveEntity(script.makeEntity(), script);
		final Entity global = script.makeEntity();
		// displayFrame may show a modal warning, which would hold an invokeAndWait until the
		// warning closed. invokeLater leaves this thread free to find the warning and close it.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					DesignerState.inst().entityTypes().lookup("ET_SCRIPT").displayFrame(
					        new ProjectEntity("H10GLOBALSCRIPT", "ET_SCRIPT", "H10SCRIPTPROJECT"));
				}
				catch (ServerRequestException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		JDialog warning = null;
		// The loop polls for up to about 10 seconds for a showing Information dialog. It stops
		// early once the frame is open with no warning, so a missing warning fails at
		// assertNotNull below instead of after the full wait.
		for (int i = 0; i < 50 && warning == null; i++)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && "Information".equals(((JDialog) w).getTitle()) && w.isShowing())
					warning = (JDialog) w;
			if (warning == null && DesignerApplet.APPLET.getDesktop().findFrame(global) != null)
				break;
		}
		if (warning != null)
			warning.dispose();
		// The frame that opens is the GLOBAL entity's, not that of the project entity that was
		// asked for.
		assertEditor(global, "ActionScriptFunctionFrame");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// The frame is closed before the warning is checked, so it does not stay open for
				// later tests when this one fails.
				DesignerApplet.APPLET.getDesktop().findFrame(global).close(false);
			}
		});
		assertNotNull(warning);
	}

	/** With no preferred form yet, the preferred form dialog opens with OK disabled. */
	@Test
	public void preferredFormDialogWithoutAFormChosenCannotBeConfirmed() throws Exception
	{
		createFromMenu("ET_BUSINESS_PROJECT", "H10PREFERRED");
		final boolean[] okEnabled = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				PreferredFormDialog dialog = new PreferredFormDialog((Dialog) null, "H10PREFERRED", null);
				// The OK button is a private field, read through the field helper.
				okEnabled[0] = ((AbstractButton) field(dialog, PreferredFormDialog.class, "OKButton")).isEnabled();
				dialog.dispose();
			}
		});
		assertFalse(okEnabled[0]);
	}

	/**
	 * January of the first listed year, chosen in the combo boxes, then back: the calendar stays on
	 * that January; December of the last listed year, then forward: it stays on that December.
	 */
	@Test
	public void calendarStaysWithinItsYearsAtBothEnds() throws Exception
	{
		// shown holds the year index and month after the back click, then the distance from the
		// last year and the month after the forward click. [0, 0, 0, 11] means that neither button
		// moved the calendar past the ends.
		final int[] shown = new int[4];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				CalendarDialog dialog = new CalendarDialog();
				JComboBox<?> years = (JComboBox<?>) field(dialog, CalendarDialog.class, "_yearChooser");
				JComboBox<?> months = (JComboBox<?>) field(dialog, CalendarDialog.class, "_monthChooser");
				years.setSelectedIndex(0);
				months.setSelectedIndex(0);
				((AbstractButton) field(dialog, CalendarDialog.class, "_monthBack")).doClick();
				shown[0] = years.getSelectedIndex();
				shown[1] = months.getSelectedIndex();
				years.setSelectedIndex(years.getItemCount() - 1);
				months.setSelectedIndex(11);
				((AbstractButton) field(dialog, CalendarDialog.class, "_monthForward")).doClick();
				// Counting back from the last year makes the expected value 0, whatever number of
				// years the combo box lists.
				shown[2] = years.getItemCount() - 1 - years.getSelectedIndex();
				shown[3] = months.getSelectedIndex();
				dialog.dispose();
			}
		});
		assertEquals("[0, 0, 0, 11]", Arrays.toString(shown));
	}

	/** The styling assistant of a group panel on a new form opens with its property panel. */
	@Test
	public void groupPanelStylingAssistantOpens() throws Exception
	{
		createFromMenu("ET_BUSINESS_PROJECT", "H10STYLING");
		createFromMenu("ET_FORM", "H10STYLINGFORM");
		final Entity entity = stored("ET_FORM", "H10STYLINGFORM");
		assertEditor(entity, "FormFunctionFrame");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A new group panel is added to the root control of the form's current page before
				// its styling assistant is asked for. The dialog is disposed at once, because only
				// its opening is checked.
				ComponentEditor editor = ((ComponentFunctionFrame) DesignerApplet.APPLET.getDesktop().findFrame(entity)).getEditor();
				Page page = editor.getComponentModel().getCurrentPageModel().getPage();
				ControlPlugin plugin = DesignerState.inst().getControlPlugin(GroupPanelControl.class);
				Control panel = plugin.createControl(page);
				page.getRootControl().addChildControl(panel);
				plugin.getStylingAssistantDialog(null, editor, panel).dispose();
				DesignerApplet.APPLET.getDesktop().findFrame(entity).close(false);
			}
		});
	}

	/** The value of a private field of the object, as declared by that class. */
	static Object field(Object object, Class<?> declaring, String name)
	{
		try
		{
			Field field = declaring.getDeclaredField(name);
			// setAccessible lets the test read private fields. Any failure, such as a wrong name,
			// is rethrown unchecked, so callers inside Runnables need no throws clause.
			field.setAccessible(true);
			return field.get(object);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/** The entity of that type and name in the designer's tree, as the create put it there. */
	static Entity stored(String typeKey, String name) throws Exception
	{
		// The create adds the node to the tree later, so this polls up to 100 times 200 ms, about
		// 20 seconds, matching the name against each node's entity identity.
		for (int i = 0; i < 100; i++)
		{
			for (EntityStoreTreeNode node : DesignerState.inst().entityStore().getEntityNodesForType(typeKey))
				if (name.equals(node.getEntity().getIdentity()))
					return node.getEntity();
			Thread.sleep(200);
		}
		throw new AssertionError(typeKey + " " + name + " not in the tree");
	}

	/**
	 * Adds a folder node for entities of containedType under parent and returns it, so deeper
	 * folders can be added beneath it.
	 */
	static EntityStoreTreeNode folder(EntityStoreTreeNode parent, String name, String containedType)
	{
		EntityStoreTreeNode node = new EntityStoreTreeNode(new EntityFolder(name, containedType));
		parent.add(node);
		return node;
	}

	/** Saves the entity's open editor, closes it, opens the entity again and returns what it shows. */
	static Object saveAndReopen(final Entity entity, String frameClass) throws Exception
	{
		assertEditor(entity, frameClass);
		// saved is an array so the Runnable on the event thread can hand its result back.
		final boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				DesignerFunctionFrame frame = DesignerApplet.APPLET.getDesktop().findFrame(entity);
				// The frame is closed whether or not the save succeeded; the assertion below
				// reports a failed save.
				saved[0] = frame.save();
				frame.close(false);
			}
		});
		assertTrue(saved[0]);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try
				{
					// The entity is reopened through its type's displayFrame, and the function
					// object of the reopened frame is what this method returns.
					DesignerState.inst().entityTypes().lookup(entity.getEntityType()).displayFrame(entity);
				}
				catch (ServerRequestException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		assertEditor(entity, frameClass);
		return DesignerApplet.APPLET.getDesktop().findFrame(entity).getFunctionObject();
	}

	/** Starts the entity type's own "create new" and answers its name dialog as a user would. */
	static void createFromMenu(final String typeKey, String... texts) throws Exception
	{
		// invokeLater is used because the name dialog is modal and would hold an invokeAndWait
		// until it closed.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				DesignerState.inst().entityTypes().lookup(typeKey).createEntity(null, true, true);
			}
		});
		// Waits up to 100 times 200 ms for a showing modal dialog, and answers the first one
		// found.
		for (int i = 0; i < 100; i++)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing())
				{
					final AbstractButton ok = find(w, AbstractButton.class, "OK");
					List<JTextComponent> fields = findAll(w, JTextComponent.class);
					// Texts fill the editable text fields in order. Any text past the last field
					// selects the item whose string form equals it, in every combo box that has
					// such an item.
					for (int t = 0; t < texts.length; t++)
						if (t < fields.size())
							fields.get(t).setText(texts[t]);
						else
							for (JComboBox<?> combo : findAll(w, JComboBox.class))
								for (int item = 0; item < combo.getItemCount(); item++)
									if (texts[t].equals(String.valueOf(combo.getItemAt(item))))
										combo.setSelectedIndex(item);
					// OK is clicked on the event thread, and invokeAndWait returns after the
					// click's listeners have run.
					SwingUtilities.invokeAndWait(new Runnable()
					{
						public void run()
						{
							ok.doClick();
						}
					});
					return;
				}
			}
		}
		throw new AssertionError("no name dialog for " + typeKey);
	}

	/**
	 * Waits up to 100 times 200 ms for the desktop to hold a showing frame for the entity. It then
	 * checks the frame's simple class name, with the full class name as the failure message.
	 */
	static void assertEditor(Entity entity, String frameClass) throws Exception
	{
		DesignerFunctionFrame frame = null;
		for (int i = 0; i < 100 && (frame == null || !frame.isShowing()); i++)
		{
			Thread.sleep(200);
			frame = DesignerApplet.APPLET.getDesktop().findFrame(entity);
		}
		assertNotNull(entity.getIdentity() + " not opened", frame);
		assertTrue(frame.getClass().getName(), frame.getClass().getSimpleName().equals(frameClass));
		assertTrue(frame.isShowing());
	}

	/** The showing text fields (editable ones) or combo boxes of the container, in the order they were added. */
	static <T extends Component> List<T> findAll(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			// Text components that are not editable are skipped, so read-only text is never filled
			// in. The search goes depth first into every nested container.
			if (type.isInstance(child) && child.isShowing()
			        && (!(child instanceof JTextComponent) || ((JTextComponent) child).isEditable()))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/**
	 * Returns the first showing component of the type, depth first, or null if there is none. When
	 * text is given the child is cast to AbstractButton, so the type must then be a button; the
	 * text is compared ignoring case.
	 */
	static <T> T find(Container c, Class<T> type, String text)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && child.isShowing()
			        && (text == null || text.equalsIgnoreCase(((AbstractButton) child).getText())))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
