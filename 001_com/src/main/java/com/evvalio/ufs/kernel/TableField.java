package com.evvalio.ufs.kernel;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.ComponentHelper;
import com.evvalio.ufs.designer.client.copypaste.FormFragmentPasteStatus;
import com.evvalio.ufs.designer.client.copypaste.PasteOptions;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.kernel.repository.FieldRepositoryFactory;
import com.evvalio.ufs.kernel.repository.TableFieldRepository;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;
import com.evvalio.ufs.runtime.controls.FormFragment;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.utility.PersistenceException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Form field of type "T". Columns are held only as field ids, in column order, and are looked up
 * through rootComponent when needed.
 */
public class TableField extends FormField  {
  public final static String FIELD_TYPE = "T";

  /**
   * Starts as a definition with null ids, so the source getters work before any source is set.
   */
  protected SourceDefinition sourceDef = new SourceDefinition(null,null);
  protected SourceDefinition insertedSourceDef;
  protected String tableColumnPrefix;   // Unique prefix used with all column (or direct child) form fields
  private ArrayList<Integer> tableColumnFieldIds = new ArrayList<Integer>();



  public TableField()
  {
    super();
    fieldType = "T";
   }


  public TableField(StandaloneUFSComponent formIn, int fieldIdIn,ResultSet resultSet, Connection connection) throws PersistenceException
  {
    super(formIn,fieldIdIn);
    TableFieldRepository repository = (TableFieldRepository)FieldRepositoryFactory.getFieldRepository(this);
    loadFromRepository(repository, resultSet, connection);
    // This runs after loadFromRepository, so the type stays "T" even if the load sets fieldType.
    // Column ids are read last.
    fieldType = "T";
    repository.loadTableFieldFromRepository(this,connection);
    repository.setColumnFieldsInTable(this, connection);
  }

  /**
   * Used when the logical field is being created.
   *
   * @param fieldIdIn - a unique id for the logical field satisfying the requirements for field ids.
   * @param formIn - the form that the logical field is being added to
   * @param initTexts - if true the text ids are initialized, if false they are left as zero.
   */
  public TableField(int fieldIdIn, StandaloneUFSComponent formIn,boolean initTexts) {
    super(fieldIdIn,formIn,initTexts);
    displayType = "TABLE";
    fieldType = FIELD_TYPE;
  }




  // add a tableColumnField
  //
  public void addTableColumnField(TableColumnFieldI formField)
  {
    // Duplicate ids are ignored. The column stores the table's field name, not its id, as its
    // table field id.
    if(!tableColumnFieldIds.contains(new Integer(formField.getFieldId()))){
      formField.setTableFieldId(getFieldName());
      addFieldIdToLists(formField.getFieldId());
    }
  }
  
  // add a tableColumnField
  //
  public void addTableColumnField(TableColumnFieldI formField,int index)
  {
    if(tableColumnFieldIds == null){
      tableColumnFieldIds = new ArrayList<Integer>();
    }
    // The int autoboxes, so this is the same by-value duplicate check as the other overload. The
    // index follows ArrayList.add(int, E): it must be 0..size or IndexOutOfBoundsException is
    // thrown.
    if(!tableColumnFieldIds.contains(formField.getFieldId())){
      formField.setTableFieldId(getFieldName());
      tableColumnFieldIds.add(index,Integer.valueOf(formField.getFieldId()));
    }    
  }
  

  // add the id of the field to the lists we have
  //
  public void addFieldIdToLists(Integer fieldId){
    // Unlike addTableColumnField, there is no duplicate check here.
    if(tableColumnFieldIds == null)
      tableColumnFieldIds = new ArrayList<Integer>();
    tableColumnFieldIds.add(fieldId);
  }

  
/**
 * Asks the linked primitive connectors to remove the 
 * given field
 * @param colField
 */
  public void removeColumnFromTable(TableColumnFieldI colField){
	    // Before the id is dropped, every TablePrimitive using this table tells its users of the
	    // column field that the field is gone.
	    Collection tableFieldUsers = rootComponent.getFieldUsersFor(this);
	    for (Object tableFieldUser1 : tableFieldUsers) {
	      FieldUser tableFieldUser = (FieldUser) tableFieldUser1;
	      if(tableFieldUser instanceof TablePrimitive){
	    	FormFieldI fieldToRemove = rootComponent.getField(colField.getFieldId());
	    	Collection fieldUsers = ((TablePrimitive)tableFieldUser).getFieldUsersFor(fieldToRemove);
	  	    for (Object fieldUser1 : fieldUsers) {
	  	      FieldUser fieldUser = (FieldUser) fieldUser1;
	  	      fieldUser.notifyFieldRemoved();
	  	    }
	      }
	    }
	    	   
	    // Boxing selects remove(Object), so the id is removed by value. A plain int would call
	    // remove(int) and remove by position.
	    tableColumnFieldIds.remove(new Integer(colField.getFieldId()));
  }

  
  // get the prefix that's used by tableColumnFields
  public String getTableColumnPrefix(){
    return tableColumnPrefix;
  }


