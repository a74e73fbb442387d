/*
 * Draws a solid rectangle of one colour and returns it as a PNG. Colour, width and size are each
 * read first from a request attribute, then from the parameter of the same name, then from a
 * default: width 20, height 1, and no default colour. If the colour is missing or unreadable, or a
 * dimension falls outside 1 to SIZE_MAX, createImage returns null and the response is a 400.
 */
package welteren;

import com.evvalio.css.CSSUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/***************************************************************************************************
 * This servlet generates an image file of a line. The line colour, height and width is determined
 * by either request attributes or request parameters passed in.
 **************************************************************************************************/
public class LineImageServlet extends HttpServlet 
{
	private static final String COLOUR = "colour";
	private static final String LINE_HEIGHT = "size";
	private static final String LINE_HEIGHT_DEFAULT = "1";
	private static final String LINE_WIDTH = "width";
	private static final String LINE_WIDTH_DEFAULT = "20";
	// The largest width or height that is drawn
	private static final int SIZE_MAX = 2000;
	
	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException 
	{
		process(httpServletRequest, httpServletResponse);
	}

	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException 
	{
		process(httpServletRequest, httpServletResponse);
	}
	
	private void process(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		// The content type is set before the image is built, so it is already in place when the
		// PNG is written.
		response.setContentType("image/png");
		BufferedImage image = createImage(request);
		if (image == null)
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		OutputStream output = response.getOutputStream();
        ImageIO.write(image, "png", output);
        output.flush();
        output.close();
	}
	
	private BufferedImage createImage(HttpServletRequest request)
	{
		BufferedImage image = null;
		Color colour = decodeHTMLColour(getFromRequest(request, COLOUR, null));
		// Integer.decode accepts decimal, hex written as 0x1F or #1F, and octal with a leading 0,
		// so width=010 gives 8.
		int width = Integer.decode(getFromRequest(request, LINE_WIDTH, LINE_WIDTH_DEFAULT));
		int height = Integer.decode(getFromRequest(request, LINE_HEIGHT, LINE_HEIGHT_DEFAULT));
		// Both dimensions must lie in 1 to 2000 inclusive, e.g. width 2001 or size 0 yields no
		// image.
		if (colour!=null && width > 0 && height > 0 && width <= SIZE_MAX && height <= SIZE_MAX)
		{
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB );
		    Graphics2D graphics = image.createGraphics();
		    graphics.setColor(colour);
		    graphics.fillRect(0,0,width,height);
		    graphics.dispose();
		}
	    return image;
	}
	
	
	private Color decodeHTMLColour(String colour)
	{
		// The text is lower-cased before parsing, so RED and red reach CSSUtil as the same input.
		return colour != null ? CSSUtil.fromCSSColourTxt(colour.toLowerCase()) : null;
	}
	
	
	private String getFromRequest(HttpServletRequest httpServletRequest, String key, String defaultAttribute)
	{
		// An attribute set by forwarding or including code takes precedence over the query
		// parameter; the value is cast to String.
		String value = (String) httpServletRequest.getAttribute(key);
		if (value==null)
			value = httpServletRequest.getParameter(key);
		return value!=null ? value : defaultAttribute;
	}
}
