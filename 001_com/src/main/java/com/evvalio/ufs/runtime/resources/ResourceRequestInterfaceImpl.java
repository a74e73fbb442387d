package com.evvalio.ufs.runtime.resources;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.kernel.EbaseFormSession;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormSession;
import com.evvalio.ufs.kernel.FormTransactionException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TransactionManager;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.SourceField;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeField;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeFormField;
import com.evvalio.ufs.runtime.RuntimeFormFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.userState.FieldUserState;

import welteren.HttpRegister;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Level;

/**
* This class provides a default implementation for the EbaseInternalResourceRequestInterface,
* giving a custom resource access to its source fields and the runtime form.
*/
public class ResourceRequestInterfaceImpl implements EbaseInternalResourceRequestInterface {

    /** field that holds a reference to the runtime version of the custom source **/
    private RuntimeCustomSource runtimeCustomSource;

    /** field that links each external name to the list of source field names
    that have that external name **/
    private Hashtable externalNameToSourceFields = null;

    /**
    * This constructor sets the runtime custom source that is associated with this instance.
    * @param runtimeCustomSource the runtime version of the custom source that
    * this instance accesses
    */
    public ResourceRequestInterfaceImpl(RuntimeCustomSource runtimeCustomSource) {
        // Each instance serves one custom source. The external-name table built later is derived
        // from this source.
        this.runtimeCustomSource = runtimeCustomSource;
    }

    /**
    * This method adds (or replaces) an object in the form's scratch pad.
    * @param name the name to use for the object
    * @param obj the object to add to the form's scratch pad
    */
    public void addScratchPadObject(String name, Object obj) {
       // The scratch pad lives on the form engine's proxy. An object added here is visible to
       // anything else that reads that proxy's scratch pad.
       runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy().addScratchPadObject(name, obj);
    }

    /**
    * This method encapsulates the functionality to commit the current transaction
    * and start a new transaction.
    * @throws FormTransactionException
    */
    public void commitTransaction() throws FormTransactionException {
        // Commits and at once starts a new transaction, so work after this call runs inside a
        // fresh transaction.
        TransactionManager.commitAndRestartTransaction(
                                         this.runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy());
        // Reached only when the commit did not throw, so this entry is logged only after a
        // successful commit.
        ELogger.log(Level.INFO, "Transaction committed", true);
    }

    /**
    * This method creates a TableDataInterface object for use with the setTableData
    * method.
    * @return TableDataInterface The newly created table data object.
    * @throws FormException
    */
    public TableDataInterface createNewTableData() throws FormException {
        // Both states come from ResourceRequestRegister for the current thread. They are present
        // only while a resource request is registered there, and are null otherwise.
        return this.runtimeCustomSource.createNewTableData(this.getResourceState(), this.getHeadlessUserState());
    }

    /**
    * This method returns a list of the names of the non-repeating descendants
    * of the given source field.
    * @param fieldName the name of the source field
    * @return List containing the names of the non-repeating descendant source fields
    * @throws FormException
    */
    public List getAllNonRepeatingDescendants(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Create list to hold children of sourceField
        ArrayList names = new ArrayList();
        // Get all non repeating descendants for sourceField
        TreeSet set = sf.getChildren();
        // A field without descendants yields a new empty list rather than null, so callers can
        // iterate the result directly.
        if (set == null) {
            // No descendants, return an empty list
            return new ArrayList(0);
        }
        // Names come out in the iteration order of the TreeSet returned by getChildren.
        Iterator iter = set.iterator();
        SourceField sf1;
        while (iter.hasNext()) {
            sf1 = (SourceField) iter.next();
            names.add(sf1.getSourceFieldId());
        }
        names.trimToSize();
        return names;
    }

    /**
     * This method returns the binding type currently being used by this custom resource.
     * @return The binding type.
     */
    public String getBinding() {
        return this.getResourceState().getBinding();
    }
    
