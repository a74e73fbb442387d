/*
 * Runs as a scheduled batch task that imports a directory. It reads the task parameters, asks one
 * ImportCommand for the selection items found in the directory, sorts them, and then runs a second
 * ImportCommand with those items. When the import reports a recognised error, the offending item
 * is flagged in the shared selections vector and the whole import runs again. The calls in execute
 * must run in order: extractParameters sets the fields and DesignerParameters that both commands
 * use, and getSelections fills selections before updateAllIgnoreErrors and performImport read it.
 */
package com.evvalio.ufs.migration;

import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.ScheduledTaskAbortException;
import com.evvalio.ufs.batch.ScheduledTaskParameter;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.ImportCommand;
import com.evvalio.ufs.kernel.ComponentVersionException;
import com.evvalio.ufs.kernel.DuplicateUIDException;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.MissingComponentException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Task To Import File or Directory
 */
public class ImportTask extends ExecutableTask
{
    // Input Parameters
    private Boolean cleanBuild;  
    /**
     * This value is passed to both commands, as OPEN_DIRECTORY and DIRECTORY.
     */
    private String directory;
    /**
     * When the parameter is unset, this defaults to TRUE in extractParameters.
     */
    private Boolean ignoreErrors;
    private Boolean excludeSecurity;
    /**
     * The sorted items from getSelections. The update methods change them in place, so each retry
     * carries the earlier flags forward.
     */
    private Vector selections;
        
    private static final String PARAMETER_IMPORT_DIRECTORY="PARAM_IMPORT_DIRECTORY";
    private static final String PARAMETER_IMPORT_DIRECTORY_DESCRIPTION="Import directory location";
    private static final String PARAMETER_IMPORT_EXCLUDE_SECURITY="PARAM_EXCLUDE_SECURITY";
    private static final String PARAMETER_IMPORT_EXCLUDE_SECURITY_DESCRIPTION="Exclude security details from import";
    private static final String PARAMETER_IMPORT_IGNORE_ERRORS="PARAM_IGNORE_ERRORS";
    private static final String PARAMETER_IMPORT_IGNORE_ERRORS_DESCRIPTION="Ignore all errors or log errors individually";
    private static final String PARAMETER_IMPORT_CLEAN_BUILD = "PARAM_CLEAN_BUILD";
    private static final String PARAMETER_IMPORT_CLEAN_BUILD_DESCRIPTION = "Remove all data from database and replace with import data";
    
    private DesignerParameters parms;
    
    /**
     * Set by the update methods that search by name, and read straight after each call to decide
     * whether a retry is worth making.
     */
    private boolean itemMarked;
    
    /**
     * Execution Method for the ImportTask.
     */
    public int execute() throws ScheduledTaskAbortException
    {
      // A FormException becomes a ScheduledTaskAbortException with the same message, while abort
      // exceptions from the steps pass through unchanged.
      try {
        extractParameters();
        getSelections();
        updateAllIgnoreErrors();
        log("Performing Import....");
        performImport();
        log("Import Completed");
      }
      catch (FormException fe) {
        log(fe.getMessage());
        throw new ScheduledTaskAbortException(fe.getMessage());
      }
     
      return 0;
    }
   
    public List getParameters()
    {
       ArrayList list = new ArrayList(4);
       ScheduledTaskParameter cleanBuild = new ScheduledTaskParameter (PARAMETER_IMPORT_CLEAN_BUILD,"Boolean",PARAMETER_IMPORT_CLEAN_BUILD_DESCRIPTION);
       list.add(cleanBuild);
       ScheduledTaskParameter directory = new ScheduledTaskParameter (PARAMETER_IMPORT_DIRECTORY,"Character",PARAMETER_IMPORT_DIRECTORY_DESCRIPTION,true);
       list.add(directory);
       ScheduledTaskParameter excludeSecurity = new ScheduledTaskParameter (PARAMETER_IMPORT_EXCLUDE_SECURITY,"Boolean",PARAMETER_IMPORT_EXCLUDE_SECURITY_DESCRIPTION,true);
       list.add(excludeSecurity);
       ScheduledTaskParameter ignoreErrors = new ScheduledTaskParameter (PARAMETER_IMPORT_IGNORE_ERRORS,"Boolean",PARAMETER_IMPORT_IGNORE_ERRORS_DESCRIPTION);
       list.add(ignoreErrors);
       return list;
    }
    
