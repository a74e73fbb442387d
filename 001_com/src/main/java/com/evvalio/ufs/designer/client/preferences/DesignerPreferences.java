package com.evvalio.ufs.designer.client.preferences;

import com.evvalio.common.MathUtil;
import com.evvalio.common.PropertyStore;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.ValidatingProperties;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.entities.search.SearchOptions;
import com.evvalio.ufs.designer.client.pageDesign.TargetDimension;
import com.evvalio.ufs.designer.client.pageDesign.Zoom;
import com.evvalio.ufs.kernel.Constants;
import com.evvalio.ufs.security.FormSecurityException;
import com.evvalio.ufs.security.UFSEncryption;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class represents an application's preferences for a user. Preferences are stored to a
 * properties/preferences.properties file under the designer's home directory.
 */

public class DesignerPreferences implements PropertyStore
{

	private ValidatingProperties properties = new ValidatingProperties();
	private LinkedHashSet<Color> recentColours = new LinkedHashSet<Color>();

	/**
	 * Upper bound on the recent colour set; addRecentColour evicts the oldest entry beyond this.
	 */
	private static final int MAX_RECENT_COLOURS = 90;

	/**
	 * These strings are the keys in the saved file. Changing one leaves existing saved values
	 * under the old key, where they are no longer read. Some keys differ from their constant
	 * names; for example, the suppress form launch setting is stored as
	 * "suppressPromptForFormLanguage".
	 */
	private static final String PROPERTY_VERSION = "version";
	private static final String PROPERTY_LOOK_AND_FEEL = "lookAndFeel";
	private static final String PROPERTY_OVERRIDE_DEFAULT_FONT = "overrideDefaultFont";
	private static final String PROPERTY_FONT_NAME = "fontName";
	private static final String PROPERTY_FONT_SIZE = "fontSize";
	private static final String PROPERTY_DIVIDER_LOCATION = "dividerLocation";
	private static final String PROPERTY_DESIGNER_LEFT = "designerLeft";
	private static final String PROPERTY_DESIGNER_TOP = "designerTop";
	private static final String PROPERTY_DESIGNER_WIDTH = "designerWidth";
	private static final String PROPERTY_DESIGNER_HEIGHT = "designerHeight";
	private static final String PROPERTY_TABULAR_VIEW_ON = "tabularViewOn";
	private static final String PROPERTY_SHOW_WEB_PAGES = "showWebPages";
	private static final String PROPERTY_SHOW_PRINT_PAGES = "showPrintPages";
	private static final String PROPERTY_SHOW_FIELDS = "showFields";
	private static final String PROPERTY_SUPPRESS_FORM_LAUNCH_SETTINGS = "suppressPromptForFormLanguage";
	private static final String PROPERTY_REPORT_UNHADLED_ERRORS = "reportErrors";
	private static final String PROPERTY_PROXY_HOST = "httpProxyHost";
	private static final String PROPERTY_PROXY_PORT = "httpProxyPort";
	private static final String PROPERTY_PROXY_USERNAME = "httpProxyUsername";
	private static final String PROPERTY_PROXY_PASSWORD = "httpProxyPassword";
	private static final String PROPERTY_PROXY_REQUIRES_AUTHENTICATION = "proxyRequiresAuthentication";
	private static final String PROPERTY_SCRIPT_DIALOG_FONT_NAME = "scriptDialogFontName";
	private static final String PROPERTY_SCRIPT_DIALOG_FONT_SIZE = "scriptDialogFontSize";
	private static final String PROPERTY_EXECUTION_LOG_FONT_NAME = "executionLogFontName";
	private static final String PROPERTY_EXECUTION_LOG_FONT_SIZE = "executionFontSize";
	private static final String PROPERTY_TREE_DIVIDER_LOCATION = "treeDividerLocation";
	private static final String PROPERTY_COMPONENT_ZOOM = "componentZoom";
	private static final String PROPERTY_COMPONENT_WINDOW_SIZE = "componentWindowSize";
	private static final String PROPERTY_WINDOW_MAXIMISED = "windowMaximised";
	private static final String PROPERTY_BROWSERS = "browsers";
	private static final String PROPERTY_ADD_PAGE_PANEL_CONTROL = "addPagePanelControl";
	private static final String PROPERTY_ADD_LEGACY_BUTTON_CONTROL = "addLegacyButtonControl";
	private static final String PROPERTY_LINK_CONTROL_PROPERTY_SET = "linkControlsPropertySetsWhenAddedToPage";
	private static final String PROPERTY_COMPONENT_ENABLE_LINK_CONTROL_PROPERTY_SET = "componentEnablelinkControlsPropertySets";
	private static final String PROPERTY_SHOW_WELCOME_PAGE_AT_STARTUP = "showWelcomePageAtStartup";
	private static final String PROPERTY_TUTORIAL_DIMENSIONS = "tutorialDimensions";
	private static final String PROPERTY_DESIGNER_USER = "designerUser";
	private static final String PROPERTY_DEFAULT_PRESENTATION_TEMPLATE = "defaultPresentationTemplate";
	private static final String PROPERTY_SYNC_OUTLINE_VIEW = "syncOutlineView";
	private static final String PROPERTY_SHOW_DESIGNER_VIEW = "showDesignerView";
	private static final String PROPERTY_SYNC_DESIGNER_TREE = "syncDesignerTree";
	private static final String PROPERTY_WEBPAGE_DIVIDER_LOCATION = "webPageDividerLocation";
	private static final String PROPERTY_PRINTPAGE_DIVIDER_LOCATION = "printPageDividerLocation";
	private static final String PROPERTY_FIELDS_DIVIDER_LOCATION = "fieldsDividerLocation";
	private static final String PROPERTY_SEARCH_ENTITIES = "searchEntityOptions";
	private static String PREFEREENCES_INVALID_LOOK_AND_FEEL = "{0} is not a valid look and feel class";
	private static String PREFEREENCES_INVALID_FONT = "{0} is not a valid font name";

