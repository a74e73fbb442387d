package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Custom resource that populates a table data on a form with
 * workflow job process attributes
 * <p/>
 * <P>The titles of the fields supplied to the
 * resource must match the attribute property names: it is okay to have
 * additional fields on the table which do not match job properties, these
 * will simply be left blank.
 * <p/>
 * <P>To call this resource:
 * <p/>
 * <ul>
 * <li> register the resource against the table with the method fetchtable
 * <li> select an incoming field to hold the job id
 * <li> select the attribute property name to hold the value of the attribute name
 * <li> select the attribute property name to hold the value of the attribute value
 * </ul>
 * <p/>
 */
public class WorkflowProcessAttributesList extends AbstractWorkflowList {

    //===============
    // CONSTANTS
    //===============

    private static final String JOB_ID_FIELD_NAME = "JOB_ID_FIELD_NAME";

    // attribute list properties
    private static final String[] PARAM_NAMES =
            new String[]{JOB_ID_FIELD_NAME};

    /**
     * Property names
     */
    private static final String PROCESS_ATTRIBUTE_NAME = "ATTRIBUTE_NAME";
    /**
     * Tables must use the field names ATTRIBUTE_NAME and ATTRIBUTE_VALUE, which are the string
     * values, not the constant names.
     */
    private static final String PROCESS_ATTRIBUTE_VALUE = "ATTRIBUTE_VALUE";

    /**
     * Builds one row per process attribute of the job named by the JOB_ID_FIELD_NAME parameter,
     * then replaces the table data, even when there are no attributes.
     */
    @Override
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
        // feature 5: workflow client component
        if (!internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5)) {
            // Returns before any table data is created, so the table is not set at all.
            ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
            return;
        }

        Collection fieldNames = resourceRequest.getFieldNames();
        TableDataInterface tdi = resourceRequest.createNewTableData();

        // get filter values
        String jobId = getFilterFieldValue(JOB_ID_FIELD_NAME, resourceRequest);

        // get the attributes map
        final Map attributes = getProcessAttributes(jobId);

        // transfer attributes to table cells
        Iterator iterator = attributes.keySet().iterator();
        // Row order follows the attribute map's key iteration.
        while (iterator.hasNext()) {
            String processAttributeName = (String) iterator.next();
            TableRow row = tdi.createNewRow();
            Iterator fields = fieldNames.iterator();
            while (fields.hasNext()) {
                String fieldName = (String) fields.next();
                // A cell is added only when the table has a field with the matching name. Other
                // fields stay blank, and a table with neither field gets empty rows.
                if (fieldName.equals(PROCESS_ATTRIBUTE_NAME)) {
                    row.addCell(PROCESS_ATTRIBUTE_NAME, processAttributeName);
                } else if (fieldName.equals(PROCESS_ATTRIBUTE_VALUE)) {
                    row.addCell(PROCESS_ATTRIBUTE_VALUE, attributes.get(processAttributeName));
                }
                fields.hasNext();
            }
            tdi.addRow(row);
        }
        resourceRequest.setTableData(tableId, tdi);
    }

    /**
     * Looks up the job's attribute values on behalf of the current user.
     */
    private Map getProcessAttributes(String jobId) throws FormException {
        String callerId = SecurityUtil.getUserId();
        WorkflowManagement mgr = getWorkflowManager();
        String errorMsg = "Error getting audit records list from workflow system";
        
        try {
        	return mgr.getProcessAttributeValues(jobId, callerId);
        } catch (PersistenceException e) {
            fail(e, errorMsg);
        } catch (WorkflowManagementException e) {
            fail(e, errorMsg);
        } catch (ConcurrentUpdateException e) {
            fail(e, errorMsg);
        } catch (WorkflowSecurityException e) {
            fail(e, errorMsg);
        }
        return null;
    }

    @Override
    protected String[] getParamNames() {
        return PARAM_NAMES;
    }

}
