/*
 * Stores a named style with an optional description in the print repository and carries it through
 * the transport export and import. saveToRepository first writes one row per style attribute into
 * print_library_styles, then one description row into print_library_style_properties. Both sets of
 * rows are keyed by the master page name and the style name. Export wraps the base style's own
 * output inside a libraryStyle element that also holds the name and description, and import reads
 * the description before handing the rest to the base style.
 */
package com.evvalio.ufs.printing.style;

import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * A Library style is like a regular style but persists itself in the print
 * repository.
 */
public class LibraryStyle extends Style {
	/** Name of style */
	String _name;

	/** Optional description of style */
	String _description = "";

	/**
	 * Element names used by exportItem and importItem; the transport data must use the same names.
	 */
	public static final String ELEMENT_LIBRARY_STYLE = "libraryStyle";
	public static final String ELEMENT_LIBRARY_STYLE_NAME = "libraryStyleName";
	public static final String ELEMENT_LIBRARY_STYLE_DESCRIPTION = "libraryStyleDescription";

	/** Constructor */
	public LibraryStyle() {
		super();
	}

	/** Constructor */
	public LibraryStyle(String name) {
		// Only the name is set here; the base style is built by its no-argument constructor.
		_name = name;
	}

	/** Constructor from a list of style trios */
	public LibraryStyle(String name, ArrayList styleTrios) {
		super(styleTrios);
		_name = name;
	}

	/** Constructor based on a template style */
	public LibraryStyle(String name, Style templateStyle) {
		super(templateStyle);
		_name = name;
	}

	/** Getter for name */
	public String getName() {
		return _name;
	}

	/** Setter for name */
	public void setName(String name) {
		_name = name;
	}

	/** Getter for description */
	public String getDescription() {
		return _description;
	}

	/** Setter for description */
	public void setDescription(String description) {
		_description = description;
	}

	/** Save to repository */
	public void saveToRepository(Connection con, MasterPage masterPage) 
			throws FormConstructionException {
		// Attribute rows are written before the description row; if an attribute insert throws,
		// the description row is never written.
		saveStyleToRepository(con, masterPage);
		savePropertiesToRepository(con, masterPage);
	}

	/** Save the style to the repository */
	private void saveStyleToRepository(Connection con, MasterPage masterPage) 
			throws FormConstructionException {
		PreparedStatement stmt = null;
		try {

			// The statement is prepared once and executed once per attribute, with fresh
			// parameters each time.
			String query = 
				"insert into print_library_styles " +
				" (master_page_id, style_name, attribute_name, attribute_value) " +
				" values ( ?, ?, ?, ? )";
			stmt = con.prepareStatement(query);

			Iterator iter = _styleAttributes.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				// Each attribute's type is looked up by the same name used for its value, and the
				// type decides how the value is turned into text.
				String type = (String) _styleAttributeTypes.get(name);
				Style.AttributeValue attrValue = 
					(Style.AttributeValue) _styleAttributes.get(name);
				Object valueObj = attrValue.getValue();
				String value = null;
				// A null attribute value is passed to setString as a null string.
				if (valueObj != null){
					if ("Colour".equals(type)) {					
						// Colours are stored as the packed ARGB integer from getRGB; for example,
						// opaque red (255, 0, 0) becomes 0xFFFF0000, stored as "-65536".
						value = Integer.toString(((Color)valueObj).getRGB());
					} else {
						value = valueObj.toString();					
					}
				}
				// Parameter positions follow the column list in the query: page name, style name,
				// attribute name, value.
				int pos = 1;
				stmt.setString(pos++, masterPage.getName());
				stmt.setString(pos++, _name);
				stmt.setString(pos++, name);
				stmt.setString(pos++, value);			
				stmt.executeUpdate();
			}
		} catch (SQLException se) {
			// On an SQL error the message is logged, the caller's connection is closed and a
			// FormConstructionException is thrown, so the caller cannot go on using that
			// connection.
			ELogger.log(Level.ERROR, "Error inserting style library record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			try {
				con.close();
			} catch (SQLException se2) {
			}
			throw new FormConstructionException("SQL error saving print form, " +
					se.getMessage());
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/** Save the style properties to the repository */
	private void savePropertiesToRepository(Connection con, MasterPage masterPage) 
			throws FormConstructionException {
		PreparedStatement stmt = null;
		try {

			String query = 
				"insert into print_library_style_properties " +
				" (master_page_id, style_name, description) " +
				" values ( ?, ?, ? )";
			// Exactly one properties row is written per style, holding its description.
			stmt = con.prepareStatement(query);
			int pos = 1;
			stmt.setString(pos++, masterPage.getName());
			stmt.setString(pos++, _name);
			stmt.setString(pos++, _description);
			stmt.executeUpdate();
		} catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error inserting style library record", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			try {
				con.close();
			} catch (SQLException se2) {
			}
			throw new FormConstructionException("SQL error saving print form, " +
					se.getMessage());
		} finally {
			try {
				stmt.close();
			} catch (Exception e) {
			}
		}
	}

	/** Equality check against another library style */
	public boolean equals(LibraryStyle style) {
		// This overloads rather than overrides equals, so it is chosen only when the argument's
		// static type is LibraryStyle; base style attributes are compared first, then the name,
		// then the description.
		if (!super.equals(style)) {
			return false;
		}
		if (!_name.equals(style.getName())) {
			return false;
		}
		// Two null descriptions count as equal, and a null description never equals a non-null
		// one.
		if (_description == null) {
			if (style.getDescription() != null) {
				return false;
			}
		} else {
			if (style.getDescription() == null) {
				return false;
			}
			if (!_description.equals(style.getDescription())) {
				return false;
			}
		}

		return true;
	}

	/** Export - writes the library style name and description, then the style */
	@Override
	public void exportItem(TransportProcessor tp) {
		// The libraryStyle element is opened with the name, the description is added, and the base
		// style is written inside it; moveUpOneLevel then leaves that element, so the two calls
		// must stay paired.
		tp.addNewElementAndRename(ELEMENT_LIBRARY_STYLE, ELEMENT_LIBRARY_STYLE_NAME, _name, true);
		tp.addNewElement(ELEMENT_LIBRARY_STYLE_DESCRIPTION, _description);
		super.exportItem(tp);
		tp.moveUpOneLevel(ELEMENT_LIBRARY_STYLE);
	}
	
	/** Import - reads the library style description, then the style */
	@Override
	public void importItem(TransportProcessor tp) 
		throws FormException {
		// Only the description is read here before the base style reads its own elements.
		_description = tp.getValueOfElement(ELEMENT_LIBRARY_STYLE_DESCRIPTION);
		super.importItem(tp);

	}

}