	private static final String PREFS_FILE_HEADER = "Designer preferences file";
	private static final String SER = "ENCRYPTION_KEY_PLACEHOLDER";


	/**
	 * The defaults live in their own table that backs the main one, so any key missing from the
	 * loaded file falls back to its default. Validators are attached to both tables so the look
	 * and feel and font name rules apply at either level.
	 */
	private DesignerPreferences()
	{
		ValidatingProperties defaults = new ValidatingProperties();
		properties = new ValidatingProperties(defaults);
		this.setDefaults(defaults);
		this.addValidators(defaults);
		this.addValidators(properties);
	}

	/**
	 * <span class="en">
	 * Create a DesignerPreferences object with the current preferences.
	 * </span>
	 *
	 * @return <span class="en">DesignerPreferences, the current preferences.</span>
	 */
	public static DesignerPreferences loadPreferences()
	{
		DesignerPreferences prefs = new DesignerPreferences();
		try
		{
			// The file under the designer home directory is tried first. Any failure there,
			// including one from DesignerState itself, falls back to the same relative path under
			// the working directory.
			prefs.loadPreferences(DesignerState.inst().getHomeDirectory() + "/" + "properties/preferences.properties");
		}
		catch (Exception e)
		{
			try
			{
				// If this read also fails, the preferences keep only their defaults and the caller
				// is not told.
				prefs.loadPreferences("properties/preferences.properties");
			}
			catch (IOException e1)
			{
			}
		}
		return prefs;
	}

	private void loadPreferences(String path) throws IOException
	{
		// Get the properties from file if it exists.
		FileInputStream prefsInStream = new FileInputStream(path);
		try
		{
			// Loaded values go into the main table only, so the defaults table is untouched and still
			// answers for any key the file does not contain.
			this.properties.load(prefsInStream);
		}
		finally
		{
			prefsInStream.close();
		}
	}

	/**
	 * <span class="en">
	 * Save the list of preferences to a preferences properties file. The saved preferences should be loaded the next
	 * time that the application is run.
	 * </span>
	 */
	public void savePreferences()
	{
		// Every save stamps the version first, so a written file always carries it.
		this.setVersion();
		File prefsFile = new File(DesignerState.inst().getHomeDirectory() + "/" + "properties/preferences.properties");
		try
		{
			// Creates the properties directory on first save so the output stream can be opened.
			prefsFile.getParentFile().mkdirs();
			prefsFile.createNewFile();
			FileOutputStream prefsOutStream = new FileOutputStream(prefsFile);
			// Properties.store writes the main table only, not the backing defaults. A default is
			// therefore written only after it has been copied in, for example by restoreDefaults.
			properties.store(prefsOutStream, PREFS_FILE_HEADER);
			prefsOutStream.flush();
			prefsOutStream.close();
		}
		catch (Exception e)
		{
			// A failed save is only printed; the caller gets no exception and the in-memory values
			// are unchanged.
			System.out.println("There was a problem saving preferences to file: " + prefsFile.getName() + " : " +
							   e.getMessage() + ". Preferences not saved.");
		}
	}

