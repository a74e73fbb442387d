/*
 * Starts the shared web app, asks each resource servlet for content by URL and checks what comes
 * back. Some tests first write to the repository, through its repository classes or plain SQL,
 * then read the same item back. The image test also calls ImageServlet directly, with stubs from
 * stub: proxies of servlet API interfaces that answer every value-returning call with one given
 * object.
 */
package welteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.UFSServletContextProxy;
import com.evvalio.ufs.kernel.presentation.StyleSheet;
import com.evvalio.ufs.kernel.repository.ClientScriptRepository;
import com.evvalio.ufs.kernel.repository.StyleSheetRepository;
import com.evvalio.ufs.validation.ClientScript;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The resource servlets of the web app answer on the URLs that the code emits, with content computed
 * from the request. These servlets have no licence check of their own.
 */
public class ResourceServletsTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		WebAppFixture.start();
	}

	@Test
	public void cornerImageIsDrawnInTheAskedColourAndSize() throws Exception
	{
		// %23 is the URL escape of #, so the colour is #ff0000.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(WebAppFixture.get(
		        "cornerImage?colour=%23ff0000&corner-position=top-left&width=10&height=12", null)));
		assertEquals(10, image.getWidth());
		assertEquals(12, image.getHeight());
		// The bottom-right pixel of a 10 by 12 image is at (9, 11); the mask drops the alpha byte.
		assertEquals(0xff0000, image.getRGB(9, 11) & 0xffffff);
	}

	@Test
	public void cornerImageOfNonNumericWidthIsEmpty() throws Exception
	{
		// An empty body with a success status; an error status would make get throw.
		assertEquals(0, WebAppFixture.get("cornerImage?colour=%23ff0000&corner-position=top-left&width=wide", null).length);
	}

	@Test
	public void lineImageOfZeroWidthIsABadRequest() throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(WebAppFixture.url("lineImage?colour=%23ff0000&width=0")).openConnection();
		// getResponseCode reads the status without throwing, where get would throw on a 400.
		assertEquals(400, con.getResponseCode());
	}

	@Test
	public void barcodeIsAPngOfTheText() throws Exception
	{
		String[] type = new String[1];
		byte[] png = WebAppFixture.get("barcode?type=1&msg=HELLO", type);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertTrue(type[0].indexOf("png") >= 0);
		// A linear barcode comes out wider than tall.
		assertTrue(image.getWidth() > image.getHeight());
	}

	@Test
	public void styleSheetIsServedFromTheRepository() throws Exception
	{
		StyleSheet sheet = new StyleSheet("H9_SHEET");
		sheet.setStyleSheetText("body { color: #123456; }");
		StyleSheetRepository.saveStyleSheet(sheet, UFSServletContextProxy.Instance());
		String[] type = new String[1];
		assertEquals("body { color: #123456; }", new String(WebAppFixture.get("StyleSheet?sheetid=H9_SHEET", type), "UTF-8"));
		assertTrue(type[0].startsWith("text/css"));
	}

	@Test
	public void clientScriptIsServedFromTheRepository() throws Exception
	{
		ClientScript script = new ClientScript("H9SCRIPT");
		script.setScriptText("function h9() { return 9; }");
		script.setContentType("text/javascript");
		ClientScriptRepository.save(UFSServletContextProxy.Instance(), script);
		// The script was saved as H9SCRIPT and is asked for as h9script, so the test expects the
		// lookup to ignore case.
		String body = new String(WebAppFixture.get("clientScripts?clientScriptId=h9script", null), "UTF-8");
		assertTrue(body, body.indexOf("function h9() { return 9; }") >= 0);
	}

	@Test
	public void imageIsReadFromTheRepository() throws Exception
	{
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		// Written with plain SQL, under id 77.
		PreparedStatement st = con.prepareStatement("insert into repository_images (image_id, image_data) values (?, ?)");
		st.setInt(1, 77);
		st.setBytes(2, new byte[] { 1, 2, 3, 4 });
		st.executeUpdate();
		con.close();
		assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(WebAppFixture.get("ImageServlet?id=77", null)));

		// a missing image, then the image, on one thread
		ImageServlet servlet = new ImageServlet();
		// Every value-returning call on the config gives the context stub, and every one on the
		// context gives the UFS proxy.
		servlet.init((ServletConfig) stub(ServletConfig.class, stub(ServletContext.class, proxy, null), null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] error = new int[1];
		// The request stub answers "78" to every call, an id with no row, so the response records
		// 404 in error[0].
		servlet.doGet((HttpServletRequest) stub(HttpServletRequest.class, "78", null), (HttpServletResponse) stub(HttpServletResponse.class, error, out));
		assertEquals(404, error[0]);
		// The same out is used again; the 404 call wrote nothing to it, so it holds only the bytes
		// of image 77.
		servlet.doGet((HttpServletRequest) stub(HttpServletRequest.class, "77", null), (HttpServletResponse) stub(HttpServletResponse.class, error, out));
		assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(out.toByteArray()));
	}

	/** A servlet API object that answers with the given value; a response records its error code and writes to out. */
	private static Object stub(Class<?> type, final Object value, final ByteArrayOutputStream out)
	{
		return Proxy.newProxyInstance(ResourceServletsTest.class.getClassLoader(), new Class[] { type }, new InvocationHandler()
		{
			public Object invoke(Object p, Method m, Object[] args)
			{
				// Only response stubs get sendError, and their value is an int array that takes
				// the status code.
				if (m.getName().equals("sendError"))
					((int[]) value)[0] = (Integer) args[0];
				if (m.getName().equals("getOutputStream"))
					return new ServletOutputStream()
					{
						public void write(int b)
						{
							out.write(b);
						}
					};
				// Void methods get null; every other call gets the one value, which must fit the
				// caller's cast.
				return m.getReturnType() == void.class ? null : value;
			}
		});
	}
}
