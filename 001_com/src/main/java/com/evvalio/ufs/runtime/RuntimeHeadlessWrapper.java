/*
 * Gives headless form-processing code one access point per runtime and user state: the user's
 * language, localised texts, lazily built field and table-field wrappers, script field values and
 * user messages. Language lookups go through the runtime's RuntimeLanguages and are cached until
 * setUsersLanguage clears the cache. Field and table-field wrappers are created on first request
 * and kept in maps, so repeated lookups return the same wrapper object. Text requests are
 * delegated to a RuntimeTextWrapper, and script field access builds a fresh ScriptFieldValue for
 * each call.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.Message;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.SystemValueFormatter;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.UFSElementFactory;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.texts.TextReference;
import com.evvalio.ufs.texts.Txt;
import com.evvalio.ufs.utility.RegionalFormatter;

import java.util.HashMap;
import java.util.Vector;

public class RuntimeHeadlessWrapper {
    private HeadlessUserState userState;
    private RuntimeHeadless runtime;
    /**
     * Cached result of getUsersLanguage; null means not yet resolved, or reset by
     * setUsersLanguage.
     */
    private RuntimeLanguage usersLanguage= null;
    /**
     * One wrapper per runtime table field, filled lazily by findTableFieldWrapper.
     */
    private HashMap<RuntimeTableField, RuntimeTableFieldWrapper> tableFields= new HashMap<RuntimeTableField, RuntimeTableFieldWrapper>();
    /**
     * One wrapper per runtime field, filled lazily by lazyLoadFieldWrapper;
     * replaceStateInFieldWrapper updates entries in place.
     */
    private HashMap<RuntimeField, RuntimeFieldWrapper> fields= new HashMap<RuntimeField, RuntimeFieldWrapper>();
    private RuntimeTextWrapper texts;

    public RuntimeHeadlessWrapper(RuntimeHeadless runtime, HeadlessUserState userState) {
        // At this point runtime and userState are not yet assigned, so the text wrapper receives a
        // reference whose other fields are still null.
        this.texts= new RuntimeTextWrapper(this);
        this.runtime= runtime;
        this.userState= userState;
    }

    public RuntimeHeadless getRuntimeHeadless() {
        return runtime;
    }

    public FormEngine getFormEngine(){
        return runtime.getFormEngine();
    }

    public StandaloneUFSComponent getDesignedComponent(){
        return runtime.getRootComponent();
    }

    public HeadlessUserState getUserState() {
        return userState;
    }

    public String getUsersLanguageId() {
        RuntimeLanguage l = getUsersLanguage();
        return l == null ? null : l.getLanguageId();
    }

    /**
     * Resolves the language once and caches it: a null language id in the user state selects the
     * runtime's default language, otherwise an exact, non-loose match is used. If the requested id
     * has no match, the result is null and is not cached, so resolution is retried on each later
     * call.
     */
    public RuntimeLanguage getUsersLanguage() {
        if (usersLanguage == null) {
            String requestedLanguageId= userState.getLanguageId();
            if (requestedLanguageId == null) {
                usersLanguage= runtime.getRuntimeLanguages().getDefaultLanguage();
            } else {
                usersLanguage= runtime.getRuntimeLanguages().findLanguage(requestedLanguageId, false);
            }
        }
        return usersLanguage;
    }

    /**
     * Returns null when no user language can be resolved; otherwise the formatter is chosen by
     * input type and the language's formatting language, not its language id.
     */
    public RegionalFormatter getFormatter(String inputType) {
        RuntimeLanguage language= getUsersLanguage();
        if (language == null) {
            return null;
        }
        return SystemValueFormatter.getFormatter(inputType, language.getFormattingLanguage());
    }

    /**
     * Validates the id with an exact match before storing it, so an unknown or null id throws
     * FormException and leaves the user state unchanged. Clearing the cached language makes the
     * next getUsersLanguage call resolve the new id.
     */
    public void setUsersLanguage(String languageId) throws FormException {
        if (runtime.getRuntimeLanguages().findLanguage(languageId, false) == null) {
            throw new FormException("Language " + languageId + " invalid. (not found in system)");
        }
        userState.setLanguageId(languageId);
        this.usersLanguage= null;
    }

    public String getSystemText(int textId) throws InvalidSubstitutionException {
        return getSystemText(textId, null);
    }

    /**
     * The numeric id becomes the text key, for example 42 gives "42", paired with "System" as the
     * second reference argument.
     */
    public String getSystemText(int textId, Object[] args) throws InvalidSubstitutionException {
        TextReference textRef= new TextReference(String.valueOf(textId), "System");
        return getText(textRef, args, null);
    }

    public String getText(TextReference textRef) throws InvalidSubstitutionException {
        // The null is cast to Object[] to select this getText overload on the text wrapper.
        return texts.getText(textRef, (Object[])null, null);
    }

    public String getText(Txt txt, Object[] args, String emptyText) throws InvalidSubstitutionException {
        return texts.getText(txt, args, emptyText);
    }

    /**
     * Wraps the checked InvalidSubstitutionException in an unchecked RuntimeException, so callers
     * need not declare it but still see the failure.
     */
    public String getText_ignoreError(Txt txt, Object[] args, String emptyText) {
        try {
            return getText(txt, args, emptyText);
        } catch (InvalidSubstitutionException e) {
            throw new RuntimeException(e);
        }
    }

    public TextValue getTextValue(Txt txt, Object[] args, TextValue emptyText) throws InvalidSubstitutionException {
        return texts.getTextValue(txt, args, emptyText);
    }

    public TextValue getTextValue_ignoreError(Txt txt, Object[] args, TextValue emptyText) {
        try {
            return getTextValue(txt, args, emptyText);
        } catch (InvalidSubstitutionException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The true flag requests field substitutions in the resolved text; the noFieldSubstitutions
     * variant below passes false.
     */
    public String getText_withFieldSubstitutions(TextReference textRef, String[] languages) throws InvalidSubstitutionException {
        return texts.getText(textRef, languages, null, true, null);
    }

    public String getText_noFieldSubstitutions(TextReference textRef, String[] languages) {
        try {
            return texts.getText(textRef, languages, null, false, null);
        } catch (InvalidSubstitutionException e) {
            throw new RuntimeException(e);
        }
    }

    public RuntimeTextWrapper getTextWrapper() {
        return texts;
    }
    /**
     * Set a text that will replace the designed text.
     */
    public void setOverrideText(TextReference textRef, String overrideValue) {
        userState.setOverrideText(textRef, overrideValue);
    }

    /**
     * The last argument is the negation of the engine's text field substitution setting, so field
     * substitution in the text is skipped when the engine has it disabled.
     */
    public String replaceVariablesInText(String text) throws FormException {
        return getDesignedComponent().getComponentTextsManager().replaceVariablesInText(
                userState, text, null, ! getFormEngine().isDoTextFieldSubstitutions()
        );
    }

    public String replaceVariablesInText_ignoreError(String text) {
        try {
            return replaceVariablesInText(text);
        } catch (FormException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null table field gives null instead of creating a wrapper.
     */
    public RuntimeTableFieldWrapper getTableFieldWrapper(RuntimeTableField runtimeTableField) {
        return runtimeTableField != null ? findTableFieldWrapper(runtimeTableField) : null;
    }

    /**
     * The table field's user state is fetched with false as the second argument when the wrapper
     * is first built, then the wrapper is cached for later calls.
     */
    private RuntimeTableFieldWrapper findTableFieldWrapper(RuntimeTableField runtimeTableField) {
        RuntimeTableFieldWrapper wrapper= this.tableFields.get(runtimeTableField);
        if (wrapper == null){
            wrapper= new RuntimeTableFieldWrapper(this,runtimeTableField,
                    runtimeTableField.getTableFieldUserState(userState,
                                                             false));
            tableFields.put(runtimeTableField,wrapper);
        }
        return wrapper;
    }

    public RuntimeTableFieldWrapper getTableFieldWrapper(String fieldName) {
        // An unknown name makes the runtime lookup yield whatever getRuntimeTableField returns; a
        // null result is passed through as null.
        return getTableFieldWrapper(runtime.getRuntimeTableField(fieldName));
    }

    public RuntimeFieldWrapper getFieldWrapper(String fieldName) {
        return lazyLoadFieldWrapper(runtime.getRuntimeField(fieldName));
    }

    public RuntimeFieldWrapper getFieldWrapper(int fieldId) {
        // The id is boxed to Integer to select the id-keyed getRuntimeField overload.
        return lazyLoadFieldWrapper(runtime.getRuntimeField(Integer.valueOf(fieldId)));
    }

    public RuntimeFieldWrapper getFieldWrapper(RuntimeField field) {
        return lazyLoadFieldWrapper(field);
    }

    /**
     * Null input returns null without touching the cache. Otherwise the wrapper is built through
     * makeRuntimeFieldWrapper on first use and reused afterwards.
     */
    private RuntimeFieldWrapper lazyLoadFieldWrapper(RuntimeField runtimeField) {
        if (runtimeField == null) {
            return null;
        }
        RuntimeFieldWrapper fieldWrapper= fields.get(runtimeField);
        if (fieldWrapper == null) {
            fieldWrapper= makeRuntimeFieldWrapper(this, runtimeField);
            fields.put(runtimeField, fieldWrapper);
        }
        return fieldWrapper;
    }

    /**
     * Factory hook that subclasses can override to supply a RuntimeFieldWrapper subtype; the
     * result is cached by lazyLoadFieldWrapper.
     */
    protected RuntimeFieldWrapper makeRuntimeFieldWrapper(RuntimeHeadlessWrapper headlessWrapper, RuntimeField runtimeField) {
        return new RuntimeFieldWrapper(headlessWrapper, runtimeField);
    }

    /**
     * Always false for this headless wrapper.
     */
    public boolean isInteractive() {
        return false;
    }

    /**
     * Puts a new field state into an already created field wrapper, if there is one.
     */
    public void replaceStateInFieldWrapper(FieldUserState fieldState, String fieldName) {
        // Only an already cached wrapper is updated; no wrapper is created here, and if the field
        // name is unknown, the map lookup finds nothing.
        final RuntimeFieldWrapper wrapper= this.fields.get(runtime.getRuntimeField(fieldName));
        if (wrapper != null ) {
            wrapper.setFieldUserState(fieldState);
        }
    }

    /**
     * The name is upper-cased before lookup, so callers may pass any case; fieldName must not be
     * null. A new ScriptFieldValue is created on each call, not cached.
     */
    public ScriptFieldValue findScriptField(ScriptContext scriptContext, String fieldName) {
        ScriptField sf= getRuntimeHeadless().findScriptField(scriptContext,fieldName.toUpperCase());
        return sf == null ? null : new ScriptFieldValue(this,sf);
    }
    public ScriptFieldValue findScriptField(String fieldName) {
        return findScriptField(null,fieldName);
    }

    public void resetValue(ScriptField sf) throws FormException {
        sf.resetValue(runtime, userState);
    }

    /**
     * Unlike findScriptField, a missing field throws FormException with "<name> not found" instead
     * of returning null; the other script value accessors below follow the same rule.
     */
    public String getScriptFieldValueForScript(ScriptContext scriptContext, String fieldName) throws FormException {
        ScriptFieldValue sf= findScriptField(scriptContext,fieldName);
        if (sf == null){
            throw new FormException(fieldName + " not found");
        }
        return sf.getScriptFieldValueForScript();
    }
    public String getScriptFieldValueForScript(String fieldName) throws FormException {
        return getScriptFieldValueForScript(null, fieldName);
    }

    /**
     * The variable type's name is used as the field name, so lookup follows the same
     * case-insensitive rule.
     */
    public void setScriptFieldValueFromScript(SystemVariableType field, String scriptValue) throws FormException {
        setScriptFieldValueFromScript(field.getName(), scriptValue);
    }
    public void setScriptFieldValueFromScript(String fieldName, String scriptValue) throws FormException {
        ScriptFieldValue sf= findScriptField(null,fieldName);
        if (sf == null){
            throw new FormException(fieldName +" not found");
        }

        sf.setScriptFieldValueFromScript(scriptValue);
    }

    public String getScriptFieldInternalValue(ScriptContext scriptContext, String fieldName) throws FormException {
        ScriptFieldValue sf= findScriptField(scriptContext,fieldName);
        if (sf == null){
            throw new FormException(fieldName + " not found");
        }
        return sf.getScriptFieldInternalValue();
    }
    public String getScriptFieldInternalValue(String fieldName) throws FormException {
        return getScriptFieldInternalValue(null, fieldName);
    }
    public String getScriptFieldInternalValue(ScriptContext scriptContext, SystemVariableType field) throws FormException {
        return getScriptFieldInternalValue(scriptContext,field.getName());
    }
    public String getScriptFieldInternalValue(SystemVariableType field) throws FormException {
        return getScriptFieldInternalValue(null,field);
    }


    public void setScriptFieldInternalValue(ScriptContext scriptContext, String fieldName, Object value) throws FormException {
        ScriptFieldValue sf= findScriptField(scriptContext,fieldName);
        if (sf == null){
            throw new FormException(fieldName + " not found");
        }
        sf.setScriptFieldInternalValue(value);
    }
    public void setScriptFieldInternalValue(ScriptContext scriptContext, SystemVariableType field, Object value) throws FormException {
        setScriptFieldInternalValue(scriptContext,field.getName(),value);
    }

    public String getScriptFieldPresentationValue(ScriptContext scriptContext, String fieldName) throws FormException {
        ScriptFieldValue sf= findScriptField(scriptContext,fieldName);
        if (sf == null){
            throw new FormException(fieldName + " not found");
        }
        // The false argument is passed through to the script field's presentation value call.
        return sf.getScriptFieldPresentationValue(false);
    }

    public void addNewTableField(TableField field) throws FormException {
        runtime.addNewRuntimeTableField(userState, field);
    }

    /**
     * Loads the designed message through the element factory obtained from the form engine's
     * proxy, then substitutes parameters into its text.
     */
    public UserMessage createUserMessage(int messageId, String projectId, String[] languages, char messageType, Vector<Object> parameters) throws FormException {
        UFSElementFactory elementFactory = getFormEngine().getProxy().getElementFactory();
        Message message = elementFactory.getMessage(messageId, projectId, languages);
        return createUserMessage(message.getText(), messageType, parameters);
    }

    public UserMessage createBasicUserMessage(String messageText, char messageType) {
        return createUserMessage(messageText, messageType, null);
    }

    /**
     * The substitution marker comes from RWProperties; a null parameter list leaves the text
     * unchanged, which is how createBasicUserMessage produces unsubstituted messages.
     */
    private UserMessage createUserMessage(String messageText, char messageType, Vector<Object> parameters) {
        String substitutionString = RWProperties.getParameterSubstitutionString();
        if (parameters != null) {
            Object[] args = CollectionUtil.makeArrayFromList(parameters);
            messageText = StringUtil.substituteVariables(messageText, substitutionString, args);
        }
        return new UserMessage(messageText, messageType);
    }

}
