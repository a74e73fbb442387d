/*
 * Script function setTableRow(table, column, value) that moves a table field's current row to the
 * first row whose column shows the given value, pushing "OK" on a match or "NOT SET" otherwise.
 * run resolves both names relative to the form, looks up the table wrapper in the script context
 * and checks that the column belongs to that table before searching; each lookup failure surfaces
 * as a ParseException. The search moves the table's current row as it goes, and setTableRow leaves
 * it either held on the match or back on the row it started from.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;

public class FunctionSetTableRow extends UFSCustomFunction {
	
	   protected static final String ERROR_MESSAGE_PREFIX = "Error in function setTableRow - ";
	   
	   protected static final String STATUS_OK = "OK";
	   protected static final String STATUS_NOT_SET = "NOT SET";

	    public FunctionSetTableRow(UFSFormInterface fo) {
	    	    		super(fo);
			numberOfParameters = 3;
		}
	    
	    
	    @Override
		public void run(Stack inStack) throws ParseException {
			checkStack(inStack);

	     	// Arguments come off the stack in reverse order, so the value, the third argument, is
	     	// popped first, then the column, then the table.
	     	String value = inStack.pop().toString();
	     	
	     	// Column and table names are upper-cased before being made relative; the value keeps
	     	// its case, and the match below uses equals, so it is case-sensitive.
	     	String tableColumnFieldName = inStack.pop().toString().toUpperCase();
	     	
	     	String tableFieldName = inStack.pop().toString().toUpperCase();
	     	
	     	tableFieldName = formInterface.getRelativeFieldName(tableFieldName);
	     	tableColumnFieldName = formInterface.getRelativeFieldName(tableColumnFieldName);
	     	
	     	RuntimeTableFieldWrapperInterface tableWrapper = getTableWrapper(tableFieldName);
	     	
	        checkTableColumn(tableWrapper, tableColumnFieldName, tableFieldName);
	        
	        String status; 
		    try {
		    		status = setTableRow(value, tableWrapper, tableColumnFieldName);
			} catch (FormException fe) {
				// A FormException raised while reading row values is passed on as a ParseException
				// with the same message.
				throw new ParseException (fe.getMessage());
			}
	     	inStack.push(status);
		}
	    
	    protected String setTableRow(String value, RuntimeTableFieldWrapperInterface tableWrapper, String tableColumnFieldName) throws FormException {
	           
	           String currentRowValue;
	            
	        // A null or empty value skips the search and returns NOT SET without moving the
	        // current row.
	        if ( StringUtil.isStringNullOrEmpty(value) == false ) {
	            int origCurrentRow = tableWrapper.getCurrentFieldRowNumber();
	            int[] tableRows = tableWrapper.getSortedEffectiveTableRowsAsArray();
	            int tableRow;
	            
	            // Rows are scanned in sorted order and the first match wins: with rows 2, 5 and 9
	            // showing A, B and B and the value B, row 5 is held and OK is returned.
	            for (int i = 0; i < tableRows.length; i++) {
	                tableRow = tableRows[i];
	                tableWrapper.setCurrentRow(tableRow);
	                
	                currentRowValue = getPresentationValueForField(tableColumnFieldName);
	                
	                if ((null != currentRowValue) && (value.equals(currentRowValue))) {
	                    // Point the table at the current row and exit loop *
	                    tableWrapper.setAndHoldCurrentRow(tableRow);
	                    return STATUS_OK;
	                }
	            }
	            
	            // Restore original row if no match found *
	            tableWrapper.setCurrentRow(origCurrentRow);
	        }
	        
	        return STATUS_NOT_SET;
	        
	    }    
	    
	    protected RuntimeTableFieldWrapperInterface getTableWrapper(String tableName) throws ParseException {
		 // get table name *
		 if (StringUtil.isStringNullOrEmpty(tableName)) {
			    // error as no table name specified *
			    throw new ParseException(ERROR_MESSAGE_PREFIX +
										"invalid table name - check that table name is enclosed in single quotes");
			    
			}
			
			
			RuntimeTableFieldWrapperInterface tableWrapper;
			
			ScriptContext ctx = formInterface.getScriptContext();              
			tableWrapper = ctx.getTableFieldWrapper(tableName);
			
			if ( tableWrapper == null ) {
			   throw new ParseException(ERROR_MESSAGE_PREFIX + tableName + " is not a valid table name ");
			}
			
		    return tableWrapper;

	    }
	    
	    private String getPresentationValueForField (String name) throws FormException
	    {
	    		RuntimeFieldWrapper fieldWrapper =
	    				formInterface.getRuntimeHeadlessWrapper().getFieldWrapper (name);

	    		if (fieldWrapper != null) {
				return fieldWrapper.getPresentationValue(true, false);
			}

	    		// A name with no runtime field wrapper falls back to the script field's
	    		// presentation value, read through the runtime wrapper.
	    		return formInterface.getRuntimeHeadlessWrapper().getScriptFieldPresentationValue(formInterface.getScriptContext(), name);
	    }
	    
		protected void checkTableColumn(RuntimeTableFieldWrapperInterface wrapper , String columnName,
										String tableName) throws ParseException {
		    
			    ScriptContext ctx = formInterface.getScriptContext();
			    Map<String, ScriptField> cols = wrapper.getColumnsByName();
			    // The column is resolved as a script field first so that its true name can be
			    // checked against the table's columns, which are keyed by true name; both failures
			    // give the same message.
			    ScriptField sf = ctx.getRuntimeHeadless().findScriptField(ctx, columnName);
			    String colTrueName;
			    String errorMessage;
			    if (sf == null) {
			    	errorMessage = ERROR_MESSAGE_PREFIX +
						columnName + " is not a column in table " +
						tableName;
			    throw new ParseException(errorMessage);
			    }
			    colTrueName = sf.getTrueName();
			   if (cols.containsKey(colTrueName) == false) {
			         errorMessage = ERROR_MESSAGE_PREFIX +
			           columnName + " is not a column in table " +
			         tableName;
			      throw new ParseException(errorMessage);
			   }
		    
		}
}
