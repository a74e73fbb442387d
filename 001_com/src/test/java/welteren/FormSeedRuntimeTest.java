/*
 * Builds forms, action scripts and a business view in the repository, then checks through HTTP
 * what the running web app renders for them. createForms starts the shared server once and saves
 * three forms and two scripts before any test runs. addField puts a typed field on a form's first
 * page and its control in the first child of the page's root control. get and submit drive
 * FormClient through behindLicenceCheck; submit posts a page's ebz value, its hidden inputs and
 * the given values back. The stored procedure test makes its own Derby database, imports
 * ORDER_COUNT in a designer session and reads the procedure's answers off the page.
 */
package welteren;

import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.database.DatabaseHelper;
import com.evvalio.ufs.designer.server.DatabaseCommand;
import com.evvalio.ufs.designer.server.DatabaseImportParameters;
import com.evvalio.ufs.designer.server.DatabaseResourceHolder;
import com.evvalio.ufs.designer.server.DesignerServerFixture;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.designer.server.entityTypes.SvrBusinessViewEntityType;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.FieldValidator;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.kernel.repository.DatabaseRepository;
import com.evvalio.ufs.mapping.BusinessView;
import com.evvalio.ufs.mapping.BusinessViewSource;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forms on a repository as sql/repository.sql seeds it, run behind the licence check: fields of
 * the other input types, the validator and type-check messages, the upload page's texts, the FPL
 * functions, the UIDs of new forms and a stored procedure that the database import wizard imported.
 */
public class FormSeedRuntimeTest
{
	/**
	 * UIDs of H9TYPES and H9FUNCFORM, taken from the forms createEmptyForm read back from the
	 * repository; newFormsGetTheirOwnUids compares them.
	 */
	private static int firstUid, secondUid;

	@BeforeClass
	public static void createForms() throws Exception
	{
		// start returns at once when the server already runs, so every test class can call it; the
		// repository must exist before any form is saved.
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Form form = WebAppFixture.createEmptyForm("H9TYPES");
		// Taken before any field is added, from the form as the repository stored it.
		firstUid = form.getFormUID();
		addField(form, "Born", "DATE");
		// timeFieldShowsItsDisplayFormat expects this field to send 10:30 back as 10:30:00.
		addField(form, "Starts", "TIME").setDisplayFormat(2);
		FormField count = addField(form, "Count", "INTEGER");
		// The date test expects 11 to be refused with a message naming 10 as the limit.
		FieldValidator max = new FieldValidator("MAX_VALUE_INC");
		max.setPropertyValue("10");
		count.validators().addValidator(max);
		// createEmptyForm read the form back from the repository, so this save writes the added
		// fields and the validator over it.
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		ActionScript script = new ActionScript("H9FUNCS", "H9PROJECT");
		// Expected results, traced: uppercase('abc') is ABC, length('abcd') is 4, modulo(7, 3) is
		// 1; instring counts from 1, so "Anna Berg" has its e at 7, 'fred' its d at 4, the second
		// 'fred' of 'fred fred' starts at 6, and 'e' holds no "Anna Berg", giving -1.
		script.setScriptText("set UPPER = uppercase('abc');\nset LEN = length('abcd');\nset REST = modulo(7, 3);\n"
		        + "set NAME = 'Anna Berg';\nset AT = instring(NAME, 'e');\nset ATD = instring('fred', 'd');\n"
		        + "set AGAIN = instring('fred fred', 'fred', 2);\nset NONE = instring('e', NAME);");
		// The script is stored before the form's event names it.
		ActionScriptRepository.saveActionScript(proxy, script);
		form = WebAppFixture.createEmptyForm("H9FUNCFORM");
		secondUid = form.getFormUID();
		// String results go to CHAR fields and instring positions to INTEGER fields; addField
		// upper-cases the names, so they match the script's variables UPPER, LEN and so on.
		for (String name : new String[] { "Upper", "Len", "Rest", "Name" })
			addField(form, name, "CHAR");
		for (String name : new String[] { "At", "Atd", "Again", "None" })
			addField(form, name, "INTEGER");
		// A before-event of the first page runs the script when the page is first shown, so
		// scriptFunctionsSetTheFields can read the values from a plain GET.
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9FUNCS");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		// The upload form's UID is not kept; only its page texts and the Uploader answer are
		// tested.
		script = new ActionScript("H9UPLOAD", "H9PROJECT");
		script.setScriptText("upload;");
		ActionScriptRepository.saveActionScript(proxy, script);
		form = WebAppFixture.createEmptyForm("H9UPFORM");
		event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9UPLOAD");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);
	}

