package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.EbasePageInfo;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.InheritableProperties;
import com.evvalio.ufs.runtime.Request;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimeFormWrapper;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.actions.RequestAction;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.CommonTableProperties;
import com.evvalio.ufs.runtime.events.Executable;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.events.SuspendableContainerExecutable;
import com.evvalio.ufs.runtime.parameters.RequestParameter;
import com.evvalio.ufs.runtime.runtimeControls.fields.CommonRuntimeFieldInterface;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.RestoreCurrentRowExecutable;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.SetTableRowExecutable;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.AllRowIterator;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.CommonTableRowTraverser;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators.VisibleRowIterator;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.Iterator;

/**
 * The runtime table control of the repeating table.
 *
 */
public class RepeatingTableRuntimeControl extends CommonTableRuntimeControl {

    /**
     * Constructor.
     *
     * @param runtimePage the runtime page instance that this runtime control is
     * located on.
     * @param control the table control
     */
    public RepeatingTableRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, CommonTableUserState.class);
        this.setWriters(new RepeatingTableControlWriter());
    }

    /**
     * Returns an iterator that gives the child of the repeating table control
     * one row at a time. The single child is iterated over once for each
     * displayed row.
     *
     * @param userState the user's state.
     * @param properties the user display properties.
     * @return the iterator
     */
    public Iterator<RuntimeControl> getChildIterator(FormUserState userState, InheritableProperties properties) {
        // When the properties apply to all users, children are iterated once in the usual way
        // instead of once per displayed row.
        if (properties.isForAllUsers()) {
            return super.getChildIterator(userState, properties);
        } else {
            return new RepeatingTableRowIterator(userState);
        }
    }
    
    /**
     * Iterate over the repeating rows displayed in the table control. Each call
     * to next() moves to the next displayed row and returns the first child of
     * the table. The current row is restored once all rows have been visited.
     */
    private class RepeatingTableRowIterator implements Iterator {

        /** Iterates over the displayed rows. */
        VisibleRowIterator visibleRows;

        /**
         * Constructor.
         *
         * @param userState the user's state
         */
        public RepeatingTableRowIterator(FormUserState userState) {
            visibleRows = new VisibleRowIterator(userState, RepeatingTableRuntimeControl.this, getRuntimeState(userState, false, false), true);
        }

        /**
         * The current row is restored when this first reports no more rows, so a caller that stops
         * before the end leaves the table on the last row visited.
         */
        public boolean hasNext() {
            boolean result = visibleRows.hasNext();
            if (!result) {
                restoreCurrentRow();
            }
            return result;
        }

        public Object next() {
            // Only the row position advances; the same first child is returned for every row and
            // takes its values from the row now current.
            visibleRows.next();
            return getFirstChild();
        }

        /**
         * Rows cannot be removed through this iterator; the call has no effect.
         */
        public void remove() {
        }

        private void restoreCurrentRow() {
            visibleRows.restoreCurrentRow();
        }
    }

    protected boolean isRepeatingControl() {
        return true;
    }

    /**
     * Turns an inbound request parameter into a request action for the request.
     *
     * @param request the request
     * @param requestParameter the request parameter
     */
    public void inboundParameter(Request request, RequestParameter requestParameter) throws FormException {
        // The key must have at least four parts with a non-empty fourth part, or an index
        // exception is thrown.
        String[] keyParts = requestParameter.getKeyParts();
        // Get the request action code
        char parameterType = keyParts[3].charAt(0);
        RequestAction requestAction = makeRequestAction(request, parameterType, requestParameter);
        // A null action leaves the request's existing action in place.
        if (requestAction != null) {
            request.setRequestAction(requestAction);
        }
    }

    /**
     * Adds the before plan of the table's children, built per row at execution time.
     *
     * @param request the request
     * @param beforePlan the before plan
     */
    public void buildBeforePlan(Request request, SuspendableContainerExecutable beforePlan) throws FormException {
        // The rows are only known when the plan runs, so the placeholder starts empty and is
        // filled at execution time.
        SuspendableContainerExecutable plan = new SuspendableContainerExecutable();
        SuspendableContainerExecutable childEventsPlaceHolder = new RestoreCurrentRowExecutable(this);
        
        // Only the uid is kept; the control is looked up again on the form that runs the plan.
        Executable addChildExecutables = new AddBeforeEventsExecutable(childEventsPlaceHolder, this.getControl().getUid());        
        
        // The adder must come before the placeholder so the per-row executables exist by the time
        // the placeholder runs.
        plan.addChild(addChildExecutables);
        plan.addChild(childEventsPlaceHolder);

        beforePlan.addChild(plan);
    }
        
    /**
     * Fills the placeholder with one row setter per table row, each holding the before plans of
     * all children for that row.
     */
    private static class AddBeforeEventsExecutable implements Executable {
        SuspendableContainerExecutable childEventsPlaceHolder;
        String controlUid;
        
        private AddBeforeEventsExecutable(SuspendableContainerExecutable childEventsPlaceHolder, String controlUid){
            this.childEventsPlaceHolder = childEventsPlaceHolder;
            this.controlUid = controlUid;
        }
        
        public void execute(final RunnableContext ctx) throws FormException {
            Request request = ((RequestScriptContext)ctx).getRequest();
            RuntimeFormWrapper form = (RuntimeFormWrapper)ScriptContext.getRuntimeWrapper(ctx);
            // The cast assumes the uid still resolves to a repeating table on this form.
            final RepeatingTableRuntimeControl tableRuntimeControl = (RepeatingTableRuntimeControl)form.findRuntimeControlByUid(controlUid);
            FormUserState userState = request.getUserForm();
            
            //No need to generate row setting executable unless there are child events worth generating.
            if(tableRuntimeControl.bypassBeforeEvents(userState)) {
                return;
            }
            
            // Every row gets a setter, not only the displayed ones, and setters are appended in
            // traversal order.
            CommonTableRowTraverser traverser = new CommonTableRowTraverser(new AllRowIterator(userState, tableRuntimeControl, tableRuntimeControl.getRuntimeState(userState, false, false), false), true) {
                protected void visitCell(int row) throws FormException {
                    // A setter per row makes that row current while its children's before events
                    // run.
                    SetTableRowExecutable rowSetterHolder = new SetTableRowExecutable(tableRuntimeControl, row);
                    for (RuntimeControl child : tableRuntimeControl.getChildren()) {
                        child.buildBeforePlan(request, rowSetterHolder);
                    }
                    childEventsPlaceHolder.addChild(rowSetterHolder);
                }
            };
            traverser.traverse();
        }
        
    }

    /**
     * Method for determining whether to bother building before events.
     *      
     * On first pass through, all before events are eligible.
     * On subsequent pass through, only control fields are eligible.
     *      
     * Will return true only if the first eligible event is not found (this implies that 
     * there are no eligible events).
     *
     * @param userState the users state
     * @return true if no events can be found, otherwise false to indicate that they can.
     */
    private boolean bypassBeforeEvents(FormUserState userState) {
        
        // Before the page's first display any child with a before plan counts; after that only
        // control fields do.
        if(!getRuntimePage().hasBeenDisplayed(userState)) {
            Iterator<RuntimeControl> childControls = getDeepIterator();
        
            // Returns at the first eligible child, so at most one match is ever looked for.
            while(childControls  != null && childControls.hasNext()) {
                RuntimeControl runtimeControl = childControls.next();
                if(runtimeControl.hasBeforePlan()) {
                    return false;
                }
            }     
        } else {
             Iterator<RuntimeControl> childControls = getDeepIterator();
        
             while(childControls  != null && childControls.hasNext()) {
                RuntimeControl runtimeControl = childControls.next();
                if((runtimeControl instanceof CommonRuntimeFieldInterface) && (((CommonRuntimeFieldInterface)runtimeControl).getField().isControlField()) && runtimeControl.hasBeforePlan()) {
                    return false;
                }
            }     
        }
        
        return true;
    }
    
    /**
     * Repeating tables cannot be horizontally scrolled.
     *
     * @param userState the user's state.
     * @return false always.
     */
    public boolean canScrollLeft(FormUserState userState) {
        return false;
    }

    /**
     * Repeating tables cannot be horizontally scrolled.
     *
     * @param userState the user's state.
     * @return false always.
     */
    public boolean canScrollRight(FormUserState userState) {
        return false;
    }

    /**
     * Called when all of the rows in the table have been removed. Reset repeating
     * state for all of the children.
     *
     * @param formUserState the user's state
     */
    public void allRowsRemoved(FormUserState formUserState) {
        // The filter is cleared before the per-row state it may refer to.
        clearTableFilter(formUserState);
        
        Iterator<RuntimeControl> children = getDeepIterator();
        while (children.hasNext()) {
            RuntimeControl child = children.next();
            ControlUserState state = formUserState.getControlUserState(child, false);
            // A null state means the child has no saved state to clear.
            if (state != null) {
                state.clearRepeatingState();
            }
        }
        // With no rows left, the first visible row goes back to 0.
        setFirstVisibleDisplayRowId(formUserState, 0);
    }

    /**
     * Called when current row was changed
     *
     * @param currentRowId the new current row
     */    
    public void currentRowChanged(int currentRowId) {
        // Not used for repeating tables
    }

    /**
     * Called when a row has been removed from the table.
     *
     * @param formUserState the user's state
     * @param internalRowId the row id.
     * @param updateTableRow true when the row is updated without re-loading data
     */
    public void rowRemoved(FormUserState formUserState, int internalRowId, boolean updateTableRow) throws FormException {
        clearTableFilter(formUserState);
        ControlUserState state = getRuntimeState(formUserState, false, false);

        Iterator<RuntimeControl> children = getDeepIterator();
        while (children.hasNext()) {
            RuntimeControl child = children.next();
            ControlUserState childState = formUserState.getControlUserState(child, false);
            if (childState != null) {
                // Per-row state is keyed by the internal row id as text; removing row 7 drops the
                // entry under "7".
                childState.removeStateForRow(String.valueOf(internalRowId));
            }
        }
        
        // Both branches compute the same first visible row; the flag only chooses whether it is
        // stored or set.
        if (updateTableRow) {
            int rowId = findFirstVisibleDisplayRowId(formUserState, state);
            storeFirstVisibleDisplayRowId(formUserState, rowId);
        } else {
            int rowId = findFirstVisibleDisplayRowId(formUserState, state);
            setFirstVisibleDisplayRowId(formUserState, rowId);
        }

    }
    
    /**
     * One row is enough because the single child is repeated for every row.
     */
    protected int getNumberOfRowsForDesigner() {
        return 1;
    }

    /**
     * Apply the table filters. The startswith filter criteria is always applied; the
     * table filters are applied only when a nested table has a filter expression.
     *
     * @param pageInfo the page info instance
     * @param parentsProperties the user display properties.
     */
    public void applyTableFilters(EbasePageInfo pageInfo, InheritableProperties parentsProperties) throws FormException {
        // A hidden table is not filtered at all.
        if (isInHiddenState(pageInfo.getUserForm(), parentsProperties)) {
            return;
        }

        // apply startswith filter criteria
        applyFilterCriteria(pageInfo, parentsProperties);

        // check nested tables for filter expressions
        Iterator<RuntimeControl> children = getDeepIterator();
        while (children.hasNext()) {
            RuntimeControl rc = children.next();
            // The deep iterator may return this table itself, so only nested tables are checked.
            if (rc instanceof CommonTableRuntimeControl && rc != this) {
                CommonTableProperties ctp = (CommonTableProperties) rc.getControlProperties();
                String filterExpression = ctp.getFilterExpression().getRuntimeValue(rc.getRuntimeState(pageInfo.getUserForm(), false, false));
                if (!StringUtil.isStringNullOrEmpty(filterExpression)) {
                    // execute super class to apply table filter
                    super.applyTableFilters(pageInfo, parentsProperties);
                    return;
                }
            }
        }
    }    
}
