/*
 * Loads and caches the designer's ImageIcons from the classpath, the file system or a web server,
 * behind one shared instance. All lookups share a single Hashtable keyed by name: local icons by
 * file name and remote ones under a "remote:" prefix, so each image is loaded once and reused.
 * Icons for form fields, tables and pages are chosen from entity flags and go through the cached
 * local loader. Remote icons are read relative to a server base URL built once from system
 * properties.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.TableField;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Convenience for storing and getting Icon objects
 *
 */

public class DesignerIconFactory {

	private static DesignerIconFactory _instance = null;

	private Hashtable<String, ImageIcon> icons = new Hashtable<String, ImageIcon>();

	private static String serverURL = null;
	
	
	/**
	 * Created lazily on the first call and returned unchanged afterwards, so every caller shares
	 * one icon cache.
	 */
	public static DesignerIconFactory Instance() {
		if (_instance == null) {
			_instance = new DesignerIconFactory();
		}
		return _instance;
	}
	
	public ImageIcon getImageIcon(String filename) {
		ImageIcon icon = null;
		
		if ( icons.containsKey(filename) ) {
			return icons.get(filename);
		}

		// Class.getResource resolves a relative name such as "images/page.gif" against this
		// class's package on the classpath; when nothing is found there, the name is used as a
		// plain file path.
		URL imgURL = DesignerIconFactory.class.getResource(filename);
		
		if (imgURL != null) {
			icon = new ImageIcon(imgURL);
		} else {
			icon = new ImageIcon(filename);
		}
		
		if ( icon != null ) {
			icons.put(filename, icon);
		}
		else {
			System.err.println("Couldn't find image file: " + filename);
		}
		
		return icon;
	}
    
    
	private ImageIcon getImageIcon(String filename, Color col1, Color col2, int width, int height) {
		
        // The cache key is the file name alone, so whichever of the two loaders loads a name first
        // decides which icon later calls with that name receive.
        if (icons.containsKey(filename)) {
            return icons.get(filename);
        }

        ImageIcon icon = null;
        URL imgURL = DesignerIconFactory.class.getResource(filename);
        
        if (imgURL != null) {
            icon = new ImageIcon(imgURL);
        } else {
            icon = new ImageIcon(filename);
        }
        Image transformedImage = tansformColorToTransparency(icon.getImage(), col1, col2);
        
        icon = new ImageIcon(transformedImage, null);
           

        if ( icon != null ) {
            icons.put(filename, icon);
        }
        else {
            System.err.println("Couldn't find image file: " + filename);
        }

        return icon;
    }
    
    
	public ImageIcon getLargeWizardIcon() {
		// With the bounds 244,244,244 and white, a pixel of 250,250,250 becomes transparent while
		// one of 240,250,250 stays opaque.
		return Instance().getImageIcon("images/wizard_large.jpg", new Color(244, 244, 244), Color.WHITE, 215, 312);
	}
    
    
    private Image tansformColorToTransparency(Image image, Color c1, Color c2) {
        final int r1 = c1.getRed();
        final int g1 = c1.getGreen();
        final int b1 = c1.getBlue();
        final int r2 = c2.getRed();
        final int g2 = c2.getGreen();
        final int b2 = c2.getBlue();
        ImageFilter filter = new RGBImageFilter() {
            public final int filterRGB(int x, int y, int rgb) {
            	int r = (rgb & 0xFF0000) >> 16;
                int g = (rgb & 0xFF00) >> 8;
                int b = rgb & 0xFF;
                // The comparison is inclusive at both bounds and checks each channel separately,
                // so c1 must hold the lower value of every channel. Clearing the top byte sets
                // alpha to 0 but keeps the RGB bits, so 0xFFF8F8F8 becomes 0x00F8F8F8.
                if ((r >= r1 && r <= r2) && (g >= g1 && g <= g2) && (b >= b1 && b <= b2)) {
                // Set fully transparent but keep color
                    return rgb & 0xFFFFFF;
                }
                return rgb;
            }
        };

        ImageProducer ip = new FilteredImageSource(image.getSource(), filter);
        // The filter is applied as the toolkit produces pixels from the source image.
        return Toolkit.getDefaultToolkit().createImage(ip);
    }
	
	public ImageIcon getRemoteImageIcon(String filename) {
	    
		if ( serverURL == null ) {
		    //if the server URL has not yet been set, we set it
		    initServerURLString();		    
		}
		
		// The "remote:" prefix keeps a remote entry apart from a local icon of the same name in
		// the shared cache.
		final String remoteFile = "remote:" + filename;
		ImageIcon icon = null;
		URL url = null;
		
		//first check if we have the image cached locally
		if ( icons.containsKey(remoteFile) ) {
			icon = icons.get(remoteFile);
		}
		else {
			try {
				url = new URL(DesignerIconFactory.serverURL + filename);
				icon = new ImageIcon(url);
			}
			catch (Exception e) {
				System.err.println("Couldn't find remote image file: " + filename);
			}

			if ( icon != null ) {
				icons.put(remoteFile, icon);
			}
		}
		
		return icon;
	}
	
	private void initServerURLString() {
	    //check properties for a serverURL specified
		if (serverURL == null) {

	        Properties properties = System.getProperties();
			String serverHost = properties.getProperty("ServerHost");
			String serverPort = properties.getProperty("ServerPort");
			String serverWebapp = properties.getProperty("ServerWebapp");
			
			String url = "";
			
			if (serverHost == null) {
				serverHost = "localhost";
				url = "http://" + serverHost;
			}
			else {
				url = "http://" + serverHost;
			}
			
			url += ':';
			
			if (serverPort != null && serverPort.length() > 0) {
				url += serverPort;
			}
			else {
				url += 80;
			}
			
			url += '/';
			
			if (serverWebapp != null && serverWebapp.length() > 0) {
				url += serverWebapp;	
			}
			else {
				url += "ufs";
			}
			
			url += '/';
			
			serverURL = url;
		}
	}
	
	/**
	 * Picks one of four icons from two flags: table column or plain field, and linked to a
	 * component or not.
	 */
	public ImageIcon getFieldIcon(FormField f) {
		if ( f.isTableColumn() ) {
			if ( f.isLinkedComponent() ) {
				return getImageIcon("images/tablecolFromComp.png");
			}
			else {
				return getImageIcon("images/tablecol.png");
			}
		}
		else {
			if ( f.isLinkedComponent() ) {
				return getImageIcon("images/fieldFromComp.png");
			}
			else {
				return getImageIcon("images/field.png");
			}
		}
	}

	public Icon getTableFieldIcon(TableField f) {
		if ( f.isLinkedComponent() ) {
			return getImageIcon("images/tableFromComp.gif");
		}
		else {
			return getImageIcon("images/tableicon2.gif");
		}	
	}
	
	public ImageIcon getPageIcon(Page p) {
		// A non-zero next page id selects the multi-page icon; each branch then picks the
		// linked-component variant when the page is linked.
		if ( p.getNextPageId() != 0 ) {
			if ( p.isLinkedComponent() ) {
				return getImageIcon("images/pagesFromComp.gif");
			}
			else {
				return getImageIcon("images/pagesView.gif");
			}
		}
		else {
			if ( p.isLinkedComponent() ) {
				return getImageIcon("images/pageFromComp.gif");
			}
			else {
				return getImageIcon("images/page.gif");
			}
		}		
	}
}
