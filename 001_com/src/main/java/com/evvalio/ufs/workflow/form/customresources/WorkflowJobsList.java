/*
 * Fills a form table with one row per workflow job that matches filters read from the form through
 * the resource parameters. fetchTable first checks a product licence feature, then gathers text
 * filters, Y/N flags, date bounds and a name/value map built from a separate form table by
 * getProcessAttributeValueMap. getJobsList hands all of these, with the current user id and the
 * user's language, to the workflow manager. Each returned job descriptor becomes a row whose cells
 * are chosen by matching the request's field names against fixed job property names, and the
 * finished table is set on the request under the given table id.
 */
package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Custom resource that populates a table data on a form with
 * workflow job information
 *
 * <P>The jobs are filtered using the values of the fields named by the
 * resource parameters.  The titles of the fields supplied to the
 * resource must match the job property names: it is okay to have
 * additional fields on the table which do not match job properties, these
 * will simply be left blank.
 *
 * <P>To call this resource:
 * 
 * <ul>
 *      <li> register the resource against the table with the method "fetchtable"
 *         </ul>
 *
 */
public class WorkflowJobsList extends AbstractWorkflowList {

    //===============
    // CONSTANTS
    //===============

    private static final String JOB_ID_FILTER_FIELD_NAME = "JOB_ID_FILTER_FIELD_NAME";
    private static final String JOB_OWNER_FILTER_FIELD_NAME = "JOB_OWNER_FILTER_FIELD_NAME";
    private static final String JOB_OPENER_FILTER_FIELD_NAME = "JOB_OPENER_FILTER_FIELD_NAME";
    private static final String JOB_PROCESS_FILTER_FIELD_NAME = "JOB_PROCESS_FILTER_FIELD_NAME";
    private static final String JOB_COMPLETED_FILTER_FIELD_NAME = "JOB_COMPLETED_FILTER_FIELD_NAME";
    private static final String JOB_INCLUDE_SUBJOBS_FILTER_FIELD_NAME = "JOB_INCLUDE_SUBJOBS_FILTER_FIELD_NAME";
    /**
     * Unlike the other filter parameters, this one's value is used as a table name:
     * getProcessAttributeValueMap reads name and value columns from that table instead of a single
     * field.
     */
    private static final String JOB_PROCESS_ATTRIBUTES_FILTER_TABLE_NAME = "JOB_PROCESS_ATTRIBUTES_FILTER_TABLE_NAME";
    private static final String JOB_CREATION_DATE_LOW_FILTER_FIELD_NAME = "JOB_CREATION_DATE_LOW_FILTER_FIELD_NAME";
    private static final String JOB_CREATION_DATE_HIGH_FILTER_FIELD_NAME = "JOB_CREATION_DATE_HIGH_FILTER_FIELD_NAME";
    private static final String JOB_MODIFIED_DATE_LOW_FILTER_FIELD_NAME = "JOB_MODIFIED_DATE_LOW_FILTER_FIELD_NAME";
    private static final String JOB_MODIFIED_DATE_HIGH_FILTER_FIELD_NAME = "JOB_MODIFIED_DATE_HIGH_FILTER_FIELD_NAME";

    /**
     * Suffixes appended to the attribute table's name to address its columns, so a table named
     * ATTRS is read through the fields ATTRS-NAME and ATTRS-VALUE.
     */
    private static final String JOB_PROCESS_ATTRIBUTES_NAME_COLUMN = "-NAME";
    private static final String JOB_PROCESS_ATTRIBUTES_VALUE_COLUMN = "-VALUE";