  public void setTableColumnPrefix(String tableColumnPrefix)
  {
    this.tableColumnPrefix = tableColumnPrefix;
  }


  public String getSourceId(){
    return sourceDef.getSourceId();
  }

  public String getSourceSetInComponentId()
  {
    return sourceDef.getSourceSetInComponentId();
  }

  /**
   * A null source clears the source id but still records the component id.
   */
  public void setSource(Source source, String sourceSetInComponentId){
    if(source != null)
      setSourceDef(source.getSourceId(), sourceSetInComponentId);
    else
      setSourceDef(null, sourceSetInComponentId);
  }

  public void setSource(String sourceId, String sourceSetInComponentId){
      setSourceDef(sourceId, sourceSetInComponentId);
  }

  public void setSourceDef(String sourceId, String sourceSetInComponentId){
      sourceDef = new SourceDefinition(sourceId, sourceSetInComponentId);
  }

  private void setSourceDef(SourceDefinition sourceDefIn) {
        sourceDef = sourceDefIn;
  }

  public void setInsertedSourceDef(String sourceId, String sourceSetInComponentId) {
        insertedSourceDef = new SourceDefinition(sourceId, sourceSetInComponentId);
  }

  private void setInsertedSourceDef( SourceDefinition sourceDefIn) {
        insertedSourceDef = sourceDefIn;
  }

  public SourceDefinition getInsertedSourceDef() {
      return insertedSourceDef;
  }

  @Override
  public Object clone()
  {
    return clone(null);
  }

  private Object clone(TableField cloneShell)
  {
    TableField clone = null;

    if(cloneShell == null)
      clone = (TableField) super.clone();
    else
      clone = cloneShell;

    return clone;
  }



  @Override
  public Object clone(int newFieldId, StandaloneUFSComponent rootComponent, String newFieldName, ComponentHolder holder)
  {
    TableField clone = (TableField) super.clone(newFieldId, rootComponent, newFieldName, holder);

    clone.setSourceDef((SourceDefinition) sourceDef.clone());
    // The clone gets its own copy of the list, so in-place changes, such as
    // fieldIdsChanged, do not show in the original.
    clone.setTableColumnFieldIds(new ArrayList<Integer>(tableColumnFieldIds));

    // The inserted source is a copy of the source only when a new name is given; otherwise it is
    // cleared.
    if(newFieldName !=null){
       clone.setInsertedSourceDef((SourceDefinition)sourceDef.clone());
    }
    else{
      clone.setInsertedSourceDef(null);
    }

    clone(clone);
    return clone;
  }

  public void setTableColumnFieldIds(ArrayList<Integer> tableColumnFieldIds) {
    this.tableColumnFieldIds = tableColumnFieldIds;
  }






  /**
   * This returns true since we're a TABLE field
   *
   * @return - true, we're always a TABLE field
   */
  public boolean isTable(){
    return true;
  }


// replace the column field ids by their mapped new ids, dropping columns without a mapping
  public void mapColumnFieldIds(HashMap oldToNewFieldIdMap){
   // Order is kept and unmapped ids are dropped. Example: [5,7,9] with {5→12, 9→14} becomes
   // [12,14].
   ArrayList<Integer> newColumnFields = new ArrayList<Integer>(tableColumnFieldIds.size());
    for (Integer oldFieldId : tableColumnFieldIds) {
      Integer newFieldId = (Integer)oldToNewFieldIdMap.get(oldFieldId);
      if (newFieldId!=null) {
        newColumnFields.add(newFieldId);
      }
    }
    tableColumnFieldIds = newColumnFields;
  }

    public String getMappedResourceFieldName(String sourceId) {
        // Returns null when no mapping exists for this source id under the table's source
        // component.
        FieldMapping fm = getMappings().get(getMappingKey(sourceId, getSourceSetInComponentId()));
        if(fm == null)
            return null;
        return fm.getSourceFieldId();
    }


  /**
   * If this component holder's component owner id gets changed
   * (e.g. because of copy/paste) then the source and inserted source
   * vars need to change as well.
   * @param oldComponentId
   * @param newComponentId
   */
  @Override
  public void resetOwningComponentId(String oldComponentId,String newComponentId){

      // Only definitions set in the old component are moved to the new one. The source id is kept,
      // and new instances replace the old ones.
      if(sourceDef != null && sourceDef.getSourceSetInComponentId() != null &&
              sourceDef.getSourceSetInComponentId().equals(oldComponentId))
        setSourceDef(new SourceDefinition(sourceDef.getSourceId(), newComponentId));

      if(insertedSourceDef != null && insertedSourceDef.getSourceSetInComponentId() != null &&
              insertedSourceDef.getSourceSetInComponentId().equals(oldComponentId))
        setInsertedSourceDef(new SourceDefinition(insertedSourceDef.getSourceId(), newComponentId));

  }