    public void getSelections() throws FormException, ScheduledTaskAbortException
    {
    	 ImportCommand command = new ImportCommand (getUser() , getSubject());
     	 command.addParameter("OPEN_DIRECTORY",directory);
     	 command.addParameter("EXCLUDE_SECURITY",excludeSecurity);
     	 command.setDesignerParameters(parms);
     	 // The command returns a HashSet of items on success, or an ExceptionWrapper on failure.
     	 // Anything else aborts.
     	 Object ret = command.execute();
    	 
    	 if (ret instanceof HashSet)
         {
             HashSet list = (HashSet)ret;
             selections=new Vector(list);
             // Now sort this list
             Collections.sort(selections);
             

             log ("Received : "+ selections.size() + " items for Import");
         }
         else if (ret instanceof ExceptionWrapper)
         {
             ExceptionWrapper wrapper = (ExceptionWrapper) ret;
             throw new ScheduledTaskAbortException (wrapper.exception.getMessage());
         }
         else throw new ScheduledTaskAbortException ("Import Aborted");
    }
    
    private void extractParameters() throws ScheduledTaskAbortException, FormException
    {
        directory=(String) getParameterValue(PARAMETER_IMPORT_DIRECTORY);
        log("Import Directory : " + directory);
        // Unlike the two parameters below, this one gets no default, so it stays null when unset.
        excludeSecurity = (Boolean) getParameterValue(PARAMETER_IMPORT_EXCLUDE_SECURITY);
        log("Exclude Security : " + String.valueOf(excludeSecurity));
        Object o =getParameterValue(PARAMETER_IMPORT_IGNORE_ERRORS);
        // For example, an unset ignore-errors parameter gives TRUE, and an unset clean-build
        // parameter gives FALSE.
        ignoreErrors=Boolean.TRUE;
        if (o != null) ignoreErrors=(Boolean) o;
        cleanBuild=Boolean.FALSE;
        Object cb = getParameterValue(PARAMETER_IMPORT_CLEAN_BUILD);
        if (cb != null) cleanBuild = (Boolean) cb;
        // The same DesignerParameters instance is given to both ImportCommands.
        parms = new DesignerParameters (this.proxy);
    }
    
    private void performImport() throws FormException, ScheduledTaskAbortException
    {
        ImportCommand command = new ImportCommand (getUser() , getSubject());
        command.setDesignerParameters(parms);
        command.addParameter("IMPORT_DIRECTORY","true");
        command.addParameter("SELECTIONS",selections);
        command.addParameter("DIRECTORY",directory);
        command.addParameter("CLEAN_BUILD",cleanBuild);
        command.addParameter("EXCLUDE_SECURITY",excludeSecurity);
        command.addParameter("IGNORE_ALL",ignoreErrors);
        // The cast assumes this form of the command always returns an ImportResponse.
        ImportResponse response = (ImportResponse) command.execute();
        
        // Each recognised error marks the offending item and then re-runs the whole import by
        // recursion. This repeats until a run succeeds, an error names no selection item, or an
        // unrecognised error throws. Each
        // marked item adds one level of nesting.
        if (response.getExceptionWrapper() != null)
        {
            ExceptionWrapper wrapper = response.getExceptionWrapper();
            Exception exception = wrapper.exception;
            log (exception.getMessage());
            
            if (exception instanceof DuplicateUIDException)
            {
                DuplicateUIDException dup = (DuplicateUIDException) exception;
                log ("Duplicate ID for Form : "+dup.getFormId());
                updateDuplicateIDTransportSelectionItem(dup.getFormId());
                // If no selection matched the form id, re-running would hit the same error
                // unchanged, so the import aborts here instead of recursing.
                if (!itemMarked) throw new FormException ("Error processing import");
                performImport();
            }
            else if (exception instanceof ComponentVersionException)
            {
                ComponentVersionException comp = (ComponentVersionException) exception;
                log ("Warning: "+comp.getComponentVersionErrorMessage());
                // The reported id is the source component or the target component, depending on
                // the import type, and whichever one names the item to flag.
                if (comp.getImportType() == ComponentVersionException.IMPORT_OF_SOURCE_COMPONENT) updateComponentVersionTransportSelectionItem (comp.getSourceComponentId());
                else updateComponentVersionTransportSelectionItem (comp.getTargetComponentId());
                if (!itemMarked) throw new FormException ("Error processing import");
                performImport();
            }
            else if (exception instanceof MissingComponentException)
            {
                MissingComponentException miss = (MissingComponentException) exception;
                log ("Component Missing Resource Error : "+miss.getTargetComponentId());
                updateComponentVersionTransportSelectionItem (miss.getTargetComponentId());
                if (!itemMarked) throw new FormException ("Error processing import");
                performImport();
            }
            else if (exception instanceof TransportSelectionItemException)
            {
                TransportSelectionItemException trans = (TransportSelectionItemException) exception;
                log ("Transport Selection Item Error : "+trans.getErrorItem().getName());
                updateTransportSelectionItemError(trans.getErrorItem());
                // This branch retries without checking itemMarked, because
                // updateTransportSelectionItemError locates the item with indexOf rather than by
                // name.
                performImport();
            }
            else throw new FormException ("Error processing import");
        }
        
        // Every level of the recursion reaches this line, including a level whose own response
        // held an exception, so a summary can be logged more than once.
        if (response.getIgnoredElements() != null) printSummary(response.getIgnoredElements());
    }

