package com.evvalio.ufs.kernel.idManager.assistants;

import com.evvalio.ufs.configuration.ControlConfig;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;

/**
 * Assistant used to manage controls.
 */
public class ControlAssistant extends AbstractComponentAssistant {
    
    // The class of the control to be created.
    private Class controlClass;
    
    public ControlAssistant(IdManager manager, StandaloneUFSComponent component, Class controlClass) {
        // No fixed prefix; getNewNamePrefix derives it from the control class each time.
        super(manager, null, component);
        this.controlClass = controlClass;
    }
    
    /**
     * Over ride base class method, calculates the new name prefix based on the
     * control class requested.
     */
    @Override
    protected String getNewNamePrefix() {
        ControlConfig config = manager.sysConfig().getControlConfig().getConfig(controlClass);
        if (config != null) {
            return config.getIdPrefix();
        }
        // Any name generation for an unconfigured control class fails here.
        throw new IllegalArgumentException("Control type not found.");
    }
    
    @Override
    void validateName(String newName) throws FormException {
        // Limited to 255 characters, may not be all digits, and may not contain "__".
        validateName(newName, 255, false, false, false, false, "Control name");
    }
    
    /**
     * Over ride base class method, checks that the control name requested is
     * not already in use
     */
    @Override
    public void validateNameIsNotInUse(String newName, String oldName) throws FormException {
        super.validateNameIsNotInUse(newName, oldName);
    }
    
    /**
     * Over ride base class method, strips out white space, and converts to upper case.
     */
    @Override
    public String cleanName(String name) {
        if (name == null) {
            return null;
        }
        // Trimming first keeps outer spaces from becoming underscores: " my button " becomes
        // "MY_BUTTON". Other invalid characters are left for validateName to reject.
        return name.trim().toUpperCase().replace(' ', '_');
    }
}
