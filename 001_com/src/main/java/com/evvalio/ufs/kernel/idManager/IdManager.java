package com.evvalio.ufs.kernel.idManager;

import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.assistants.ComponentTextAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.ControlAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.ControlUIDAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.FieldAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.PageAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.SharedTextAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.StyleSheetAssistant;
import com.evvalio.ufs.kernel.idManager.assistants.TablePrefixAssistant;

import java.util.Collection;
import java.util.HashSet;

/**
 * Manage assistants, which are used to validate and generate names. Methods are provided to
 * return an assistant (AssistantManager) for the required context. <p/> The class IdManager is a factory
 * class for AssistantManager's. In addition, this class contains information required by the assistants.
 */
public class IdManager {

    // Holds reference to sytem configuration.
    private SystemConfig sysConfig;

    // Hold list of reserved words
    private HashSet reservedWords;

    /**
     * Construct IdManager used by standalone instance.
     *
     * @param sysConfig, the system configuration
     * @param reservedWords, reserved words
     */
    public IdManager(SystemConfig sysConfig, HashSet reservedWords) {
        // May be null; the reserved word check in AbstractAssistant.validateName is then skipped.
        this.sysConfig = sysConfig;
        this.reservedWords = reservedWords;
    }

    /**
     * return the correct IdManager for the current environment.
     */
    public static IdManager getIdManager() {
        // Check if we are in the designer, which holds its own IdManager.
        if (DesignerState.inst().isDesigner()) {
            // The designer keeps one shared IdManager, so its reserved words apply to every
            // assistant created there.
            return (DesignerState.inst().getIdManager());
        } else {
            // Outside the designer a new instance is built on each call, with no reserved words,
            // so reserved word checks never run here.
            return new IdManager(SystemConfigInstance.getInstance(), null);
        }
    }

    /**
     * Get assistant to manage field creation, copying or modification.
     *
     * @param component, component associated with object being created
     * @param isTable, action assoicated to a table.
     * @param isTableColumn action assoicated to a table field.
     * @param allowComponentPrefixSeparator, allow component prefix separator.
     */
    public AssistantManager getFieldAssistant(StandaloneUFSComponent component,
                                              boolean isTable,
                                              boolean isTableColumn,
                                              boolean allowComponentPrefixSeparator) {
        // A new assistant is created on each call; it reads the component's names when asked
        // rather than holding a snapshot.
        return new FieldAssistant(this, component, isTable, isTableColumn, allowComponentPrefixSeparator);
    }

    /**
     * Get assistant to manage table prefix creation or modification.
     *
     * @param component, component associated with object being created
     */
    public AssistantManager getTablePrefixAssistant(StandaloneUFSComponent component) {
        return new TablePrefixAssistant(this, component);
    }

    /**
     * Get assistant to manage page creation or modification.
     *
     * @param component, component associated with object being created
     */
    public AssistantManager getPageAssistant(StandaloneUFSComponent component) {
        return new PageAssistant(this, component);
    }

    /**
     * Get assistant to manage control creation, copying or modification.
     *
     * @param component, component associated with object being created
     * @param controlClass the class of the control to be created.
     */
    public AssistantManager getControlAssistant(StandaloneUFSComponent component, Class controlClass) {
        // controlClass must be configured in the system configuration, or generating a name throws
        // IllegalArgumentException.
        return new ControlAssistant(this, component, controlClass);
    }

    /**
     * Get assistant to manage control UID creation.
     *
     * @param component the component to ensure unique name in.
     */
    public AssistantManager getControlUIDAssistant(StandaloneUFSComponent component) {
        // This assistant is not given this manager, so it neither applies reserved words nor reads
        // the system configuration.
        return new ControlUIDAssistant(component);
    }

    /**
     * Get assistant to manage ComponentText id creation, copying or modification.
     *
     * @param component, component associated with object being created
     * @param existingComponentTexts, text ids used in place of the component's own, may be null
     */
    public AssistantManager getComponentTextAssistant(StandaloneUFSComponent component,
                                                      Collection<String> existingComponentTexts) {
        // A null existingComponentTexts makes the assistant use the component's own text ids.
        return new ComponentTextAssistant(this, component, existingComponentTexts);
    }

    /**
     * Get assistant to manage shared texts.
     */
    public AssistantManager getSharedTextAssistant(Collection<String> existingSharedTexts) {
        // The collection is copied into a HashSet when the assistant is built, so it must not be
        // null and later changes to it are not seen.
        return new SharedTextAssistant(this, existingSharedTexts);
    }

    /**
     * Get assistant to manage style sheet creation.
     *
     * @param existingStyleSheetNames, array of style sheet names
     */
    public AssistantManager getStyleSheetAssistant(String[] existingStyleSheetNames) {
        // The array is kept by reference and read on each call, so it must not be null.
        return new StyleSheetAssistant(this, existingStyleSheetNames);
    }

    /**
     * Get the system configuration reference.
     */
    public SystemConfig sysConfig() {
        return sysConfig;
    }

    /**
     * Get the reserved words as a hashshed set.
     */
    public HashSet reservedWords() {
        // Returns the held set itself, which may be null.
        return reservedWords;
    }
}
