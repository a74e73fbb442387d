package com.obtenex.oledb.enum_;

/** SubQueries Values
 * 	The types of subqueries supported.
 * 	
 * 	The actual property value is a bitmask constructed with bitwise OR
 * 	from these values.
 */
public interface PropValSubQueries {
	/** Correlated subqueries supported */
	public static final int Correlated = 0x00000001;
	
	/** SQL Comparison supported */
	public static final int Comparison = 0x00000002;
	
	/** Exists Predicate supported */
	public static final int Exists = 0x00000004;
	
	/** IN Predicate supported */
	public static final int In = 0x00000008;
	
	/** Quantified Predicates supported */
	public static final int Quantified = 0x00000010;
	
	/** Subqueries in FROM clause (table subqueries) supported */
	public static final int Table = 0x00000020;
}
