package com.evvalio.ufs.designer.client.styleSheet.selection;

import com.evvalio.common.StringUtil;

public class StyleSheetSelectionModel extends StyleSheetModel {

	
	//	 table columns
	private static final String columnHeaders[] = new String[] {"Apply", "Style Sheet", "From",  "Relation", "Media", "Title"};
	private static final int NUM_COLS = columnHeaders.length;
	private static final Class<?> columnClasses[] = {Boolean.class, String.class, String.class, String.class, String.class, String.class};
	/**
	 * These indices must match the order of columnHeaders and columnClasses.
	 */
	private static final int APPLY = 0;
	private static final int STYLESHEET_ID = 1;
	private static final int DEFAULT_STYLE = 2;
	private static final int RELATION = 3;
	public static final int MEDIA = 4;
	private static final int TITLE = 5;
	
	
	private final StyleSheetSelectionChangedListener listener;
	private final StyleSheetSelectionLevel level;
	private final boolean editable;
	
	/**
	 * The stylesheet model
	 * 
	 * @param listener Change listener
	 * @param level selection level to decide if this is template, form or page level properties
	 * @param editable whether the cells may be edited
	 */
	public StyleSheetSelectionModel(StyleSheetSelectionChangedListener listener, StyleSheetSelectionLevel level, boolean editable){
		
		this.listener = listener;
		this.level = level;
		this.editable = editable;
	}
	
	
	public Class<?> getColumnClass(int col) {
		return columnClasses[col];
	}
	
	
	public int getColumnCount() {
		return columnHeaders.length;
	}
	
	
	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	
	/**
	 * Rows are read from the listener's list on every call, so changes there show without any copy
	 * kept here.
	 */
	public int getRowCount() {
		return listener.getDisplayedSheets().size();
	}
	
	
	public Object getValueAt(int row, int col) {
		
		// get the row
		StyleSheetSelectionDisplayable ss = getSheet(row);

        switch (col) { 
        
       
	        case APPLY:
	        	// Boxed to Boolean, matching the class declared for this column.
	        	return ss.isSelected();
	        	
	        case STYLESHEET_ID:
	        	return ss.getSheetId();
	        	
	        case DEFAULT_STYLE:
	        	return ss.getLevel().getName();
	        
	        case RELATION: 
	        	return ss.getRelation();
	        	
	        case MEDIA: 
	        	return ss.getMedia();
	        	
	        case TITLE: 
	        	return ss.getTitle();
	        	
        }  
        
        // Reached only for a column index outside 0..5.
        return null;
	}
	
	

	/**
	 * APPLY falls through when not at template level, so it follows the editable flag like the
	 * text columns. The sheet id and From columns are never editable.
	 */
	public boolean isCellEditable(int row, int col) {
	   switch (col) { 
       
       case APPLY: 
    	   // we don't allow the user to define this here in template level 
    	   if(level == StyleSheetSelectionLevel.TEMPLATE){
    		   return false;
    	   }
	   case RELATION:
	   case MEDIA:
	   case TITLE: 
	        return editable;
	   
   }
   
   return false;
}
	
	
	/**
	 * Empty text is stored as null, so a cleared cell matches a value that was never set. Every
	 * change is reported to the listener.
	 */
	public void setValueAt(Object value, int row, int col) {
		
		// get the row
		StyleSheetSelectionDisplayable ss = getSheet(row);

        switch (col) { 
        
       
	        case APPLY:
	        	// set the value
	        	ss.setSelected((Boolean)value);
	        	// tell the listener
	        	listener.changed();
	        	break;
	        	
          
	        case RELATION: 
	        	
	        	// set the value, might as well set it if it was there before
	        	// either way it must be set because if the user cleared 
	        	// a value we need to provide this change to the user
	        	String val = !StringUtil.isStringNullOrEmpty((String)value) ? (String)value : null;
	        	ss.setRelation(val);
	        	// tell the listener
	        	listener.changed();
	        	break;
	        	
	        case MEDIA: 
	        	
	        	// set the value, might as well set it if it was there before
	        	// either way it must be set because if the user cleared 
	        	// a value we need to provide this change to the user
	        	String val1 = !StringUtil.isStringNullOrEmpty((String)value) ? (String)value : null;
	        	ss.setMedia(val1);
	        	// tell the listener
	        	listener.changed();
	        	break;
	        	
	        case TITLE: 

	        	// set the value, might as well set it if it was there before
	        	// either way it must be set because if the user cleared 
	        	// a value we need to provide this change to the user
	        	String val2 = !StringUtil.isStringNullOrEmpty((String)value) ? (String)value : null;
	        	ss.setTitle(val2);
	        	// tell the listener
	        	listener.changed();
	        	break;
        }
        
	}
	
	
// overridable overrides
	

	public StyleSheetSelectionDisplayable getSheet(int row) {
		// row must be below getRowCount, since it indexes the listener's current list.
		return listener.getDisplayedSheets().get(row);
	}
	
	public int getColumnWidth(int column) {
		switch(column){
			case APPLY: return 50;
			case STYLESHEET_ID: return 200;
			case DEFAULT_STYLE: return 100;
			case RELATION: return 100;
			case MEDIA: return 100;
			case TITLE: return 200;
		}
		// An unknown column gets width 0.
		return 0;
	}



	public int getNumberOfColumns() {
		return NUM_COLS;
	}


	/**
	 * Returns the column index, not a media value.
	 */
	public int getMedia() {
		return MEDIA;
	}



	/**
	 * Returns the column index, not a relation value.
	 */
	public int getRelation() {
		return RELATION;
	}
}
