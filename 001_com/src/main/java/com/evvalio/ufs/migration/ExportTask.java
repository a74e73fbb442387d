/*
 * Runs as a scheduled task that exports designer entities to a directory. execute reads three task
 * parameters, prepares the directory and builds DesignerParameters from the task's proxy. It then
 * runs buildSelections, populateSelections and export in that order, because each step reads the
 * selections set that the previous step left. buildSelections turns the entity tree into
 * GlobalTransportSelectionItem objects, populateSelections lets TransportUtil rework that set
 * against the directory, and export hands the set to an ExportCommand and retries after marking
 * any item that fails with a TransportSelectionItemException. Any FormException ends the run as a
 * ScheduledTaskAbortException.
 */
package com.evvalio.ufs.migration;

import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.batch.ExecutableTask;
import com.evvalio.ufs.batch.ScheduledTaskAbortException;
import com.evvalio.ufs.batch.ScheduledTaskParameter;
import com.evvalio.ufs.designer.client.GlobalTransportSelectionItem;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.designer.client.transport.EbaseProperties;
import com.evvalio.ufs.designer.client.transport.RepositoryExistsException;
import com.evvalio.ufs.designer.client.transport.TransportSelectionItemException;
import com.evvalio.ufs.designer.server.DesignerParameters;
import com.evvalio.ufs.designer.server.ExportCommand;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityTreeCommand;
import com.evvalio.ufs.kernel.ExceptionWrapper;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TransactionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ExportTask extends ExecutableTask
{

   private static final String PARAMETER_EXPORT_DIRECTORY = "PARAM_EXPORT_DIRECTORY";
   private static final String PARAMETER_EXPORT_DIRECTORY_DESCRIPTION = "Export Directory";
   private static final String PARAMETER_EXPORT_EXCLUDE_SECURITY = "PARAM_EXPORT_EXCLUDE_SECURITY";
   private static final String PARAMETER_EXPORT_EXCLUDE_SECURITY_DESCRIPTION = "Exclude Security details from export";
   private static final String PARAMETER_EXPORT_IGNORE_ERRORS = "PARAM_EXPORT_IGNORE_ERRORS";
   private static final String PARAMETER_EXPORT_IGNORE_ERRORS_DESCRIPTION = "Ignore Errors and proceed";
   
   /**
    * Both Boolean flags default to TRUE when their parameter is absent; excludeSecurity is unboxed
    * in buildSelections, so it must be set before that call.
    */
   private Boolean excludeSecurity;
   private Boolean ignoreErrors;
   private String directory;
   private DesignerParameters parms;
   /**
    * Shared by buildSelections, populateSelections, export and updateTransportSelectionItemError;
    * as a HashSet it keeps only one of any items that are equal to each other.
    */
   private HashSet selections;
   


	/**
	 * @see ExecutableTask#execute()
	 */
	public int execute() throws ScheduledTaskAbortException
	{

      
	  directory = (String)getParameterValue(PARAMETER_EXPORT_DIRECTORY);
      log("Export directory: "+directory);

      excludeSecurity = getParameterValue(PARAMETER_EXPORT_EXCLUDE_SECURITY) != null ? (Boolean)getParameterValue(PARAMETER_EXPORT_EXCLUDE_SECURITY): Boolean.TRUE;
      log("Exclude security : "+String.valueOf(excludeSecurity.booleanValue()));
      
      ignoreErrors = getParameterValue(PARAMETER_EXPORT_IGNORE_ERRORS) != null ? (Boolean)getParameterValue(PARAMETER_EXPORT_IGNORE_ERRORS): Boolean.TRUE;
      log("Ignore All errors : "+String.valueOf(ignoreErrors.booleanValue()));
      
      try
      {
         // A missing or empty directory is fatal; the FormException is turned into a
         // ScheduledTaskAbortException by the catch below.
         if(directory == null || directory.length() == 0)
         {
            throw new FormException("Abort Export, Export Directory is not configured");
         }
         File dir = new File(directory);
         if(!dir.exists())
         {
            dir.mkdirs();
            log("Created Directory for export path: "+directory);
         }
         // A RepositoryExistsException from validateLocation only signals an earlier export in
         // this place; it is logged and the run continues into the same directory.
         EbaseProperties ebase = new EbaseProperties(directory);
         try
         {
            ebase.validateLocation();    
         }
         catch (RepositoryExistsException ree)
         {
            log("Exporting into location that has previous export: "+directory);   
         }
     		// parms must exist before buildSelections, which hands it to the tree command, and
     		// before export.
     		parms = new DesignerParameters(this.proxy);
         buildSelections();
         populateSelections();
         log("Exporting "+selections.size()+" Elements..");      
         export();
      }
      catch (FormException fe)
      {
         log(fe.getMessage());
         throw new ScheduledTaskAbortException(fe.getMessage());
      }

      return 0;
   }

   private void populateSelections() throws FormException
   {
      // Replaces the set with the one TransportUtil returns, so later steps see only that result.
      selections = TransportUtil.populateSelections(parms.getProxy(), selections, this.directory);
   }

   /**
	 * @see ExecutableTask#getParameters()
	 */
	public List getParameters()
	{
		// Declares the three parameters that execute reads, with the Character and Boolean types
		// that match the casts there.
		List list = new ArrayList(1);
      ScheduledTaskParameter directory = new ScheduledTaskParameter(PARAMETER_EXPORT_DIRECTORY, "Character", PARAMETER_EXPORT_DIRECTORY_DESCRIPTION, true);
		list.add(directory);
      ScheduledTaskParameter excludeSecurity = new ScheduledTaskParameter(PARAMETER_EXPORT_EXCLUDE_SECURITY, "Boolean", PARAMETER_EXPORT_EXCLUDE_SECURITY_DESCRIPTION, true);
      list.add(excludeSecurity);
      ScheduledTaskParameter ignoreErrors = new ScheduledTaskParameter(PARAMETER_EXPORT_IGNORE_ERRORS, "Boolean", PARAMETER_EXPORT_IGNORE_ERRORS_DESCRIPTION, true);
      list.add(ignoreErrors);
		return list;
	}
    
   
   private void buildSelections() throws FormException
   {
      // Requests the entity tree including system entities; the command result is cast to Tree.
      EntityTreeCommand command = new EntityTreeCommand(this.getUser(), this.getSubject());
      command.addParameter("TREE", "");
      command.addParameter("INC_SYSTEM_ENTITIES", "");
      command.setDesignerParameters(this.parms);
      Tree tree = (Tree)command.execute();
      // Build the selections
      selections = new HashSet();
      //. Start with Export Parameters
      selections.add(new GlobalTransportSelectionItem("Designer Parameters", "Designer Parameters", null, GlobalTransportSelectionItem.DESIGNER_PARAMETER_PATH));
      // After the Designer Parameters item, each tree node holding an Entity becomes one item.
      // Nodes are skipped when their entity type starts with ET_SEC_ while security is excluded,
      // or when TransportItemMaker returns null.
      for (Iterator it = tree.getIterator(false); it.hasNext();)
      {
         TreeNode node = (TreeNode)it.next();
         Object info = node.getInfo();
         if(info instanceof Entity)
         {
            Entity entity = (Entity)info;
            boolean exclude = excludeSecurity && entity.getEntityType().startsWith("ET_SEC_");
            if(!exclude)
            {
               TransportSelectionItem item = TransportItemMaker.makeTransportSelectionItem(entity);
               if(item != null)
               {
                  
                  GlobalTransportSelectionItem globItem = new GlobalTransportSelectionItem(item, path(node));
                  selections.add(globItem);
               }
            }
         }
      }
   }

   /**
    * Joins the names of the node's ancestors above depth 2 with slashes and drops the leading
    * slash. Example: a depth-4 node under B (depth 3), which sits under A (depth 2), builds "/B",
    * then "/A/B", and returns "A/B".
    */
   private String path(TreeNode node){
      String path = "";
      while(node.getDepth() > 2){
         node = node.getParentNode();
         path = "/"+node.toString()+path;
      }
      return path.substring(1);
   }
   
   
    
   /**
    * Handles three kinds of command result: an ExceptionWrapper, null, or a HashSet of items that
    * were skipped with warnings.
    */
   private void export() throws FormException
   {
      ExportCommand command = new ExportCommand(this.getUser(), this.getSubject());
      command.addParameter("EXPORTALL", "true");
      command.addParameter("SELECTIONS", selections);
      command.addParameter("DIRECTORY", directory);
      command.addParameter("CLEAN_BUILD",Boolean.TRUE);
      command.addParameter("EXCLUDES_SECURITY", excludeSecurity);
      command.addParameter("IGNORE_ALL", ignoreErrors);
      command.setDesignerParameters(this.parms);  
      Object result = command.execute();
      if(result instanceof ExceptionWrapper){
         ExceptionWrapper wrapper = (ExceptionWrapper)result;
         Exception exception = wrapper.exception;
         // Only a TransportSelectionItemException leads to a retry; any other wrapped exception
         // aborts the run.
         if(!(exception instanceof TransportSelectionItemException)){
            throw new FormException(wrapper.exception.getMessage());
         }
         else{
            // Mark the failing item to be ignored
            log(exception.getMessage());
            TransportSelectionItemException te = (TransportSelectionItemException)exception;
            updateTransportSelectionItemError(te.getErrorItem());
            // Rolls back and restarts the transaction before the retry so the failed attempt's
            // work is discarded; each recursive call marks one more item to ignore.
            TransactionManager.rollbackAndRestartTransaction(this.proxy);
            //retry export
            export();
         }         
      }
      else if(result == null){
         throw new FormException("Error Processign Scheudle Export");         
      } 
      else if (result instanceof HashSet)
      {
         HashSet ignoredItems = (HashSet)result;
         // Example: 120 selections with 3 ignored items logs 117 exported and 3 warnings.
         log("Items Exported: "+(selections.size()-ignoredItems.size()));
         log("Warnings: "+ignoredItems.size());
         for(Iterator i = ignoredItems.iterator(); i.hasNext();){
            TransportSelectionItem item = (TransportSelectionItem)i.next();
            log("Item: "+item.getName()+", Type: "+item.getType()+", Project: "+item.getProject());
         }        
      }
   }
   
   /**
    * Matches by equals, flags only the first equal item and changes nothing when none matches; the
    * flag is what item.ignoreError() reports, which AuthoriseSelection uses to skip its check.
    */
   private void updateTransportSelectionItemError(TransportSelectionItem item){
      for(Iterator i = selections.iterator(); i.hasNext();){
         TransportSelectionItem updateItem = (TransportSelectionItem)i.next();
         if(updateItem.equals(item)){
            log("Updated Item to ignore error: "+updateItem.getName());
            updateItem.setIgnoreError(true);
            break;
         }
      }
   }
}