	/**
	 * Like WebAppFixture.createField, but it sets the input format, sets no mandatory flag, places
	 * the control itself and returns the FormField, so callers can add a validator, a display
	 * format or a mapping.
	 */
	private static FormField addField(Form form, String name, String type) throws Exception
	{
		Page page = form.getFirstPage();
		ControlConfig fieldConfig = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldControl.class);
		FormField field = form.createNewFormField(form.getNextFieldId(), true);
		// "Count" becomes COUNT, the name that scripts and mappings use.
		field.setFieldName(name.toUpperCase());
		field.setInputFormat(type);
		form.addField(field);
		// The mixed-case name is the English label; the tests find it as the prefix of the
		// messages ("Count: x ...") and in the title attribute.
		form.getComponentTextsManager().updateLocalText(field.getFieldLabelTextReference(), name, "EN");
		FieldControl control = (FieldControl) fieldConfig.makePlugin().createControl(page);
		control.setFieldId(field.getFieldId());
		// The first child of the root control is the panel that the page createEmptyForm made
		// already has.
		Control panel = page.getRootControl().getChildControls().next();
		panel.addChildControl(control);
		return field;
	}

	private static String get(String query) throws Exception
	{
		// The response is read as UTF-8; the cookie manager the fixture installs keeps the session
		// between calls.
		return new String(WebAppFixture.get("behindLicenceCheck/FormClient?" + query, null), "UTF-8");
	}

	/** Posts the page's finish button with the values, in the order of the page's inputs. */
	private static String submit(String html, String... values) throws Exception
	{
		// The ebz value ties the post to the page shown; without it the page cannot be posted, so
		// the assertion prints the page.
		Matcher ebz = Pattern.compile("ebz=([0-9_]+)").matcher(html);
		assertTrue(html, ebz.find());
		StringBuilder query = new StringBuilder("ebz=" + ebz.group(1) + "&PAGE:C=x");
		// The pattern needs type, name and value in that order; each hidden input matched is
		// posted back unchanged.
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
		while (hidden.find())
			query.append('&').append(java.net.URLEncoder.encode(hidden.group(1), "UTF-8")).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8"));
		// Inputs are taken in page order, one per value: for H9TYPES the values go to Born, Starts
		// and Count; fewer CTRL: inputs than values fail the assertion.
		Matcher inputs = Pattern.compile("name=\"(CTRL:[^\"]*)\"").matcher(html);
		for (String value : values)
		{
			assertTrue(html, inputs.find());
			query.append('&').append(inputs.group(1)).append('=').append(java.net.URLEncoder.encode(value, "UTF-8"));
		}
		return get(query.toString());
	}

	@Test
	public void dateAndTimeFieldsShowAndBadValuesGetTheirMessages() throws Exception
	{
		String html = get("formid=H9TYPES");
		// February has no 31st and "x" is no whole number, so the page comes back with both
		// messages.
		html = submit(html, "31/02/2026", "10:30", "x");
		assertTrue(html, html.indexOf("Born: 31/02/2026 is not a date in the form") >= 0);
		assertTrue(html, html.indexOf("Count: x is not a whole number") >= 0);
		// Posts the page the first submit returned. 12/17/2026 passes while 31/02/2026 failed, so
		// the month comes first; 10:30:00 with seconds passes too.
		html = submit(html, "12/17/2026", "10:30:00", "11");
		assertTrue(html, html.indexOf("is not a date") < 0);
		assertTrue(html, html.indexOf("Count: 11 is too large, the limit is 10") >= 0);
	}

	@Test
	public void timeFieldShowsItsDisplayFormat() throws Exception
	{
		// Starts shows its seconds always
		String html = submit(get("formid=H9TYPES"), "", "10:30", "x");
		// Count "x" still fails, so the page comes back showing the time as the field now formats
		// it.
		assertTrue(html, html.indexOf("value=\"10:30:00\"") >= 0);
	}

	@Test
	public void uploadPageShowsItsTextsAndNamesARefusedFileType() throws Exception
	{
		// mkdirs does nothing when the directory already exists.
		new java.io.File(UFSServletContextProxy.Instance().getUfsProps().getFileDirectoryName()).mkdirs();
		String html = get("formid=H9UPFORM");
		assertTrue(html, html.indexOf("Upload a file") >= 0 && html.indexOf("File name") >= 0 && html.indexOf("value='Upload'") >= 0);
		// The ebz of the upload form's action goes onto the Uploader URL.
		Matcher action = Pattern.compile("action='Uploader[^?']*\\?(ebz=[0-9_]+)'").matcher(html);
		assertTrue(html, action.find());
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url("behindLicenceCheck/Uploader?" + action.group(1))).openConnection();
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=H9BOUNDARY");
		OutputStream out = con.getOutputStream();
		// One multipart part named ufsfile, holding a file h9.exe; the boundary matches the
		// Content-Type header, and the final boundary ends with two dashes.
		out.write(("--H9BOUNDARY\r\nContent-Disposition: form-data; name=\"ufsfile\"; filename=\"h9.exe\"\r\n"
		        + "Content-Type: application/octet-stream\r\n\r\nMZ\r\n--H9BOUNDARY--\r\n").getBytes("UTF-8"));
		out.close();
		// Reading the response sends the request and waits for the Uploader's page.
		html = new String(readAll(con.getInputStream()), "UTF-8");
		assertTrue(html, html.indexOf("This type of file cannot be uploaded: exe") >= 0);
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1, then closes the stream.
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toByteArray();
	}

	@Test
	public void newFormsGetTheirOwnUids()
	{
		// H9FUNCFORM is made after H9TYPES, so its UID must be larger.
		assertTrue(firstUid + " " + secondUid, firstUid > 0 && secondUid > firstUid);
	}

	@Test
	public void scriptFunctionsSetTheFields() throws Exception
	{
		String html = get("formid=H9FUNCFORM");
		assertTrue(html, html.indexOf("value=\"ABC\"") >= 0);
		// length gives 4.0, shown with its decimal part.
		assertTrue(html, html.indexOf("value=\"4.0\"") >= 0);
		assertTrue(html, html.indexOf("value=\"1\"") >= 0);
		// instring(in, for[, start]): "Anna Berg" has its e at 7; the arguments the wrong way round find nothing.
		String[][] found = { { "At", "7" }, { "Atd", "4" }, { "Again", "6" }, { "None", "-1" } };
		for (String[] f : found)
			assertTrue(html, html.indexOf("value=\"" + f[1] + "\" size=\"10\" maxlength=\"10\" title=\"" + f[0] + "\"") >= 0);
	}

	/**
	 * ORDER_COUNT of a Derby database of the test's own, imported as the database import wizard
	 * imports it (IMPORT3A for a designer session), runs by exec from a form's script with its IN
	 * and OUT parameters where the database has them.
	 */
	@Test
	public void importedStoredProcedureRunsByExec() throws Exception
	{
		// An in-memory database of its own: customer 1 has two orders, customer 2 one.
		Connection con = DriverManager.getConnection("jdbc:derby:memory:h9orders;create=true");
		con.createStatement().execute("create table ORDERS (ID int, CUSTOMER_ID int)");
		con.createStatement().execute("insert into ORDERS values (1, 1), (2, 1), (3, 2)");
		// Derby calls the static orderCount below; the OUT parameter N arrives as the one-element
		// int array.
		con.createStatement().execute("create procedure ORDER_COUNT(in CUSTOMER_ID int, out N int) language java"
		        + " parameter style java reads sql data external name 'welteren.FormSeedRuntimeTest.orderCount'");
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		// The repository entry points at the same in-memory database, without create=true, since
		// the database already exists.
		Database database = new Database("H9ORDERS");
		database.setConnectionType(Database.CONNECTION_TYPE_DIRECT);
		database.setJDBCDriver("org.apache.derby.jdbc.EmbeddedDriver");
		database.setJDBCUrl("jdbc:derby:memory:h9orders");
		DatabaseRepository.saveDatabase(proxy, database);
		// The import command needs a designer session on the web app's port.
		String sessionId = DesignerServerFixture.signOn(new URL(WebAppFixture.url("")).getPort(), "designer");
		DatabaseImportParameters dip = DatabaseHelper.importSchema1(database, null, false);
		// APP is Derby's default schema when a connection has no user, so ORDERS and ORDER_COUNT
		// are in it.
		dip.setSelectedSchema("APP");
		Vector<DatabaseResourceHolder> selections = new Vector<DatabaseResourceHolder>();
		selections.add(new DatabaseResourceHolder(database, dip, "ORDER_COUNT", DatabaseResourceHolder.TYPE_STORED_PROC));
		DatabaseCommand command = new DatabaseCommand(sessionId);
		command.addParameter("IMPORT3A", database);
		command.addParameter("IMPORT_PARMS", dip);
		command.addParameter("SEL", selections);
		// Runs the server side of the import with the one selection, the procedure as a stored
		// procedure.
		ServerCommander.Instance().callServer2(command);

		BusinessView view = new BusinessView("H9ORDERS_BV");
		BusinessViewSource bvs = new BusinessViewSource();
		bvs.sourceId = "ORDER_COUNT";
		bvs.sourceType = "S";
		// Input and output both on for the view and the source, so the form can pass CUSTOMER_ID
		// in and read N out.
		bvs.viewInput = bvs.viewOutput = bvs.sourceInput = bvs.sourceOutput = true;
		view.addBusinessViewSource(bvs);
		new SvrBusinessViewEntityType().saveToRepository(view, proxy);
		ActionScript script = new ActionScript("H9EXEC", "H9PROJECT");
		// Traced: customer 1 gives N = 2, which FIRST keeps; customer 2 then gives N = 1.
		script.setScriptText("set CUSTOMER_ID = 1;\nexec ORDER_COUNT;\nset FIRST = N;\nset CUSTOMER_ID = 2;\nexec ORDER_COUNT;");
		ActionScriptRepository.saveActionScript(proxy, script);
		Form form = WebAppFixture.createEmptyForm("H9EXECFORM");
		form.setBusinessViewId("H9ORDERS_BV");
		for (String name : new String[] { "Customer_id", "N" })
			addField(form, name, "INTEGER").addMapping("ORDER_COUNT", name.toUpperCase(), "H9EXECFORM");
		addField(form, "First", "INTEGER");
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9EXEC");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		String html = get("formid=H9EXECFORM");
		// First shows 2 from the first exec and N shows 1 from the second.
		assertTrue(html, html.indexOf("value=\"2\" size=\"10\" maxlength=\"10\" title=\"First\"") >= 0);
		assertTrue(html, html.indexOf("value=\"1\" size=\"10\" maxlength=\"10\" title=\"N\"") >= 0);
	}

	/** The Java procedure behind ORDER_COUNT: the number of orders of the customer. */
	public static void orderCount(int customer, int[] n) throws SQLException
	{
		// jdbc:default:connection is the connection Derby hands a procedure, so the query reads
		// ORDERS of h9orders.
		PreparedStatement stmt = DriverManager.getConnection("jdbc:default:connection")
		        .prepareStatement("select count(*) from ORDERS where CUSTOMER_ID = ?");
		stmt.setInt(1, customer);
		ResultSet rs = stmt.executeQuery();
		// count(*) always gives one row.
		rs.next();
		n[0] = rs.getInt(1);
		stmt.close();
	}
}
