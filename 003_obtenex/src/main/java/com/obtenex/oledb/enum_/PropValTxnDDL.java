package com.obtenex.oledb.enum_;

/**
 * None is zero and the rest are single bits, so test None with ==. allFlagsExist accepts zero and
 * any OR of the five bits, e.g. 0x0A for DDLCommit plus All, but rejects 0x20.
 */
public interface PropValTxnDDL {
	/** Cannot execute DDL statements in a transaction. */
	public static final int None = 0x00000000;
	
	/** Can only execute DML statements in a transaction, not DDL statements.
	 *     By inspecting the compiled statement (see IColumnsInfo::GetColumnInfo),
	 *     the consumer can determine whether the DDL statement will work or not.
	 *     An error is generated if the consumer attempts to execute a DDL
	 *     statement.
	 */
	public static final int DML = 0x00000001;
	
	/** Can only execute DDL statements with automatic commit. DDL statements
	 *     are committed and cannot be rolled back. An error is generated if the
	 *     consumer attempts to execute the DDL statement, in which case the
	 *     provider will ignore the DDL statement.
	 */
	public static final int DDLCommit = 0x00000002;
	
	/** Can only execute DDL statements with automatic commit. DDL statements
	 *     are committed and cannot be rolled back. An error is generated if the
	 *     consumer attempts to execute the DDL statement, but the provider will
	 *     execute the DDL statement with automatic commit anyway.
	 */
	public static final int DDLIgnore = 0x00000004;
	
	/** Can execute DDL statements in a transaction. By inspecting the
	 *     compiled statement (see IColumnsInfo::GetColumnInfo), the consumer
	 *     can determine whether the DDL statement will work or not. An error is
	 *     generated if DDL statement execution rolls back the transaction.
	 */
	public static final int All = 0x00000008;
	
	/** Can execute DDL statements in a transaction. DDL statements do not
	 *     cause the provider to commit the transaction. Lock is held on system
	 *     table.
	 */
	public static final int DDLLock = 0x00000010;
}
