/*
 * Holds a workflow job's process attributes as the fields of a hidden form, and reads and writes
 * their live values through the runtime field wrappers of the attached job's user state. The
 * constructor that takes a servlet proxy loads the definition from the repository. The lighter
 * constructor leaves loading to the caller. The value methods, parameter receiving and script
 * execution all dereference the job, so setJob must be called before them. Parameter lists and
 * in/out flags come from scanning the form's fields, and the factory overrides make any new field
 * a process attribute.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.kernel.migration.StandaloneUFSComponentMigration;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.RuntimeTableField;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.events.ScriptNode;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.validation.Root;
import com.evvalio.ufs.workflow.server.WorkflowScriptContext;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.process.migration.JobContextMigration;
import com.evvalio.ufs.workflow.server.process.repository.JobContextRepository;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JobContext extends Form {

	// The workflow process model associated with this job context.
	private ProcessVersion _processVersion;

	// Job running in this context.
	private Job _job = null;


	public JobContext(ProcessVersion processVersion, IUFSServletContextProxy servletProxy) throws PersistenceException {
		// The form name comes from the process version and the field group is fixed to the
		// workflow group, which load relies on.
		super(processVersion.getJobContextName(), "%WORKFLOW");
		_processVersion = processVersion;

		@SuppressWarnings("PMD.CloseResource") Connection con = null;
		try {
			// The connection is used only for loading and is closed in the finally block whether
			// load returns or throws.
			con = servletProxy.getRepositoryDatabaseConnectionFactory().getConnection();
			load(con, servletProxy);
		}
		finally {
			try { con.close(); } catch (Exception e) { }
		}
	}


	public JobContext(ProcessVersion processVersion) {
		super(processVersion.getJobContextName(), "%WORKFLOW");
		_processVersion = processVersion;
	}


	protected StandaloneUFSComponentMigration getMigration() {
		return new JobContextMigration();
	}


	public void importItem(TransportProcessor tp, TransportSelectionItem tsItem) throws FormException
	{
		JobContextMigration migrator = new JobContextMigration();
		migrator.importItem(tp, tsItem, this);
	}


	// Object relational mapping *************************************************************

	public ProcessVersion getVersionedProcess() {
		return _processVersion;
	}

	public void setVersionedProcess(ProcessVersion processVersion) {
		// The id is updated along with the version so the form name stays in step with the new
		// version's job context name.
		setId(processVersion.getJobContextName());
		_processVersion = processVersion;
	}


	public boolean hasProcessAttribute(String attributeName) {
		FormField attr = (FormField) getFieldByName(attributeName);
		// instanceof also yields false when no field has that name, so an unknown name gives false
		// rather than an exception.
		return (attr instanceof ProcessAttribute);
	}


	public boolean hasProcessTableAttribute(String tableAttrName) {
		FormField attr = (FormField) getFieldByName(tableAttrName);
		return (attr instanceof ProcessTableAttribute);
	}


	public TableField getProcessTableAttributeValue(String attributeName) throws ProcessAttributeException {
		// Only table attributes are found here; a plain attribute with the same name also ends in
		// the not-found exception.
		ProcessTableAttribute attr = getProcessTableAttribute(attributeName);
		if (attr != null) {
			return attr;
		}
		else {
			throw new ProcessAttributeException("Process attribute not found: " + attributeName);
		}
	}


	public String getProcessAttributeValue(String attributeName) throws ProcessAttributeException {
		FormField attr = (FormField) getFieldByName(attributeName);
		if (attr != null) {
			// The definition field only supplies the canonical field name; the value itself lives
			// in the job's runtime wrapper.
			RuntimeFieldWrapper wrapper = (RuntimeFieldWrapper) _job.getUserState().getRuntimeWrapper().getFieldWrapper(attr.getFieldName());
			if (wrapper != null) {
				return wrapper.getInternalValue();
			}
			else {
				throw new ProcessAttributeException("Process attribute not found: " + attributeName);
			}
		}
		else {
			throw new ProcessAttributeException("Process attribute not found: " + attributeName);
		}
	}

	public String getSystemFieldInternalValue(SystemVariableType systemField) throws ProcessAttributeException {
		try {
			// System variables are not form fields, so they are read straight from the runtime
			// wrapper; a FormException is rewrapped with the variable name.
			return getJob().getUserState().getRuntimeWrapper().getScriptFieldInternalValue(systemField);
		}
		catch (FormException e) {
			throw new ProcessAttributeException("Error getting job attribute: " + systemField.getName(), e);
		}
	}

	public void setSystemFieldInternalValue(SystemVariableType systemField, Object fieldValue) throws ProcessAttributeException {
		try {
			// No script context is passed to the setter; its first argument is null.
			getJob().getUserState().getRuntimeWrapper().setScriptFieldInternalValue(null, systemField, fieldValue);
		} catch (FormException e) {
			throw new ProcessAttributeException("Error setting job attribute: " + systemField.getName() + " to value: " + fieldValue, e);
		}
	}


	public Map<String, String> getProcessAttributeValues() {

		Map<String, String> results = new HashMap<String, String>();
		// Only scalar ProcessAttribute fields are collected, and table attributes and other field
		// types are skipped. Keys are the wrapper's field names and values are their internal
		// string form.
		for (FormFieldI field : getFields().values()) {
			if (field instanceof ProcessAttribute) {
				ProcessAttribute processAttribute = (ProcessAttribute) field;

				RuntimeFieldWrapper wrapper = (RuntimeFieldWrapper) _job.getUserState().getRuntimeWrapper().getFieldWrapper(processAttribute.getFieldName());

				results.put(wrapper.getFieldName(), wrapper.getInternalValue());
			}
		}
		return results;
	}


	public void setProcessAttributeValue(String attributeName, Object value) throws ProcessAttributeException {
		FormField attr = (FormField) getFieldByName(attributeName);
		if (attr != null) {
			try {
				getJob().getUserState().getRuntimeWrapper().getFieldWrapper(attr.getFieldName())
					.setObjectValue(value);
			}
			catch (FormException e) {
				throw new ProcessAttributeException("Error setting job attribute: " + attributeName + " to value: " + value, e);
			}
			catch (NullPointerException e) {
				throw new ProcessAttributeException("Error setting job attribute: " + attributeName + " to value: " + value, e);
			}
		}
		else {
			throw new ProcessAttributeException("Process attribute not found: " + attributeName);
		}
	}



	// Persistence methods *******************************************************************

	protected void load(Connection connection, IUFSServletContextProxy servletProxy) throws PersistenceException {
		// Load component from repository.
		// Assumes this has been initialized with the correct component name
		// and has a field group set correctly to the workflow group.
		JobContextRepository repository = new JobContextRepository();
		// Component metadata is loaded before the fields, and form workflow is set up last, after
		// the fields exist.
		repository.loadComponentFromRepository(servletProxy, this);
		repository.loadAllFields(connection, this);

		// Workflow.
		setupFormWorkflow(connection, servletProxy);
	}


	/**
	* Get the version of the process this job context belongs to.
	*/
	public int getProcessVersion() {
		return _processVersion.getVersion();
	}



	/**
	* Checks the passed in parameters against the process attributes and receives them.
	* Every parameter must be an input attribute, except the optional error process
	* attributes, which are dropped when the attribute does not exist.
	* @throws FormException
	*/
	public void checkAndReceiveParameters (IUFSServletContextProxy servletProxy, Hashtable parameters)
			throws FormException, ProcessAttributeException {

		// A null table means there is nothing to receive and nothing to persist.
		if (parameters == null) {
			return;
		}

		// Every key is validated before any value is copied, so a bad key leaves the runtime
		// values untouched.
		for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();

			// The designer user key is not an attribute; it is skipped here and later decides
			// whether the context is saved.
			if(key.equals("ebase_designer_user")) {
				continue;
			}

			FormField attr = (FormField) getFieldByName(key);
			boolean attributeIsOptional = attributeIsOptionalErrorProcAttribute(key);

			if ((attr == null) && (!attributeIsOptional)) {
				throw new ProcessAttributeException(
					"Process input parameter not found: " + key);
			}
			if(attr == null) {
				// Removing through the iterator drops an absent optional error attribute from the
				// caller's table, so receiveParameters never sees it. For example, FAILUREREASON
				// sent to a process without that attribute is silently discarded.
				iterator.remove();

				continue;
			}

			boolean workflowInParmeter = attr.isWorkflowInParameter();
			if (! workflowInParmeter) {
				throw new ProcessAttributeException(
					"Process parameter is not an input parameter: " + key);
			}
		}

		// Values are copied into this job's own user state.
		receiveParameters(_job.getUserState(), parameters);

		// The context definition is written back to the repository only for calls that carry the
		// designer user key.
		if (parameters.containsKey("ebase_designer_user")){
			JobContextRepository repository = new JobContextRepository();
			repository.update(servletProxy, this);
		}
	}


	/**
	 * Copies the passed in parameters into the matching input attributes.
	 * @throws FormException
	 */
	public void receiveParameters(HeadlessUserState senderUserState, Hashtable parameters)
			throws FormException {

		// The task id is set in the user state before the field wrappers are updated.
		if (parameters.containsKey("$$WFTASKID$$") && senderUserState.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5)) {
			senderUserState.setWfTaskId((String) parameters.get("$$WFTASKID$$"));
		}

		for (Enumeration e = parameters.keys(); e.hasMoreElements(); ) {
			String parmName = (String) e.nextElement();
			Object parmValue = parameters.get(parmName);
			// An empty string becomes null, which fails both instanceof checks below, so an empty
			// parameter leaves the attribute's current value unchanged.
			if (parmValue instanceof String) {
				final String parmStringValue = (String) parmValue;
				if(StringUtil.isStringNullOrEmpty(parmStringValue)) {
					parmValue = null;
				}
			}

			for (Enumeration ee = fields.elements(); ee.hasMoreElements();) {
				FormFieldI f = (FormFieldI) ee.nextElement();
				// Matching compares the key with the upper-cased field name, so keys must be upper
				// case: a field orderId matches the key ORDERID but not orderId.
				if (f.getFieldName().toUpperCase().equals(parmName)) {
					if (f.isWorkflowInParameter()) {
						// A table attribute is filled only from a table wrapper whose data is
						// copied in; a string sent for a table attribute still reaches the string
						// branch below.
						if ((f instanceof ProcessTableAttribute) && (parmValue instanceof RuntimeTableFieldWrapper)) {
							RuntimeTableFieldWrapper targetWrapper = (RuntimeTableFieldWrapper) senderUserState.getRuntimeWrapper().getTableFieldWrapper(f.getFieldName());
							targetWrapper.copyData(senderUserState, (RuntimeTableFieldWrapper) parmValue);
						}
						else if (parmValue instanceof String) {
							// A value that is neither a string nor a table wrapper, including
							// null, matches neither branch and changes nothing.
							senderUserState.getRuntimeWrapper().getFieldWrapper(f.getFieldName())
									.setObjectValue(parmValue);
						}
					}
				}
			}
		}
	}


	/**
	 * The four failure-report attributes may be sent to any process; names are compared exactly
	 * and in upper case.
	 */
	private boolean attributeIsOptionalErrorProcAttribute(String attrName) {

		if("FAILEDPROCESSNAME".equals(attrName) ||
				"FAILUREREASON".equals(attrName) ||
				"FAILEDTASKNAME".equals(attrName) ||
				"TARGETEMAIL".equals(attrName))
		{
			return true;
		}
		return false;
	}
	/**
	 * @see com.evvalio.ufs.kernel.Form#removeField(com.evvalio.ufs.kernel.FormFieldI, boolean)
	 */
	public void removeField(FormFieldI field, boolean deleteAllDependantObjects) {
		// Only detaches the field from the form; the deleteAllDependantObjects flag is not
		// consulted.
		removeFieldFromForm(field);
	}


	/**
	 * @see com.evvalio.ufs.kernel.Form#createNewFormField(int, boolean)
	 */
	public FormField createNewFormField(int newFieldId, boolean initTexts) {
		// New scalar fields are ProcessAttribute instances, which is the type hasProcessAttribute
		// and getProcessAttributeValues look for.
		return new ProcessAttribute(newFieldId, getRootComponent());
	}

	/**
	 * @see com.evvalio.ufs.kernel.Form#createNewTableField(int, boolean)
	 */
	public TableField createNewTableField(int newFieldId, boolean initTexts) {
		return new ProcessTableAttribute(newFieldId, this);
	}

	/**
	 * @see com.evvalio.ufs.kernel.Form#createNewTableColumnField(int, boolean)
	 */
	public TableColumnFieldI createNewTableColumnField(int newFieldId, boolean initTexts) throws FormException {
		return new ProcessTableColumnAttribute(newFieldId, this.getRootComponent());
	}


	public void executeScript(String name, String scriptText, NodeEnactment nodeEnactment) throws FormException {
		// The script is parsed before the user state is touched, so a parse error leaves the node
		// enactment unset.
		Root root = new Root(name, false);
		root.parseActionScript(scriptText);

		WorkflowUserState userState = getJob().getUserState();

		try {
			WorkflowScriptContext scriptContext = new WorkflowScriptContext(userState);
			// The node enactment is visible to the script only while it runs; the finally block
			// clears it even when the script throws.
			userState.setNodeEnactment(nodeEnactment);
			scriptContext.setForm(this);
			ScriptNode scriptNode = new ScriptNode(root);
			scriptContext.execute(scriptNode);
		}
		finally {
			userState.setNodeEnactment(null);
		}
	}


	/**
	 * Order follows the iteration order of getFields().
	 */
	public List<String> getInParameterNames() {
		ArrayList<String> params = new ArrayList<String>();
		for (final FormFieldI formField : getFields().values()) {
			if (formField.isWorkflowInParameter()) {
				params.add(formField.getFieldName());
			}
		}
		return params;
	}


	public List<String> getOutParameterNames() {
		ArrayList<String> params = new ArrayList<String>();

		for (final FormFieldI formField : getFields().values()) {
			if (formField.isWorkflowOutParameter()) {
				params.add(formField.getFieldName());
			}
		}
		return params;
	}


	public Map<String, String> getInParameterNamesAndTypes() {
		final Map<String, String> params = new HashMap<String, String>();
		for (final FormFieldI formField : getFields().values()) {
			if (formField.isWorkflowInParameter()) {
				// The type is the field's implementation class name, for example
				// ProcessTableAttribute's class name for a table attribute.
				params.put(formField.getFieldName(), formField.getClass().getName());
			}
		}
		return params;
	}


	public Map<String, String> getOutParameterNamesAndTypes() {
		final Map<String, String> params = new HashMap<String, String>();
		for (final FormFieldI formField : getFields().values()) {
			if (formField.isWorkflowOutParameter()) {
				params.put(formField.getFieldName(), formField.getClass().getName());
			}
		}
		return params;
	}


	public void setInParameters(List values) {
		for (final FormFieldI field : getFields().values()) {
			// Every field is rewritten: fields whose names are in the list become inputs and all
			// others lose the flag, so ["A"] over fields A and B leaves only A as input.
			field.setWorkflowInParameter(values.contains(field.getFieldName()));
		}
	}


	public void setOutParameters(List values) {
		for (final FormFieldI field : getFields().values()) {
			// Works like setInParameters, but for the output flag.
			field.setWorkflowOutParameter(values.contains(field.getFieldName()));
		}
	}


	public ProcessAttribute getProcessAttribute(String name) {
		FormField field = (FormField) getFieldByName(name);
		// Also null when the name resolves to a table attribute or any other field type.
		if (field instanceof ProcessAttribute) {
			return (ProcessAttribute) field;
		}
		else {
			return null;
		}
	}


	public ProcessTableAttribute getProcessTableAttribute(String name) {
		FormField field = (FormField) getFieldByName(name);
		if (field instanceof ProcessTableAttribute) {
			return (ProcessTableAttribute) field;
		}
		else {
			return null;
		}
	}


	public TableFieldStorageManager getTableFieldStorageManager(String name) {
		// Looked up in the job's headless runtime; null when that name has no runtime table.
		RuntimeTableField rtField = _job.getUserState().getRuntimeHeadless().getRuntimeTableField(name);
		if (rtField == null) {
			return null;
		}
		// The storage manager is bound to this job's user state.
		return rtField.getStorageManager(_job.getUserState());
	}


	public Job getJob() {
		return _job;
	}

	public void setJob(Job job) {
		_job = job;
	}

	/**
	 * JobContext is always a hidden form so isInteractiveForm will
	 * return false;
	 */
	@Override
	public boolean isInteractiveForm() {
		return false;
	}
}
