package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormEngineContainer;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.runtime.resources.ResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeSource;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.runtime.userState.TableFieldUserState;
import com.evvalio.ufs.texts.TextReference;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The user state for a headless
 */
public abstract class HeadlessUserState implements Serializable {

    private static final Logger log = Logger.getLogger(HeadlessUserState.class);

    /**
     * Transient, so null after deserialization. getFormEngine then falls back to the container's
     * current engine.
     */
    private transient FormEngine formEngine;
    /**
     * Transient, so null after deserialization. It is reloaded on the first getRuntimeHeadless
     * call.
     */
    private transient RuntimeHeadless runtimeHeadless;
    /**
     * A soft reference to a headless wrapper accessor for the runtimeHeadless
     */
    private transient SoftReference<RuntimeHeadlessWrapper> runtimeHeadlessWrapper;
    /**
     * Serialized with the state. It is the entity that reloads are built from.
     */
    private Entity entity;
    /**
     * Keyed by field name. Both maps below are also keyed by name.
     */
    private HashMap<String, FieldUserState> fieldUserState = new HashMap<String, FieldUserState>();
    private HashMap<String, TableFieldUserState> tableFieldUserState = new HashMap<String, TableFieldUserState>();
    /**
     * The user state for resources
     */
    private HashMap<String, ResourceUserState> resourceUserState = new HashMap<String, ResourceUserState>();
    /**
     * User state for the system fields
     */
    private HashMap<String, Object> valueSystemFieldValues = new HashMap<String, Object>();

    /**
     * The workflow task id.
     */
    private String wfTaskId;
    /**
     * the language of the user.
     */
    private String languageId;
    /**
     * The key in the cache for this user state.
     */
    private RuntimeHeadlessCacheKey headlessCacheKey;
    /**
     * Each map is created by the first setOverrideText call of its kind. Null means no overrides
     * of that kind.
     */
    private HashMap<String, String> localComponentTextAlterations;
    private HashMap<String, String> localSharedTextAlterations;
    private HashMap<String, String> localSystemTextAlterations;


