package com.evvalio.ufs.runtime.runtimeControls.tableControl;

/**
 *
 * This class contains the css styles specific to pagination of 
 * PDF table layouts
 * 
 */
public class PDFTableStyleConstants {
	/**
	 * For PDF forms, if it is necessary then page breaks should be in between rows, 
	 * rather than the default pattern of splitting 
	 */
	public static final String TABLE_ROW_PDF_STYLE = "page-break-inside: avoid;";
	
	/**
	 * XHTML to PDF library specific properties to enable table pagination
	 * By default the table cells are set to pagination-mode:paginate 
	 */
	public static final String PDF_COLUMN_STYLE = "-fs-table-paginate: paginate;";
}
