package welteren;

import com.evvalio.css.CSSUtil;

import welteren.cornerDrawers.CornerImageDrawer;
import welteren.cornerDrawers.CornerImageDrawerFactory;
import welteren.cornerDrawers.exceptions.UnknownCornerTypeException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that handles the requests for corner images.
 */
public class CornerImageServlet extends HttpServlet
{
    /**
     * Servlet name.
     */
    public final static String SERVLET = "cornerImage";

    /**
     * Request parameter that is the colour of the image
     */
    public final static String COLOUR = "colour";

    /**
     * Request parameter that is the border colour of the image
     */
    public final static String BORDER_COLOUR = "border-colour";

    /**
     * Request parameter that represents the corner of the request
     */
    public final static String CORNER_POS = "corner-position";

    // The different corner positions that can be asked for:
    private static final String CORNER_POS_TOP_LEFT = "top-left";
    private static final String CORNER_POS_TOP_RIGHT = "top-right";
    private static final String CORNER_POS_BOTTOM_LEFT = "bottom-left";
    private static final String CORNER_POS_BOTTOM_RIGHT = "bottom-right";
    private static final String CORNER_POS_MIDDLE_LEFT = "middle-left";
    private static final String CORNER_POS_MIDDLE_RIGHT = "middle-right";
    private static final String CORNER_POS_TOP_CENTRE = "top-center";
    private static final String CORNER_POS_BOTTOM_CENTRE = "bottom-center";

    /**
     * Request parameter that represents the type of corner that has been created.
     */
    public final static String CORNER_TYPE = "corner-type";

    /**
     * Request parameter that represents the width.
     */
    private final static String WIDTH = "width";

    /**
     * Request parameter that represents the height.
     */
    private final static String HEIGHT = "height";

    /**
     * The default width for a left corner, used when no value is given by {@link #WIDTH}.
     */
    private final static String LEFT_WIDTH_DEFAULT = "8";

    /**
     * The default width for a right corner, used when no value is given by {@link #WIDTH}.
     */
    private final static String RIGHT_WIDTH_DEFAULT = "1000";

    /**
     * The default height for all corners, used when no value is given by {@link #HEIGHT}.
     */
    private final static String HEIGHT_DEFAULT = "300";

    /**
     * The largest width or height that is drawn, twice the widest default.
     */
    private final static int SIZE_MAX = 2000;

    /**
     * The time that the servlet was started.
     */
    private static long startuptime = 0L;

    /**
     * Initialise the servlet.
     */
    public void init() throws ServletException
    {
        // Get the start up time
        startuptime = System.currentTimeMillis();
    }

