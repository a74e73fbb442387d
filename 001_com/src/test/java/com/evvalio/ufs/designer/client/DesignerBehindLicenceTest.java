package com.evvalio.ufs.designer.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.FormEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PrintResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StyleSheetEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFProcessEntityType;
import com.evvalio.ufs.designer.server.DesignerServerFixture;
import com.evvalio.ufs.designer.server.SecurityCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.licence.LicenceException;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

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
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		int port = DesignerServerFixture.start();
		DesignerServerFixture.createUser("designer", "designer");
		final String sessionId = DesignerServerFixture.registerSession("designer");
		System.setProperty(DesignerConstants.SERVER_HOST, "127.0.0.1");
		System.setProperty(DesignerConstants.SERVER_PORT, String.valueOf(port));
		System.setProperty(DesignerConstants.SERVER_WEBAPP, "ufs");
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				new DesignerApplet().start();
				DesignerApplet.APPLET.signedOnSuccess(sessionId, "designer", "designer");
			}
		});
	}

	@Test
	public void signOnIsRefusedByTheLicence() throws Exception
	{
		SecurityCommand command = new SecurityCommand(null);
		command.addParameter("SIGNON", command.encrypt("designer"));
		command.addParameter("PASSWORD", command.encrypt("designer"));
		try
		{
			ServerCommander.Instance().callServer2(command);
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
	public void workflowProcessOpensInItsEditor() throws Exception
	{
		createFromMenu("ET_WF_PROCESS", "H10PROCESS");
		assertEditor(WFProcessEntityType.makeEntity("H10PROCESS"), "WFProcessFunctionFrame");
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
		createFromMenu("ET_FORM", "H10FORM");
		final Entity entity = FormEntityType.makeEntity("H10FORM");
		assertEditor(entity, "FormFunctionFrame");
		final boolean[] saved = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				DesignerFunctionFrame frame = DesignerApplet.APPLET.getDesktop().findFrame(entity);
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
					DesignerState.inst().entityTypes().lookup("ET_FORM").displayFrame(entity);
				}
				catch (ServerRequestException e)
				{
					throw new RuntimeException(e);
				}
			}
		});
		assertEditor(entity, "FormFunctionFrame");
		Form form = (Form) DesignerApplet.APPLET.getDesktop().findFrame(entity).getFunctionObject();
		assertEquals("H10PROJECT", form.getProjectId());
		assertEquals("designer", form.getModifiedByUser());
	}

	/** Starts the entity type's own "create new" and answers its name dialog as a user would. */
	static void createFromMenu(final String typeKey, String name) throws Exception
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				DesignerState.inst().entityTypes().lookup(typeKey).createEntity(null, true, true);
			}
		});
		for (int i = 0; i < 100; i++)
		{
			Thread.sleep(200);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					final JTextComponent field = find(w, JTextComponent.class, null);
					final AbstractButton ok = find(w, AbstractButton.class, "OK");
					field.setText(name);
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
