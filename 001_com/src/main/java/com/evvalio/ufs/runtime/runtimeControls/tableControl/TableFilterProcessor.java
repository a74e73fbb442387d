/*
 * Turns a filter expression into the list of table row numbers it matches. applyFilter builds a
 * script context owned by the table control, prepares the expression once on a pooled parser
 * object, and then walks every row. It evaluates the same prepared expression for each row,
 * keeping a row only when the result is exactly 1. The pooled parser is cleared and returned in a
 * finally block, even when evaluation throws.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.eventScriptOwners.ControlEventScriptOwner;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.AllRowIterator;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.CommonTableRowTraverser;
import com.evvalio.ufs.utility.OptimisedExpressionEvaluator;
import com.evvalio.ufs.utility.UfsJEP;
import com.evvalio.ufs.utility.Utility;

import java.util.ArrayList;

import org.apache.log4j.Level;

public class TableFilterProcessor
{
    public static final String scriptName = "TableFilterEvaluator";

    /**
     * Apply the filter against the table
     * @return ArrayList<Integer> containing the "row numbers" for rows that matched the filter
     */
    public ArrayList<Integer> applyFilter(final String filter, EbasePageInfo pageInfo, final CommonTableRuntimeControl tableRuntimeControl, ControlUserState tableUserState) throws FormException
    {
        // The context must exist before the parser is borrowed, because the pool is reached
        // through it.
        final EventScriptContext context = makeEventScriptContext(pageInfo, tableRuntimeControl);

        final ArrayList<Integer> filteredRows = new ArrayList<Integer>();

        final OptimisedExpressionEvaluator eval = new OptimisedExpressionEvaluator(scriptName);
        // Borrowed from the pool; the finally block below is the only place it is given back.
        final UfsJEP jep = context.getPooledJepObject();

        try
        {
            // Parsed once up front; each row then reuses the prepared form instead of parsing the
            // string again.
            eval.prepareExpression(filter, context, jep);

            // The traverser calls visitCell once for each row it visits, and each call
            // re-evaluates the prepared expression.
            new CommonTableRowTraverser(new AllRowIterator(pageInfo.getUserForm(), tableRuntimeControl, tableUserState, true), true)
            {
                protected void visitCell(int rowNumber) throws FormException
                {
                    Object result = eval.evaluateExpression(context, jep);
                    // A result that is not a Double that truncates to 0 or 1 stops the whole
                    // filter with a FormException, so no partial list is returned.
                    if (!isExpressionResultValid(result))
                    {
                        String msg = "Error processing expression " + filter + " in " + scriptName + " for " + tableRuntimeControl.getControl().getId() + " - expression must evaluate to true or false";
                        ELogger.log(Level.ERROR, msg, true);
                        throw new FormException(msg);
                    }
                    // The result has already been checked, so the cast is sound; 1 keeps the row
                    // and 0 drops it.
                    if (((Double)result).intValue() == 1)
                    {
                        filteredRows.add(rowNumber);
                    }
                }
            }.traverse();
            return filteredRows;
        }
        finally
        {
            // Variables are cleared before the parser goes back to the pool, so the next borrower
            // does not see values from this filter.
            if (eval != null)
                eval.clearVariables(context, jep);
            context.returnPooledJepObject(jep);
        }
    }

    private boolean isExpressionResultValid(Object expressionResult)
    {
        if (expressionResult instanceof Double)
        {
            Double result = (Double)expressionResult;
            // Uses intValue, which truncates, so a value such as 1.7 passes as 1 and 0.4 passes as
            // 0.
            if (result.intValue() == 0 || result.intValue() == 1)
                return true;
        }
        return false;
    }

    /**
     * The context takes the table control as its event script owner and the component prefix
     * derived from the control id.
     */
    private EventScriptContext makeEventScriptContext(EbasePageInfo pageInfo, CommonTableRuntimeControl tableRuntimeControl)
    {
        TableFilterContext context = new TableFilterContext(pageInfo.getUserForm());

        context.setEventScriptOwner(new ControlEventScriptOwner(tableRuntimeControl.getControl().getUid()));
        String componentPrefix = Utility.componentPrefix(tableRuntimeControl.getControl().getId());
        context.setComponentPrefix(componentPrefix);

        Form form = pageInfo.getUserForm().getForm();
        context.setForm(form);

        return context;
    }
}