    /**
     * getParamNames returns this array as the set of parameters the resource reads, so keep it in
     * step with the parameters read in fetchTable.
     */
    private static final String[] PARAM_NAMES =
            new String[]{JOB_ID_FILTER_FIELD_NAME,
                    JOB_OWNER_FILTER_FIELD_NAME,
                    JOB_OPENER_FILTER_FIELD_NAME,
                    JOB_PROCESS_FILTER_FIELD_NAME,
                    JOB_COMPLETED_FILTER_FIELD_NAME,
                    JOB_PROCESS_ATTRIBUTES_FILTER_TABLE_NAME,
                    JOB_CREATION_DATE_LOW_FILTER_FIELD_NAME,
                    JOB_CREATION_DATE_HIGH_FILTER_FIELD_NAME,
                    JOB_MODIFIED_DATE_LOW_FILTER_FIELD_NAME,
                    JOB_MODIFIED_DATE_HIGH_FILTER_FIELD_NAME,
                    JOB_INCLUDE_SUBJOBS_FILTER_FIELD_NAME
            };

    // workflow job attributes
    private static final String JOB_ID = "JOB_ID";
    /**
     * Request field names are compared to these exactly and case-sensitively, so a field named
     * job_id would get no cell.
     */
    private static final String PROCESS_NAME = "PROCESS_NAME";
    private static final String PROCESS_VERSION = "PROCESS_VERSION";
    private static final String JOB_SEQUENCE = "JOB_SEQUENCE";
    private static final String PARENT_PROCESS_NAME = "PARENT_PROCESS_NAME";
    private static final String PARENT_PROCESS_VERSION = "PARENT_PROCESS_VERSION";
    private static final String PARENT_JOB_SEQUENCE = "PARENT_JOB_SEQUENCE";
    private static final String PROCESS_DESCRIPTION = "PROCESS_DESCRIPTION";
    private static final String CREATION_DATE = "CREATION_DATE";
    private static final String MODIFICATION_DATE = "MODIFICATION_DATE";

    private static final String OPENER = "OPENER";
    private static final String OWNER = "OWNER";
    private static final String COMPLETED = "COMPLETED";

    @Override
    public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {

        // The cast requires the request to implement the internal interface; any other request
        // fails here with a ClassCastException before any filter is read.
        EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
        // feature 5: workflow client component
        if (!internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5)) {
            // Returns before any table data is built or set, so this call adds nothing to the
            // target table.
            ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
            return;
        }

        Boolean completed = null;
        Boolean includeSubJobs = null;

        // get filter values
        String jobId = getFilterFieldValue(JOB_ID_FILTER_FIELD_NAME, resourceRequest);
        String jobOwnerId = getFilterFieldValue(JOB_OWNER_FILTER_FIELD_NAME, resourceRequest);
        String jobOpenerId = getFilterFieldValue(JOB_OPENER_FILTER_FIELD_NAME, resourceRequest);
        String processName = getFilterFieldValue(JOB_PROCESS_FILTER_FIELD_NAME, resourceRequest);
        String completedStr = getFilterFieldValue(JOB_COMPLETED_FILTER_FIELD_NAME, resourceRequest);
        Map<String, String> processAttributes = getProcessAttributeValueMap(resourceRequest);

        // Only an exact, case-sensitive "Y" or "N" sets the flag, so "y" or an empty field leaves
        // completed null.
        if ("Y".equals(completedStr)) {
            completed = Boolean.TRUE;
        } else if ("N".equals(completedStr)) {
            completed = Boolean.FALSE;
        }

        // any other completed value is treated as null, i.e. all jobs ignoring completion status

        String includeSubJobsStr = getFilterFieldValue(JOB_INCLUDE_SUBJOBS_FILTER_FIELD_NAME, resourceRequest);
        // Unlike completed, this flag has only two states: anything but "Y", including a missing
        // value, gives FALSE. Its negation is passed as ignoreSubJobs, so "Y" yields ignoreSubJobs
        // false and a blank field yields true.
        if ("Y".equals(includeSubJobsStr)) {
            includeSubJobs = Boolean.TRUE;
        } else {
            includeSubJobs = Boolean.FALSE;
        }