	private void setDefaults(Properties defaults)
	{
		defaults.setProperty(PROPERTY_OVERRIDE_DEFAULT_FONT, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_FONT_NAME, "Verdana");
		defaults.setProperty(PROPERTY_FONT_SIZE, new Integer(12).toString());
		defaults.setProperty(PROPERTY_DIVIDER_LOCATION, new Double(0.2).toString());
		defaults.setProperty(PROPERTY_TABULAR_VIEW_ON, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SHOW_WEB_PAGES, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SHOW_PRINT_PAGES, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SHOW_FIELDS, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_WINDOW_MAXIMISED, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_PROXY_REQUIRES_AUTHENTICATION, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SCRIPT_DIALOG_FONT_NAME, "Courier New");
		defaults.setProperty(PROPERTY_SCRIPT_DIALOG_FONT_SIZE, new Integer(12).toString());
		defaults.setProperty(PROPERTY_EXECUTION_LOG_FONT_NAME, "Courier New");
		defaults.setProperty(PROPERTY_EXECUTION_LOG_FONT_SIZE, new Integer(12).toString());
		defaults.setProperty(PROPERTY_TREE_DIVIDER_LOCATION, new Double(0.7).toString());
		defaults.setProperty(PROPERTY_COMPONENT_ZOOM, "50%,100%,200%");
		defaults.setProperty(PROPERTY_COMPONENT_WINDOW_SIZE, "1024x768,800x600,640x480");
		defaults.setProperty(PROPERTY_SYNC_OUTLINE_VIEW, Boolean.TRUE.toString());
		defaults.setProperty(PROPERTY_SYNC_DESIGNER_TREE, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SHOW_DESIGNER_VIEW, Boolean.TRUE.toString());
		defaults.setProperty(PROPERTY_ADD_PAGE_PANEL_CONTROL, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_ADD_LEGACY_BUTTON_CONTROL, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_LINK_CONTROL_PROPERTY_SET, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SHOW_WELCOME_PAGE_AT_STARTUP, Boolean.TRUE.toString());
		defaults.setProperty(PROPERTY_TUTORIAL_DIMENSIONS, "300x600");
		defaults.setProperty(PROPERTY_DEFAULT_PRESENTATION_TEMPLATE, "EBASE_THEMES");
		defaults.setProperty(PROPERTY_COMPONENT_ENABLE_LINK_CONTROL_PROPERTY_SET, Boolean.FALSE.toString());
		defaults.setProperty(PROPERTY_SEARCH_ENTITIES, "F");
		defaults.setProperty(PROPERTY_DESIGNER_USER, Constants.EVALUATION_USER);

	}

	private void addValidators(ValidatingProperties properties)
	{
		properties.addValidator(PROPERTY_LOOK_AND_FEEL, new DesignerPreferences.LookAndFeelValidator());
		properties.addValidator(PROPERTY_FONT_NAME, new DesignerPreferences.FontNameValidator());
	}

	public String getVersion()
	{
		return this.properties.getProperty(PROPERTY_VERSION);
	}

	public void setVersion()
	{
		// The saved file records this fixed string, not anything read at run time.
		this.properties.setProperty(PROPERTY_VERSION, "4.3.2.20120203");
	}


	/**
	 * <span class="en">
	 * Get the name of a valid look and feel class.
	 * </span>
	 *
	 * @return <span class="en">String, the valid look and feel class.</span>
	 */
	public String getLookAndFeelClass()
	{
		return this.properties.getProperty(PROPERTY_LOOK_AND_FEEL);
	}

	/**
	 * <span class="en">
	 * Set the name of a valid look and feel class.
	 * </span>
	 *
	 * @param lookAndFeelClass <span class="en">String, look and feel class name.</span>
	 */
	public void setLookAndFeel(String lookAndFeelClass)
	{
		this.properties.setProperty(PROPERTY_LOOK_AND_FEEL, lookAndFeelClass);
	}

	/**
	 * <span class="en">
	 * Sets a value for look and feel that is equivalent to not setting the look and feel at all.
	 * Swing can then use the default for the platform on which it is running or the application
	 * can set a look and feel at runtime.
    *
	 * </span>
	 */
	public void setDefaultLookAndFeel()
	{
		// Look and feel has no default, so after removal getLookAndFeelClass returns null.
		this.properties.remove(PROPERTY_LOOK_AND_FEEL);
	}

	/**
	 * <span class="en">
	 * Get an array of valid look and feel information. A UIManager.LookAndFeelInfo object represents
	 * a name and class name pair for a look and feel.
	 * </span>
	 *
	 * @return <span class="en">LookAndFeelInfo[], array of information about valid look and feel.</span>
	 */
	public static UIManager.LookAndFeelInfo[] getValidLookAndFeelInfo()
	{
		return UIManager.getInstalledLookAndFeels();
	}

	/**
	 * <span class="en">
	 * Find the look and feel information for the look and feel that matches the given look and feel
	 * className from a given array of look and feel information.
	 * </span>
	 *
	 * @param info           <span class="en">LookAndFeelInfo[], array of information about valid look and feel </span>
	 * @param className <span class="en">String, look and feel class to find.</span>
	 * @return <span class="en">LoookAndFeelInfo, information for look and feel with the matching className.</span>
	 */
	public static UIManager.LookAndFeelInfo findLookAndFeelInfo(UIManager.LookAndFeelInfo[] info,
																String className)
	{
		for (int i = 0; i < info.length; i++)
		{
			UIManager.LookAndFeelInfo lookAndFeelInfo = info[i];
			if (lookAndFeelInfo.getClassName().equals(className))
			{
				return lookAndFeelInfo;
			}
		}
		// Null means no installed look and feel matches className.
		return null;
	}

