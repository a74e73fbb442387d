/*
 * Holds a named set of print styling attributes as a per-instance map from attribute name to
 * AttributeValue, checked against a static name-to-type table and grouped by a static map from
 * StyleFeature to attribute names. Every instance starts from setupDefaults, and any later write
 * that differs from the stored value flags that entry as changed. Only flagged entries are written
 * by saveToRepository and exportItem. Readers rebuild values from strings through
 * setAttributeFromStringifiedValue, both in the list constructor and in importItem, so a stored
 * style comes back as the defaults plus its changed entries. The typed getters return null when a
 * name's registered type does not match, while intersectWith and getStyleChangeFrom compare two
 * styles attribute by attribute.
 */
package com.evvalio.ufs.printing.style;

import com.evvalio.common.ObjectUtil;
import com.evvalio.ufs.drawing.Alignment;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.model.drawingElement.StyledPrimitive;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Cloneable is what lets getDeepCopy call super.clone. Alignment supplies the ALIGN_LEFT,
 * ALIGN_TOP and ALIGN_CENTRE values used as defaults.
 */
public class Style
		implements Cloneable, Serializable, Alignment
{
	/**
	 * Per-instance map from attribute name to AttributeValue. It is replaced wholesale by
	 * setupDefaults and by getDeepCopy, so a copy never shares entries with its source.
	 */
	protected HashMap _styleAttributes;
	/**
	 * Shared by all instances: maps each attribute name to one of the Type constants. The typed
	 * getters and setters consult it before touching _styleAttributes, and a name with no entry
	 * here has no type.
	 */
	protected static HashMap _styleAttributeTypes;
	/**
	 * Shared by all instances: maps each StyleFeature to an ArrayList of attribute names. In the
	 * lists built here, each name appears under only one feature.
	 */
	protected static HashMap _featureMap;

	/**
	 * Element names for the nested structure that exportItem writes and importItem reads back, so
	 * both methods must use the same four names.
	 */
	public static final String ELEMENT_STYLE_ATTRIBUTES = "styleAttributes";
	public static final String ELEMENT_STYLE_ATTRIBUTE = "styleAttribute";
	public static final String ELEMENT_NAME = "name";
	public static final String ELEMENT_VALUE = "value";

	/**
	 * The string values, not the constant names, are the keys stored in _styleAttributes, written
	 * to the attribute_name column and exported. Changing a string would stop earlier saved or
	 * exported data from matching its attribute.
	 */
	public static final String TEXT_COLOUR = "TEXT_COLOUR";
	public static final String TEXT_TRANSPARENCY = "TEXT_TRANSPARENCY";
	public static final String TEXT_FONT_NAME = "TEXT_FONT_NAME";
	public static final String TEXT_FONT_BOLD = "TEXT_FONT_BOLD";
	public static final String TEXT_FONT_ITALIC = "TEXT_FONT_ITALIC";
	public static final String TEXT_FONT_UNDERLINED = "TEXT_FONT_UNDELINED";
	public static final String TEXT_FONT_SIZE = "TEXT_FONT_SIZE";
	public static final String TEXT_LINE_SPACING = "TEXT_LINE_SPACING";

	public static final String HORIZONTAL_ALIGNMENT = "HORIZONTAL_ALIGNMENT";
	public static final String VERTICAL_ALIGNMENT = "VERTICAL_ALIGNMENT";

	public static final String PADDING_TOP = "PADDING_TOP";
	public static final String PADDING_BOTTOM = "PADDING_BOTTOM";
	public static final String PADDING_LEFT = "PADDING_LEFT";
	public static final String PADDING_RIGHT = "PADDING_RIGHT";

	public static final String FILL_COLOUR = "FILL_COLOUR";
	public static final String FILL_TRANSPARENCY = "FILL_TRANSPARENCY";
	public static final String IS_NO_FILL = "IS_NO_FILL";

	public static final String LINE_COLOUR = "LINE_COLOUR";
	public static final String LINE_TRANSPARENCY = "LINE_TRANSPARENCY";
	public static final String IS_NO_LINE = "IS_NO_LINE";
	public static final String LINE_WIDTH = "LINE_WIDTH";
	public static final String LINE_STYLE = "LINE_STYLE";

	public static final String TABLE_NO_VERTICAL_GRID_LINES = "TABLE_NO_VERTICAL_GRID_LINES";
	public static final String TABLE_NO_HORIZONTAL_GRID_LINES = "TABLE_NO_HORIZONTAL_GRID_LINES";
	public static final String TABLE_NO_BORDER = "TABLE_NO_BORDER";
	public static final String TABLE_VERTICAL_GRID_LINE_STYLE = "TABLE_VERTICAL_GRID_LINE_STYLE";
	public static final String TABLE_VERTICAL_GRID_LINE_COLOUR = "TABLE_VERTICAL_GRID_LINE_COLOUR";
	public static final String TABLE_VERTICAL_GRID_LINE_TRANSPARENCY = "TABLE_VERTICAL_GRID_LINE_TRANSPARENCY";
	public static final String TABLE_VERTICAL_GRID_LINE_WIDTH = "TABLE_VERTICAL_GRID_LINE_WIDTH";
	public static final String TABLE_HORIZONTAL_GRID_LINE_STYLE = "TABLE_HORIZONTAL_GRID_LINE_STYLE";
	public static final String TABLE_HORIZONTAL_GRID_LINE_COLOUR = "TABLE_HORIZONTAL_GRID_LINE_COLOUR";
	public static final String TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY = "TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY";
	public static final String TABLE_HORIZONTAL_GRID_LINE_WIDTH = "TABLE_HORIZONTAL_GRID_LINE_WIDTH";
	public static final String TABLE_BORDER_LINE_STYLE = "TABLE_BORDER_LINE_STYLE";
	public static final String TABLE_BORDER_LINE_COLOUR = "TABLE_BORDER_LINE_COLOUR";
	public static final String TABLE_BORDER_LINE_TRANSPARENCY = "TABLE_BORDER_LINE_TRANSPARENCY";
	public static final String TABLE_BORDER_LINE_WIDTH = "TABLE_BORDER_LINE_WIDTH";
	public static final String TABLE_CELL_PADDING_TOP = "TABLE_CELL_PADDING_TOP";
	public static final String TABLE_CELL_PADDING_BOTTOM = "TABLE_CELL_PADDING_BOTTOM";
	public static final String TABLE_CELL_PADDING_LEFT = "TABLE_CELL_PADDING_LEFT";
	public static final String TABLE_CELL_PADDING_RIGHT = "TABLE_CELL_PADDING_RIGHT";

	public static final String TABLE_HEADER_NO_FILL = "TABLE_HEADER_NO_FILL";
	public static final String TABLE_HEADER_TEXT_COLOUR = "TABLE_HEADER_TEXT_COLOUR";
	public static final String TABLE_HEADER_TEXT_TRANSPARENCY = "TABLE_HEADER_TEXT_TRANSPARENCY";
	public static final String TABLE_HEADER_TEXT_FONT_NAME = "TABLE_HEADER_TEXT_FONT_NAME";
	public static final String TABLE_HEADER_TEXT_FONT_BOLD = "TABLE_HEADER_TEXT_FONT_BOLD";
	public static final String TABLE_HEADER_TEXT_FONT_ITALIC = "TABLE_HEADER_TEXT_FONT_ITALIC";
	public static final String TABLE_HEADER_TEXT_FONT_UNDERLINED = "TABLE_HEADER_TEXT_FONT_UNDERLINED";
	public static final String TABLE_HEADER_TEXT_FONT_SIZE = "TABLE_HEADER_TEXT_FONT_SIZE";
	public static final String TABLE_HEADER_TEXT_HORIZ_ALIGNMENT = "TABLE_HEADER_TEXT_HORIZ_ALIGNMENT";
	public static final String TABLE_HEADER_TEXT_VERT_ALIGNMENT = "TABLE_HEADER_TEXT_VERT_ALIGNMENT";
	public static final String TABLE_HEADER_FILL_COLOUR = "TABLE_HEADER_FILL_COLOUR";
	public static final String TABLE_HEADER_FILL_TRANSPARENCY = "TABLE_HEADER_FILL_TRANSPARENCY";
	public static final String TABLE_HEADER_SEPARATOR_LINE_STYLE = "TABLE_HEADER_SEPARATOR_LINE_STYLE";
	public static final String TABLE_HEADER_SEPARATOR_LINE_COLOUR = "TABLE_HEADER_SEPARATOR_LINE_COLOUR";
	public static final String TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY = "TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY";
	public static final String TABLE_HEADER_SEPARATOR_LINE_WIDTH = "TABLE_HEADER_SEPARATOR_LINE_WIDTH";
	public static final String TABLE_HEADER_HEIGHT = "TABLE_HEADER_HEIGHT";

	public static final String TABLE_ROW_TEXT_COLOUR = "TABLE_ROW_TEXT_COLOUR";
	public static final String TABLE_ROW_TEXT_TRANSPARENCY = "TABLE_ROW_TEXT_TRANSPARENCY";
	public static final String TABLE_ROW_TEXT_FONT_NAME = "TABLE_ROW_TEXT_FONT_NAME";
	public static final String TABLE_ROW_TEXT_FONT_BOLD = "TABLE_ROW_TEXT_FONT_BOLD";
	public static final String TABLE_ROW_TEXT_FONT_ITALIC = "TABLE_ROW_TEXT_FONT_ITALIC";
	public static final String TABLE_ROW_TEXT_FONT_UNDERLINED = "TABLE_ROW_TEXT_FONT_UNDERLINED";
	public static final String TABLE_ROW_TEXT_FONT_SIZE = "TABLE_ROW_TEXT_FONT_SIZE";
	public static final String TABLE_ROW_TEXT_HORIZ_ALIGNMENT = "TABLE_ROW_TEXT_HORIZ_ALIGNMENT";
	public static final String TABLE_ROW_TEXT_VERT_ALIGNMENT = "TABLE_ROW_TEXT_VERT_ALIGNMENT";
	public static final String TABLE_ROW_NO_FILL = "TABLE_ROW_NO_FILL";
	public static final String TABLE_ROW_FILL_COLOUR = "TABLE_ROW_FILL_COLOUR";
	public static final String TABLE_ROW_FILL_TRANSPARENCY = "TABLE_ROW_FILL_TRANSPARENCY";
	public static final String TABLE_ROW_IS_STRIPING = "TABLE_ROW_IS_STRIPING";
	public static final String TABLE_ROW_STRIPE_FILL_COLOUR = "TABLE_ROW_STRIPE_FILL_COLOUR";
	public static final String TABLE_ROW_STRIPE_FILL_TRANSPARENCY = "TABLE_ROW_STRIPE_FILL_TRANSPARENCY";
	public static final String TABLE_ROW_HEIGHT = "TABLE_ROW_HEIGHT";

	public static final String CHECK_BOX_IS_NO_FILL = "CHECK_BOX_IS_NO_FILL";
	public static final String CHECK_BOX_FILL_COLOUR = "CHECK_BOX_FILL_COLOUR";
	public static final String CHECK_BOX_FILL_TRANSPARENCY = "CHECK_BOX_FILL_TRANSPARENCY";
	public static final String CHECK_BOX_LINE_COLOUR = "CHECK_BOX_LINE_COLOUR";
	public static final String CHECK_BOX_LINE_TRANSPARENCY = "CHECK_BOX_LINE_TRANSPARENCY";
	public static final String CHECK_BOX_LINE_WIDTH = "CHECK_BOX_LINE_WIDTH";

	public static final String TICK_LIST_TEXT_POSITION = "TICK_LIST_TEXT_POSITION";
	public static final String TICK_LIST_X_GAP = "TICK_LIST_X_GAP";
	public static final String TICK_LIST_Y_GAP = "TICK_LIST_Y_GAP";
	public static final String TICK_LIST_ORIENTATION = "TICK_LIST_ORIENTATION";
	public static final String TICK_LIST_NUM_COLS = "TICK_LIST_NUM_COLS";

	public static final String INPUT_TEXT_FIELD_BOX_STYLE = "INPUT_TEXT_FIELD_BOX_STYLE";
	public static final String INPUT_TEXT_FIELD_NUM_CHARS = "INPUT_TEXT_FIELD_NUM_CHARS";
	public static final String BAR_COLOUR = "BAR_COLOUR";

	/**
	 * Values for TICK_LIST_TEXT_POSITION; the default is TEXT_TO_RIGHT.
	 */
	public static final int TEXT_TO_LEFT = 0;
	public static final int TEXT_TO_RIGHT = 1;

	/**
	 * Values for TICK_LIST_ORIENTATION; the default is ORIENTATION_VERTICAL.
	 */
	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	/**
	 * Types must be registered before any instance is built, because setupDefaults uses the typed
	 * setters, and those store nothing for a name with no registered type.
	 */
	static
	{
		setupTypes();
		buildFeatureMap();
	}

	/**
	 * Gives a style holding every default, with no entry flagged as changed.
	 */
	public Style()
	{
		setupDefaults();
	}

	/**
	 * Applies each StyleAVPair on top of the defaults, so only pairs that differ from a default
	 * get flagged. For example, ("TEXT_FONT_SIZE", "12") replaces the default 10 and is flagged,
	 * while "10" leaves the entry unflagged. Every element must be a StyleAVPair whose name has a
	 * registered type.
	 */
	public Style(ArrayList styleTrios)
	{
		setupDefaults();

		if (styleTrios != null)
		{
			Iterator iter = styleTrios.iterator();

			while (iter.hasNext())
			{
				StyleAVPair styleAVPair = (StyleAVPair) iter.next();
				String name = styleAVPair.name;
				String value = styleAVPair.value;

				setAttributeFromStringifiedValue(name, value);
			}
		}
	}

	/**
	 * Starts from the defaults and then copies the template's values one by one. An entry is
	 * flagged changed only where the template's value differs from the default, whatever the
	 * template's own flags were.
	 */
	public Style(Style templateStyle)
	{
		setupDefaults();

		// The template's key set is walked directly, so templateStyle must not be null.
		Iterator iter = templateStyle.getAttributeNames().iterator();

		while (iter.hasNext())
		{
			String key = (String) iter.next();
			setAttributeValue(key, templateStyle.getAttributeValue(key));
		}
	}

	/**
	 * Builds a new attribute map holding the starting value for each attribute. Values stored here
	 * are first entries, so none of them is flagged changed.
	 */
	private void setupDefaults()
	{
		// A new map, so calling this again discards all earlier values and change flags.
		_styleAttributes = new HashMap();

		// Text
		setAttributeValue(TEXT_COLOUR, new Color(0, 0, 0));
		// 255 is the alpha that getColourPlusTransparency applies, so the default text is fully
		// opaque.
		setIntegerAttributeValue(TEXT_TRANSPARENCY, 255);
		setAttributeValue(TEXT_FONT_NAME, "Arial");
		setBooleanAttributeValue(TEXT_FONT_BOLD, false);
		setBooleanAttributeValue(TEXT_FONT_ITALIC, false);
		setBooleanAttributeValue(TEXT_FONT_UNDERLINED, false);
		setIntegerAttributeValue(TEXT_FONT_SIZE, 10);
		setFloatAttributeValue(TEXT_LINE_SPACING, 1.0f);

		// Alignment
		setIntegerAttributeValue(HORIZONTAL_ALIGNMENT, ALIGN_LEFT);
		setIntegerAttributeValue(VERTICAL_ALIGNMENT, ALIGN_TOP);

		// Padding
		setIntegerAttributeValue(PADDING_TOP, 0);
		setIntegerAttributeValue(PADDING_BOTTOM, 0);
		// Padding defaults to 5 on the left and right and 0 above and below, which getPadding
		// turns into Insets(0, 5, 0, 5).
		setIntegerAttributeValue(PADDING_LEFT, 5);
		setIntegerAttributeValue(PADDING_RIGHT, 5);

		// Fill
		setAttributeValue(FILL_COLOUR, new Color(165, 165, 215));
		setIntegerAttributeValue(FILL_TRANSPARENCY, 255);
		// Fill starts disabled while still carrying a fill colour of its own.
		setBooleanAttributeValue(IS_NO_FILL, true);

		// Line
		setAttributeValue(LINE_COLOUR, new Color(0, 0, 0));
		setIntegerAttributeValue(LINE_TRANSPARENCY, 255);
		setBooleanAttributeValue(IS_NO_LINE, false);
		setIntegerAttributeValue(LINE_WIDTH, 1);
		setIntegerAttributeValue(LINE_STYLE, LineStyle.PLAIN);

		// Table features
		setBooleanAttributeValue(TABLE_NO_VERTICAL_GRID_LINES, false);
		setBooleanAttributeValue(TABLE_NO_HORIZONTAL_GRID_LINES, false);
		setBooleanAttributeValue(TABLE_NO_BORDER, false);
		setIntegerAttributeValue(TABLE_VERTICAL_GRID_LINE_STYLE, LineStyle.PLAIN);
		setAttributeValue(TABLE_VERTICAL_GRID_LINE_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_VERTICAL_GRID_LINE_TRANSPARENCY, 255);
		setIntegerAttributeValue(TABLE_VERTICAL_GRID_LINE_WIDTH, 1);
		setIntegerAttributeValue(TABLE_HORIZONTAL_GRID_LINE_STYLE, LineStyle.PLAIN);
		setAttributeValue(TABLE_HORIZONTAL_GRID_LINE_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY, 255);
		setIntegerAttributeValue(TABLE_HORIZONTAL_GRID_LINE_WIDTH, 1);
		setIntegerAttributeValue(TABLE_BORDER_LINE_STYLE, LineStyle.PLAIN);
		setAttributeValue(TABLE_BORDER_LINE_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_BORDER_LINE_TRANSPARENCY, 255);
		// The table border defaults to width 2, while the grid lines default to width 1.
		setIntegerAttributeValue(TABLE_BORDER_LINE_WIDTH, 2);
		setIntegerAttributeValue(TABLE_CELL_PADDING_TOP, 5);
		setIntegerAttributeValue(TABLE_CELL_PADDING_BOTTOM, 5);
		setIntegerAttributeValue(TABLE_CELL_PADDING_LEFT, 5);
		setIntegerAttributeValue(TABLE_CELL_PADDING_RIGHT, 5);

		setBooleanAttributeValue(TABLE_HEADER_NO_FILL, false);
		setAttributeValue(TABLE_HEADER_TEXT_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_HEADER_TEXT_TRANSPARENCY, 255);
		setAttributeValue(TABLE_HEADER_TEXT_FONT_NAME, "Arial");
		setBooleanAttributeValue(TABLE_HEADER_TEXT_FONT_BOLD, false);
		setBooleanAttributeValue(TABLE_HEADER_TEXT_FONT_ITALIC, false);
		setBooleanAttributeValue(TABLE_HEADER_TEXT_FONT_UNDERLINED, false);
		setIntegerAttributeValue(TABLE_HEADER_TEXT_FONT_SIZE, 10);
		setIntegerAttributeValue(TABLE_HEADER_TEXT_HORIZ_ALIGNMENT, ALIGN_CENTRE);
		setIntegerAttributeValue(TABLE_HEADER_TEXT_VERT_ALIGNMENT, ALIGN_CENTRE);
		setAttributeValue(TABLE_HEADER_FILL_COLOUR, new Color(165, 165, 215));
		setIntegerAttributeValue(TABLE_HEADER_FILL_TRANSPARENCY, 255);
		setIntegerAttributeValue(TABLE_HEADER_SEPARATOR_LINE_STYLE, LineStyle.PLAIN);
		setAttributeValue(TABLE_HEADER_SEPARATOR_LINE_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY, 255);
		setIntegerAttributeValue(TABLE_HEADER_SEPARATOR_LINE_WIDTH, 2);
		setIntegerAttributeValue(TABLE_HEADER_HEIGHT, 20);

		setBooleanAttributeValue(TABLE_ROW_NO_FILL, false);
		// Striping is on by default, with TABLE_ROW_STRIPE_FILL_COLOUR set next to the plain
		// TABLE_ROW_FILL_COLOUR.
		setBooleanAttributeValue(TABLE_ROW_IS_STRIPING, true);
		setAttributeValue(TABLE_ROW_TEXT_COLOUR, Color.black);
		setIntegerAttributeValue(TABLE_ROW_TEXT_TRANSPARENCY, 255);
		setAttributeValue(TABLE_ROW_TEXT_FONT_NAME, "Arial");
		setBooleanAttributeValue(TABLE_ROW_TEXT_FONT_BOLD, false);
		setBooleanAttributeValue(TABLE_ROW_TEXT_FONT_ITALIC, false);
		setBooleanAttributeValue(TABLE_ROW_TEXT_FONT_UNDERLINED, false);
		setIntegerAttributeValue(TABLE_ROW_TEXT_FONT_SIZE, 10);
		setIntegerAttributeValue(TABLE_ROW_TEXT_HORIZ_ALIGNMENT, ALIGN_LEFT);
		setIntegerAttributeValue(TABLE_ROW_TEXT_VERT_ALIGNMENT, ALIGN_CENTRE);
		setAttributeValue(TABLE_ROW_FILL_COLOUR, new Color(233, 239, 175));
		setIntegerAttributeValue(TABLE_ROW_FILL_TRANSPARENCY, 255);
		setAttributeValue(TABLE_ROW_STRIPE_FILL_COLOUR, new Color(225, 233, 147));
		setIntegerAttributeValue(TABLE_ROW_STRIPE_FILL_TRANSPARENCY, 255);
		setIntegerAttributeValue(TABLE_ROW_HEIGHT, 20);

		setBooleanAttributeValue(CHECK_BOX_IS_NO_FILL, false);
		setAttributeValue(CHECK_BOX_FILL_COLOUR, Color.white);
		setIntegerAttributeValue(CHECK_BOX_FILL_TRANSPARENCY, 255);
		setAttributeValue(CHECK_BOX_LINE_COLOUR, Color.black);
		setIntegerAttributeValue(CHECK_BOX_LINE_TRANSPARENCY, 255);
		setIntegerAttributeValue(CHECK_BOX_LINE_WIDTH, 1);

		setIntegerAttributeValue(TICK_LIST_TEXT_POSITION, TEXT_TO_RIGHT);
		setIntegerAttributeValue(TICK_LIST_X_GAP, 5);
		setIntegerAttributeValue(TICK_LIST_Y_GAP, 5);
		setIntegerAttributeValue(TICK_LIST_ORIENTATION, ORIENTATION_VERTICAL);
		setIntegerAttributeValue(TICK_LIST_NUM_COLS, 1);

		setIntegerAttributeValue(INPUT_TEXT_FIELD_BOX_STYLE, TextFieldBoxStyle.PLAIN);
		setIntegerAttributeValue(INPUT_TEXT_FIELD_NUM_CHARS, 20);

		setAttributeValue(BAR_COLOUR, Color.black);
	}

	/**
	 * Registers the type of each attribute name. The null check makes repeated calls do nothing,
	 * so the table is filled only once for all instances.
	 */
	private static void setupTypes()
	{
		if (_styleAttributeTypes == null)
		{
			_styleAttributeTypes = new HashMap();

			// Each name registered here needs a value in setupDefaults of the same kind. The typed
			// getters cast the stored object to that kind and dereference the map entry.
			setColorAttributeType(TEXT_COLOUR);
			setIntegerAttributeType(TEXT_TRANSPARENCY);
			setStringAttributeType(TEXT_FONT_NAME);
			setBooleanAttributeType(TEXT_FONT_BOLD);
			setBooleanAttributeType(TEXT_FONT_ITALIC);
			setBooleanAttributeType(TEXT_FONT_UNDERLINED);
			setIntegerAttributeType(TEXT_FONT_SIZE);
			setFloatAttributeType(TEXT_LINE_SPACING);

			setIntegerAttributeType(HORIZONTAL_ALIGNMENT);
			setIntegerAttributeType(VERTICAL_ALIGNMENT);

			setIntegerAttributeType(PADDING_TOP);
			setIntegerAttributeType(PADDING_BOTTOM);
			setIntegerAttributeType(PADDING_LEFT);
			setIntegerAttributeType(PADDING_RIGHT);

			setColorAttributeType(FILL_COLOUR);
			setIntegerAttributeType(FILL_TRANSPARENCY);
			setBooleanAttributeType(IS_NO_FILL);

			setColorAttributeType(LINE_COLOUR);
			setIntegerAttributeType(LINE_TRANSPARENCY);
			setBooleanAttributeType(IS_NO_LINE);
			setIntegerAttributeType(LINE_WIDTH);
			setIntegerAttributeType(LINE_STYLE);

			// table features
			setBooleanAttributeType(TABLE_NO_VERTICAL_GRID_LINES);
			setBooleanAttributeType(TABLE_NO_HORIZONTAL_GRID_LINES);
			setBooleanAttributeType(TABLE_NO_BORDER);
			setIntegerAttributeType(TABLE_VERTICAL_GRID_LINE_STYLE);
			setColorAttributeType(TABLE_VERTICAL_GRID_LINE_COLOUR);
			setIntegerAttributeType(TABLE_VERTICAL_GRID_LINE_TRANSPARENCY);
			setIntegerAttributeType(TABLE_VERTICAL_GRID_LINE_WIDTH);
			setIntegerAttributeType(TABLE_HORIZONTAL_GRID_LINE_STYLE);
			setColorAttributeType(TABLE_HORIZONTAL_GRID_LINE_COLOUR);
			setIntegerAttributeType(TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY);
			setIntegerAttributeType(TABLE_HORIZONTAL_GRID_LINE_WIDTH);
			setIntegerAttributeType(TABLE_BORDER_LINE_STYLE);
			setColorAttributeType(TABLE_BORDER_LINE_COLOUR);
			setIntegerAttributeType(TABLE_BORDER_LINE_TRANSPARENCY);
			setIntegerAttributeType(TABLE_BORDER_LINE_WIDTH);
			setIntegerAttributeType(TABLE_CELL_PADDING_TOP);
			setIntegerAttributeType(TABLE_CELL_PADDING_BOTTOM);
			setIntegerAttributeType(TABLE_CELL_PADDING_LEFT);
			setIntegerAttributeType(TABLE_CELL_PADDING_RIGHT);

			setBooleanAttributeType(TABLE_HEADER_NO_FILL);
			setColorAttributeType(TABLE_HEADER_TEXT_COLOUR);
			setIntegerAttributeType(TABLE_HEADER_TEXT_TRANSPARENCY);
			setStringAttributeType(TABLE_HEADER_TEXT_FONT_NAME);
			setBooleanAttributeType(TABLE_HEADER_TEXT_FONT_BOLD);
			setBooleanAttributeType(TABLE_HEADER_TEXT_FONT_ITALIC);
			setBooleanAttributeType(TABLE_HEADER_TEXT_FONT_UNDERLINED);
			setIntegerAttributeType(TABLE_HEADER_TEXT_FONT_SIZE);
			setIntegerAttributeType(TABLE_HEADER_TEXT_HORIZ_ALIGNMENT);
			setIntegerAttributeType(TABLE_HEADER_TEXT_VERT_ALIGNMENT);
			setColorAttributeType(TABLE_HEADER_FILL_COLOUR);
			setIntegerAttributeType(TABLE_HEADER_FILL_TRANSPARENCY);
			setIntegerAttributeType(TABLE_HEADER_SEPARATOR_LINE_STYLE);
			setColorAttributeType(TABLE_HEADER_SEPARATOR_LINE_COLOUR);
			setIntegerAttributeType(TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY);
			setIntegerAttributeType(TABLE_HEADER_SEPARATOR_LINE_WIDTH);
			setIntegerAttributeType(TABLE_HEADER_HEIGHT);

			setBooleanAttributeType(TABLE_ROW_NO_FILL);
			setBooleanAttributeType(TABLE_ROW_IS_STRIPING);
			setColorAttributeType(TABLE_ROW_TEXT_COLOUR);
			setIntegerAttributeType(TABLE_ROW_TEXT_TRANSPARENCY);
			setStringAttributeType(TABLE_ROW_TEXT_FONT_NAME);
			setBooleanAttributeType(TABLE_ROW_TEXT_FONT_BOLD);
			setBooleanAttributeType(TABLE_ROW_TEXT_FONT_ITALIC);
			setBooleanAttributeType(TABLE_ROW_TEXT_FONT_UNDERLINED);
			setIntegerAttributeType(TABLE_ROW_TEXT_FONT_SIZE);
			setIntegerAttributeType(TABLE_ROW_TEXT_HORIZ_ALIGNMENT);
			setIntegerAttributeType(TABLE_ROW_TEXT_VERT_ALIGNMENT);
			setColorAttributeType(TABLE_ROW_FILL_COLOUR);
			setIntegerAttributeType(TABLE_ROW_FILL_TRANSPARENCY);
			setColorAttributeType(TABLE_ROW_STRIPE_FILL_COLOUR);
			setIntegerAttributeType(TABLE_ROW_STRIPE_FILL_TRANSPARENCY);
			setIntegerAttributeType(TABLE_ROW_HEIGHT);

			// check box
			setBooleanAttributeType(CHECK_BOX_IS_NO_FILL);
			setColorAttributeType(CHECK_BOX_FILL_COLOUR);
			setIntegerAttributeType(CHECK_BOX_FILL_TRANSPARENCY);
			setColorAttributeType(CHECK_BOX_LINE_COLOUR);
			setIntegerAttributeType(CHECK_BOX_LINE_TRANSPARENCY);
			setIntegerAttributeType(CHECK_BOX_LINE_WIDTH);

			// tick list
			setIntegerAttributeType(TICK_LIST_TEXT_POSITION);
			setIntegerAttributeType(TICK_LIST_X_GAP);
			setIntegerAttributeType(TICK_LIST_Y_GAP);
			setIntegerAttributeType(TICK_LIST_ORIENTATION);
			setIntegerAttributeType(TICK_LIST_NUM_COLS);

			// Text input fields
			setIntegerAttributeType(INPUT_TEXT_FIELD_BOX_STYLE);
			setIntegerAttributeType(INPUT_TEXT_FIELD_NUM_CHARS);

			setColorAttributeType(BAR_COLOUR);
		}
	}

	/**
	 * Groups attribute names under StyleFeature keys so that intersectWith can work one feature at
	 * a time. As with setupTypes, the null check makes the build happen once.
	 */
	private static void buildFeatureMap()
	{
		if (_featureMap == null)
		{
			_featureMap = new HashMap();

			// Each feature gets its own new list, so the lists stored in the map are never shared
			// between features.
			ArrayList featureList = new ArrayList();

			// Text
			featureList.add(TEXT_COLOUR);
			featureList.add(TEXT_TRANSPARENCY);
			featureList.add(TEXT_FONT_NAME);
			featureList.add(TEXT_FONT_BOLD);
			featureList.add(TEXT_FONT_ITALIC);
			featureList.add(TEXT_FONT_UNDERLINED);
			featureList.add(TEXT_FONT_SIZE);
			featureList.add(TEXT_LINE_SPACING);
			_featureMap.put(StyleFeature.TEXT, featureList);

			// Alignment
			featureList = new ArrayList();
			featureList.add(HORIZONTAL_ALIGNMENT);
			_featureMap.put(StyleFeature.ALIGNMENT_LEFT_RIGHT, featureList);

			featureList = new ArrayList();
			featureList.add(VERTICAL_ALIGNMENT);
			_featureMap.put(StyleFeature.ALIGNMENT_TOP_BOTTOM, featureList);

			// Padding
			featureList = new ArrayList();

			featureList.add(PADDING_TOP);
			featureList.add(PADDING_BOTTOM);
			featureList.add(PADDING_LEFT);
			featureList.add(PADDING_RIGHT);
			_featureMap.put(StyleFeature.PADDING, featureList);

			// Fill
			featureList = new ArrayList();
			featureList.add(FILL_COLOUR);
			featureList.add(FILL_TRANSPARENCY);
			featureList.add(IS_NO_FILL);
			_featureMap.put(StyleFeature.FILL, featureList);

			// Line
			featureList = new ArrayList();
			featureList.add(LINE_COLOUR);
			featureList.add(LINE_TRANSPARENCY);
			featureList.add(IS_NO_LINE);
			featureList.add(LINE_WIDTH);
			featureList.add(LINE_STYLE);
			_featureMap.put(StyleFeature.LINE, featureList);

			// TABLE
			featureList = new ArrayList();

			// Grid, border, cell padding, header and row settings all sit under the single TABLE
			// feature, so intersectWith treats them as one group.
			featureList.add(TABLE_NO_VERTICAL_GRID_LINES);
			featureList.add(TABLE_NO_HORIZONTAL_GRID_LINES);
			featureList.add(TABLE_NO_BORDER);
			featureList.add(TABLE_VERTICAL_GRID_LINE_STYLE);
			featureList.add(TABLE_VERTICAL_GRID_LINE_COLOUR);
			featureList.add(TABLE_VERTICAL_GRID_LINE_TRANSPARENCY);
			featureList.add(TABLE_VERTICAL_GRID_LINE_WIDTH);
			featureList.add(TABLE_HORIZONTAL_GRID_LINE_STYLE);
			featureList.add(TABLE_HORIZONTAL_GRID_LINE_COLOUR);
			featureList.add(TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY);
			featureList.add(TABLE_HORIZONTAL_GRID_LINE_WIDTH);
			featureList.add(TABLE_BORDER_LINE_STYLE);
			featureList.add(TABLE_BORDER_LINE_COLOUR);
			featureList.add(TABLE_BORDER_LINE_TRANSPARENCY);
			featureList.add(TABLE_BORDER_LINE_WIDTH);
			featureList.add(TABLE_CELL_PADDING_TOP);
			featureList.add(TABLE_CELL_PADDING_BOTTOM);
			featureList.add(TABLE_CELL_PADDING_LEFT);
			featureList.add(TABLE_CELL_PADDING_RIGHT);

			featureList.add(TABLE_HEADER_NO_FILL);
			featureList.add(TABLE_HEADER_TEXT_COLOUR);
			featureList.add(TABLE_HEADER_TEXT_TRANSPARENCY);
			featureList.add(TABLE_HEADER_TEXT_FONT_NAME);
			featureList.add(TABLE_HEADER_TEXT_FONT_BOLD);
			featureList.add(TABLE_HEADER_TEXT_FONT_ITALIC);
			featureList.add(TABLE_HEADER_TEXT_FONT_UNDERLINED);
			featureList.add(TABLE_HEADER_TEXT_FONT_SIZE);
			featureList.add(TABLE_HEADER_TEXT_HORIZ_ALIGNMENT);
			featureList.add(TABLE_HEADER_TEXT_VERT_ALIGNMENT);
			featureList.add(TABLE_HEADER_FILL_COLOUR);
			featureList.add(TABLE_HEADER_FILL_TRANSPARENCY);
			featureList.add(TABLE_HEADER_SEPARATOR_LINE_STYLE);
			featureList.add(TABLE_HEADER_SEPARATOR_LINE_COLOUR);
			featureList.add(TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY);
			featureList.add(TABLE_HEADER_SEPARATOR_LINE_WIDTH);
			featureList.add(TABLE_HEADER_HEIGHT);

			featureList.add(TABLE_ROW_NO_FILL);
			featureList.add(TABLE_ROW_IS_STRIPING);
			featureList.add(TABLE_ROW_TEXT_COLOUR);
			featureList.add(TABLE_ROW_TEXT_TRANSPARENCY);
			featureList.add(TABLE_ROW_TEXT_FONT_NAME);
			featureList.add(TABLE_ROW_TEXT_FONT_BOLD);
			featureList.add(TABLE_ROW_TEXT_FONT_ITALIC);
			featureList.add(TABLE_ROW_TEXT_FONT_UNDERLINED);
			featureList.add(TABLE_ROW_TEXT_FONT_SIZE);
			featureList.add(TABLE_ROW_TEXT_HORIZ_ALIGNMENT);
			featureList.add(TABLE_ROW_TEXT_VERT_ALIGNMENT);
			featureList.add(TABLE_ROW_FILL_COLOUR);
			featureList.add(TABLE_ROW_FILL_TRANSPARENCY);
			featureList.add(TABLE_ROW_STRIPE_FILL_COLOUR);
			featureList.add(TABLE_ROW_STRIPE_FILL_TRANSPARENCY);
			featureList.add(TABLE_ROW_HEIGHT);

			_featureMap.put(StyleFeature.TABLE, featureList);

			// Check Box
			featureList = new ArrayList();
			featureList.add(CHECK_BOX_IS_NO_FILL);
			featureList.add(CHECK_BOX_FILL_COLOUR);
			featureList.add(CHECK_BOX_FILL_TRANSPARENCY);
			featureList.add(CHECK_BOX_LINE_COLOUR);
			featureList.add(CHECK_BOX_LINE_TRANSPARENCY);
			featureList.add(CHECK_BOX_LINE_WIDTH);

			_featureMap.put(StyleFeature.CHECK_BOX, featureList);

			// Tick List
			featureList = new ArrayList();
			featureList.add(TICK_LIST_TEXT_POSITION);
			featureList.add(TICK_LIST_X_GAP);
			featureList.add(TICK_LIST_Y_GAP);
			featureList.add(TICK_LIST_ORIENTATION);
			featureList.add(TICK_LIST_NUM_COLS);
			_featureMap.put(StyleFeature.TICK_LIST, featureList);

			// Input Text Field
			featureList = new ArrayList();
			featureList.add(INPUT_TEXT_FIELD_BOX_STYLE);
			featureList.add(INPUT_TEXT_FIELD_NUM_CHARS);

			_featureMap.put(StyleFeature.INPUT_TEXT_FIELD, featureList);

			// Bar Code
			featureList = new ArrayList();
			featureList.add(BAR_COLOUR);

			_featureMap.put(StyleFeature.BAR_CODE, featureList);
		}
	}

	/**
	 * Turns a stored string back into the typed object for a name and stores it through
	 * setAttributeValue, so a value differing from the current one is flagged. The name must have
	 * a registered type, because the type is dereferenced before any branch is taken.
	 */
	private void setAttributeFromStringifiedValue(String name, String value)
	{
		String type = (String) _styleAttributeTypes.get(name);
		Object attrValue = null;

		if (type.equals(Type.INTEGER))
		{
			// A null or non-numeric string makes the Integer constructor throw
			// NumberFormatException.
			attrValue = new Integer(value);
		}
		else if (type.equals(Type.COLOUR))
		{
			// Reverses getDBValueForAttribute. Black is stored as -16777216, which parseInt
			// accepts, and Color(int) ignores the top byte, so the colour comes back opaque.
			attrValue = new Color(Integer.parseInt(value));
		}
		else if (type.equals(Type.BOOLEAN))
		{
			// Boolean.valueOf yields true only for "true" in any case. Every other string, and
			// null, gives false.
			attrValue = Boolean.valueOf(value);
		}
		else if (type.equals(Type.FLOAT))
		{
			attrValue = new Float(value);
		}
		else
		{
			// The remaining case is STRING, so font names are stored as given.
			attrValue = value;
		}

		setAttributeValue(name, attrValue);
	}

	private Collection getAttributeNames()
	{
		return _styleAttributes.keySet();
	}

	/**
	 * The first write for a name creates an unflagged entry. A later write marks the entry changed
	 * only if the new value differs according to ObjectUtil.areObjectsEqual. The flag is never
	 * cleared here, so writing the old value back later leaves it set. No type check is made,
	 * which is why the colour and font-name defaults go through this method.
	 */
	public void setAttributeValue(String attributeName, Object attributeValue)
	{
		AttributeValue lastSavedObject = (AttributeValue) _styleAttributes.get(attributeName);

		if (lastSavedObject == null)
		{
			_styleAttributes.put(attributeName, new AttributeValue(attributeValue));
		}
		else
		{
			if (!ObjectUtil.areObjectsEqual(lastSavedObject.getValue(), attributeValue))
			{
				lastSavedObject.setValue(attributeValue);
				lastSavedObject.setChanged(true);
			}
		}
	}

	/**
	 * The name must already have an entry, because the map lookup result is dereferenced without a
	 * check.
	 */
	public Object getAttributeValue(String attributeName)
	{
		return ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
	}


	/**
	 * Type constants are compared by reference. This works because _styleAttributeTypes only ever
	 * stores the Type constants themselves. An unregistered or differently typed name gives null,
	 * while a registered name with no entry would fail on the dereference.
	 */
	public Color getColorAttributeValue(String attributeName)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.COLOUR)
		{
			return (Color) ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
		}
		else
		{
			return null;
		}
	}

	public String getStringAttributeValue(String attributeName)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.STRING)
		{
			return (String) ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * A name whose registered type is not INTEGER is silently ignored. For example, passing
	 * TEXT_COLOUR here leaves the colour unchanged.
	 */
	public void setIntegerAttributeValue(String attributeName, int attributeValue)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.INTEGER)
		{
			setAttributeValue(attributeName, new Integer(attributeValue));
		}
	}

	public Integer getIntegerAttributeValue(String attributeName)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.INTEGER)
		{
			return (Integer) ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Same rule as the integer setter: nothing is stored unless the name is registered as FLOAT,
	 * which is the case only for TEXT_LINE_SPACING.
	 */
	public void setFloatAttributeValue(String attributeName, float attributeValue)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.FLOAT)
		{
			setAttributeValue(attributeName, new Float(attributeValue));
		}
	}

	public Float getFloatAttributeValue(String attributeName)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.FLOAT)
		{
			return (Float) ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Stores nothing unless the name is registered as BOOLEAN, and then goes through
	 * setAttributeValue, so change flagging still applies.
	 */
	public void setBooleanAttributeValue(String attributeName, boolean attributeValue)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.BOOLEAN)
		{
			setAttributeValue(attributeName, new Boolean(attributeValue));
		}
	}

	public Boolean getBooleanAttributeValue(String attributeName)
	{

		if (_styleAttributeTypes.get(attributeName) == Type.BOOLEAN)
		{
			return (Boolean) ((AttributeValue) _styleAttributes.get(attributeName)).getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Behaves the same as getColorAttributeValue.
	 */
	public Color getColour(String colourAttrName)
	{

		if (_styleAttributeTypes.get(colourAttrName) == Type.COLOUR)
		{
			return (Color) ((AttributeValue) _styleAttributes.get(colourAttrName)).getValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Joins a colour attribute with an integer alpha attribute into one colour. Both names must
	 * carry the expected types, or the result is null.
	 */
	public Color getColourPlusTransparency(String colourAttrName, String transparencyAttrName)
	{

		if ((_styleAttributeTypes.get(colourAttrName) == Type.COLOUR) &&
				(_styleAttributeTypes.get(transparencyAttrName) == Type.INTEGER))
		{
			Color col = (Color) getAttributeValue(colourAttrName);

			if (col == null)
			{
				return null;
			}

			// A missing transparency value falls back to fully opaque. For example, TEXT_COLOUR
			// black with TEXT_TRANSPARENCY 255 gives Color(0, 0, 0, 255).
			int alpha = 255;

			if (getAttributeValue(transparencyAttrName) != null)
			{
				alpha = ((Integer) getAttributeValue(transparencyAttrName)).intValue();
			}

			// The Color constructor throws IllegalArgumentException if the stored alpha lies
			// outside 0 to 255.
			return new Color(col.getRed(), col.getGreen(), col.getBlue(), alpha);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Builds an AWT Font from four attributes that must be STRING, INTEGER, BOOLEAN and BOOLEAN.
	 * Any other combination gives null. The underline attributes play no part in the result.
	 */
	public Font getFont(String fontNameAttrName, String fontSizeAttrName, String fontBoldAttrName, String fontItalicAttrName)
	{

		if ((_styleAttributeTypes.get(fontNameAttrName) == Type.STRING) &&
				(_styleAttributeTypes.get(fontSizeAttrName) == Type.INTEGER) &&
				(_styleAttributeTypes.get(fontBoldAttrName) == Type.BOOLEAN) &&
				(_styleAttributeTypes.get(fontItalicAttrName) == Type.BOOLEAN))
		{

			try
			{
				String fontName = getStringAttributeValue(fontNameAttrName);
				int fontSize = getIntegerAttributeValue(fontSizeAttrName).intValue();
				boolean isBold = getBooleanAttributeValue(fontBoldAttrName).booleanValue();
				boolean isItalic = getBooleanAttributeValue(fontItalicAttrName).booleanValue();
				// Bold and italic are OR-ed together, so both true gives Font.BOLD | Font.ITALIC,
				// and both false gives the plain style 0.
				int fontStyle = (isBold ? Font.BOLD : 0) | (isItalic ? Font.ITALIC : 0);
				return new Font(fontName, fontStyle, fontSize);
			}
			catch (NullPointerException npe)
			{
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each padding value must be non-null; a value nulled by intersectWith makes intValue throw
	 * here.
	 */
	public Insets getPadding()
	{
		int top = getIntegerAttributeValue(PADDING_TOP).intValue();
		int bottom = getIntegerAttributeValue(PADDING_BOTTOM).intValue();
		int left = getIntegerAttributeValue(PADDING_LEFT).intValue();
		int right = getIntegerAttributeValue(PADDING_RIGHT).intValue();

		// Insets takes its arguments as top, left, bottom, right, which is why the order differs
		// from the reads above.
		return new Insets(top, left, bottom, right);
	}

	/**
	 * The defaults give Insets(5, 5, 5, 5). As with getPadding, any null value throws.
	 */
	public Insets getTableCellPadding()
	{
		int top = getIntegerAttributeValue(TABLE_CELL_PADDING_TOP).intValue();
		int bottom = getIntegerAttributeValue(TABLE_CELL_PADDING_BOTTOM).intValue();
		int left = getIntegerAttributeValue(TABLE_CELL_PADDING_LEFT).intValue();
		int right = getIntegerAttributeValue(TABLE_CELL_PADDING_RIGHT).intValue();

		return new Insets(top, left, bottom, right);
	}

	/**
	 * Puts the given object in place as-is, keeping its change flag. Unlike setAttributeValue, it
	 * does no comparison and no type check.
	 */
	public void setClonedAttributeValue(String name, AttributeValue clone)
	{
		_styleAttributes.put(name, clone);
	}

	/**
	 * super.clone gives a shallow copy that shares _styleAttributes. The copy therefore gets a new
	 * map filled with cloned AttributeValue entries, each keeping its change flag. The static maps
	 * stay shared.
	 */
	public Style getDeepCopy()
	{
		try
		{
			Style clone = (Style) super.clone();

			// This must happen before the loop; otherwise setClonedAttributeValue would write into
			// the original's map.
			clone.setStyleAttributes(new HashMap());
			Iterator iter = _styleAttributes.keySet().iterator();
			String key;
			AttributeValue attrValue;
			AttributeValue clonedAttr;
			Object value;
			Color c;

			while (iter.hasNext())
			{
				key = (String) iter.next();

				attrValue = (AttributeValue) _styleAttributes.get(key);
				clonedAttr = (AttributeValue) attrValue.clone();

				value = attrValue.getValue();

				// Colour values are rebuilt from their red, green and blue parts. Other values are
				// held by the shallow AttributeValue clone.
				if (value instanceof Color)
				{
					c = (Color) value;
					clonedAttr.setValue(new Color(c.getRed(), c.getGreen(), c.getBlue()));
				}

				clone.setClonedAttributeValue(key, clonedAttr);
			}
			return clone;
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Used only by getDeepCopy, to give the clone a map of its own.
	 */
	private void setStyleAttributes(HashMap attributeSet)
	{
		_styleAttributes = attributeSet;
	}

	/**
	 * These helpers write into the static type table, so they must only run after setupTypes has
	 * created it.
	 */
	private static void setColorAttributeType(String attributeName)
	{
		_styleAttributeTypes.put(attributeName, Type.COLOUR);
	}

	private static void setStringAttributeType(String attributeName)
	{
		_styleAttributeTypes.put(attributeName, Type.STRING);
	}

	private static void setBooleanAttributeType(String attributeName)
	{
		_styleAttributeTypes.put(attributeName, Type.BOOLEAN);
	}

	private static void setIntegerAttributeType(String attributeName)
	{
		_styleAttributeTypes.put(attributeName, Type.INTEGER);
	}

	private static void setFloatAttributeType(String attributeName)
	{
		_styleAttributeTypes.put(attributeName, Type.FLOAT);
	}

	/**
	 * Walks each feature in _featureMap, skipping those not in targetFeatureSet; a null
	 * targetFeatureSet keeps every feature. For each kept feature, only the attributes that
	 * feature lists are compared with inStyle. A differing value is set to null when the feature
	 * is in sourceFeatureSet, and to inStyle's value otherwise. Each attribute is listed under one
	 * feature, so it is compared in one pass only. sourceFeatureSet must not be null,
	 * and inStyle must hold every name this style holds. Changes go through setAttributeValue, so
	 * they are flagged changed.
	 */
	public void intersectWith(Style inStyle, ArrayList sourceFeatureSet, ArrayList targetFeatureSet)
	{
		Iterator featureIter = _featureMap.keySet().iterator();
		AttributeValue attrValue;
		StyleFeature styleFeature;
		String key;
		Iterator iter;

		while (featureIter.hasNext())
		{
			styleFeature = (StyleFeature) featureIter.next();

			if ((targetFeatureSet != null) && (!targetFeatureSet.contains(styleFeature)))
			{
				continue;
			}

			iter = ((ArrayList) _featureMap.get(styleFeature)).iterator();

			while (iter.hasNext())
			{
				key = (String) iter.next();
				attrValue = (AttributeValue) _styleAttributes.get(key);

				// Names with no entry in this style are skipped. When an entry exists, inStyle is
				// read under the same name.
				if (attrValue != null)
				{
					if (!ObjectUtil.areObjectsEqual(attrValue.getValue(), inStyle.getAttributeValue(key)))
					{
						if (sourceFeatureSet.contains(styleFeature))
						{
							setAttributeValue(key, null);
						}
						else
						{
							setAttributeValue(key, inStyle.getAttributeValue(key));
						}
					}
				}
			}
		}
	}

	/**
	 * Collects into a StyleChangeSet every attribute whose value in this style differs from
	 * oldStyle, paired with this style's value. Only this style's names are walked, and oldStyle
	 * must hold each of them. For example, a TEXT_FONT_SIZE of 12 here against 10 in oldStyle adds
	 * (TEXT_FONT_SIZE, 12).
	 */
	public StyleChangeSet getStyleChangeFrom(Style oldStyle)
	{
		StyleChangeSet changeSet = new StyleChangeSet();

		Iterator iter = _styleAttributes.keySet().iterator();

		String key;
		Object newVal;
		Object oldVal;

		while (iter.hasNext())
		{
			key = (String) iter.next();

			newVal = getAttributeValue(key);
			oldVal = oldStyle.getAttributeValue(key);

			if (!ObjectUtil.areObjectsEqual(newVal, oldVal))
			{
				changeSet.addToChangeSet(key, newVal);
			}
		}

		return changeSet;
	}

	/**
	 * Inserts one print_styles row per changed attribute, all keyed by the primitive's form, print
	 * form, page and element ids. Unchanged entries, meaning the defaults, are not stored, and
	 * loading through the list constructor restores them. On an SQLException the connection is
	 * closed and a FormConstructionException is thrown.
	 */
	public void saveToRepository(Connection con, StyledPrimitive primitive) throws FormConstructionException
	{
		PreparedStatement stmt = null;
		int pos;

		try
		{
			String query = "insert into print_styles  (form_id, print_form_name, page_id, element_id, attribute_name, attribute_value) " +
					" values ( ?, ?, ?, ?, ?, ? )";
			// One prepared statement is reused for every row, and its parameters are reset on each
			// pass.
			stmt = con.prepareStatement(query);

			Iterator iter = _styleAttributes.keySet().iterator();
			String name;
			String type;
			String value;
			AttributeValue attrValue;

			while (iter.hasNext())
			{
				name = (String) iter.next();
				attrValue = (AttributeValue) _styleAttributes.get(name);

				if (attrValue.isChanged())
				{
					type = (String) _styleAttributeTypes.get(name);
					// Colours are stored as their getRGB integer so that
					// setAttributeFromStringifiedValue can parse them back.
					value = getDBValueForAttribute(type, attrValue.getValue());

					// Parameter positions are 1-based in JDBC. The six setters must follow the
					// column order of the insert.
					pos = 1;

					stmt.setString(pos++, primitive.getPrintPageModel().getDBFormId());
					stmt.setString(pos++, primitive.getPrintPageModel().getDBPrintFormId());
					stmt.setInt(pos++, primitive.getPrintPageModel().getDBPrintPageId());
					stmt.setInt(pos++, primitive.getId());
					stmt.setString(pos++, name);
					stmt.setString(pos++, value);

					stmt.executeUpdate();
				}
			}
		}
		catch (java.sql.SQLException se)
		{
			ELogger.log(Level.ERROR, "Error inserting print form record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);

			try
			{
				// The connection is closed here, before the exception is thrown, so the caller
				// receives a closed connection. Errors from the close itself are dropped.
				con.close();
			}
			catch (SQLException se2)
			{
			}

			throw (new FormConstructionException("SQL error saving print form, " + se.getMessage()));
		}
		finally
		{
			try
			{
				// Runs on success and failure alike, and any error while closing the statement is
				// ignored.
				stmt.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Colours become the decimal string of getRGB. For example, white gives -1. Other values use
	 * toString, and a non-colour null stays null. A colour attribute must hold a non-null value
	 * here.
	 */
	private String getDBValueForAttribute(String type, Object objValue)
	{
		String value = null;

		// Reference comparison with the Type constant, as in the typed getters.
		if (type == Type.COLOUR)
		{
			value = Integer.toString(((Color) objValue).getRGB());
		}
		else
		{
			value = (objValue != null) ? objValue.toString() : null;
		}

		return value;
	}


	/**
	 * Compares only the names held by this style. The answer is true when each of them has an
	 * equal value in the given style, compared through ObjectUtil.areObjectsEqual. The given style
	 * must hold every such name. This method takes a Style parameter, so it is separate from
	 * Object.equals(Object).
	 */
	public boolean equals(Style style)
	{
		if (style == null)
		{
			return false;
		}

		Iterator iter = _styleAttributes.keySet().iterator();
		String name;

		while (iter.hasNext())
		{
			name = (String) iter.next();

			if (ObjectUtil.areObjectsEqual(style.getAttributeValue(name), getAttributeValue(name)) == false)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Writes one styleAttributes element with one styleAttribute child per changed entry, each
	 * child holding a name and a stringified value. The final moveUpOneLevel returns tp to the
	 * level it was at before the call.
	 */
	public void exportItem(TransportProcessor tp)
	{
		tp.addNewElement(ELEMENT_STYLE_ATTRIBUTES, true);

		Iterator iter = _styleAttributes.keySet().iterator();
		String name;
		String type;
		String value;
		AttributeValue attrValue;

		while (iter.hasNext())
		{
			name = (String) iter.next();
			attrValue = (AttributeValue) _styleAttributes.get(name);

			//only export changed elements - if this is loaded on start up
			//then its default values are pre-loaded and this effectively merges any changed
			//attributes with these
			if (attrValue.isChanged())
			{
				type = (String) _styleAttributeTypes.get(name);
				value = getDBValueForAttribute(type, attrValue.getValue());

				// Each child is opened here and closed by the moveUpOneLevel below, so every pass
				// leaves tp at the styleAttributes level.
				tp.addNewElementAndRename(ELEMENT_STYLE_ATTRIBUTE, true);
				tp.addNewElement(ELEMENT_NAME, name);
				tp.addNewElement(ELEMENT_VALUE, value);
				tp.moveUpOneLevel(ELEMENT_STYLE_ATTRIBUTE);
			}
		}

		tp.moveUpOneLevel();
	}

	/**
	 * Reads back what exportItem wrote. Values are applied on top of the current values through
	 * setAttributeFromStringifiedValue, so an imported value that differs is flagged changed
	 * again. Each name must be a registered attribute.
	 */
	public void importItem(TransportProcessor tp) throws FormException
	{
		tp.moveToChild(ELEMENT_STYLE_ATTRIBUTES);
		// The child count is taken once, before the loop. Each pass then enters one styleAttribute
		// child and leaves it, keeping tp at the container level.
		int numAttributes = tp.getChildrenCount();

		String name;
		String value;

		for (int i = 0; i < numAttributes; ++i)
		{
			tp.moveToChildAndRename(ELEMENT_STYLE_ATTRIBUTE);

			name = tp.getValueOfElement(ELEMENT_NAME);
			value = tp.getValueOfElement(ELEMENT_VALUE);

			setAttributeFromStringifiedValue(name, value);

			tp.moveUpOneLevel();
		}

		// Leaves the styleAttributes container, so tp ends at the level it was at when importItem
		// was called.
		tp.moveUpOneLevel();
	}

	/**
	 * Tags the kind of each attribute in _styleAttributeTypes. Most code compares these constants
	 * by reference, and setAttributeFromStringifiedValue compares them with equals.
	 */
	interface Type
	{
		String STRING = "String";
		String INTEGER = "Integer";
		String BOOLEAN = "Boolean";
		String FLOAT = "Float";
		String COLOUR = "Colour";
	}

	/**
	 * Wraps one attribute value together with a flag saying whether it has been changed since it
	 * was first stored. The flag decides what saveToRepository and exportItem write.
	 */
	protected class AttributeValue
			implements Serializable, Cloneable
	{
		private Object value;
		/**
		 * Starts false. Only setAttributeValue and direct calls to setChanged set it.
		 */
		private boolean changed;

		protected AttributeValue(Object value)
		{
			this.value = value;
		}

		public Object getValue()
		{
			return value;
		}

		/**
		 * Stores the value without touching the flag; setAttributeValue sets the flag separately.
		 */
		public void setValue(Object value)
		{
			this.value = value;
		}

		public boolean isChanged()
		{
			return changed;
		}

		public void setChanged(boolean changed)
		{
			this.changed = changed;
		}

		/**
		 * A shallow clone that shares the held value object and copies the change flag.
		 * getDeepCopy then replaces colour values on the copy.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException
		{
			return super.clone();
		}
	}
}