    private void updateTransportSelectionItemError(TransportSelectionItem item)
    {
        // indexOf matches by equals, so the error item only has to equal a selection. If nothing
        // matches, it returns -1, and get then throws.
        int index = selections.indexOf(item);
        TransportSelectionItem updateItem = (TransportSelectionItem)selections.get(index);
        log ("Updated Item to ignore error: "+updateItem.getName());
        updateItem.setIgnoreError(true);
    }
    
    private void updateDuplicateIDTransportSelectionItem(String formId)
    {
        // This is reset first so that a true value left by an earlier call cannot allow a retry.
        itemMarked = false;
        Iterator i = selections.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            // Only the first item whose name matches and whose type is one of the three listed is
            // flagged, because of the break.
            if (item.getName().equals(formId) &&
                    (item.getType().equals("Forms") || 
                            item.getType().equals("Services") || 
                            item.getType().equals("System Services")))
            {
            	log ("Updated Item to force UID: "+item.getName());
                item.setForceNewUID(true);
                itemMarked = true;
                break;
            }
        }
    }

    
    private void updateComponentVersionTransportSelectionItem(String componentName)
    {
        itemMarked = false;
        Iterator i = selections.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            if (item.getName().equals(componentName))
            {
            	log ("Updated Item to  ignore component versions: "+item.getName());
                item.setIgnoreComponentVersions(true);
                itemMarked = true;
                break;
            }
        }
    }

    
    /**
     * If the parameter is set to ignore all errors then this method will enable the
     * ignore component versions and force new UID bits on all the selections.
     */
    private void updateAllIgnoreErrors()
    {
        // Selections are flagged up front here, so the retry branches in performImport are less
        // likely to be needed.
        if (ignoreErrors.booleanValue())
        {
            Iterator i = selections.iterator();
            while (i.hasNext())
            {
                TransportSelectionItem item = (TransportSelectionItem) i.next();
                item.setIgnoreComponentVersions(true);
                item.setForceNewUID(true);
            }
        }
    }
    
    public void printSummary (HashSet ignoredItems)
    {
        // For example, 10 selections with 3 ignored items logs "Items Imported: 7" and "Warnings:
        // 3". This assumes each ignored item is one of the selections.
        log ("Items Imported: "+(selections.size()-ignoredItems.size()));
        log ("Warnings: "+ignoredItems.size());
        Iterator i = ignoredItems.iterator();
        while (i.hasNext())
        {
            TransportSelectionItem item = (TransportSelectionItem) i.next();
            log ("Item: "+item.getName()+", Type: "+item.getType()+", Project: "+item.getProject());
        }
    }
    
}
