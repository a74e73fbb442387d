/*
 * Lists the output parameter names of the active workflow step in a form table, pairing each name
 * with an empty value column. getTableData gets the execution descriptor from the inherited
 * helper, writes one row per output parameter name, and sets the table on the request under
 * tableId.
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

/**
 * Custom resource implementation.
 *
 * Fetches the output parameter names of the active step and sets them
 * into the table with empty values
 *
 */
public class WorkflowManualTaskOutParams  extends  AbstractWorkflowManualTaskResource {

    //===============
    // CONSTANTS
    //===============

    // field names
    private static final String PARAMETER_NAME = "PARAMETER_NAME";
    private static final String PARAMETER_VALUE = "PARAMETER_VALUE";

    @Override
    protected void getTableData(Form form, ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;

        // get descriptor from enactment
        HeadlessUserState userState = internalRequestInterface.getHeadlessUserState();
        ExecutionDescriptor exec = getExecutionDescriptor(userState, form);

        // build table data
        TableDataInterface tdi = resourceRequest.createNewTableData();

        // getOutParameters is iterated as a collection of names, so unlike the input side there
        // are no values to copy.
        Iterator outParms = exec.getOutParameters().iterator();
        while (outParms.hasNext()) {
            String parm = (String) outParms.next();

            TableRow row = tdi.createNewRow();
            row.addCell(PARAMETER_NAME, parm);
            // The value cell is added explicitly as null, so each row carries a PARAMETER_VALUE
            // cell with no value in it.
            row.addCell(PARAMETER_VALUE, null);
            tdi.addRow(row);
        }

        // return result
        resourceRequest.setTableData(tableId, tdi);
    }

}
