/*
 * Holds the runtime form state of a workflow job, built on RuntimeHeadless with the job context as
 * its root component. Besides the normal fields, it answers lookups for dynamic system fields: a
 * name such as "$WF_TASK1_STATE" is reduced to a generic key and served from the DynamicFieldInfo
 * built for that key from the "wfDynamic" system configs. Those entries are rebuilt on every
 * reload, so initialise, which sets the component and reloads, has to run before any lookup.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.util.HashMap;
import java.util.Hashtable;

public class RuntimeJob extends RuntimeHeadless {

	/**
	 * The keys are generic names such as "$WF_XXX_STATE". Because put overwrites an existing key,
	 * repeated reloads keep a single entry per config name.
	 */
	private HashMap<String, DynamicFieldInfo> dynamicScriptFields = new HashMap<String, DynamicFieldInfo>();

	
	public RuntimeJob(FormEngine formEngine) {
		super(formEngine,null);
	}

	public void initialise(JobContext jobContext) throws FormException {
		// first set the component and reload the formProperties and data
		setComponent( jobContext);

		reload();
	}

	public void checkAndReceiveParameters( JobContext jobContext,  Hashtable parameters)
	throws FormException, ProcessAttributeException {
		IUFSServletContextProxy proxy  = formEngine.getProxy();
		// Without a proxy from the form engine, the parameters are ignored and no exception is
		// raised.
		if(proxy != null){
			jobContext.checkAndReceiveParameters(proxy,parameters);	
		}
		
	}	

	@Override
	public void reload() throws FormException {
		super.reload();
		
		createDynamicScriptFields();
	}

	public JobContext getJobContext() {
		// The cast depends on the JobContext that initialise passes to setComponent.
		return (JobContext) getRootComponent();
	}
	
	private void createDynamicScriptFields() {
		for (SystemFieldConfig sysVarConfig : SystemConfigInstance.getInstance() 
        .getSystemFieldConfigs().getAllInConfig("wfDynamic")) {
			dynamicScriptFields.put(sysVarConfig .getName(), new DynamicFieldInfo(sysVarConfig));
		}
	}
	
	
	@Override
	public ScriptField findScriptField(ScriptContext scriptContext,
			String fieldName) {
		// First try to find any normal field of the user state
		ScriptField sup = super.findScriptField(scriptContext, fieldName);
		if (sup != null) {
			return sup;
		}
		
		String l = getDynamicSystemFieldName_LookUpName(fieldName);
		if (l != null) {
			DynamicFieldInfo dynFieldInfo = dynamicScriptFields.get(l);
			if (dynFieldInfo != null) {
				// A new script field is made for each lookup under the caller's own name, for
				// example "$WF_TASK1_PRIORITY" through the "$WF_XXX_PRIORITY" entry.
				return dynFieldInfo.makeScriptField(fieldName);
			}
		}
		
		return null;
	}
	
	
	/**
	 * Example: "$WF_TASK1_COMPLETION_STATE" maps to "$WF_XXX_COMPLETION_STATE". _COMPLETION_STATE
	 * is tested before _STATE because it also ends in _STATE. Names shorter than four
	 * characters return null.
	 */
	private static String getDynamicSystemFieldName_LookUpName(String fieldName) {
		// Maps a $WF_ field name to the generic dynamic field name by its suffix
		if (fieldName.length() < 4
	        || fieldName.charAt(0) != '$' 
	        || fieldName.charAt(1) != 'W'
	        || fieldName.charAt(2) != 'F'
	        || fieldName.charAt(3) != '_') {
			return null;
		}
		if (fieldName.endsWith("_RESOURCE")) {
			return "$WF_XXX_RESOURCE";
		}
		
		if (fieldName.endsWith("_COMPLETION_STATE")) {
			return "$WF_XXX_COMPLETION_STATE";
		}
		
		if (fieldName.endsWith("_STATE")) {
			return "$WF_XXX_STATE";
		}
		
		if (fieldName.endsWith("_PRIORITY")) {
			return "$WF_XXX_PRIORITY";
		}
		
		// A bare "$WF_" passes the prefix check but matches no suffix, so it falls through to
		// null.
		if (fieldName.endsWith("_CREATION_DATE")) {
			return "$WF_XXX_CREATION_DATE";
		}
		
		if (fieldName.endsWith("_CREATION_TIME")) {
			return "$WF_XXX_CREATION_TIME";
		}
		
		return null;
	}
	
}
