/*
 * Pushes, as a Double, the table row that raised the current request, or -1 when none can be
 * found. A column immediate validation action yields its internal row id directly. A control
 * action yields the current row number of the table wrapping the control, but only when the
 * control has a repeating parent. The current form comes from FunctionFormHelper and the request
 * from RequestRegister, as in GetActionField.
 */
package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestRegister;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.actions.ControlRequestAction;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.runtimeControls.fields.columncontrols.ColumnImmediateValidationRequestAction;

import java.util.Stack;

import org.nfunk.jep.ParseException;

public class GetActionTableRow extends UFSCustomFunction {

    private static int NUMBER_OF_PARAMETERS = 0;

    public GetActionTableRow(UFSFormInterface formInterface) {
        super(formInterface);
        numberOfParameters = NUMBER_OF_PARAMETERS;
    }

    public void run(Stack inStack) throws FormException, ParseException {
        FunctionFormHelper ffh = new FunctionFormHelper();
        Form form = ffh.getForm(); // get the current form
        if (form != null) {
            // find out what field it was that caused this request
            // to be raised
            Request request = RequestRegister.getRequest();
            if (request != null) {
                RequestAction act = request.getRequestAction();
                if (act != null) {
                    if (act instanceof ColumnImmediateValidationRequestAction) {
                        ColumnImmediateValidationRequestAction validationAction = (ColumnImmediateValidationRequestAction) act;
                        // The internal row id is pushed as it is, converted from long to Double; a
                        // row id of 7 gives 7.0.
                        long nRow = validationAction.getInternalRowId();
                        inStack.push(new Double(nRow));
                        return;
                    } else if (act instanceof ControlRequestAction) {
                        RuntimeControl rc = ((ControlRequestAction) act).getRuntimeControl();
                        // Controls outside a repeating table, or an action with no runtime
                        // control, fall through to the -1 default.
                        if (rc != null && rc.hasRepeatingParent()) {
                            // The table wrapper is resolved against the request's user form, so
                            // the row number is the one current in that form's state.
                            RuntimeTableFieldWrapper tfc = rc.getRepeatingParentTableWrapper(request.getUserForm());
                            if (tfc != null) {
                                inStack.push(new Double(tfc.getCurrentFieldRowNumber()));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // default is to return an negative one if can't work
        // out what is causing action
        inStack.push(new Double(-1));
    }

}
