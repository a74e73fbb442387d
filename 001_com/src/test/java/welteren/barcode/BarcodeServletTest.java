package welteren.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalio.ufs.printing.model.drawingElement.BarcodeBuilder39;
import com.evvalio.ufs.printing.model.drawingElement.BarcodeBuilderCodabar;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The barcode builders' mains and the barcode servlet, which writes a PNG of the text it is given.
 */
public class BarcodeServletTest
{
	@Test
	public void buildersMainsReportTheirPatternChecks()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			BarcodeBuilder39.main(new String[0]);
			BarcodeBuilderCodabar.main(new String[0]);
		}
		finally
		{
			System.setOut(out);
		}
		String[] lines = buf.toString().trim().split("\r?\n");
		assertTrue(lines[0], lines[0].endsWith(" = false"));
		assertEquals("==> pattern match test: A123456A = true", lines[1]);
	}

	/** Runs the servlet on the parameters; set gets the response's one-argument calls. */
	private static BufferedImage render(final Map<String, String> params, final Map<String, Object> set) throws Exception
	{
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(BarcodeServletTest.class.getClassLoader(),
			new Class[] { HttpServletRequest.class }, new InvocationHandler()
			{
				public Object invoke(Object p, Method m, Object[] args)
				{
					return m.getName().equals("getParameter") ? params.get(args[0]) : null;
				}
			});
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(BarcodeServletTest.class.getClassLoader(),
			new Class[] { HttpServletResponse.class }, new InvocationHandler()
			{
				public Object invoke(Object p, Method m, Object[] args)
				{
					if (m.getName().equals("getOutputStream"))
						return new ServletOutputStream()
						{
							public void write(int b)
							{
								body.write(b);
							}
						};
					if (args != null && args.length == 1)
						set.put(m.getName(), args[0]);
					return null;
				}
			});

		new BarcodeServlet().process(req, resp);

		assertEquals(body.size(), set.get("setContentLength"));
		return ImageIO.read(new ByteArrayInputStream(body.toByteArray()));
	}

	/** The dark runs on the image's second row. */
	private static int bars(BufferedImage image)
	{
		int bars = 0, run = 0;
		for (int x = 0; x <= image.getWidth(); x++)
		{
			if (x < image.getWidth() && (image.getRGB(x, 1) & 0xff) < 128)
				run++;
			else if (run > 0)
			{
				bars++;
				run = 0;
			}
		}
		return bars;
	}

	@Test
	public void servletWritesAPngOfTheMessage() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(BarcodeFactory.CODE39));
		params.put("msg", "ORDER-42");
		params.put("res", "150");
		params.put("mw", "2");
		Map<String, Object> set = new HashMap<String, Object>();
		BufferedImage image = render(params, set);

		assertEquals("image/x-png", set.get("setContentType"));
		assertTrue(image.getWidth() > image.getHeight());
		// Code 39 draws five bars for each of the ten characters, start and stop included. The
		// module width is given in pixels of the image, so no narrow bar or space is lost.
		assertEquals(50, bars(image));
		// the default bar height is 10 pixels of the image too (its last row partly grey)
		int x = 0, height = 0;
		while ((image.getRGB(x, 1) & 0xff) >= 128)
			x++;
		while ((image.getRGB(x, height) & 0xff) < 255)
			height++;
		assertEquals(10, height);
	}

	@Test
	public void defaultBarcodeHasTheSameBarsAt72And300Dpi() throws Exception
	{
		// No type and no sizes: Code 128 with a module width and quiet zone of one pixel at the
		// requested resolution, so both images have the same bars and the same width.
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg", "DEPOT-12");
		params.put("res", "72");
		BufferedImage at72 = render(params, new HashMap<String, Object>());
		params.put("res", "300");
		BufferedImage at300 = render(params, new HashMap<String, Object>());
		assertEquals(bars(at300), bars(at72));
		assertEquals(at300.getWidth(), at72.getWidth());
	}

	@Test
	public void pdf417HasTheSameSizeAt72And300Dpi() throws Exception
	{
		// module width of one pixel and quiet zone of two modules at the requested resolution
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(BarcodeFactory.PDF417));
		params.put("msg", "DEPOT-12");
		params.put("res", "72");
		BufferedImage at72 = render(params, new HashMap<String, Object>());
		params.put("res", "300");
		BufferedImage at300 = render(params, new HashMap<String, Object>());
		assertEquals(at300.getWidth() + "x" + at300.getHeight(), at72.getWidth() + "x" + at72.getHeight());
	}

	@Test
	public void resolutionThatIsNoNumberGivesTheDefault300Dpi() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg", "DEPOT-12");
		BufferedImage byDefault = render(params, new HashMap<String, Object>());
		params.put("res", "abc");
		BufferedImage image = render(params, new HashMap<String, Object>());
		assertEquals(byDefault.getWidth() + "x" + byDefault.getHeight(), image.getWidth() + "x" + image.getHeight());
	}

	@Test
	public void postnetHasADefaultQuietZoneOfAnEighthInch() throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(BarcodeFactory.POSTNET));
		params.put("msg", "12345");
		BufferedImage image = render(params, new HashMap<String, Object>());
		// 0.125 in at the default 300 dpi is 37.5 pixels before the first bar
		int x = 0;
		while ((image.getRGB(x, image.getHeight() - 13) & 0xff) >= 128)
			x++;
		assertTrue(String.valueOf(x), x >= 37);
	}
}
