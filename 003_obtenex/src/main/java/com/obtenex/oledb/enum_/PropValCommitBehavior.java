package com.obtenex.oledb.enum_;

/** Property Values for CommitBehavior and AbortBehavior Property Values
 * 	Open Database Connectivity (ODBC) defines a concept of Transaction
 * 	Control Behaviors. This section describes how that concept
 * 	applies to OLE DB and lists the property values for the
 * 	"ODBC Temp" CommitBehavior and AbortBehavior properties.
 * 	
 * 	Two values term and property values:
 *     "Statement invalid"
 *     "Statement preserved"
 *  	
 * 	The definitions of these term values are:
 * 	
 *     Statement invalid
 *     Returned values and parameters should be initialized and unbound then
 *         the statement should return to the "non-executing" state after
 *         commit of the transaction. This is so that the preparation can be
 *         discarded by the provider and the statement can be re-prepared
 *         explicitly or implicitly on next execute.
 *     
 *     Statement preserved
 *     Returned values and parameters should not be initialized or unbound
 *         so that they can be re-used. This is so that the consumer can
 *         re-execute the statement.
 *     
 */
public interface PropValCommitBehavior {
	/** "Statement invalid" */
	public static final int Delete = 0x01;
	
	/** "Statement preserved" */
	public static final int Preserve = 0x02;
}
