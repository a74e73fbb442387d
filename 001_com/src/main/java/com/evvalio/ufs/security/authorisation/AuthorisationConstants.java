/*
 * Shared names for security types, functions and workflow operations, with arrays that group them
 * for each area (designer, runtime form execution, workflow). getConfiguredResourceSecurity adds
 * the designer resource type names, which are built from the system configuration when it is
 * called rather than being fixed here.
 */
package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;

public class AuthorisationConstants 
{
	
	/**
	 * Function name used where a type only needs plain access rights rather than the designer or
	 * workflow function sets.
	 */
	public static final String ACCESS = "ACCESS";
	/** ALL is a special value used in places where all possible variations of string are meant */
	public static final String ALL = "ALL";
	/**
	 * Type value "WORKFLOW", the only entry in WORKFLOW_TYPES.
	 */
	public static final String RUNTIME_WORKFLOW = "WORKFLOW";
        /**
         * Its value is "CLIENT", and none of the arrays below contain it.
         */
        public static final String WORKFLOW_GENERIC_READ = "CLIENT";
	/**
	 * Mixed-case value "Form", unlike the upper-case designer type values, and the only entry in
	 * RUNTIME_TYPES.
	 */
	public static final String RUNTIME_FORM_EXECUTION = "Form";

	/**
	 * The designer logon check is a type and name pair, "DESIGNER" and "LOGON"; the type value is
	 * the first entry of DESIGNER_TYPES.
	 */
	public static final String DESIGNER_LOGON_AUTHORISATION_TYPE = "DESIGNER";
	public static final String DESIGNER_LOGON_AUTHORISATION_NAME = "LOGON";
	public static final String DESIGNER_BATCH_ADMINISTRATION = "DESIGNER_BATCH_ADMINISTRATION";
	public static final String DESIGNER_BATCH_EXECUTION = "DESIGNER_BATCH_EXECUTION";
	public static final String DESIGNER_BUSINESS_VIEW = "DESIGNER_BUSINESS_VIEW";
	public static final String DESIGNER_CUSTOM_RESOURCE = "DESIGNER_CUSTOM_RESOURCE";
	public static final String DESIGNER_XML_RESOURCE = "DESIGNER_XML_RESOURCE";
	public static final String DESIGNER_WEB_SERVICES_RESOURCE = "DESIGNER_WEB_SERVICES_RESOURCE";
	public static final String DESIGNER_DATABASE = "DESIGNER_DATABASE";
	public static final String DESIGNER_DATABASE_RESOURCE = "DESIGNER_DATABASE_RESOURCE";
	public static final String DESIGNER_DEPLOY = "DESIGNER_DEPLOY";
	public static final String DESIGNER_DYNAMIC_LIST = "DESIGNER_DYNAMIC_LIST";
	public static final String DESIGNER_EMAIL_RESOURCE = "DESIGNER_EMAIL_RESOURCE";
	public static final String DESIGNER_FUNCTION = "DESIGNER_FUNCTION";
	public static final String DESIGNER_MASTER_PAGE = "DESIGNER_MASTER_PAGE";
	public static final String DESIGNER_MQ_RESOURCE = "DESIGNER_MQ_RESOURCE";
	public static final String DESIGNER_PRINTING_RESOURCE = "DESIGNER_PRINTING_RESOURCE";
	public static final String DESIGNER_PROJECT = "DESIGNER_PROJECT";
	public static final String DESIGNER_SCHEDULER_ADMINISTRATION = "DESIGNER_SCHEDULER_ADMINISTRATION";
	public static final String DESIGNER_SEQUENCE = "DESIGNER_SEQUENCE";
	public static final String DESIGNER_STATIC_LIST = "DESIGNER_STATIC_LIST";
	public static final String DESIGNER_STORED_PROCEDURE_RESOURCE = "DESIGNER_STORED_PROCEDURE_RESOURCE";
	/**
	 * The stored value is "DESIGNER_SYSADMIN", shorter than the constant name, so code should
	 * refer to the constant rather than spelling out the name.
	 */
	public static final String DESIGNER_SYSTEM_ADMINISTRATION = "DESIGNER_SYSADMIN";
	public static final String DESIGNER_SYSTEM_TEXTS = "DESIGNER_SYSTEM_TEXTS";
	public static final String DESIGNER_SHARED_TEXTS = "DESIGNER_SHARED_TEXTS";
	public static final String DESIGNER_TEMPLATE = "DESIGNER_TEMPLATE";
	public static final String DESIGNER_STYLE_SHEET = "DESIGNER_STYLE_SHEET";
	public static final String DESIGNER_CLIENT_SCRIPT = "DESIGNER_CLIENT_SCRIPT";
	public static final String DESIGNER_WF_INTERACTIVE_ACTIVITY = "DESIGNER_WF_INTERACTIVE_ACTIVITY";
	public static final String DESIGNER_WF_PROCESS = "DESIGNER_WF_PROCESS";
	public static final String DESIGNER_WF_SYSTEM_ACTIVITY = "DESIGNER_WF_SYSTEM_ACTIVITY";
	/**
	 * Value "SECADMIN" has no DESIGNER_ prefix, yet it is listed in DESIGNER_TYPES.
	 */
	public static final String SECURITY_ADMINISTRATION = "SECADMIN";
	public static final String DESIGNER_INTEGRATION_WEB_SERVICE = "DESIGNER_INTEGRATION_WEB_SERVICE";
	/* Use prefix with a name to form a resource security type name. */
	public static final String DESIGNER_RESOURCE_PREFIX = "DESIGNER_RESOURCE_";


