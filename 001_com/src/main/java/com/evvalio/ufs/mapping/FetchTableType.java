/*
 * Type-safe enum with exactly three instances. The private constructor blocks any other instance,
 * so identity comparison works, and toString returns the constant's name.
 */
package com.evvalio.ufs.mapping;

/**
 * Type-safe enum for determining which tables are built.
 *
 */
public class FetchTableType {
	public static final FetchTableType BUILD_BOTH_SV_AND_OT1_TABLES = new FetchTableType("BUILD_BOTH_SV_AND_OT1_TABLES");
	public static final FetchTableType SYSTEM_VALUE_TABLE_ONLY = new FetchTableType("SYSTEM_VALUE_TABLE_ONLY");
	public static final FetchTableType SOURCE_OBJECT_TABLE2_ONLY = new FetchTableType("SOURCE_OBJECT_TABLE2_ONLY");

	private final String myName;

	private FetchTableType(String name) {
		myName = name;
	}

	@Override
	public String toString() {
		return myName;
	}
}
