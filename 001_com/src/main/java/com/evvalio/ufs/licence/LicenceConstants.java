/*
 * Holds the shared constant values for the licence package: numeric licence types with defaults
 * for existing and new licences, letter codes for licence kinds and system types with matching
 * display texts, reason codes carried by licence exceptions, package-private parameter keys,
 * policy codes, and a 30-slot feature table. Feature ids are indices into FEATURE_DESCRIPTIONS, so
 * an id constant and its description must stay at the same position.
 */
package com.evvalio.ufs.licence;

public final class LicenceConstants {
	/**
	 * Numeric licence types; the two defaults below are defined from these, so renumbering a type
	 * also changes the matching default.
	 */
	public static final int LICENCE_TYPE_1 = 1;
	public static final int LICENCE_TYPE_2 = 2;
	public static final int LICENCE_TYPE_3 = 3;

	public static final int DEFAULT_EXISTING_LICENCE_TYPE = LICENCE_TYPE_1;
	public static final int DEFAULT_NEW_LICENCE_TYPE = LICENCE_TYPE_2;

	/**
	 * Single-letter codes for licence kinds, held as Strings, unlike the system-type codes below,
	 * which are chars.
	 */
	public static final String LICENCE_TYPE_COMMUNITY_EDITION = "C";

	public static final String LICENCE_TYPE_USER = "U";
	public static final String LICENCE_TYPE_SERVER = "S";
	public static final String LICENCE_TYPE_ENTERPRISE = "E";

	/**
	 * Reason codes passed with a LicenceException; LicenceManager uses REASON_MAX_USERS when a new
	 * runtime IP would exceed the runtime limit and REASON_MAX_DESIGNERS when a new designer would
	 * exceed the designer limit.
	 */
	public static final int REASON_MAX_USERS = 0;
	public static final int REASON_MAX_DESIGNERS = 1;
	public static final int REASON_LICENCE_INVALID = 2;
	public static final int REASON_LICENCE_EXPIRED = 3;
	public static final int REASON_INTERNAL_ERROR = 4;

	/**
	 * Display texts that pair by name with the one-letter system-type codes below, for example
	 * SYSTEM_TYPE_PRODUCTION 'P' with "Production".
	 */
	public static final String SYSTEM_TYPE_TEXT_DEVELOPMENT = "Development";
	public static final String SYSTEM_TYPE_TEXT_TEST = "Test";
	public static final String SYSTEM_TYPE_TEXT_PRODUCTION = "Production";
	public static final String SYSTEM_TYPE_TEXT_COMPOSITE = "Development/Production";
	public static final String SYSTEM_TYPE_TEXT_EVALUATION = "Evaluation";
	public static final String SYSTEM_TYPE_TEXT_TIMED_EVALUATION = "Timed Evaluation";

	/**
	 * One-letter system-type codes; LicenceManager.getSystemType returns whichever char the
	 * licence reports.
	 */
	public static final char SYSTEM_TYPE_DEVELOPMENT = 'D';
	public static final char SYSTEM_TYPE_TEST = 'T';
	public static final char SYSTEM_TYPE_PRODUCTION = 'P';
	public static final char SYSTEM_TYPE_COMPOSITE = 'C';
	public static final char SYSTEM_TYPE_EVALUATION = 'E';
	public static final char SYSTEM_TYPE_TIMED_EVALUATION = 'V';

	/**
	 * Package-private String keys, visible only to classes in this package; their names mirror the
	 * fields of LicenceProperties, with the designer and runtime limits keyed as maxDesignerUsers
	 * and maxRuntimeUsers.
	 */
	static final String PARM_TYPE = "type";
	static final String PARM_KEY = "key";
	static final String PARM_SYSTEM_ID = "systemId";
	static final String PARM_LICENCE_ID = "licenceId";
	static final String PARM_SYSTEM_TYPE = "systemType";
	static final String PARM_NO_DESIGNER_USERS = "maxDesignerUsers";
	static final String PARM_NO_RUNTIME_USERS = "maxRuntimeUsers";
	static final String PARM_FROM_DATE = "fromDate";
	static final String PARM_EXPIRY_DATE = "expiryDate";
	static final String PARM_MAINTENANCE_EXPIRY_DATE = "maintenanceExpiryDate";
	static final String PARM_USER_POLICY = "userPolicy";
	static final String PARM_OVERDRAFT_POLICY = "overdraftPolicy";
	static final String PARM_EXTERNAL_LICENCE_TYPE = "externalType";
	static final String PARM_NO_PROCESSORS = "maxProcessors";