	/**
	 * USER, ROLE and ENCRYPTION name the kinds of security object; none of them is in the arrays
	 * below.
	 */
	public static final String SECURITY_USER = "USER";
	public static final String SECURITY_ROLE = "ROLE";
	public static final String SECURITY_ENCRYPTION = "ENCRYPTION";

	/** WORKFLOW Functions */
	public static final String WORKFLOW_GetTasksForActor = "getTasksForActor";
	/**
	 * Each value is the camel-case operation name, starting with a lower-case letter, and
	 * WORKFLOW_FUNCTIONS is built from these constants.
	 */
	public static final String WORKFLOW_GetFailedTasks = "getFailedTasks";
	public static final String WORKFLOW_GetTasksForRole = "getTasksForRole";
	public static final String WORKFLOW_Assign = "assign";
	public static final String WORKFLOW_OpenTask = "openTask";
	public static final String WORKFLOW_DescriptorFor = "descriptorFor";
	public static final String WORKFLOW_Unassign = "unassign";
	public static final String WORKFLOW_SetWaiting = "setWaiting";
	public static final String WORKFLOW_Pause = "pause";
	public static final String WORKFLOW_Unpause = "unpause";
	public static final String WORKFLOW_Cancel = "cancel";
	public static final String WORKFLOW_SetPriority = "setPriority";
	public static final String WORKFLOW_Reexecute = "reexecute";
	public static final String WORKFLOW_Open = "open";
	public static final String WORKFLOW_OpenJobAndCompleteFirstTask = "openJobAndCompleteFirstTask";
	public static final String WORKFLOW_GetProcessInParameters = "getProcessInParameters";
	public static final String WORKFLOW_OpenedJobs = "openedJobs";
	public static final String WORKFLOW_GetAuditRecords = "getAuditRecords";
	public static final String WORKFLOW_GetJobs = "getJobs";
	public static final String WORKFLOW_GetJobsForOwner = "getJobsForOwner";
	public static final String WORKFLOW_GetTasks = "getTasks";
	public static final String WORKFLOW_GetProcesses = "getProcesses";
	public static final String WORKFLOW_CancelJob = "cancelJob";
	public static final String WORKFLOW_Post = "post";
	public static final String WORKFLOW_Complete = "complete";
	public static final String WORKFLOW_StateOf = "stateOf";
	public static final String WORKFLOW_DescriptionOf = "descriptionOf";
	public static final String WORKFLOW_GetCandidateActors = "getCandidateActors";
	public static final String WORKFLOW_SetOutputParameter = "setOutputParameter";
	public static final String WORKFLOW_GetProcessAttributes = "getProcessAttributes";
	public static final String WORKFLOW_GetProcessAttributeValue = "getProcessAttributeValue";
	public static final String WORKFLOW_SetProcessAttributeValue = "setProcessAttributeValue";
	public static final String WORKFLOW_GetProcessDescription = "getProcessDescription";
	public static final String WORKFLOW_ActivateProcess = "activateProcess";
	public static final String WORKFLOW_QuiesceProcess = "quiesceProcess";
	public static final String WORKFLOW_UnsetJobOwner = "unsetJobOwner";
	public static final String WORKFLOW_ForceCompletion = "forceCompletion";
	public static final String WORKFLOW_ForceAssign = "forceAssign";
        /**
         * These two values start with a capital letter ("GetPendingEscalators",
         * "GetFilteredPendingEscalators"), unlike the other workflow operation names.
         */
        public static final String WORKFLOW_GetPendingEscalators = "GetPendingEscalators";
    	public static final String WORKFLOW_GetFilteredPendingEscalators = "GetFilteredPendingEscalators";
	        
	
	/** DESIGNER Functions */
	public static final String FUNCTION_VIEW = "View";
	/**
	 * Designer function values are capitalised words such as "Read" and "Write", distinct from the
	 * lower-case workflow operation names.
	 */
	public static final String FUNCTION_READ = "Read";
	public static final String FUNCTION_CREATE = "Create";
	public static final String FUNCTION_WRITE = "Write";
	public static final String FUNCTION_EXPORT = "Export";
	public static final String FUNCTION_IMPORT = "Import";
	public static final String FUNCTION_DEPLOY = "Deploy";
	public static final String FUNCTION_EXECUTE = "Execute";