  /**
   * test if this is a table field
   */
  @Override
  public boolean isTableField(){
    return true;
  }

  @Override
  public void createNewTexts() {
  }

  /**
   * A table field uses no texts of its own.
   *
   * @return - an empty list
   */
  @Override
  public List<TextReference> buildUsedTextIdList(){
    // A new list on each call, so the caller may change it.
    return new ArrayList<TextReference>();
  }

  public int getColumnsCount() {
      return tableColumnFieldIds.size();
    }


/**
 * Get the table column fields.
 */
  public TableColumnFieldI [] getTableColumns() {
    TableColumnFieldI [] columns = new TableColumnFieldI [tableColumnFieldIds.size()];
    int index=0;
    for (Integer id : tableColumnFieldIds) {
      // Each id must resolve to a TableColumnFieldI or the cast throws ClassCastException.
      TableColumnFieldI column = (TableColumnFieldI) rootComponent.getField(id);// returns a field
      columns[index] = column;
      index++;
    }
    return columns;
  }


/**
 * Get the table column field with the given id.
 * @param id
 */
  public TableColumnFieldI getTableColumn(String id) {
    // Linear scan: the first match wins, and null is returned when nothing matches.
    TableColumnFieldI[] fields = getTableColumns();
    for (TableColumnFieldI field : fields) {
      if (StringUtil.areStringsEqual(field.getId(), id)) {
        return field ;
      }
    }
    return null ;
  }

public TableColumnFieldI getTableColumnByName(String name) {
	    TableColumnFieldI[] fields = getTableColumns();
	    for (TableColumnFieldI field : fields) {
	      if (StringUtil.areStringsEqual(field.getFieldName(), name)) {
	        return field ;
	      }
	    }
	    return null ;
	  }

/**
 * Is a field with the specified id a column
 * in the table?
 * @param fieldId
 */
  public boolean containsColumn(int fieldId){
    return this.tableColumnFieldIds.contains(new Integer(fieldId));
  }



  @Override
  public void setFieldName(String fieldName) {
    super.setFieldName(fieldName);
    // Columns store the table's name, so they are renamed along with it. This only happens once
    // the table has a root component.
    if (rootComponent != null) {
      TableColumnFieldI[] cols = getTableColumns();
      for (TableColumnFieldI col : cols) {
        col.setTableFieldId(fieldName);
      }
    }
  }

  @Override
  public String getHelpDocPage() {
    return "Table_Properties.htm";
  }


    @Override
    public String getObjectTypeDescription() {
        return "Table";
    }

  /**
   * Used to build a table copy that won't go away when
   * the fragment is being pasted/finished and will be in a separate
   * objectSet so that it can be a reliable source on which to base
   * mappings, etc. Note that the caller is responsible for removing the
   * table from its objects.
   * @param f  The table to clone. It is normally a shallow copy of the original table.
   */
  public static TableField shallowCloneForCopy(TableField f){
      // Copies by exporting into an in-memory TransportProcessor and importing into a new
      // TableField. On FormException this logs and returns null.
      TableField tfClone = null;
        try{
          TransportProcessor tp = new TransportProcessor(null);
          // "Copy" is the root the export writes under; moveToChild("field") below depends on it.
          tp.setCurrentElement(new Element("Copy"));
          f.exportItem(tp);
          tfClone = new TableField();

          tp.moveToChild("field");
          int fieldId = Integer.parseInt(tp.getValueOfAttribute("fieldId"));
          // The field id is taken from the exported attribute before import.
          tfClone.setFieldId(fieldId);
          // don't want to get texts set so pass in null rwService. Texts will be imported 
          // separately when other form fields are imported
          tfClone.importItem(tp, null,null);
          tp.moveUpOneLevel();            
        }
        catch(FormException fe){
            log.error("Exception during shallow clone of table field");
            fe.printStackTrace();
        }
    return tfClone;
  }

  /**
   * Override of FormField method
   */
  @Override
  public void copyToFormFragment(FormFragment formFragment, boolean copyTexts){
    // The table is added before its columns, and each column copies itself.
    TableField tf = shallowCloneForCopy(this);
    formFragment.addFormField(tf);
    for(Integer fieldId : tableColumnFieldIds){
        FormField col = rootComponent.getField(fieldId);
        col.copyToFormFragment(formFragment, copyTexts);
    }
  }