        // Each date range is read as a low and a high bound and passed in that order, matching
        // getJobsList's creationDate1/creationDate2 and modifiedDate1/modifiedDate2 parameters.
        Date creationDate1 = getFilterFieldDateValue(JOB_CREATION_DATE_LOW_FILTER_FIELD_NAME, resourceRequest);
        Date creationDate2 = getFilterFieldDateValue(JOB_CREATION_DATE_HIGH_FILTER_FIELD_NAME, resourceRequest);
        Date modifiedDate1 = getFilterFieldDateValue(JOB_MODIFIED_DATE_LOW_FILTER_FIELD_NAME, resourceRequest);
        Date modifiedDate2 = getFilterFieldDateValue(JOB_MODIFIED_DATE_HIGH_FILTER_FIELD_NAME, resourceRequest);

        // get the jobs
        final List jobs = getJobsList(resourceRequest, jobId, processName, jobOpenerId, jobOwnerId, completed,
                creationDate1, creationDate2, modifiedDate1, modifiedDate2, !includeSubJobs.booleanValue(), false,
                processAttributes);

        // transfer work list to associated table data
        Iterator jobIter = jobs.iterator();
        // The request's field names drive the copy: for every job, each name is tested against the
        // property constants in the chain below.
        Collection fieldNames = resourceRequest.getFieldNames();