	/**
	 * <span class="en">
	 * Find out if the application is currently overriding the default font.
	 * </span>
	 *
	 * @return <span class="en">boolean, true if we are overriding the default font.</span> */
	public boolean isOverrideDefaultFont()
	{
		return this.properties.getBooleanProperty(PROPERTY_OVERRIDE_DEFAULT_FONT);
	}

	/**
	 * <span class="en">
	 * Set whether we are overriding the default font.
	 * </span>
	 * @param override <span class="en">boolean, true if we are overriding the default font,
	 *                 otherwise false.</span>
	 */
	public void setOverrideDefaultFont(boolean override)
	{
		this.properties.setBooleanProperty(PROPERTY_OVERRIDE_DEFAULT_FONT, override);
	}
    
   public boolean isSuppressFormLaunchSettings()
   {
      return this.properties.getBooleanProperty(PROPERTY_SUPPRESS_FORM_LAUNCH_SETTINGS);
   }

   public void setSuppressFormLaunchSettings(boolean suppress)
   {
      this.properties.setBooleanProperty(PROPERTY_SUPPRESS_FORM_LAUNCH_SETTINGS, suppress);
   }

   public boolean isReportUnhandledErrors()
   {
      return this.properties.getBooleanProperty(PROPERTY_REPORT_UNHADLED_ERRORS);
   }

   public void setReportUnhandledErrors(boolean report)
   {
      this.properties.setBooleanProperty(PROPERTY_REPORT_UNHADLED_ERRORS, report);
   }

	/**
	 * <span class="en">
	 * Get the actively specified font name. If no value is specified the default font name it return
	 * </span>
	 * @return <span class="en">String, font family name.</span>
	 */
	public String getFontName()
	{
		// The Button.font family is looked up on every call, but it is used only when neither the
		// loaded values nor the defaults hold a font name.
		UIDefaults defaults = UIManager.getDefaults();
		String defaultFontName = defaults.getFont("Button.font").getFamily();
		return this.properties.getProperty(PROPERTY_FONT_NAME, defaultFontName);
	}

	/**
	 * <span class="en">
	 * Set the font name that is to be used for all fonts across the application.
	 * </span>
	 * @param fontName <span class="en">String, font family name.</span>
	 */
	public void setFontName(String fontName)
	{
		this.properties.setProperty(PROPERTY_FONT_NAME, fontName);
	}

	/**
	 * <span class="en">
	 * Get an array of all the available font names on this platform.
	 * </span>
	 * @return <span class="en">String[], array of font family names.</span>
	 */
	public static String[] getAvailableFontNames()
	{
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	}

	/**
	 * <span class="en">
	 * Get the actively set font size specified by one of the preference files.
	 * </span>
	 *
	 * @return <span class="en">int, font size.</span>
	 */
	public int getFontSize()
	{
		return this.properties.getIntProperty(PROPERTY_FONT_SIZE);
	}

	/**
	 * <span class="en">
	 * Set the actively set font size.
	 * </span>
	 * @param fontSize <span class="en">int, font size.</span>
	 */
	public void setFontSize(int fontSize)
	{
		this.properties.setIntProperty(PROPERTY_FONT_SIZE, fontSize);
	}

	/**
	 * <span class="en">
	 * Get the actively set divider location of the split pane from one of the preference files,
	 * this should be a value between 0 and 1.
	 * </span>
	 *
	 * @return <span class="en">double, divider location.</span>
	 */
	public double getDividerLocation()
	{
		// Stored values outside 0.05 to 0.95 are pulled back into that range, so a saved 0.0 reads
		// as 0.05 and one pane never collapses completely.
		return MathUtil.between(this.properties.getDoubleProperty(PROPERTY_DIVIDER_LOCATION), 0.05, 0.95);
	}

	/**
	 * <span class="en">
	 * Set the divider location of the split pane, this should be between 0 and 1.
	 * </span>
	 *
	 * @param dividerLocation <span class="en">double, divider location.</span>
	 */
	public void setDividerLocation(double dividerLocation)
	{
		this.properties.setDoubleProperty(PROPERTY_DIVIDER_LOCATION, dividerLocation);
	}

	public double getTreeDividerLocation()
	{
		// Unlike the main divider, this one may sit at either edge.
		return MathUtil.between(this.properties.getDoubleProperty(PROPERTY_TREE_DIVIDER_LOCATION), 0.0, 1.0);
	}

	public void setTreeDividerLocation(double dividerLocation)
	{
		this.properties.setDoubleProperty(PROPERTY_TREE_DIVIDER_LOCATION, dividerLocation);
	}

