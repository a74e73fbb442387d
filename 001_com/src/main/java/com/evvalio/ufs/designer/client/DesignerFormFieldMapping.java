package com.evvalio.ufs.designer.client;

/**
 *  Mapping object for holding information for mapped field id's to the server
 *
 */
public class DesignerFormFieldMapping implements Comparable<DesignerFormFieldMapping>
{

    /**  Unique Key to the field in the form   */
    public String fieldId;

    /**  Unique Key to the field in the form  before change*/
    public String originalFieldId;

    /**  Unique Key to the field's source (Business Rules)  */
    public String sourceId;

    /**  Unique Key to the field's source's field id (columnId/page-fieldId) */
    public String sourceFieldId;

    /**  Unique Key to the field's source's field description  */
    public String sourceFieldDescription;

    /**  Is this field a table/grid  */
    public boolean table;

    /**  Has this Field changed here  */
    private boolean changed;

    /** The prefix of this component for fixing the mapped value on changed **/
    public String componentPrefix;


    /**
     *  Constructor for a non table field
     */
    public DesignerFormFieldMapping(String sourceId, String sourceFieldId,
                                    String sourceFieldDescription,
                                    String fieldId, String componentPrefix)
    {
        // Delegates with table set to false.
        this(sourceId, sourceFieldId, sourceFieldDescription, fieldId, false,
             componentPrefix);
    }


    /**
     *  Default constructor
     */
    public DesignerFormFieldMapping(String sourceId, String sourceFieldId,
                                    String sourceFieldDescription,
                                    String fieldId, boolean table,
                                    String componentPrefix)
    {
        this.sourceId = sourceId;
        this.sourceFieldId = sourceFieldId;
        this.sourceFieldDescription = sourceFieldDescription;
        this.fieldId = fieldId;
        // originalFieldId keeps the id given at construction. fieldId is public and may be
        // reassigned, after which the two differ.
        this.originalFieldId = fieldId;
        this.componentPrefix = componentPrefix;
        this.table = table;
    }


    /**
     *  Method for sorting the mapping
     *
     *@param  mapping  The object to compare
     *@return          int
     */
    public int compareTo(DesignerFormFieldMapping mapping)
    {
        // Ordering uses sourceFieldId only, so two mappings with the same source field compare as
        // 0. sourceFieldId must not be null on either side.
        return this.sourceFieldId.compareTo(mapping.sourceFieldId);
    }


    /**
     *  Has this mapping changed
     *
     *@return    boolean
     */
    public boolean isChanged()
    {
        return changed;
    }


    /**
     * Set if this mapping has changed
     *
     *@param  changed  The changed status
     */
    public void setChanged(boolean changed)
    {
        // The flag changes only through this setter; editing fields does not set it.
        this.changed = changed;
    }


    public String getOriginalFieldId()
    {
        return originalFieldId;
    }
}
