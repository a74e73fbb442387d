package com.evvalio.ufs.kernel.idManager;

import com.evvalio.ufs.kernel.FormException;

/**
 * Interface describing methods supported by all assistants.
 */
public interface AssistantManager {

    /**
     * Generate a new object name.
     */
    public String generateNewName();

    /**
     * Generate a new object name, even prefixed by a given string.
     *
     * @param prefix, prefix to new name
     */
    public String generateNewName(String prefix);

    /**
     * Validate a new name. The new name may be cleaned as well.
     *
     * @param newName, new object name.
     * @param oldName, old object name, may be <code>null</code> in certain cases.
     * @param cleanName, clean name passed before being validated
     * @return validated name
     * @throws FormException
     */
    public String validateName(String newName, String oldName, boolean cleanName) throws FormException;

    /**
     * Clean an object name.
     *
     * @param name, object name.
     * @return the supplied objet name cleaned.
     */
    public String cleanName(String name);

    /**
     * make a name unique within the existing non-unique names
     *
     * @param name name to make unique.
     * @return unique name.
     */
    public String makeUnique(String name);
}