	/**
	 * <span class="en">
	 * Get the actively set location of the DesignerFrame. This is the x and y location on the screen
	 *  where the frame should be displayed. It calculates a default value if one is not set. These
	 * coordinates must be within the inset bounds of the screen.
	 * </span>
	 *
	 * @return <span class="en">Rectangle, location.</span>
	 */
	public Rectangle getDesignerLocation()
	{
		// Width and left are recomputed together if either is missing, and the same goes for
		// height and top, so a half-stored position is never mixed with a computed size. For a
		// 1920x1080 screen with nothing stored, this gives width 1440, left 240, height 810 and
		// top 135.
		Dimension screenSize = SwingUtil.getScreenSize();

		boolean widthSet = this.properties.isPropertySet(PROPERTY_DESIGNER_WIDTH);
		boolean heightSet = this.properties.isPropertySet(PROPERTY_DESIGNER_HEIGHT);
		boolean leftSet = this.properties.isPropertySet(PROPERTY_DESIGNER_LEFT);
		boolean topSet = this.properties.isPropertySet(PROPERTY_DESIGNER_TOP);

		int width = this.properties.getIntProperty(PROPERTY_DESIGNER_WIDTH);
		int height = this.properties.getIntProperty(PROPERTY_DESIGNER_HEIGHT);
		int left = this.properties.getIntProperty(PROPERTY_DESIGNER_LEFT);
		int top = this.properties.getIntProperty(PROPERTY_DESIGNER_TOP);

		if (!widthSet || !leftSet)
		{
			width = (int) (screenSize.width * 0.75);
			left = (screenSize.width - width) / 2;
		}
		if (!heightSet || !topSet)
		{
			height = (int) (screenSize.height * 0.75);
			top = (screenSize.height - height) / 2;
		}
		// Clamping the size before the position lets the position range use the final size. For
		// example, a stored width of 2000 on a 1920 screen becomes 1920, and left is then forced
		// to 0.
		width = MathUtil.between(width, 50, screenSize.width);
		height = MathUtil.between(height, 50, screenSize.height);
		left = MathUtil.between(left, 0, screenSize.width - width);
		top = MathUtil.between(top, 0, screenSize.height - height);
		return new Rectangle(left, top, width, height);
	}

	/**
	 * <span class="en">
	 * Set the new coordinates of the DesignerFrame. This is the x and y location on the screen where
	 * the frame should be displayed. These coordinates must be within the inset bounds of the screen.
	 * </span>
	 * @param location <span class="en">Rectangle, location.</span>
	 */
	public void setDesignerLocation(Rectangle location)
	{
		this.properties.setIntProperty(PROPERTY_DESIGNER_LEFT, location.x);
		this.properties.setIntProperty(PROPERTY_DESIGNER_TOP, location.y);
		this.properties.setIntProperty(PROPERTY_DESIGNER_WIDTH, location.width);
		this.properties.setIntProperty(PROPERTY_DESIGNER_HEIGHT, location.height);
	}

	public boolean isTabularViewOn()
	{
		return this.properties.getBooleanProperty(PROPERTY_TABULAR_VIEW_ON);
	}

	public void setTabularViewOn(boolean tabularViewOn)
	{
		this.properties.setBooleanProperty(PROPERTY_TABULAR_VIEW_ON, tabularViewOn);
	}

	public int getWebPageDividerLocation()
	{
		return this.properties.getIntProperty(PROPERTY_WEBPAGE_DIVIDER_LOCATION);
	}

	public void setWebPageDividerLocation(int dividerLocation)
	{
		this.properties.setIntProperty(PROPERTY_WEBPAGE_DIVIDER_LOCATION, dividerLocation);
	}

	public boolean isShowWebPages()
	{
		return this.properties.getBooleanProperty(PROPERTY_SHOW_WEB_PAGES);
	}

	public void setShowWebPages(boolean showWebPages)
	{
		this.properties.setBooleanProperty(PROPERTY_SHOW_WEB_PAGES, showWebPages);
	}

	public int getPrintPageDividerLocation()
	{
		return this.properties.getIntProperty(PROPERTY_PRINTPAGE_DIVIDER_LOCATION);
	}

	public void setPrintPageDividerLocation(int dividerLocation)
	{
		this.properties.setIntProperty(PROPERTY_PRINTPAGE_DIVIDER_LOCATION, dividerLocation);
	}

	public boolean isShowPrintPages()
	{
		return this.properties.getBooleanProperty(PROPERTY_SHOW_PRINT_PAGES);
	}

	public void setShowPrintPages(boolean showPrintPages)
	{
		this.properties.setBooleanProperty(PROPERTY_SHOW_PRINT_PAGES, showPrintPages);
	}

	public int getFieldsDividerLocation()
	{
		return this.properties.getIntProperty(PROPERTY_FIELDS_DIVIDER_LOCATION);
	}

	public void setFieldsDividerLocation(int dividerLocation)
	{
		this.properties.setIntProperty(PROPERTY_FIELDS_DIVIDER_LOCATION, dividerLocation);
	}

	public boolean isShowFields()
	{
		return this.properties.getBooleanProperty(PROPERTY_SHOW_FIELDS);
	}

	public void setShowFields(boolean showFields)
	{
		this.properties.setBooleanProperty(PROPERTY_SHOW_FIELDS, showFields);
	}

