/*
 * Models a printable table element bound to a table field: one column object per shown column, a
 * row count, and header and row heights kept as style attributes. The same draw routine serves the
 * designer canvas and PDF output. For PDF with populated data it steps the runtime table wrapper
 * through its sorted effective rows and restores the wrapper's current row afterwards. When
 * dynamic row heights are enabled, getNewDrawingElementsPerPage first measures every row's wrapped
 * text, storing the heights in rowHeights. It then splits the table into per-page deep copies,
 * each given a start index and row count. Persistence writes the table row and then one row per
 * column; export and import nest the columns under a single element.
 */
package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.Utils;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.printing.framework.PrintStrokeFactory;
import com.evvalio.ufs.designer.client.printing.framework.input.TablePopupMenu;
import com.evvalio.ufs.drawing.Alignment;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FieldUser;
import com.evvalio.ufs.kernel.FormConstructionException;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.RelativeTextsLoaderI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.TextProvider;
import com.evvalio.ufs.kernel.TextUser;
import com.evvalio.ufs.kernel.textItems.RelativeTextItem;
import com.evvalio.ufs.kernel.textItems.TextItemId;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.PdfDrawer;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.StyleFeature;
import com.evvalio.ufs.printing.style.Style;
import com.evvalio.ufs.printing.style.StyleChangeSet;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.apache.log4j.Level;

