package com.obtenex.oledb.enum_;

/**
 * Same bit layout as PropValCatalogUsage, so the same masks check both. Zero allows schema names
 * in none of these statement kinds.
 */
public interface PropValSchemaUsage {
	/** Allows schema names in DML statements, with the exception of
	 *     "create schema" and "drop schema" statements.
	 */
	public static final int DMLStatements = 0x00000001;
	
	/** Allow schema names in Table Definition statements (create table,
	 *     alter table, and drop table).
	 */
	public static final int TableDefinition = 0x00000002;
	
	/** Allow schema names in Index Definition statements (create index and
	 *     drop index).
	 */
	public static final int IndexDefinition = 0x00000004;
	
	/** Allow schema names in privilege definition statements. An example is
	 *     grant in SQL92.
	 */
	public static final int PrivilegeDefinition = 0x00000008;
}
