/*
 * Fills a form table with escalators fetched from the workflow manager, and reports FETCH as its
 * only command. fetchTable first checks a licence feature, then reads the search filters from the
 * request by the names in PARAM_NAMES. It turns the due-before and due-after date and time pairs
 * into Date bounds and the status flags into booleans, then calls getFilteredPendingEscalators.
 * That method passes the filters, with the caller's user id and language, to the
 * WorkflowManagement query. Each returned descriptor becomes a table row holding only the
 * requested columns that have values, and the finished table data is set on the request under the
 * given table ID.
 */
package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactmentDescriptorImpl;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * This customResource is used to search for a list of escalators.
 *
 */
public class WorkflowEscalatorsList extends AbstractWorkflowList
{
  /**
   * Input filter field names, each with a value equal to its constant's name. fetchTable reads
   * them through getFilterFieldValue, and PARAM_NAMES lists all sixteen.
   */
  private static final String ESCALATED_NODE_NAME_FILTER_FIELD_NAME = "ESCALATED_NODE_NAME_FILTER_FIELD_NAME";
  private static final String ESCALATED_ENACTMENT_FILTER_FIELD_NAME = "ESCALATED_ENACTMENT_FILTER_FIELD_NAME";
  private static final String CONTINGENT_ENACTMENT_FILTER_FIELD_NAME = "CONTINGENT_ENACTMENT_FILTER_FIELD_NAME";
  private static final String JOB_ID_FILTER_FIELD_NAME = "JOB_ID_FILTER_FIELD_NAME";
  private static final String ESCALATOR_PROCESS_FILTER_FIELD_NAME = "ESCALATOR_PROCESS_FILTER_FIELD_NAME";
  private static final String ESCALATOR_ACTOR_FILTER_FIELD_NAME = "ESCALATOR_ACTOR_FILTER_FIELD_NAME";
  private static final String ESCALATOR_WAITING_FILTER_FIELD_NAME = "ESCALATOR_WAITING_FILTER_FIELD_NAME";
  private static final String ESCALATOR_ACTIVE_FILTER_FIELD_NAME = "ESCALATOR_ACTIVE_FILTER_FIELD_NAME";
  private static final String ESCALATOR_COMPLETED_FILTER_FIELD_NAME = "ESCALATOR_COMPLETED_FILTER_FIELD_NAME";
  private static final String ESCALATOR_CANCELLED_FILTER_FIELD_NAME = "ESCALATOR_CANCELLED_FILTER_FIELD_NAME";
  private static final String ESCALATOR_SKIPPED_FILTER_FIELD_NAME = "ESCALATOR_SKIPPED_FILTER_FIELD_NAME";
  private static final String INCLUDE_COMPLETED_ESCALATED_TASKS_FILTER_FIELD_NAME = "INCLUDE_COMPLETED_ESCALATED_TASKS_FILTER_FIELD_NAME";
  private static final String ESCALATOR_DUE_BEFORE_DATE_FILTER_FIELD_NAME = "ESCALATOR_DUE_BEFORE_DATE_FILTER_FIELD_NAME";
  private static final String ESCALATOR_DUE_BEFORE_TIME_FILTER_FIELD_NAME = "ESCALATOR_DUE_BEFORE_TIME_FILTER_FIELD_NAME";
  private static final String ESCALATOR_DUE_AFTER_DATE_FILTER_FIELD_NAME = "ESCALATOR_DUE_AFTER_DATE_FILTER_FIELD_NAME";
  private static final String ESCALATOR_DUE_AFTER_TIME_FILTER_FIELD_NAME = "ESCALATOR_DUE_AFTER_TIME_FILTER_FIELD_NAME";
  /**
   * Returned as the same array on every getParamNames call, so a caller that changes an element
   * changes it for every later call too.
   */
  private static final String PARAM_NAMES[] =
  {
    ESCALATED_NODE_NAME_FILTER_FIELD_NAME,
    ESCALATED_ENACTMENT_FILTER_FIELD_NAME,
    CONTINGENT_ENACTMENT_FILTER_FIELD_NAME,
    JOB_ID_FILTER_FIELD_NAME,
    ESCALATOR_PROCESS_FILTER_FIELD_NAME,
    ESCALATOR_ACTOR_FILTER_FIELD_NAME,
    ESCALATOR_WAITING_FILTER_FIELD_NAME,
    ESCALATOR_ACTIVE_FILTER_FIELD_NAME,
    ESCALATOR_COMPLETED_FILTER_FIELD_NAME,
    ESCALATOR_CANCELLED_FILTER_FIELD_NAME,
    ESCALATOR_SKIPPED_FILTER_FIELD_NAME,
    INCLUDE_COMPLETED_ESCALATED_TASKS_FILTER_FIELD_NAME,
    ESCALATOR_DUE_BEFORE_DATE_FILTER_FIELD_NAME,
    ESCALATOR_DUE_BEFORE_TIME_FILTER_FIELD_NAME,
    ESCALATOR_DUE_AFTER_DATE_FILTER_FIELD_NAME,
    ESCALATOR_DUE_AFTER_TIME_FILTER_FIELD_NAME
  };
  /** The set of fields returned for each matching Escalator. */
  private static final String ESCALATOR_NAME = "ESCALATOR_NAME";
  /**
   * Output column names. fetchTable compares each requested field name against these with equals,
   * so a table column must match one of them exactly to receive a value.
   */
  private static final String ESCALATOR_ID = "ESCALATOR_ID";
  private static final String ESCALATOR_DUE_DATE = "ESCALATOR_DUE_DATE";
  private static final String ESCALATED_NODE_NAME = "ESCALATED_NODE_NAME";
  private static final String ESCALATED_ENACTMENT_ID = "ESCALATED_ENACTMENT_ID";
  private static final String CONTINGENT_ENACTMENT_ID = "CONTINGENT_ENACTMENT_ID";
  private static final String JOB_ID = "JOB_ID";
  private static final String PROCESS_NAME = "PROCESS_NAME";
  private static final String PROCESS_VERSION = "PROCESS_VERSION";
  private static final String JOB_SEQUENCE = "JOB_SEQUENCE";
  private static final String STATE = "STATE";
  private static final String CREATION_DATE = "CREATION_DATE";
  private static final String ACTOR = "ACTOR";
  private static final String ESCALATED_ENACTMENT_DESCRIPTION = "ESCALATED_ENACTMENT_DESCRIPTION";