    /**
    * This method returns the name of a source field's child at the given position.
    * @param fieldName the name of the source field
    * @param childNum the sequence number of the child
    * @return String The name of child field at the given position
    * @throws FormException
    */
    public String getChildAt(String fieldName, int childNum) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Get the number of children associated with this field
        int numChildren = sf.getChildCount();
        // Protect against children that don't exist
        if (childNum >= numChildren) {
            // With 5 children the valid numbers are 0 to 4. Asking for 5 gives a message ending
            // "invalid child number - 5 >= 5".
            String message = "Custom resource " +
                             this.runtimeCustomSource.getCustomSource().getSourceId() +
                             " called getChildAt() for field " + fieldName +
                             " with an invalid child number - " + childNum + " >= " +
                             numChildren;
            ELogger.log(Level.ERROR, message, true);
            // Logged as well as thrown, so the error is recorded whatever the caller does with it.
            throw new FormException(message);
        }
        // Get the children as a list
        List children = this.getChildren(fieldName);
        // Return the child at the given child number position
        return (String) children.get(childNum);
    }

    /**
    * This method returns the number of children for a given parent.
    * @param fieldName the name of the source field
    * @return int The number of children
    * @throws FormException
    */
    public int getChildCount(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the number of children
        return sf.getChildCount();
    }

    /**
    * This method returns a list of the names of all the source fields which are
    * direct children of the given source field.
    * @param fieldName the name of the source field
    * @return List The names of the child fields
    * @throws FormException
    */
    public List getChildren(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Create list to hold children of sourceField
        ArrayList names = new ArrayList();
        // Get direct children of source field
        Vector children = sf.getDirectChildren();
        // No direct children yields an empty list rather than null.
        if (children == null) {
            // No children, return an empty list
            return new ArrayList(0);
        }
        SourceField sf1;
        // Names follow the order of the direct-children Vector. getChildAt indexes into this same
        // order.
        for (Iterator iter=children.iterator(); iter.hasNext(); ) {
            sf1 = (SourceField) iter.next();
            names.add(sf1.getSourceFieldId());
        }
        names.trimToSize();
        return names;
    }

    /**
    * This method returns the number of digits following the decimal point for a
    * numeric field.
    * @param fieldName the name of the source field
    * @return The number of decimal digits
    * @throws FormException
    */
    public int getFieldDecimalDigits(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the number of decimal digits
        return sf.getDecimalDigits();
    }

    /**
    * This method returns the external name for a field for the custom resource .
    * @param fieldName the name of the source field
    * @return String The external name
    * @throws FormException
    */
    public String getFieldExternalName(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the external name (may be null)
        return sf.getExternalName();
    }

    /**
    * This method returns the maximum length of the given field, as defined
    * in its source specification.
    * @param fieldName the name of the source field
    * @return The field length
    * @throws FormException
    */
    public int getFieldLength(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Get the field length
        return sf.getSourceFieldLength();
    }

    /**
    * This method returns the name of the child of the given parent field whose
    * external name equals the given external name.
    *
    * @param externalName External name of the child field
    * @param parentFieldName The parent field of which the given external name is a child
    * @return the name of the matching child source field
    * @throws FormException if no child with the given external name is found
    */
    public String getFieldNameForExternalName(String externalName,
                                              String parentFieldName)
        throws FormException {
        // Get the source parent field from its name
        SourceField parent = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(parentFieldName);
        // Check through parents children to find matching external name
        for (int i = 0; i < parent.getChildCount(); i++) {
            SourceField field = (SourceField) parent.getChild(i);
            // The null check keeps children without an external name from matching. The first
            // child in index order whose external name equals the argument wins. A null argument
            // therefore never matches and ends in the FormException below.
            if (field.getExternalName() != null &&  field.getExternalName().equals(externalName)) {
                return field.getSourceFieldId();
            }
        }
        // Drop out if not found
        throw new FormException("Unable to find field corresponding with external name " + externalName);
    }

    /**
    * This method resolves a hierarchical list of one or more external name ancestors
    * to a specific source field name. The first ancestor in the list whose external name
    * maps to a single source field is taken as the starting point, and the list is then
    * followed back towards its first entry, resolving each external name as a child
    * of the previously resolved field.
    *
    * @param  ancestorList List of ancestral 'external reference' field names, with first being parent, last being top of hierarchy
    * @return SourceFieldId for source field matching ancestors external reference names
    * @throws FormException
    */
    public String getFieldNameFromAncestorList(ArrayList ancestorList) throws FormException {
        // Result to send back
        String result = "";

        // Initialise the structure that maps external names to source field names if haven't already
        if (this.externalNameToSourceFields == null) {
            // The external-name table is built on the first call and kept for the life of this
            // instance. Later calls reuse it without rebuilding, so it reflects the source fields
            // as they were at that first call.
            initialiseHashtablesForExternalNameResolution();
        }

        // Check the ancestorList - must have at least one entry
        if (ancestorList.isEmpty()) {
            // Rejected here because both the position search and the lookup at the chosen position
            // index into the list, and an empty list has no index 0.
            String message = "In custom resource " +
                this.runtimeCustomSource.getCustomSource().getSourceId() +
                " cannot find source field name because given ancestor list is empty ";
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }

        // Find the first ancestor whose external name is unique
        int posOfUniqueAncestor = findPositionOfFirstUniqueExternalName(ancestorList);

        // Resolve the list, starting with the unique ancestor
        result = findSourceNameFromUniqueAncestor(ancestorList, posOfUniqueAncestor);

        // Holds the source field id resolved for the first entry of the list, the field nearest
        // the leaf.
        return result;
    }

    /**
    * This method returns the names of all the source fields.
    * @return Vector containing the string names of the source fields
    */
    public Vector getFieldNames() {
        // A new Vector is built from the key set, so changes the caller makes to it do not affect
        // the source's field map.
        return new Vector(this.runtimeCustomSource.getSource().getSourceFieldsById().keySet());
    }

    /**
    * This method returns the type of the field for a custom resource.
    * @param fieldName the name of the source field
    * @return The type for this source field
    * @throws FormException
    */
    public String getFieldType(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the field type
        return sf.getSourceFieldType();
    }

    /**
    * This method returns the object value assigned to the form field mapped to the
    * given source field, or null if the source field is not mapped.
    * @param fieldName the name of the source field
    * @return The Object with this fields value
    * @throws FormException
    */
    public Object getFieldValue(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);

        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        // A mapped field whose value is null also yields null, so a null result alone does not
        // show that the field is unmapped.
        if (runtimeFieldMapping == null) {
            return null;
        }
        RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
        // Reads pass false as the second argument to getFieldUserState, while setFieldValue passes
        // true.
        FieldUserState fieldUserState = runtimeField.getFieldUserState(this.getHeadlessUserState(), false);
        return runtimeField.getObjectValue(fieldUserState);
    }

    /**
    * This method returns the resource value assigned to the form field mapped to the
    * given source field, or null if the source field is not mapped.
    * @param fieldName the name of the source field
    * @return The Object with this fields runtime form 'resource' value
    * @throws FormException
    */
    public Object getFieldValue2(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);

        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        // As in getFieldValue, null here can mean either unmapped or a null resource value.
        if (runtimeFieldMapping == null) {
            return null;
        }
        RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
        FieldUserState fieldUserState = runtimeField.getFieldUserState(this.getHeadlessUserState(), false);
        return runtimeField.getResourceValue(fieldUserState);
    }

    /**
    * This method returns the String representation of the value assigned to the
    * form field mapped to the given source field, or null if the source field is not mapped.
    * @param fieldName the name of the source field
    * @return The String representation of the runtime field's value
    * @throws FormException
    */
    public String getFieldValueAsString(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);

        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        // Returns null for an unmapped field. A mapped field is converted through
        // getPresentationValue with both flags false.
        if (runtimeFieldMapping == null) {
            return null;
        }
        RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
        FieldUserState fieldUserState = runtimeField.getFieldUserState(this.getHeadlessUserState(), false);
        return runtimeField.getPresentationValue(fieldUserState, false, false);
    }

    /**
    * This method returns the name of the current runtime form.
    * @return Form name
    * @throws FormException
    */
    public String getFormName() throws FormException {
        // The form name is the id of the headless runtime's root component.
        return this.runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getRootComponent().getId();
    }

    /**
    * This method returns a reference to the ebfs framework FormSession object.
    * @return FormSession or null
    */
    public FormSession getFormSessionContext() {
        return EbaseFormSession.getFormSession();
    }

    /**
    * This method returns the initial context of the form engine.
    * @return InitialContext for this ebase forms server
    * @throws FormException, NamingException
    */
    public InitialContext getInitialContext() throws FormException, NamingException {
        return this.runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy().getInitialContext();
    }

    /**
    * This method returns the original value stored for the given source field,
    * or null if the source field is not mapped.
    * @param fieldName the name of the source field
    * @return The Object with this fields original value
    * @throws FormException
    */
    public Object getOriginalFieldValue(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);

        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        if (runtimeFieldMapping == null) {
            return null;
        }
        // The original value is looked up only after the mapping check. An unmapped field returns
        // null even if an original value was stored under its name.
        return this.runtimeCustomSource.getOriginalSourceValue(getHeadlessUserState(), fieldName);
    }

    /**
    * This method returns the String representation of the original value stored
    * for the given source field, converted using the mapped runtime field's type,
    * or null if the source field is not mapped.
    * @param fieldName the name of the source field
    * @return The String representation of the original value of the runtime field
    * @throws FormException
    */
    public String getOriginalFieldValueAsString(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);

        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        if (runtimeFieldMapping == null) {
            return null;
        }
        // The stored original value is passed through a SystemValue of the mapped field's type, so
        // the returned string uses that field's presentation format.
        Object value = this.runtimeCustomSource.getOriginalSourceValue(getHeadlessUserState(), fieldName);

        RuntimeFieldWrapper runtimeField = this.getHeadlessUserState().getRuntimeWrapper().getFieldWrapper(runtimeFieldMapping.getRuntimeField());
        SystemValue sv = runtimeField.createSystemValueObject();
        try {
            sv.setInternalValue(value);
        }
        catch (FormValueConversionException fvce) {
            String message = "Unable to set value for original field " +
                  runtimeField.getFieldName() + ", value " +
                  value.toString() + " not compatible with type " +
                  runtimeField.getInputFormat();

            ELogger.log(Level.ERROR, message, true);
            // Rethrown as the same exception type, with a message naming the field, the value and
            // the expected input format.
            throw new FormValueConversionException(message);
        }
        return sv.getPresentationValue();
    }

    /**
     * This method returns the value of the parameter with the given name, without substitution.
     * @param paramName The name of the parameter.
     * @return The value of the parameter (may be null).
     */
    public String getParameterValue(String paramName) {
        // Defaults to no substitution.
        return getParameterValue(paramName, false);
    }

    /**
     * This method returns the value of the parameter with the given name.
     * @param paramName The name of the parameter.
     * @param allowSubstitution Whether substitution is allowed in the value.
     * @return The value of the parameter.
     */
    public String getParameterValue(String paramName, boolean allowSubstitution){
        return runtimeCustomSource.getParameterValue(this.getHeadlessUserState(), paramName, allowSubstitution);
    }
    
    /**
    * This method returns the name of the parent of the given source field, if it
    * has one, otherwise it returns null.
    * @param fieldName the name of the source field
    * @return The name of the parent field
    * @throws FormException
    */
    public String getParent(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // If field has no parent return null
        if (!sf.hasParent()) {
            // A top-level field has no parent, so null is returned rather than an exception.
            return null;
        }
        // Get the name of the parent
        return sf.getParentField().getSourceFieldId();
    }

    /**
    * This method returns the id of the custom source resource that is accessing
    * this form object.
    * @return String
    */
    public String getRequestingResourceId() {
        return this.runtimeCustomSource.getCustomSource().getSourceId();
    }

    /**
     * This method returns the value of the first open string parameter associated with the resource.
     * @return The value of the resource string parameter.
     */
    public String getResourceParm1() {
        return this.runtimeCustomSource.getCustomSource().getResourceParm1();
    }

    /**
     * This method returns the value of the second open string parameter associated with the resource.
     * @return The value of the resource string parameter.
     */
    public String getResourceParm2() {
        return this.runtimeCustomSource.getCustomSource().getResourceParm2();
    }

    /**
     * This method returns the value of the third open string parameter associated with the resource.
     * @return The value of the resource string parameter.
     */
    public String getResourceParm3() {
        return this.runtimeCustomSource.getCustomSource().getResourceParm3();
    }

    /**
    * This method returns the value of the fourth open string parameter associated with the resource.
     * @return The value of the resource string parameter.
     */
    public String getResourceParm4() {
        return this.runtimeCustomSource.getCustomSource().getResourceParm4();
    }

    /**
    * This method returns an object from the ScratchPad.
    * @param name the name that the object was given when added to the pad
    * @return The object with the given name
    */
    public Object getScratchPadObject(String name) {
        // Access scratch pad object from proxy
       return runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy().getScratchPadObject(name);
    }

    /**
    * This method returns a reference to the Java Servlet API HttpSession object
    * for this runtime user session.
    * @return HttpSession or null
    */
    public HttpSession getSessionContext() {
        return HttpRegister.getHttpSession();
    }

   /**
    * This method returns the data of the given table as a TableDataInterface.
    * @param tableId Identifies the table
    * @return TableDataInterface
    * @throws FormException
    */
    public TableDataInterface getTableData(String tableId) throws FormException {
        // Needs a request registered on the current thread, since both state arguments come from
        // ResourceRequestRegister.
        return this.runtimeCustomSource.getTableData(this.getHeadlessUserState(), this.getResourceState(), tableId);
    }

    /**
    * This method returns a list of all top level field names.
    * @return List
    */
    public List getTopLevelFieldNames() {
        return this.runtimeCustomSource.getSource().getTopLevelFieldNames();
    }

    /**
    * This method returns true if the given source field has children.
    * @param fieldName the name of the source field
    * @return boolean Set to true of false depending on whether fields children exists
    * @throws FormException
    */
    public boolean hasChildren(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the flag stating whether the field has children
        return sf.hasChildren();
    }

    /**
    * This method returns true if the given source field has a parent.
    * @param fieldName the name of the source field
    * @return boolean Returns true if source field has a parent
    * @throws FormException
    */
    public boolean hasParent(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the flag stating whether the field has a parent or not
        return sf.hasParent();
    }

    /**
    * This method returns true if the framework is running in batch mode.
    * @return isBatchMode
    */
    public boolean isBatchMode() {
        // Batch mode is decided from the headless user state registered for this thread.
        return FormUserState.isBatchMode(this.getHeadlessUserState());
    }

    /**
    * This method returns the debug setting for the custom resource.
    * @return The debug setting for the custom source.
    */
    public boolean isDebug() {
        return this.runtimeCustomSource.getCustomSource().isDebug();
    }

    /**
    * This method returns true if the source field is an attribute.
    * @param fieldName Name of the field to be examined
    * @return true if supplied field name represents an attribute field
    * @throws FormException
    */
    public boolean isFieldAttribute(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the attribute flag for the field
        return sf.isAttribute();
    }

     /**
    * This method returns true if the source field is a unique key.
    * @param fieldName the name of the source field
    * @return true if source field represents a 'key'
    * @throws FormException
    */
    public boolean isFieldKey(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the unique key flag for the field
        return sf.isUniqueKey();
    }

    /**
    * This method returns true if the source field has been mapped onto a runtime field.
    * @param fieldName the name of the source field
    * @return true if source field is 'mapped'
    * @throws FormException
    */
    public boolean isFieldMapped(String fieldName) throws FormException {

        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceField(fieldName);
        // Check if the field is mapped
        return this.runtimeCustomSource.isFieldMapped(sf);
    }

    /**
    * This method returns true if the source field is repeatable.
    * @param fieldName the name of the source field
    * @return true if source field is repeatable
    * @throws FormException
    */
    public boolean isFieldRepeatable(String fieldName) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Return the repeatable flag for the field
        return sf.isRepeatable();
    }

    /**
     * This Custom Resource method logs a debug message via the framework logging facilities.
     * @param infoMsg The message to be written to the log.
     */
    public void logFormDebug(String infoMsg){
        this.runtimeCustomSource.logFormDebug(infoMsg);
    }

    /**
     * This Custom Resource method logs an error message via the framework logging facilities.
     * @param errorMsg The message to be written to the log.
     */
    public void logFormError(String errorMsg){
        this.runtimeCustomSource.logFormError(errorMsg);
    }

    /**
     * This Custom Resource method logs an informational message via the framework logging facilities.
     * @param infoMsg The message to be written to the log.
     */
    public void logFormInfo(String infoMsg){
        this.runtimeCustomSource.logFormInfo(infoMsg);
    }

    /**
    * This method removes an object from the form's ScratchPad.
    * @param name the name of the object to be removed for the pad
    */
    public void removeScratchPadObject(String name) {
       // Access scratch pad object from proxy
       runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy().removeScratchPadObject(name);
    }

    /**
    * This method encapsulates the functionality to 'rollback' the current transaction
    * and start a new transaction.
     * @throws FormTransactionException
    */
    public void rollbackTransaction() throws FormTransactionException {
        // Rolls back and at once starts a new transaction, so later work still runs inside a
        // transaction.
        TransactionManager.rollbackAndRestartTransaction(
                                         this.runtimeCustomSource.getRuntimeBusinessView().getRuntimeHeadless().getFormEngine().getProxy());
        // Reached only when the rollback did not throw.
        ELogger.log(Level.INFO, "Transaction rolled back", true);
    }

     /**
    * This method sets the list for a runtime field identified by it's custom
    * resource source field name.
    * @param fieldName Name of the source field
    * @param values A Vector of String object values.
    * @throws FormException
    */
    public void setFieldList(String fieldName, Vector values) throws FormException {
        // A non-interactive user state cannot have a list set
        if (!(this.getHeadlessUserState().getRuntimeWrapper().isInteractive())) {
            // Non-interactive states are skipped silently: no list is set and no exception is
            // raised.
            return;
        }
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Lookup the runtime field mapped to the source field
        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        // An unmapped source field is ignored without error, unlike in setFieldValue.
        if (runtimeFieldMapping != null) {
            RuntimeFormField runtimeField = (RuntimeFormField) runtimeFieldMapping.getRuntimeField();
            // This cast follows the interactive check above. It assumes an interactive headless
            // state is a FormUserState; any other class fails here with ClassCastException.
            RuntimeFormFieldWrapper fieldWrapper = ((FormUserState) this.getHeadlessUserState()).getRuntimeFormWrapper().getFormFieldWrapper(runtimeField);
            // The display values are copied into a new ArrayList, so later changes to the caller's
            // Vector do not reach the field. A null Vector throws NullPointerException from the
            // ArrayList constructor.
            fieldWrapper.setCustomListExists(true);
            // Create a new list with the same elements in the same order as 'values'
            fieldWrapper.setListDisplayValues(new ArrayList(values));
        }
    }

    /**
    * This method sets the object value on the form field mapped to the given source
    * field and records it as the field's original value.
    * @param fieldName Name of the source field
    * @param value The Object internally expected by the runtime field.
    * @throws FormException if the source field is not mapped
    */
    public void setFieldValue(String fieldName, Object value) throws FormException {
        // Get the source field from its name
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(fieldName);
        // Get the runtime field linked to the source field
        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        // The read methods return null for an unmapped field, but a write to an unmapped field is
        // an error.
        if (runtimeFieldMapping == null) {
            // Fire exception
            String message = "Custom Resource " +
                             this.runtimeCustomSource.getCustomSource().getSourceId() +
                             " - failure to set field " + fieldName + ", field is not mapped";
            // Logged before throwing, so the failure reaches the framework log whatever the caller
            // does with the exception.
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        // Set the runtime field with the value
        RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
        FieldUserState fieldUserState = runtimeField.getFieldUserState(this.getHeadlessUserState(), true);
        // The runtime field is set first, and then the same value is recorded as the original
        // under this field name. Straight after this call getOriginalFieldValue returns the value
        // just written.
        runtimeField.setInternalValue(fieldUserState, value);
        // Set the original value to be the same as this value
        this.runtimeCustomSource.setOriginalSourceValue(this.getHeadlessUserState(), fieldName, value);
        return;
    }

    /**
     *  This method sets the value in a ebase system variable.
     * @param varId Identifier of the system variable.
     * @param varValue The String object value to be contained in the system variable.
     */
    public void setSystemVariable(int varId, String varValue) {
        //   Map the ordinal system variable ids into UFS systemvariable names
        String fieldName = SystemConfigInstance.getInstance().getSystemFieldConfigs().getFieldNameFor(varId);
        // varId is first mapped to a system field name through the system configuration, then set
        // through the name-based overload.
        setSystemVariable(fieldName,varValue);
    }

    /**
     *  This method sets the value in a ebase system variable.
     * @param varId Identifier of the system variable.
     * @param varValue The integer value to be contained in the system variable.
     */
    public void setSystemVariable(int varId, int varValue) {
        // The int is passed on as its decimal string, so 42 becomes "42" and -7 becomes "-7".
        setSystemVariable(varId, Integer.toString(varValue));
    }

        /**
         * This interface method sets the system variable indicated by the first parameter with the value indicated by the second parameter.
         *
         * @param varType The type of system variable being set
         * @param varValue The value to set the variable to
         */
    public void setSystemVariable(SystemVariableType varType, String varValue) {
        // map the SystemVariableType to a UFS system variable name
        setSystemVariable(varType.getName(), varValue);
    }

    /**
     * This interface method sets the system variable indicated by the first parameter with the value indicated by the second parameter.
     *
     * @param varType The type of system variable being set
     * @param varValue The value to set the variable to
     */
    public void setSystemVariable(SystemVariableType varType, int varValue) {
        // map the SystemVariableType to a UFS system variable name
        setSystemVariable(varType.getName(), Integer.toString(varValue));
    }

    /**
     * This method sets the system variable indicated by the  first argument with the value indicated by the second.
     *
     * @param varName the UFS name of the system variable
     * @param varValue The value to set the variable to
     */
    private void setSystemVariable(String varName, String varValue) {
        try {
            this.getHeadlessUserState().getRuntimeWrapper().setScriptFieldValueFromScript(varName,varValue);
        } catch (FormException e) {
            // FormException is checked, but the public setters declare no exceptions. It is
            // therefore wrapped in an unchecked RuntimeException, with the original as its cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * This method returns the value of the system variable indicated by its identifier.
     * @param varId Identifies the system variable.
     * @return The object value of the system variable
     */
    public Object getSystemVariable(int varId) {
        try {
            //   Map the ordinal system variable ids into UFS systemvariable names
            String fieldName = SystemConfigInstance.getInstance().getSystemFieldConfigs().getFieldNameFor(varId);
            // return the value of the field as a Object
            return this.getHeadlessUserState().getRuntimeWrapper().getScriptFieldInternalValue(fieldName);
        } catch (FormException e) {
            // Wrapped in a RuntimeException, with the FormException as cause, because this method
            // declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
    * This method sets the data contained in a TableData Object for a given table.
    * @param tableId Identifies the table to write data into
    * @param tableDataCustom The new volume of data for the runtime table identified by tableId
    * @throws FormException
    */
    public void setTableData(String tableId, TableDataInterface tableDataCustom) throws FormException {
        // Same thread-bound states as getTableData. The table is written through the runtime
        // custom source using them.
        this.runtimeCustomSource.setTableData(this.getResourceState(), tableId, tableDataCustom, this.getHeadlessUserState());
    }

    /**
    * This method returns true if the current value of the field differs from its
    * original value, or if both values are null.
    * @param fieldName the name of the source field
    * @return boolean Returns true if field's value has changed
    * @throws FormException
    */
    public boolean valueHasChanged(String fieldName) throws FormException {
        // An unmapped source field gives null from both getFieldValue and getOriginalFieldValue,
        // so it reports true through the both-null branch.
        boolean result = false;
        Object currentValue = this.getFieldValue(fieldName);
        Object oldValue = this.getOriginalFieldValue(fieldName);
        if (currentValue == null && oldValue == null) {
            result = true;
        }
        else {
            // A null on only one side counts as a change. Otherwise the current value's equals
            // method decides, so values of different classes count as changed. For example, an
            // Integer 5 and a Long 5 are not equal.
            if (currentValue == null || oldValue == null || !currentValue.equals(oldValue)) {
                result = true;
            }
        }
        return result;
    }

    /**
    * This method creates the mapping information that allows the translation of the
    * hierarchical reference list to source fieldName's
    * @throws FormException
    */
    private void initialiseHashtablesForExternalNameResolution() throws FormException {
        // Initialise structure to map external names to source fieldNames
        this.externalNameToSourceFields = new Hashtable();
        // For each field save the external name - source field name mapping
        Enumeration sourceEnum = this.runtimeCustomSource.getSource().getSourceFieldsById().keys();
        // Each source field id is visited once, so it lands in exactly one list, the one under its
        // own external name.
        while (sourceEnum.hasMoreElements()) {
            String sourceFieldName = (String) sourceEnum.nextElement();
            String externalName = this.getFieldExternalName(sourceFieldName);
            // A field without an external name cannot be resolved by external name
            if (externalName == null) {
                continue;
            }
            ArrayList sFields;
            // Source fields sharing an external name are gathered into one list. A list of size 1
            // therefore marks a unique name, and anything larger marks an ambiguous one.
            if (this.externalNameToSourceFields.containsKey(externalName)) {
                sFields = (ArrayList) this.externalNameToSourceFields.get(externalName);
            }
            else {
                sFields = new ArrayList();
            }
            sFields.add(sourceFieldName);
            // Putting an existing list back under its key is harmless, because it is the same list
            // that was just appended to.
            this.externalNameToSourceFields.put(externalName, sFields);
        }
    }

    /**
    * This method goes through the names of the ancestor list until it finds the first
    * external name that maps to a single source field.
    * @param  ancestorList List of ancestral 'external reference' field names, with first being parent, last being top of hierarchy
    * @return position of the first unique external name, or the last position if none is unique
    */
    private int findPositionOfFirstUniqueExternalName(ArrayList ancestorList) {
        // Overwritten on every pass, so a one-entry list always yields 0.
        int result = 0;

        // Iterate through the list of names
        for (int pos=0; pos < ancestorList.size(); pos++){
            // Set the result to the current position in array
            result = pos;

        	// Get the external name at this position in the ancestors list
            String externalAncestorName = (String) ancestorList.get(pos);
            // Get the list of source field names associated with this external name
            ArrayList sourceFields = (ArrayList) this.externalNameToSourceFields.get(externalAncestorName);
            // If the external name is unique, exit the loop
            if (sourceFields != null && sourceFields.size()==1){
                break;
            }
        }
        // Returns the index of the first unique name, counting from the leaf end. Later unique
        // names are not examined. If no name is unique, the loop runs to the end and the last
        // index, the top of the hierarchy, is returned. For ["city", "address", "customer"], where
        // "city" maps to 3 fields and "address" and "customer" map to 1 each, the result is 1.
        return result;
    }

    /**
    * This method resolves the source field name, starting at the unique ancestor and
    * following the list back towards its first entry, resolving each external name as
    * a child of the previously resolved field.
    * @param  externalNamesList List of external names with first being parent, last being top of hierarchy
    * @param  posOfLowestUniqueExternalNameReference The index of the external name in the list which maps to a unique source field
    * @return The source FieldId resolved for the first entry of the list
    * @throws FormException
    */
    private String findSourceNameFromUniqueAncestor(
            ArrayList externalNamesList,
            int posOfLowestUniqueExternalNameReference)
        throws FormException {

        String result = "";

        // Get the unique ancestor name - the parent from which the field hierarchy will be built
        String externalUniqueAncestorName = (String) externalNamesList.get(posOfLowestUniqueExternalNameReference);
        // Get the source field for this external field name
        ArrayList sourceFields = (ArrayList) this.externalNameToSourceFields.get(externalUniqueAncestorName);
        if (sourceFields == null) {
            String message = "In custom resource " +
                this.runtimeCustomSource.getCustomSource().getSourceId() +
                " cannot find source field with external name " + externalUniqueAncestorName;
            ELogger.log(Level.ERROR, message, true);
            throw new FormException(message);
        }
        // Takes the first source field recorded under this external name. For a unique name it is
        // the only entry in the list.
        String uniqueSourceFieldName = (String)sourceFields.get(0);
        // Setup the results
        SourceField parentSourceField = this.runtimeCustomSource.getCustomSource().getSourceFieldByName(uniqueSourceFieldName);
        String parentSFName = parentSourceField.getSourceFieldId();
        // Walks from the entry just below the unique ancestor down to index 0. Each external name
        // is looked up among the direct children of the field found in the previous step. For
        // ["city", "address", "customer"] with "customer" unique at 2, "address" is looked up
        // under the customer field, then "city" under that result. When the unique position is 0
        // the loop does not run and the unique field itself is returned.
        String childExName = "";
        // Go towards the leaf, finding the child of the parent at each step
        for (int pos=posOfLowestUniqueExternalNameReference-1; pos>=0; pos--) {

            // Get the external name for this field
            childExName = (String) externalNamesList.get(pos);

            // Resolve the child external name relative to the current parent
            parentSFName = getFieldNameForExternalName(childExName, parentSFName);
        }
        // An external name missing from the current parent's children has already ended the walk
        // with a FormException from getFieldNameForExternalName.
        result = parentSFName;

        return result;
    }
    public RuntimeCustomSource getRuntimeCustomSource(){
        return runtimeCustomSource;
    }

    /**
    * This method returns the resource state that is stored currently in the resource request register
    * during a custom resource activation.
    * @return Resource state, or null if none available
    */
    public CustomResourceUserState getResourceState(){
        // Null on any thread with no registered request, because ResourceRequestRegister returns
        // null when it holds no accessor.
        return ResourceRequestRegister.getResourceState();
    }

    /**
    * This method returns the headless user state var that is stored currently in the resource request register
    * during a custom resource activation.
    * @return HeadlessUserState, or null if none available
    */
    public HeadlessUserState getHeadlessUserState(){
        // Null on any thread with no registered request. Most methods here then pass that null on
        // or dereference it.
        return ResourceRequestRegister.getHeadlessUserState();
    }

    /**
     * This method returns the presentation value of the field mapped to the given source field.
     * @param fieldName The name of the source field being queried.
     * @return The presentation value, or null if the field is not mapped.
     **/
    public String getFieldPresentationValue(String fieldName){
        SourceField sf = this.runtimeCustomSource.getCustomSource().getSourceField(fieldName);
        RuntimeFieldMapping runtimeFieldMapping = this.runtimeCustomSource.getRuntimeFieldMapping(sf);
        if(runtimeFieldMapping == null){
            return null;
        }
        RuntimeField runtimeField = runtimeFieldMapping.getRuntimeField();
        FieldUserState fieldUserSate =  this.getHeadlessUserState().getFieldUserState(runtimeField, false);
        // Passes true as the second argument to getPresentationValue, where getFieldValueAsString
        // passes false.
        return runtimeField.getPresentationValue(fieldUserSate, true, false);
    }

    /**
     * This method returns the form engine of the current headless user state.
     * @return The FormEngine.
     **/
    public FormEngine getFormEngine() {
        // Taken from the registered headless user state, so it needs an active request on this
        // thread.
        return getHeadlessUserState().getFormEngine();
    }
}
