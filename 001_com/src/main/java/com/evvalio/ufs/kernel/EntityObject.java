package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;

import java.util.Date;

public abstract class EntityObject extends UFSObject {
	private EntityStats entityStats;
	
	/**
	 *  Unique id of the entity object - this *may* be a natural key, but either
	 * way is a freeform string and should be unique.
	 */
    protected String id;
	
	public EntityObject(String id) {
		this.id = id;
		intialiseEntityStats(id);
	}
	
	private void intialiseEntityStats(String id) {
        Entity e = makeEntity();
	    if(e != null){
		    entityStats = new EntityStats(e);
	    }
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * Creates the entity needed for persisting it 
	 * @return
	 */
    public abstract Entity makeEntity();
    
    /**
     * This method is required for persisting the entity. This set the EntityStat object for the entity. 
     * @param entityStats
     */
    public void setEntityStats(EntityStats entityStats){
    	this.entityStats = entityStats;
    }
    public EntityStats getEntityStats(){
    	return this.entityStats;
    }
    
	public String getCreatedByUser(){
		return entityStats.getCreateByUser();
	}
	
	public String getModifiedByUser(){
		return entityStats.getModifiedByUser();
	}
	
	public Date getCreatedOnDate(){
		return entityStats.getCreatedDate();
	}
	   
	public Date getModifiedOnDate(){
		return entityStats.getModifiedDate();
	}	
	
	public Date getImportedOnDate(){
		return entityStats.getImportedDate();
	}
	   
	public String getImportedByUser(){
		return entityStats.getImportUser(); 
	}  		
	   
	public void setCreatedByUser(String createByUser){
		entityStats.setCreateByUser(createByUser);
	}
	   
	public void setModifiedByUser(String modifiedByUser){
		entityStats.setModifiedByUser(modifiedByUser);
	}
	
	public void setCreatedOnDate(Date createdDate){
		entityStats.setCreatedDate(createdDate);
	}

	public void setModifiedOnDate(Date modifiedDate){
		entityStats.setModifiedDate(modifiedDate);
	}
	
	public void setImportedOnDate(Date importedDate){
		entityStats.setImportedDate(importedDate);
	}
	public void setImportedByUser(String user){
		entityStats.setImportUser(user);
	}  
	
	public Object clone() throws CloneNotSupportedException {
		EntityObject clone = (EntityObject)super.clone();
		if (entityStats != null) {
			clone.setEntityStats((EntityStats)entityStats.clone());
		}
		return clone;
	}
	   
}
