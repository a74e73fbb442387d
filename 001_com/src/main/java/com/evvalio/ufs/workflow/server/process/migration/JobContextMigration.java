package com.evvalio.ufs.workflow.server.process.migration;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.migration.FormFieldMigrationFactory;
import com.evvalio.ufs.kernel.migration.FormMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.repository.JobContextRepository;

import java.util.Iterator;
import java.util.List;

/**
 * Export and import of JobContext definitions.
 */
public class JobContextMigration extends FormMigration
{
    /**
     * Save workflow job context definition to repository.
     * 
     * @param proxy the servlet context proxy
     * @param component The component to save
     * @exception FormException If an error occurs performing the save
     */
    @Override
    protected void saveToRepository(IUFSServletContextProxy proxy, StandaloneUFSComponent component) throws FormException
    {
        JobContextRepository repository = new JobContextRepository();
        
        repository.save(proxy, component);
    }

    /**
     * Writes the existing job context to the exported file.
     * 
     * @param tp transport processor that is writing out the data.
     * @param component job context to export.
     */
    @Override
    public void exportItem(TransportProcessor tp, StandaloneUFSComponent component) throws FormException
    {
        tp.addNewElement("businessViewId", component.getBusinessViewId());
        // Opens the fields element; every field is written inside it until moveUpOneLevel below
        // closes it.
        tp.addNewElement("fields", true);
        
        Iterator itFlds = component.getFields().values().iterator();
        
        while (itFlds.hasNext())
        {
            FormFieldI field = (FormFieldI)itFlds.next();
            
            // Table column fields are skipped here, so they are not written as top-level entries
            // under the fields element.
            if (!(field instanceof TableColumnFieldI))
                field.exportItem(tp);
        }
        
        // Must come before the flags so that optimisticLocking and transactional are written as
        // siblings of fields, not inside it.
        tp.moveUpOneLevel();
        // Written as Y or N. On import, only "N" gives false; anything else, or a missing element,
        // gives true.
        tp.addNewElement("optimisticLocking", ((JobContext)component).isOptimisticLocking() ? "Y" : "N");
        tp.addNewElement("transactional", ((JobContext)component).isTransactional() ? "Y" : "N");
    }
    
    /**
     * For the JobContext export, get the associates. All the resources and 
     * databases used by this job context.
     * 
     * @param items the item associations to add to
     * @param proxy the servlet context proxy
     * @param context the JobContext that is being exported
     * @throws PersistenceException on error getting the associations
     */
    public static void addAssociatedItemsForExport(List<TransportSelectionItem> items, IUFSServletContextProxy proxy, JobContext context) 
        throws PersistenceException
    {        
        // Without a business view, nothing is added: no business view, no resources and no
        // databases. This holds even though the database lookup needs only the context id.
        if (context.getBusinessViewId() != null)
        {
            items.add(new TransportSelectionItem("Business Views", context.getBusinessViewId(), true));
            
            JobContextRepository.addResourceAssociations(items, proxy, context);
            JobContextRepository.addDatabaseAssociations(items, proxy, context.getId());
        }
    }
    
    /**
     * Reads the job context definition from the import file.
     * 
     * @param tp transport processor that is reading the data.
     * @param tsItem the TransportSelectionItem that details the import resource
     * @param context the JobContext that is being imported
     * @throws FormException on specific import issues
     */
    public void importItem(TransportProcessor tp, TransportSelectionItem tsItem, JobContext context) throws FormException {

        context.setBusinessViewId(tp.getValueOfElement("businessViewId"));
        importFields(tp, tsItem, context);
        
        String optVal = tp.getValueOfOptionalElement("transactional");
        // A missing element or any value other than "N" gives true, so files without these flags
        // import as transactional with optimistic locking.
        context.setTransactional(optVal == null || !optVal.equals("N"));  // default to true
        
        optVal = tp.getValueOfOptionalElement("optimisticLocking");
        context.setOptimisticLocking(optVal == null || !optVal.equals("N"));  // default to true
    }
    
    /**
     * Import job context property definitions prior to version 4.
     * 
     * @param tp transport processor 
     * @param tsItem the TransportSelectionItem that details the import resource
     * @param fieldCount number of fields to read
     * @param component job context being imported
     * @throws FormException on import error
     */
    @Override
    protected void importPreVersion4FieldsAndTables(TransportProcessor tp,
                                                    TransportSelectionItem tsItem, 
                                                    int fieldCount, 
                                                    StandaloneUFSComponent component) throws FormException 
    {
        for (int i = 0; i < fieldCount; i++)
        {
            tp.moveToChildAndRename("field");
            
            // The fieldId attribute must be numeric, or parseInt throws an unchecked
            // NumberFormatException rather than a FormException.
            int fieldId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
            
            // The field is built by the component with the id from the file, and added only after
            // its definition has been read.
            FormField field = component.createNewFormField(fieldId, false);
            
            FormFieldMigrationFactory.getMigration(field).importItem(field, tp, null, tsItem);
            component.addField(field);
                        
            // Each pass returns to the parent level, so the next pass starts from the same place.
            tp.moveUpOneLevel();        // back up to original field def
        }
    }
}
