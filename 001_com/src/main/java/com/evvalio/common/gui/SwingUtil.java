package com.evvalio.common.gui;

import com.evvalio.common.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class SwingUtil
{

	/***********************************************************************************************
	 * Helper method to add components to container
	 * 
	 * @param container			the container to add components to
	 * @param components		component array that will be added
	 **********************************************************************************************/
	public static void addComponents(Container container, JComponent[] components)
	{
		for (int i = 0; i < components.length; ++i)
		{
			Component component = components[i];
			container.add(component);
		}
	}
	
	public static Dialog getParentDialog(Component component) 
	{
		//get container that held component
    	Container container = component.getParent();
    	
    	//get parent of "container"
    	//iterate UP until a container of instance "Dialog" is found
    	while ((container != null) && (!(container instanceof Dialog)))
    	{
    		container = container.getParent();
    	}
    	
    	// Returns null when no ancestor is a Dialog. The component itself is never tested, because
    	// the search starts at its parent.
    	return (Dialog) container;
	}
	
	public static void fixSize(JComponent[] components, boolean horizontal, boolean vertical)
	{
		limitSize(components, horizontal, vertical, true, true);
	}
	
	public static void fixSize(JComponent component, boolean horizontal, boolean vertical)
	{
		limitSize(component, horizontal, vertical, true, true);
	}
	
	public static void limitSize(JComponent[] components, boolean horizontal, boolean vertical, boolean maximum, boolean minimum)
	{
		for (int i = 0; i < components.length; i++) 
		{
			SwingUtil.limitSize(components[i], horizontal, vertical, maximum, minimum);
		}
	}
	
	public static void limitSize(JComponent component, boolean horizontal, boolean vertical, boolean maximum, boolean minimum)
	{
		//get the preferred size, minimum size, maximum size of component
		Dimension pref = component.getPreferredSize(); 
		Dimension min = component.getMinimumSize(); 
		Dimension max = component.getMaximumSize();
		
		
		//set the new min/max height of component to be the preferred height
		if (vertical)
		{
			// Setting these values pins the sizes, so later changes to text or font no longer
			// alter them. The axis not selected is written back with its current value.
			min.height = max.height = pref.height;
		}
		
		//set the new min/max width of component to be the preferred width
		if (horizontal)
		{
			min.width = max.width = pref.width; 
		}
		
		//set the new min/max size of component
		if (minimum)
		{
			component.setMinimumSize(min);
		}
		if (maximum)
		{
			component.setMaximumSize(max);
		}
	}

	public static void multiply(JComponent component, double horizontal, double vertical, boolean preferred, boolean maximum, boolean minimum)
	{
		//multiply preferred size
		if (preferred)
		{
			Dimension pref = component.getPreferredSize(); 
			// The compound assignment truncates the double product to int, so 25 * 1.5 gives 37. A
			// product beyond int range, such as an unbounded maximum times 2, saturates at
			// Integer.MAX_VALUE.
			pref.height *= vertical;
			pref.width *= horizontal;
			component.setPreferredSize(pref);
		}
		
		//multiply maximum size
		if (maximum)
		{
			Dimension max = component.getMaximumSize();
			max.height *= vertical;
			max.width *= horizontal;
			component.setMaximumSize(max);
		}
		
		//multiply minimum size
		if (minimum)
		{
			Dimension min = component.getMinimumSize(); 
			min.height *= vertical;
			min.width *= horizontal;
			component.setMinimumSize(min);
		}
	}
	
	/** 
	 * 
	 * packs window and sets its minimum width and minimum height
	 * 
	 * @param window
	 */
	public static void packAndSetMinimumSize(Window window)
	{
		window.pack();
		Dimension dimension = window.getSize();
		// The packed size becomes the minimum, and Integer.MAX_VALUE leaves growth unbounded.
		setMinMaxSizes(window, dimension.width, dimension.height, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	/** 
	 * 
	 * packs window and sets its minimum width 
	 * 
	 * @param window
	 */
	public static void packAndSetMinimumWidth(Window window)
	{
		window.pack();
		Dimension dimension = window.getSize();
		// A minimum height of 0 leaves the height free in both directions.
		setMinMaxSizes(window, dimension.width, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	public static void packAndFixSize(Window window)
	{
		window.pack();
		Dimension dimension = window.getSize();
		setMinMaxSizes(window, dimension.width, dimension.height, dimension.width, dimension.height);
	}
	
	public static void setMinMaxSizes(final Component window, final int minX, final int minY, final int maxX, final int maxY)
	{
	    // Each call adds another listener and the earlier ones stay, so calling this twice on one
	    // window applies both sets of limits in turn.
	    window.addComponentListener(new ComponentAdapter() 
	    {
	    	public void componentResized(ComponentEvent event) 
	        {
	    		// Clamp each axis into [min, max], with the outer Math.max letting the minimum win
	    		// if min exceeds max. For example, min 300 and max 500 turn a drag to 600 into 500
	    		// and a drag to 200 into 300. The setSize call fires another resize event, but
	    		// that pass finds the size already in range and changes nothing.
	    		window.setSize(
	    				Math.max(minX, Math.min(window.getSize().width, maxX)), 
	    				Math.max(minY, Math.min(window.getSize().height, maxY)));
	        }
	    });
	}
	
	public static void setMinMaxSizes(final Component window)
	{
		// Pins the window to its current size, so call this after the window has been sized or
		// packed.
		Dimension d = window.getSize();
		SwingUtil.setMinMaxSizes(window, d.width, d.height, d.width, d.height);
	}

	public static void fixSize(Window window, boolean horizontal, boolean vertical)
	{
		Dimension dimension = window.getSize();
		// An unfixed axis gets the range 0 to Integer.MAX_VALUE, which lets it resize freely.
		int minX = horizontal ? dimension.width : 0;
		int maxX = horizontal ? dimension.width : Integer.MAX_VALUE;
		int minY = vertical ? dimension.height : 0;
		int maxY = vertical ? dimension.height : Integer.MAX_VALUE;
		setMinMaxSizes(window, minX, minY, maxX, maxY);
		
	}
	
	public static void limitPreferredSizeToHalfScreenSize(JComponent component)
	{
		Dimension dim = component.getPreferredSize();
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Caps each axis separately, so a 1920 by 1080 screen limits the preferred size to 960 by
		// 540.
		dim.width = Math.min(screen.width/2, dim.width);
		dim.height = Math.min(screen.height/2, dim.height);
		component.setPreferredSize(dim);
	}
	
	public static void setUIManagerFonts(FontUIResource font)
	{
		 Object objFont = font;
		 UIDefaults lafdefaults = UIManager.getLookAndFeel().getDefaults();
		 UIDefaults uidefaults = UIManager.getDefaults();
		 for (Enumeration e = uidefaults.keys(); e.hasMoreElements();) 
		 {
			 Object key = e.nextElement();
			 Object value = UIManager.get(key);
			 
			 if (font == null)
			 {
				 objFont = lafdefaults.get(key);
			 }
			 // Only keys whose current value is a FontUIResource are replaced, so fonts the
			 // application set as plain Font values are left alone. A null font restores each key
			 // to the look and feel's own default, and skips keys whose default is not a
			 // FontUIResource.
			 if (value instanceof FontUIResource && objFont instanceof FontUIResource) 
			 {
				 UIManager.put(key, objFont);
			 }
		 }
	}

	/** 
	 * gets the screen size
	 * 
	 */
	public static Dimension getScreenSize()
	{
		return Toolkit.getDefaultToolkit().getScreenSize();
	}
	
	/** 
	 * centre window on screen
	 * 
	 */
	public static void centreWindowOnScreen(Window window)
	{
		Dimension windowSize = window.getSize();
		Dimension screenSize = getScreenSize();
		// A window larger than the screen gets a negative offset and extends past the top-left
		// edge.
		int x = (screenSize.width - windowSize.width)/2;
		int y = (screenSize.height - windowSize.height)/2;
		window.setLocation(x,y);
	}
	
	/**
	 * Gets all components in a JComponent discarding the container itself
	 * 
	 * @param container
	 * @return list of Component objects (may be of type JComponent)
	 */
	public static List getAllComponents(Container container)
	{
		return getAllComponents(container, false);
	}
	
	/** 
	 * Gets all components in a JComponent
	 * 
	 * @param container
	 * @param includeContainer option to include container
	 * @return list of Component objects (may be of type JComponent)
	 */
	public static List getAllComponents(Container container, boolean includeContainer)
	{
		ArrayList allComponents = new ArrayList();
		if (includeContainer)
		{
			allComponents.add(container);
		}
		// Depth-first, with each parent listed before its children.
		getAllComponents(container, allComponents);
		return allComponents;
	}
	
	/** 
	 * Gets all components in a JComponent
	 * 
	 * @param container
	 * @param allComponents
	 * 
	 */
	private static void getAllComponents(Container container, ArrayList allComponents)
	{
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			Component child = children[i];
			allComponents.add(child);
			if (child instanceof Container)
			{
				getAllComponents((Container) child, allComponents);
			}
		}
	}
	
	/** 
	 * disable all child drop targets
	 * @param container
	 * 
	 */
	public static void disableDescendantDropTargets(Container container)
	{
		int childCount = container.getComponentCount();
		for (int i = 0; i < childCount; i++)
		{
			Component child = container.getComponent(i);
			// The container's own drop target is left as it is; only descendants are cleared.
			child.setDropTarget(null);
			if (child instanceof Container)
			{
				disableDescendantDropTargets((Container)child);
			}
		}
	}
	
	public static void setEnabled(List components, boolean enabled)
	{
		for (int i = 0; i < components.size(); i++)
		{
			Component component = (Component) components.get(i);
			component.setEnabled(enabled);
		}
	}
	
	/** 
	 * returns text field int
	 * 
	 * @param textField
	 * 
	 */	
	public static int getIntText(JTextField textField)
	{
		String l = textField.getText();
		if (StringUtil.isStringAnInteger(l))
		{
			// Invalid text also yields 0, so a 0 result does not show whether the field held "0".
			return Integer.valueOf(l.trim()).intValue();
		}
		return 0;
	}
	
	public static Component[] makeReadOnlyTextArea(int rowCount, Component parent, boolean greyOut, boolean selectable, boolean border)
	{
		JTextArea area = makeReadOnlyTextArea(parent, greyOut, selectable);
        JScrollPane scroll = new JScrollPane(area);
        if (!border)
        {
        	scroll.setBorder(null);
        } 
        scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setOpaque(false);
        Component[] comp = new Component[]{area, scroll};
        setReadOnlyTextAreaSize(rowCount, comp);
        return comp;
	}
	
	public static JTextArea makeReadOnlyTextArea(Component parent, boolean greyOut, boolean selectable)
	{
		JTextArea area = new JTextArea();
		area.setWrapStyleWord(true);
        area.setLineWrap(true);
        area.setEditable(false);
        // A disabled text area cannot be selected, so selectable maps to enabled while editing
        // stays off. When it is disabled the text uses the disabled colour, which greyOut controls
        // below.
        area.setEnabled(selectable);
		// With no parent the area copies its own background and font, so only the opaque and
		// colour settings change.
		parent = parent == null ? area : parent;
        area.setBackground(parent.getBackground());
        area.setOpaque(false);
        area.setFont(parent.getFont());
        if (!greyOut)
        {
        	area.setDisabledTextColor(parent.getForeground());    
        } 
        return area;
	}
	
	public static void setReadOnlyTextAreaSize(int rowCount, Component[] textArea)
	{
		// The array must hold the text area at index 0 and its scroll pane at index 1, the order
		// makeReadOnlyTextArea builds.
		final JTextArea area = (JTextArea)textArea[0];
        final JScrollPane scroll = (JScrollPane)textArea[1];
        area.setRows(rowCount);
        // Rows are set only long enough to measure the height of rowCount lines, then reset to 0
        // so the text area keeps growing with its text inside the scroll pane. Width 0 leaves the
        // width to the layout, and rowCount 0 gives a pane of zero height.
        scroll.setPreferredSize(new Dimension(0, rowCount == 0 ? 0 : area.getPreferredSize().height));
        area.setRows(0);
	}
	
	public static void setFocusToTarget(final Component dialog, final Component component)
	{
		//send a focus gained event for the component to the dialog
		SwingUtilities.invokeLater(new Runnable() {public void run() 
			{
			     dialog.dispatchEvent(new FocusEvent(component, FocusEvent.FOCUS_GAINED));
			}});
	}
	
	
	public static void requestFocusLater(final Component component)
	{
	    SwingUtilities.invokeLater(new Runnable() {public void run() 
		{
	    	component.requestFocus();
	    }});
	}
	
	
	/**
	 * 
	 * @param comp
	 * @param listener
	 * @param keyStroke
	 * @param command
	 */
	public static void registerKeyStrokeListener(JComponent comp, ActionListener listener, KeyStroke keyStroke, String command)
	{
		// WHEN_FOCUSED fires only while comp itself owns focus, not while one of its children
		// does.
		comp.registerKeyboardAction(listener, command, keyStroke, JComponent.WHEN_FOCUSED);
	}
	
	public static String displayFileChooserDialogForURL(Component parent, String initialPath)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		File init = StringUtil.isStringNullOrEmpty(initialPath) ? null : new File(initialPath);
		// A path that does not exist is not preselected.
		if (init != null && init.exists())
		{
			chooser.setSelectedFile(init);
		}
		int n = chooser.showOpenDialog(parent);
		if (n == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			if (file == null || !file.exists())
			{
				// The error is shown over the main frame rather than parent, and null is returned,
				// as it is on cancel.
				MultilineJOptionPane.doMultilineJOptionPane(MainFrameSingleton.getMainFrame(), "Error", "Error Loading File", JOptionPane.ERROR_MESSAGE, 100);
			}
			else
			{
				return file.getAbsolutePath();
			} 
		}
		return null;
	}
	
	

	/**
	 * Convenience method to select the first index of the combo if no index is selected but there are items in the combo
	 * 
	 * @param box
	 */
	public static void selectFirstComboItemIfNoneSelected(JComboBox box)
	{
		if (box.getSelectedIndex() == -1 && box.getItemCount() > 0)
		{
			box.setSelectedIndex(0);
		}
	}
	
	/**
	 * Adds array of buttons to button group
	 * 
	 * @param buttons
	 */
	public static void groupButtons(AbstractButton[] buttons)
	{
		// The group need not be kept, because each button's model holds a reference to it.
		ButtonGroup group = new ButtonGroup();
		for ( int i = 0; i < buttons.length; i++ )
		{
			group.add(buttons[i]);
		}
	}
	
	public static Cursor startWaitCursor(JDialog dialog)
	{
		// Returns the previous cursor so endWaitCursor can restore it.
		Cursor old = dialog.getCursor();
    	dialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    	return old;
	}
	
	public static void endWaitCursor(JDialog dialog, Cursor cursor)
	{
		dialog.setCursor(cursor);
	}
	
	/***********************************************************************************************
     * Draws a dashed horizontal line
     * @param g the Graphics object
     * @param x1 the starting x-coordinate
     * @param x2 the ending x-coordinate
     * @param y the y-coordinate
     * @param dashSize the size of a dash in pixels
     * @param gapSize the size of a gap in pixels
     * @param lineWidth the width of the line in pixels
     **********************************************************************************************/
    public static void drawHorizontalDashedLine(Graphics g, int x1, int x2, int y, int dashSize, int gapSize, int lineWidth)
    {
        // Dashes start every dashSize + gapSize pixels and stop before x2 - dashSize. For example,
        // x1 0, x2 20, dash 4 and gap 2 give dashes at 0, 6 and 12.
        for (int vx = x1; vx < x2-dashSize; vx += dashSize, vx += gapSize)
        {
        	 g.fillRect(vx, y, dashSize, lineWidth);
        }
    }


    /***********************************************************************************************
     * Draws a dashed rectangle
     * @param g the Graphics object
     * @param x the top left x-coordinate
     * @param y the top left y-coordinate
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     * @param dashSize the size of a dash in pixels
     * @param gapSize the size of a gap in pixels
     * @param lineWidth the width of the line in pixels
     **********************************************************************************************/
    public static void drawDashedRect(Graphics g, int x, int y, int width, int height, int dashSize, int gapSize, int lineWidth)
    {
        // The bottom and right edges are drawn at y + height and x + width (for line width 1), the
        // same outer pixels Graphics.drawRect covers.
        for (int vx = x; vx <= x + width-dashSize; vx += dashSize + gapSize)
        {
        	 g.fillRect(vx, y, dashSize, lineWidth);
        	 g.fillRect(vx, y + height - lineWidth + 1, dashSize, lineWidth);
        }
        for (int vy = y; vy <= y + height-dashSize; vy += dashSize + gapSize)
        {
        	g.fillRect(x, vy, lineWidth, dashSize);
        	g.fillRect(x + width - lineWidth + 1, vy, lineWidth, dashSize);
        }
    }
    
    
	
	/**
	 * creates a text area with scrollable viewport size
	 * 
	 * @param text
	 * @param rows
	 * @param cols
	 * 
	 * @return
	 */
	public static JTextArea createTextArea(String text, int rows, int cols)
	{
		return new JTextArea(text, rows, cols) {
			
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension size = super.getPreferredScrollableViewportSize();
				// Falls back to 400 by 400 when the superclass gives no size.
				size = size == null ? new Dimension(400, 400) : size;
				Insets insets = getInsets();
				// A zero column or row count keeps the inherited size. Otherwise the size is the
				// count times the cell size plus insets, so 20 columns of width 7 with insets of 2
				// and 2 give 144.
				size.width = getColumns() == 0 ? size.width : getColumns() * getColumnWidth() + insets.left + insets.right;
				size.height = getRows() == 0 ? size.height : getRows() * getRowHeight() + insets.top + insets.bottom;
				return size;
			}
		};
	}
	
    /**
	 * Convenience method to check if the given event is a left button mouse press
	 * 
	 * @param e the mouse event
	 * @return <code>true</code> if the event is a left mouse press
	 */
	public static boolean isLeftButtonPressed(MouseEvent e)
	{
		// Only presses count, so release and click events with the left button return false.
		return e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e);
	}
	
	public static String createJColourChooser(JComponent component, String title, String currentColourStr)
	{
		Color currentColor = getColourFromString(currentColourStr);
		Color newColor = JColorChooser.showDialog(component, title, currentColor);
		// Cancelling (null) or picking the same colour returns the caller's string unchanged, even
		// if it could not be parsed. When the current string gives no colour, any choice counts as
		// new.
		if (newColor != null && !newColor.equals(currentColor))
		{
			return getStringFromColour(newColor);
		}
		return currentColourStr;
	}
	
	
	/** Get a colour from a string
	 * @param colourText
	 * @return the colour
	 */
	static Color getColourFromString(String colourText)
	{
		if (!StringUtil.isStringNullOrEmpty(colourText))
		{
			String tempColourText = convertColourCode(colourText);
			// Only "#RRGGBB" forms are decoded, so "ff0000" works after normalising, while "#FFF"
			// or bad hex digits give null.
			if (tempColourText.length() == 7)
			{
				try
				{
					return Color.decode(tempColourText);
				}
				catch (NumberFormatException e)
				{
					return null;
				}
			}
		}
		return null;
	}
	
	/** Get a string representation of a colour
	 * @param colour
	 * @return the string value of the colour, or "" if the colour is null
	 */
	private static String getStringFromColour(Color colour)
	{
		String colourText = "";
		if (colour != null)
		{
			int r = colour.getRed();
			int g = colour.getGreen();
			int b = colour.getBlue();
			String red = Integer.toHexString(r).toUpperCase();
			String green = Integer.toHexString(g).toUpperCase();
			String blue = Integer.toHexString(b).toUpperCase();
			
			// Pads single hex digits so each channel takes two characters, so Color(255, 5, 0)
			// gives "#FF0500".
			if (red.length() == 1)
			{
				red = "0" + red;
			}
			if (green.length() == 1)
			{
				green = "0" + green;
			}
			if (blue.length() == 1)
			{
				blue = "0" + blue;
			}
			colourText = "#" + red + green + blue;
		}
		return colourText;
	}
	
	static String convertColourCode(String colourCode)
	{
		if (colourCode != null && colourCode.trim().length() > 0)
		{
			String tempColourCode = colourCode.trim().toUpperCase();
			if (tempColourCode.charAt(0) != '#')
			{
				tempColourCode = '#' + tempColourCode;
			}
			if (tempColourCode.length() == 7)
			{
				return tempColourCode;
			}
		}
		// When the normalised code is not 7 characters, the original input comes back untrimmed
		// and in its original case. For example, " abc " becomes "#ABC", which is too short, so "
		// abc " is returned.
		return colourCode;
	}
	
	/** Checks to see if a horizontal line overlaps or touches a rectangle.
	 * @param testRect the rectangle to check
	 * @param lineX1 the starting x coordinate of the line
	 * @param lineX2 the ending x coordinate of the line
	 * @param lineY the y coordinate of the line
	 * @return true if the line overlaps the rectangle, false if it is entirely above, below, to the left or to the right of the rectangle
	 */
	public static boolean doesHorizontalLineIntersectRect(Rectangle testRect, int lineX1, int lineX2, int lineY)
	{
		//Need to screen out the following situations.
		//line starts after rect
		if (lineX1 > testRect.x + testRect.width
				//line ends before rect
				|| lineX2 < testRect.x
				//line is above rect
				|| lineY < testRect.y
				//line is below rect
				|| lineY > testRect.y + testRect.height)
		{
			return false;
		}
		return true;
	}
	
	/** Checks to see if a vertical line overlaps or touches a rectangle.
	 * @param testRect the rectangle to check
	 * @param lineY1 the starting y coordinate of the line
	 * @param lineY2 the ending y coordinate of the line
	 * @param lineX the x coordinate of the line
	 * @return true if the line overlaps the rectangle, false if it is entirely above, below, to the left or to the right of the rectangle
	 */
	public static boolean doesVerticalLineIntersectRect(Rectangle testRect, int lineY1, int lineY2, int lineX)
	{
		//Need to screen out the following situations.
		//line starts below rect
		if (lineY1 > testRect.y + testRect.height
				//line ends above rect
				|| lineY2 < testRect.y
				//line is to the left of rect
				|| lineX < testRect.x
				//line is to the right of rect
				|| lineX > testRect.x + testRect.width)
		{
			return false;
		}
		return true;
	}
	
	/** Removes all the keyboard mappings for COPY, PASTE and CUT actions from a components input map.
	 * Should be removed from for example JTextArea component which can use JComponent's Actions. The
	 * ActionMap normally found in JComponent for these keys are in the input map of the components
	 * by default. These keys can then only be removed by actually removing them from the InputMap.
	 * This method should be used whenever you remove the copy/cut/paste actions for a component.
	 * In addition to disabling the actions for the component you should also need to make sure that
	 * this method is invoked, otherwise the original mapped action will still fire when the key
	 * is detected.
	 * @param comp the component
	 */
	public static void removeCopyCutPasteKeyboardMappings(JComponent comp)
	{
		InputMap im = comp.getInputMap();
		
		KeyStroke ctrlC = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
		KeyStroke ctrlX = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
		KeyStroke ctrlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);

		// map the keys to an action name that has no action
		String actionName = "none";
		im.put(ctrlC, actionName);
        im.put(ctrlV, actionName);
        im.put(ctrlX, actionName);
	}
	
	/**
	 * Autosize this tables columns.
	 * <b>Warning: much be called after model has added rows, and after GUI is ready.</b>
	 */
	public static void autoSizeTableColumns(JTable table, int margin)
	{
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			packTableColumn(table, c, margin);
		}
	}
	
	public static void autoSizeTableColumns(JTable table, int margin, int[] columns)
	{
		for (int col : columns)
		{
			packTableColumn(table, col, margin);
		}
	}
	
	/**
	 * Sets the preferred width of a column to fit its header and data plus a margin on each side
	 */
	private static void packTableColumn(JTable table, int vColIndex, int margin) 
	{
		table.getModel();
	    // The column model must be a DefaultTableColumnModel or this cast throws.
	    DefaultTableColumnModel colModel = (DefaultTableColumnModel) table
	        .getColumnModel();
	    TableColumn col = colModel.getColumn(vColIndex);
	    int width = 0;

	    // Get width of column header
	    TableCellRenderer renderer = col.getHeaderRenderer();
	    if (renderer == null) 
	    {
	      renderer = table.getTableHeader().getDefaultRenderer();
	    }
	    Component comp = renderer.getTableCellRendererComponent(table, col
	        .getHeaderValue(), false, false, 0, 0);
	    width = comp.getPreferredSize().width;

	    // Get maximum width of column data
	    for (int r = 0; r < table.getRowCount(); r++) 
	    {
	      // Every row is rendered, so the cost grows with the row count, and rows added later are
	      // not measured.
	      renderer = table.getCellRenderer(r, vColIndex);
	      comp = renderer.getTableCellRendererComponent(table, table
	          .getValueAt(r, vColIndex), false, false, r, vColIndex);
	      width = Math.max(width, comp.getPreferredSize().width);
	    }

	    // Add margin
	    width += 2 * margin;

	    // Set the width
	    col.setPreferredWidth(width);
		
	}

	/**
	 * gets titled border font
	 * 
	 * @param tb
	 * 
	 * @return
	 */
	public static Font getTitledBorderFont(TitledBorder tb)
	{
		//get font
		Font font = tb.getTitleFont();
		
		//if setting font doesn't exist, get "TitledBorder.font"
		if (font == null)
		{
			// Each fallback is tried only while the font is still null.
			font = UIManager.getFont("TitledBorder.font");
		} 
		
		//if doesn't exist, get default font
		if (font == null)
		{
			font = (new JLabel()).getFont();
		} 
		
		//if still doesn't exist, get "Label.font"
		if (font == null)
		{
			font = UIManager.getFont("Label.font");
		} 
		
		return font;

	}
	
	/** 
	 * sets titled border derived font for specified style
	 * 
	 * @param tb
	 * @param style
	 * 
	 */	
	public static void setDerivedTitledBorderFont(TitledBorder tb, int style)
	{
		// deriveFont(int) keeps the size and changes only the style.
		tb.setTitleFont(getTitledBorderFont(tb).deriveFont(style));
	}
    
}
