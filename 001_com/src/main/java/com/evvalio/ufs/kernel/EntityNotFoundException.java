/*
 * Persistence exception for a missing entity, carrying a given message or "<type> <name> does not
 * exist".
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.utility.PersistenceException;

public class EntityNotFoundException extends PersistenceException {
	public EntityNotFoundException(String msg) {
		super(msg);
	}
	
	public EntityNotFoundException(String entityType, String entityName) {
		super(entityType + " " + entityName + " does not exist");		
	}
}
