package welteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;
import com.evvalio.ufs.runtime.controls.fields.FieldControl;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A form with two fields, made through the designer server's form entity type, runs through the
 * form runtime behind the licence check (BehindLicenceCheckServlet).
 */
public class FormRuntimeTest
{
	@BeforeClass
	public static void createForms() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Form form = createForm("H9FORM");
		Page page = form.getFirstPage();
		ControlConfig fieldConfig = SystemConfigInstance.getInstance().getControlConfig().getConfig(FieldControl.class);
		Control panel = page.getRootControl().getChildControls().next();
		for (String name : new String[] { "Surname", "Town" })
		{
			FormField field = form.createNewFormField(form.getNextFieldId(), true);
			field.setFieldName(name.toUpperCase());
			form.addField(field);
			form.getComponentTextsManager().updateLocalText(field.getFieldLabelTextReference(), name + " label", "EN");
			FieldControl control = (FieldControl) fieldConfig.makePlugin().createControl(page);
			control.setFieldId(field.getFieldId());
			// the town must be entered
			control.setProperty(BaseFieldControl.Properties.mandatory, Boolean.valueOf(name.equals("Town")));
			panel.addChildControl(control);
		}
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		// a form whose first page asks for a file before it shows
		ActionScript script = new ActionScript("H9UPLOAD", "H9PROJECT");
		script.setScriptText("upload;");
		ActionScriptRepository.saveActionScript(proxy, script);
		form = createForm("H9UPFORM");
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9UPLOAD");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);
	}

	/** A new form with one page, made as the designer makes it, read back from the repository. */
	private static Form createForm(String id) throws Exception
	{
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Entity entity = StandaloneUFSComponent.makeFormEntity(id);
		SvrEntityType formType = SvrEntityTypes.lookup(entity.getEntityType());
		Form form = new Form(id, "H9PROJECT");
		form.setFormType(0);
		formType.createFromDesigner(entity, form, new Object[] { "PAGE_1", "EN", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE }, proxy, false);
		return (Form) formType.loadFromRepository(entity, proxy);
	}

	@Test
	public void formShowsBothFieldsAndRefusesAnEmptyMandatoryField() throws Exception
	{
		String html = new String(WebAppFixture.get("behindLicenceCheck/form?formid=H9FORM", null), "UTF-8");
		Matcher inputs = Pattern.compile("<label for=\"[^\"]*\">(\\w+) label\\*?</label>.*?name=\"(CTRL:[^\"]*)\"", Pattern.DOTALL).matcher(html);
		assertTrue(html, inputs.find() && inputs.group(1).equals("Surname"));
		String surname = inputs.group(2);
		assertTrue(html, inputs.find() && inputs.group(1).equals("Town"));
		String town = inputs.group(2);
		assertTrue(html, html.indexOf("Town label must be entered") < 0);

		// the page's finish button, the surname entered and the town left empty
		Matcher ebz = Pattern.compile("ebz=([0-9_]+)").matcher(html);
		Matcher hidden = Pattern.compile("name=\"HID:inputs\" value=\"([^\"]*)\"").matcher(html);
		assertTrue(ebz.find() && hidden.find());
		html = new String(WebAppFixture.get("behindLicenceCheck/form?ebz=" + ebz.group(1) + "&pageId=10&pageSeq=0&formStateId=1&PAGE:C=x&HID:inputs="
		        + hidden.group(1) + "&" + surname + "=Smith&" + town + "=", null), "UTF-8");
		assertTrue(html, html.indexOf("value=\"Smith\"") >= 0);
		assertTrue(html, html.indexOf("Town label must be entered") >= 0);
	}

	@Test
	public void pageStyleSheetIsMadeFromTheRunningPage() throws Exception
	{
		String html = new String(WebAppFixture.get("behindLicenceCheck/form?formid=H9FORM", null), "UTF-8");
		Matcher pss = Pattern.compile("href=\"(pss[^\"]*)\"").matcher(html);
		assertTrue(html, pss.find());
		String[] type = new String[1];
		String css = new String(WebAppFixture.get(pss.group(1).replace("&amp;", "&"), type), "UTF-8");
		assertTrue(type[0], type[0].startsWith("text/css"));
		assertTrue(css, css.indexOf(".eb-3-") >= 0);
	}

	@Test
	public void browserCheckRecordsTheBrowserAndGoesOnToTheForm() throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url(
		        "behindLicenceCheck/BrowserCheck?ebase_JSOK=true&ebase_CKOK=true&ebase_CSSOK=true&formid=H9FORM")).openConnection();
		con.setInstanceFollowRedirects(false);
		assertEquals(302, con.getResponseCode());
		assertTrue(con.getHeaderField("Location"), con.getHeaderField("Location").matches(".*/ufsmain\\?.*formid=H9FORM"));
	}

	@Test
	public void uploadedFileReachesTheUploadDirectory() throws Exception
	{
		File directory = new File(UFSServletContextProxy.Instance().getUfsProps().getFileDirectoryName());
		directory.mkdirs();
		File uploaded = new File(directory, "h9note.txt");
		uploaded.delete();
		String html = new String(WebAppFixture.get("behindLicenceCheck/form?formid=H9UPFORM", null), "UTF-8");
		Matcher action = Pattern.compile("enctype='multipart/form-data' method='POST' action='Uploader[^?']*\\?(ebz=[0-9_]+)'").matcher(html);
		assertTrue(html, action.find());

		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url("behindLicenceCheck/Uploader?" + action.group(1))).openConnection();
		con.setInstanceFollowRedirects(false);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=H9BOUNDARY");
		OutputStream out = con.getOutputStream();
		out.write(("--H9BOUNDARY\r\nContent-Disposition: form-data; name=\"ufsfile\"; filename=\"h9note.txt\"\r\n"
		        + "Content-Type: text/plain\r\n\r\nuploaded by H9\r\n--H9BOUNDARY--\r\n").getBytes("UTF-8"));
		out.close();
		con.getResponseCode();
		assertTrue(uploaded.getAbsolutePath(), uploaded.isFile());
		assertEquals("uploaded by H9", new String(java.nio.file.Files.readAllBytes(uploaded.toPath()), "UTF-8"));
	}
}
