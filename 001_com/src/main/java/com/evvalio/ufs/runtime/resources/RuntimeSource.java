/*
 * Base class for a runtime resource bound to one Source definition inside a runtime business view.
 * On first lookup it builds a map from each SourceField to the RuntimeFieldMapping that ties it to
 * a form field, filtering the form's mappings by source id and by any component business view. As
 * a FieldResolver it lets FieldSubstituter replace field references in parameter and command text
 * with mapped form values, through resolveFieldValue and the subclass's convertInternalToSource.
 * Each command method returns NOT_EXECUTED unless a subclass overrides it, and subclasses also
 * override initialise, createState and the conversion hooks as needed.
 */
package com.evvalio.ufs.runtime.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.ComponentBusinessView;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.InvalidSubstitutionException;
import com.evvalio.ufs.kernel.RWProperties;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.mapping.EmailTextAttachment;
import com.evvalio.ufs.mapping.FieldMapping;
import com.evvalio.ufs.mapping.Source;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;
import com.evvalio.ufs.utility.FieldResolver;
import com.evvalio.ufs.utility.FieldSubstituter;
import com.evvalio.ufs.utility.RuntimeFieldNameResolver;
import com.evvalio.ufs.utility.TimeFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;

import org.apache.log4j.Level;

public abstract class RuntimeSource implements RuntimeFieldNameResolver, FieldResolver, Serializable {

    /**
     * Gives subclasses and the mapping build access to the headless runtime, the component prefix
     * and any component business view.
     */
    protected RuntimeBusinessView runtimeBusinessView;
    private Source source;
    /**
     * Values stored with trans true are wrapped, so their content is dropped when this object is
     * serialized. After deserialization, getAttribute returns null for them.
     */
    private HashMap<String,Object> attributes = new HashMap<String,Object>();
    /**
     * Stays null until getRuntimeFieldMappings first runs. The map is then built once and reused
     * for the life of this object.
     */
    private HashMap<SourceField, RuntimeFieldMapping> runtimeFieldMappings;  // Built on demand


    public RuntimeSource(RuntimeBusinessView runtimeBusinessView, Source source) {
        this.runtimeBusinessView = runtimeBusinessView;
        this.source = source;
    }
    
    public void initialise() throws FormException {
        // Does nothing - subclasses can override to allow themselves to initialise stuff and to throw if they aren't setup right
    }

    public Source getSource() {
        return source;
    }

    //  Someone specific to a type of Source might want to store something relating to it in a Generic way - this allows them to do it
    public Object getAttribute(String name) {
    	Object obj = attributes.get(name);
    	// A transient value is unwrapped here, so callers get back exactly the object they stored
    	// with setAttribute.
    	if (obj instanceof TransientWrapper) {
    		return ((TransientWrapper)obj).obj;
    	}
    	return obj; 
    }
    
    public void setAttribute(String name, Object value,boolean trans) {
    	if (trans) {
    		attributes.put(name,new TransientWrapper(value));
    	} else {
    		attributes.put(name,value);
    	}
    }
    
    private static class TransientWrapper implements Serializable {
    	/**
    	 * Because this field is transient, Java serialization skips it, and it reads back as null.
    	 */
    	transient Object obj;

		private TransientWrapper(Object obj) {
			this.obj = obj;
		}
    }
    