	static final String ANY_HOST = "ANYHOST";

	/**
	 * User and overdraft policies share the same 'S' code and "Standard" text but are declared as
	 * separate constants.
	 */
	static final char USER_POLICY_STANDARD = 'S';
	static final String USER_POLICY_STANDARD_TEXT = "Standard";
	static final char OVERDRAFT_POLICY_STANDARD = 'S';
	static final String OVERDRAFT_POLICY_STANDARD_TEXT = "Standard";

	static final String LICENCE_FILE_NAME = "ebaselicence";

	/**
	 * Size of the feature table; FEATURE_DESCRIPTIONS holds exactly this many entries, indices 0
	 * to 29.
	 */
	public static final int MAX_FEATURES = 30;

	/**
	 * Feature ids used as indices into FEATURE_DESCRIPTIONS; ids 0 to 7 each have their own
	 * description.
	 */
	public static final int FEATURE_FOUNDATION = 0;
	public static final int FEATURE_PRINTING = 1;
	public static final int FEATURE_MQ = 2;
	public static final int FEATURE_BATCH = 3;
	public static final int FEATURE_WORKFLOW = 4;
	public static final int FEATURE_WORKFLOW_CLIENT = 5;
	public static final int FEATURE_INTEGRATION_SERVER = 6;
	public static final int FEATURE_ALLOW_MAINTENANCE = 7;

	/**
	 * Ids 8 to 29 all map to the INACTIVE_FEATURE description in the table below.
	 */
	public static final int FEATURE_INACTIVE_5 = 8;
	public static final int FEATURE_INACTIVE_6 = 9;
	public static final int FEATURE_INACTIVE_7 = 10;
	public static final int FEATURE_INACTIVE_8 = 11;
	public static final int FEATURE_INACTIVE_9 = 12;
	public static final int FEATURE_INACTIVE_10 = 13;
	public static final int FEATURE_INACTIVE_11 = 14;
	public static final int FEATURE_INACTIVE_12 = 15;
	public static final int FEATURE_INACTIVE_13 = 16;
	public static final int FEATURE_INACTIVE_14 = 17;
	public static final int FEATURE_INACTIVE_15 = 18;
	public static final int FEATURE_INACTIVE_16 = 19;
	public static final int FEATURE_INACTIVE_17 = 20;
	public static final int FEATURE_INACTIVE_18 = 21;
	public static final int FEATURE_INACTIVE_19 = 22;
	public static final int FEATURE_INACTIVE_20 = 23;
	public static final int FEATURE_INACTIVE_21 = 24;
	public static final int FEATURE_INACTIVE_22 = 25;
	public static final int FEATURE_INACTIVE_23 = 26;
	public static final int FEATURE_INACTIVE_24 = 27;
	public static final int FEATURE_INACTIVE_25 = 28;
	public static final int FEATURE_INACTIVE_26 = 29;

	static final String INACTIVE_FEATURE = "UFS_Reserved_Feature";
	/**
	 * Indexed by feature id: the first eight entries describe ids 0 to 7 and the remaining 22
	 * repeat INACTIVE_FEATURE, giving 30 entries to match MAX_FEATURES.
	 */
	public static final String[] FEATURE_DESCRIPTIONS = {
		"Ebase_Foundation",
		"Ebase_Printing",
		"Ebase_MQ",
		"Ebase_Batch",
		"Ebase_Workflow_Server",
		"Ebase_Workflow_Client",
		"Ebase_Integration_Server",
		"Maintenance/Upgrades",
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE,
		INACTIVE_FEATURE
	};

	/**
	 * Feature state flags; FEATURE_IGNORED has the same value 'N' as FEATURE_DISABLED, so a stored
	 * 'N' reads as either.
	 */
	public static final char FEATURE_ENABLED = 'Y';
	public static final char FEATURE_DISABLED = 'N';
	public static final char FEATURE_IGNORED = 'N';

	/**
	 * Text and char forms of yes and no, visible only inside this package.
	 */
	static final String YES = "Yes";
	static final String NO = "No";

	static final char YES_CHAR = 'Y';
	static final char NO_CHAR = 'N';
}
