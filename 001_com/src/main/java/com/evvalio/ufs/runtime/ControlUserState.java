package com.evvalio.ufs.runtime;

import com.evvalio.ufs.runtime.controls.properties.EBValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 
 * A ControlUserState represents stateful data about a control that is not part of the core
 * component, together with runtime property overrides and optional per-row
 * state for repeating controls.
 */
public class ControlUserState implements Serializable{

    private final Map<Enum, Object> properties;
    ControlRuntimeOverrides overrides = null;
	
	/**
	 * Stays null until initialiseRepeatingState is called.
	 */
	private HashMap<Object, ControlUserState> repeatingUserState;
	
	public ControlUserState() {
		this.properties = new HashMap<Enum, Object>();
	}
	
	public void putProperty (Enum property, Object value)
	{
		properties.put(property, value);
	}
	
	public Object getProperty (Enum property)
	{
		return properties.get(property);
	}

	public Object removeProperty (Enum property)
	{
		return properties.remove(property);
	}
	
	/**
	 * initialiseRepeatingState must have been called first; this map is not created lazily. With
	 * create false, a missing row gives null. A creation failure becomes a RuntimeException that
	 * carries only the message.
	 */
	public ControlUserState getRepeatingUserState(Object rowKey, boolean create, RuntimeControl runtimeControl){
		ControlUserState userState = repeatingUserState.get(rowKey);

		if (userState != null)
			return userState;
		
		if (create){
			try {
				userState = runtimeControl.createState(true);
				repeatingUserState.put(rowKey, userState);
			
				return userState;
			} catch (Exception e) {
				throw new RuntimeException("Failed to create new cell state " + e.getMessage());
			}
		}
		
		return null;
	}
	
	/**
	 * Tolerates repeating state that has not been initialised.
	 */
	public void removeStateForRow(Object rowKey){
		if (repeatingUserState != null)
			repeatingUserState.remove(rowKey);
	}
	
	public void initialiseRepeatingState(){
		// Replaces any existing map, discarding all row states.
		repeatingUserState = new HashMap<Object, ControlUserState>();
	}
	
	public void clearRepeatingState(){
		if (repeatingUserState != null) {
			repeatingUserState.clear();
		}
	}
	
    /** Dumps debug info */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		for (Map.Entry<Enum, Object> entry:properties.entrySet()){
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
		}
		return sb.toString();
	}
        
    /** 
     * Gets runtime override for given property - returns
     * null if override is not set
     * @param property
     * @return the override value or null
     */    
    public Object getControlOverride(EBValue property){
        if (overrides != null) {
            return overrides.getOverrideValue(property);
        }
        return null;
    }        
        
    /** 
     * setter for override 
     */    
    public void setControlOverride(EBValue property, Object value){
        // The overrides holder is created only on the first set, so readers and clearers must
        // allow for null.
        if (overrides == null) {
            overrides = new ControlRuntimeOverrides();
        }
        overrides.setOverrideValue(property, value);  
    } 
 
    /** 
     * remove override 
     */    
    public void clearControlOverride(EBValue property){
        if (overrides != null) {
            overrides.clearOverrideValue(property);
        }
    }     
    
    /** 
     * whether any styling property is overridden 
     * @return true if an override is set
     */    
    public boolean stylingPropertiesOverridden(){
        // False when no override has ever been set, or all have been cleared.
        return overrides != null && overrides.stylingPropertyOverridden();
    }      

}