	public boolean isWindowMaximised()
	{
		return this.properties.getBooleanProperty(PROPERTY_WINDOW_MAXIMISED);
	}

	public void setWindowMaximised(boolean showFields)
	{
		this.properties.setBooleanProperty(PROPERTY_WINDOW_MAXIMISED, showFields);
	}

	public void setProxyHost(String proxyHost)
	{
		this.properties.setProperty(PROPERTY_PROXY_HOST, proxyHost);
	}

	public String getProxyHost()
	{
		return this.properties.getProperty(PROPERTY_PROXY_HOST);
	}

	public void setProxyPort(String proxyPort)
	{
		this.properties.setProperty(PROPERTY_PROXY_PORT, proxyPort);
	}

	public String getProxyPort()
	{
		return this.properties.getProperty(PROPERTY_PROXY_PORT);
	}

	public void setProxyRequiresAuthentication(boolean requiresAuthentication)
	{
		this.properties.setBooleanProperty(PROPERTY_PROXY_REQUIRES_AUTHENTICATION, requiresAuthentication);
	}

	public boolean proxyRequiresAuthentication()
	{
		return this.properties.getBooleanProperty(PROPERTY_PROXY_REQUIRES_AUTHENTICATION);
	}

	public void setProxyUsername(String proxyUsername)
	{
		this.properties.setProperty(PROPERTY_PROXY_USERNAME, proxyUsername);
	}

	public String getProxyUsername()
	{
		return this.properties.getProperty(PROPERTY_PROXY_USERNAME);
	}

	public void setAddPagePanelControl(boolean addPageControl)
	{
		this.properties.setBooleanProperty(PROPERTY_ADD_PAGE_PANEL_CONTROL, addPageControl);
	}

	public boolean addPagePanelControl()
	{
		return this.properties.getBooleanProperty(PROPERTY_ADD_PAGE_PANEL_CONTROL);
	}

	public void setAddLegacyButtonControl(boolean addLegacyButtonControl)
	{
		this.properties.setBooleanProperty(PROPERTY_ADD_LEGACY_BUTTON_CONTROL, addLegacyButtonControl);
	}

	public boolean addLegacyButtonControl()
	{
		return this.properties.getBooleanProperty(PROPERTY_ADD_LEGACY_BUTTON_CONTROL);
	}

	public void setLinkControlsPropertySet(boolean link)
	{
		this.properties.setBooleanProperty(PROPERTY_LINK_CONTROL_PROPERTY_SET, link);
	}

	public boolean linkControlsPropertySet()
	{
		return this.properties.getBooleanProperty(PROPERTY_LINK_CONTROL_PROPERTY_SET);
	}

	public boolean enableComponentControlsPropertySet()
	{
		return this.properties.getBooleanProperty(PROPERTY_COMPONENT_ENABLE_LINK_CONTROL_PROPERTY_SET);
	}

	public void setEnableComponentLinkControlsPropertySet(boolean enable)
	{
		this.properties.setBooleanProperty(PROPERTY_COMPONENT_ENABLE_LINK_CONTROL_PROPERTY_SET, enable);
	}

	public void setProxyPassword(String proxyPassword)
	{
		try
		{
			UFSEncryption encrypt = new UFSEncryption(5, SER);
			// A null or empty password is stored as "", not encrypted. If encryption throws, the
			// previously stored value is left as it was.
			String encryptedPassword = (proxyPassword != null && proxyPassword.length() > 0) ? encrypt.encryptStringToString(proxyPassword) : "";
			this.properties.setProperty(PROPERTY_PROXY_PASSWORD, encryptedPassword);
		}
		catch (FormSecurityException fse)
		{
		}
	}

	public String getProxyPassword()
	{
		try
		{
			UFSEncryption decrypt = new UFSEncryption(5, SER);
			String encrytpedPassword = this.properties.getProperty(PROPERTY_PROXY_PASSWORD);
			// Returns "" when nothing is stored and null when decryption fails, so callers must
			// handle both results.
			return (encrytpedPassword != null && encrytpedPassword.length() > 0) ? decrypt.decryptStringToString(encrytpedPassword) : "";
		}
		catch (FormSecurityException fse)
		{
			return null;
		}
	}

	public String getScriptDialogFontName()
	{
		return this.properties.getProperty(PROPERTY_SCRIPT_DIALOG_FONT_NAME);
	}

	public void setScriptDialogFontName(String fontName)
	{
		this.properties.setProperty(PROPERTY_SCRIPT_DIALOG_FONT_NAME, fontName);
	}

	public int getScriptDialogFontSize()
	{
		return this.properties.getIntProperty(PROPERTY_SCRIPT_DIALOG_FONT_SIZE);
	}

	public void setScriptDialogFontSize(int fontSize)
	{
		this.properties.setIntProperty(PROPERTY_SCRIPT_DIALOG_FONT_SIZE, fontSize);
	}

