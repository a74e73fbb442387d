/*
 * Clears script-set highlighting from one field, column cell, button or table row, or from every
 * control on a page. The request type given at construction picks the target. The inherited
 * control lookup hands a control to executeCommand, which dispatches on that type.
 * commandCanBeExecuted pairs each type with the control class it needs, and failIfControlNotFound
 * is relaxed for request type 5.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemInteger;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.FieldColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

public class UnHighlightControlCommand extends ControlCommand{

	/**
	 * Request type code, compared with the CommandProcessor highlight constants; a value matching
	 * none of them makes executeCommand change nothing and still return true.
	 */
	private int requestType;
	/**
	 * Row number text taken from the command; null or empty means the table's current internal row
	 * is used.
	 */
	private String tableRow;

	public UnHighlightControlCommand(String commandIn, String controlIdIn, String fopIdIn, String tableNameIn, String pageNameIn,
			String tableRowIn, String actionScriptIdIn, int requestTypeIn) {
		super(commandIn,controlIdIn,fopIdIn,tableNameIn,pageNameIn,actionScriptIdIn,true);
		requestType = requestTypeIn;
		tableRow = tableRowIn;
	}

	protected boolean executeCommand(RuntimeControl control) throws FormException{

		switch(requestType){

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_FIELD : unHighlightControl(control);                          // field
					 break;

			// The cast matches the row case of commandCanBeExecuted, which accepts only a
			// TableRuntimeControl for this request type.
			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_ROW : unHighlightTableRow((TableRuntimeControl)control);    // table row
					 break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CELL : unHighlightControl(control);                          // column
			         break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_ALL : unHighlightAll();                                     // all controls
					 break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CONTROL : unHighlightControl(control);                          // button
			         break;

		}
		return true;
	}

	protected boolean commandCanBeExecuted(RuntimeControl control) throws FormException{

		// Field and cell types demand a specific control class, while the control type accepts any
		// control. Request type 5 passes whatever the control is, even null, because the
		// instanceof tests are skipped for it.
		return ( (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_FIELD && control instanceof FieldRuntimeControl)
		||	    (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_ROW && control instanceof TableRuntimeControl)
		||	    (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CELL && control instanceof FieldColumnRuntimeControl)
		||	    (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CONTROL)
		||	    (requestType == 5) );
	}


	// If unhighlighting all controls then we don't care if the control is not found.
	protected void failIfControlNotFound(RuntimeControl control) throws FormException {
	    if (!(requestType == 5)){
	        super.failIfControlNotFound(control);
	    }
	}

	private void unHighlightControl(RuntimeControl control) {
	    control.setHighlightCssClass_script(getFormUserState(), null);   // null resets to original class
	}

	private void unHighlightTableRow(TableRuntimeControl control) throws FormException {
		int internalRow;
		// Row text is parsed with SystemInteger.parseFplInteger; a NumberFormatException is logged
		// and rethrown as a FormException naming the row and the trimmed command.
		if (StringUtil.isStringNullOrEmpty(tableRow)){
			internalRow = control.getCurrentInternalRowId(getFormUserState());
		} else {
			try {
				internalRow = SystemInteger.parseFplInteger(tableRow);
			} catch (NumberFormatException nfe) {
				String m = "Row "+tableRow+" not numeric in command "+getCommandTextTrimmed();
				logError(m);
				throw new FormException(m);
			}
		}
		control.setRowHighlightStyle(internalRow, getFormUserState(), null); // null reset to orig class
	}

	private void unHighlightAll() throws FormException {
		FormUserState formUserState = getFormUserState();

		RuntimePage page;
		// Without a page name the current page is used, and a missing current page is an error.
		// With a name, a lookup that finds no page changes nothing and raises no error.
		if (StringUtil.isStringNullOrEmpty(pageName)){
			page = formUserState.getCurrentRuntimePage();
			if (page == null){
				String msg = "No current page, therefore ON pagename is required";
				logError(msg);
				throw new FormException(msg);
			}
		} else {
			page = formUserState.getRuntimePage(pageName);
		}
		if (page != null) { page.unhighlightAll(formUserState); }
	}


}
