package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.migration.TransportProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Base for components that can be linked into a containing holder. The holder id is carried
 * through import and export.
 */
public abstract class AbstractUFSComponent extends EntityObject implements UFSComponent
{
    /**
     * Holder-ID for linked Templates or Blocks (0 or less if component is not linked)
     */
    protected int _containingComponentHolderId;
    
    /**
     * Import and export both use this element name, so changing it on one side stops the holder id
     * being read back.
     */
    public static final String ELEMENT_CONTAINING_HOLDERID = "containingHolderId";
    
    /**
     * Constructor 
     */
    public AbstractUFSComponent()
    {
        this(null);
    }
    
    /**
     * Constructor
     * 
     * @param componentId Component identifier
     */
    public AbstractUFSComponent(String componentId)
    {
        super(componentId);
    }
    
    public int getContainingComponentHolderId()
    {
        return _containingComponentHolderId;
    }
    
    public void setContainingComponentHolderId(int holderId)
    {
        _containingComponentHolderId = holderId;
    }
    
    public abstract String getName();
    
    public boolean isLinkedComponent() 
    {
        // Any id of 0 or less, including the default 0 of a new object, counts as not linked.
        return (_containingComponentHolderId > 0) ? true : false;
    }
    
    /**
     * Common import method.
     * 
     * @param tp The transport processor
     * @throws FormException
     */
    protected void importComponent(TransportProcessor tp)
    throws FormException
    {
        // The element is optional. When it is absent the current id is kept (0 by default). A
        // non-numeric value throws NumberFormatException.
        String val = tp.getValueOfOptionalElement(ELEMENT_CONTAINING_HOLDERID);
        if (val != null) {
            _containingComponentHolderId = Integer.parseInt(val);
        }
    }

    /**
     * Common export method.
     * 
     * @param tp The transport processor
     */
    protected void exportComponent(TransportProcessor tp)
    {
        // Always written, even when 0, so an import restores the unlinked state too.
        tp.addNewElement(ELEMENT_CONTAINING_HOLDERID, "" + _containingComponentHolderId);
    }
    
    /**
     * A null list means the caller is not collecting inserted objects, and the object is silently
     * dropped.
     */
    protected void addInsertedObject(ArrayList insertedObjectList, Object object) {
        if (insertedObjectList != null) {
            insertedObjectList.add(object);
        }
    }
    
    @Override
    public Entity makeEntity() {
        // Returns null unless a subclass overrides it.
        return null;
    }
    
    /**
     * Utility method where arrays of AbstractUFSComponent derivatives must
     * be sorted by name.
     * 
     * @param array The array to sort
     */
    public static void sortByName(AbstractUFSComponent[] array)
    {
        // Sorts in place, case-sensitively, by String.compareTo. Equal names keep their relative
        // order. A null element or name throws NullPointerException.
        Arrays.sort(array, new Comparator<AbstractUFSComponent>() {
            public int compare(AbstractUFSComponent one, AbstractUFSComponent two)
            {
                return one.getName().compareTo(two.getName());
            }
        });
    }
}
