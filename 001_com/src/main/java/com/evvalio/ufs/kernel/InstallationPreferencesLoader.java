/*
 * Loads colour and font preferences from an XML file named in RWProperties into an
 * InstallationPreferences object. loadInstallationPreferences calls readXML, which parses the file
 * into the document field, and then setBrowserPreferences, which reads the colours and fonts
 * children of BrowserPresentation. A missing file, bad XML or a missing expected element makes the
 * result null. A blank file name gives a preferences object with nothing set. The document and the
 * result object live in fields, so repeated loads on one loader fill the same object.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.migration.UFSXMLException;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * InstallationPreferencesLoader - XML parser used to load and return the installation preferences.
 * Currently reads definitions containing:
 *      Colours
 *      Fonts
 */
public class InstallationPreferencesLoader
{
    /**
     * Stays null when no file name is configured, which tells loadInstallationPreferences to skip
     * setBrowserPreferences.
     */
    private Document document;
    
    /**
     * Filled by setBrowserPreferences and returned as is, so with no file it holds null colours
     * and fonts.
     */
    private InstallationPreferences installationPreferences = new InstallationPreferences();
    
    /**
     * Child of the root element that holds both lists.
     */
    private static final String BROWSER_PREFERENCES = "BrowserPresentation";
    
    /**
     * Each child of the colours element is one entry, whose code child holds the hex text.
     */
    private static final String COLOURS         = "colours";
    private static final String COLOUR_CODE     = "code";
    
    /**
     * Each child of the fonts element contributes its text as one font entry.
     */
    private static final String FONTS           = "fonts";
    
    //If no fonts specified in the definition, system default fonts will be used
    private static final String[] DEFAULT_FONTS = {"Arial, Helvetica, sans-serif",
                                                    "Times New Roman, Times, serif",
                                                    "Courier New, Courier",
                                                    "Georgia, Times New Roman, Times, serif",
                                                    "Verdana, Arial, Helvetica",
                                                    "Arial",
                                                    "Courier New",
                                                    "Courier",
                                                    "Georgia",
                                                    "Helvetica",
                                                    "sans-serif",
                                                    "serif",
                                                    "Times",
                                                    "Times New Roman",
                                                    "Verdana"};
    
    /**
     * Method to load and return the installation preferences.
     * @param   props   properties which specify the location of the installation 
     * preferences xml (See RWProperties.getInstallationPreferencesFileName())
     * 
     * @return  InstallationPreferences object, which contains the lists for colours and fonts,
     * or null if loading failed
     */
    InstallationPreferences loadInstallationPreferences(RWProperties props)
    {
        // Every Throwable is caught, so a read error or a null element during parsing becomes a
        // printed stack trace and a null result.
        try
        {
            //read the xml into memory
            readXML(props);
            if (document != null)
            {//install prefs found: assign them to the prefs object
                setBrowserPreferences();
            }
            return installationPreferences;
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            return null;
        }
    }
    
    private void readXML(RWProperties props) throws UFSXMLException
    {
        String fileName = props.getInstallationPreferencesFileName();
        
        if (StringUtil.isStringNullOrEmpty(fileName))
        {//no custom installation prefs specified
            return;
        }
        
        File reader = new File(fileName);
        
        // A path that is missing or is a directory is logged and raised as UFSXMLException.
        if (!reader.isFile())
        {
            System.out.println("Error reading installation preferences - file " 
                                + props.getInstallationPreferencesFileName()
                                + " does not exist");
            throw new UFSXMLException("Error");
        }
        
        try
        {
            SAXBuilder builder = new SAXBuilder();
            //do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = builder.build(reader);
        }
        
        catch (JDOMException jd)
        {
            System.out.println("Error reading installation preferences - file " 
                                + props.getInstallationPreferencesFileName()
                                + " is an invalid XML structure: "
                                + jd.getMessage());
            
            // Parser and I/O failures both print the cause and rethrow as UFSXMLException with a
            // generic message, without the original exception attached.
            throw new UFSXMLException("Error");
        }
        
        catch (IOException ioe)
        {
            System.out.println("Error reading installation preferences - file " 
                                + props.getInstallationPreferencesFileName()
                                + " is an invalid XML structure: "
                                + ioe.getMessage());
            throw new UFSXMLException("Error");
        }
        
    }
    