        // Rows are added in the order the manager's list returns the jobs; no sorting happens
        // here.
        TableDataInterface tdi = resourceRequest.createNewTableData();
        while (jobIter.hasNext()) {
            final WorkflowManagement.JobDescriptor desc = (WorkflowManagement.JobDescriptor) jobIter.next();

            TableRow row = tdi.createNewRow();

            // extract job properties to table cells
            Iterator fields = fieldNames.iterator();
            while (fields.hasNext()) {
                String fieldName = (String) fields.next();
                Object obj = null;

                // The chain picks at most one property per field name; a name matching none leaves
                // obj null.
                if (fieldName.equals(JOB_ID)) {
                    obj = desc.getIdentifier();
                } else if (fieldName.equals(PROCESS_NAME)) {
                    obj = desc.getProcessName();
                } else if (fieldName.equals(PROCESS_VERSION)) {
                    // int properties are boxed so they can be stored as cell objects; a process
                    // version of 3 becomes Integer 3.
                    obj = new Integer(desc.getProcessVersion());
                } else if (fieldName.equals(JOB_SEQUENCE)) {
                    obj = new Integer(desc.getSequence());
                } else if (fieldName.equals(PARENT_PROCESS_NAME)) {
                    obj = desc.getParentProcessName();
                } else if (fieldName.equals(PARENT_PROCESS_VERSION)) {
                    obj = new Integer(desc.getParentProcessVersion());
                } else if (fieldName.equals(PARENT_JOB_SEQUENCE)) {
                    obj = new Integer(desc.getParentJobSequence());
                } else if (fieldName.equals(PROCESS_DESCRIPTION)) {
                    obj = desc.getDescription();
                } else if (fieldName.equals(CREATION_DATE)) {
                    obj = desc.getCreationDate();
                } else if (fieldName.equals(MODIFICATION_DATE)) {
                    obj = desc.getModificationDate();
                } else if (fieldName.equals(OWNER)) {
                    obj = desc.getOwner();
                } else if (fieldName.equals(OPENER)) {
                    obj = desc.getOpener();
                } else if (fieldName.equals(COMPLETED)) {
                    obj = new Boolean(desc.isCompleted());
                }

                // A cell is added only for non-null values, so unmatched field names and any
                // getter that returns null leave that cell absent rather than set to null.
                if (obj != null) {
                    row.addCell(fieldName, obj);
                }
            }
            tdi.addRow(row);
        }
        // The table is assembled in full before it is handed to the request, so an exception while
        // reading a descriptor means setTableData is never reached for this call.
        resourceRequest.setTableData(tableId, tdi);
    }

    /**
     * Populates a Map with Name/Value pairs from the table supplied with the filter
     */
    protected Map<String, String> getProcessAttributeValueMap(ResourceRequestInterface resourceRequest) throws FormException {
        // Collects name/value pairs from the table named by the attribute filter parameter. If no
        // such table is found, the map is empty. A FormException is logged and rethrown, so no
        // jobs are fetched with part of the filter.
        Map<String, String> map = new HashMap<>();
        try {
            // The parameter's value serves both as the runtime table name and as the prefix of its
            // column field names.
            String tableName = resourceRequest.getParameterValue(JOB_PROCESS_ATTRIBUTES_FILTER_TABLE_NAME);
            HeadlessUserState userState = ((EbaseInternalResourceRequestInterface) resourceRequest).getHeadlessUserState();
            RuntimeTableFieldWrapper tableWrapper = userState.getRuntimeWrapper().getTableFieldWrapper(tableName);
            if (tableWrapper != null) {
                // Reading rows moves the table's current row, so the original position is saved
                // here and restored in the finally block even when reading a row throws.
                int originalCurrentRow = tableWrapper.getCurrentFieldRowNumber();
                try {
                    int numRows = tableWrapper.getNumberOfEffectiveRows();
                    for (int i = 0; i < numRows; i++) {
                        // i is a position in sorted order; getSortedRowNumber maps it to the
                        // underlying row number, so pairs are read in the table's sorted order.
                        tableWrapper.setCurrentRow(tableWrapper.getSortedRowNumber(i));
                        // With the current row set, the column field wrappers return that row's
                        // values, for example ATTRS-NAME and ATTRS-VALUE for a table named ATTRS.
                        String name = userState.getRuntimeWrapper().getFieldWrapper(tableName + WorkflowJobsList.JOB_PROCESS_ATTRIBUTES_NAME_COLUMN).getPresentationValue(true, false);
                        String value = userState.getRuntimeWrapper().getFieldWrapper(tableName + WorkflowJobsList.JOB_PROCESS_ATTRIBUTES_VALUE_COLUMN).getPresentationValue(true, false);
                        // Rows with a null name are skipped but a null value is kept. Names are
                        // upper-cased, so "Region" and "REGION" share one key and the later row's
                        // value wins.
                        if (name != null) {
                            map.put(name.toUpperCase(), value);
                        }
                    }
                } finally {
                    tableWrapper.setCurrentRow(originalCurrentRow);
                }
            }

        } catch (FormException e) {
            fail(e, "Error reading process attribute filter table");
        }
        return map;
    }

    /**
     * Filters jobs based on input params.
     *
     * @see WorkflowManagement
     */
    private List getJobsList(ResourceRequestInterface resourceRequest, String jobId, String process, String opener, String owner,
                             Boolean finished, Date creationDate1, Date creationDate2, Date modifiedDate1, Date modifiedDate2,
                             boolean ignoreSubJobs, boolean includeStepMode,
                             Map<String, String> processAttributeValueMap)
            throws FormException {

        EbaseInternalResourceRequestInterface internalRequestInterface =
                (EbaseInternalResourceRequestInterface) resourceRequest;
        // The runtime wrapper supplies the user's language id, which is passed to the manager with
        // the filters.
        RuntimeHeadlessWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper();
        // The actor is the current security user id, not any filter field, so the manager is told
        // who is asking independently of the form.
        String actorId = SecurityUtil.getUserId();
        WorkflowManagement mgr = getWorkflowManager();
        String errorMsg = "Error getting jobs list from workflow system";

        try {
            // The argument order differs from this method's own parameter order: the attribute map
            // moves ahead of ignoreSubJobs and includeStepMode, so keep both lists aligned when
            // adding a filter. fetchTable always passes includeStepMode as false.
            return mgr.getFilteredJobs(jobId, process, opener, owner, finished, creationDate1, creationDate2, modifiedDate1, modifiedDate2, processAttributeValueMap, ignoreSubJobs, includeStepMode, wrapper.getUsersLanguageId(), actorId);
        } catch (PersistenceException e) {
            // All four checked workflow exceptions go to fail with the same message; only the
            // cause passed along differs.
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
        // The shared static array is returned, not a copy.
        return PARAM_NAMES;
    }

}
