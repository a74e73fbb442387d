package com.evvalio.ufs.mapping;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.EntityObject;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 *	The class holds details of a business view.
 *  A combination of a business view description and id and a number of sources.
 *
 */
public class BusinessView extends EntityObject implements Cloneable
{
    /**
     *	The business view description
     */
    private String businessViewDescription;

    /**
     *	The collection of business view sources.
     */
    private Vector<BusinessViewSource> bvSources = new Vector<BusinessViewSource>();

    public static final int LENGTH_BUSINESS_DESCRIPTION = 2000;
    /**
     *	Construct the business view.
     *
     *	@param	businessViewId
     */
	public BusinessView(String businessViewId)
	{
		super(businessViewId);
	}

    /**
     *	Method to add a business view source to this business view
     *
     *	@param	bvs
     */
	public void addBusinessViewSource(BusinessViewSource bvs)
	{
		// There is no duplicate check. If two sources share an id, lookups return the first one
		// added.
		bvSources.add(bvs);
	}

    /**
     *	Method to get the business view description.
     *
     *	@return	String business view description.
     */
	public String getBusinessViewDescription()
	{
		return businessViewDescription;
	}

    /**
     *	Method to get the business view id.
     *
     *	@return	business view id.
     */
	public String getBusinessViewId()
	{
		return id;
	}

    /**
     *	Method to set the business view description.
     *
     *	@param newBusinessViewDescription
     */
    public void setBusinessViewDescription(String newBusinessViewDescription)
    {
        this.businessViewDescription = newBusinessViewDescription;
    }

    /**
     *	Method to set the business view id.
     *
     *	@param newBusinessViewId
     */
    public void setBusinessViewId(String newBusinessViewId)
    {
        this.id = newBusinessViewId;
    }

    /**
     *	Method to return the collection of business view sources.
     *
     *	@return Vector business view sources
     *			one for each source.
     */
	public Vector<BusinessViewSource> getBusinessViewSources()
	{
		// Returns the live Vector, not a copy, so changes made through it alter this view.
		return bvSources;
	}

    /**
     *	Method to get a BusinessViewSource by id.
     *
     *	@param sourceId
     *	@return BusinessViewSource the BusinessViewSource, if found.
     *			Null, otherwise.
     */
	public BusinessViewSource getBusinessViewSource(String sourceId)
	{
		// Sources with a null id are skipped, so a null sourceId argument always returns null.
		for (Iterator<BusinessViewSource> iter = bvSources.iterator(); iter.hasNext();)
		{
			BusinessViewSource bvs = iter.next();
			if (bvs.sourceId!= null) {
				if (bvs.sourceId.equals(sourceId))
					return bvs;
			}
		}
		return null;
	}

    /**
     *	Check if a specific source exists in this business view.
     *
     *	@param	sourceId
     *	@return	boolean true if the source is found.
     *			False, otherwise.
     */
	public boolean existsSource(String sourceId)
	{
		return (getBusinessViewSource(sourceId) != null);
	}

	/**
     *	Method to find if this business view contains a source with the given id.
     *
     *	@param sourceId the id of the source to be found.
     *  @return boolean true if the source exists.
     */
    public boolean containsSource(String sourceId)
    {
        // Gives the same answer as existsSource.
        for (Iterator<BusinessViewSource> iter = bvSources.iterator(); iter.hasNext();)
        {
            BusinessViewSource bvs = iter.next();

            if(bvs.sourceId != null && bvs.sourceId.equals(sourceId))
                return true;
        }
        return false;
    }

    /**
     *	Method to create an entity which will uniquely identify this business view
     *	in the customization repository.
     *
     *	@param entityId
     *	@return Entity
     */
    public static Entity makeEntity(String entityId)
    {
        return new Entity(entityId, "ET_BUSINESS_VIEW");
    }
    
    /**
     *	Method to create an entity which will uniquely identify this business view
     *	in the customization repository.
     *
     *	@return Entity
     */
    public Entity makeEntity()
    {
        // Uses the current id, so calling setBusinessViewId changes the entity produced.
        return makeEntity(id);
    }
    
    /**
     *  Makes a shallow clone of the BusinessView.
     */
    public Object clone()
    {
        BusinessView bvClone = null;
        try
        {
            // Shallow: the clone shares bvSources with the original, so adding a source to either
            // affects both.
            bvClone = (BusinessView)super.clone();
            
        } catch (CloneNotSupportedException e){
            String msg = "Error cloning business view " + this.id +
            " " + e.getMessage();
            // The failure is only logged. The method then returns null, so callers must handle a
            // null clone.
            ELogger.log(Level.ERROR,msg,false);
        }
        return bvClone;
    }
}