    public HeadlessUserState(FormEngine formEngine, Entity entity) {
        this.formEngine = formEngine;
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    /**
     * Returns the form engine associated with this form.
     * If no entry can be found, then use the master current form engine.
     */
    public FormEngine getFormEngine() {
        return (formEngine != null) ? formEngine : FormEngineContainer.getFormEngine();
    }

    /**
     * Returns the form engine set on this state, without any fallback.
     *
     * @return the form engine
     */
    protected FormEngine peekFormEngine() {
        // Unlike getFormEngine this may return null, so subclasses can apply their own fallback
        // order.
        return formEngine;
    }

    /**
     * Set the runtime headless.
     */
    public void setRuntimeHeadless(RuntimeHeadless runtimeHeadless) {
        // Clearing the wrapper makes getRuntimeWrapper build a new one around this headless on its
        // next call.
        this.runtimeHeadless = runtimeHeadless;
        // Reset accessor and force to create again dynamically.
        runtimeHeadlessWrapper = null;
    }

    /**
     * Returns the runtime headless without reloading it.
     */
    public RuntimeHeadless peekRuntimeHeadless() {
        // Never reloads, so it may return null, or a headless whose key no longer matches this
        // state's key.
        return runtimeHeadless;
    }

    /**
     * Returns the headless object associated with the component that is registered in this user
     * state.
     *
     * @return The RuntimeHeadless
     */
    public RuntimeHeadless getRuntimeHeadless() throws RuntimeException {
        // Reloads when nothing is loaded, or when the loaded headless's cache key differs from
        // this state's key, for example after setHeadlessCacheKey. A FormException from the reload
        // is rethrown unchecked.
        if (runtimeHeadless == null || !runtimeHeadless.getCacheKey().equals(getHeadlessCacheKey())) {
            try {
                if (log.isDebugEnabled()) {
                    log.debug("Resetting RuntimeHeadless - current state = " + (runtimeHeadless == null ? "Null" : runtimeHeadless.getCacheKey().toString()) + " and want " + getHeadlessCacheKey());
                }
                resetRuntimeForm();
            } catch (FormException e) {
                throw new RuntimeException(e);
            }
        }
        // Every access is registered, whether or not a reload happened.
        FormEngine.addAccessedForm(runtimeHeadless);
        return runtimeHeadless;
    }

    /**
     * Reloads the runtime headless for this user state.
     *
     * @throws com.evvalio.ufs.kernel.FormException
     */
    protected abstract void resetRuntimeForm() throws FormException;

    /**
     * Get the wrapper
     */
    public RuntimeHeadlessWrapper getRuntimeWrapper() {
        // The wrapper is rebuilt when it was never made, was cleared by setRuntimeHeadless, was
        // reclaimed by the garbage collector, or wraps a headless whose key no longer matches.
        RuntimeHeadlessWrapper wrapper = (runtimeHeadlessWrapper == null) ? null : runtimeHeadlessWrapper.get();
        if (wrapper == null || !wrapper.getRuntimeHeadless().getCacheKey().equals(getHeadlessCacheKey())) {
            wrapper = makeHeadlessWrapper();
            runtimeHeadlessWrapper = new SoftReference<RuntimeHeadlessWrapper>(wrapper);
        }
        return wrapper;
    }

    /**
     * Aspect for form state.
     *
     * @return
     */
    protected RuntimeHeadlessWrapper makeHeadlessWrapper() {
        // Calls getRuntimeHeadless, so building a wrapper may reload the headless first.
        return new RuntimeHeadlessWrapper(getRuntimeHeadless(), this);
    }

    /**
     * Returns the root component.
     *
     * @return
     */
    public StandaloneUFSComponent getRootComponent() {
        return getRuntimeHeadless().getRootComponent();
    }

    /**
     * The language of the user.
     *
     * @return
     */
    public String getLanguageId() {
        return languageId;
    }

    /**
     * The language of the operator.
     *
     * @param languageId
     */
    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    /**
     * Gets the resource user state
     */
    public ResourceUserState getResourceUserState(RuntimeSource runtimeSource, boolean create) {
        // Keyed by the source's map key. When createState throws, nothing is stored and the
        // failure is rethrown unchecked.
        String key = runtimeSource.getMapKey();
        ResourceUserState userState = resourceUserState.get(key);
        if (userState != null) {
            return userState;
        }
        if (create) {
            try {
                userState = runtimeSource.createState();
                resourceUserState.put(key, userState);
                return userState;
            } catch (Exception e) {
                throw new RuntimeException("Failed to create new resource user state " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Gets the stored field user state.
     */
    public FieldUserState getFieldUserState(RuntimeField field, boolean create) {
        // Creation goes through createFieldUserState, so a subclass override decides the concrete
        // type.
        String key = field.getFieldName();
        FieldUserState state = fieldUserState.get(key);
        if (create && state == null) {
            state = createFieldUserState();
            fieldUserState.put(key, state);
        }
        return state;
    }

    public void setFieldUserState(String fieldName, FieldUserState fieldState) {
        // Replaces any state already held under this name.
        fieldUserState.put(fieldName, fieldState);
    }

    /**
     * Creates a generic field user state; subclasses may override.
     */
    public FieldUserState createFieldUserState() {
        return new FieldUserState(this);
    }

    /**
     * Gets the stored table field user state, optionally creating it.
     */

    public TableFieldUserState getTableFieldUserState(RuntimeTableField tableField, boolean create) {
        // Shares its map with the String overload, so the same field name reaches the same entry
        // through either method.
        String key = tableField.getFieldName();
        TableFieldUserState state = tableFieldUserState.get(key);
        if (create && state == null) {
            state = new TableFieldUserState(this);
            tableFieldUserState.put(key, state);
        }
        return state;
    }

    /**
     * Get with a string key.
     */
    public TableFieldUserState getTableFieldUserState(String fieldName, boolean create) {
        TableFieldUserState state = tableFieldUserState.get(fieldName);
        if (create && state == null) {
            state = new TableFieldUserState(this);
            tableFieldUserState.put(fieldName, state);
        }
        return state;
    }

    /**
     * Store and retrieve values for system fields here
     */
    public Object getValueSystemFieldValue(String systemFieldName) {
        return valueSystemFieldValues.get(systemFieldName);
    }

    public void setValueSystemFieldValue(String systemFieldName, Object value) {
        valueSystemFieldValues.put(systemFieldName, value);
    }

    public String getWfTaskId() {
        return wfTaskId;
    }

    public void setWfTaskId(String wfTaskId) {
        this.wfTaskId = wfTaskId;
    }


    /**
     * Checked as local, then shared, then system. A reference of none of these kinds gives null.
     * An override stored as null also gives null, so use existsModifiedText to tell it apart from
     * no override.
     */
    public String getModifiedText(TextReference textRef) {
        String textId = textRef.getTextId();
        if (textRef.isLocalText()) {
            return (localComponentTextAlterations == null) ? null : localComponentTextAlterations.get(textId);
        }
        if (textRef.isSharedText()) {
            return (localSharedTextAlterations == null) ? null : localSharedTextAlterations.get(textId);
        }
        if (textRef.isSystemText()) {
            return (localSystemTextAlterations == null) ? null : localSystemTextAlterations.get(textId);
        }
        return null;
    }

    /**
     * Uses the same kind order as getModifiedText and returns false for a reference of no known
     * kind.
     */
    public boolean existsModifiedText(TextReference textRef) {
        String textId = textRef.getTextId();
        if (textRef.isLocalText()) {
            return localComponentTextAlterations == null ? false : localComponentTextAlterations.containsKey(textId);
        } else if (textRef.isSharedText()) {
            return localSharedTextAlterations == null ? false : localSharedTextAlterations.containsKey(textId);
        } else if (textRef.isSystemText()) {
            return localSystemTextAlterations == null ? false : localSystemTextAlterations.containsKey(textId);
        }
        return false;
    }

    public void setOverrideText(TextReference textref, String text) {
        // A null reference is ignored. A reference of no known kind also falls through without
        // storing anything.
        if (textref == null) {
            return;
        }
        if (textref.isLocalText()) {
            if (localComponentTextAlterations == null) {
                localComponentTextAlterations = new HashMap<String, String>();
            }
            localComponentTextAlterations.put(textref.getTextId(), text);
        } else if (textref.isSharedText()) {
            if (localSharedTextAlterations == null) {
                localSharedTextAlterations = new HashMap<String, String>();
            }
            localSharedTextAlterations.put(textref.getTextId(), text);
        } else if (textref.isSystemText()) {
            if (localSystemTextAlterations == null) {
                localSystemTextAlterations = new HashMap<String, String>();
            }
            localSystemTextAlterations.put(textref.getTextId(), text);
        }
    }

    //---------- cache keys ----------------------------------------

    public RuntimeHeadlessCacheKey getHeadlessCacheKey() {
        // Null until set. FormUserState then looks the form up by entity identity.
        return headlessCacheKey;
    }

    /**
     * Sets the cache key.
     *
     * @param headlessCacheKey
     */
    public void setHeadlessCacheKey(RuntimeHeadlessCacheKey headlessCacheKey) {
        // A changed key makes getRuntimeHeadless and getRuntimeWrapper rebuild on their next call.
        this.headlessCacheKey = headlessCacheKey;
    }


}
