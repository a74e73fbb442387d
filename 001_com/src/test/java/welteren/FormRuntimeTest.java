package welteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.server.SvrEntityTypes;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.repository.ActionScriptRepository;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.page.EbasePageControl;
import com.evvalio.ufs.validation.ActionScript;
import com.evvalio.ufs.validation.Event;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Forms made through the designer server's form entity type run through FormClient, entered
 * behind the filter's licence check (BehindLicenceCheckServlet): a two-page form with save and
 * restore, and a form that asks for a file.
 */
public class FormRuntimeTest
{
	@BeforeClass
	public static void createForms() throws Exception
	{
		WebAppFixture.start();
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		// page 1: surname and the town that must be entered; page 2: a note
		Form form = WebAppFixture.createForm("H9FORM");
		Page page = new Page(form, true);
		page.setDefaultNavigationTexts("EN");
		page.setPageId(20);
		page.setPageName("PAGE_2");
		form.insertPage(page, form.getFirstPage());
		Control root = SystemConfigInstance.getInstance().getControlConfig().getConfig(EbasePageControl.class).makePlugin().createControl(page);
		page.setRootControl(root);
		root.addChildControl(WebAppFixture.createField(form, page, "Note", false));
		form.setSaveRestore(true);
		form.setSaveRestoreLifeTime(86400 * 7);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);

		// a form whose first page asks for a file before it shows
		ActionScript script = new ActionScript("H9UPLOAD", "H9PROJECT");
		script.setScriptText("upload;");
		ActionScriptRepository.saveActionScript(proxy, script);
		form = WebAppFixture.createForm("H9UPFORM");
		Event event = new Event(form.getFirstPage().getEventSupporter().buildEventId(Event.EVENT_TYPE_BEFORE));
		event.addActionScript("H9UPLOAD");
		form.getFirstPage().getEventSupporter().setEvent(event, Event.EVENT_TYPE_BEFORE);
		SvrEntityTypes.lookup("ET_FORM").saveToRepository(form, proxy);
	}

	private static String html(String path) throws Exception
	{
		return new String(WebAppFixture.get("behindLicenceCheck/" + path, null), "UTF-8");
	}

	/** Submits the page's form with its hidden values, the button's parameters and the given values ("label=value"). */
	private static String submit(String html, String button, String... values) throws Exception
	{
		Matcher ebz = Pattern.compile("ebz=([0-9_]+)").matcher(html);
		assertTrue(html, ebz.find());
		StringBuilder query = new StringBuilder("FormClient?ebz=" + ebz.group(1) + "&" + button);
		Matcher hidden = Pattern.compile("type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
		while (hidden.find())
			query.append('&').append(URLEncoder.encode(hidden.group(1), "UTF-8")).append('=').append(URLEncoder.encode(hidden.group(2), "UTF-8"));
		for (String value : values)
		{
			String[] v = value.split("=", -1);
			Matcher input = Pattern.compile("<label for=\"[^\"]*\">" + v[0] + " label\\*?</label>.*?name=\"(CTRL:[^\"]*)\"", Pattern.DOTALL).matcher(html);
			assertTrue(html, input.find());
			query.append('&').append(URLEncoder.encode(input.group(1), "UTF-8")).append('=').append(URLEncoder.encode(v[1], "UTF-8"));
		}
		return html(query.toString());
	}

	@Test
	public void pagesGoOnAndBackRefuseAnEmptyMandatoryFieldAndFinish() throws Exception
	{
		String html = html("FormClient?formid=H9FORM");
		assertTrue(html, html.indexOf("Surname label") >= 0 && html.indexOf("Town label") >= 0);
		html = submit(html, "PAGE:N=x", "Surname=Smith", "Town=");
		assertTrue(html, html.indexOf("value=\"Smith\"") >= 0);
		assertTrue(html, html.indexOf("Town label must be entered") >= 0);
		html = submit(html, "PAGE:N=x", "Surname=Smith", "Town=Leeds");
		assertTrue(html, html.indexOf("Note label") >= 0 && html.indexOf("Town label") < 0);
		html = submit(html, "PAGE:P=x", "Note=first note");
		assertTrue(html, html.indexOf("value=\"Leeds\"") >= 0);
		html = submit(html, "PAGE:N=x", "Surname=Smith", "Town=Leeds");
		assertTrue(html, html.indexOf("value=\"first note\"") >= 0);
		html = submit(html, "PAGE:C=x");
		// the final page
		assertTrue(html, html.indexOf("Note label") < 0 && html.indexOf("history.forward();") >= 0);
	}

	@Test
	public void savedFormIsRestoredInANewFormSession() throws Exception
	{
		String html = submit(html("FormClient?formid=H9FORM"), "PAGE:S=x", "Surname=Jones", "Town=York");
		String saveId = null;
		for (HttpCookie cookie : ((CookieManager) CookieManager.getDefault()).getCookieStore().getCookies())
			if (cookie.getName().startsWith("H9FORM_"))
				saveId = cookie.getName();
		assertTrue(html, saveId != null);

		html = html("FormClient?formid=H9FORM");
		assertTrue(html, html.indexOf("value=\"Jones\"") < 0);
		html = submit(html("FormClient?formid=H9FORM"), "PAGE:R=x&PAGE:H=" + URLEncoder.encode(saveId, "UTF-8"));
		assertTrue(html, html.indexOf("value=\"Jones\"") >= 0 && html.indexOf("value=\"York\"") >= 0);
	}

	@Test
	public void pdfPrintPopupAnswersThePdfOfTheRunningForm() throws Exception
	{
		String html = html("FormClient?formid=H9FORM");
		Matcher ebz = Pattern.compile("ebz=([0-9_]+)").matcher(html);
		assertTrue(html, ebz.find());
		// what PDFPrintCommand keeps for the popup once the print feature's licence check has let it through
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		pdf.write("%PDF-1.4 H9".getBytes("UTF-8"));
		BehindLicenceCheckServlet.lastFormSession.getUserState().getUserForm().setPdfOut(pdf);
		String[] type = new String[1];
		assertArrayEquals(pdf.toByteArray(), WebAppFixture.get("behindLicenceCheck/PDFPrint?ebz=" + ebz.group(1), type));
		assertEquals("application/pdf", type[0]);
	}

	@Test
	public void pageStyleSheetIsMadeFromTheRunningPage() throws Exception
	{
		String html = html("FormClient?formid=H9FORM");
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
		String html = html("FormClient?formid=H9UPFORM");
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

	@Test
	public void calendarSelectDateTextIsItsOwn() throws Exception
	{
		// the browser check turns JavaScript on, so the page sends the calendar texts
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url(
		        "behindLicenceCheck/BrowserCheck?ebase_JSOK=true&ebase_CKOK=true&ebase_CSSOK=true&formid=H9FORM")).openConnection();
		con.setInstanceFollowRedirects(false);
		con.getResponseCode();
		String html = html("FormClient?formid=H9FORM");
		Matcher select = Pattern.compile("setCalTxt\\('selectDateMessage','([^']*)'\\)").matcher(html);
		assertTrue(html, select.find());
		assertEquals("Select a date", select.group(1));
	}
}
