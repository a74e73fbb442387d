/*
 * Serializable holder of a system field configuration that produces named task-level attributes,
 * with each makeScriptField call creating a fresh field and naming it.
 */
package com.evvalio.ufs.workflow.server;

import com.evvalio.ufs.configuration.SystemFieldConfig;
import com.evvalio.ufs.kernel.systemVariable.TaskLevelAttribute;

import java.io.Serializable;

public class DynamicFieldInfo implements Serializable{

	SystemFieldConfig config;
	
	public DynamicFieldInfo(SystemFieldConfig config) {
		this.config = config;
	}

	public TaskLevelAttribute makeScriptField(String fieldName) {
		// The cast requires the configuration to produce a TaskLevelAttribute; any other type
		// throws ClassCastException.
		TaskLevelAttribute systemField =  (TaskLevelAttribute)config.makeSystemField();
		systemField.setFieldName(fieldName);
		return systemField;
	}

}
