/*
 * Applies a script-chosen highlight style to a runtime control: a field, a whole table row, a
 * table column cell, or any control. commandCanBeExecuted checks the request type against the
 * control's class, and executeCommand applies styleId through the control's highlight setters.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemInteger;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.fields.FieldRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableColumnRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.TableRuntimeControl;

/**
 * This class represents the javascript command  HIGHLIGHT FIELD
 *
 */
public class HighlightControlCommand extends ControlCommand {
	// Contains the id of a a row to be highlighted
	private String tableRow;

	// The type of control that this HighlightControlCommand is attached to
	private int requestType;
	// The style id
	private String styleId;

	public HighlightControlCommand(String commandIn,
								String controlIdIn,
								String fopIdIn,
								String tableNameIn,
								String pageNameIn,
								String tableRowIn,
								String actionScriptIdIn,
								int requestTypeIn, String styleIdIn) {
		super(commandIn, controlIdIn, fopIdIn, tableNameIn, pageNameIn, actionScriptIdIn, true/* require fop*/);
		requestType = requestTypeIn;
		styleId = styleIdIn;
		tableRow = tableRowIn;
	}
	
	/**
	 * FIELD, CELL and CONTROL all set the control's highlight CSS class. Only ROW takes its own
	 * path and casts to TableRuntimeControl. An unknown request type does nothing but still
	 * returns true.
	 */
	protected boolean executeCommand(RuntimeControl control) throws FormException {

		switch(requestType) {
			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_FIELD:
				// Set the style id for this field
				highlightControl(control);
				break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_ROW:
				highlightTableRow(getFormUserState(), (TableRuntimeControl)control);
		
				break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CELL:
				// Set the style id for this column
				highlightControl(control);
				break;

			case CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CONTROL:
				highlightControl(control);
				break;

			default:
				break;

		}
		return true;
	}
	/**
	 * CONTROL accepts any control class. FIELD, ROW and CELL need FieldRuntimeControl,
	 * TableRuntimeControl and TableColumnRuntimeControl respectively, so the ROW cast in
	 * executeCommand holds only for controls that passed this check.
	 */
	protected boolean commandCanBeExecuted(RuntimeControl control)
		throws FormException {
		return (
			(
				requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_FIELD
					&& (control instanceof FieldRuntimeControl))
				|| (
					requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_ROW
						&& control instanceof TableRuntimeControl)
				|| (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CELL
					&& (control instanceof TableColumnRuntimeControl))
				|| (requestType == CommandProcessor.HIGHLIGHT_REQUEST_TYPE_CONTROL));
	}

	/**
	 * A null or empty tableRow targets the table's current internal row. Otherwise the text is
	 * parsed as an integer, so "3" selects internal row 3. Non-numeric text such as "x" is logged
	 * and thrown as FormException.
	 */
	private void highlightTableRow(FormUserState userState, TableRuntimeControl control) throws FormException{

		int internalRow;
		if (StringUtil.isStringNullOrEmpty(tableRow)) {
			internalRow = control.getCurrentInternalRowId(userState);
		} else {
			try {
				internalRow = SystemInteger.parseFplInteger(tableRow);
			} catch (NumberFormatException nfe) {
				String m = "Row " + tableRow + " not numeric in command " + getCommandTextTrimmed();
				logError(m);
				throw new FormException(m);
			}
		}
		control.setRowHighlightStyle(internalRow, getFormUserState(), styleId);
	} /*end highlightTableRow method*/

	private void highlightControl(RuntimeControl control){
		control.setHighlightCssClass_script(getFormUserState(), styleId);
	}
}
