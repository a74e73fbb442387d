/*
 * Swing table model showing one row per style sheet in the listener's displayed list, with five
 * string columns: sheet id, level name, relation, media and title. Rows are fetched from the
 * listener on every call, so the table always follows that list's current contents. Edits to
 * relation, media or title write back to the sheet and then call the listener's changed(). Column
 * widths and the media and relation column indexes serve the StyleSheetModel base, which the media
 * popup editor uses to address setValueAt.
 */
package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.StringUtil;

/**
 * Table model for displaying all style sheets associated with a presentation template.
 */
public class PresentationTemplateStyleSheetModel extends StyleSheetModel {
	
    /**
     * Header names.
     */
	private static final String[] columnHeaders = new String[] { 
	    "Style Sheet", "From", "Relation", "Media", "Title"
	};
	/**
	 * Derived from the header array, so it is 5 and matches getColumnCount().
	 */
	private static final int NUM_COLS = columnHeaders.length;
	
	/**
	 * Classes of columns.
	 */
	@SuppressWarnings("unchecked")
    private static final Class[] columnClasses = new Class[] {
	    String.class, String.class, String.class, String.class, String.class
	};
	
	/**
	 * Column indexes
	 */
	private static final int STYLESHEET_ID  = 0;

    private static final int DEFAULT_STYLE  = 1;

    private static final int RELATION       = 2;
	
    /**
     * This index is public, unlike the other indexes, and getMedia() also returns it.
     */
    public static final int MEDIA          = 3;
	
	private static final int TITLE          = 4;
	
	/**
	 * The listener responsible for holding and displaying sheets.
	 */
	private final StyleSheetSelectionChangedListener listener;
	
	/**
	 * Whether this model is editable.
	 */
	private final boolean editable;
	
	/**
	 * The listener must be non-null, since row count and row lookup both go through it.
	 */
	public PresentationTemplateStyleSheetModel(final StyleSheetSelectionChangedListener listener, boolean editable) {
		this.listener = listener;
		this.editable = editable;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
    @SuppressWarnings("unchecked")
    public Class getColumnClass(int col) {
		// A column outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return columnClasses[col];
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount() {
		return columnHeaders.length;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnName(int)
	 */
	public String getColumnName(int col) {
		return columnHeaders[col];
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount() {
		// Re-read on each call rather than cached, so adding or removing sheets in the list
		// changes the row count.
		return listener.getDisplayedSheets().size();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col) {
		StyleSheetSelectionDisplayable ss = getSheet(row);
		switch (col) {
			case STYLESHEET_ID : { return ss.getSheetId(); }
			case DEFAULT_STYLE : { return ss.getLevel().getName(); }
			case RELATION      : { return ss.getRelation(); }
			case MEDIA         : { return ss.getMedia(); }
			case TITLE         : { return ss.getTitle(); }
		}
		// Reached only for a column outside 0 to 4, which yields null.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public boolean isCellEditable(int row, int col) {
	    switch( col ) {
	        case RELATION:
	        case MEDIA:
	        // The id and level columns are never editable; the other three follow the editable
	        // flag.
	        case TITLE: { return editable; }
	        default: { return false; }
	    }
    }
	
	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public void setValueAt(Object value, int row, int col) {
		StyleSheetSelectionDisplayable ss = getSheet(row);
		// Columns other than relation, media and title are ignored.
		switch(col) {
            case RELATION : {
                // An empty string is stored as null, e.g. "" becomes null while "print" stays as
                // is; a non-String value throws ClassCastException.
                String val = !StringUtil.isStringNullOrEmpty((String) value) ?
                        ((String) value) : null;
                ss.setRelation(val);
                // The listener is told after each single-cell change.
                listener.changed();
                break;
            }
            case MEDIA    : {
                String val = !StringUtil.isStringNullOrEmpty((String) value) ?
                        (String) value : null;
                ss.setMedia(val);
                listener.changed();
                break;
            }
            case TITLE    : {
                String val = !StringUtil.isStringNullOrEmpty((String) value) ?
                        ((String) value) : null;
                ss.setTitle(val);
                listener.changed();
                break;
            }
		}
	}
	
	/**
	 * Gets the sheet that should be displayed at the specified row.
	 * @param row   the row that the sheet should be displayed at
	 * @return      the sheet for the row
	 */
	public StyleSheetSelectionDisplayable getSheet(int row) {
		// An out-of-range row throws IndexOutOfBoundsException from the list.
		return listener.getDisplayedSheets().get(row);
	}
	
	//==============================================================================================
	// StyleSheetModel methods.
	//==============================================================================================
	
    public int getColumnWidth(int column) {
        switch(column) {
            case STYLESHEET_ID:
            case TITLE: {
                // Id and title get 200, the other three columns 100, and any unknown column 0.
                return 200;
            }
            case RELATION:
            case DEFAULT_STYLE:
            case MEDIA: {
                return 100;
            }
            default: { return 0; }
        }
    }

    public int getNumberOfColumns() {
        return NUM_COLS;
    }
	
    public int getMedia() {
        // Returns the column index, not a media value.
        return MEDIA;
    }
    
    public int getRelation() {
        return RELATION;
    }	
}