	public String getExecutionFontName()
	{
		return this.properties.getProperty(PROPERTY_EXECUTION_LOG_FONT_NAME);
	}

	public void setExecutionFontName(String fontName)
	{
		this.properties.setProperty(PROPERTY_EXECUTION_LOG_FONT_NAME, fontName);
	}

	public int getExecutionFontSize()
	{
		return this.properties.getIntProperty(PROPERTY_EXECUTION_LOG_FONT_SIZE);
	}

	public void setExecutionFontSize(int fontSize)
	{
		this.properties.setIntProperty(PROPERTY_EXECUTION_LOG_FONT_SIZE, fontSize);
	}

	public void setZoomOptions(List<String> factors)
	{
		writePropertyStringList(factors, PROPERTY_COMPONENT_ZOOM);
	}

	public boolean isShowWelcomePageAtStartup()
	{
		return this.properties.getBooleanProperty(PROPERTY_SHOW_WELCOME_PAGE_AT_STARTUP);
	}

	public void setShowWelcomePageAtStartup(boolean show)
	{
		this.properties.setBooleanProperty(PROPERTY_SHOW_WELCOME_PAGE_AT_STARTUP, show);
	}

	public void setDesignerUser(String user)
	{
		this.properties.setProperty(PROPERTY_DESIGNER_USER, user);
	}

	public String getDesignerUser()
	{
		return this.properties.getProperty(PROPERTY_DESIGNER_USER);
	}


	/**
	 * Values are joined with commas and passed backslash as the escape character, so the reader
	 * below must use the same two characters.
	 */
	private void writePropertyStrings(String[] strings, String property)
	{
		String value = StringArrayUtil.toDelimitedString(strings, ',', '\\');
		this.setPropertyValue(property, value);
	}

	private String[] readPropertyStrings(String property)
	{
		String value = this.getPropertyValue(property);
		// Null means the key is absent from both tables, not that the list is empty.
		if (value == null) return null;
		return StringArrayUtil.fromDelimitedString(value, ',', '\\', false);
	}

	private void writePropertyStringList(List<String> strings, String property)
	{
		writePropertyStrings(strings.toArray(new String[strings.size()]), property);
	}


	public Zoom[] getZoomOptions()
	{
		// This key has a default, so the read yields a list. The default "50%,100%,200%" gives
		// three Zoom values.
		String[] factors = readPropertyStrings(PROPERTY_COMPONENT_ZOOM);
		Zoom[] zooms = new Zoom[factors.length];
		int i = 0;
		for (String factor : factors)
		{
			zooms[i++] = Zoom.parseFactor(factor);
		}
		return zooms;
	}

	public void setWindowSizes(List<String> windowSizes)
	{
		writePropertyStringList(windowSizes, PROPERTY_COMPONENT_WINDOW_SIZE);
	}

	public TargetDimension[] getWindowSizes()
	{
		// This key also has a default. "1024x768,800x600,640x480" gives three TargetDimension
		// values.
		String[] dimensions = readPropertyStrings(PROPERTY_COMPONENT_WINDOW_SIZE);
		TargetDimension[] windowSizes = new TargetDimension[dimensions.length];
		int i = 0;
		for (String dimension : dimensions)
		{
			windowSizes[i++] = TargetDimension.parseWidthHeight(dimension);
		}
		return windowSizes;
	}

	public void setSyncOutlineView(boolean sync)
	{
		this.properties.setBooleanProperty(PROPERTY_SYNC_OUTLINE_VIEW, sync);
	}

	public boolean isSyncOutlineView()
	{
		return this.properties.getBooleanProperty(PROPERTY_SYNC_OUTLINE_VIEW);
	}

	public void setSyncDesignerTree(boolean sync)
	{
		this.properties.setBooleanProperty(PROPERTY_SYNC_DESIGNER_TREE, sync);
	}

	public boolean isSyncDesignerTree()
	{
		return this.properties.getBooleanProperty(PROPERTY_SYNC_DESIGNER_TREE);
	}

	/**
	 * Each browser is flattened into two consecutive entries, name then command, and getBrowsers
	 * reads them back in pairs.
	 */
	public void setBrowsers(List<Browser> browsers)
	{
		String[] strings = new String[browsers.size() * 2];
		int i = 0;
		for (Browser browser : browsers)
		{
			strings[i++] = browser.getName();
			strings[i++] = browser.getCommand();
		}
		writePropertyStrings(strings, PROPERTY_BROWSERS);
	}

	public List<Browser> getBrowsers()
	{
		String[] strs = readPropertyStrings(PROPERTY_BROWSERS);
		List<Browser> browsers = new ArrayList<Browser>();
		if (strs != null)
		{
			for (int i = 0; i < strs.length; i += 2)
			{
				String name = strs[i];
				String command = strs[i + 1];
				browsers.add(new Browser(name, command));
			}
		}
		// When no browsers are stored, which includes a fresh file since this key has no default,
		// a single auto browser is returned, so the list is never empty.
		if (browsers.size() == 0)
		{
			Browser brows = new Browser();
			brows.setAutoBrowser();
			browsers.add(brows);
		}
		return browsers;
	}