	/**
	 * The fixed list of designer security types, 28 entries, including the logon type "DESIGNER"
	 * and "SECADMIN". Per-resource types such as "DESIGNER_RESOURCE_X" are not listed here;
	 * getConfiguredResourceSecurity produces them at call time.
	 */
	public static final String[] DESIGNER_TYPES = { 
		DESIGNER_LOGON_AUTHORISATION_TYPE,		
		DESIGNER_BATCH_ADMINISTRATION	,
		DESIGNER_BATCH_EXECUTION,
		DESIGNER_BUSINESS_VIEW,
		DESIGNER_CUSTOM_RESOURCE,
		DESIGNER_DATABASE,
		DESIGNER_DATABASE_RESOURCE,
		DESIGNER_DEPLOY,			
		DESIGNER_DYNAMIC_LIST,
		DESIGNER_EMAIL_RESOURCE,
		DESIGNER_FUNCTION,
		DESIGNER_MASTER_PAGE,		
		DESIGNER_MQ_RESOURCE,
		DESIGNER_PRINTING_RESOURCE,
		DESIGNER_PROJECT,	
		DESIGNER_SCHEDULER_ADMINISTRATION,	
		DESIGNER_SEQUENCE,
		DESIGNER_SHARED_TEXTS,
		DESIGNER_STATIC_LIST,
		DESIGNER_STORED_PROCEDURE_RESOURCE,
		DESIGNER_STYLE_SHEET,
		DESIGNER_SYSTEM_ADMINISTRATION,
		DESIGNER_SYSTEM_TEXTS,
		DESIGNER_TEMPLATE,
		DESIGNER_WF_INTERACTIVE_ACTIVITY,
		DESIGNER_WF_PROCESS,
		DESIGNER_WF_SYSTEM_ACTIVITY,
		SECURITY_ADMINISTRATION			
	};