  /**
   * Used to update fields ids.
   * @param oldToNewFieldIds map of component's old field ids to new ones
   * @param newFields NOT USED
   * @param removeIfMissing NOT USED
   */
  @Override
  public void fieldIdsChanged(HashMap<Integer,Integer> oldToNewFieldIds,
                              Collection<FormField> newFields, 
                              boolean removeIfMissing) {

    ArrayList<Integer> newColumnIds = new ArrayList<Integer>();
    // The list is emptied in place and refilled with mapped ids, so unmapped columns are dropped.
    // Mapped columns get the current table name.
    for (Iterator iter = tableColumnFieldIds.iterator(); iter.hasNext(); ) {
      Integer in = (Integer)iter.next();
      iter.remove();
                                  // Change old field id to the new field id in the map of columns.
      if ((oldToNewFieldIds.containsKey(in))) {
        int newColumnId = oldToNewFieldIds.get(in);
        newColumnIds.add(Integer.valueOf(newColumnId));
        TableColumnField col = (TableColumnField)rootComponent.getField(newColumnId);
        col.setTableFieldId(fieldName);
      }
    }     
    tableColumnFieldIds.addAll(newColumnIds);
  }

  /**
   * Called when a table field is attached to a component that was
   * being pasted (as opposed to added internally via some mapping button).
   *
   * @param component
   * @param fragment
   * @param options
   * @param status
   */
    @Override
    public int attachToComponent(StandaloneUFSComponent component, 
                                 FormFragment fragment, 
                                 PasteOptions options,
                                 FormFragmentPasteStatus status) {
        // Present and old prefix. Start up the prefix assistant to generate the prefix and its children.
        String pfx = tableColumnPrefix;
 
        // The prefix is rewritten only when there is one and the table lies inside a component
        // holder (id > 0). The new component prefix is the paste option prefix plus the source
        // component id plus "__".
        if (pfx != null && getContainingComponentHolderId() > 0) {
            if (status.isPartOfDeployedComponent(this)) {
                // The source component's prefix is OK.
                ComponentHolder sourceHolder = fragment.getSourceComponentHolder(getContainingComponentHolderId());
                String oldComponentPrefix  = sourceHolder.getNamePrefix();
                String newComponentPrefix = options.getNewComponentPrefix(this) + sourceHolder.getSourceComponentId() + "__";
                pfx = ComponentHelper.applyNewPrefixToName(pfx, oldComponentPrefix, newComponentPrefix);
            }
            else {
                // The source component's prefix is not being added; just make sure the prefix is valid.
                pfx = StringUtil.replaceAll(pfx, "__", "_");
            }
        }
        IdManager idManager = IdManager.getIdManager();
        // A new prefix is recorded in status and applied only when the table had a prefix and
        // uniqueness changed it.
        String newPrefix = idManager.getTablePrefixAssistant(component).makeUnique(pfx);
        if (tableColumnPrefix != null && !tableColumnPrefix.equals(newPrefix)) {
            status.addChangedTablePrefix(fieldName, newPrefix);  // register that prefix changed       
            setTableColumnPrefix(newPrefix);
        }

        String sourceComponentId = getSourceSetInComponentId();
        if (sourceComponentId != null && fragment.componentNamesMatch(sourceComponentId)) {
            // A source set in the copied component is moved to the target component. This changes
            // sourceDef in place.
            sourceDef.setSourceSetInComponentId(component.getId());
        }
        String sourceId = getSourceId();
        if (sourceId != null) {
            // If another table in the target already uses this source id in the same component,
            // this table's source id is cleared.
            Vector existingTableFields = component.getExistingTableFieldNames();   //  names of all table fields
            for (int tNum = 0; tNum < existingTableFields.size(); tNum++) {
                // loop through all the table fields to see if there are any duplicate sources.
                String tName =  (String)existingTableFields.elementAt(tNum);
                TableField tableField = (TableField)component.getFieldByName(tName);
                //  if a field has already been pasted with this source id  then don't assign the same source.
                if (sourceId.equals(tableField.getSourceId()) && component.getId().equals(tableField.getSourceSetInComponentId())){
                     sourceDef.setSourceId(null);
                     break;
                }
            }
        }
        
        // The superclass attach runs last, after the prefix and source changes.
        return super.attachToComponent(component, fragment, options, status);
  }

    public SourceDefinition getSourceDef() {
        return sourceDef;
    }

    public ArrayList<Integer> getTableColumnFieldIds() {
        // Returns the live list, not a copy.
        return tableColumnFieldIds;
    }

    public void clearTableColumnFieldIds() {
        this.tableColumnFieldIds.clear();
    }

    public String getSourceComponentPrefix() {
        return getPrefixUpToComponent(getSourceSetInComponentId());
    }
}
