package welteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.imageio.ImageIO;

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
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(WebAppFixture.get(
		        "cornerImage?colour=%23ff0000&corner-position=top-left&width=10&height=12", null)));
		assertEquals(10, image.getWidth());
		assertEquals(12, image.getHeight());
		assertEquals(0xff0000, image.getRGB(9, 11) & 0xffffff);
	}

	@Test
	public void barcodeIsAPngOfTheText() throws Exception
	{
		String[] type = new String[1];
		byte[] png = WebAppFixture.get("barcode?type=1&msg=HELLO", type);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		assertTrue(type[0].indexOf("png") >= 0);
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
		String body = new String(WebAppFixture.get("clientScripts?clientScriptId=h9script", null), "UTF-8");
		assertTrue(body, body.indexOf("function h9() { return 9; }") >= 0);
	}

	@Test
	public void imageIsReadFromTheRepository() throws Exception
	{
		IUFSServletContextProxy proxy = UFSServletContextProxy.Instance();
		Connection con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
		PreparedStatement st = con.prepareStatement("insert into repository_images (image_id, image_data) values (?, ?)");
		st.setInt(1, 77);
		st.setBytes(2, new byte[] { 1, 2, 3, 4 });
		st.executeUpdate();
		con.close();
		assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(WebAppFixture.get("ImageServlet?id=77", null)));
	}
}
