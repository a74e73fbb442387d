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

	@Test
	public void servletWritesAPngOfTheMessage() throws Exception
	{
		final Map<String, String> params = new HashMap<String, String>();
		params.put("type", String.valueOf(BarcodeFactory.CODE39));
		params.put("msg", "ORDER-42");
		params.put("res", "150");
		params.put("mw", "2");
		final Map<String, Object> set = new HashMap<String, Object>();
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, new InvocationHandler()
			{
				public Object invoke(Object p, Method m, Object[] args)
				{
					return m.getName().equals("getParameter") ? params.get(args[0]) : null;
				}
			});
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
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

		assertEquals("image/x-png", set.get("setContentType"));
		assertEquals(body.size(), set.get("setContentLength"));
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(body.toByteArray()));
		assertTrue(image.getWidth() > image.getHeight());
		// Code 39 draws five bars for each of the ten characters, start and stop included. The
		// module width is given in pixels of the image, so no narrow bar or space is lost.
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
		assertEquals(50, bars);
		// the default bar height is 10 pixels of the image too (its last row partly grey)
		int x = 0, height = 0;
		while ((image.getRGB(x, 1) & 0xff) >= 128)
			x++;
		while ((image.getRGB(x, height) & 0xff) < 255)
			height++;
		assertEquals(10, height);
	}
}