    /**
     * Walks every field of the root form and each of its mappings, keeping only mappings whose
     * source id matches this source. Without a component business view, a mapping is kept only if
     * it was made in the root component. With a view, it is kept only if it was made in that
     * view's component and the field's full component prefix starts with the view's prefix. For
     * example, with view prefix "A.", a field prefix of "A.B." is kept and "C." is skipped.
     */
    private HashMap<SourceField, RuntimeFieldMapping> buildRuntimeMappings() {
        HashMap<SourceField, RuntimeFieldMapping> runtimeMappings = new HashMap<SourceField, RuntimeFieldMapping>();
        StandaloneUFSComponent rootComponent = runtimeBusinessView.getRuntimeHeadless().getForm();
        ComponentBusinessView componentBusinessView = getComponentBusinessView();   // Need to know if we are using CBV
        Enumeration e = rootComponent.getFields().elements();
        while (e.hasMoreElements()) {
            FormFieldI f = (FormFieldI) e.nextElement();
            if (f.getMappings() != null) {
                Enumeration e1 = f.getMappings().elements();
                while (e1.hasMoreElements()) {
                    FieldMapping fm = (FieldMapping) e1.nextElement();
                    if (!source.getSourceId().equals(fm.getSourceId())) {
                        continue;   // not interested in this mapping
                    }
                    // This field has a mapping to the source of interest
                    String mappedInComponent = fm.getMappedInComponentId();
                    String componentPrefix = null;
                    // For root-made mappings the prefix stays null, so the component-view branch
                    // below can never accept them.
                    if (!rootComponent.getId().equals(mappedInComponent)) {
                        componentPrefix = f.getFullComponentPrefix();   // Only interested in componentPrefix if not mapped in root
                    }
                    boolean doMapping = false;
                    if (componentBusinessView==null && mappedInComponent.equals(rootComponent.getId())) {
                        doMapping = true;   // Simple case - not using CBV's and the mapping was done in root comp
                    } else if (componentBusinessView!=null && componentPrefix!=null && mappedInComponent.equals(componentBusinessView.getComponentId()) && componentPrefix.startsWith(componentBusinessView.getComponentPrefix())) {
                        // More complicated - we are using CBV's and this mapping is for the mapped in component AND is at or below this prefix.
                        doMapping = true;
                    }
                    if (!doMapping) {
                        continue;   // No interest in the mapping
                    }
                    SourceField sf = source.getSourceField(fm.getSourceFieldId());
                    if (sf != null) { // Skip mappings to fields that no longer exist in the resource
                        RuntimeFieldMapping runtimeMapping;
                        // Table fields are resolved by field name to a RuntimeTableField, and all
                        // other fields are resolved by numeric field id.
                        if (f.isTableField()) {
                            RuntimeTableField runtimeTableField = runtimeBusinessView.getRuntimeHeadless().getRuntimeTableField(f.getFieldName());
                            runtimeMapping = new RuntimeTableFieldMapping(this, fm, runtimeTableField, sf);
                        } else {
                            RuntimeField runtimeField = runtimeBusinessView.getRuntimeHeadless().getRuntimeField(Integer.valueOf(f.getFieldId()));
                            runtimeMapping = new RuntimeFieldMapping(this, fm, runtimeField, sf);
                        }
                        // The map is keyed by SourceField, so if two form fields map to the same
                        // source field, the one enumerated later replaces the earlier one.
                        runtimeMappings.put(sf, runtimeMapping);
                    }
                }
            }
        }
        return runtimeMappings;
    }


    /**
     * Returns null when the business view has no runtime component view, which selects the
     * root-only rule in buildRuntimeMappings.
     */
    private ComponentBusinessView getComponentBusinessView() {

        RuntimeComponentBusinessView rcbv = runtimeBusinessView.getRuntimeComponentBusinessView();
        if (rcbv == null) {
            return null;
        } else {
            return rcbv.getComponentBusinessView();
        }
    }

    /**
     * The literal NOT_EXECUTED is the default result for this and each command method below, and
     * is returned unless a subclass overrides the method.
     */
    public String fetch(String binding, HeadlessUserState state) throws FormException {
        return "NOT_EXECUTED";
    }

