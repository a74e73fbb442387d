/*
 * Signals a component version clash found during import, carrying the source and target component
 * ids and which side was imported. The message text is built from these values when it is asked
 * for.
 */
package com.evvalio.ufs.kernel;

public class ComponentVersionException extends FormException {
    
    String _sourceComponentId,_targetComponentId;
    /**
     * Holds one of the IMPORT_OF_ constants. The no-argument constructor leaves it at 0, which
     * matches neither.
     */
    int _importType;
    
    public static final int IMPORT_OF_SOURCE_COMPONENT = 1;
    public static final int IMPORT_OF_TARGET_COMPONENT = 2;
    
    public ComponentVersionException() {
    }
    
    public ComponentVersionException(int type,String sourcecomponentId, String targetComponentId) {
        _importType = type;
        _sourceComponentId = sourcecomponentId;
        _targetComponentId = targetComponentId;
    }
    
    public String getComponentVersionErrorMessage() {
        switch (_importType) {
            case IMPORT_OF_SOURCE_COMPONENT:
                return "component " + _sourceComponentId + " being imported is older than the version of the component in form/component " + _targetComponentId;
            case IMPORT_OF_TARGET_COMPONENT:
                return "form/component " + _targetComponentId + " being imported contains a version of component " + _sourceComponentId + " which is more recent than the version in the repository";
            default:
                return null;
        }
    }
    
    /**
     * Replaces any superclass message, so for an import type other than 1 or 2 the message is
     * null.
     */
    public String getMessage() {
        return getComponentVersionErrorMessage();
    }
    
    public String getSourceComponentId() {
        return _sourceComponentId;
    }
    
    public String getTargetComponentId() {
        return _targetComponentId;
    } 
    
    public int getImportType() {
        return _importType;
    }
     
    
}
