/*
 * Holds one table field's placement on a form page: display flags, visible row count, width,
 * header, info and trailer texts, and the ordered list of its TableFOPColumn objects. There are
 * three ways to fill it: from repository rows (the table row first, then the joined column rows),
 * as a fresh table with no columns, or from a transport document read by importSubclassItems. The
 * column count and the horizontal page count are derived from the columns when loaded from the
 * repository, but taken as given from a transport.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.migration.EventMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.validation.Event;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
	The class representing an instance of a table field when it appears on a page of a UFS Form.
	*/
public class TableFOP extends FieldOnPage
		implements
		TextProvider
{
	/**
	 * Starting visible row count; the repository load or import replaces it.
	 */
	private static int DEFAULT_NUM_VISIBLE_ROWS = 5;

	/**
	 * Numeric text ids; zero means no text, so buildOldTextIdList skips it.
	 */
	public int titleTextId, infoTextId, trailerTextId;
	private TextReference tableHeaderTextReference;
	private TextReference tableInfoTextReference;
	private TextReference tableTrailerTextReference;

	private int numberOfColumns = 0;
	/**
	 * Zero-based page numbers turned into a count by setColumnsInTable.
	 */
	private int numberOfHorizontalPages = 0;
	private int width = 100;
	private boolean isDeletable = false, isInsertable = false, isSelectable = false;
	private int numVisibleRows = TableFOP.DEFAULT_NUM_VISIBLE_ROWS;
	private String templateSheetId;
	private boolean showInfoMessage;
	private boolean showColumnHeaders = true;
	private String addRowEventId;
	/**
	 * TableFOPColumn objects in position_in_table order; getAllOriginalColumns returns this same
	 * vector.
	 */
	private Vector tableFOPColumns;

	//repository SQL strings
	private static final String FETCH_TABLE_FOP_SQL = "select * from table_field_on_pages where form_id = ? and page_id = ? and field_on_page_id = ?";

	/**
	 * Joins each column row with its general field-on-page row, restricted to columns whose parent
	 * is this table on this page.
	 */
	private static final String FETCH_TABLE_COLUMN_FOPS_SQL = "select tcfop.form_id as form_id, tcfop.page_id as page_id, tcfop.field_on_page_id as field_on_page_id, position_in_table, is_sortable, is_fixed, horizontal_page_number, position_on_horizontal_page, width_on_horizontal_page, field_id, next_field_id, mandatory, hidden, display_only, before_field_event_id, after_field_event_id, immed_field_event_id, immediate_validation, new_line, field_group_id, button, fop_type, display_column, holder_id, hyperlink, source_fop_id from table_column_fops tcfop, field_on_pages fop where fop.form_id = ? and fop.page_id = ? and tcfop.table_field_on_page_id = ? and fop.form_id = tcfop.form_id and fop.page_id = tcfop.page_id and fop.field_on_page_id = tcfop.field_on_page_id order by tcfop.position_in_table";

	private static final String ELEMENT_TITLETEXTID = "titleTextId";
	private static final String ELEMENT_INFOTEXTID = "infoTextId";
	private static final String ELEMENT_TRAILERTEXTID = "trailerTextId";
	private static final String ELEMENT_NUMBEROFCOLUMNS = "numberOfColumns";
	private static final String ELEMENT_NUMBEROFHORIZONTALPAGES = "numberOfHorizontalPages";
	private static final String ELEMENT_WIDTH = "width";
	private static final String ELEMENT_ISDELETABLE = "isDeletable";
	private static final String ELEMENT_ISINSERTABLE = "isInsertable";
	private static final String ELEMENT_ISSELECTABLE = "isSelectable";
	private static final String ELEMENT_NUMVISIBLEROWS = "numVisibleRows";
	private static final String ELEMENT_TEMPLATESHEETID = "templateSheetId";
	private static final String ELEMENT_ISSHOWINFOMESSAGE = "showInfoMessage";
	private static final String ELEMENT_ISSHOWCOLUMNHEADERS = "showColumnHeaders";
	private static final String ELEMENT_ADDROWEVENTID = "addRowEventId";
	private static final String ELEMENT_ADDROWEVENT = "addRowEvent";
	private static final String ELEMENT_TEXTREF_TABLEHEADER = "tableHeaderTextReference";
	private static final String ELEMENT_TEXTREF_TABLEINFO = "tableInfoTextReference";
	private static final String ELEMENT_TEXTREF_TABLETRAILER = "tableTrailerTextReference";
	private static final String ELEMENT_FOPCOLUMNSINTABLE = "fopColumnsInTable";





	/**
	 * The table row must load before the columns, and both must load after super has set page and
	 * fieldOnPageId, which the queries bind.
	 */
	public TableFOP(int fieldOnPageIdIn, Page pageIn, ResultSet rs, Connection con)
			throws FormException
	{
		super(fieldOnPageIdIn, pageIn, rs, con);
		newLine = true;
		loadTableFOPFromRepository(con);
		setColumnsInTable(con); //load the ordered FOPColumns
	}

	/**
	 * A new table with no columns. Apart from showing the info message, it keeps the field
	 * defaults: width 100, 5 rows, column headers shown, all three row flags off.
	 */
	public TableFOP(int fieldOnPageId, TableField fieldIn, Page pageIn)
			throws FormException
	{
		super(fieldOnPageId, pageIn, fieldIn);
		newLine = true;
		tableFOPColumns = new Vector();
		showInfoMessage = true;
	}

	/**
	 * Appends the nonzero title, info and trailer ids, then the text id of each button column, to
	 * the caller's vector.
	 */
	public void buildOldTextIdList(Vector<Integer> textListVector) throws FormException
	{
		if (titleTextId != 0) textListVector.add(Integer.valueOf(titleTextId));
		if (infoTextId != 0) textListVector.add(Integer.valueOf(infoTextId));
		if (trailerTextId != 0) textListVector.add(Integer.valueOf(trailerTextId));

		//for cached columns
		for(Iterator i = tableFOPColumns.iterator();i.hasNext();)
		{
			TableFOPColumn tableFOPColumn = (TableFOPColumn)i.next();
			if (tableFOPColumn.isButton())
			{
				// for buttons
				ButtonFOPConfig buttonConfig = tableFOPColumn.getButtonConfig();
				if (buttonConfig.getTextId() != 0)
					textListVector.add(Integer.valueOf(buttonConfig.getTextId()));
			}
		}
	}

	/**
	 * Rebuilds the column list and both counts from scratch. Example: columns on horizontal pages
	 * 0, 0, 1, 2 give a maximum of 2 and then a count of 3. No rows leave both counts at 0.
	 */
	private void setColumnsInTable(Connection con) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		tableFOPColumns = new Vector();
		numberOfColumns = 0;

		try
		{
			stmt = con.prepareStatement(TableFOP.FETCH_TABLE_COLUMN_FOPS_SQL);
			stmt.setString(1, page.getRootComponent().getId());
			stmt.setInt(2, page.getPageId());
			stmt.setInt(3, fieldOnPageId);
			rs = stmt.executeQuery();

			int colFieldOnPageId;
			numberOfHorizontalPages = 0;
			int horizPageNum;
			while (rs.next())
			{
				numberOfColumns++;

				colFieldOnPageId = rs.getInt("field_on_page_id");
				// Each column is built from, then filled by, the same result row, with this
				// table's fieldOnPageId as its parent.
				TableFOPColumn tcfop = new TableFOPColumn(page, fieldOnPageId, colFieldOnPageId, rs, con);
				tcfop.populateTableColumnFromRepository(rs);
				tableFOPColumns.addElement(tcfop);

				horizPageNum = tcfop.getHorizontalPageNumber();
				if (horizPageNum > numberOfHorizontalPages)
					numberOfHorizontalPages = horizPageNum;
			}

		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + TableFOP.FETCH_TABLE_COLUMN_FOPS_SQL, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormConstructionException("SQL error reading table_column_fops data from repository database. " + se.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (Exception ignore)
			{
			}
			try
			{
				stmt.close();
			}
			catch (Exception ignore)
			{
			}
		}
		// number of horizontal pages is highest horizontal page num + 1 because
		// page nums are zero-based
		if (numberOfColumns > 0) numberOfHorizontalPages++;
	}

	/**
	 * If no row matches, the fields keep their defaults. If several match, the last row wins. Flag
	 * columns count as true only for "Y".
	 */
	private void loadTableFOPFromRepository(Connection con) throws FormException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = con.prepareStatement(TableFOP.FETCH_TABLE_FOP_SQL);
			stmt.clearParameters();
			stmt.setString(1, page.getRootComponent().getId());
			stmt.setInt(2, page.getPageId());
			stmt.setInt(3, fieldOnPageId);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				titleTextId = rs.getInt("title_text_id");
				infoTextId = rs.getInt("info_text_id");
				trailerTextId = rs.getInt("trailer_text_id");
				width = rs.getInt("width");
				isDeletable = rs.getString("is_deletable").equals("Y");
				isInsertable = rs.getString("is_insertable").equals("Y");
				isSelectable = rs.getString("is_selectable").equals("Y");
				numVisibleRows = rs.getInt("number_of_visible_rows");
				if (numVisibleRows <= 0) numVisibleRows = 1; // cannot be less than 1
				templateSheetId = rs.getString("template_sheet_id");
				showInfoMessage = rs.getString("show_info_message").equals("Y");
				showColumnHeaders = rs.getString("show_column_headers").equals("Y");
				addRowEventId = rs.getString("add_row_event_id");

				// table text reference attributes
				tableHeaderTextReference = new TextReference(rs.getString("textid_tableheader"),
															 rs.getString("textns_tableheader"));
				tableInfoTextReference = new TextReference(rs.getString("textid_tableinfo"),
														   rs.getString("textns_tableinfo"));
				tableTrailerTextReference = new TextReference(rs.getString("textid_tabletrailer"),
															  rs.getString("textns_tabletrailer"));
			}
		}
		catch (SQLException se)
		{
			ELogger.log(Level.ERROR, "SQL error on statement " + TableFOP.FETCH_TABLE_FOP_SQL, true);
			ELogger.log(Level.ERROR, se.getMessage(), true);
			throw new FormConstructionException("SQL error reading table field on page from repository database. " + se.getMessage());
		}
		finally
		{
			try
			{
				rs.close();
			}
			catch (Exception ignore)
			{
			}
			try
			{
				stmt.close();
			}
			catch (Exception ignore)
			{
			}
		}
	}

	public boolean isDeletable()
	{
		return isDeletable;
	}

	public void setDeletable(boolean deletable)
	{
		isDeletable = deletable;
	}

	public boolean isInsertable()
	{
		return isInsertable;
	}

	public void setInsertable(boolean insertable)
	{
		isInsertable = insertable;
	}

	public int getNumVisibleRows()
	{
		return numVisibleRows;
	}

	public boolean isSelectable()
	{
		return isSelectable;
	}

	public void setSelectable(boolean selectable)
	{
		isSelectable = selectable;
	}

	public String getTemplateSheetId()
	{
		return templateSheetId;
	}

	public void setTemplateSheetId(String templateSheetId)
	{
		this.templateSheetId = templateSheetId;
	}

	public void setNewLine(boolean newLineIn)
	{
		// new line field property is always set to true for a table
		newLine = true;
	}

	public int getWidth()
	{
		return width;
	}

	/**
	 * The form is the page's root component.
	 */
	StandaloneUFSComponent getForm()
	{
		return page.getRootComponent();
	}

	public void setAddRowEventId(String addRowEventId)
	{
		this.addRowEventId = addRowEventId;
	}

	public String getAddRowEventId()
	{
		return addRowEventId;
	}

	public Vector getAllOriginalColumns()
	{
		return tableFOPColumns;
	}

	public TableField getTableField()
	{
		return (TableField)field;
	}

	public boolean isTable()
	{
		return true;
	}

	/**
	 * Reads elements under the transport cursor. Required ones throw when missing, and numbers go
	 * through Integer.parseInt. Every moveToChild or moveToOptionalChild is matched by
	 * moveUpOneLevel, so the cursor ends where it started.
	 */
	protected void importSubclassItems(TransportProcessor tp,
									   IUFSServletContextProxy proxy,
									   TransportSelectionItem tsItem)
			throws FormException
	{
		numberOfColumns = Integer.parseInt(tp.getValueOfElement(ELEMENT_NUMBEROFCOLUMNS));
		numberOfHorizontalPages = Integer.parseInt(tp.getValueOfElement(ELEMENT_NUMBEROFHORIZONTALPAGES));
		width = Integer.parseInt(tp.getValueOfElement(ELEMENT_WIDTH));
		setDeletable(tp.getValueOfElement(ELEMENT_ISDELETABLE).equals("Y"));
		setInsertable(tp.getValueOfElement(ELEMENT_ISINSERTABLE).equals("Y"));
		setSelectable(tp.getValueOfElement(ELEMENT_ISSELECTABLE).equals("Y"));
		int visRows = Integer.parseInt(tp.getValueOfElement(ELEMENT_NUMVISIBLEROWS));
		// Clamps to at least one row, as the repository load does: "0" becomes 1.
		numVisibleRows = visRows > 0 ? visRows : 1;
		templateSheetId = tp.getValueOfElement(ELEMENT_TEMPLATESHEETID);
		setShowInfoMessage(tp.getValueOfElement(ELEMENT_ISSHOWINFOMESSAGE).equals("Y"));
		// column headers are optional and shown unless explicitly set to "N"
		String optVal = tp.getValueOfOptionalElement(ELEMENT_ISSHOWCOLUMNHEADERS);
		if (!StringUtil.isStringNullOrEmpty(optVal) && optVal.equals("N"))
		{
			setShowColumnHeaders(false);
		}
		else
		{
			setShowColumnHeaders(true);
		}

		// Absent or empty text id elements leave the current ids unchanged.
		optVal = tp.getValueOfOptionalElement(ELEMENT_TITLETEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			titleTextId = Integer.parseInt(optVal);
		optVal = tp.getValueOfOptionalElement(ELEMENT_INFOTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			infoTextId = Integer.parseInt(optVal);
		optVal = tp.getValueOfOptionalElement(ELEMENT_TRAILERTEXTID);
		if (!StringUtil.isStringNullOrEmpty(optVal))
			trailerTextId = Integer.parseInt(optVal);

		// import text references if present
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_TABLEHEADER))
		{
			tableHeaderTextReference = new TextReference(null);
			tableHeaderTextReference.importItem(tp);
			tp.moveUpOneLevel();
		}
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_TABLEINFO))
		{
			tableInfoTextReference = new TextReference(null);
			tableInfoTextReference.importItem(tp);
			tp.moveUpOneLevel();
		}
		if (tp.moveToOptionalChild(ELEMENT_TEXTREF_TABLETRAILER))
		{
			tableTrailerTextReference = new TextReference(null);
			tableTrailerTextReference.importItem(tp);
			tp.moveUpOneLevel();
		}

		// A missing release counts as 4.0 or later. A release comparing below "4.0", such as
		// "3.5", marks an older source; a major number of two or more digits, such as "10.0", does not.
		boolean sourceVersionPriorToV40 = false;
		String sourceVersion = tp.getUFSRelease();
		if (!StringUtil.isStringNullOrEmpty(sourceVersion))
		{
			// The regex is needed because compareTo works character by character, so "10.0" sorts
			// before "4.0".
			if (sourceVersion.compareTo("4.0") < 0 && !sourceVersion.matches("\\d{2,}.*"))
				sourceVersionPriorToV40 = true;
		}

		// For 4.0 and later sources, addRowEventId is left as it was.
		if (sourceVersionPriorToV40)
		{
			// sources prior to 4.0 carry the add row event with the table
			setAddRowEventId(tp.getValueOfElement(ELEMENT_ADDROWEVENTID));
			if (addRowEventId != null && addRowEventId.length() > 0 && tp.childExists(ELEMENT_ADDROWEVENT))
			{
				// The event keeps the table's event id, is filled by the pre-4.0 migration reader,
				// and is saved on the form.
				Event addRowEvent = new Event(addRowEventId);
				tp.moveToChild(ELEMENT_ADDROWEVENT);
				EventMigration.importItemPreV4(addRowEvent, tp);
				page.getRootComponent().saveEvent(addRowEvent);
				tp.moveUpOneLevel();
			}
		}

		// import the table columns and create their fopColumns
		tp.moveToChild(ELEMENT_FOPCOLUMNSINTABLE);
		// numberOfColumns stays as read from its element and is not recounted from tcFOPCount.
		int tcFOPCount = tp.getChildrenCount();
		tableFOPColumns = new Vector(tcFOPCount);
		int colFieldOnPageId, fieldId;
		TableFOPColumn tcFOP;
		for (int i = 0; i < tcFOPCount; i++)
		{
			tp.moveToChildAndRename(ELEMENT_FIELDONPAGE);
			// if the ids are missing, the field id attribute is used as field on page id too
			try
			{
				colFieldOnPageId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_FIELDONPAGEID));
				fieldId = Integer.parseInt(tp.getValueOfElement(ELEMENT_FIELDID));
			}
			catch (FormException fe)
			{
				fieldId = Integer.parseInt(tp.getValueOfAttribute(ELEMENT_FIELDID));
				colFieldOnPageId = fieldId;
			}
			// The column gets the form field with fieldId and this table as parent. It is added to
			// the list before its own items are imported.
			tcFOP = new TableFOPColumn(page.getRootComponent().getField(fieldId), page, colFieldOnPageId, fieldOnPageId);
			tableFOPColumns.add(tcFOP);
			tcFOP.importItem(tp, proxy, tsItem);
			tp.moveUpOneLevel();
		}
		// Leaves the columns element so the caller's cursor is back at the table element.
		tp.moveUpOneLevel();
	}

	public boolean isShowInfoMessage()
	{
		return showInfoMessage;
	}

	public void setShowInfoMessage(boolean b)
	{
		showInfoMessage = b;
	}

	public boolean isShowColumnHeaders()
	{
		return showColumnHeaders;
	}

	public void setShowColumnHeaders(boolean showColumnHeaders)
	{
		this.showColumnHeaders = showColumnHeaders;
	}

	public TextReference getTableHeaderTextReference()
	{
		return tableHeaderTextReference;
	}

	public void setTableHeaderTextReference(TextReference tableHeaderTextReference)
	{
		this.tableHeaderTextReference = tableHeaderTextReference;
	}

	public TextReference getTableInfoTextReference()
	{
		return tableInfoTextReference;
	}

	public void setTableInfoTextReference(TextReference tableInfoTextReference)
	{
		this.tableInfoTextReference = tableInfoTextReference;
	}

	public TextReference getTableTrailerTextReference()
	{
		return tableTrailerTextReference;
	}

	public void setTableTrailerTextReference(TextReference tableTrailerTextReference)
	{
		this.tableTrailerTextReference = tableTrailerTextReference;
	}

}