	public void setShowDesignerView(boolean showDesignerView)
	{
		this.properties.setBooleanProperty(PROPERTY_SHOW_DESIGNER_VIEW, showDesignerView);
	}

	public boolean isShowDesignerView()
	{
		return this.properties.getBooleanProperty(PROPERTY_SHOW_DESIGNER_VIEW);
	}

	public String getTutorialDimensions()
	{
		return this.properties.getProperty(PROPERTY_TUTORIAL_DIMENSIONS);
	}

	public SearchOptions getSearchEntityOptions()
	{
		String searchOptions = this.properties.getProperty(PROPERTY_SEARCH_ENTITIES);
		return SearchOptions.deserializeSearchOptions(searchOptions);
	}

	public void setSearchEntityOptions(SearchOptions options)
	{
		this.properties.setProperty(PROPERTY_SEARCH_ENTITIES, SearchOptions.serializeSearchOptions(options));
	}

	/**
	 * A LinkedHashSet keeps insertion order, so the first element the iterator returns is the
	 * oldest colour. One colour is evicted only when the set holds 90 and the new colour is not
	 * already present. Re-adding an existing colour does not move it, because add leaves an
	 * existing element in place.
	 */
	public void addRecentColour(Color c)
	{
		if (recentColours.size() >= MAX_RECENT_COLOURS &&
				!recentColours.contains(c))
		{
			Iterator iter = recentColours.iterator();
			iter.next();
			iter.remove();
		}
		recentColours.add(c);
	}


	public String getDefaultPresentationTemplate()
	{
		// An empty stored value reads as null. The setter stores "" for null rather than removing
		// the key, so the "EBASE_THEMES" default is hidden and null is returned.
		String def = this.properties.getProperty(PROPERTY_DEFAULT_PRESENTATION_TEMPLATE);
		return StringUtil.isStringNullOrEmpty(def) ? null : def;
	}

	public void setDefaultPresentationTemplate(String defaultPresentationTemplate)
	{
		this.properties.setProperty(PROPERTY_DEFAULT_PRESENTATION_TEMPLATE, defaultPresentationTemplate != null ? defaultPresentationTemplate : "");
	}


	/**
	 * Recent colours are held in memory only; savePreferences does not write them.
	 */
	public LinkedHashSet<Color> getRecentColours()
	{
		return recentColours;
	}

	private static class FontNameValidator extends ValidatingProperties.Validator
	{
		public boolean validate(String value, boolean saving)
		{
			boolean valid = false;
			String[] allfonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
			valid = StringArrayUtil.stringArrayContains(allfonts, value, false);
			// A value that is not found is reported as invalid while reading. It is raised as an
			// exception only while saving.
			if (saving && !valid)
			{
				throw new RuntimeException(MessageFormat.format(PREFEREENCES_INVALID_FONT,
																StringArrayUtil.makeStringArray(value)));
			}
			return valid;
		}
	}

	private static class LookAndFeelValidator extends ValidatingProperties.Validator
	{
		public boolean validate(String value, boolean saving)
		{
			boolean valid = false;
			try
			{
				// The value must name a loadable class that is a LookAndFeel. A class that cannot
				// be found counts as invalid rather than raising an error.
				Class lafclass = Class.forName(value);
				valid = LookAndFeel.class.isAssignableFrom(lafclass);
			}
			catch (ClassNotFoundException e)
			{
			}

			// As with fonts, an invalid value becomes an exception only while saving.
			if (saving && !valid)
			{
				throw new RuntimeException(MessageFormat.format(PREFEREENCES_INVALID_LOOK_AND_FEEL, StringArrayUtil.makeStringArray(value)));
			}
			return valid;
		}
	}

	/**
			 * <span class="en">
			 * Get the value of a property from the preferences saved for this application.
			 * </span>
			 *
			 * @return <span class="en">String, the value of the property with the key given.</span>
			 */
			public String getPropertyValue(String key)
	{
		return this.properties.getProperty(key);
	}

	/**
	 * <span class="en">
	 * Set the value of a property.
	 * </span>
	 *
	 * @param key   <span class="en">String, key to the property to change.</span>
	 * @param value <span class="en">String, value of the specified property.</span>
	 */
	public void setPropertyValue(String key, String value)
	{
		this.properties.setProperty(key, value);
	}

	/**
	 * <span class="en">
	 * Restore all preferences to their default settings, no default changes are saved to file.
	 * </span>
	 */
	public void restoreDefaults()
	{
		// Copies every default into the main table as an explicit value, overriding what was
		// loaded. Keys with no default, such as look and feel, proxy settings, window bounds and
		// browsers, keep their current values. Nothing reaches the file until savePreferences is
		// called.
		this.setDefaults(this.properties);
	}

}