  /**
   * Causes the form engine to fetch data for the specified table ID. For this
   * custom resource, the fetch causes the list of escalators
   * to be searched.
   *
   * @param resourceRequest The api to the Execution Engine
   * @param tableID         The table identifier to be fetched.
   */
  @Override
  public void fetchTable(ResourceRequestInterface resourceRequest, String tableID) throws FormException
  {
    // check for workflow client compoant licensed
    EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
    // When the licence manager reports this feature as unlicensed, the method logs and returns
    // before setTableData is called, so no table data is set for this fetch.
    if (!internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5))
    {
      ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
      return;
    }

    // Get all the filter values input to the search and pass them through to the
    // query formulator.
    String escalatedNodeName = getFilterFieldValue(ESCALATED_NODE_NAME_FILTER_FIELD_NAME, resourceRequest);
    String escalatedEnactment = getFilterFieldValue(ESCALATED_ENACTMENT_FILTER_FIELD_NAME, resourceRequest);
    String contingentEnactment = getFilterFieldValue(CONTINGENT_ENACTMENT_FILTER_FIELD_NAME, resourceRequest);
    String jobId = getFilterFieldValue(JOB_ID_FILTER_FIELD_NAME, resourceRequest);
    String processName = getFilterFieldValue(ESCALATOR_PROCESS_FILTER_FIELD_NAME, resourceRequest);
    String actorId = getFilterFieldValue(ESCALATOR_ACTOR_FILTER_FIELD_NAME, resourceRequest);
    String dueBeforeDate = getFilterFieldValue(ESCALATOR_DUE_BEFORE_DATE_FILTER_FIELD_NAME, resourceRequest);
    String dueBeforeTime = getFilterFieldValue(ESCALATOR_DUE_BEFORE_TIME_FILTER_FIELD_NAME, resourceRequest);
    String dueAfterDate = getFilterFieldValue(ESCALATOR_DUE_AFTER_DATE_FILTER_FIELD_NAME, resourceRequest);
    String dueAfterTime = getFilterFieldValue(ESCALATOR_DUE_AFTER_TIME_FILTER_FIELD_NAME, resourceRequest);

