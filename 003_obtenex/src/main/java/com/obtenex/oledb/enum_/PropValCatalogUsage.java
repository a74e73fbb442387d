package com.obtenex.oledb.enum_;

/**
 * Bit flags that may be ORed together. Zero means none of these statement kinds accepts a catalog
 * name.
 */
public interface PropValCatalogUsage {
	/** Allows catalog names in DML statements, with the exception of Catalog
	 *     Definition statements.
	 */
	public static final int DMLStatements = 0x00000001;
	
	/** Allows catalog names in Table Definition statements (create table,
	 *     alter table, and drop table).
	 */
	public static final int TableDefinition = 0x00000002;
	
	/** Allows catalog names in Index Definition statements (create index and
	 *     drop index).
	 */
	public static final int IndexDefinition = 0x00000004;
	
	/** Allows catalog names in privilege definition statements. An example is
	 *     grant in SQL92.
	 */
	public static final int PrivilegeDefinition = 0x00000008;
}