public class TablePrimitive
	extends StyledPrimitive implements FieldUser, DynamicElement
{
	//Persisted fields
	private int _tableFieldId;
	/**
	 * Number of body rows drawn by this element; the header is not counted. The bounding height is
	 * kept at header height plus this count times the row height.
	 */
	private int _numRows;
	/**
	 * Ordered columns; list order is the left-to-right drawing order and the saved sequence
	 * number.
	 */
	private ArrayList/*<TablePrimitiveColumn>*/ _columns;
	/**
	 * Absolute index of the first body row this element draws. Per-page copies set it so that each
	 * copy continues where the previous page stopped.
	 */
	private int startIndex = 0;
	/**
	 * Enables per-row heights measured from cell text; these are used only when drawing on PDF.
	 */
	private boolean dynamic;

    /**
     * Row index to measured pixel height, filled by getRowHeightForRow during page splitting and
     * read by getRowHeight(int, boolean).
     */
    private HashMap rowHeights;

    //Operating fields
	protected String _operatingLanguage;
	
	//Table data element names for exported files
	public static final String
		ELEMENT_TABLE_FIELD_ID = "tableFieldId",
		ELEMENT_NUM_ROWS = "numberOfRows",
		ELEMENT_COLUMNS = "columns",
		ELEMENT_DYNAMIC = "dynamic";
    
	/**
	 * Columns come back ordered by sequence_no, which saveToRepository writes as the list index,
	 * so the loaded order matches the saved order.
	 */
	protected static final String
    	FETCH_TABLE_COLUMNS_SQL = "select * from print_table_columns"
    		+ " where form_id = ? and print_form_name = ? and page_id = ? and element_id = ? order by sequence_no";

	/**
	 * Placeholder cell text, entity-escaped so it shows with angle brackets inside the HTML label.
	 */
	private static final String DUMMY_FIELD_TEXT = "&lt;cell data&gt;";

    public TablePrimitive(PrintPageModel model)
    {
        super(model);
        _columns = new ArrayList/*<TablePrimitiveColumn>*/();
        // New tables start with no overall fill, so only header and row fills from the table style
        // are painted.
        _style.setBooleanAttributeValue("IS_NO_FILL", true);
    }
    
    public TablePrimitive(Connection con, PrintPageModel model, ResultSet rs, ArrayList styleTrios)
        throws FormException
    {
        super(con, model, rs, styleTrios);
    }
    
    public TablePrimitive(PrintPageModel model, int id)
    {
        super(model, id);
    }
        
    public void setNumRows(int numRows)
    {
        _numRows = numRows;
        // Keeps the bounding box in step with the row count, e.g. header 20, row 15 and 4 rows
        // give height 80.
        _boundingRect.height = getHeaderHeight() + _numRows*getRowHeight();
    }
    
    public void initRowsAndCols(FormFunctionFrame function, TableField tableField, ArrayList columns, int numRows, boolean dynamic)
    {
    	_numRows = numRows;
        this.dynamic = dynamic;
        // Only records the field id, and only when the argument is a TableField.
        setField(tableField);
    	int numCols = columns.size();
        // Splits the current width evenly; e.g. width 300 and 4 columns give 75 each.
        int defaultColWidth = (int) Math.round((double) _boundingRect.width / (double) numCols);
        
        for(int i = 0; i < numCols; i++) {
    		FormField field = (FormField) columns.get(i);
            TablePrimitiveColumn col = new TablePrimitiveColumn(this, field);
            addColumn(col);            
            col.setWidth(defaultColWidth);
            col.initTitleFromColumnField(function);
    	}
        
        
        // The header takes one row-sized slot, so height is divided by numRows+1; e.g. height 100
        // and 4 rows give row and header height 20.
        setRowHeight((int) Math.round((double) _boundingRect.height / (double) (numRows+1)));
        setHeaderHeight(getRowHeight());
        // Recomputes the bounding height from the new heights; rounding can make it differ
        // slightly from the drawn height.
        applyStyle();
    }
    
    private void setHeaderHeight(int headerHeight)
    {
        _style.setIntegerAttributeValue("TABLE_HEADER_HEIGHT", headerHeight);
    }
    
    private void setRowHeight(int rowHeight)
    {
        _style.setIntegerAttributeValue("TABLE_ROW_HEIGHT", rowHeight);
    }
        
    private int getHeaderHeight()
    {
        return _style.getIntegerAttributeValue("TABLE_HEADER_HEIGHT").intValue();
    }
    
    private int getRowHeight()
    {
        return _style.getIntegerAttributeValue("TABLE_ROW_HEIGHT").intValue();
    }
    
    public int getNumRows()
    {
        return _numRows;
    }
    
	/**
	 * Sets a list of copies of my connected columns when instantiating a 
	 * deep copy of this table.
	 * @param columns
	 */
	private void setColumnsForDeepCopy(ArrayList/*<TablePrimitiveColumn>*/ columns)
	{
		// setColumns also resets the bounding width to the sum of the copied column widths.
		setColumns(columns);
	}

	/**
	 * @return Returns the _columns.
	 */
	public ArrayList/*<TablePrimitiveColumn>*/ getColumns()
	{
		return _columns;
	}

	/**
	 * @return number of columns for this table
	 */
	public int getColumnCount()
	{
		return _columns.size();
	}
	
	/**
	 * Adds a column to the current table
	 * @param col to add
	 */
	public void addColumn(TablePrimitiveColumn col)
	{
		_columns.add(col);
	}
	
	/**
	 * @param index
	 * @return column at specified position
	 */
	public TablePrimitiveColumn getColumn(int index)
	{
		// Returns null instead of throwing for an index at or beyond the end; a negative index is
		// passed straight to the list.
		return  _columns.size() > index? (TablePrimitiveColumn)_columns.get(index): null;
	}

	/**
	 * @return last table column or null if no columns exists
	 */
	public TablePrimitiveColumn getLastColumn()
	{
		return  _columns.size() > 0? (TablePrimitiveColumn)_columns.get(_columns.size() - 1): null;
	}

	/**
	 * @param columns The _columns to set.
	 */
	public void setColumns(ArrayList/*<TablePrimitiveColumn>*/ columns)
	{
		// The list is kept by reference, not copied, so later changes by the caller show here.
		_columns = columns;

		int totalWidth = 0;

		Iterator iter = columns.iterator();
		while (iter.hasNext()) {
			TablePrimitiveColumn column = (TablePrimitiveColumn) iter.next();

			totalWidth += column.getWidth();
		}

		// Width is derived entirely from the columns; e.g. widths 80, 120 and 100 give 300.
		_boundingRect.width = totalWidth;
	}

    @Override
    public void setSize(int width, int height)
    {
    	// The old size is captured before super.setSize changes the bounding rectangle, since it
    	// is the divisor for scaling.
    	int originalWidth = _boundingRect.width;
    	int originalHeight = _boundingRect.height;
       	
    	super.setSize(width, height);

    	// Skips scaling when the old width or height was zero, which would otherwise divide by
    	// zero.
    	if(originalHeight > 0 && originalWidth > 0) {
	    	int newWidth = _boundingRect.width;
	    	int newHeight = _boundingRect.height;
	    	
	    	int actualTotalWidth = 0;
	    	
	    	Iterator iter = getColumns().iterator();
	    	while(iter.hasNext()) {
	    		TablePrimitiveColumn column = (TablePrimitiveColumn) iter.next();

	    		// Each column keeps its share of the width; e.g. 300 to 200 with three columns of
	    		// 100 gives 67 each after rounding.
	    		int w = (int) Math.round((double)newWidth * column.getWidth() / originalWidth);
	    		column.setWidth(w);
	    		actualTotalWidth += w;
	        }
	    	TablePrimitiveColumn lastColumn = getLastColumn();
	    	int erroredLastWidth = lastColumn!=null?lastColumn.getWidth():0;
	    	if(lastColumn != null) {
	    		// The last column absorbs the rounding error so the columns sum exactly to the new
	    		// width; in the example it becomes 200 - (201 - 67) = 66.
	    		lastColumn.setWidth(_boundingRect.width - (actualTotalWidth-erroredLastWidth));
	    	}
	
	    	// Row height scales by the height ratio; e.g. height 120 to 60 with row height 25
	    	// gives round(12.5) = 13.
	    	setRowHeight((int) Math.round((double) newHeight * getRowHeight() / originalHeight));
	    	// The header takes whatever height the rows leave, e.g. 60 - 4*13 = 8, so header plus
	    	// rows equals the new height.
	    	setHeaderHeight(_boundingRect.height - _numRows*getRowHeight());
    	}
    }
    
    @Override
    public void drawOnPDF(Graphics2D g2d, PdfDrawer pdfDrawer)
    {
    	draw(g2d, true, pdfDrawer);
    }
    
	@Override
	public void draw(Graphics2D g2d)
	{
		Rectangle clipBounds = g2d.getClipBounds();
		// Skips drawing when the table lies outside the clip; with no clip it always draws.
		if(clipBounds == null || (_boundingRect != null && _boundingRect.intersects(clipBounds)))
		{
			draw(g2d, false, null);
		}
	}
	    
	/**
	 * Works in layers: fills first, then header and cell labels, then grid lines and finally the
	 * border, so lines sit on top of text and fill. Labels are gathered first and painted together
	 * by drawJComponents.
	 */
	private void draw(Graphics2D g2d, boolean onPDF, PdfDrawer pdfDrawer)
    {
		ArrayList components = new ArrayList();

    	int xpos, ypos;

    	ypos = _boundingRect.y;
    	
        //set table header fill colour and paint fill
        if(!_style.getBooleanAttributeValue("TABLE_HEADER_NO_FILL")) {
	        g2d.setPaint(_style.getColourPlusTransparency("TABLE_HEADER_FILL_COLOUR", "TABLE_HEADER_FILL_TRANSPARENCY"));
	        g2d.fillRect(_boundingRect.x, ypos, _boundingRect.width, getHeaderHeight());
        }
        ypos += getHeaderHeight();

        //paint row fill, using row striping
        boolean isStriping = _style.getBooleanAttributeValue("TABLE_ROW_IS_STRIPING");
        // Stripes use the absolute row index, so a table split across pages keeps alternating
        // correctly from page to page.
        for(int j = startIndex; j < _numRows + startIndex; j++) {
	        if(!_style.getBooleanAttributeValue("TABLE_ROW_NO_FILL")) {
	        	if(isStriping && j % 2 == 0) {
	        		g2d.setPaint(_style.getColourPlusTransparency("TABLE_ROW_STRIPE_FILL_COLOUR", "TABLE_ROW_STRIPE_FILL_TRANSPARENCY"));
	        	    // Clipped so that a row running past the table's bottom edge does not paint
	        	    // below it.
	        	    int adjustedHeight = getAdjustedCellHeight(ypos, getRowHeight(j, onPDF));
	        		g2d.fillRect(_boundingRect.x, ypos, _boundingRect.width, adjustedHeight);
	        	}
	        	else {
	        		g2d.setPaint(_style.getColourPlusTransparency("TABLE_ROW_FILL_COLOUR", "TABLE_ROW_FILL_TRANSPARENCY"));
	        		int adjustedHeight = getAdjustedCellHeight(ypos, getRowHeight(j, onPDF));
	        		g2d.fillRect(_boundingRect.x, ypos, _boundingRect.width, adjustedHeight);
	        	}
	        }
	        // Advances by the clipped height, matching the fill just painted.
	        ypos += getAdjustedCellHeight(ypos, getRowHeight(j, onPDF));
        }

        //draw table header labels
        xpos = _boundingRect.x;
        // Resets to the top so header labels sit in the header band; the body loop below starts
        // one header height lower.
        ypos = _boundingRect.y;
        Iterator iter = getColumns().iterator();
        while (iter.hasNext()) {
            TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
        	JLabel label = createHeaderLabel(col, xpos, ypos, getHeaderHeight());
        	
            components.add(label);
            xpos += col.getWidth();
        }
        
        //draw table row labels
        xpos = _boundingRect.x;
        ypos += getHeaderHeight();

        //Runtime table rows, used only when populated data is requested
        int[] effectiveRows = null;
        RuntimeTableFieldWrapper wrapper = null;
        int initialRow = 0;

        // Runtime rows are used only for populated-data output when the drawer carries a user
        // state; otherwise wrapper stays null and cells take placeholder or empty text.
        if(getPrintPageModel().getPrintForm().isPopulateDataRequested()
        		&& pdfDrawer.getUserState() != null)
        {
       		wrapper = 
       			pdfDrawer.getUserState().getRuntimeWrapper().getTableFieldWrapper(getTableField().getFieldName());
	        if(wrapper != null)
	        {
	        		// Saved so the wrapper's current row can be restored once drawing is done.
	        		initialRow = wrapper.getCurrentFieldRowNumber();
	        		effectiveRows = wrapper.getSortedEffectiveTableRowsAsArray();
	        }
        }
        
        for(int row = startIndex; row < _numRows + startIndex; row++) {
        	boolean rowInvalid = false;
        	
        	if(getPrintPageModel().getPrintForm().isPopulateDataRequested()
        		&& wrapper != null)
        	{
        		try
        		{
        			// Set before the lookup, so both an index beyond the effective rows and a
        			// FormException from setCurrentRow leave the row blank.
        			rowInvalid = true;
        			if(row < effectiveRows.length)
        			{
	        			// Maps the drawn row index to the real table row through the sorted
	        			// effective rows; e.g. row 2 with effective rows {0, 3, 5, 9} selects row
	        			// 5.
	        			wrapper.setCurrentRow(effectiveRows[row]);
	        			rowInvalid = false;
        			}
        		}
        		catch(FormException fex)
        		{
        			//Do nothing
        			//That just means that the row is not valid
        		}
        	}
            
        	iter = getColumns().iterator();
        	while(iter.hasNext()) {
        		TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();       		

        		String value = "";
        		if(!rowInvalid)
        		{
        			FormField colField = col.getColumnField();
        			// Reads the value of the column field at the wrapper's current row, which was
        			// just set above.
        			value = getRowPresentationValue(colField, onPDF, 
        					(pdfDrawer == null) ? null : pdfDrawer.getUserState());
        		}

                int rowHeight = getRowHeight(row, onPDF);
                // True when the measured row height exceeds the style height, so wrapped text
                // starts at the top of the cell.
                boolean forceTopAlignment = forceTopAlignment(rowHeight, onPDF);

                JLabel label = 
                	createRowLabel(col, xpos, ypos, rowHeight, onPDF, pdfDrawer, value, forceTopAlignment);
                // A null label means a PDF boolean cell, which is painted as a tick or left empty
                // instead.
                if(label != null) components.add(label);
                xpos += col.getWidth();
        	}

            xpos = _boundingRect.x;
            ypos += getRowHeight(row, onPDF);
        }

        //Paint JComponents
        drawJComponents(g2d, components);
        
        if(getPrintPageModel().getPrintForm().isPopulateDataRequested()
        		&& wrapper != null)
        {
        		try
        		{
        			// Restores the row the wrapper was on before drawing, so callers see no side
        			// effect.
        			wrapper.setCurrentRow(initialRow);
        		}
        		catch(FormException fex)
        		{
        			//Do nothing
        		}
        }        
        
        //set up coords for drawing horizontal and vertical grid lines
        int x1 = _boundingRect.x;
        int y1 = _boundingRect.y;
        int x2;
        int y2 = y1 + _boundingRect.height;

        //draw vertical grid lines
        if(!_style.getBooleanAttributeValue("TABLE_NO_VERTICAL_GRID_LINES")) {
            g2d.setPaint(_style.getColourPlusTransparency(
            		"TABLE_VERTICAL_GRID_LINE_COLOUR", "TABLE_VERTICAL_GRID_LINE_TRANSPARENCY"));
            g2d.setStroke(PrintStrokeFactory.getStroke(
            		_style.getIntegerAttributeValue("TABLE_VERTICAL_GRID_LINE_STYLE").intValue(),
            		_style.getIntegerAttributeValue("TABLE_VERTICAL_GRID_LINE_WIDTH").intValue()));

            // Draws one line at the left edge of each column except the first, giving column count
            // minus one inner lines; the border supplies the outer edges.
            for(int i = 0; i < getColumnCount(); i++) {
                TablePrimitiveColumn col = getColumn(i);

                if(col != null) {
                    if (i > 0) {
                        g2d.drawLine(x1, y1, x1, y2);
                    }
                    x1 += col.getWidth();
                }
            }
        }

        //draw horizontal grid lines
        if(!_style.getBooleanAttributeValue("TABLE_NO_HORIZONTAL_GRID_LINES")) {
            x1 = _boundingRect.x;
            x2 = x1 + _boundingRect.width;
            y1 += getHeaderHeight();
            g2d.setPaint(_style.getColourPlusTransparency(
            		"TABLE_HEADER_SEPARATOR_LINE_COLOUR", "TABLE_HEADER_SEPARATOR_LINE_TRANSPARENCY"));
            g2d.setStroke(PrintStrokeFactory.getStroke(
            		_style.getIntegerAttributeValue("TABLE_HEADER_SEPARATOR_LINE_STYLE").intValue(),
            		_style.getIntegerAttributeValue("TABLE_HEADER_SEPARATOR_LINE_WIDTH").intValue()));
            // The header separator has its own colour and stroke, distinct from the row grid
            // lines.
            g2d.drawLine(x1, y1, x2, y1);

            g2d.setPaint(_style.getColourPlusTransparency(
            		"TABLE_HORIZONTAL_GRID_LINE_COLOUR", "TABLE_HORIZONTAL_GRID_LINE_TRANSPARENCY"));
            g2d.setStroke(PrintStrokeFactory.getStroke(
            		_style.getIntegerAttributeValue("TABLE_HORIZONTAL_GRID_LINE_STYLE").intValue(),
            		_style.getIntegerAttributeValue("TABLE_HORIZONTAL_GRID_LINE_WIDTH").intValue()));

            // Draws numRows-1 lines between body rows; the last row's bottom edge comes from the
            // border.
            for(int j = startIndex; j < _numRows + startIndex - 1; j++) {
            	y1 += getRowHeight(j, onPDF);
                g2d.drawLine(x1, y1, x2, y1);
            }
        }

        //draw table outer border
        if(!_style.getBooleanAttributeValue("TABLE_NO_BORDER"))
        {
            g2d.setPaint(_style.getColourPlusTransparency(
            		"TABLE_BORDER_LINE_COLOUR", "TABLE_BORDER_LINE_TRANSPARENCY"));
            g2d.setStroke(PrintStrokeFactory.getStroke(
            		_style.getIntegerAttributeValue("TABLE_BORDER_LINE_STYLE").intValue(),
            		_style.getIntegerAttributeValue("TABLE_BORDER_LINE_WIDTH").intValue()));
            g2d.draw(_boundingRect);
        }
    }

	private JLabel createHeaderLabel(TablePrimitiveColumn col, int x, int y,
			int height)
	{
        // Wraps the title as HTML so long titles wrap within the label width.
        HTMLText wrappingText = new HTMLText(col.getOperatingTitle());

        if(_style.getIntegerAttributeValue("TABLE_HEADER_TEXT_HORIZ_ALIGNMENT").intValue() == Alignment.ALIGN_CENTRE) {
            wrappingText.centered();
        }
        else if (_style.getIntegerAttributeValue("TABLE_HEADER_TEXT_HORIZ_ALIGNMENT").intValue() == Alignment.ALIGN_RIGHT) {
        	wrappingText.rightAligned();
        }

        JLabel label = new JLabel(wrappingText.toHTML());
        label.setForeground(_style.getColourPlusTransparency("TABLE_HEADER_TEXT_COLOUR", "TABLE_HEADER_TEXT_TRANSPARENCY"));
        
        // The cell padding is applied as an empty border, so text is inset inside the label
        // bounds.
        Insets padding = _style.getTableCellPadding();
        label.setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left, padding.bottom, padding.right));
        
        label.setFont(_style.getFont("TABLE_HEADER_TEXT_FONT_NAME", "TABLE_HEADER_TEXT_FONT_SIZE", "TABLE_HEADER_TEXT_FONT_BOLD", "TABLE_HEADER_TEXT_FONT_ITALIC"));
        label.setHorizontalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("TABLE_HEADER_TEXT_HORIZ_ALIGNMENT")));
        label.setVerticalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("TABLE_HEADER_TEXT_VERT_ALIGNMENT")));

        label.setBounds(x, y, col.getWidth(), height);
        
        return label;
	}	
	
	private JLabel createRowLabel(TablePrimitiveColumn col, int x, int y,
			int height, boolean onPDF, PdfDrawer pdfDrawer, String value, boolean forceTopAlignment)
	{
		Color foregroundColour = _style.getColourPlusTransparency("TABLE_ROW_TEXT_COLOUR", "TABLE_ROW_TEXT_TRANSPARENCY");
		Font font = _style.getFont("TABLE_ROW_TEXT_FONT_NAME", "TABLE_ROW_TEXT_FONT_SIZE", "TABLE_ROW_TEXT_FONT_BOLD", "TABLE_ROW_TEXT_FONT_ITALIC");

		// On PDF, boolean columns draw a tick for "Y" straight through the drawer and add no
		// label; any other value leaves the cell empty.
		if(onPDF && col.getColumnField().getInputFormat().equals("BOOLEAN"))
		{
			if(value.equals("Y"))
			{
				Rectangle rect = new Rectangle(x, y, col.getWidth(), height);
		        paintPDFTickCharacter(rect, pdfDrawer, font.getSize(), foregroundColour);
			}
			
	        return null;
		}
		
        HTMLText wrappingText = new HTMLText(value);

        if(_style.getIntegerAttributeValue("TABLE_ROW_TEXT_HORIZ_ALIGNMENT").intValue() == Alignment.ALIGN_CENTRE) {
            wrappingText.centered();
        }
        else if (_style.getIntegerAttributeValue("TABLE_ROW_TEXT_HORIZ_ALIGNMENT").intValue() == Alignment.ALIGN_RIGHT) {
        	wrappingText.rightAligned();
        }

        JLabel label = new JLabel(wrappingText.toHTML());
        label.setForeground(foregroundColour);        
        
        Insets padding = _style.getTableCellPadding();
        label.setBorder(BorderFactory.createEmptyBorder(padding.top, padding.left, padding.bottom, padding.right));
        
        label.setFont(font);
        label.setHorizontalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("TABLE_ROW_TEXT_HORIZ_ALIGNMENT")));
        
        if(forceTopAlignment) {
            label.setVerticalAlignment(JLabel.TOP);        	
        }
        else {
            label.setVerticalAlignment(Utils.getAlignmentForJLabel(_style.getIntegerAttributeValue("TABLE_ROW_TEXT_VERT_ALIGNMENT")));        	
        }

        // Clips the label height the same way as the row fill, so text is not placed below the
        // table.
        int adjustedHeight = getAdjustedCellHeight(y, height);
        label.setBounds(x, y, col.getWidth(), adjustedHeight);
        
        return label;
	}	
	
	/**
	 * Limits a cell to the table's bottom edge; e.g. table y 100 and height 200 give bottom 300,
	 * so a cell at y 280 with height 40 becomes 20 high.
	 */
	private int getAdjustedCellHeight(int y, int height)
	{
	    int tableHeight = _boundingRect.height + _boundingRect.y;
	    int cellHeight = height + y;
	    
	    return (cellHeight > tableHeight) ? tableHeight - y : height;
	}
	
	/**
	 * Chooses cell text: off PDF it is always the placeholder; on PDF it is the live presentation
	 * value when populated data is requested, the placeholder for test data, and empty otherwise.
	 */
	protected String getRowPresentationValue(FormField colField, boolean onPDF, HeadlessUserState userState)
	{
		if(onPDF)
        {
        	if(getPrintPageModel().getPrintForm().isPopulateDataRequested())
        	{
        		String presVal = null;
        		try
        		{
        			// userState may be null here; any exception, including one from a null user
        			// state or a missing field wrapper, falls into the catch and yields an empty
        			// cell.
        			presVal = userState.getRuntimeWrapper().getFieldWrapper(colField.getFieldName()).
        				getPresentationValue(true, true);
        		}
        		catch (Exception e)
        		{
        			//Any failure reading the value prints an empty cell
        			return "";
        		}
        		
        		if(presVal == null)
        			presVal = "";
        		
        	    return presVal;
        	}
        	else if(getPrintPageModel().getPrintForm().isTestDataRequested()) {
     	        return DUMMY_FIELD_TEXT;
     	    }
        	
        	return "";
        }
        
        return DUMMY_FIELD_TEXT;
	}

	@Override
	public void applyStyle(Style s) {
		super.applyStyle(s);
		// Recomputes the bounding height after the new style is applied.
		applyStyle();
	}

	@Override
	protected void applyStyle() {
    	// Writes the heights back into the style and then derives the bounding height from them
    	// and the row count.
    	setHeaderHeight(_style.getIntegerAttributeValue("TABLE_HEADER_HEIGHT").intValue());
        setRowHeight(_style.getIntegerAttributeValue("TABLE_ROW_HEIGHT").intValue());
        _boundingRect.height = getHeaderHeight() + _numRows*getRowHeight();
	}

	@Override
	public void updateStyle(StyleChangeSet changeSet)
	{
		// Merges the change set onto the current style before installing it.
		Style newStyle = changeSet.getMergedStyle(getStyle());
		setStyle(newStyle);
    	// Height values from the change set are re-applied explicitly, and the bounding height is
    	// then recomputed from them.
    	if(changeSet.contains("TABLE_HEADER_HEIGHT")) setHeaderHeight(changeSet.getIntegerAttributeValue("TABLE_HEADER_HEIGHT").intValue());
    	if(changeSet.contains("TABLE_ROW_HEIGHT")) setRowHeight(changeSet.getIntegerAttributeValue("TABLE_ROW_HEIGHT").intValue());
    	_boundingRect.height = getHeaderHeight() + _numRows*getRowHeight();
	}
	
    @Override
    public String toString()
    {
        StringBuffer str = new StringBuffer();
        
        str.append("Table: (id = " + _id + ")\n");
        str.append(" - x0 = " + getOrigin().x + ", y0 = " + getOrigin().y +"\n");
        str.append(" - width = " + getSize().width + ", height = " + getSize().height +"\n");
        
        return str.toString();
    }

	@Override
	public DrawingElement getDeepCopy(PageModel newModel)
	{
		TablePrimitive pClone = (TablePrimitive) super.getDeepCopy(newModel);

		// The style is deep-copied, so a style edit on the copy does not alter the original.
		Style styleClone = _style.getDeepCopy();
		pClone.setStyle(styleClone);
		// Columns are deep-copied with the clone as their parent, and setColumns resets the
		// clone's width to their sum.
		pClone.setColumnsForDeepCopy(getColumnsCopy(pClone));
		return pClone;
	}

	/**
	 * @param parentTable - new parent of copy of columns
	 * @return copy of columns with new parent
	 */
	public ArrayList/*<TablePrimitiveColumn>*/ getColumnsCopy(TablePrimitive parentTable)
	{
		ArrayList columnsClone = new ArrayList/*<TablePrimitiveColumn>*/();
		Iterator iter = getColumns().iterator();
		while (iter.hasNext()) {
			TablePrimitiveColumn column = (TablePrimitiveColumn) iter.next();
			// Each column copy is given the new parent table rather than this one.
			columnsClone.add(column.getDeepCopy(parentTable));
		}
		return columnsClone;
	}

	/**
	 * @return iterator over {@link TablePrimitiveColumn} objects
	 */
	public Iterator getColumnsIter()
	{
		return getColumns().iterator();
	}

	@Override
	public ArrayList getSupportedStyleFeatures()
	{
		ArrayList features  = new ArrayList();
		features.add(StyleFeature.TABLE);
		return features;
	}

	@Override
	public SelectionPopupMenu getPopupMenu(DrawingCanvas canvas)
    {
        return new TablePopupMenu(this, canvas);
    }

	@Override
	protected void loadFromRepository(Connection con, ResultSet rs)
		throws PersistenceException
	{
		// The table row must load first: the column query needs the page identifiers and _id,
		// which this load sets up.
		loadTableFromRepository(con, rs);
		loadColumnsFormRepository(con);
	}
	
	private void loadTableFromRepository(Connection con, ResultSet rs)
		throws PersistenceException
	{
		super.loadFromRepository(con, rs);
		
		try
		{
			_tableFieldId = rs.getInt("field_id");
			_numRows = rs.getInt("num_rows");
			String dynamicStr = rs.getString("dynamic");
			dynamic = StringUtil.areStringsEqual(dynamicStr, "Y");
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,
				"SQL error loading table primitive from repository", false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			throw new PersistenceException(
				"SQL error reading table primitive data from repository database. "
				+ se.getMessage());
		}
	}
	
	protected void loadColumnsFormRepository(Connection con)
		throws PersistenceException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(FETCH_TABLE_COLUMNS_SQL);
			stmt.setString(1, getPrintPageModel().getDBFormId());
			stmt.setString(2, getPrintPageModel().getDBPrintFormId());
			stmt.setInt(3, getPrintPageModel().getDBPrintPageId());
			stmt.setInt(4, _id);
			
			rs = stmt.executeQuery();
			// Replaces any existing column list, so columns are not duplicated when loading twice.
			_columns = new ArrayList/*<TablePrimitiveColumn>*/();
			while(rs.next()) {
				TablePrimitiveColumn col = new TablePrimitiveColumn(this, rs);
				addColumn(col);
			}
		}
		catch(SQLException se)
		{
			ELogger.log(Level.ERROR,
					"SQL error on statement " + FETCH_TABLE_COLUMNS_SQL, false);
			ELogger.log(Level.ERROR,
				se.getMessage(), false);

			throw new PersistenceException(
			        "Error reading table column definitions from repository database, " 
			        + se.getMessage());
		}
		finally
		{
			// rs or stmt may be null if preparing or executing failed; the empty catches absorb
			// that and any close error.
			try { rs.close();} catch(Exception e) { }
			try { stmt.close();} catch(Exception e) { }
		}
	}


	@Override
	public void saveToRepository(Connection con, int sequenceNumber, int parentId)
	    throws FormConstructionException
	{
	    // The table row is written first, then each column with its list index as sequence number,
	    // the same order the fetch query sorts by.
	    super.saveToRepository(con, sequenceNumber, parentId);
	    //Save columns
	    for(int colSeqNo = 0; colSeqNo < _columns.size(); colSeqNo++) {
	    	TablePrimitiveColumn tablePrimitiveColumn = 
	    		(TablePrimitiveColumn) _columns.get(colSeqNo);
	    	
	    	tablePrimitiveColumn.saveToRepository(con, this, colSeqNo);
	    }
	 }

	@Override
	protected PreparedStatement constructSaveStatement(Connection con, PreparedStatement stmt,
		int sequenceNumber, int parentId)
	    throws SQLException
	{
	    String attrsString = "form_id, print_form_name, page_id, element_id, sequence_no, type_code, parent_element_id, library_style_name, x0, y0, x1, y1, field_id, num_rows, dynamic ";
	    // One placeholder per name in attrsString; the setter calls below must follow that name
	    // order exactly.
	    String query = "insert into " + getDBTableName()
	        + " (" + attrsString + " ) "
	        + "values ( "
	        + Utility.constructQMarkStringFor(attrsString) + " )";
	
	    stmt = con.prepareStatement(query);
	
	    //FORM_ID, PRINT_FORM_NAME, PAGE_ID, ELEMENT_ID, SEQUENCE_NO, 
	    //	TYPE_CODE, PARENT_ELEMENT_ID, LIBRARY_STYLE_NAME, X0, Y0, X1, Y1, FIELD_ID, NUM_ROWS, DYNAMIC
	    PrintPageModel model = (PrintPageModel) _model;
	    
   		int pos = 1;
   		stmt.setString(pos++, model.getDBFormId());
   		stmt.setString(pos++, model.getDBPrintFormId());
   		stmt.setInt(pos++, model.getDBPrintPageId());
   		stmt.setInt(pos++, _id);
   		stmt.setInt(pos++, sequenceNumber);
   		stmt.setInt(pos++, getTypeCode());
   		stmt.setInt(pos++, parentId);
   		
	    if(_libraryStyleName != null) {
	    	//LIBRARY_STYLE_NAME
	    	stmt.setString(pos++, _libraryStyleName);
	    }
	    else {
	        // A table without a library style stores SQL NULL in that column.
	        stmt.setNull(pos++, Types.VARCHAR);
	    }
	
	    double x0 = _boundingRect.getLocation().getX();
	    double y0 = _boundingRect.getLocation().getY();
	    //X0
	    stmt.setDouble(pos++, x0);
	    //Y0
	    stmt.setDouble(pos++, y0);
	    //X1
	    stmt.setDouble(pos++, x0 + _boundingRect.getWidth());
	    //Y1
	    stmt.setDouble(pos++, y0 + _boundingRect.getHeight());
	    
	    //FIELD_ID  
	    stmt.setInt(pos++, _tableFieldId);
	
	    //NUM_ROWS
	    stmt.setInt(pos++, _numRows);
	    
	    //DYNAMIC
	    stmt.setString(pos++, isDynamicEnabled()? "Y" : "N");
	    
	    return stmt;
	}

	@Override
	protected void exportElementContents(TransportProcessor tp)
	{
		super.exportElementContents(tp);
		//ELEMENT_TABLE_FIELD_ID
		tp.addNewElement(ELEMENT_TABLE_FIELD_ID, "" + _tableFieldId);
		//ELEMENT_NUM_ROWS
		tp.addNewElement(ELEMENT_NUM_ROWS, "" + _numRows);
		//ELEMENT_DYNAMIC
		tp.addNewElement(ELEMENT_DYNAMIC, isDynamicEnabled()? "Y" : "N");
		//ELEMENT_COLUMNS
		tp.addNewElement(ELEMENT_COLUMNS, true);
		
		Iterator iter = _columns.iterator();
		while(iter.hasNext()) {
			TablePrimitiveColumn column = (TablePrimitiveColumn) iter.next();
			column.exportItem(tp);
		}
		tp.moveUpOneLevel();
	}

	@Override
	protected void importElementContents(TransportProcessor tp)
		throws FormException
	{
		super.importElementContents(tp);
		// A missing or non-numeric id or row count makes parseInt throw NumberFormatException.
		_tableFieldId = Integer.parseInt(tp.getValueOfElement(ELEMENT_TABLE_FIELD_ID));
		_numRows = Integer.parseInt(tp.getValueOfElement(ELEMENT_NUM_ROWS));
        // The dynamic element is read as optional, and the flag is set only when it equals "Y".
        dynamic = StringUtil.areStringsEqual(tp.getValueOfOptionalElement(ELEMENT_DYNAMIC), 
        		"Y");
        
        tp.moveToChild(ELEMENT_COLUMNS);
        
        int columnCount = tp.getChildrenCount();
        _columns = new ArrayList/*<TablePrimitiveColumn>*/(columnCount);
        for(int i = 0; i < columnCount; i++)
        {
        	// Each child is entered under the name "tableColumn" before the column reads itself,
        	// then the processor steps back up.
        	tp.moveToChildAndRename("tableColumn");
        	TablePrimitiveColumn column = new TablePrimitiveColumn(this);
        	column.importItem(tp);
        	_columns.add(column);
        	tp.moveUpOneLevel();
        }
        
        tp.moveUpOneLevel();
	}
	
	public int getTypeCode()
	{
		return DrawingElementTypes.TABLE.getValue();
	}
	
	/**
     * Initialises the primitive for development in the form designer.
     */
    @Override
    public void completeForDevelopment()
    {
        super.completeForDevelopment();
        // Uses the designer user's language so column titles show in that language.
        _operatingLanguage = DesignerFunctionFrame.applet.getUserLanguageId();
    }

	public void setField(FormFieldI field)
	{
		if(field instanceof TableField)
		{
			_tableFieldId = field.getFieldId();
		}
	}

	public void setFieldId(int fieldId)
	{
		_tableFieldId = fieldId;
	}
	
	public void notifyFieldRemoved()
	{
		this.removeFromModel();
	}

	public FormFieldI getField()
	{
		// Resolved through the form on every call from the stored id, not cached.
		return getPrintPageModel().getPrintForm().getForm().getField(_tableFieldId);
	}
	
	public TableField getTableField()
	{
		return (TableField) getField();
	}

	public boolean containsColumn(int fieldId)
	{
		Iterator iter = _columns.iterator();
		while (iter.hasNext()) {
			TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
			if(col.getColumnFieldId() == fieldId) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void initRelativeTexts(RelativeTextsLoaderI relativeTextsLoader)
	{
		Iterator iter = _columns.iterator();
		while (iter.hasNext()) {
			TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
			col.initRelativeTexts(relativeTextsLoader);
		}
	}

	@Override
	public Collection<RelativeTextItem> getAllRelativeTextItems()
	{
		ArrayList<RelativeTextItem> allTextItems = new ArrayList<RelativeTextItem>();
		
		Iterator iter = _columns.iterator();
		while (iter.hasNext()) {
			TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
			allTextItems.addAll(col.getAllRelativeTextItems());
		}
		
		return allTextItems;
	}

	public int getContainerType()
	{
		if(_model instanceof MasterPage) {
			return TextItemId.CONTAINER_TYPE_MASTER_PAGE; 
		}
		return TextItemId.CONTAINER_TYPE_FORM;
	}

	public int getColumnIndex(TablePrimitiveColumn column)
	{
		return _columns.indexOf(column);
	}

	/**
	 * @return the operating language of the component
	 */
	public String getOperatingLanguage()
	{
		return _operatingLanguage;
	}

	/**
	 * Sets the operating language of the component.
	 * 
	 * @param operatingLanguage language to set
	 */
	@Override
	public void setOperatingLanguage(String operatingLanguage)
	{
		_operatingLanguage = operatingLanguage;
	}

	/**
	 * @param provider 
	 * @return Collection of text users refering to given text provider
	 */
	@Override
	public Collection<TextUser> getTextUsersFor(TextProvider provider)
	{
		ArrayList<TextUser> users = new ArrayList<TextUser>();
		for(Iterator iter = _columns.iterator(); iter.hasNext();)
		{
			TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
            users.addAll(col.getTextUsersFor(provider));
        }
		
		return users;
	}

	public String getUndoPrimitiveName() {
		return "Table";
	}

	@Override
	public Collection<FieldUser> getFieldUsersFor(FormFieldI formField) {
		ArrayList<FieldUser> fopps = new ArrayList<FieldUser>();
		// A query for this table's own field returns just the table; any other field is passed to
		// each column.
		if(formField instanceof TableField && getTableField().equals(formField))  {
			fopps.add(this);
		}
		else {
			for (Object _column : _columns) {
				TablePrimitiveColumn col = (TablePrimitiveColumn) _column;
				fopps.addAll(col.getFieldUsersFor(formField));
		    }
		}
		return fopps;
	}

	/**
	 * @param tablePrimitiveColumn
	 */
	public void removeColumn(TablePrimitiveColumn tablePrimitiveColumn) {
		_boundingRect.width -= tablePrimitiveColumn.getWidth();
		_columns.remove(tablePrimitiveColumn);
		// Removing the last column removes the whole table from its model.
		if(_columns.size() == 0)
			removeFromModel();
	}
	
	public void setStartIndex(int startIndex){
		this.startIndex = startIndex;
	}
	
	/**
	 * Collects the rows that fit on each page into rows, first page first. Each call fills one
	 * page and recurses for the next page before adding its own holder at index 0. The deepest
	 * call adds first, so each earlier page ends up ahead of later ones. startSpace is the table's
	 * top y on the first page and marginTop on every later page.
	 */
	private void calculateRowsPerPage(RuntimeTableFieldWrapper wrapper, HeadlessUserState userState,
			int numberOfRows, int startIndex, int startSpace, ArrayList rows, int pageHeight, int marginTop, int marginBottom){
		TableHolder holder = new TableHolder();
		// Space for rows on this page; e.g. page 800, bottom margin 50, start 100 and header 20
		// leave 630.
		int originalAvailableSpace = pageHeight - marginBottom - startSpace - getHeaderHeight();
		int availableSpace = originalAvailableSpace;
		// Row space on a full page, used to decide whether a single row can ever fit.
		int fullPageSpace = pageHeight - marginBottom - marginTop - getHeaderHeight();
		for(int i = startIndex; i<numberOfRows; i++){
			int height = getRowHeightForRow(wrapper, userState, i);
			// Taken when the row cannot fit even a full page and there is space left here, or this
			// page has no rows yet.
			if(height > fullPageSpace && (availableSpace > 0 || holder.getRows() == 0))
			{
				//Row is taller than the page space: clip it to the remaining space
				holder.addToHeight(availableSpace);
				holder.addRow();
				// A row taller than a whole page's row space gets only the space left on the
				// current page (a fresh page when none is left), so it is clipped. Paging then
				// resumes with the next row rather than repeating this one.
				i++;
				int nextIndex = i;
				calculateRowsPerPage(wrapper, userState, numberOfRows, nextIndex, marginTop, rows, pageHeight,
						marginTop, marginBottom);
				break;
			}
			availableSpace = availableSpace - height;
			// When the space left drops below zero, the current row is not counted here. It
			// starts the next page, which is why i is passed unchanged.
			if(availableSpace < 0){
				//Re-call this method but with the current row
				//so that the row can be added to the next page
				calculateRowsPerPage(wrapper, userState, numberOfRows, i, marginTop, rows, pageHeight, marginTop,
						marginBottom);
				break;
			}
			holder.addToHeight(height);
			holder.addRow();
		}
		// A page that ends up with no rows is not recorded.
		if(holder.getRows() > 0)
			rows.add(0, holder);
	}
	
	private TableHolder[] getRowsPerPage(HeadlessUserState userState, int height, int marginTop, int marginBottom){
		RuntimeTableFieldWrapper wrapper = 
			userState.getRuntimeWrapper().getTableFieldWrapper(getTableField().getFieldName());
		// Paging covers the effective rows only; rows outside them are not counted.
		int rows = wrapper.getNumberOfEffectiveRows();
		
		int startPoint = getY();
		ArrayList rowsPerPage = new ArrayList();
		calculateRowsPerPage(wrapper, userState, rows, 0, startPoint, rowsPerPage,
				height, marginTop, marginBottom);
		TableHolder[] returnRows = new TableHolder[rowsPerPage.size()];
		for(int i = 0; i < rowsPerPage.size(); i++)
			returnRows[i] = (TableHolder) rowsPerPage.get(i);
		return returnRows;
	}
	
	public DrawingElement[] getNewDrawingElementsPerPage(FormUserState userState, int pageHeight,
			int marginTop, int marginBottom)
	{
		// Cleared before measuring, so heights from an earlier split are not reused.
		rowHeights = new HashMap();
		TableHolder[] rowsPerPage = getRowsPerPage(userState, pageHeight, marginTop, marginBottom) ;
		//create drawing elements for table which represent pages
		DrawingElement[] elements = new DrawingElement[rowsPerPage.length];
		int start = 0;
		for(int i = 0; i<rowsPerPage.length; i++){
			//Create a table
			//Set number of rows
			//Set start row
			TablePrimitive table = (TablePrimitive) this.getDeepCopy();
			// Each copy shows only its page's rows, starting at the running total of earlier
			// pages; e.g. pages of 12 and 7 rows give start indexes 0 and 12.
			table.setNumRows(rowsPerPage[i].getRows());
			table.setStartIndex(start);
			start += rowsPerPage[i].getRows();
			// Uses the holder height, which is the header height plus the measured or clipped row
			// heights on that page.
			table.setHeight(rowsPerPage[i].getHeight());

			elements[i] = table;
		}
		return elements;
	}

	public void setDynamic(boolean dynamic)
	{
		this.dynamic = dynamic;
	}

	public boolean isDynamicEnabled()
	{
		return dynamic;
	}
	
	public int getLineCount(JTextArea area)
	{
		int lineHeight = getLineHeight(area);
		Dimension d = area.getPreferredSize();
		int height = (int) d.getHeight();
		// Integer division of the wrapped preferred height by one line height; e.g. 47 / 15 gives
		// 3.
		return height/lineHeight;
	}

	private int getLineHeight(JTextArea area)
	{
		return area.getFontMetrics(area.getFont()).getHeight();
	}
	
	private int getRowHeightForRow(RuntimeTableFieldWrapper wrapper, HeadlessUserState userState, int currentRow)
	{

		int initialRow = 0;
		boolean rowInvalid = false;
		if(getPrintPageModel().getPrintForm().isPopulateDataRequested()
        		&& wrapper != null)
        	{
			initialRow = wrapper.getCurrentFieldRowNumber();
        		int[] effectiveRows = wrapper.getSortedEffectiveTableRowsAsArray();

        		try
        		{
        			rowInvalid = true;
        			if(currentRow < effectiveRows.length)
	        		{
	        			// Selects the real row behind this index so its cells can be measured;
	        			// rowInvalid follows the same rules as in draw.
	        			wrapper.setCurrentRow(effectiveRows[currentRow]);
	        			rowInvalid = false;
	        		}
        		}
        		catch(FormException fex)
        		{
        			//Do nothing
        			//That just means that the row is not valid
        		}
        	}
		
		//initial
		int height = getMaxHeightForColumns(userState, rowInvalid, getRowHeight());
		// Recorded by absolute row index for getRowHeight(int, boolean) during PDF drawing.
		rowHeights.put(currentRow, height);
        
		if(getPrintPageModel().getPrintForm().isPopulateDataRequested()
        		&& wrapper != null)
		{
			try
    		{
				// Puts the wrapper back on its previous row after measuring.
				wrapper.setCurrentRow(initialRow);
    		}
    		catch(FormException fex)
    		{
    			//Do nothing
    		}
		}
		return height;
	}

	private int getMaxHeightForColumns(HeadlessUserState userState, boolean rowInvalid, int initialHeight)
	{
		int maxHeight = initialHeight;
		Iterator iter = getColumns().iterator();
        while (iter.hasNext()) {
        	TablePrimitiveColumn col = (TablePrimitiveColumn) iter.next();
        	
        	// An invalid row keeps the initial height, since no column is measured.
        	if(!rowInvalid)
        	{
        		FormField colField = col.getColumnField();
        		String value = getRowPresentationValue(colField, true, userState);
        		JTextArea area = createTemporaryTextArea(col, value);
        		// Boolean columns give no text area and do not affect the height.
        		if(area == null) continue;
        		int lineCount = getLineCount(area);
        		int height = 0;
        		for(int i = 0; i < lineCount; i++)
        		{
        			height = height + getLineHeight(area);
        		}
        		// Padding is added only when the text alone exceeds the current maximum; e.g. 3
        		// lines of 15 give 45, above 25, so the height becomes 45 plus top and bottom
        		// padding.
        		if(height > maxHeight)
        		{
        			Insets padding = _style.getTableCellPadding();
        			maxHeight = height + padding.top + padding.bottom;
        		}
        	}
        }
		return maxHeight;
	}

	private JTextArea createTemporaryTextArea(TablePrimitiveColumn col, String text)
	{
		Font font = _style.getFont("TABLE_ROW_TEXT_FONT_NAME", "TABLE_ROW_TEXT_FONT_SIZE", "TABLE_ROW_TEXT_FONT_BOLD", "TABLE_ROW_TEXT_FONT_ITALIC");

		// Boolean cells print as a tick, so they are not measured as text.
		if(col.getColumnField().getInputFormat().equals("BOOLEAN"))
		{
	        return null;
		}
		
        JTextArea label = new JTextArea(text);
        label.setWrapStyleWord(true);
        label.setLineWrap(true);

        // A very large height lets the preferred size include every wrapped line.
        label.setSize(col.getWidth(), Short.MAX_VALUE);
        Insets padding = _style.getTableCellPadding();
        label.setFont(font);
        // The wrap width excludes horizontal padding so it matches the width the printed label has
        // for text.
        int width = col.getWidth() - (padding.left + padding.right);
        label.setSize(width, Short.MAX_VALUE);
        return label;
	}
	
	private int getRowHeight(int currentRow, boolean onPDF)
	{
		// Measured heights are used only for dynamic tables on PDF once rowHeights has been
		// filled; otherwise every row uses the style row height.
		if(isDynamicEnabled() && onPDF && rowHeights != null){
			return ((Integer) rowHeights.get(new Integer(currentRow))).intValue();
		}
		return getRowHeight();
	}
	
	private boolean forceTopAlignment(int rowHeight, boolean onPDF)
	{
		// Top alignment applies only on PDF to dynamic rows that grew beyond the style height.
		return isDynamicEnabled() && onPDF && getRowHeight() < rowHeight;
	}
	
	/**
	 * Tracks one page's row count and pixel height while paging; inner class so the header height
	 * can come from this table.
	 */
	private class TableHolder {
		private int rows = 0;
		private int height;
		
		public TableHolder() {
			// The page height starts at the header height, since every page copy repeats the
			// header.
			height = getHeaderHeight();
		}
		
		public void addRow() {
			rows++;
		}
		
		public void addToHeight(int height) {
			this.height += height;
		}

		public int getRows() {
			return rows;
		}

		public int getHeight() {
			return height;
		}
	}
}