    private void setBrowserPreferences()
    {
        // getChild returns null when an element is absent, so a file lacking BrowserPresentation,
        // colours or fonts ends in a NullPointerException, which loadInstallationPreferences turns
        // into null.
        Element browserPrefs = document.getRootElement().getChild(BROWSER_PREFERENCES);
        
        ArrayList <Color> colours = new ArrayList <Color> ();
        Element coloursElement = browserPrefs.getChild(COLOURS);
        List colourList = coloursElement.getChildren();
        
            String colourCode = null;
            Element codeElement;
            Iterator colourIterator = colourList.iterator();
            while (colourIterator.hasNext())
            {
                Element colourEntry     = (Element) colourIterator.next();
                codeElement             = colourEntry.getChild(COLOUR_CODE);
                // Reset on each pass, so an entry without a code child is skipped instead of
                // reusing the previous code.
                colourCode              = null;
                if (codeElement != null)
                {
                    colourCode = codeElement.getText();
                }
                if (colourCode != null)
                {
                    // Codes that fail to parse come back null and are left out, so the list holds
                    // only decoded colours.
                    Color c = getColourFromString(colourCode);
                    if (c != null)
                    {
                        colours.add(c);
                    }
                }
            }
        installationPreferences.setColours(colours);
        
        Vector fonts = new Vector();
        Element fontsElement = browserPrefs.getChild(FONTS);
        List fontList = fontsElement.getChildren();
        
            String fontName = null;
            Element fontElement;

            Iterator fontIterator = fontList.iterator();
            while (fontIterator.hasNext())
            {
                // Each element's text is added, including empty text, so an empty font element
                // still counts toward the size check below.
                fontElement             = (Element) fontIterator.next();
                if (fontElement != null)
                {
                    fontName = fontElement.getText();
                }
                if (fontName != null)
                {
                    fonts.add(fontName);
                }
            }
            
        // With no font entries the defaults are used; once any custom font is given, only the
        // custom fonts are used and no defaults are added.
        if (fonts.size() == 0)
        {
            System.out.println("No installation fonts specified");
            setDefaultFonts();
        }
        else
        {
            installationPreferences.setFonts(fonts);
        }
            
    }
    
    private void setDefaultFonts()
    {
        System.out.println("Setting system default fonts");
        // A new Vector copied from the defaults, so changes to the preferences list do not reach
        // the constant array.
        installationPreferences.setFonts(new Vector(Arrays.asList(DEFAULT_FONTS)));
    }
    
    //Creates a Color object from its hex code (String) representation
    private Color getColourFromString(String colourText)
    {
        Color colour = null;
        
        String errorMessage = "Invalid colour code " + colourText + " - must be a code of type #RRGGBB";
        
        // Null or empty text goes straight to the error message and a null result.
        if (colourText != null && colourText.length() > 0)
        {
            String tempColourText = colourText;
            
            // A missing leading # is added, so FF0000 and #FF0000 both become #FF0000.
            if (colourText.charAt(0) != '#')
            {
                tempColourText = '#' + tempColourText;
            }
            
            // Only the full #RRGGBB length of 7 is accepted; a short form such as #FFF falls
            // through to the error.
            if (tempColourText.length() == 7)
            {
                //value should be in form #RRGGBB, now
                try
                {
                    // For example #FF0000 decodes to red 255, green 0, blue 0; non-hex characters
                    // throw NumberFormatException, which is reported and returned as null.
                    return (Color.decode(tempColourText));
                }
                
                //if invalid chars (i.e. not legal hex chars) or non-numeric value, error occurs
                catch (NumberFormatException nfe)
                {
                    System.out.println (errorMessage);
                    return null;
                }
            }
        }
            
        System.out.println (errorMessage);
        return null;
    }
    
}