    // A null bound means no limit on that side of the due date. It is passed through as null when
    // both its date and time filters are absent.
    Date dueBefore = null, dueAfter = null;
    try
    {
      // A bound is built when either its date or its time part is present, so GetDateForString may
      // receive one null argument. For example, a due-before date with no time still produces a
      // dueBefore Date.
      if (dueBeforeDate != null || dueBeforeTime != null)
      {
        dueBefore = WorkflowCustomResourceUtils.GetDateForString(dueBeforeDate, dueBeforeTime);
      }
      if (dueAfterDate != null || dueAfterTime != null)
      {
        dueAfter = WorkflowCustomResourceUtils.GetDateForString(dueAfterDate, dueAfterTime);
      }
    }
    catch (WorkflowCustomResourceUtils.InvalidDate e)
    {
      // An unparseable date or time is rethrown as a FormException with the same message and the
      // original as cause. The fetch then stops before any query runs.
      throw new FormException(e.getMessage(), e);
    }

    String val;
    val = getFilterFieldValue(ESCALATOR_WAITING_FILTER_FIELD_NAME, resourceRequest);
    // Only the exact string "Y" turns a flag on. Null, "y", "N" or an empty value all give false.
    boolean waiting = "Y".equals(val) ? true : false;
    val = getFilterFieldValue(ESCALATOR_ACTIVE_FILTER_FIELD_NAME, resourceRequest);
    boolean active = "Y".equals(val) ? true : false;
    val = getFilterFieldValue(ESCALATOR_COMPLETED_FILTER_FIELD_NAME, resourceRequest);
    boolean completed = "Y".equals(val) ? true : false;
    val = getFilterFieldValue(ESCALATOR_CANCELLED_FILTER_FIELD_NAME, resourceRequest);
    boolean cancelled = "Y".equals(val) ? true : false;
    val = getFilterFieldValue(ESCALATOR_SKIPPED_FILTER_FIELD_NAME, resourceRequest);
    boolean skipped = "Y".equals(val) ? true : false;
    val = getFilterFieldValue(INCLUDE_COMPLETED_ESCALATED_TASKS_FILTER_FIELD_NAME, resourceRequest);
    boolean includeCompleted = "Y".equals(val) ? true : false;

    // includeCompleted is not sent to the workflow query. It is applied below, in memory, to each
    // returned descriptor.
    List escalators = getFilteredPendingEscalators(resourceRequest,
            escalatedNodeName, escalatedEnactment, contingentEnactment, jobId, processName, actorId,
            dueBefore, dueAfter, waiting, active, completed, cancelled, skipped);

