/*
 * Lists the input parameters of the active workflow step in a form table as name/value rows.
 * getTableData gets the execution descriptor for the headless user state and form from the
 * inherited helper, writes one row per key of its in-parameter map, and sets the finished table on
 * the request under tableId.
 */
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
import java.util.Map;

/**
 * Custom resource implementation.
 *
 * Fetches the input parameters and their values of the active step
 * and sets them into the table
 *
 */
public class WorkflowManualTaskInParams  extends AbstractWorkflowManualTaskResource {

    //===============
    // CONSTANTS
    //===============

    // field names
    private static final String PARAMETER_NAME = "PARAMETER_NAME";
    private static final String PARAMETER_VALUE = "PARAMETER_VALUE";


    @Override
    protected void getTableData(Form form, ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        final EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;

        // get descriptor from enactment
        final HeadlessUserState userState = internalRequestInterface.getHeadlessUserState();
        ExecutionDescriptor exec = getExecutionDescriptor(userState, form);

        // build table data
        final TableDataInterface tdi = resourceRequest.createNewTableData();

        final Map inParameters = exec.getInParameters();
        // Rows follow the key iteration order of the map the descriptor returns; nothing here
        // sorts them.
        Iterator inParms = inParameters.keySet().iterator();
        while (inParms.hasNext()) {
            final String parm = (String) inParms.next();

            TableRow row = tdi.createNewRow();
            row.addCell(PARAMETER_NAME, parm);
            // The value is looked up again by key and stored as whatever object the map holds, so
            // a null value becomes a null cell.
            row.addCell(PARAMETER_VALUE, inParameters.get(parm));
            tdi.addRow(row);
        }

        // return result
        resourceRequest.setTableData(tableId, tdi);
    }

}