	/**
	 * Runtime form execution has the single type "Form".
	 */
	public static final String[] RUNTIME_TYPES = { RUNTIME_FORM_EXECUTION };

	/**
	 * Workflow has the single type "WORKFLOW".
	 */
	public static final String[] WORKFLOW_TYPES = { RUNTIME_WORKFLOW };


	/**
	 * Designer functions, in alphabetical order of their values except View, which comes last.
	 */
	public static final String[] DESIGNER_FUNCTIONS = { FUNCTION_CREATE,
			FUNCTION_DEPLOY, FUNCTION_EXPORT, FUNCTION_IMPORT, FUNCTION_READ,
			FUNCTION_WRITE, FUNCTION_VIEW };

	/**
	 * Runtime has the single function "Execute".
	 */
	public static final String[] RUNTIME_FUNCTIONS = { FUNCTION_EXECUTE };

	/**
	 * Workflow operation names plus FUNCTION_VIEW ("View") from the designer set. WORKFLOW_Post,
	 * WORKFLOW_GetProcessAttributes and the two escalator constants are defined above but are not
	 * in this array. The trailing comma after FUNCTION_VIEW is legal Java and adds no element.
	 */
	public static final String[] WORKFLOW_FUNCTIONS = {
		WORKFLOW_GetTasksForActor , 
		WORKFLOW_GetFailedTasks,
		WORKFLOW_GetTasksForRole,
		WORKFLOW_Assign,
		WORKFLOW_OpenTask,
		WORKFLOW_DescriptorFor,
		WORKFLOW_Unassign,
		WORKFLOW_SetWaiting,
		WORKFLOW_Pause,
		WORKFLOW_Unpause,
		WORKFLOW_Cancel,
		WORKFLOW_SetPriority,
		WORKFLOW_Reexecute,
		WORKFLOW_Open,
		WORKFLOW_OpenJobAndCompleteFirstTask,
		WORKFLOW_GetProcessInParameters,
		WORKFLOW_OpenedJobs,
		WORKFLOW_GetAuditRecords,
		WORKFLOW_GetJobs,
		WORKFLOW_GetJobsForOwner,
		WORKFLOW_GetTasks,
		WORKFLOW_GetProcesses,
		WORKFLOW_CancelJob,
		WORKFLOW_Complete,
		WORKFLOW_StateOf,
		WORKFLOW_DescriptionOf,
		WORKFLOW_GetCandidateActors,
		WORKFLOW_SetOutputParameter,
		WORKFLOW_GetProcessAttributeValue,
		WORKFLOW_SetProcessAttributeValue,
		WORKFLOW_GetProcessDescription,
		WORKFLOW_ActivateProcess,
		WORKFLOW_QuiesceProcess,
		WORKFLOW_UnsetJobOwner,
		WORKFLOW_ForceCompletion,
		WORKFLOW_ForceAssign,
		FUNCTION_VIEW,
	};

	/**
	 * Builds one type name per non-integration resource config by adding the resource id in upper
	 * case to DESIGNER_RESOURCE_PREFIX, so id "orders" gives "DESIGNER_RESOURCE_ORDERS". Each call
	 * reads the current configuration and returns a new array; an empty config array gives an
	 * empty result. toUpperCase without arguments uses the default locale, and a null id throws.
	 */
	public static final String[] getConfiguredResourceSecurity()
	{
		SystemConfig config = SystemConfigInstance.getInstance();
		ResourceConfig[] resources = config.getAllNonIntegrationResourceConfigs();
		if (resources != null) 
		{
			String[] sec = new String[resources.length];
			for (int i = 0; i < resources.length; i++)
			{
				sec[i] = DESIGNER_RESOURCE_PREFIX + resources[i].getId().toUpperCase();
			}
			return sec;
		}
		// Returns null rather than an empty array when the configuration reports no resource
		// array, so callers must check for null.
		return null;
	}

}
