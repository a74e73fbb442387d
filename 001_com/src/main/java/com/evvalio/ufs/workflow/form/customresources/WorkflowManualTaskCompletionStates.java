package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;

import java.util.Iterator;

/**
 * Custom resource implementation.
 *
 * Fetches the potential completion states defined on the active step of a
 * process which the current user has manual access to.
 *
 * Each completion state is written to the COMPLETION_STATE column of a
 * new table row.
 *
 */
public class WorkflowManualTaskCompletionStates extends AbstractWorkflowManualTaskResource {

    //===============
    // CONSTANTS
    //===============

    private static final String COMPLETION_STATE = "COMPLETION_STATE";

    /**
     * Writes one row per completion state of the active step, in the collection's iteration order.
     * If there are no completions, an empty table is still set.
     */
    @Override
    protected void getTableData(Form form, ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;

        // get descriptor from enactment
        HeadlessUserState userState = internalRequestInterface.getHeadlessUserState();
        ExecutionDescriptor exec = getExecutionDescriptor(userState, form);

        // build table data
        TableDataInterface tdi = resourceRequest.createNewTableData();

        // Each completion is cast to String, so a non-String entry would throw a
        // ClassCastException.
        Iterator completionStates = exec.getCompletions().iterator();
        while (completionStates.hasNext()) {
            String completionState = (String) completionStates.next();

            TableRow row = tdi.createNewRow();
            row.addCell(COMPLETION_STATE, completionState);
            tdi.addRow(row);
        }

        // return result
        resourceRequest.setTableData(tableId, tdi);
    }


}