    Iterator it = escalators.iterator();
    // Only the field names the request reports are filled. The same collection is iterated again
    // for every row.
    Collection fieldNames = resourceRequest.getFieldNames();
    TableDataInterface tdi = resourceRequest.createNewTableData();
    while (it.hasNext())
    {
      // Each list element is cast to EscalatorEnactmentDescriptorImpl, so an element of any other
      // type would throw ClassCastException here.
      EscalatorEnactmentDescriptorImpl desc = (EscalatorEnactmentDescriptorImpl) it.next();

      // A descriptor whose escalated enactment is completed is dropped unless the
      // include-completed flag is "Y". An unchecked box therefore hides escalators for finished
      // tasks even when the escalators themselves match the status filters.
      if (includeCompleted || !desc.isEscalatedEnactmentCompleted())
      {
        // Create a new row for the resultset table.
        TableRow row = tdi.createNewRow();
        Iterator fields = fieldNames.iterator();
        while (fields.hasNext())
        {
          // obj stays null for a field name that matches none of the output names below, so that
          // field gets no cell.
          Object obj = null;
          String fieldName = (String) fields.next();
          if (fieldName.equals(ESCALATOR_NAME))
          {
            obj = desc.getNodeName();
          }
          else if (fieldName.equals(ESCALATOR_ID))
          {
            obj = desc.getIdentifier();
          }
          else if (fieldName.equals(ESCALATOR_DUE_DATE))
          {
            obj = desc.getDueDate();
          }
          else if (fieldName.equals(ESCALATED_NODE_NAME))
          {
            obj = desc.getEscalatedTaskName();
          }
          else if (fieldName.equals(ESCALATED_ENACTMENT_ID))
          {
            obj = desc.getEscalatedEnactmentId();
          }
          else if (fieldName.equals(CONTINGENT_ENACTMENT_ID))
          {
            obj = desc.getContingentEnactmentId();
          }
          else if (fieldName.equals(JOB_ID))
          {
            // The job id is reached through the job descriptor, so this chain needs
            // getJobDescriptor to return an object.
            obj = desc.getJobDescriptor().getIdentifier();
          }
          else if (fieldName.equals(PROCESS_NAME))
          {
            obj = desc.getProcessName();
          }
          else if (fieldName.equals(STATE))
          {
            // The state is stored as its toString text, not as the state object.
            obj = desc.getState().toString();
          }
          else if (fieldName.equals(PROCESS_VERSION))
          {
            // The int process version and job sequence are boxed to Integer so they can be passed
            // as the Object cell value.
            obj = new Integer(desc.getProcessVersion());
          }
          else if (fieldName.equals(JOB_SEQUENCE))
          {
            obj = new Integer(desc.getJobSequence());
          }
          else if (fieldName.equals(CREATION_DATE))
          {
            obj = desc.getCreationDate();
          }
          else if (fieldName.equals(ACTOR))
          {
            obj = desc.getActor();
          }
          else if (fieldName.equals(ESCALATED_ENACTMENT_DESCRIPTION))
          {
            obj = desc.getEscalatedEnactmentDescription();
          }

          // Having found a value for this field, put it in the row at the
          // column named by the field.
          if (obj != null)
          {
            // Cells are added only for non-null values. A descriptor with, for example, no actor
            // gives a row with no ACTOR cell at all, rather than a cell holding null.
            row.addCell(fieldName, obj);
          }
        }

        // Finally, having processed all the fields
        // for this resource, add the row to the
        // result table.
        tdi.addRow(row);
      }
    }
    // The table data is set once, after every row has been built, so it is not set if any
    // exception is thrown earlier in this method.
    resourceRequest.setTableData(tableID, tdi);
  }

  /**
   * Get the names of all commands supported by this custom resource.
   *
   * @return the collection of supported commands
   */
  @Override
  public Collection getCommandNames()
  {
    // A new list is built on each call, holding the single command name FETCH.
    ArrayList names = new ArrayList();
    names.add("FETCH");
    return names;
  }



  /**
   * Forwards the filters unchanged to WorkflowManagement.getFilteredPendingEscalators. It adds the
   * user's language id from the headless runtime wrapper and the caller's user id.
   */
  private List getFilteredPendingEscalators(ResourceRequestInterface resourceRequest,
      String escalatedNodeName,
      String escalatedEnactment,
      String contingentEnactment,
      String jobId,
      String processName,
      String actorId,
      Date dueBefore,
      Date dueAfter,
      boolean waiting,
      boolean active,
      boolean completed,
      boolean cancelled,
      boolean skipped) throws FormException
  {
    // The cast to the internal request interface gives access to the headless user state, from
    // which the runtime wrapper and its language id are read.
    EbaseInternalResourceRequestInterface internalRequestInterface
      = (EbaseInternalResourceRequestInterface) resourceRequest;

    RuntimeHeadlessWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper();

    // The user id comes from SecurityUtil, not from the request, and is passed to the manager as
    // the caller.
    String callerId = SecurityUtil.getUserId();

    // getWorkflowManager is inherited from AbstractWorkflowList.
    WorkflowManagement mgr = getWorkflowManager();

    String errorMsg = "Error getting escalator list from workflow system";
    try
    {
      List tasks = mgr.getFilteredPendingEscalators(escalatedNodeName,
          escalatedEnactment,
          contingentEnactment,
          jobId,
          processName,
          actorId,
          dueBefore,
          dueAfter,
          waiting,
          active,
          completed,
          cancelled,
          skipped,
          wrapper.getUsersLanguageId(),
          callerId);
      return tasks;
    }
    catch (PersistenceException e)
    {
      // Each of the four checked exceptions from the manager call is handed to the inherited fail
      // method, together with the same errorMsg text and the exception itself.
      fail(e, errorMsg);
    }
    catch (WorkflowManagementException e)
    {
      fail(e, errorMsg);
    }
    catch (ConcurrentUpdateException e)
    {
      fail(e, errorMsg);
    }
    catch (WorkflowSecurityException e)
    {
      fail(e, errorMsg);
    }
    // This return is reached only if fail returns normally after one of the catches above.
    return null;
  }






  /**
   * Get the list of input parameter names supported by this custom resource.
   *
   * @return the list of input parameter names
   */
  @Override
  protected String[] getParamNames()
  {
    // The parameter names come from the static PARAM_NAMES array, which lists the filter names in
    // the same order as the constants declared above it.
    return PARAM_NAMES;
  }
}
