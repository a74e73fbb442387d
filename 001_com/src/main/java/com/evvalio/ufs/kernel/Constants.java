package com.evvalio.ufs.kernel;

/**
 * Constants shared by the server (session attributes set by the logon exits, HTML input
 * conversions) and the designer (reserved words, the evaluation user).
 */
public class Constants
{
	/** Session attribute in which a logon exit hands the authenticated userid to the filter. */
	public static final String SESSION_STATE_USERID = "ufs_logon_exit_userid";

	/** Stored by a logon exit that did not find a user: the form runs without one. */
	public static final String NO_USER = "*NOUSER*";

	/** The userid offered at sign-on by an evaluation system. */
	public static final String EVALUATION_USER = "admin";

	/** Pairs {text, replacement} applied in this order; & goes first so that later entities stay. */
	public static final String[][] HTML_INPUT_CONVERSIONS =
	{
		{ "&", "&amp;" },
		{ "<", "&lt;" },
		{ ">", "&gt;" },
		{ "\"", "&quot;" }
	};

	/** The FPL command words (see CommandProcessor); names of fields and the like may not be one. */
	public static final String[] RESERVED_WORDS =
	{
		"ABORT", "BOOL", "BOOLEAN", "CALL", "CHAR", "CHARACTER", "COMMIT", "COPYTABLE", "DATE", "DATETIME",
		"DELETE", "DELETEROW", "DISPLAY", "EXEC", "FETCH", "FETCHTABLE", "GOTO", "HIDE", "HIGHLIGHT",
		"INSERT", "INSERTROW", "INT", "INTEGER", "LOCK", "LOG", "MESSAGE", "NUM", "NUMERIC", "OUTPUTPAGE",
		"PDFPRINT", "PRINT", "READ", "RESETTABLE", "RETURNFROM", "ROLLBACK", "SENDMAIL", "SEQUENCE", "SET",
		"SETFOCUS", "SETROW", "SHOW", "SORT", "TABLE", "TIME", "UNHIGHLIGHT", "UNLOCK", "UNSET", "UNSETROW",
		"UPDATE", "UPDATETABLE", "UPLOAD", "WORKFLOW", "WRITE"
	};
}