    public String insert(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String update(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String call(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String delete(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String exec(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String read(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String write(String binding, HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    public String writeMqMessage(boolean withWait,String binding, HeadlessUserState state) throws FormException {
        return "NOT_EXECUTED";
    }

    public String sendMail(HeadlessUserState state, ArrayList<String> attachments, ArrayList<EmailTextAttachment> valueAttachments) throws FormException {
        return "NOT_EXECUTED";
    }

    public String print(HeadlessUserState state) throws FormException {

        return "NOT_EXECUTED";
    }

    /**
     * Joins an optional component prefix, the source type and the source id. For example, prefix
     * "P", type "T" and id "S1" give "P:TS1:", and with no prefix the result is "TS1:". No
     * separator is placed between type and id.
     */
    public String getMapKey() {
        String componentPfx = runtimeBusinessView.getComponentPrefix();
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isStringNullOrEmpty(componentPfx)) {
            sb.append(componentPfx);
            sb.append(':');
        }
        sb.append(getSource().getSourceType());
        sb.append(getSource().getSourceId());
        sb.append(':');
        return sb.toString();
    }

  

    /**
     * Subclasses that need extra per-user fields return a subtype here. RuntimePrintSource does
     * this, and its casts rely on it.
     */
    public ResourceUserState createState() {
        return new ResourceUserState();
    }

    public void logStartedDebugMessage(String command) {
        // Logs only when debug is enabled on the Source, and stamps the message with the current
        // time formatted to hours, minutes, seconds and thousandths.
        if (getSource().isDebug()) {
            String now = TimeFormat.getTimehhmmssttt(Calendar.getInstance());
            ELogger.log(Level.DEBUG,"Start execution of command - " + command + ": " + now,true);
        }
    }

    public void logEndedDebugMessage(String command) {
        if (getSource().isDebug()) {
            String now = TimeFormat.getTimehhmmssttt(Calendar.getInstance());
            ELogger.log(Level.DEBUG, "End execution of command - " + command + "  : " + now, true);
        }
    }

    public RuntimeBusinessView getRuntimeBusinessView() {
        return runtimeBusinessView;
    }

    /**
     * The lookup is by source id and component prefix through the user's headless runtime, so the
     * same id can resolve to different instances under different prefixes.
     */
    public static RuntimeSource getRuntimeSource(HeadlessUserState state, String sourceId, String componentPrefix) throws FormException {
        return state.getRuntimeHeadless().getRuntimeSource(sourceId, componentPrefix);
    }

    public static ResourceUserState getResourceUserState(HeadlessUserState state, String sourceId, String componentPrefix, boolean createIfNeeded) throws FormException {
        RuntimeSource rs = getRuntimeSource(state, sourceId, componentPrefix);
        // An unknown source gives null instead of an exception. Otherwise the per-user state is
        // returned, created first only when createIfNeeded is true.
        if (rs == null) {
           return null;
        } else {
            return state.getResourceUserState(rs, createIfNeeded);
        }
    }

    protected void checkRequiredParameters(HeadlessUserState userState) throws FormException {
        // Stops at the first mandatory source field that either has no mapping or whose mapped
        // internal value is null or empty. Fields are checked in the order of the by-id
        // collection, and non-mandatory fields are skipped.
        Enumeration e = source.getSourceFieldsById().elements();
        while (e.hasMoreElements()) {
            SourceField sf = (SourceField) e.nextElement();
            if (!sf.isMandatory()) {
                continue;
            }
            RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sf);
            // Find the value in the relevant internal field
            String internalValue = null;
            if (runtimeFieldMapping!=null) {

                RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
                // Passes false to the user state, as the other read paths in this document do when
                // fetching state.
                FieldUserState fieldState = userState.getFieldUserState(runtimeField,false);
                internalValue = runtimeField.getInternalValue(fieldState);
            }
            if (runtimeFieldMapping==null || StringUtil.isStringNullOrEmpty(internalValue)) {
                String message = "Field " +sf.getSourceFieldId()  + " of resource " + sf.getSource().getSourceId() + " is required but has no value";
                ELogger.log(Level.ERROR, message, true);
                throw new FormException(message);
            }
        }
    }

    public String replaceFieldValues(HeadlessUserState state, String textIn) throws InvalidSubstitutionException {
        // The field-reference marker is taken from RWProperties on each call, and this object
        // resolves the values.
        return new FieldSubstituter(state, this, RWProperties.getParameterSubstitutionString()).substitute(textIn);
    }

    // The following methods implement FieldResolver - allowing this Source to provide field values to
    // items which are run as part of the Source (like Parameters and commands).

    public boolean doesSubstitutableFieldExist(HeadlessUserState userState, String fieldName) {
        // Only the source's field names are checked here, so a name can exist even if no form
        // field maps to it.
        SourceField sourceField = source.getSourceFieldByName(fieldName, false);
        return sourceField!=null;
    }

    public String getSubstitutableFieldValue(HeadlessUserState userState, String fieldName) throws FormException {
        return resolveFieldValue(userState, fieldName, false);
    }

    public String resolveFieldValue(HeadlessUserState userState, String fieldName, boolean unquoted) throws InvalidSubstitutionException {
        // An unknown name gives a null SourceField, and getRuntimeFieldMapping then returns null.
        // As a result, unknown names and unmapped names both raise the same no-mapping error.
        SourceField sourceField  = source.getSourceFieldByName(fieldName, false);
        RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
        if (runtimeFieldMapping==null) {
            String msg = "Field substitution error, reference to field " + fieldName + " which has no mapping, source " + source.getSourceId();
            ELogger.log(Level.ERROR, msg, true);
            throw new InvalidSubstitutionException(msg);
        }
        String result = null;
        try {
            result = convertInternalToSource(userState, runtimeFieldMapping,unquoted);
        } catch (FormException e) {
            // Only the message is carried over into the substitution exception, not the original
            // exception object.
            throw new InvalidSubstitutionException(e.getMessage());
        }
        // A null result is an error only for mandatory fields. Otherwise it is logged at INFO and
        // substituted as an empty string.
        if (result==null) {
            if (sourceField.isMandatory()) {
                String message = "Field " + fieldName + " of " + getSubstitutableSourceType() + " " + source.getSourceId() + " is mandatory, but has no value";
                ELogger.log(Level.ERROR,message,true);
                throw new InvalidSubstitutionException(message);
            } else {
                ELogger.log(Level.INFO, "Field substitution not possible, field " + fieldName + " " + getSubstitutableSourceType() + " " + getSubstitutableSourceName(), true);
                return "";
            }
        } else {
            return result;
        }
    }

    /**
     * This hook and the three after it set substitution policy for all resources: no spaces in
     * field names, null values allowed, and missing fields not ignored. Subclasses may override
     * any of them.
     */
    public boolean supportsSpacesInSubstitutableFieldNames() {
        return false;
    }

    public String getSubstitutableSourceType() {
        return "resource";
    }

    public String getSubstitutableSourceName() {
        return source.getSourceId();
    }

    public boolean isNullSupportedForSubstitutableField() {
        return true;
    }

    public boolean ignoreMissingSubstitutableFields() {
        return false;
    }

    public boolean hasFields(String inString) {

        // This substituter is built without a user state, because it only detects whether the text
        // contains field references and resolves no values.
        return new FieldSubstituter(this, RWProperties.getParameterSubstitutionString()).hasFields(inString);
    }



    /**
     * This default returns null, and subclasses that support substitution override it, as
     * RuntimeMQSource does.
     */
    public String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping) throws FormException {
        return null;
    }

    public abstract String convertInternalToSource(HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping,boolean unquoted) throws FormException;


    public void convertSourceToInternal( HeadlessUserState userState, RuntimeFieldMapping runtimeFieldMapping,String dataValue) throws FormException {
        // Does nothing  - Subclasses override as required
    }

    /**
     * Runs two checks in order. First, this Source must support the source field's type. Second,
     * the conversion from the form field's input format to that type must be legal. Either failure
     * throws FormException.
     */
    public void checkLegalConversion(RuntimeFieldMapping runtimeFieldMapping) throws FormException {
        String internalDataType = runtimeFieldMapping.getRuntimeField().getFormField().getInputFormat();
        String sourceDataType =  runtimeFieldMapping.getSourceFieldType();
        if (!getSource().isSourceTypeSupported(sourceDataType)) {
            throw new FormException("Illegal Data Type " + sourceDataType + "(field " + runtimeFieldMapping.getRuntimeField().getFormField().getFieldName() + ")"
                            + " for Source " + source.getSourceId() + "(type " + source.getSourceType() + ")");
        }
        if (!getSource().isConversionLegal(internalDataType,sourceDataType)) {
            throw new FormException("Illegal Conversion : Form field " + runtimeFieldMapping.getRuntimeField().getFormField() + "(" + internalDataType+ ")"
                                    + " has been mapped to Source field " + runtimeFieldMapping.getSourceField().getSourceFieldId() + "(" + sourceDataType + ")");
        }
    }

    //Can return null - if no mapping for the Form Field exists for this Resource
    public RuntimeFieldMapping getRuntimeFieldMapping(SourceField sourceField) {
        // Returns early when no field is given, so a failed name lookup does not trigger the lazy
        // mapping build.
        if (sourceField==null) {
            return null;
        }
        return getRuntimeFieldMappings().get(sourceField);
    }

    /** Gets the RuntimeFieldMappings which are handled by this RuntimeSource, after building them
     *  if necessary.
     *
     * @return a HashMap of SourceFields and their corresponding RuntimeFieldMapping objects
     */
    private HashMap<SourceField, RuntimeFieldMapping> getRuntimeFieldMappings() {
        if (runtimeFieldMappings == null) {
            // The full form walk in buildRuntimeMappings runs only on this first call, and later
            // calls reuse the cached map.
            runtimeFieldMappings = buildRuntimeMappings();
        }
        return runtimeFieldMappings;
    }


    // *********************** Original Source Value ops ***************

    protected void setOriginalSourceValue(HeadlessUserState state, String sourceFieldId, Object o) {
        // Passing true creates the resource state if needed, so storing the original value never
        // meets a null state.
        ResourceUserState resourceState = state.getResourceUserState(this,true);
        resourceState.setOriginalSourceValue(sourceFieldId,o);
    }

    protected Object getOriginalSourceValue(HeadlessUserState state, String sourceFieldId) {
        // Passing false means that only reading the original value never creates resource state.
        ResourceUserState resourceState = state.getResourceUserState(this,false);
        if (resourceState==null) {
            return null;    // No Resource state means no original value
        } else {
            return resourceState.getOriginalSourceValue(sourceFieldId);
        }
    }

    // *********************** Field mappings operations ****************************
    public boolean isFieldMapped(SourceField sourceField) throws FormException {
        // This may trigger the lazy mapping build on first use.
        RuntimeFieldMapping runtimeFieldMapping = getRuntimeFieldMapping(sourceField);
        return runtimeFieldMapping!=null;
    }
    

	public void loadUpLazyLoadedStuff() throws FormException {
		// Does nothing as default  - for Subclasses which lazyload during runtime
	}
}
