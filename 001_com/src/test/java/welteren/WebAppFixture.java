package welteren;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.SvrEntityType;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * Test fixture: the web app (src/main/webapp, its web.xml) in an embedded Jetty on 127.0.0.1 and a
 * free port, over a new in-memory Derby repository. The naming context answers as Jetty's
 * jetty-env.xml does: java:comp/env/jdbc/UFSREPOSITORY and java:comp/UserTransaction (Narayana).
 * The requests keep their session through cookies. BehindLicenceCheckServlet is added on
 * behindLicenceCheck/* (the path info names the servlet it hands the request on to).
 */
public class WebAppFixture implements InitialContextFactory
{
	private static final EmbeddedDataSource DATA_SOURCE = new EmbeddedDataSource();
	private static Server server;
	private static int port;

	public static synchronized void start() throws Exception
	{
		if (server != null)
			return;
		System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", "target/narayana");
		System.setProperty("com.arjuna.ats.arjuna.objectstore.objectStoreDir", "target/narayana");
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, WebAppFixture.class.getName());
		DATA_SOURCE.setDatabaseName("memory:ufswebapp");
		DATA_SOURCE.setCreateDatabase("create");
		server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		server.addConnector(connector);
		WebAppContext webApp = new WebAppContext("src/main/webapp", "/ufs");
		webApp.setParentLoaderPriority(true);
		webApp.addServlet(BehindLicenceCheckServlet.class, "/behindLicenceCheck/*");
		java.net.CookieHandler.setDefault(new java.net.CookieManager());
		server.setHandler(webApp);
		server.start();
		port = connector.getLocalPort();
	}

	/**
	 * Makes a form as the designer makes it, with one page that shows the fields SURNAME and TOWN
	 * (labels "Surname label", "Town label"; the town must be entered), saves it and returns it
	 * read back from the repository.
	 */
	public static Form createForm(String id) throws Exception
	{
		Form form = createEmptyForm(id);
		Page page = form.getFirstPage();
		Control panel = page.getRootControl().getChildControls().next();
		for (String name : new String[] { "Surname", "Town" })
			panel.addChildControl(createField(form, page, name, name.equals("Town")));
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, UFSServletContextProxy.Instance());
		return form;
	}

	/** A new form with one page and no fields, made as the designer makes it, read back from the repository. */
	public static Form createEmptyForm(String id) throws Exception
	{
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity(id);
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form(id, "H9PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		return (Form) formType.loadFromRepository(entity, proxy);
	}

	/** A new field of the form and its field control on the page. */
	public static FieldControl createField(Form form, Page page, String name, boolean mandatory) throws Exception
	{
		ControlConfig fieldConfig = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldControl.class);
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		field.setFieldName(name.toUpperCase());
		form.addField(field);
		form.getComponentTextsManager().updateLocalText(field.getFieldLabelTextReference(), name + " label", "EN");
		FieldControl control = (FieldControl) fieldConfig.makePlugin().createControl(page);
		control.setFieldId(field.getFieldId());
		control.setProperty(BaseFieldControl.Properties.mandatory, Boolean.valueOf(mandatory));
		return control;
	}

	public static String url(String path)
	{
		return "http://127.0.0.1:" + port + "/ufs/" + path;
	}

	/** GETs the URL and returns the body; the content type goes into type[0] when given. */
	public static byte[] get(String path, String[] type) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		InputStream in = con.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		if (type != null)
			type[0] = con.getContentType();
		return out.toByteArray();
	}

	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Context.class },
		        new InvocationHandler()
		        {
			        public Object invoke(Object p, Method m, Object[] args)
			        {
				        if (!m.getName().equals("lookup"))
					        return null;
				        String name = String.valueOf(args[0]);
				        if (name.endsWith("UserTransaction"))
					        return com.arjuna.ats.jta.UserTransaction.userTransaction();
				        if (name.indexOf("jdbc/") >= 0)
					        return DATA_SOURCE;
				        return p;
			        }
		        });
	}
}