    /**
     * Handle incoming HTTP GET requests.
     */
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        // We are all pretty much the same so use the same method
        process(httpServletRequest, httpServletResponse);
    }

    /**
     * Handle incoming HTTP POST requests.
     */
    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException
    {
        // We are all pretty much the same so use the same method
        process(httpServletRequest, httpServletResponse);
    }

    @Override
    protected long getLastModified(HttpServletRequest httpServletRequest)
    {
        // Always return the start up time.
        return startuptime;
    }

    /**
     * Outputs the image depending on the parameters given when it is called.
     */
    private void process(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        BufferedImage image = createImage(request);

        // And then serve up the content
        if (image != null)
            response.setContentType("image/png");
        OutputStream output = response.getOutputStream();

        // If an image has been drawned then write it to the output stream
        if (image != null)
        {
            ImageIO.write(image, "png", output);
        }

        output.flush();
        output.close();
    }

    /**
     * Creates and returns an image depending on the request parameters and attributes. If anything is wrong or not
     * specified then null is returned.
     */
    private BufferedImage createImage(HttpServletRequest request)
    {
        try
        {
            CornerImageDrawer drawer = new CornerImageDrawerFactory().createImageDrawer(getFromRequest(request, CORNER_TYPE, "Rounded"));

            Color colour = decodeHTMLColour(getFromRequest(request, COLOUR, null));
            Color borderColour = decodeHTMLColour(getFromRequest(request, BORDER_COLOUR, null));
            CornerType corner = CornerType.getType(getFromRequest(request, CORNER_POS, null));

            if (drawer == null || colour == null)
                return null;

            return createPositionedCornerImage(request, drawer, colour, borderColour, corner);
        }
        catch (UnknownCornerTypeException e)
        {
            // If the corner type is unknown, just return null.
            return null;
        }
    }

    /**
     * Creates a full BufferedImage object rrepresenting the the corner details passed in which is at the correct
     * position.
     */
    private BufferedImage createPositionedCornerImage(HttpServletRequest request, CornerImageDrawer drawer, Color colour, Color borderColour, CornerType corner)
    {
        // A width or height that is not a number from 1 to SIZE_MAX gives no image
        if (!isSize(getFromRequest(request, WIDTH, LEFT_WIDTH_DEFAULT)) || !isSize(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT)))
            return null;

        // Draw the image
        switch (corner)
        {
            case TOP_LEFT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, LEFT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case TOP_RIGHT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, RIGHT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case BOTTOM_LEFT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, LEFT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case BOTTOM_RIGHT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, RIGHT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case TOP_CENTRE:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, LEFT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case BOTTOM_CENTRE:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, RIGHT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case MIDDLE_LEFT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, LEFT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
            case MIDDLE_RIGHT:
            {
                // Get the size parameters
                Integer width = Integer.decode(getFromRequest(request, WIDTH, RIGHT_WIDTH_DEFAULT));
                Integer height = Integer.decode(getFromRequest(request, HEIGHT, HEIGHT_DEFAULT));
                return corner.drawImage(drawer, colour, borderColour, width, height);
            }
        }

        return null;
    }

    /**
     * Whether the size text is a number from 1 to {@link #SIZE_MAX}.
     */
    private boolean isSize(String size)
    {
        try
        {
            int value = Integer.decode(size);
            return value > 0 && value <= SIZE_MAX;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Converts colour argument to a colour object which it returns.
     *
     * @param colour - CSS colour text.
     *
     * @return Color
     */
    private Color decodeHTMLColour(String colour)
    {
        // Parse and return.
        return colour != null ? CSSUtil.fromCSSColourTxt(colour.toLowerCase()) : null;
    }

    /**
     * Get the String attribute from either the request object attributes or parameters.
     */
    private String getFromRequest(HttpServletRequest httpServletRequest, String key, String defaultAttribute)
    {
        // Try the attributes first
        String object = (String) httpServletRequest.getAttribute(key);

        // If that is null then return the parameter
        if (object == null)
            object = httpServletRequest.getParameter(key);

        return object != null ? object : defaultAttribute;
    }

    // An enumeration of the different types of corner that it can create
    private enum CornerType
    {
        TOP_LEFT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawTopLeft(colour, borderColour, width, height);
            }
        },

        TOP_RIGHT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawTopRight(colour, borderColour, width, height);
            }
        },

        BOTTOM_LEFT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer,  Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawBottomLeft(colour, borderColour, width, height);
            }
        },

        BOTTOM_RIGHT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawBottomRight(colour, borderColour, width, height);
            }
        },

        TOP_CENTRE()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawTopCentre(colour, borderColour, width, height);
            }
        },

        BOTTOM_CENTRE()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawBottomCentre(colour, borderColour, width, height);
            }
        },

        MIDDLE_LEFT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawMiddleLeft(colour, borderColour, width, height);
            }
        },

        MIDDLE_RIGHT()
        {
            @Override
            public BufferedImage drawImage(CornerImageDrawer drawer,  Color colour, Color borderColour, int width, int height)
            {
                return drawer.drawMiddleRight(colour, borderColour, width, height);
            }
        };


        /**
         * Gets the type of CornerType represented by the argument.
         *
         * @param type string version of the CornerType.
         * @return CornerType that the type argument represents.
         * @throws UnknownCornerTypeException if could not identify the corner type.
         */
        public static CornerType getType(String type) throws UnknownCornerTypeException
        {
            if (type == null)
                throw new UnknownCornerTypeException();

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_TOP_LEFT))
            {
                return TOP_LEFT;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_TOP_RIGHT))
            {
                return TOP_RIGHT;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_BOTTOM_LEFT))
            {
                return BOTTOM_LEFT;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_BOTTOM_RIGHT))
            {
                return BOTTOM_RIGHT;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_TOP_CENTRE))
            {
                return TOP_CENTRE;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_BOTTOM_CENTRE))
            {
                return BOTTOM_CENTRE;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_MIDDLE_LEFT))
            {
                return MIDDLE_LEFT;
            }

            if (type.toLowerCase().equals(CornerImageServlet.CORNER_POS_MIDDLE_RIGHT))
            {
                return MIDDLE_RIGHT;
            }

            throw new UnknownCornerTypeException();
        }

        /**
         * Uses the argument {@code drawer} to create the image drawing the background in the
         * {@code colour} and any borders in {@code borderColour} and of declared {@code width} and
         * {@code height}
         */
        public abstract BufferedImage drawImage(CornerImageDrawer drawer, Color colour, Color borderColour, int width, int height);
    }
}
